/*
 * Shows a noble-privilege guide dialog whose title, detail text, image, button colour and button
 * label are set by bind, and whose action button opens a noble purchase, upgrade or info page.
 * bind stores type, price and amount in fields, then onClick reads them to pick a default noble
 * level and route parameters. The route is chosen by the button's current text, so labels written
 * in bind and the strings compared in onClick must stay identical. bind should run before the
 * dialog is shown: otherwise type is 0, no default level is set and the layout's own button text
 * decides the route.
 */
package com.cydezo.biz.sendpanel.noble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.live.R;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.location.LevelFormatter;
import com.cydezo.biz.strategy.serviceutil.AppServiceHelper;
import com.cydezo.biz.strategy.route.RoutePaths;

import com.alibaba.android.arouter.launcher.ARouter;
import tv.fennevel.analytics.Analytics;
import account.UserInfoCache;

/**
 * 贵族权限引导弹窗
 */
public class DialogTypeResolver extends Dialog implements View.OnClickListener {

    private static final String TAG = DialogTypeResolver.class.getSimpleName();
    private ImageView closeButton;
    private ImageView contentImage;
    private TextView actionButton;
    private TextView titleView;
    private TextView detailView;
    /**
     * Amount from the last bind call, forwarded unchanged as the selected noble on the renewal
     * route.
     */
    private int selectedAmount;

    public static final int TYPE_TRUMPET = 1; // 全站喇叭
    public static final int TYPE_BARRAGE = 2; // 贵族弹幕
    public static final int TYPE_GIFT = 3;    // 贵族专属礼物
    public static final int TYPE_MYSTERY = 4; // 神秘人
    public static final int TYPE_MONTHLY = 5; // 开通/续费贵族获得喇叭

    /**
     * Type and price are written by bind and read back in onClick, so each bind call replaces what
     * a click will use.
     */
    private int type;
    private int price;
    private String roomId;
    private String anchorNo;
    private String anchorName;
    private Context context;

    public DialogTypeResolver(Context context, String roomId, String anchorName, String anchorNo) {
        super(context, R.style.transparent_bg_noble_dialog);
        this.roomId = roomId;
        this.anchorName = anchorName;
        this.anchorNo = anchorNo;

        // Animation is set on the dialog's window right after super, before the content view is
        // inflated.
        getWindow().setWindowAnimations(R.style.PopupAnimScale);
        this.context = context;
        initViews(context);
        // Touching outside dismisses the dialog the same way the close icon does.
        this.setCanceledOnTouchOutside(true);
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.biz_sendpanel_dialog_noble_guide, null);
        setContentView(view);

        closeButton = findViewById(R.id.iv_close);
        contentImage = findViewById(R.id.iv_content);
        actionButton = findViewById(R.id.btn_do);
        titleView = findViewById(R.id.noble_guide_title);
        detailView = findViewById(R.id.noble_guide_detail);

        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    /**
     * Shorthand with price 0, so a TYPE_GIFT bound this way formats level 0 and later passes "0"
     * as the default level.
     */
    public void bind(int type, int amount, int noble_state, String renew_txt) {
        this.bind(type, amount, noble_state, 0, renew_txt);
    }


