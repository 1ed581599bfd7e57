/*
 * Shows a bottom share board in a PopupWindow sized to its content, and either copies the share
 * link or passes the picked medium to UShare. Instances come from the Builder followed by show(),
 * or from the deprecated constructors, which show the board at once. The canceled flag is set by
 * each dismissal path and lets the dismiss listener report onCancel only for user cancels. When no
 * caller listener is set, a default listener shows toasts for the result, broadcasts a success and
 * logs it.
 */
package com.cydezo.biz.sharepanel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cydezo.biz.sharepanel.adapter.ShareBoardAdapter;
import com.cydezo.biz.sharepanel.share.ShareUtils;
import com.cydezo.biz.strategy.share.ShareStatistics;
import com.cydezo.biz.strategy.share.StrategyManager;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.ClipboardUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.ushare.ShareContent;
import com.cydezo.ushare.UShare;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 手机竖屏的情况下的分享弹窗
 */

public class VerScreenSharePopWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Must be an Activity when a medium is shared, because onItemClick casts it for UShare.
     */
    private Context context;
    private View rootView;
    private LinearLayout boardLayout;
    private LinearLayout alphaLayout;
    private LinearLayout alphaClickLayout;
    private GridView shareGrid;
    private ShareBoardAdapter shareAdapter;
    private PopupWindow popupWindow;

    private UMShareListener shareListener;


    private String title;
    /**
     * True for backdrop or parent dismissals and false for channel picks; the dismiss listener
     * reads it.
     */
    private boolean canceled;
    private ShareContent shareInfo;
    /**
     * Fallback that onItemClick uses whenever shareListener is null; the deprecated listener
     * constructor replaces it.
     */
    private UMShareListener defaultShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            // The toast text starts with the enum constant name, such as WEIXIN.
            ToastUtil.show(shareMedia.name() + "分享成功");

            // Success is also broadcast with the medium's share text under intent_data and logged
            // to StrategyManager.
            Intent intent = new Intent("BROAD_ACTION_SHARE_SUCESS");
            intent.putExtra("intent_data", ShareUtils.getShareText(shareMedia));
            BroadcastHelper.sendIntent(intent);
            StrategyManager.logShareSuccess("" + shareMedia.name());
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            String err = "分享失败";
            if (throwable != null) {
                throwable.printStackTrace();
                // When a throwable carries a message, that message replaces the generic failure text.
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    err = throwable.getMessage();
                }
            }
            ToastUtil.show(err);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Private, so instances come only from the Builder or the deprecated constructors.
     */
    private VerScreenSharePopWindow() {

    }

    /**
     * The popup must be built first, because rootView and the parent view exist only after
     * initPopWindow inflates them.
     */
    private  void showBoard() {
        initPopWindow();
        RelativeLayout parent = (RelativeLayout)rootView.findViewById(R.id.webview_parent);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Tapping the parent dismisses at once with canceled set to true, skipping the delayed
        // slide-out that onClick plays.
        parent.setOnClickListener(view -> {
            canceled = true;
            popupWindow.dismiss();
            alphaLayout.clearAnimation();
        });
    }

    /**
     * Creates a new popup and view tree on every call; the height is WRAP_CONTENT, so the window
     * spans only the board's measured height rather than the whole screen.
     */
    private  PopupWindow initPopWindow() {
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        rootView = View.inflate(context, R.layout.activity_shareboard, null);
        alphaLayout = (LinearLayout) rootView.findViewById(R.id.ll_shareboard_alpha);
        // An alpha of 220 out of 255 keeps the backdrop mostly opaque.
        alphaLayout.getBackground().setAlpha(220);
        alphaClickLayout = (LinearLayout) rootView.findViewById(R.id.ll_shareboard_alpha);
        shareGrid = (GridView) rootView.findViewById(R.id.gv_shareboard);
        boardLayout = (LinearLayout) rootView.findViewById(R.id.ll_shareboard);

        alphaClickLayout.setOnClickListener(this);
        shareAdapter = new ShareBoardAdapter(context, ShareUtils.shareIconResIds, ShareUtils.shareChannelNames);
        shareGrid.setAdapter(shareAdapter);
        shareGrid.setOnItemClickListener(this);
        // Runs later on the UI thread, after setup and the show in showBoard have finished.
        shareGrid.post(() -> shareAdapter.onBoardShown());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(rootView);
        // onCancel reaches only shareListener, never defaultShareListener.
        popupWindow.setOnDismissListener(() -> {
            if (shareListener != null && canceled) {
                shareListener.onCancel(null);
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.activity_translate_in);
        boardLayout.startAnimation(anim);
        return popupWindow;
    }


    private long lastClickTime;

    private boolean isRapidClick() {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        if(elapsedTime > 0 && elapsedTime < 900){
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }

    /**
     * Re-enables the grid only once the board has been built; before that, shareGrid is null.
     */
    public void onResume(){
        if(shareGrid != null){
            shareGrid.setEnabled(true);
        }
    }

    public void show() {
        showBoard();
    }


    @Override
    public void onClick(View view) {
        // For a backdrop tap, the adapter is notified at 0 ms, the slide-out starts at 300 ms and
        // dismiss runs at 600 ms, so the dismiss listener sees canceled as true.
        if (view.getId() == R.id.ll_shareboard_alpha) {
            canceled = true;
            shareAdapter.onBoardClosing();
            new Handler().postDelayed(() -> {
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.activity_translate_out);
                boardLayout.startAnimation(anim);
            }, 300);
            new Handler().postDelayed(() -> popupWindow.dismiss(), 600);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Cleared before dismiss so that a pick never reports onCancel.
        canceled = false;
        popupWindow.dismiss();
        String channel = ShareUtils.shareChannelNames[i];
        // The copy-link pick is logged before the content is checked, so a failed copy with a null
        // shareInfo or an empty url still counts.
        if ("复制链接".equals(channel)) {
            ShareStatistics.logCopyLink();
            if (shareInfo == null || TextUtils.isEmpty(shareInfo.url)) {
                ToastUtil.show(context, "链接复制失败");
            } else {
                ClipboardUtils.copy(shareInfo.url);
                ToastUtil.show(context, "链接复制成功");
            }
        } else {
            // Other labels are mapped through ShareUtils.toShareMedia; only QZONE is checked here
            // for an installed QQ client, and if QQ is missing the share is skipped without
            // logging.
            SHARE_MEDIA shareMedia = ShareUtils.toShareMedia(channel);
            /*
             * 手动判断是否安装了QQ或QQ空间
             */
            if (shareMedia == SHARE_MEDIA.QZONE && !AppUtil.isQQInstalled()) {
                ToastUtil.show("请安装QQ客户端");
                return;
            }
            ShareStatistics.logShareByMedia(shareMedia);
            // A listener from the caller takes precedence; otherwise the default listener with
            // toasts is used.
            UMShareListener listener = shareListener == null ? defaultShareListener : shareListener;
            UShare.INSTANCE.share((Activity) context, shareInfo, shareMedia, listener);
        }

    }


    @Deprecated
    public VerScreenSharePopWindow(ShareContent shareInfo, Context context) {
        // The board is shown from inside the constructor, so the instance is already visible when
        // it is returned.
        this.shareInfo = shareInfo;
        this.context = context;
        showBoard();
    }

    @Deprecated
    public VerScreenSharePopWindow(ShareContent shareInfo, Context context, UMShareListener listener) {
        this.shareInfo = shareInfo;
        this.context = context;
        // Replaces the default listener instead of setting shareListener, so this listener
        // receives results, but the dismiss listener never reports onCancel to it.
        defaultShareListener = listener;
        showBoard();
    }


    /**
     * Fills in one instance created up front; build() returns it without showing it, so show()
     * must follow.
     */
    public static class Builder {

        private VerScreenSharePopWindow popWindow = new VerScreenSharePopWindow();

        public Builder(Context context) {
            popWindow.context = context;
        }

        public Builder setShareInfo(ShareContent shareInfo) {
            popWindow.shareInfo = shareInfo;
            return this;
        }


        public Builder setShareListener(UMShareListener shareListener) {
            popWindow.shareListener = shareListener;
            return this;
        }


        public VerScreenSharePopWindow build() {
            return popWindow;
        }
    }

    /**
     * 已经废弃(用上面的Builder模式)
     */
    @Deprecated
    public VerScreenSharePopWindow(ShareContent shareInfo, Context context, int type) {
        // Behaves like the two-argument constructor and shows the board at once.
        this.shareInfo = shareInfo;
        this.context = context;
        showBoard();
    }
}
