/*
 * Answers named calls from a web page through a bridge. Each method tagged with HandlerRegister
 * handles one call name, reads the message payload and replies through message.callback.respond
 * with a data value, a status code and a message: 200 on success, 300 with a reason on bad input.
 * The room's id, category id and number suppliers and two executors, for sharing and for
 * collapsing the web view, are injected through Builder, which refuses to build until all five are
 * set. release tears down the helper and then the bridge.
 */
package com.cydezo.module.live_room.controller.action.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.core.util.AppDataUtil;
import com.cydezo.biz.recharge.dialog.VerFirstChargePayDialog;
import com.cydezo.biz.sharepanel.VerScreenSharePopWindow;
import com.cydezo.biz.sharepanel.share.ShareUtils;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz_webview.bridge.business.BridgeExecutor;
import com.cydezo.biz_webview.bridge.business.model.Money;
import com.cydezo.biz_webview.bridge.business.model.NobleDescNavigation;
import com.cydezo.biz_webview.bridge.business.model.ShareModel;
import com.cydezo.biz_webview.util.WebShareUtil;
import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.core.BridgeHost;
import com.cydezo.bridge.core.BridgeMessage;
import com.cydezo.bridge.provider.Supplier;
import com.cydezo.module.awesome.dialog.NobleIpopover;
import com.cydezo.module_live_room.R;
import com.cydezo.msg_data_annotation.HandlerRegister;
import com.cydezo.ushare.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import account.UserInfoCache;
import la.shanggou.live.models.User;
import com.alibaba.android.arouter.launcher.ARouter;

class RoomBridgeHandler {

    private FragmentActivity activity;
    private BridgeHost bridge;
    private BridgeExecutor<BridgeCallback> showShareExecutor;
    private BridgeExecutor roomWebViewCollapseExecutor;
    private Supplier<Integer> ridProvider;
    private Supplier<String> cidProvider;
    private Supplier<String> noProvider;
    private ActionHelper actionHelper;

    private RoomBridgeHandler(FragmentActivity activity, BridgeHost bridge) {
        this.activity = activity;
        this.bridge = bridge;
        // ActionHelper receives both the bridge and this handler, and is released together with it
        // in release.
        actionHelper = new ActionHelper(bridge, this);
    }

    @HandlerRegister("isAnchor")
    public void onIsAnchor(final BridgeMessage message) {
        // Always replies with data 0 and code 200; no room state is consulted.
        message.callback.respond(0, 200, null);
    }

    @HandlerRegister("roomClose")
    public void onRoomClose(final BridgeMessage message) {
        // Both roomClose and qmliveClosePage collapse the room web view, passing a null argument,
        // before acknowledging with 200.
        roomWebViewCollapseExecutor.execute(null);
        message.callback.respond(null, 200, null);
    }

    @HandlerRegister("shareApp")
    public void onShareApp(final BridgeMessage<ShareModel> message) {
        WebShareUtil.share(activity, message);
    }

    @HandlerRegister("shareTo")
    public void onShareTo(final BridgeMessage message) {
        // The executor receives the page's callback, so any reply to shareTo comes from it;
        // nothing is sent here, and the call is dropped if the executor is null.
        if (showShareExecutor != null) {
            showShareExecutor.execute(message.callback);
        }
    }

    @HandlerRegister("showMysteryDialog")
    public void onShowMysteryDialog(final BridgeMessage<User> message) {
        // A null user payload is ignored without a reply; otherwise the popover is shown first and
        // 200 is sent after.
        if (message.data != null) {
            new NobleIpopover(activity, message.data).show();
            message.callback.respond(null, 200, null);
        }
    }


    @HandlerRegister("toFansDescPage")
    public void onToFansDescPage(final BridgeMessage message) {
        ((BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation())
                .openUrl(activity, StrategyUrls.ActivityUrls.ZT_LOVE_URL);
        // The reply is sent as soon as openUrl returns.
        message.callback.respond(null, 200, null);
    }

    @HandlerRegister("toNobleDesc")
    public void onToNobleDesc(final BridgeMessage<NobleDescNavigation> message) {
        // A logged-out user is sent to the phone login route and the page gets no reply; the
        // checks below run only when logged in.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
        } else {
            if (message.data == null) {
                message.callback.respond(null, 300, "data empty");
                return;
            }
            final Integer anchorID = message.data.anchorID;
            final String anchorNo = message.data.anchorNo;
            final String anchorName = message.data.anchorName;
            // All three anchor fields feed the description URL: a null id or an empty number or
            // name ends the call with 300.
            if (anchorID == null || TextUtils.isEmpty(anchorNo) || TextUtils.isEmpty(anchorName)) {
                message.callback.respond(null, 300, "rid, no, or nickname is empty");
                return;
            }

            // anchorID becomes a string by concatenation, so id 1024 becomes "1024", and the last
            // appendAnchorParams argument is null. The route also turns sharing off and sets
            // status bar color type 1.
            ARouter.getInstance().build("/h5/common/webview").withString("title", "星光贵族")
                    .withString("web", AppDataUtil.appendAnchorParams(StrategyUrls.ActivityUrls.NOBLE_DESC_URL, anchorID + "", anchorName, anchorNo, null))
                    .withBoolean("shareable", false)
                    .withInt("status_bar_color_type", 1)
                    .navigation();
            message.callback.respond(null, 200, null);
        }
    }

