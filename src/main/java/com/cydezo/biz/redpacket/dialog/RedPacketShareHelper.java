/*
 * Static helpers behind the red-packet dialog's share and ranking buttons. showShareDialog builds
 * share content from string resources, the sender's nickname and the landing URL, and shows a
 * single ShareDialog under the tag "shareDialog". showRankDialog opens the ranking web dialog and
 * logs analytics event 3603: with action "view" right after opening, and with "leave" when the
 * dialog runs its callback.
 */
package com.cydezo.biz.redpacket.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.cydezo.biz.live.R;
import com.cydezo.biz.redpacket.fragment.RedPacketRankWebDialog;
import com.cydezo.biz.sharepanel.dialog.ShareDialog;
import com.cydezo.biz.sharepanel.share.ShareUtils;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.ushare.ShareContent;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * @desc : 红包分享
 */
public class RedPacketShareHelper {

    public static void showShareDialog(Context context, String nickname, @NonNull FragmentManager fragmentManager) {
        // An existing dialog under the same tag is reused, and the content built below is only
        // applied when a new dialog has to be created.
        ShareDialog shareDialog = (ShareDialog) fragmentManager.findFragmentByTag("shareDialog");
        ShareContent model = ShareUtils.buildShareInfo(
                context.getString(R.string.biz_redpacket_share_title),
                String.format(context.getString(R.string.biz_redpacket_share_discription), nickname),
                StrategyUrls.ActivityUrls.RED_PACKET_LANDING_URL,
                null, R.drawable.logo);

        if (shareDialog == null) {
            shareDialog = new ShareDialog.Builder()
                    .setShareContent(model)
                    .build();
        }
        if (!shareDialog.isAdded()) {
            shareDialog.show(fragmentManager, "shareDialog");
            // Commits the show at once, so a second call made right after finds the dialog already
            // added and does not show it twice.
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Fills the event model for opening the ranking page; trackRankLeave uses the same URL with
     * action "leave".
     */
    private static LogEventModel trackRankView(LogEventModel model) {
        model.a = "view";
        model.url = "m.live.example/page/redpacket_rank";
        return model;
    }

    public static void showRankDialog(@NonNull FragmentManager fragmentManager) {
        // The callback logs the leave event whenever RedPacketRankWebDialog invokes it.
        RedPacketRankWebDialog.showRankDialog(StrategyUrls.ActivityUrls.RED_PACKET_RANK_URL, fragmentManager, () -> {
            Analytics.getInstance().trackEvent(3603, RedPacketShareHelper::trackRankLeave);
        });
        Analytics.getInstance().trackEvent(3603, RedPacketShareHelper::trackRankView);
    }

    private static LogEventModel trackRankLeave(LogEventModel model) {
        model.a = "leave";
        model.url = "m.live.example/page/redpacket_rank";
        return model;
    }
}
