package common.report.event;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Fills a tracked event with the details of a logged app event: category, action, label and
 * value, the time of the dot and of the system, and extra context.
 */
public class EventDetailsFiller implements Analytics.EventEnricher {
    private final String category;
    private final String action;
    private final String label;
    private final String value;
    private final String dotInfoTime;
    private final String systemTime;
    private final String extra;

    public EventDetailsFiller(String category, String action, String label, String value,
                              String dotInfoTime, String systemTime, String extra) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
        this.dotInfoTime = dotInfoTime;
        this.systemTime = systemTime;
        this.extra = extra;
    }

    @Override
    public LogEventModel enrich(LogEventModel model) {
        model.category = category;
        model.action = action;
        model.evtname = label;
        model.evtvalue = value;
        model.v1 = dotInfoTime;
        model.v2 = systemTime;
        model.extra = extra;
        return model;
    }
}
