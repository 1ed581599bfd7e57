/*
 * Renders a skill-order notification in chat as a headless, full-width card with the order title
 * and body, plus at most one action. bindContentView first checks ext.show_link. When its value is
 * "1" and compareVersion accepts the running app against its version and label, it shows a
 * view-order link and returns early. Otherwise the top-level show_link string picks the action:
 * "1" views the order, "2" opens the sender's user page, "3" opens the balance screen, and
 * anything else shows no action. Both paths end by applying the full-width, wrap-content layout
 * params that inflateContentView builds once.
 */
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import com.netease.nim.uikit.app.CustomAttachment;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.module.nim.R;
import com.dravavik.live.mintv.model.SkillOrderMessage;

public class MsgViewHolderSkillOrder extends MsgViewHolderBase {

    private View rootView;
    private LinearLayout order_rl;
    private TextView tv_order_type;
    private Button btn_onemoreorder;
    private TextView tv_order_detail;
    private LinearLayout ll_order_details;
    private TextView tv_order_details;
    private View msgItemBodyView;
    /**
     * Built once in inflateContentView and reused on every bind for both the body and the root
     * view.
     */
    private FrameLayout.LayoutParams lps;
    /**
     * Same shape for the content container, which takes LinearLayout params.
     */
    private LinearLayout.LayoutParams containerParams;


    public MsgViewHolderSkillOrder() {
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_skill_order;
    }

    @Override
    protected void inflateContentView() {
        rootView = findView(R.id.ll_rootView);
        order_rl = (LinearLayout) findViewById(R.id.order_rl);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        btn_onemoreorder = (Button) findViewById(R.id.btn_onemoreorder);
        tv_order_detail = (TextView) findViewById(R.id.tv_order_detail);
        ll_order_details = (LinearLayout) findViewById(R.id.ll_order_details);
        tv_order_details = (TextView) findViewById(R.id.tv_order_details);
        msgItemBodyView = findViewById(R.id.message_item_body);

        lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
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
        // Without a skill-order payload nothing is filled, but the layout params below are still
        // applied.
        if (attachment != null && attachment.getSkillOrderMessage() != null) {
            final SkillOrderMessage skillOrderMessage = attachment.getSkillOrderMessage();
            tv_order_type.setText(skillOrderMessage.title);
            tv_order_detail.setText(skillOrderMessage.body);
            //判断版本号
            SkillOrderMessage.ExtBean ext = skillOrderMessage.ext;

            if (ext != null) {
                SkillOrderMessage.ShowLink showLink = ext.show_link;
                if (showLink != null) {
                    String value = showLink.value;
                    if (value != null) {
                        // Only the value "1" enables the version-gated link; any other value falls
                        // through to the plain show_link switch.
                        if ("1".equals(value)) {
                            SkillOrderMessage.ShowLink showLink1 = skillOrderMessage.ext.show_link;
                            String label = showLink1.label;
                            if (label != null) {
                                String version = showLink1.version;
                                if (version != null) {
                                    // version is the threshold and label the comparison operator;
                                    // for example, label ">=" with a version parsing to 120 passes
                                    // on app version code 125.
                                    if (compareVersion(version, label)) {
                                        btn_onemoreorder.setVisibility(View.GONE);
                                        ll_order_details.setVisibility(View.VISIBLE);
                                        tv_order_details.setText("立即查看 ");
                                        ll_order_details.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                ARouter.getInstance().build("/friend/orderpay").withString("ORDER_ID", skillOrderMessage.order_id).navigation();
                                            }
                                        });
                                        //重新测量布局
                                        msgItemBodyView.setLayoutParams(lps);
                                        contentContainer.setLayoutParams(containerParams);
                                        rootView.setLayoutParams(lps);
                                        // Returning here skips the plain show_link switch, so none
                                        // of its branches can override the link set above.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Each branch sets the visibility of both the button and the link, so a reused holder
            // keeps nothing from its previous message.
            if (skillOrderMessage.show_link.equals("1")) {
                btn_onemoreorder.setVisibility(View.GONE);
                ll_order_details.setVisibility(View.VISIBLE);
                tv_order_details.setText("立即查看 ");
                ll_order_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ARouter.getInstance().build("/friend/orderpay").withString("ORDER_ID", skillOrderMessage.order_id).navigation();
                    }
                });
            } else if (skillOrderMessage.show_link.equals("2")) {
                btn_onemoreorder.setVisibility(View.VISIBLE);
                ll_order_details.setVisibility(View.GONE);
                btn_onemoreorder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/userpage/user/page")
                                .withInt("UserPageActivity:uid", Integer.parseInt(skillOrderMessage.from)).navigation();
                    }
                });
            } else if (skillOrderMessage.show_link.equals("3")) {
                btn_onemoreorder.setVisibility(View.GONE);
                ll_order_details.setVisibility(View.VISIBLE);
                tv_order_details.setText("查看余额 ");
                ll_order_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RoutePaths.navigate("/friend/myskill");
                    }
                });
            } else {//其他情况
                // Any other value hides both actions, leaving only the title and body.
                btn_onemoreorder.setVisibility(View.GONE);
                ll_order_details.setVisibility(View.GONE);
            }


        }

        //重新测量布局
        msgItemBodyView.setLayoutParams(lps);
        // Re-applied on every bind, and also on the early-return path above, to keep the card at
        // full width and content height.
        contentContainer.setLayoutParams(containerParams);
        rootView.setLayoutParams(lps);
    }

    @Override
    protected void onItemClick() {

    }

    /**
     * 比较版本号
     */
    public boolean compareVersion(String oldV, String newV) {

        // oldV is the threshold, parsed with AppUtil.parseVersion, and newV is scanned for the
        // operator. The strict forms are tested first and must lack "=", so "<=" and ">=" reach
        // their own branches. The method returns true only when the app's version code satisfies
        // the operator against the threshold; for example, "<" with threshold 120 is true for 119
        // and false for 120. A label with no < or > returns false.
        if (newV.contains(">") && !newV.contains("=")) {
            if (AppUtil.getVersionCode() <= AppUtil.parseVersion(oldV)) {
                return false;
            }
        } else if (newV.contains("<") && !newV.contains("=")) {
            if (AppUtil.getVersionCode() >= AppUtil.parseVersion(oldV)) {
                return false;
            }
        } else if (newV.contains("<=")) {
            if (AppUtil.getVersionCode() > AppUtil.parseVersion(oldV)) {
                return false;
            }
        } else if (newV.contains(">=")) {
            if (AppUtil.getVersionCode() < AppUtil.parseVersion(oldV)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

}
