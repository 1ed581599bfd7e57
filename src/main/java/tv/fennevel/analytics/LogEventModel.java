package tv.fennevel.analytics;

import tv.fennevel.analytics.engine.EventJsonCodec;

/**
 * One analytics event as it is reported: every public field that is set becomes one report
 * parameter of the same name.
 */
public class LogEventModel {

    /** 1: sent straight to the sink, bypassing the queue. */
    public int new_flag;
    public int evid;
    public String evname;
    public String evtname;
    public String evtvalue;
    public String uuid;
    public String timestamp = String.valueOf(System.currentTimeMillis());

    /** Action ("click", "view", "leave", ...). */
    public String a;
    /** Category ("page", ...). */
    public String c;
    public String action;
    public String verify;
    public String block;
    public String preblock;
    public String carrier;
    public String zone;
    public String extra;
    public String type;
    public String category;
    public String url;
    /** Tag the list page is filtered by. */
    public String url_add;
    public String href;
    public String listindex;
    public String operation;
    public String event;
    public String eventName;
    public String eventType;
    public String eventAction;
    public String eventZone;
    public String contentType;
    public String actionType;
    public String pageAction;
    public String clickAction;
    public String clickZone;
    public String content;
    public String sourceName;
    public String rid;
    public String no;
    public String rcat;
    public String rctgid;
    public String mdid;
    public String imgid;
    public int position;
    public String v1;
    public String v2;
    public String v3;
    public String v4;
    public String v5;
    public String v6;
    public String v7;
    public String v8;

    public LogEventModel() {
    }

    public LogEventModel(String action) {
        this.a = action;
    }

    @Override
    public String toString() {
        return "LogEventModel" + EventJsonCodec.toMap(this);
    }
}
