package com.cydezo.biz.widget.trumpet;

import la.shanggou.live.proto.gateway.Horn;
import la.shanggou.live.proto.gateway.NoblemanRecommendNotify;

/**
 * A message shown by a trumpet view: type 1 a user's horn, type 2 a noble recommendation.
 */
public class TrumpetMessage {
    public static final int TYPE_HORN = 1;
    public static final int TYPE_NOBLE = 2;

    public final int type;
    public Horn horn;
    public NoblemanRecommendNotify notify;

    public TrumpetMessage(Horn horn) {
        this.type = TYPE_HORN;
        this.horn = horn;
    }

    public TrumpetMessage(NoblemanRecommendNotify notify) {
        this.type = TYPE_NOBLE;
        this.notify = notify;
    }
}
