/*
 * Provides an overlay that switches between a loading indicator and a tips panel of icon, text and
 * button for empty, error, network-failure, reload and custom states. The static factories build
 * it and add it to a given parent or to the activity's content root, after which callers drive it
 * through the show and hide methods. Every state method first calls hideAll, which hides the whole
 * view, the tips panel and the loading container, and then makes its own part visible only when
 * isAlone is true. The tips button routes taps to onClick, which shows loading and calls the
 * registered listener when a network reports connected.
 */
package com.cydezo.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cydezo.lib.widget.smartrefresh.QMHeader;

/**
 * Description:显示多种状态是否需要显示网络错误图片与文字
 */

public class MultiStateView extends RelativeLayout implements View.OnClickListener {
    /**
     * The only flag value that showLoadingState and hideAll act on; any other value leaves the
     * view unchanged.
     */
    public static final int SHOW_FLAG = 0;
    private static final int TIMEOUT_MS = 10 * 1000;// 10s
    private static final int NO_DATA_ICON = R.drawable.ic_state_no_data;
    /**
     * Network-failure, no-data and reload states all use the same drawable resource.
     */
    private static final int NET_FAILED_ICON = NO_DATA_ICON;
    private static final int NET_FAILED_TEXT = R.string.net_failed;
    private static final int RELOAD_ICON = R.drawable.ic_state_no_data;
    private static final int RELOAD_TEXT = R.string.reload_data_text;
    private static final int DATA_ERROR_TEXT = R.string.get_data_error_text;
    private TextView tipsButton;
    private RelativeLayout reloadLayout;
    private FrameLayout loadingContainer;
    private QMHeader loadingIndicator;
    public AnimationDrawable loadingAnimation;
    private ImageView tipsIcon;
    private TextView tipsText;
    private OnReloadClickListener reloadListener;

    /**
     * 添加加载中图标
     *
     * @param context parent context
     */
    private void initViews(Context context) {
        // Inflating with this view as root attaches the layout's children directly, so the lookups
        // below search this view's own subtree; every state method depends on these fields being
        // set, which is why each constructor calls this.
        LayoutInflater.from(context).inflate(R.layout.view_layout_anim, this);
        loadingContainer = findViewById(R.id.layout_anim_loading_normal);
        loadingIndicator = findViewById(R.id.loading_mon_indicator);
        reloadLayout = findViewById(R.id.lay_loadreloadview);
        tipsIcon = findViewById(R.id.iv_tips);
        tipsText = findViewById(R.id.tv_tips);
        tipsButton = findViewById(R.id.btn_tips);
    }