    @HandlerRegister("invokeNativePay")
    public void onInvokeNativePay(final BridgeMessage<Money> message) {
        if (message.data == null) {
            message.callback.respond(null, 300, "data empty");
            return;
        }
        // Only positive amounts open the dialog: money 50 shows it with amount 50, while 0 or -5
        // reply 300 with the reason.
        if (message.data.money > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("amount", message.data.money);
            // putInt unboxes the Integer from ridProvider, so the supplier must not return null
            // here or a NullPointerException is thrown.
            bundle.putInt("room_id", ridProvider.get());
            bundle.putBoolean("fromH5", true);
            VerFirstChargePayDialog dialog = new VerFirstChargePayDialog();
            dialog.setArguments(bundle);
            // The dialog is shown on the activity's support fragment manager under the tag
            // "chargeDialog", and 200 is sent right after it is shown, before any payment happens.
            dialog.show(activity.getSupportFragmentManager(), "chargeDialog");
            message.callback.respond(null, 200, null);
        } else {
            message.callback.respond(null, 300, "money must be greater than 0");
        }
    }

    @HandlerRegister("invokeNativeShare")
    public void onInvokeNativeShare(final BridgeMessage<ShareModel> message) {
        if (message.data == null) {
            message.callback.respond(null, 300, "data empty");
            return;
        }
        // Title, description, link and image URL come from the page; R.drawable.logo is passed
        // along with them.
        ShareContent shareInfo = ShareUtils.buildShareInfo(message.data.title, message.data.desc, message.data.link, message.data.imgUrl, R.drawable.logo);
        // The reply waits for the share listener: onResult answers data 1 with "success", while
        // onError and onCancel answer 0 with "fail" or "cancel". All use code 200, so the page
        // tells outcomes apart by data and message; onStart sends nothing.
        VerScreenSharePopWindow popWindow = new VerScreenSharePopWindow.Builder(this.activity).setShareInfo(shareInfo).setShareListener(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                message.callback.respond(1, 200, "success");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                message.callback.respond(0, 200, "fail");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                message.callback.respond(0, 200, "cancel");
            }
        }).build();

        popWindow.show();
    }

    /**
     * These setters replace a collaborator after build and skip the null checks Builder.build
     * makes.
     */
    public void setRidProvider(Supplier<Integer> ridProvider) {
        this.ridProvider = ridProvider;
    }

    public void setRoomWebViewCollapseExecutor(BridgeExecutor roomWebViewCollapseExecutor) {
        this.roomWebViewCollapseExecutor = roomWebViewCollapseExecutor;
    }

    public void setNoProvider(Supplier<String> noProvider) {
        this.noProvider = noProvider;
    }

    @HandlerRegister("getCategoryID")
    public void onGetCategoryID(BridgeMessage message) {
        // Replies with the category id string exactly as the supplier returns it.
        message.callback.respond(cidProvider.get(), 200, null);
    }

    public void setCidProvider(Supplier<String> cidProvider) {
        this.cidProvider = cidProvider;
    }

    public void setShowShareExecutor(BridgeExecutor<BridgeCallback> showShareExecutor) {
        this.showShareExecutor = showShareExecutor;
    }

    @HandlerRegister("qmliveClosePage")
    public void onQmliveClosePage(final BridgeMessage message) {
        roomWebViewCollapseExecutor.execute(null);
        message.callback.respond(null, 200, null);
    }

    @HandlerRegister("currentRoomID")
    public void onCurrentRoomId(final BridgeMessage message) {
        // The room id is read from ridProvider at call time, so it follows the room the supplier
        // currently reports.
        message.callback.respond(ridProvider.get(), 200, null);
    }


    /**
     * The helper is released before the bridge it was constructed with.
     */
    public void release() {
        actionHelper.release();
        bridge.release();
    }

    /**
     * The handler's constructor is private, so Builder is the way to create one; its setters write
     * the handler's fields directly and return the builder for chaining.
     */
    public static class Builder {

        RoomBridgeHandler handler;


        public Builder(FragmentActivity activity, BridgeHost bridge) {
            this.handler = new RoomBridgeHandler(activity, bridge);
        }

        public Builder setRoomWebViewCollapseExecutor(BridgeExecutor executor) {
            handler.roomWebViewCollapseExecutor = executor;
            return this;
        }

        public Builder setNoProvider(Supplier<String> provider) {
            handler.noProvider = provider;
            return this;
        }

        public Builder setRidProvider(Supplier<Integer> provider) {
            handler.ridProvider = provider;
            return this;
        }

        public Builder setCidProvider(Supplier<String> provider) {
            handler.cidProvider = provider;
            return this;
        }

        public Builder setShowShareExecutor(BridgeExecutor<BridgeCallback> executor) {
            handler.showShareExecutor = executor;
            return this;
        }

        /**
         * Collaborators are checked in this order, and the first missing one throws a
         * NullPointerException naming it. The same handler object is returned each time, so
         * calling build twice yields one instance.
         */
        public RoomBridgeHandler build() {
            if (handler.showShareExecutor == null) {
                throw new NullPointerException("showShareExecutor cannot be null");
            }
            if (handler.roomWebViewCollapseExecutor == null) {
                throw new NullPointerException("roomWebViewCollapseExecutor cannot be null");
            }
            if (handler.cidProvider == null) {
                throw new NullPointerException("cidProvider cannot be null");
            }
            if (handler.ridProvider == null) {
                throw new NullPointerException("ridProvider cannot be null");
            }
            if (handler.noProvider == null) {
                throw new NullPointerException("noProvider cannot be null");
            }
            return handler;
        }

    }

}
