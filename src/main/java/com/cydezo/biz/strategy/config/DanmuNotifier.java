/*
 * Static helpers that announce events by local broadcast. The two cash-packet methods wrap the
 * gift's level and nickname into a danmu model sent under one action, and broadcastComment sends
 * comment text under another action.
 */
package com.cydezo.biz.strategy.config;

import android.content.Intent;

import com.cydezo.biz.core.model2.CommentEvent;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import la.shanggou.live.proto.gateway.CashPacketSend;

import org.greenrobot.eventbus.EventBus;

public class DanmuNotifier {

    public static void broadcastPacketNotice(CashPacketSend gift) {
        NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
        danmuSocketModel.systemNotify(20, String.valueOf(gift.level), gift.nickname);
        Intent intent = new Intent("BROAD_NEW_DANMU_MODEL");
        intent.putExtra("intent_new_danmu_model", danmuSocketModel);
        BroadcastHelper.sendIntent(intent);
    }

    /**
     * Differs from broadcastPacketNotice only in the first systemNotify argument and in carrying
     * the gift's code as txt.
     */
    public static void broadcastPacketCode(CashPacketSend gift) {
        NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
        danmuSocketModel.systemNotify(21, String.valueOf(gift.level), gift.nickname);
        danmuSocketModel.txt = gift.code;
        Intent intent = new Intent("BROAD_NEW_DANMU_MODEL");
        intent.putExtra("intent_new_danmu_model", danmuSocketModel);
        BroadcastHelper.sendIntent(intent);
    }

    /**
     * The text goes out with danmu type 0, and the same text is also posted as a CommentEvent on
     * the default EventBus, so listeners on either channel get it.
     */
    public static void broadcastComment(String text) {
        Intent intent = new Intent("BROAD_LIVE_SEND_COMMENT");
        intent.putExtra("live_comment", text);
        intent.putExtra("INTENT_DANMU_TYPE", 0);
        BroadcastHelper.sendIntent(intent);

        //内部消息通知
        EventBus.getDefault().post(new CommentEvent(text));

    }

}
