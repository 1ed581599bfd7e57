/*
 * Shows the signed-in user's noble status in a list header, with the rights for that noble weight
 * as list rows. initViews builds the adapter and then the header. Each onResume reads the cached
 * user, refreshes the header through updateNobleInfo and asks the presenter for the rights of the
 * current weight, which this activity, as a NobleFunView, shows through showNobleFunList.
 * nobleWeight and renewalFlag are set in updateNobleInfo and read later by the click handlers, so
 * the pages they open follow the last noble shown.
 */
package com.cydezo.module.awesome.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.UserInfoCache;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.biz.strategy.noble.NobleLevelUtils;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.module.awesome.R;
import com.cydezo.module.awesome.adapter.MyNobleAdapter;
import com.cydezo.module.awesome.presenter.NobleFunPresenter;
import com.cydezo.module.awesome.model.NobleFunBean;
import com.cydezo.module.awesome.util.DateFormatUtils;
import com.cydezo.module.awesome.view.NobleFunView;
import com.dravavik.live.mintv.model.Noble;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.User;

@Route(path = "/awesome/my/noble")
public class MyNobleActivity extends BaseCommActivity<NobleFunPresenter> implements NobleFunView {

    private MyNobleAdapter adapter;
    private RecyclerView recyclerView;
    private TextView nobleNameText;
    private TextView userNameText;
    private ImageView anchorAvatar;
    private TextView endLabelText;
    private TextView endTimeText;
    private Button renewButton;
    private ImageView nobleTypeIcon;
    private RelativeLayout promoteLayout;
    private ImageView nobleIcon;
    private TextView effectiveText;

    private View bottomView;

    /**
     * Kept from the last non-null noble seen in updateNobleInfo. It stays 0 until one is seen, and
     * it is used both as the preselected weight on the open-noble page and as the rights query.
     */
    private int nobleWeight;
    /**
     * Holds the noble's renewal value: "1" picks the renew button image, and any other value, null
     * included, picks the open button image.
     */
    private String renewalFlag;