    /**
     * @param type           权限
     * @param amount         当前贵族等级
     * @param noble_state    noble_state=0，了解特权，noble_state=1，续费，noble_state=2，开通
     * @param price          所需贵族等级
     * @param monthly_renew  monthly_renew=0表示开通，monthly_renew=1，表示续费
     */
    public void bind(int type, int amount, int noble_state, int price, String monthly_renew) {
        // These three fields are the only state onClick takes from bind; any type other than the
        // five constants matches no case, leaving the views unchanged.
        selectedAmount = amount;
        this.price = price;
        this.type = type;
        switch (type) {
            case TYPE_TRUMPET:
                titleView.setText("全站喇叭，任性告白！");
                detailView.setText("伯爵及以上贵族用户可赠送");
                actionButton.setText("续费贵族");
                // Both gradient stops share one colour, giving a solid fill; the eight radii are
                // x/y pairs for the four corners, making a pill shape.
                int[] colors = {Color.parseColor("#FFC75C"), Color.parseColor("#FFC75C")};
                GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                float r = 50;
                bgDrawable.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
                actionButton.setBackground(bgDrawable);
                contentImage.setImageResource(R.drawable.biz_sendpanel_img_popover_trumpet_1);
                reportRoomPopup();
                // Example: amount 150 with noble_state 2 gives 开通贵族, with any other state 升级贵族;
                // amount 0 always gives 开通贵族.
                if (amount == 0) {
                    actionButton.setText("开通贵族");
                } else if (amount < 200) {
                    if (noble_state == 2) {
                        actionButton.setText("开通贵族");
                    } else {
                        actionButton.setText("升级贵族");
                    }
                } else {
                    // 贵族续费
                    if (noble_state == 1) {
                        actionButton.setText("续费贵族");
                    } else if (noble_state == 2) {
                        actionButton.setText("开通贵族");
                    }
                    // Checked after noble_state, so monthly_renew "0" or "1" overrides it; amount
                    // 250, noble_state 1, monthly_renew "0" ends as 开通贵族.
                    if ("0".equals(monthly_renew)) {
                        actionButton.setText("开通贵族");
                    } else if ("1".equals(monthly_renew)) {
                        actionButton.setText("续费贵族");
                    }
                }

                break;
            case TYPE_BARRAGE:
                titleView.setText("贵族弹幕，与众不同");
                detailView.setText("贵族弹幕-侯爵及以上贵族专属特权");
                actionButton.setText("开通贵族");
                colors = new int[]{Color.parseColor("#B088FF"), Color.parseColor("#B088FF")};
                bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                bgDrawable.setCornerRadii(new float[]{50, 50, 50, 50, 50, 50, 50, 50});
                actionButton.setBackground(bgDrawable);
                contentImage.setImageResource(R.drawable.biz_sendpanel_img_popover_trumpet_2);
                reportNoblePopup();
                // Same ladder as the trumpet case but with threshold 300 and without the
                // noble_state check below it.
                if (amount == 0) {
                    actionButton.setText("开通贵族");
                } else if (amount < 300) {
                    actionButton.setText("升级贵族");
                } else {
                    // 贵族续费
                    if (noble_state == 1) {
                        actionButton.setText("续费贵族");
                    } else if (noble_state == 2) {
                        actionButton.setText("开通贵族");
                    }
                    if ("0".equals(monthly_renew)) {
                        actionButton.setText("开通贵族");
                    } else if ("1".equals(monthly_renew)) {
                        actionButton.setText("续费贵族");
                    }
                }
                break;
            case TYPE_GIFT:
                titleView.setText("贵族专属礼物");
                // Required level comes from price, not amount; the button only tells zero amount
                // (open) from anything else (upgrade).
                detailView.setText(LevelFormatter.format(this.price) + "贵族用户可赠送");
                if (amount == 0) {
                    actionButton.setText("开通贵族");
                } else {
                    actionButton.setText("升级贵族");
                }
                colors = new int[]{Color.parseColor("#FF8278"), Color.parseColor("#FF8278")};
                bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                bgDrawable.setCornerRadii(new float[]{50, 50, 50, 50, 50, 50, 50, 50});
                actionButton.setBackground(bgDrawable);
                // No analytics report is sent for this type, unlike trumpet, barrage and monthly.
                contentImage.setImageResource(R.drawable.biz_sendpanel_img_popover_trumpet_3);
                break;
            case TYPE_MYSTERY:
                titleView.setText("我是神秘人，猜猜我是谁？");
                detailView.setText("贡献榜隐身-大帝贵族专属特权");
                actionButton.setText("开通贵族");
                colors = new int[]{Color.parseColor("#62C2FF"), Color.parseColor("#62C2FF")};
                bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                bgDrawable.setCornerRadii(new float[]{50, 50, 50, 50, 50, 50, 50, 50});
                actionButton.setBackground(bgDrawable);
                contentImage.setImageResource(R.drawable.biz_sendpanel_img_popover_trumpet_4);
                // At or below 500 noble_state and monthly_renew are ignored and login state alone
                // picks the label; the following amount > 500 test is always true when reached.
                if (amount <= 500) {

                    if (!UserInfoCache.isLoggedIn()) {
                        actionButton.setText("开通贵族");
                    } else {
                        actionButton.setText("升级贵族");
                    }
                } else if (amount > 500) {
                    // 贵族续费
                    if (noble_state == 1) {
                        actionButton.setText("续费贵族");
                    } else if (noble_state == 2) {
                        actionButton.setText("开通贵族");
                    } else {
                        // 了解特权 is set only here, so it can appear only for TYPE_MYSTERY with
                        // amount above 500, noble_state 0 and monthly_renew neither "0" nor "1".
                        if (noble_state == 0) {
                            actionButton.setText("了解特权");
                        }
                    }
                    if ("0".equals(monthly_renew)) {
                        actionButton.setText("开通贵族");
                    } else if ("1".equals(monthly_renew)) {
                        actionButton.setText("续费贵族");
                    }
                }
                break;
            case TYPE_MONTHLY:
                {
                    // Title is never set for this type; if monthly_renew is neither "0" nor "1"
                    // the detail text and label keep whatever an earlier bind or the layout left.
                    if ("0".equals(monthly_renew)) {
                        detailView.setText("开通贵族 可立即获得喇叭");
                        actionButton.setText("开通贵族");
                    }
                    else if ("1".equals(monthly_renew)) {
                        detailView.setText("续费贵族 可立即获得下月喇叭");
                        actionButton.setText("续费贵族");
                    }
                    colors = new int[] { Color.parseColor("#FFC75C"), Color.parseColor("#FFC75C") };
                    bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                    bgDrawable.setCornerRadii(new float[] { 50, 50, 50, 50, 50, 50, 50, 50 });
                    actionButton.setBackground(bgDrawable);
                    contentImage.setImageResource(R.drawable.biz_sendpanel_img_popover_trumpet_1);
                    reportRoomPopup();
                }
                break;
        }
    }

