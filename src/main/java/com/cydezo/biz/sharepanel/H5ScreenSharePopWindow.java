/*
 * Shows a full-screen bottom share board in a PopupWindow and sends the picked channel either to
 * the clipboard or to UShare. A Builder fills in the context, share content and listener, and
 * show() then inflates and displays the board. All dismissal paths share the canceled flag: taps
 * on the backdrop or parent set it to true, a grid pick sets it to false, and the dismiss listener
 * reports onCancel only when it is true.
 */
package com.cydezo.biz.sharepanel;

import android.app.Activity;
import android.content.Context;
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
import com.cydezo.lib.util.ClipboardUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.ushare.ShareContent;
import com.cydezo.ushare.UShare;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class H5ScreenSharePopWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Must be an Activity by the time a channel is picked, because onItemClick casts it for
     * UShare.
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
     * Set just before each dismiss so the dismiss listener can tell a user cancel (true) from a
     * channel pick (false).
     */
    private boolean canceled;
    /**
     * Content to share; when it is null, onItemClick shows an error toast for every channel and
     * shares nothing.
     */
    private ShareContent shareInfo;


    private long lastClickTime;

    private H5ScreenSharePopWindow() {

    }

    /**
     * Fills in one instance created up front; build() returns that same instance without
     * displaying it, so show() must still be called.
     */
    public static class Builder {

        private H5ScreenSharePopWindow popWindow = new H5ScreenSharePopWindow();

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


        public H5ScreenSharePopWindow build() {
            return popWindow;
        }
    }

    /**
     * Creates a new PopupWindow and inflates a new view tree on every call, and the fields then
     * point to the newest board.
     */
    private  void initAndShow() {
        popupWindow = new PopupWindow(context);
        // Gives the popup a background, which PopupWindow relies on for outside-touch dismissal on
        // older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        rootView = View.inflate(context, R.layout.activity_shareboard, null);
        RelativeLayout parent = (RelativeLayout)rootView.findViewById(R.id.webview_parent);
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
        // Runs later on the UI thread, after this setup and the showAtLocation call below have
        // finished.
        shareGrid.post(() -> shareAdapter.onBoardShown());
        // Both dimensions are MATCH_PARENT, so the popup covers the screen and the backdrop around
        // the board receives taps.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(rootView);
        popupWindow.setOnDismissListener(() -> {
            if (shareListener != null && canceled) {
                shareListener.onCancel(null);
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.activity_translate_in);
        // Only the board slides in; the backdrop appears without animation.
        boardLayout.startAnimation(anim);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Registered after showAtLocation; tapping the parent dismisses at once, without the
        // delayed slide-out that onClick plays.
        parent.setOnClickListener(view -> {
            canceled = true;
            popupWindow.dismiss();
            alphaLayout.clearAnimation();
        });
    }

    private boolean isRapidClick()
    {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        if(elapsedTime > 0 && elapsedTime < 900){
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }


    /**
     * Re-enables the grid only once a board has been built; before show(), shareGrid is null and
     * this does nothing.
     */
    public void onResume(){
        if(shareGrid != null){
            Logger.logObject("share_pop_onResume");
            shareGrid.setEnabled(true);
        }
    }

    public void show() {
        initAndShow();
    }




    @Override
    public void onClick(View view) {
        // For a backdrop tap, the adapter is told at 0 ms, the slide-out starts at 300 ms and
        // dismiss runs at 600 ms, so the dismiss listener sees canceled as true and reports
        // onCancel.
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
        // Cleared before dismiss so that picking a channel never fires onCancel through the
        // dismiss listener.
        canceled = false;
        popupWindow.dismiss();
        if(shareInfo == null){
            ToastUtil.show("参数有误");
            return;
        }
        String channel = ShareUtils.shareChannelNames[i];
        SHARE_MEDIA shareMedia = null;
        // Maps the tapped label to a SHARE_MEDIA value; the copy-link label is handled in place
        // and returns before any statistics or share call.
        switch (channel){
            case "QQ好友":
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case "QQ空间":
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case "微信":
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case "朋友圈":
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "新浪微博":
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case "复制链接":
                // Copying needs a non-empty link in shareInfo.url; otherwise the user gets an error
                // toast and nothing is shared.
                if(TextUtils.isEmpty(shareInfo.url)){
                    ToastUtil.show(context, "链接错误");
                    return;
                }
                ShareStatistics.logCopyLink();
                ClipboardUtils.copy(shareInfo.url);
                ToastUtil.show(context, "链接复制成功");
                return;
        }
        // Reached for the five media labels: logs the chosen medium, then hands off to UShare with
        // the listener from the Builder.
        ShareStatistics.logShareByMedia(shareMedia);
        UShare.INSTANCE.share((Activity) context, shareInfo, shareMedia, shareListener);
    }

}
