/*
 * Shows a send-panel button whose label depends on the user's cached noble weight and status, and
 * routes a tap either to a noble web page or to the native renewal screen. initLayout chooses the
 * layout and label padding once, from the full_screen and is_recreation attributes, and sets the
 * button text at the same time. setAnchorUid and setRoomInfo supply anchor details, which are read
 * only when the button is clicked.
 */
package com.cydezo.module.live_room.widget.send_barrage;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import account.UserInfoCache;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.module_live_room.R;

import tv.fennevel.analytics.Analytics;

/**
 * 贵族面板
 */
public class NobleSendView extends FrameLayout implements View.OnClickListener {
    private TextView openButton;
    private String anchorUid;
    private NewRoomInfoModel roomInfo;
    /**
     * Kept so the click handler can choose the analytics event id.
     */
    private boolean isFullScreen;


    public NobleSendView(Context context) {
        super(context);
        if (isInEditMode())
            return;
        // Without attributes, the portrait layout is used.
        initLayout(false, false);
    }

    private void initLayout(boolean isFullScreen, boolean isRecreation) {
        int layoutResId = R.layout.module_live_room_layout_noble_no_noble;
        if (isFullScreen) {
            layoutResId = R.layout.module_live_room_layout_noble_no_noble_land;
        } else if (isRecreation) {
            layoutResId = R.layout.module_live_room_layout_noble_no_noble_recreation;
        }
        View rootView = LayoutInflater.from(getContext()).inflate(layoutResId, this);
        openButton = rootView.findViewById(R.id.noble_open_noble);
        openButton.setOnClickListener(this);
        TextView label = rootView.findViewById(R.id.tv_noble_send_label);
        this.isFullScreen = isFullScreen;
        if (this.isFullScreen) {
            // The label gets 81dp of start padding in full screen and 16dp otherwise.
            label.setPadding(DimenUtil.dp2px(81), 0, 0, 0);
        } else {
            label.setPadding(DimenUtil.dp2px(16), 0, 0, 0);
        }
        updateButtonText();
        // Consuming touches stops them from reaching views behind the panel.
        rootView.setOnTouchListener((v, event) -> true);
    }

    private void onOpenClick() {
        Analytics.getInstance().trackEvent(isFullScreen ? 4350 : 4340);
        // A null roomInfo yields an empty nickname and an empty anchor number.
        String nickname = roomInfo == null ? "" : roomInfo.user.nickname;
        String anchorNo = roomInfo == null ? "" : roomInfo.user.no + "";
        // The action is chosen from the displayed label, so these strings must match the ones set
        // in updateButtonText; "开通贵族" and "升级贵族" open the web page, and "续费贵族" opens the native
        // screen.
        if (TextUtils.equals(openButton.getText().toString().trim(), "开通贵族")) {
            openNobleWebView(nickname, anchorNo);
        } else if (TextUtils.equals(openButton.getText().toString().trim(), "续费贵族")) {
            int uid = 0;
            // A null or non-numeric anchorUid leaves uid at 0.
            try {
                uid = Integer.parseInt(anchorUid);
            } catch (Exception e) { }
            ARouter.getInstance().build("/awesome/open/noble")
                    .withBoolean("OpenNobleActivity:noble_is_actjump", true)
                    .withInt("OpenNobleActivity:noble_select", UserInfoCache.getNobleWeight())
                    .withInt("OpenNobleActivity:noble_anchor_uid", uid)
                    .withString("OpenNobleActivity:noble_anchor_no", anchorNo)
                    .withString("OpenNobleActivity:noble_anchor_name", nickname)
                    .navigation();
        } else if (TextUtils.equals(openButton.getText().toString().trim(), "升级贵族")) {
            openNobleWebView(nickname, anchorNo);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.noble_open_noble) {
            onOpenClick();
        }
    }

    public void setAnchorUid(String anchorUid) {
        this.anchorUid = anchorUid;
    }

    public void setRoomInfo(NewRoomInfoModel roomInfo) {
        this.roomInfo = roomInfo;
    }

    public NobleSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode())
            return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SendView);
        boolean isFullScreen = a.getBoolean(R.styleable.SendView_full_screen, false);
        boolean isRecreation = a.getBoolean(R.styleable.SendView_is_recreation, false);
        initLayout(isFullScreen, isRecreation);
        a.recycle();
    }

    public NobleSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode())
            return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SendView);
        boolean isFullScreen = a.getBoolean(R.styleable.SendView_full_screen, false);
        boolean isRecreation = a.getBoolean(R.styleable.SendView_is_recreation, false);
        initLayout(isFullScreen, isRecreation);
        a.recycle();
    }

    /**
     * Runs only while the layout is built, so the label reflects the cache at inflation. Weight 0
     * gives "开通贵族"; below 300, status 2 gives "开通贵族" and any other status "升级贵族"; from 300 up,
     * status 1 gives "续费贵族", status 2 "开通贵族", and other statuses keep the layout's own text. E.g.
     * weight 300 with status 1 shows "续费贵族".
     */
    private void updateButtonText() {
        int weight = UserInfoCache.getNobleWeight();
        int status = UserInfoCache.getNoble().status;
        if (weight == 0) {
            openButton.setText("开通贵族");
        } else if (weight < 300) {
            if (status == 2) {
                openButton.setText("开通贵族");
            } else {
                openButton.setText("升级贵族");
            }
        } else {
            if (status == 1) {
                openButton.setText("续费贵族");
            } else if (status == 2) {
                openButton.setText("开通贵族");
            }
        }
    }

    private void openNobleWebView(String nickname, String anchorNo) {
        // Appends the anchor uid, nickname and number, plus a fixed "300", to the noble
        // description URL before opening it in the web view.
        ARouter.getInstance().build("/h5/common/webview")
                .withString("title", "示例贵族")
                .withString("web", UrlUtils.appendAnchorParams(StrategyUrls.ActivityUrls.NOBLE_DESC_URL, anchorUid, nickname, anchorNo, "300"))
                .withBoolean("noble_h5_right_btn", true)
                .withInt("status_bar_color_type", 1)
                .navigation();
    }
}