    private void reportRoomPopup() {
        // The callback fills the event model's url with the current roomId and returns it; an
        // empty roomId yields a url ending in "room/?".
        Analytics.getInstance().trackEvent(3930, model -> {
            model.url = "Android::fennevel.mintv/room/" + roomId + "?mdCarrierType=window&mdCarrierName=喇叭权限弹窗";
            return model;
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The dialog is dismissed first, then navigation starts from its context.
        if (i == R.id.btn_do) {
            dismiss();
            if (TextUtils.isEmpty(roomId)) {
                // An empty room id is replaced by the channel name and stored in the field, so
                // later popup reports also use it.
                roomId = AppServiceHelper.getChannelName(getContext());
            }
            // 按弹窗类型确定默认贵族等级
            String defaultLevel = null;
            // TYPE_MONTHLY and unknown types leave defaultLevel null when it is passed to the URL
            // builder.
            if (type == TYPE_TRUMPET) {
                defaultLevel = "200";
            } else if (type == TYPE_BARRAGE) {
                defaultLevel = "300";
            } else if (type == TYPE_GIFT) {
                defaultLevel = this.price + "";
            } else if (type == TYPE_MYSTERY) {
                defaultLevel = "600";
            }
            // Barrage clicks report 3933; every other type, monthly included, reports 3931.
            Analytics.getInstance().trackEvent(type == TYPE_BARRAGE ? 3933 : 3931);
            // Trimmed button text is the routing key, so a label set in bind that matches none of
            // these four strings makes the click only dismiss.
            String btnText = actionButton.getText().toString().trim();
            if (TextUtils.equals(btnText, "开通贵族")) {
                // Opening and upgrading both load the same noble description page with anchor and
                // default level; opening also asks for the right-hand button.
                ARouter.getInstance().build("/h5/common/webview").withString("title", "兔几贵族")
                        .withString("web", UrlUtils.appendAnchorParams(StrategyUrls.ActivityUrls.NOBLE_DESC_URL, roomId, anchorName, anchorNo, defaultLevel))
                .withBoolean("noble_h5_right_btn", true).withBoolean("shareable", false)
                        .withInt("status_bar_color_type", 1).navigation();
            } else if (TextUtils.equals(btnText, "续费贵族")) {
                int uid = 0;
                try {
                    // A non-numeric or empty room id throws and leaves uid at 0.
                    uid = Integer.parseInt(roomId);
                } catch (Exception e) {
                }
                int fromMineInfo = 1000;
                // 1001 only when uid is non-zero and both anchor number and name are non-empty;
                // otherwise 1000 is sent.
                if (uid != 0 && !TextUtils.isEmpty(anchorNo) && !TextUtils.isEmpty(anchorName))
                    fromMineInfo = 1001;
                ARouter.getInstance().build("/awesome/open/noble")
                        .withBoolean("OpenNobleActivity:noble_is_actjump", true)
                        .withInt("OpenNobleActivity:noble_select", selectedAmount)
                        .withInt("OpenNobleActivity:noble_anchor_uid", uid)
                        .withString("OpenNobleActivity:noble_anchor_no", anchorNo)
                        .withString("OpenNobleActivity:noble_anchor_name", anchorName)
                        .withInt("OpenNobleActivity:noble_from_mine_info", fromMineInfo)
                        .navigation();

            } else if (TextUtils.equals(btnText, "升级贵族")) {
                ARouter.getInstance().build("/h5/common/webview")
                        .withString("title", "兔几贵族")
                        .withString("web", UrlUtils.appendAnchorParams(StrategyUrls.ActivityUrls.NOBLE_DESC_URL, roomId, anchorName, anchorNo, defaultLevel))
                        .withInt("status_bar_color_type", 1)
                        .withBoolean("shareable", false)
                        .navigation();

            } else if (TextUtils.equals(btnText, "了解特权")) {
                // Privilege info goes to a fixed route with no room, anchor or level attached.
                RoutePaths.navigate("/awesome/my/noble");
            }
        } else if (i == R.id.iv_close) {
            // Closing sends no analytics and starts no navigation.
            dismiss();
        }
    }

    private void reportNoblePopup() {
        // Same pattern as the room popup report, with its own event id and carrier name, sent only
        // when bind handles TYPE_BARRAGE.
        Analytics.getInstance().trackEvent(3932, model -> {
            model.url = "Android::fennevel.mintv/room/" + roomId + "?mdCarrierType=window&mdCarrierName=贵族弹幕权限弹窗";
            return model;
        });
    }
}
