/*
 * Renders a gift-with-friend-request message as a headless, full-width card showing the gift name
 * and count, star points and icon. What else appears depends on the viewer. The sender (fromId)
 * gets a status line, while the recipient (toId) gets refuse and accept buttons while the gift is
 * pending and a status line afterwards. The buttons post a StarGiftMsgClickEvent on the default
 * EventBus. Every bind ends by reapplying the shared full-width layout params.
 */
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.app.CustomAttachment;
import com.netease.nim.uikit.app.StarGiftMessage;
import com.netease.nim.uikit.event.StarGiftMsgClickEvent;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.image.ImageOptions;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.module.nim.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import account.UserInfoCache;

public class MsgViewHolderStarGift extends MsgViewHolderBase {

    private TextView giftCountView;//赠送礼物数量
    private TextView giftStarView;//赠送礼物星动
    private ImageView giftIconView;//赠送礼物图标
    private View operBlockView;//拒绝接受容器
    private TextView refuseView;//拒绝
    private TextView receiveView;//接受
    private TextView gfitStatusView;//礼物状态
    private TextView msgSysNoticeView;//礼物系统提示

    private View rootView;//根布局
    /**
     * Built once in inflateContentView and reused for the body and root views on each bind.
     */
    private FrameLayout.LayoutParams lps;
    private LinearLayout.LayoutParams containerParams;
    private View msgItemBodyView;

    public MsgViewHolderStarGift() {
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_star_gift_layout;
    }

    @Override
    protected void inflateContentView() {
        rootView = findView(R.id.ll_rootView);
        giftCountView = (TextView) findViewById(R.id.tv_gift_count);
        giftStarView = (TextView) findViewById(R.id.tv_star_count);
        giftIconView = (ImageView) findViewById(R.id.iv_gift_icon);
        operBlockView = findViewById(R.id.ll_operation_block);
        refuseView = (TextView) findViewById(R.id.tv_refuse);
        receiveView = (TextView) findViewById(R.id.tv_receive);
        gfitStatusView = (TextView) findViewById(R.id.tv_status_notice);
        msgItemBodyView = findViewById(R.id.message_item_body);
        msgSysNoticeView = findView(R.id.tv_sys_msg_notice);
        lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The lambdas read the message field when tapped, so a reused holder posts the message it
        // was bound to last; false means refuse and true means accept.
        refuseView.setOnClickListener(view -> org.greenrobot.eventbus.EventBus.getDefault().post(new StarGiftMsgClickEvent(message, false)));
        receiveView.setOnClickListener(view -> org.greenrobot.eventbus.EventBus.getDefault().post(new StarGiftMsgClickEvent(message, true)));
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected void bindContentView() {
        contentContainer.setBackgroundColor(Color.TRANSPARENT);//设置透明
        if (message == null && message.getAttachment() == null && !(message.getAttachment() instanceof CustomAttachment)) {
            return;
        }
        final CustomAttachment attachment = (CustomAttachment) message.getAttachment();
        if (attachment != null && attachment.getStarGiftMessage() != null) {
            StarGiftMessage starGiftMessage = attachment.getStarGiftMessage();
            // For example, giftName "玫瑰" with num 3 gives "玫瑰x3", and an empty name gives "x3".
            giftCountView.setText((StringUtils.isEmpty(starGiftMessage.giftName) ? "" : starGiftMessage.giftName) + "x" + starGiftMessage.num);
            // A starCount of 10 shows "+10星动"; %d needs an integer-typed count.
            giftStarView.setText(String.format("+%d星动", starGiftMessage.starCount));
            ImageOptions options = new ImageOptions();
            options.setSampleSize(DensityUtil.dp2px(5));
            ImageLoader.load(starGiftMessage.giftUrl, giftIconView, options);

            // Compared with the logged-in uid from UserInfoCache; a user who is neither sender nor
            // recipient gets no update to the status, buttons or notice.
            if (UserInfoCache.getUid() == starGiftMessage.fromId) {
                // Status 1 is waiting for an answer, 2 accepted, 3 refused and 4 no answer within
                // 24 hours; any other value leaves both views as they were.
                if (starGiftMessage.status == 1) {
                    gfitStatusView.setText("等待对方回应，24小时内没回应，礼物将全额退回");
                    operBlockView.setVisibility(View.GONE);
                    gfitStatusView.setVisibility(View.VISIBLE);
                } else if (starGiftMessage.status == 2) {
                    gfitStatusView.setText("对方接受和您成为好友，并收下礼物");
                    operBlockView.setVisibility(View.GONE);
                    gfitStatusView.setVisibility(View.VISIBLE);
                } else if (starGiftMessage.status == 3) {
                    gfitStatusView.setText("对方拒绝和您成为好友，礼物已全额退回");
                    operBlockView.setVisibility(View.GONE);
                    gfitStatusView.setVisibility(View.VISIBLE);
                } else if (starGiftMessage.status == 4) {
                    gfitStatusView.setText("对方24小时内没回应，礼物已全额退回");
                    operBlockView.setVisibility(View.GONE);
                    gfitStatusView.setVisibility(View.VISIBLE);
                }
                // The sender's notice describes what the other side's choice will do.
                msgSysNoticeView.setText("对方接受，将获得礼物并和对方成好友；拒绝，礼物将会退回");
            } else if (UserInfoCache.getUid() == starGiftMessage.toId) {
                // Only the recipient of a pending gift sees the refuse and accept buttons.
                if (starGiftMessage.status == 1) {
                    operBlockView.setVisibility(View.VISIBLE);
                    gfitStatusView.setVisibility(View.GONE);
                } else if (starGiftMessage.status == 2) {
                    gfitStatusView.setText("您已和对方成为好友，并获得礼物");
                    operBlockView.setVisibility(View.GONE);
                    gfitStatusView.setVisibility(View.VISIBLE);
                } else if (starGiftMessage.status == 3) {
                    gfitStatusView.setText("您拒绝和对方成为好友，礼物已全额退回");
                    operBlockView.setVisibility(View.GONE);
                    gfitStatusView.setVisibility(View.VISIBLE);
                } else if (starGiftMessage.status == 4) {
                    gfitStatusView.setText("您24小时内没回应，礼物已全额退回");
                    operBlockView.setVisibility(View.GONE);
                    gfitStatusView.setVisibility(View.VISIBLE);
                }
                msgSysNoticeView.setText("接受，将获得礼物并和对方成好友；拒绝，礼物将会退回");
            }
        } else {
            // Without a gift payload both the buttons and the status line are hidden.
            operBlockView.setVisibility(View.GONE);
            gfitStatusView.setVisibility(View.GONE);
        }
        //重新测量布局
        msgItemBodyView.setLayoutParams(lps);
        // Applied on every bind, even without a payload, to keep the card at full width and
        // content height.
        contentContainer.setLayoutParams(containerParams);
        rootView.setLayoutParams(lps);
    }

    @Override
    protected void onItemClick() {

    }
}
