/*
 * Shows a ranking web page in a bottom-right dialog, choosing the guard, noble or star-light page
 * from whichever argument key is present. The page URL is built from that argument, and the room
 * id is kept for the page to query. A BridgeMessageRouter is made for the web view with this
 * dialog as its target, and the methods marked HandlerRegister answer each bridge message through
 * its callback, using 200 for done. onViewCreated binds the web view, creates the bridge, resumes
 * web timers and loads the URL. onDismiss pauses the timers and releases the bridge.
 */
package com.cydezo.module.live_room.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.core.base.dialog.BottomRightDialog;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz_webview.QMWebView;
import com.cydezo.bridge.message.BridgeMessage;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.module.awesome.dialog.NobleIpopover;
import com.cydezo.module.live_room.model.ParamGuard;
import com.cydezo.module.live_room.model.ParamNoble;
import com.cydezo.module.live_room.model.ParamStarLight;
import com.cydezo.module.live_room.util.DeviceUtil;
import com.cydezo.module.live_room.util.ParamUrlBuilder;
import com.cydezo.module_live_room.R;
import com.cydezo.msg_data_annotation.HandlerRegister;

import la.shanggou.live.models.User;

public class RankH5Dialog extends BottomRightDialog {
    /**
     * Keys are checked in the order guard, noble, star light. If several are present, only the
     * first is used.
     */
    public static final String KEY_GUARD = "KEY_PARAM_GUARD";
    public static final String KEY_NOBLE = "KEY_PARAM_NOBLE";
    public static final String KEY_STAR_LIGHT = "KEY_PARAM_STAR_LIGHT";

    BridgeMessageRouter bridge;
    private QMWebView webView;
    private String roomId;

    private void loadParamsUrl() {
        // Without arguments there is nothing to load, so the dialog closes.
        if (getArguments() == null) {
            dismiss();
            return;
        }

        String url = null;
        if (getArguments().containsKey(KEY_GUARD)) {
            ParamGuard paramGuard = (ParamGuard) getArguments().getSerializable(KEY_GUARD);
            if (paramGuard == null) {
                dismiss();
                return;
            }
            roomId = paramGuard.rid;
            url = ParamUrlBuilder.buildGuardUrl(paramGuard);
        } else if (getArguments().containsKey(KEY_NOBLE)) {
            ParamNoble noble = (ParamNoble) getArguments().getSerializable(KEY_NOBLE);
            if (noble == null) {
                dismiss();
                return;
            }
            // anchorID is turned into text by concatenation, so 123 becomes "123".
            roomId = noble.anchorID + "";
            url = ParamUrlBuilder.buildNobleUrl(noble);
        } else if (getArguments().containsKey(KEY_STAR_LIGHT)) {
            ParamStarLight starLight = (ParamStarLight) getArguments().getSerializable(KEY_STAR_LIGHT);
            if (starLight == null) {
                dismiss();
                return;
            }
            roomId = starLight.rid;
            url = ParamUrlBuilder.buildStarLightUrl(starLight);
        } else {
            dismiss();
        }

        // If the builder returns null, the dialog closes instead of loading.
        if (url == null) {
            dismiss();
            return;
        }

        webView.loadUrl(url);
    }

    @HandlerRegister("currentRoomID")
    public void getCurrentRoomId(BridgeMessage msgBridge) {
        // Answers with code 200 and the room id stored by loadParamsUrl. Before that call, roomId
        // is null.
        msgBridge.callback.onResult(roomId, 200, null);
    }

    /**
     * app端展示贵族信息弹窗
     */
    @HandlerRegister("showMysteryDialog")
    public void showNobleDialog(BridgeMessage<User> message) {
        if (message.data == null) {
            // Missing user data gets code 300 with an error message, and no popover is shown.
            message.callback.onResult(null, 300, "empty data");
            return;
        }
        NobleIpopover nobleIpopover = new NobleIpopover(getActivity(), message.data);
        nobleIpopover.show();
        message.callback.onResult(null, 200, null);
    }

    /**
     * app端打开粉丝说明页面
     */
    @HandlerRegister("toFansDescPage")
    public void openFansDescPage(BridgeMessage msgBridge) {
        ((BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation()).openUrl(getContext(), StrategyUrls.ActivityUrls.ZT_LOVE_URL);
        // Reported as done once the browser service has been asked to open the page.
        msgBridge.callback.onResult(null, 200, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_live_dialog_rank_h5;
    }

    @Override
    protected int getLayoutParamsWidth() {
        // In landscape the dialog is 280dp wide; otherwise the base class width is used.
        if (DeviceUtil.isLandscape(getContext())) {
            return DimenUtil.dp2px(280);
        }
        return super.getLayoutParamsWidth();
    }

    @Override
    protected int getLayoutParamsHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getTheme() {
        return R.style.FullscreenDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window spans the whole screen in both directions, and adjustLayoutParams sizes the
        // content view inside it.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops what onViewCreated started: the web timers resumed there and the bridge created
        // there.
        webView.pauseTimers();
        bridge.release();
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        //给dialog设置沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and above this hides the status and navigation bars and lays content out
            // beneath them. IMMERSIVE lets a swipe bring the bars back.
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        this.webView = rootView.findViewById(R.id.wv_rank_h5);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Created before the page loads, with this dialog as target so that its HandlerRegister
        // methods can receive messages.
        bridge = new BridgeMessageRouter(webView.getBridgeInterface(), this);
        webView.resumeTimers();
        // Runs last, so the bridge is in place when the page starts calling it.
        loadParamsUrl();
    }

    @Override
    protected void adjustLayoutParams(View view) {
        // The content view takes the full screen height from ScreenUtil2 and wraps its width.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ScreenUtil2.getScreenHeight();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
    }
}