    /**
     * Returns true as soon as any network the system reports is in the CONNECTED state, and false
     * when the service is missing, the array is null or no entry is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo();
            if (mNetworkInfo != null) {
                for (NetworkInfo aMNetworkInfo : mNetworkInfo) {
                    if (aMNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void hide() {
        setVisibility(GONE);
    }


    public void showLoadingState(int flag) {
        switch (flag) {
            case SHOW_FLAG:
                setVisibility(VISIBLE);
                reloadLayout.setVisibility(GONE);
                loadingContainer.setVisibility(VISIBLE);
                // Pushes the indicator down by a third of the display height; on a 1920-pixel-tall
                // screen the top padding is 1920 / 3 = 640 pixels.
                loadingContainer.setPadding(0, getScreenHeight(getContext()) / 3, 0, 0);
                loadingIndicator.setVisibility(VISIBLE);
                loadingIndicator.startLoading();
                break;
        }
    }

    /**
     * @return 获取屏幕高度
     */
    private int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the tips button is handled; with no listener or no connected network the tap does
        // nothing and the panel stays as it is.
        if (viewId == R.id.btn_tips) {
            if (reloadListener != null) {
                if (isNetworkConnected(getContext())) {
                    // Loading is shown before the listener runs, so the listener can later replace
                    // it with a result state.
                    setShowLoading(true);
                    reloadListener.onClickReload();
                }
            }
        }
    }

    public void setNoDataSize(int size) {
        tipsText.setTextSize(size);
    }

    public interface OnReloadClickListener {
        void onClickReload();
    }

    /**
     * Replaces any listener given to the constructor; null stops onClick from forwarding taps.
     */
    public void setOnClickReloadListener(OnReloadClickListener listener) {
        reloadListener = listener;
    }

    public MultiStateView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Stores the listener before inflating; the tips button only forwards taps once a reload or
     * error state has set this view as its click listener.
     */
    public MultiStateView(Context context, OnReloadClickListener listener) {
        super(context);
        reloadListener = listener;
        initViews(context);
    }

    /**
     * 设置加载中显示
     *
     * @param isAlert true 显示加载中, false 隐藏
     */
    public void setShowLoading(boolean isAlert) {
        if (isAlert) {
            showLoadingState(SHOW_FLAG);
        } else {
            hideAll(SHOW_FLAG);
        }
    }

    /**
     * 显示重新加载界面
     */
    public void setShowReload(boolean isAlone) {
        // When isAlone is false the whole view and panel are gone, but the text, icon and button
        // below are still set and stay until another state overwrites them.
        hideAll(SHOW_FLAG);
        if (isAlone) {
            setVisibility(VISIBLE);
            reloadLayout.setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            reloadLayout.setVisibility(GONE);
        }
        tipsText.setText(RELOAD_TEXT);
        tipsIcon.setImageResource(RELOAD_ICON);
        tipsButton.setVisibility(VISIBLE);
        tipsButton.setOnClickListener(this);
    }

    /**
     * Takes the same path as setShowLoading; nothing here changes transparency.
     */
    public void setTransparentLoading(boolean isAlert) {
        if (isAlert) {
            showLoadingState(SHOW_FLAG);
        } else {
            hideAll(SHOW_FLAG);
        }
    }

    public void clearState() {

    }

    /**
     * 隐藏所有加载界面
     */
    public void hideAll(int flag) {
        if (flag == SHOW_FLAG) {
            setVisibility(GONE);
            reloadLayout.setVisibility(GONE);
            loadingContainer.setVisibility(GONE);
            loadingIndicator.clearAnimation();
            loadingIndicator.setVisibility(GONE);
        }
    }

    /**
     * 显示没有数据界面
     *
     * @param noDataText   提示文字
     * @param isAlone      是否显示
     */
    public void showNoData(String noDataText, boolean isAlone) {
        hideAll(SHOW_FLAG);
        if (isAlone) {
            setVisibility(VISIBLE);
            reloadLayout.setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            reloadLayout.setVisibility(GONE);
        }
        tipsText.setText(noDataText);
        tipsIcon.setImageResource(NO_DATA_ICON);
    }

    /**
     * Requires a ViewGroup parent; if the view has none, getParent returns null and the call
     * throws NullPointerException.
     */
    public void detach() {
        ((ViewGroup) getParent()).removeView(this);
    }

    /**
     * 显示获取数据失败界面
     */
    public void showError(String errorMsg, boolean isAlone) {
        hideAll(SHOW_FLAG);
        if (isAlone) {
            setVisibility(VISIBLE);
            reloadLayout.setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            reloadLayout.setVisibility(GONE);
        }
        // A null or empty errorMsg falls back to the generic data-error string resource.
        if (TextUtils.isEmpty(errorMsg)) {
            tipsText.setText(DATA_ERROR_TEXT);
        } else {
            tipsText.setText(errorMsg);
        }
        tipsIcon.setImageResource(RELOAD_ICON);
        tipsButton.setVisibility(VISIBLE);
        tipsButton.setOnClickListener(this);
    }

    public void showCustomReload(boolean isAlone, int reloadIcon) {
        hideAll(SHOW_FLAG);
        if (isAlone) {
            setVisibility(VISIBLE);
            reloadLayout.setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            reloadLayout.setVisibility(GONE);
        }
        tipsText.setText(RELOAD_TEXT);
        tipsIcon.setImageResource(RELOAD_ICON);
        tipsButton.setVisibility(VISIBLE);
        tipsButton.setOnClickListener(this);
    }


    /**
     * 显示自定义文字与图片界面
     */
    public void showCustomContent(String customText, boolean isAlone, int contentRes, boolean... transparent) {
        hideAll(SHOW_FLAG);
        if (isAlone) {
            setVisibility(VISIBLE);
            reloadLayout.setVisibility(VISIBLE);
            // The transparent background is applied only when the first vararg is true, and
            // nothing restores the earlier background, so later states keep it.
            if (transparent.length != 0 && transparent[0]) {
                reloadLayout.setBackgroundResource(R.color.transparent);
            }
        } else {
            setVisibility(GONE);
            reloadLayout.setVisibility(GONE);
        }
        // Appending an empty string turns a null customText into the text "null".
        tipsText.setText(customText + "");
        // The 12 sp size and this color are not reset by the other show methods, so later states
        // keep them.
        tipsText.setTextSize(12);
        tipsText.setTextColor(ContextCompat.getColor(getContext(), R.color.font_black5));
        tipsIcon.setImageResource(contentRes);
    }

    public void showCustomImage(boolean isAlone, int contentRes, boolean... transparent) {
        hideAll(SHOW_FLAG);
        if (isAlone) {
            setVisibility(VISIBLE);
            reloadLayout.setVisibility(VISIBLE);
            if (transparent.length != 0 && transparent[0]) {
                reloadLayout.setBackgroundResource(R.color.transparent);
            }
            tipsIcon.setImageResource(contentRes);
            // Replaces the icon's layout params with match-parent, centered ones; no other method
            // restores them, so the icon keeps this layout in later states.
            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ivParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
            tipsIcon.setLayoutParams(ivParams);
        } else {
            setVisibility(GONE);
            reloadLayout.setVisibility(GONE);
        }
    }


    /**
     * 显示网络错误界面
     */
    public void showNetError(boolean isAlone) {
        hideAll(SHOW_FLAG);
        if (isAlone) {
            setVisibility(VISIBLE);
            reloadLayout.setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            reloadLayout.setVisibility(GONE);
        }
        // No button visibility or click listener is set here, so the button keeps whatever state
        // an earlier call left.
        tipsText.setText(NET_FAILED_TEXT);
        tipsIcon.setImageResource(NET_FAILED_ICON);
    }

    public static MultiStateView createInto(ViewGroup parent) {
        // The view is added as the last child, so in a FrameLayout or RelativeLayout parent it
        // draws above earlier children.
        MultiStateView multiStateView = new MultiStateView(parent.getContext());
        parent.addView(multiStateView);
        return multiStateView;
    }

    public static MultiStateView createInto(ViewGroup parent, MultiStateView.OnReloadClickListener listener) {
        MultiStateView multiStateView = new MultiStateView(parent.getContext(), listener);
        parent.addView(multiStateView);
        return multiStateView;
    }

    public static MultiStateView createInActivity(Activity mActivity, OnReloadClickListener listener) {
        MultiStateView multiStateView = new MultiStateView(mActivity, listener);
        // The android.R.id.content container holds the activity's layout; adding this view as its
        // last child places it over that layout.
        ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        root.addView(multiStateView);
        return multiStateView;
    }

    public static MultiStateView createInActivity(Activity mActivity) {
        MultiStateView multiStateView = new MultiStateView(mActivity);
        ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        root.addView(multiStateView);
        return multiStateView;
    }


}
