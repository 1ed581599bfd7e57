/*
 * Shows a ranking web page in a BaseQMX5WebView and lets the page close the dialog through a JS
 * bridge. showRankDialog creates an instance or reuses one found by tag. onCreateView binds the
 * views and builds the JsBridge, onStart sizes the panel for the current orientation and loads
 * url, and onDismiss destroys the web view before telling the RankCallback. In landscape the panel
 * is a screen-height square at the bottom right with a close button. In portrait it spans the full
 * width at 70% of the screen height.
 */
package com.cydezo.biz.redpacket.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.cydezo.biz.core.base.dialog.BaseDialogFragment;
import com.cydezo.bridge.core.BridgeMessage;
import com.cydezo.biz.live.R;
import com.cydezo.biz_webview.BaseQMX5WebView;
import com.cydezo.msg_data_annotation.HandlerRegister;

public class RedPacketRankWebDialog extends BaseDialogFragment implements View.OnClickListener {

    BaseQMX5WebView webView;
    LinearLayout rootView;
    private View closeButton;
    private LinearLayout rankView;
    /**
     * url and listener live only in fields. After the system recreates the dialog, url is null, so
     * onStart loads nothing and no callback fires.
     */
    private String url;
    private RankCallback listener;
    private JsBridge bridge;

    public static void showRankDialog(String url, FragmentManager manager, RankCallback callback) {
        // An instance already in the manager is reused as it is, keeping its own url and callback.
        // The new arguments apply only when a fresh instance is made.
        RedPacketRankWebDialog rankDialog = (RedPacketRankWebDialog) manager.findFragmentByTag("redPacketRankDialog");
        if (rankDialog == null) {
            rankDialog = new RedPacketRankWebDialog();
            rankDialog.url = url;
            rankDialog.listener = callback;
        }

        if (!rankDialog.isAdded()) {
            rankDialog.show(manager, "redPacketRankDialog");
            // executePendingTransactions runs the show at once, so a second call right after finds
            // the fragment by tag and sees isAdded as true.
            manager.executePendingTransactions();
        }
    }

    private int getLayoutId() {
        return R.layout.biz_redpacket_dialog_rank_web;
    }

    @Override
    protected int getLayoutGravity() {
        return Gravity.BOTTOM | Gravity.RIGHT;
    }

    private void adjustLayout() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int rootWidth = metrics.widthPixels;
        int rootHeight = metrics.heightPixels;

        ViewGroup.LayoutParams layoutParams = rankView.getLayoutParams();
        int orientation;
        // Example: a 2340x1080 landscape screen gives a 1080x1080 panel. A 1080x2340 portrait
        // screen gives a panel 1080 wide and (int)(2340 * 0.7) = 1638 high.
        if (getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE) {
            closeButton.setVisibility(View.VISIBLE);
            layoutParams.height = rootHeight;
            layoutParams.width = rootHeight;
            orientation = LinearLayout.HORIZONTAL;
        } else {
            closeButton.setVisibility(View.GONE);
            layoutParams.height = (int) (rootHeight * 0.7);
            layoutParams.width = rootWidth;
            orientation = LinearLayout.VERTICAL;
        }
        // The root's orientation follows the same check, so its children are laid out in a row in
        // landscape and in a column in portrait.
        rootView.setOrientation(orientation);
        rankView.setLayoutParams(layoutParams);
    }

    private void releaseWebView() {
        // The web view is detached from its parent first, then paused, emptied and destroyed; it
        // cannot be used after this.
        rankView.removeView(webView);
        webView.pauseTimers();
        webView.onPause();
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    protected void settingWindow() {
        // Touching outside the dialog cancels it, and dimAmount 0 leaves the content behind
        // undimmed. The enter and exit animation follows the orientation at the moment the window
        // is set up.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(getBackgroundDrawable());
        window.setWindowAnimations(getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE ? R.style.RightEnterExitAnim : R.style.BottomToTopAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.dimAmount = 0.0f;
        wl.width = getLayoutParamsWidth();
        wl.height = getLayoutParamsHeight();
        wl.gravity = getLayoutGravity();
        window.setAttributes(wl);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(ContextCompat.getColor(getContext(), R.color.shareboard_alpha));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Either the placeholder view or the close button dismisses the dialog.
        if (i == R.id.rankPlaceholder || i == R.id.closeShareRank) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super.onDismiss; the web view is released before the listener is told.
        releaseWebView();
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the layout follows the current orientation and url is loaded
        // again each time the dialog starts.
        adjustLayout();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    protected void bindViews(View root) {
        webView = (BaseQMX5WebView) root.findViewById(R.id.rankWebView);
        rootView = (LinearLayout) root.findViewById(R.id.rootViewRedPacketRank);
        closeButton = root.findViewById(R.id.closeShareRank);
        rankView = (LinearLayout) root.findViewById(R.id.rankView);
        root.findViewById(R.id.rankPlaceholder).setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The bridge is built from this fragment's web view and from this fragment, whose
        // handleDismiss carries the HandlerRegister key.
        bridge = new JsBridge(webView.getBridgeInterface(), this);
    }

    /**
     * Registered under the key "disimiss". It dismisses the dialog and then answers the page
     * through message.callback with 200 and null values.
     */
    @HandlerRegister("disimiss")
    public void handleDismiss(BridgeMessage message) {
        dismiss();
        message.callback.onResult(null, 200, null);
    }

    /**
     * Called from onDismiss, after the web view has been destroyed.
     */
    public interface RankCallback {
        void onDismissed();
    }
}