    /**
     * The header is attached to the adapter, so this must run after the adapter exists. The header
     * view fields stay null until it has run, and updateNobleInfo writes into them.
     */
    private void addHeaderView(RecyclerView recyclerView) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.module_awesome_layout_mynoble_header, recyclerView, false);
        nobleTypeIcon = inflate.findViewById(R.id.iv_noble_type);
        nobleNameText = inflate.findViewById(R.id.tv_noble_name);
        anchorAvatar = inflate.findViewById(R.id.iv_noble_anchor_avter);
        userNameText = inflate.findViewById(R.id.tv_user_name);
        endLabelText = inflate.findViewById(R.id.tv_noble_end);
        endTimeText = inflate.findViewById(R.id.tv_noble_end_time);
        renewButton = inflate.findViewById(R.id.btn_renew_noble);
        effectiveText = inflate.findViewById(R.id.tv_noble_effective);

        // The renew button shares this activity's click listener and is told apart by its id in
        // onViewClick.
        renewButton.setOnClickListener(this);

        adapter.setHeaderView(inflate);
    }

    private void openFaqPage() {
        ARouter.getInstance()
                .build("/h5/common/webview")
                .withString("title", "贵族FAQ")
                .withString("web", UrlUtils.appendNobleParams(StrategyUrls.ActivityUrls.NOBLE_PRIVILEGE_URL))
                .withInt("status_bar_color_type", 1)
                .withBoolean("shareable", false)
                .navigation();
    }

    private void openNobleIntroPage() {
        // The current weight is converted to a level, and that int becomes a String by
        // concatenation with an empty literal before it is appended to the description URL.
        ARouter.getInstance()
                .build("/h5/common/webview")
                .withString("title", "星河贵族")
                .withString("web", UrlUtils.appendAnchorParams(StrategyUrls.ActivityUrls.NOBLE_DESC_URL, null, null, null, "" + NobleLevelUtils.getLevel(nobleWeight)))
                .withInt("status_bar_color_type", 1)
                .withBoolean("shareable", false)
                .navigation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_awesome_activity_my_noble;
    }

    @Override
    public void showNobleFunList(List<NobleFunBean.ListBean> listBeans) {
        // A null or empty list leaves the rows already shown. A non-empty list replaces the rows
        // instead of appending to them.
        if (listBeans != null && listBeans.size() > 0) {
            adapter.clearData();
            adapter.addData(listBeans);
        }
    }

    @Override
    protected void initViews() {
        // Top bar setup is skipped when the base class provides no bar; onViewClick opens the FAQ
        // page for the id txt_btn_right.
        if (getTopBar() != null) {
            getTopBar().setLeftImg(R.drawable.module_awesome_btn_nav_back);
            getTopBar().setRightText("贵族FAQ");
            getTopBar().setRightTextColor(R.color.noble_text_color);
            // The bar color matches the status bar color set in setLightStatusBarForDevice, so the
            // two read as one band.
            getTopBar().setBackgroundColor(Color.parseColor("#171C3A"));
            getTopBar().applyTheme();
            getTopBar().setRightClickListener(this);
        }

        recyclerView = findViewById(R.id.recyclerview);
        promoteLayout = findViewById(R.id.promote_noble_level);
        nobleIcon = findViewById(R.id.iv_icon);
        bottomView = findViewById(R.id.view_bottom);


        recyclerView.setHasFixedSize(true);
        // The adapter starts empty and must be created before addHeaderView, which attaches the
        // header to it.
        adapter = new MyNobleAdapter(this, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        promoteLayout.setOnClickListener(this);

        addHeaderView(recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final User user = UserInfoCache.getCurrentUser();
        // updateNobleInfo runs first so the weight check below sees the cached noble's weight, or
        // the previous weight when that noble is null.
        updateNobleInfo(user.noble, user.getPortrait(), user.nickname);
        // At weight 600 the upgrade entry and the bottom view are hidden. Any other weight shows
        // them, including 0 when no noble has been seen.
        if (this.nobleWeight == 600) {
            bottomView.setVisibility(View.GONE);
            promoteLayout.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            promoteLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setLightStatusBarForDevice() {
        StatusBarUtil.setColor(this, Color.parseColor("#171C3A"));
        StatusBarUtil.setDarkMode(this);
    }

    /**
     * A null noble keeps the previous nobleWeight and renewalFlag and leaves the noble views
     * unchanged. Avatar, nickname and the rights request still run, using the weight kept from
     * before.
     */
    private void updateNobleInfo(Noble noble, String portrait, String nickname) {
        if (noble != null) {
            this.nobleWeight = noble.weight;
            this.renewalFlag = noble.renewal;
            nobleTypeIcon.setImageResource(NobleConfig.getNobleTypeIcon(nobleWeight));
            nobleIcon.setImageResource(NobleConfig.getNobleIcon(nobleWeight));
            nobleNameText.setText("星河·" + NobleConfig.getNobleName(nobleWeight));
            if (UserInfoCache.hasActiveNobleWeight() && UserInfoCache.isNobleActive()) {
                // endTime is in seconds and is scaled to milliseconds with a long multiplier, so
                // large second values cannot overflow int arithmetic.
                endTimeText.setText(DateFormatUtils.format(noble.endTime * 1000L, DateFormatUtils.END_TIME_FORMAT));
                endLabelText.setText("贵族到期时间:");
                effectiveText.setBackgroundResource(R.drawable.noble_effective);
            } else if (UserInfoCache.getNobleWeight() > 0 && UserInfoCache.isNoblePending()) {
                // renewal protection ends 15 days after expiry
                endTimeText.setText(DateFormatUtils.format(noble.endTime * 1000L + 15 * 24 * 3600 * 1000L, DateFormatUtils.END_TIME_FORMAT));
                // Worked number: the offset is 15 × 24 × 3600 = 1,296,000 seconds, and times 1000L
                // that adds 1,296,000,000 ms to the expiry. When neither cache state holds, the
                // end label, time and badge keep what they showed before.
                endLabelText.setText("续费保护截止:");
                effectiveText.setBackgroundResource(R.drawable.noble_renew_protect);
            }
            if ("1".equals(noble.renewal)) {
                renewButton.setBackgroundResource(R.drawable.module_awesome_btn_renew_noble);
            } else {
                renewButton.setBackgroundResource(R.drawable.module_awesome_btn_open_noble);
            }
        }
        ImageLoader.loadWithPlaceholder(portrait, R.drawable.img_default_avatar, anchorAvatar);
        userNameText.setText(nickname);
        // This runs on every call, so each onResume requests the rights rows again.
        presenter.loadNobleFuns(nobleWeight);
    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();

        if (id == R.id.txt_btn_right) {
            openFaqPage();
        } else if (id == R.id.promote_noble_level) {
            openNobleIntroPage();
        } else if (id == R.id.btn_renew_noble) {
            // For both flag values this opens the open-noble page with the current weight
            // preselected and 1000 as the source value. The flag also decides which image the
            // button shows in updateNobleInfo.
            if ("1".equals(renewalFlag)) {
                ARouter.getInstance().build("/awesome/open/noble")
                        .withBoolean("OpenNobleActivity:noble_is_actjump", true)
                        .withInt("OpenNobleActivity:noble_select", nobleWeight)
                        .withInt("OpenNobleActivity:noble_from_mine_info", 1000)
                        .navigation();
            } else {
                ARouter.getInstance().build("/awesome/open/noble")
                        .withBoolean("OpenNobleActivity:noble_is_actjump", true)
                        .withInt("OpenNobleActivity:noble_select", nobleWeight)
                        .withInt("OpenNobleActivity:noble_from_mine_info", 1000)
                        .navigation();
            }
        }
    }
}
