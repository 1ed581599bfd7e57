/*
 * Builds a bottom-sheet style share panel that lets the user pick a channel, then either copies
 * the share link to the clipboard or hands the content to UShare for a social platform. Callers
 * configure the dialog through Builder, supplying either a fixed ShareContent or a
 * ShareInfoProvider that is asked for content only when a channel is tapped. onCreateView wires
 * seven views to onClick, which maps six of them to indexes into ShareUtils.shareChannelNames and
 * routes them through shareTo. The cancelled flag links the click handlers to onDismiss, so the
 * caller's onCancel runs only after the dismiss view was tapped.
 */
package com.cydezo.biz.sharepanel.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cydezo.biz.core.base.dialog.BaseDialogFragment;
import com.cydezo.biz.sharepanel.R;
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

public class ShareDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Kept so onStart can run the entry animation on the inflated root.
     */
    private View rootView;
    private ShareContent shareContent;
    private UMShareListener callbackListener;
    private ShareInfoProvider contentProvider;
    /**
     * Set true only by the dismiss view and reset to false by shareTo; onDismiss reads it to
     * decide whether to report a cancel.
     */
    private boolean cancelled;

    /**
     * Picks the layout from the orientation at inflation time; both layouts must contain all seven
     * view ids bound in onCreateView, or findViewById returns null and setOnClickListener throws.
     */
    private int getLayoutId() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? R.layout.hor_layout_share : R.layout.ver_layout_share;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(ContextCompat.getColor(getContext(), R.color.shareboard_alpha));
    }

    @Override
    protected int getLayoutParamsHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Resolves content lazily: the content set on the Builder wins, and the provider is consulted
     * only when none was set, so a provider may return null and the dialog still closes. The index
     * must be within shareChannelNames (six entries, matching the 0 to 5 passed by onClick), or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void shareTo(int which) {
        SHARE_MEDIA shareMedia = null;
        // This branch copies the resolved URL instead of sharing; a toast reports success, or a
        // different message when there is no content or the URL is empty.
        if ("".equals(ShareUtils.shareChannelNames[which])) {
            ShareStatistics.logCopyLink();
            ShareContent content = shareContent == null && contentProvider != null ? contentProvider.getShareContent() : shareContent;
            if (content != null && !TextUtils.isEmpty(content.url)) {
                ClipboardUtils.copy(content.url);
                ToastUtil.show(getContext(), "链接复制成功");
            } else {
                ToastUtil.show(getContext(), "");
            }
        } else {
            // Channel names that toShareMedia does not recognise yield null, which is then passed
            // on to the statistics call and UShare.
            shareMedia = ShareUtils.toShareMedia(ShareUtils.shareChannelNames[which]);
            // Returns before dismissing, so the panel stays open when the QZone app is
            // unavailable.
            if (shareMedia == SHARE_MEDIA.QZONE && !AppUtil.isQZoneAvailable()) {
                ToastUtil.show("");
                return;
            }
            ShareStatistics.logShareByMedia(shareMedia);
            ShareContent content = shareContent;
            if (content == null && contentProvider != null) {
                content = contentProvider.getShareContent();
            }
            if (content != null) {
                // The caller's listener replaces the default one entirely, so the default toast,
                // broadcast and result logging happen only when no listener was set.
                UShare.INSTANCE.share(getActivity(), content, shareMedia, callbackListener == null ? defaultShareListener : callbackListener);
            }
        }
        // Clearing the flag before dismissing stops onDismiss from reporting a cancel after a
        // channel was chosen.
        cancelled = false;
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // The index order here (WeChat, Moments, Weibo, QQ, QZone, link) matches the order of
        // ShareUtils.shareIconResIds and shareChannelNames.
        int viewId = v.getId();
        if (viewId == R.id.shareWx) {
            shareTo(0);
        } else if (viewId == R.id.shareWxCircle) {
            shareTo(1);
        } else if (viewId == R.id.shareWeibo) {
            shareTo(2);
        } else if (viewId == R.id.shareQQ) {
            shareTo(3);
        } else if (viewId == R.id.shareQZone) {
            shareTo(4);
        } else if (viewId == R.id.shareLink) {
            shareTo(5);
        } else if (viewId == R.id.dismissView) {
            // Must be set before dismissing, because onDismiss reads it synchronously.
            cancelled = true;
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        rootView.findViewById(R.id.shareWx).setOnClickListener(this);
        rootView.findViewById(R.id.shareWxCircle).setOnClickListener(this);
        rootView.findViewById(R.id.shareWeibo).setOnClickListener(this);
        rootView.findViewById(R.id.shareQQ).setOnClickListener(this);
        rootView.findViewById(R.id.shareQZone).setOnClickListener(this);
        rootView.findViewById(R.id.shareLink).setOnClickListener(this);
        rootView.findViewById(R.id.dismissView).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (cancelled) {
            if (callbackListener != null) {
                callbackListener.onCancel(null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting defers the animation until the view is attached; since onStart runs each time
        // the dialog becomes visible again, the slide-in replays then too.
        rootView.post(() -> rootView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.activity_translate_in)));
    }


    /**
     * Instance field initialised at construction, so it exists before shareTo can use it even
     * though it is declared after the methods.
     */
    private UMShareListener defaultShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show(platform.name() + "");
            // Other components can listen for this broadcast action; the extra carries the
            // platform's text from ShareUtils.getShareText.
            Intent intent = new Intent("BROAD_ACTION_SHARE_SUCESS");
            intent.putExtra("intent_data", ShareUtils.getShareText(platform));
            BroadcastHelper.sendIntent(intent);
            StrategyManager.logShareResult("" + platform.name());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Stays empty when no throwable is passed.
            String errorMsg = "";
            if (t != null) {
                errorMsg = t.getMessage();
                t.printStackTrace();
            }
            ToastUtil.show(errorMsg);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

    };

    /**
     * Writes the dialog's private fields directly and returns the same instance from build, so
     * setters called after build still change that dialog, and repeated build calls return one
     * shared object.
     */
    public static class Builder {
        private ShareDialog dialog;

        public Builder() {
            dialog = new ShareDialog();
        }

        public Builder setShareContent(ShareContent content) {
            dialog.shareContent = content;
            return this;
        }

        public Builder setShareListener(UMShareListener listener) {
            dialog.callbackListener = listener;
            return this;
        }

        public Builder setContentProvider(ShareInfoProvider provider) {
            dialog.contentProvider = provider;
            return this;
        }

        public ShareDialog build() {
            return dialog;
        }
    }


    /**
     * Supplies content on demand at tap time; used only when no fixed ShareContent was set.
     */
    public interface ShareInfoProvider {
        ShareContent getShareContent();
    }
}
