/*
 * A trumpet picker panel that lets a user choose between a world-wide trumpet (mode 1, the "all
 * see" item) and a zone trumpet (mode 2, the "one see" item) for a live room. Callers inject the
 * trumpet counts, room info and anchor uid through setters, then call refresh, which chooses
 * between the noble-required layout and the usable layout, fills in the counts and restyles both
 * items. The chosen mode is kept in the shared TextStyleConfig secondary mode rather than in this
 * view, so it persists across refreshes. Tapping a locked item shows a PermissionPopup, and the
 * open-noble paths route either to a web page or to the noble purchase screen.
 */
package com.cydezo.module.live_room.widget.send_barrage.trumpet_send;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.config.TextStyleConfig;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.TrumpetCountModel;

import account.UserInfoCache;
import tv.fennevel.analytics.Analytics;

/**
 * 喇叭选择容器
 */
public class TrumpetSendView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "TrumpetFragment";
    private View noNobleLayout;
    private View canUseLayout;
    private TextView openNobleText;
    private RelativeLayout allSeeLayout;
    private RelativeLayout oneSeeLayout;
    private ImageView allSeeStatus;
    private ImageView oneSeeStatus;
    private TextView allSeeNum;
    private TextView oneSeeNum;
    private TextView oneSeeName;

    /**
     * Set true by a successful item selection and false when a selection is rejected or the user
     * has no active weight-200 noble; it is what gets reported to the listener after a selection.
     */
    private boolean selected;

    /**
     * Receives whether a trumpet can currently be sent. refresh and both item selectors call it
     * without a null check, so setOnTrumpetSelect must run before any of them.
     */
    public interface TrumpetSelectListener {
        void onAvailableChanged(boolean available);
    }

    private TrumpetSelectListener selectListener;
    private TrumpetCountModel.DataBean trumpetCountModel;
    private NewRoomInfoModel roomInfoModel;
    /**
     * Comes from the full_screen attribute and picks the landscape variants of every item
     * background.
     */
    private boolean landscape;
    /**
     * When true, refresh pops the permission popup if the stored mode points at an item that has
     * no remaining count.
     */
    private boolean showPopCreate;
    private String anchorUid;

    public TrumpetSendView(Context context) {
        super(context);
        // In the layout editor nothing is inflated, so all view fields stay null.
        if (isInEditMode()) {
            return;
        }
        initViews(false, false);
    }

    public TrumpetSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SendView);
        // full_screen takes precedence over is_recreation when both are set, because initViews
        // checks it first.
        initViews(array.getBoolean(R.styleable.SendView_full_screen, false), array.getBoolean(R.styleable.SendView_is_recreation, false));
        array.recycle();
    }

    public TrumpetSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SendView);
        initViews(array.getBoolean(R.styleable.SendView_full_screen, false), array.getBoolean(R.styleable.SendView_is_recreation, false));
        array.recycle();
    }

    private void initViews(boolean isFullScreen, boolean isRecreation) {
        this.landscape = isFullScreen;
        int layout = R.layout.module_live_room_fragment_trumpet;
        if (isFullScreen) {
            layout = R.layout.module_live_room_fragment_trumpet_land;
        } else if (isRecreation) {
            layout = R.layout.module_live_room_fragment_trumpet_recreation;
        }
        View root = LayoutInflater.from(getContext()).inflate(layout, this);
        noNobleLayout = root.findViewById(R.id.trumpet_no_noble_layout);
        canUseLayout = root.findViewById(R.id.trumpet_canuse_layout);
        openNobleText = root.findViewById(R.id.trumpet_open_noble);

        allSeeLayout = root.findViewById(R.id.trumpet_all_see_layout);
        oneSeeLayout = root.findViewById(R.id.trumpet_one_see_layout);
        allSeeStatus = root.findViewById(R.id.trumpet_all_see_status);
        oneSeeStatus = root.findViewById(R.id.trumpet_one_see_status);
        allSeeNum = root.findViewById(R.id.trumpet_all_see_num);
        oneSeeNum = root.findViewById(R.id.trumpet_one_see_num);
        oneSeeName = root.findViewById(R.id.trumpet_one_see_name);
        openNobleText.setOnClickListener(this);
        allSeeLayout.setOnClickListener(this);
        oneSeeLayout.setOnClickListener(this);
        // inflate with a parent returns the parent itself, so this listener is installed on the
        // panel. It consumes touches that no child claims, so they do not fall through to views
        // behind the panel.
        root.setOnTouchListener((v, event) -> true);
    }

    public void setTrumpetCountModel(TrumpetCountModel.DataBean trumpetCountModel) {
        this.trumpetCountModel = trumpetCountModel;
    }

    public void setRoomInfoModel(NewRoomInfoModel roomInfoModel) {
        this.roomInfoModel = roomInfoModel;
    }

    public void setOnTrumpetSelect(TrumpetSelectListener selectListener) {
        this.selectListener = selectListener;
        // Reports availability immediately, so the caller gets a correct initial state even before
        // refresh runs.
        this.selectListener.onAvailableChanged(hasZoneAmount() || hasWorldAmount());
    }

    public NewRoomInfoModel getRoomInfoModel() {
        return roomInfoModel;
    }

    public TrumpetCountModel.DataBean getTrumpetCountModel() {
        return trumpetCountModel;
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Without an active weight-200 noble, the usable layout is hidden and any earlier
        // selection is cleared.
        if (!UserInfoCache.hasActiveNobleWeight200()) {
            noNobleLayout.setVisibility(VISIBLE);
            canUseLayout.setVisibility(GONE);
            selected = false;
        } else {
            noNobleLayout.setVisibility(GONE);
            canUseLayout.setVisibility(VISIBLE);
        }
        updateCountText();
        if (roomInfoModel != null) {
            // Shows the category name followed by the zone-visible suffix. An empty name clears
            // the label instead of showing only the suffix.
            oneSeeName.setText(TextUtils.isEmpty(roomInfoModel.categoryName) ? "" : roomInfoModel.categoryName + "区可见");
        }
        updateOpenNobleText();
        refreshItemStyles();
    }

    //开通贵族按钮文字
    private void updateOpenNobleText() {
        // Label rules: weight 0 gives the open label. Below 200, status 2 gives open, otherwise
        // upgrade. At 200 or above, status 2 gives open, otherwise renew. For example, weight 300
        // with status 1 gives the renew label. openNoble later branches on this exact text.
        int weight = UserInfoCache.getNobleWeight();
        int nobilityStatus = UserInfoCache.getNoble().status;
        if (weight == 0) {
            openNobleText.setText("开通贵族");
        } else if (weight < 200) {
            if (nobilityStatus == 2) {
                openNobleText.setText("开通贵族");
            } else {
                openNobleText.setText("升级贵族");
            }
        } else {
            if (nobilityStatus == 2) {
                openNobleText.setText("开通贵族");
            } else {
                openNobleText.setText("续费贵族");
            }
        }
    }

    //刷新小项的样式
    private void refreshItemStyles() {
        // Availability here means either item has a count, which differs from the selectors, which
        // always report true on success.
        selectListener.onAvailableChanged(hasZoneAmount() || hasWorldAmount());
        if (showPopCreate) {
            // Only one popup can appear per refresh, since the stored mode is either 1 or 2.
            if ((TextStyleConfig.getInstance().getSecondaryMode() == 1) && !hasWorldAmount()) {
                showPermissionPopup(1);
            }
            if ((TextStyleConfig.getInstance().getSecondaryMode() == 2) && !hasZoneAmount()) {
                showPermissionPopup(2);
            }
        }
        //全区
        if (!hasWorldAmount()) {
            allSeeStatus.setImageResource(R.drawable.module_live_room_img_lock);//锁定
            allSeeLayout.setBackgroundResource(landscape ? R.drawable.module_live_room_shape_trumpet_item_bg_land : R.drawable.module_live_room_shape_trumpet_item_bg_nor);//nor
        } else {
            //是被选中状态
            if (TextStyleConfig.getInstance().getSecondaryMode() == 1) {
                allSeeStatus.setImageResource(R.drawable.module_live_room_img_lock_se);//解锁突出
                allSeeLayout.setBackgroundResource(landscape ? R.drawable.module_live_room_shape_trumpet_item_bg_selected_land : R.drawable.module_live_room_shape_trumpet_item_bg);//item_bg
            } else {
                //没有被选中
                if (hasZoneAmount()) {
                    allSeeStatus.setImageDrawable(null);//透明
                    allSeeLayout.setBackgroundResource(landscape ? R.drawable.module_live_room_shape_trumpet_item_bg_land : R.drawable.module_live_room_shape_trumpet_item_bg_nor);//nor
                } else {
                    allSeeStatus.setImageResource(R.drawable.module_live_room_img_lock_se);//解锁突出
                    allSeeLayout.setBackgroundResource(landscape ? R.drawable.module_live_room_shape_trumpet_item_bg_selected_land : R.drawable.module_live_room_shape_trumpet_item_bg);//item_bg
                    // Because the world item is processed first, a mode switched here is already
                    // visible when the zone item's branch runs below.
                    TextStyleConfig.getInstance().setSecondaryMode(1);
                }
            }
        }
        //一区
        if (!hasZoneAmount()) {
            oneSeeStatus.setImageResource(R.drawable.module_live_room_img_lock);//锁定
            oneSeeLayout.setBackgroundResource(landscape ? R.drawable.module_live_room_shape_trumpet_item_bg_land : R.drawable.module_live_room_shape_trumpet_item_bg_nor);//nor
        } else {
            //是被选中状态
            if (TextStyleConfig.getInstance().getSecondaryMode() == 2) {
                oneSeeStatus.setImageResource(R.drawable.module_live_room_img_lock_se);//解锁突出
                oneSeeLayout.setBackgroundResource(landscape ? R.drawable.module_live_room_shape_trumpet_item_bg_selected_land : R.drawable.module_live_room_shape_trumpet_item_bg);//item_bg
            } else {
                //没有被选中
                if (hasWorldAmount()) {
                    // If both items have counts and the stored mode is neither 1 nor 2, both end
                    // up plain and nothing is highlighted.
                    oneSeeStatus.setImageDrawable(null);//透明
                    oneSeeLayout.setBackgroundResource(landscape ? R.drawable.module_live_room_shape_trumpet_item_bg_land : R.drawable.module_live_room_shape_trumpet_item_bg_nor);//nor
                } else {
                    oneSeeStatus.setImageResource(R.drawable.module_live_room_img_lock_se);//解锁突出
                    oneSeeLayout.setBackgroundResource(landscape ? R.drawable.module_live_room_shape_trumpet_item_bg_selected_land : R.drawable.module_live_room_shape_trumpet_item_bg);//item_bg
                    TextStyleConfig.getInstance().setSecondaryMode(2);
                }
            }
        }

    }

    //喇叭解锁广播(全区)
    private boolean hasWorldAmount() {
        // World availability needs the weight-200 tier check from UserInfoCache plus a positive
        // world count. A null model or a null world entry means unavailable.
        return UserInfoCache.hasActiveNobleWeight200Tier()
                && trumpetCountModel != null
                && trumpetCountModel.world != null
                && trumpetCountModel.world.amount > 0;
    }

    //喇叭解锁弹幕(分区)
    private boolean hasZoneAmount() {
        // Zone availability uses the plain hasActiveNobleWeight200 check and a positive zone
        // count.
        return UserInfoCache.hasActiveNobleWeight200()
                && trumpetCountModel != null
                && trumpetCountModel.zone != null
                && trumpetCountModel.zone.amount > 0;
    }

    //选中全区
    private void selectAllSee() {
        // A locked tap explains the requirement through the popup and leaves the stored mode and
        // the item styles unchanged.
        if (!hasWorldAmount()) {
            showPermissionPopup(1);
            selected = false;
            return;
        }
        allSeeStatus.setImageResource(R.drawable.module_live_room_img_lock_se);//解锁突出标识
        allSeeLayout.setBackgroundResource(landscape ? R.drawable.module_live_room_shape_trumpet_item_bg_selected_land : R.drawable.module_live_room_shape_trumpet_item_bg);//item_bg


        // The zone item is reset to the plain background, and its icon shows whether it is still
        // usable.
        oneSeeLayout.setBackgroundResource(landscape ? R.drawable.module_live_room_shape_trumpet_item_bg_land : R.drawable.module_live_room_shape_trumpet_item_bg_nor);//修改一区样式/nor
        if (hasZoneAmount()) {
            oneSeeStatus.setImageDrawable(null);//一区透明解锁
        } else {
            oneSeeStatus.setImageResource(R.drawable.module_live_room_img_lock);//锁定
        }
        selected = true;
        // Persisting mode 1 makes the next refresh keep this item highlighted.
        TextStyleConfig.getInstance().setSecondaryMode(1);
        selectListener.onAvailableChanged(selected);
    }

    //选中分区
    private void selectOneSee() {
        if (!hasZoneAmount()) {
            showPermissionPopup(2);
            selected = false;
            return;
        }
        //有全区权限时全区透明, 否则显示锁定
        if (hasWorldAmount()) {
            allSeeStatus.setImageDrawable(null);//全区透明解锁
        } else {
            allSeeStatus.setImageResource(R.drawable.module_live_room_img_lock);//锁定
        }

        allSeeLayout.setBackgroundResource(landscape ? R.drawable.module_live_room_shape_trumpet_item_bg_land : R.drawable.module_live_room_shape_trumpet_item_bg_nor);//修改全区样式

        oneSeeLayout.setBackgroundResource(landscape ? R.drawable.module_live_room_shape_trumpet_item_bg_selected_land : R.drawable.module_live_room_shape_trumpet_item_bg);//item_bg
        oneSeeStatus.setImageResource(R.drawable.module_live_room_img_lock_se);//解锁突出标识
        selected = true;
        // Persisting mode 2 makes the next refresh keep this item highlighted.
        TextStyleConfig.getInstance().setSecondaryMode(2);
        selectListener.onAvailableChanged(selected);
    }

    /**
     * This is public so counts can be updated without restyling. A missing model or a missing zone
     * or world entry shows 0 for that item.
     */
    public void updateCountText() {
        if (trumpetCountModel == null) {
            oneSeeNum.setText("分区喇叭剩余:0");
            allSeeNum.setText("全区喇叭剩余:0");
            return;
        }
        if (trumpetCountModel.zone != null) {
            oneSeeNum.setText("分区喇叭剩余:" + trumpetCountModel.zone.amount);
        } else {
            oneSeeNum.setText("分区喇叭剩余:0");
        }
        if (trumpetCountModel.world != null) {
            allSeeNum.setText("全区喇叭剩余:" + trumpetCountModel.world.amount);
        } else {
            allSeeNum.setText("全区喇叭剩余:0");
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.trumpet_open_noble) {
            openNoble(2);
            // The header button always uses mode 2, so the renew route asks for at least weight
            // 200.
            Analytics.getInstance().trackEvent(landscape ? 4349 : 4339);
        } else if (i == R.id.trumpet_one_see_layout) {
            selectOneSee();
        } else if (i == R.id.trumpet_all_see_layout) {
            selectAllSee();
        }
    }

    private void showPermissionPopup(int mode) {
        // The permission popup's layout is inflated and measured here.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.module_live_room_pop_trumpet_permission, null);
        contentView.measure(0, 0);
        PermissionPopup permissionPopup = new PermissionPopup(getContext(), mode);
        int[] location = new int[2];
        if (mode == 1) {
            allSeeLayout.getLocationInWindow(location);
            permissionPopup.showAtLocation(allSeeLayout, Gravity.NO_GRAVITY, location[0], location[1] - allSeeLayout.getHeight());
        } else {
            oneSeeLayout.getLocationInWindow(location);
            // Centres the popup over the zone item. For example, an item 300 px wide and a popup
            // 200 px wide give dx = 50.
            int dx = oneSeeLayout.getWidth() / 2 - permissionPopup.getContentView().getMeasuredWidth() / 2;
            // The y offset subtracts the item's own height, so the popup sits one item-height
            // above the item's top edge in window coordinates.
            permissionPopup.showAtLocation(oneSeeLayout, Gravity.NO_GRAVITY, location[0] + dx, location[1] - oneSeeLayout.getHeight());
        }
        // The popup's open-noble action reuses the mode it was opened for, so the world item leads
        // to the higher 500 threshold.
        permissionPopup.setOnOpenNobleListener(() -> {
            openNoble(mode);
        });
    }

    //开通贵族
    private void openNoble(int mode) {
        // With no room info, the anchor name and number are passed as empty strings.
        String anchorName = (roomInfoModel == null ? "" : roomInfoModel.user.nickname);
        String anchorNo = (roomInfoModel == null ? "" : roomInfoModel.user.no + "");
        // The branch is chosen from the button's visible text, so updateOpenNobleText (via
        // refresh) must have run first. If the text matches none of the three labels, nothing
        // happens.
        if (TextUtils.equals(openNobleText.getText().toString().trim(), "开通贵族")) {
            openNobleH5(mode, anchorUid, anchorName, anchorNo);
            Analytics.getInstance().trackEvent(landscape ? 4353 : 4343);
        } else if (TextUtils.equals(openNobleText.getText().toString().trim(), "续费贵族")) {
            //续费贵族
            int select = 500;
            if (mode == 1) {
                // The requested weight is never below the mode's minimum: 500 for mode 1 and 200
                // for mode 2. For example, weight 300 requests 500 for mode 1 and 300 for mode 2.
                select = UserInfoCache.getNobleWeight() > 500 ? UserInfoCache.getNobleWeight() : 500;
            } else {
                select = UserInfoCache.getNobleWeight() > 200 ? UserInfoCache.getNobleWeight() : 200;
            }
            int uid;
            try {
                // A null or non-numeric anchor uid falls back to 0 instead of aborting the
                // navigation.
                uid = Integer.parseInt(anchorUid);
            } catch (Exception e) {
                uid = 0;
            }
            ARouter.getInstance().build("/awesome/open/noble")
                    .withBoolean("OpenNobleActivity:noble_is_actjump", true)
                    .withInt("OpenNobleActivity:noble_select", select)
                    .withInt("OpenNobleActivity:noble_anchor_uid", uid)
                    .withString("OpenNobleActivity:noble_anchor_no", anchorNo)
                    .withString("OpenNobleActivity:noble_anchor_name", anchorName).navigation();
            Analytics.getInstance().trackEvent(landscape ? 4351 : 4341);
        } else if (TextUtils.equals(openNobleText.getText().toString().trim(), "升级贵族")) {
            Analytics.getInstance().trackEvent(landscape ? 4351 : 4341);
            openNobleH5(mode, anchorUid, anchorName, anchorNo);
        }
    }


    public String getAnchorUid() {
        return anchorUid;
    }

    public void setAnchorUid(String anchorUid) {
        this.anchorUid = anchorUid;
    }

    private void openNobleH5(int mode, String anchorUid, String anchorName, String anchorNo) {
        // The noble description URL gets the anchor details and the minimum weight for the mode:
        // "500" for mode 1 and "200" for anything else.
        ARouter.getInstance().build("/h5/common/webview").withString("title", "星河贵族").withString("web", UrlUtils.appendAnchorParams(StrategyUrls.ActivityUrls.NOBLE_DESC_URL, anchorUid, anchorName, anchorNo, mode == 1 ? "500" : "200")).withBoolean("noble_h5_right_btn", true).withInt("status_bar_color_type", 1).navigation();
    }

    public void setShowPopCreate(boolean showPopCreate) {
        // Only affects later refresh calls, so set it before refresh if the popup should appear on
        // the first refresh.
        this.showPopCreate = showPopCreate;
    }
}
