/*
 * Shows a user's profile page: the header, a strip of background images, a voice clip, and tabs
 * for skills, dynamic posts and profile info. onCreate injects the launch extras and calls
 * initFromIntent, which binds any user JSON carried in the intent and wires the click handlers. It
 * then builds the background strip. Every onResume calls loadUserInfo, which fetches the profile,
 * renders it through bindUser and then queries skills. That query decides the tab set that
 * setupPages builds. The fields user, userId, isBlocked, userBackgrounds and the fragments list
 * are shared by the network callbacks, the click handlers and the follow, block, report and share
 * menus.
 */
package com.cydezo.module.userpage.activity;

import com.cydezo.module.setting.activity.BindableToolbarActivity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.dialog.BottomDialog;
import com.cydezo.biz.core.base.router.LifecycleHandler;
import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.ClickableMovement;
import com.cydezo.biz.spannable.span.LevelBadgeSpan;
import com.cydezo.biz.spannable.span.LevelBadgeSpan2;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.biz.strategy.route.LiveRouteUtils;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.biz.strategy.share.ShareStatistics;
import com.cydezo.biz.strategy.share.StrategyManager;
import com.cydezo.biz.strategy.upload.AvatarUploader;
import com.cydezo.lib.image.GlideHelper;
import com.cydezo.lib.image.RoundedCornerTransform;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.ClipboardUtils;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.JsonUtils;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;
import com.cydezo.module.userpage.adapter.CommonRecyclerAdapter;
import com.cydezo.module.userpage.adapter.GridOffsetsItemDecoration;
import com.cydezo.module.userpage.adapter.IndexFragmentAdapter;
import com.cydezo.module.userpage.adapter.MyViewPagerHelper;
import com.cydezo.module.userpage.adapter.RecyclerViewHolder;
import com.cydezo.module.userpage.databinding.ModuleUserpageActivityUserpageBinding;
import com.cydezo.module.userpage.fragment.DynamicFragment;
import com.cydezo.module.userpage.fragment.InfomationFragment;
import com.cydezo.module.userpage.model.UploadWSTokenData;
import com.cydezo.module.userpage.model.UserBgResponse;
import com.cydezo.ushare.UShare;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.dravavik.live.friend.model.MySkillListData;
import com.dravavik.live.friend.ui.fragment.RecordAudioDialogFragment;
import com.dravavik.live.friend.ui.fragment.SkillListFragment;
import com.dravavik.live.friend.util.MediaHelper;
import com.dravavik.live.mintv.model.bean.IsBlockData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import la.shanggou.live.models.User;
import la.shanggou.live.models.UserBgResult;
import la.shanggou.live.models.UserConversion;
import la.shanggou.live.models.Users;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import account.UserInfoCache;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseViewModel;

/**
 * 用户主页
 */
@Route(path = "/userpage/user/page")
public class UserPageActivity extends BindableToolbarActivity<ModuleUserpageActivityUserpageBinding> implements View.OnClickListener {
    /**
     * Request code for the background editor. The editor is opened with the literal 100, which
     * equals this value. onActivityResult reloads the backgrounds only when this code comes back
     * paired with RESULT_EDIT_BG.
     */
    private static final int REQUEST_EDIT_BG = 100;
    private static final int RESULT_EDIT_BG = 200;

    /**
     * When this is the latest result code, setupPages creates fresh fragments instead of reusing
     * the list built earlier.
     */
    public static final int RESULT_PUBLIC = 201;

    /**
     * These keys must match the literal strings in the generated ARouter injector. Renaming one
     * side only would stop that extra from being injected.
     */
    private static final String UID_EXTRA = "UserPageActivity:uid";
    private static final String INFO_EXTRA = "UserPageActivity:info";
    private static final String IS_SHOWING_EXTRA = "UserPageActivity:isShowing";

    /**
     * Uid of the profile being shown. initFromIntent overwrites it with the uid inside the user
     * JSON when JSON is supplied. Comparing it with UserInfoCache uids decides the own-page layout
     * versus the other-user layout.
     */
    @Autowired(name = UID_EXTRA)
    int userId;

    /**
     * JSON of a User, written by newIntent(Context, User). When present, the header is bound
     * before any network call returns.
     */
    @Autowired(name = INFO_EXTRA)
    String userInfo;

    /**
     * Injected, then read again in initFromIntent whenever the intent carries the extra.
     */
    @Autowired(name = IS_SHOWING_EXTRA)
    boolean isShowing;

    /**
     * Puts only the uid in the intent, so the header stays empty until onResume's loadUserInfo
     * returns.
     */
    public static Intent newIntent(Context context, int userId) {
        Intent intent = new Intent(context, UserPageActivity.class);
        intent.putExtra(UID_EXTRA, userId);
        return intent;
    }


    /**
     * Also puts the whole User in as JSON so initFromIntent can render it at once. user must be
     * non-null because its uid is read first.
     */
    public static Intent newIntent(Context context, User user) {
        Intent intent = newIntent(context, user.uid);
        intent.putExtra(INFO_EXTRA, JsonUtil.toJson(user));
        return intent;
    }

    /**
     * Set to true just before private chat opens. onPause sends a page "view" event while it is
     * true. The next onResume sends a page "leave" event once and clears it. A tap on publish also
     * clears it.
     */
    private boolean pendingLogEvent;
    private String nickname;
    private String userNo;
    /**
     * Built on the first share tap and reused for later taps.
     */
    private BottomDialog bottomDialog;
    // 是否被拉黑
    private boolean isBlocked;
    /**
     * Timer of the latest voice playback, kept so onDestroy can dispose it.
     */
    private Disposable voiceDisposable;
    /**
     * Null until intent JSON or loadUserInfo supplies it. Handlers that read it check for null
     * first.
     */
    public User user;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private SkillListFragment skillListFragment;
    private DynamicFragment dynamicFragment;
    private InfomationFragment infoFragment;
    private MyViewPagerHelper.TabAdapter tabAdapter;
    private IndexFragmentAdapter indexAdapter;
    /**
     * Thumbnails: every background except the first, which is used as the header image. On the own
     * page a trailing empty UserBgResult is added, which convert draws as the add tile.
     */
    private CommonRecyclerAdapter<UserBgResult> bgAdapter;
    final int vipIconRes = R.drawable.usercard_vip_icon;
    final int openVipIconRes = R.drawable.usercard_openvip_icon;
    /**
     * hasActivityResult and resultCode are recorded in onActivityResult. setupPages reads them to
     * decide whether to keep its existing fragments.
     */
    private boolean hasActivityResult = false;
    /**
     * Created in the first bindUser call that has a positive noType, then reused. Later binds keep
     * the badge built from the first number.
     */
    private LevelBadgeSpan2 noSpan;
    /**
     * Computed in bindUser and handed to P2PMessageActivity.start when private chat opens.
     */
    private boolean isVip = false;
    private int resultCode;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The full sorted background list, header included. It is serialized to JSON for the viewer
     * and editor pages.
     */
    private ArrayList<UserBgResult> userBackgrounds = new ArrayList<>();
    /**
     * Built in initFromIntent from userId and used for link copying and web shares.
     */
    private String shareUrl = "";

    /**
     * Clip length reported by MediaHelper.getVoiceTime. It is restored to the label whenever
     * playback resets.
     */
    private int voiceSeconds = 0;

    /**
     * The selected tab. setupPages returns to it after rebuilding the pager.
     */
    private int currentPage = 0;
    /**
     * Only ever set to true, by the skill query in loadUserInfo. Once a non-empty skill list is
     * seen, it stays true for this activity instance.
     */
    private boolean hasSkill = false;

    /**
     * 沉浸式状态栏设置
     */
    private void changeStatus() {
        // API 19 to 22 use the helper's translucent status bar. Newer versions draw behind a
        // transparent bar with dark icons, since SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23,
        // which "> LOLLIPOP_MR1" guarantees. Below API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            StatusBarUtil.setLightMode(getWindow(), true);
            StatusBarUtil.setTranslucentStatus(this);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_STABLE and LAYOUT_FULLSCREEN let the header draw under the status bar.
            // LIGHT_STATUS_BAR switches the status icons to dark.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Builds the tab pages and binds them to the indicator. On a first build, or after a
     * RESULT_PUBLIC result, it creates new skill, dynamic and info fragments. After any other
     * activity result it reuses the current list and only recomputes isContainSkill. For example,
     * with mySkillsEnabled and hasSkill both true the list is [skills, dynamic, info]; otherwise
     * it is [dynamic, info].
     */
    private void setupPages(int dynamicCount) {
        boolean isContainSkill = false;
        // This branch is taken only after onActivityResult has run with some code other than
        // RESULT_PUBLIC. It relies on fragments and dynamicFragment left by an earlier build.
        if (hasActivityResult && resultCode != RESULT_PUBLIC) {
            isContainSkill = AppConfigManager.getInstance().mySkillsEnabled && hasSkill;
        } else {
            skillListFragment = SkillListFragment.newInstance(String.valueOf(userId));
            dynamicFragment = DynamicFragment.newInstance("动态", userId, dynamicCount);
            infoFragment = InfomationFragment.newInstance("资料", userId);

            // Clearing first keeps repeated calls from loadUserInfo, which runs on every resume,
            // from stacking duplicate pages.
            fragments.clear();
            isContainSkill = AppConfigManager.getInstance().mySkillsEnabled && hasSkill;
            if (isContainSkill) {
                fragments.add(skillListFragment);
            }
            fragments.add(dynamicFragment);
            fragments.add(infoFragment);
        }
        // isContainSkill tells the adapter whether a skills page leads the list. dynamicCount goes
        // to the adapter for the dynamic tab.
        indexAdapter = new IndexFragmentAdapter(getSupportFragmentManager(), fragments, dynamicCount, isContainSkill);
        viewPager.setAdapter(indexAdapter);
        tabAdapter = MyViewPagerHelper.bind(magicIndicator, viewPager, 0);
        dynamicFragment.setPosition(0);
        // Alpha is |(|position| - 1)|. The centred page at 0 gets 1. A page at ±0.5 gets 0.5. A
        // neighbour fully at ±1 gets 0, so pages fade as they slide out.
        viewPager.setPageTransformer(false, (view, position) -> view.setAlpha(Math.abs(Math.abs(position) - 1.0f)));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembers the tab so a later rebuild can restore it. It also refreshes the tab
                // styling with the dynamic fragment's current total.
                currentPage = position;
                String message = "----onPageSelected---------" + position;
                MyViewPagerHelper.TabAdapter adapter = (MyViewPagerHelper.TabAdapter) ((CommonNavigator) magicIndicator.getNavigator()).getAdapter();
                adapter.updateStyle(dynamicFragment.getTotalCount());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Returns to the remembered tab without animation. On a first build currentPage is 0.
        viewPager.setCurrentItem(currentPage, false);
        tabAdapter.updateStyle(dynamicFragment.getTotalCount());
    }

    /**
     * Copies user.no as plain text. Any exception is swallowed, including the NullPointerException
     * raised when user has not loaded yet, so an early tap does nothing.
     */
    private void copyUserNo() {
        try {
            ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText(null, user.no + ""));
            ToastUtil.show(this, "已复制：" + user.no);
        } catch (Exception ignore) {
        }
    }

    /**
     * Fetches the signed-in user's background list. It is called from onCreate on the own page and
     * after the editor returns. The list is sorted and copied whole into userBackgrounds. Then its
     * first item is removed to become the header, and the rest become thumbnails. Example: sorted
     * [A, B, C] gives header A and thumbnails [B, C] plus the add tile. Errors are only printed.
     */
    private void loadUserBackgrounds() {
        new ApiMigrater(this).addDisposable(ApiFactory.create(ApiServiceSY.class).getBackgroundList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GeneralResponse<UserBgResponse>>() {
                    @Override
                    public void accept(GeneralResponse<UserBgResponse> responseGeneralResponse) throws Exception {
                        List<UserBgResult> dataSet = new ArrayList<>();
                        // Cleared before any check, so a failed or empty response also empties the
                        // list the viewer opens.
                        userBackgrounds.clear();
                        if (responseGeneralResponse.code == 0
                            && responseGeneralResponse.getData() != null
                            && responseGeneralResponse.getData().getList() != null
                            && responseGeneralResponse.getData().getList().size() > 0) {
                            Collections.sort(responseGeneralResponse.getData().getList());
                            userBackgrounds.addAll(responseGeneralResponse.getData().getList());
                            // The removal comes after addAll, so userBackgrounds still holds the
                            // header entry while dataSet does not.
                            UserBgResult bg = responseGeneralResponse.getData().getList().remove(0);
                            dataSet.addAll(responseGeneralResponse.getData().getList());
                            if (bg != null) {
                                TujiImage.loadWithPlaceholder(
                                    bg.getCover() + "?op=imageMogr2&thumbnail=500x",
                                    R.drawable.user_page_default_bg,
                                    binding.ivUserBg
                                );
                            }
                        } else {
                            // Empty list, null data or a non-zero code falls back to the default
                            // header drawable.
                            binding.ivUserBg.setImageResource(R.drawable.user_page_default_bg);
                        }
                        // The empty item has no cover, so convert renders it as the add tile,
                        // which opens the editor.
                        if (UserInfoCache.getUid() == userId) {
                            dataSet.add(new UserBgResult());
                        }
                        bgAdapter.setData(dataSet);
                    }
                }, Throwable::printStackTrace));
    }

    /**
     * Sets isBlocked from the server's isBlock code: 1 and 3 give true, 0 and 2 give false, and
     * any other value leaves it unchanged. setFollow's messages show the codes: 1 means the target
     * is on the viewer's blacklist, 2 means the viewer is on the target's, and 3 means both. Null
     * data throws inside the try and is only printed.
     */
    private void checkBlockStatus() {
        new ApiMigrater(this).addDisposable(ApiFactory.create(ApiServiceSY.class).isblock(userId + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GeneralResponse<IsBlockData>>() {
                    @Override
                    public void accept(GeneralResponse<IsBlockData> responseGeneralResponse) throws Exception {
                        try {
                            switch (responseGeneralResponse.getData().isBlock) {
                                case 0:
                                    isBlocked = false;

                                    break;
                                case 1:
                                    isBlocked = true;

                                    break;
                                case 2:
                                    isBlocked = false;

                                    break;
                                case 3:
                                    isBlocked = true;

                                    break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, Throwable::printStackTrace));
    }

    /**
     * Wires a tap on the header image to the viewer at index 0 and builds the horizontal thumbnail
     * strip. The adapter must exist before loadUserBackgrounds or loadUserInfo deliver data,
     * because both callbacks call bgAdapter.setData.
     */
    private void setupBackgroundList() {
        binding.ivUserBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens nothing while the list is empty, for example before the own-page fetch
                // returns or for a user without backgrounds.
                if (userBackgrounds.size() > 0) {
                    ARouter.getInstance().build("/userpage/user/checkuserbg")
                        .withString("alluserbg", JsonUtils.toJson(userBackgrounds))
                        .withInt("bg_type", 0)
                        .withInt("bg_position", 0)
                        .withTransition(R.anim.module_userpage_popup_scale_small_to_big, 0)
                        .navigation(UserPageActivity.this);
                }
            }
        });
        // An item with a cover loads the image over the add-tile background, with rounded 10 dp
        // corners. An item with an empty cover is the add tile itself.
        bgAdapter = new CommonRecyclerAdapter<UserBgResult>(this, R.layout.module_userpage_item_user_small_bg) {
            @Override
            public void convert(RecyclerViewHolder holder, int position, UserBgResult item) {
                if (null == holder || null == item) return;
                ImageView smallBg = (ImageView) holder.getView(R.id.small_bg);
                if (!StringUtils.isEmpty(item.getCover())) {
                    smallBg.setBackgroundResource(R.drawable.module_userpage_add_small_bg);
                    GlideHelper.getRequestManager(UserPageActivity.this)
                        .load(item.getCover() + "?op=imageMogr2&thumbnail=500x")
                        .transform(new RoundedCornerTransform(UserPageActivity.this,
                            DimenUtil.dpToPx(10.0f),
                            DimenUtil.dpToPx(10.0f),
                            DimenUtil.dpToPx(10.0f),
                            DimenUtil.dpToPx(10.0f)
                        ))
                        .placeholder(R.drawable.img_default_avatar)
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(smallBg);

                } else {
                    // Clearing the background keeps the add icon from also showing behind itself
                    // as the background.
                    smallBg.setBackground(null);
                    smallBg.setImageResource(R.drawable.module_userpage_add_small_bg);

                }
            }
        };
        // A GridLayoutManager with one span laid out horizontally gives a single scrolling row.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvSmallBg.setLayoutManager(layoutManager);
        GridOffsetsItemDecoration gridOffsetsItemDecoration = new GridOffsetsItemDecoration(0, 0);
        gridOffsetsItemDecoration.setSpacing(DimenUtil.dpToPx(this, 10.0f));
        binding.rvSmallBg.addItemDecoration(gridOffsetsItemDecoration);
        binding.rvSmallBg.setAdapter(bgAdapter);
        bgAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // On the own page the last position is the add tile, so it opens the editor for a
                // result. On other users' pages the last item is a real thumbnail and falls
                // through to the viewer branch.
                if (position == bgAdapter.getItemCount() - 1
                    && userId == UserInfoCache.getUidOrZero()) {
                    //进入二级页面
                    ARouter.getInstance().build("/userpage/user/edituserbg").withString("allbgjson", JsonUtils.toJson(userBackgrounds)).navigation(UserPageActivity.this, 100);
                } else if (position == -1) {

                } else {
                    // Position p in the strip is userBackgrounds[p + 1], because the header entry
                    // was removed from the strip. Tapping position 0 therefore opens the viewer at
                    // index 1.
                    if (userBackgrounds.size() > 0) {
                        ARouter.getInstance().build("/userpage/user/checkuserbg")
                            .withString("alluserbg", JsonUtils.toJson(userBackgrounds))
                            .withInt("bg_type", 0)
                            .withInt("bg_position", position + 1)
                            .withTransition(R.anim.module_userpage_popup_scale_small_to_big, 0)
                            .navigation(UserPageActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Signed-out users go to login. Otherwise the VIP web page opens with user parameters appended
     * to the URL and sharing turned off.
     */
    private void openVipPage() {
        if (!UserInfoCache.isLoggedIn()) {
            RoutePaths.navigate("/login/phone/on");
        } else {
            ARouter.getInstance().build("/h5/common/webview")
                .withString("web", UrlUtils.appendUserParamsString(StrategyUrls.ActivityUrls.VIP_URL))
                .withBoolean("shareable", false).navigation();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_userpage_activity_userpage;
    }

    /**
     * 关注
     */
    public void setFollow(boolean focus) {
        // Both directions need a signed-in user. Following first re-checks block status and
        // proceeds only on code 0 for another user. Unfollowing calls the server straight away,
        // and any error from it is dropped with no feedback.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }
        if (focus) {
            // 埋点：关注action
            Analytics.getInstance().trackEvent(911);
            // The block status is fetched again here rather than read from isBlocked. Codes 2 and
            // 3 must also stop a follow, and isBlocked does not tell them apart.
            new ApiMigrater(this).addDisposable(ApiFactory.create(ApiServiceSY.class).isblock(userId + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GeneralResponse<IsBlockData>>() {
                    @Override
                    public void accept(GeneralResponse<IsBlockData> responseGeneralResponse) throws Exception {
                        try {
                            switch (responseGeneralResponse.getData().isBlock) {
                                case 0:
                                    if (userId != UserInfoCache.getUid()) {
                                        // 执行关注操作
                                        new ApiMigrater(this)
                                            .addDisposable(ApiFactory.create(ApiServiceSY.class).follow(userId)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(gr -> {
                                                    // The user state, the cache, the EventBus
                                                    // BoolIntHolder(true, userId), the rebind and the
                                                    // push topic are all touched only after
                                                    // checkResponse returns.
                                                    ApiMigrater.checkResponse(gr);
                                                    user.isfollow = 1;
                                                    UserInfoCache.addFollowedUser(user);
                                                    EventBus.getDefault().post(new BoolIntHolder(true, userId));
                                                    bindUser(user);
                                                    QmPushInstance.getInstance(getApplicationContext()).setTopic(userId, true);
                                                }, LogUtil.Logger::logException));
                                    } else {
                                        ToastUtil.show("自己不能关注自己");
                                    }
                                    break;
                                // Codes 1 to 3 each refuse the follow with a message naming which
                                // side did the blocking.
                                case 1:
                                    ToastUtil.show("对方在您的黑名单中，无法关注");
                                    break;
                                case 2:
                                    ToastUtil.show("您在对方的黑名单中，无法关注");
                                    break;
                                case 3:
                                    ToastUtil.show("互相拉黑，无法关注");
                                    break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, Throwable::printStackTrace));
        } else {
            // 埋点：取消关注action
            Analytics.getInstance().trackEvent(913);
            // Mirrors the follow success path with false values: isfollow 0, removal from the
            // followed cache, BoolIntHolder(false, userId), a rebind and the push topic turned
            // off.
            new ApiMigrater(this).addDisposable(
                ApiFactory.create(ApiServiceSY.class).unfollow(userId + "").observeOn(AndroidSchedulers.mainThread())
                    .subscribe(gr -> {
                            ApiMigrater.checkResponse(gr);
                            user.isfollow = 0;
                            UserInfoCache.removeFollowedUser(user);
                            EventBus.getDefault().post(new BoolIntHolder(false, userId));
                            bindUser(user);
                            QmPushInstance.getInstance(UserPageActivity.this)
                                .setTopic(userId, false);
                        },
                        gr -> {
                        }
                    )
            );
        }
    }

    /**
     * Stores the uploaded clip URL on the profile. On success it reloads this page through
     * loadUserInfo and refreshes the cached own info, so the voice label changes to its re-record
     * text.
     */
    public void saveVoiceUrl(String voiceUrl) {
        ApiFactory.create(ApiServiceSY.class).modifyVoice(voiceUrl)
            .subscribe(new ResponseObserver<GeneralResponse<Object>>(BaseViewModel.get(this)) {
                @Override
                public void onFail(Throwable e) {
                    showToast("上传语音失败!");
                }

                @Override
                public void onSuccess(GeneralResponse<Object> objectGeneralResponse) {
                    ApiMigrater.checkResponse(objectGeneralResponse);
                    showToast("上传语音成功!");
                    loadUserInfo();
                    UserInfoCache.refreshUserInfo();
                }
            });
    }

    /**
     * 拉黑弹框
     */
    public void showBlockDialog() {
        // The message and the confirm label depend on isBlocked at the moment the dialog opens.
        // Confirm runs toggleBlock and then dismisses; cancel only dismisses.
        if (user == null) return;
        AwesomeDialog.create(UserPageActivity.this)
            .setLayout(com.cydezo.module.nim.R.layout.dialog_close_session_tip)
            .setGravity(Gravity.CENTER)
            .setTextStyle(com.cydezo.module.nim.R.id.tv_title, new AwesomeDialog.DialogTextStyle("提示", "#333333", 18, Gravity.CENTER))
            .setTextStyle(com.cydezo.module.nim.R.id.tv_message, new AwesomeDialog.DialogTextStyle(isBlocked ? "确认解除拉黑？" : "拉黑后，Ta将不能关注和私信你", "#333333", 16, Gravity.CENTER))
            .setTextStyle(com.cydezo.module.nim.R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, Gravity.CENTER))
            .setTextStyle(com.cydezo.module.nim.R.id.tv_sure, new AwesomeDialog.DialogTextStyle(isBlocked ? "解除拉黑" : "拉黑", "#FFC600", 18, Gravity.CENTER))
            .setOnClickListener(com.cydezo.module.nim.R.id.tv_cancle, (dialog, which) -> {
                if (dialog != null) dialog.dismiss();
            })
            .setOnClickListener(com.cydezo.module.nim.R.id.tv_sure, (dialog, which) -> {
                toggleBlock();
                if (dialog != null) dialog.dismiss();
            })
            .build()
            .show(this.getSupportFragmentManager(), "");
    }

    /**
     * Maps each report menu id to the type code sent by reportUser: other 10, porno 11, political
     * 12, ad 13, abuse 14.
     */
    public void showReportMenu() {
        if (user == null) return;
        new BottomDialog.MenuBuilder(this, R.menu.module_userpage_report)
            .setOnMenuItemClickListener(id -> {
                if (id == R.id.report_type_other) {
                    reportUser(10);
                } else if (id == R.id.report_type_porno) {
                    reportUser(11);
                } else if (id == R.id.report_type_political) {
                    reportUser(12);
                } else if (id == R.id.report_type_ad) {
                    reportUser(13);
                } else if (id == R.id.report_type_abuse) {
                    reportUser(14);
                }
            })
            .build();
    }

    /**
     * Calls unblock when isBlocked is set and block otherwise, and flips the flag only after
     * checkResponse returns. The fallback message is chosen after the flip. So a successful
     * unblock leaves isBlocked false and shows the unblock-success text, unless the server sent
     * its own message.
     */
    public void toggleBlock() {
        if (isBlocked) {
            new ApiMigrater(this)
                .addDisposable(ApiFactory.create(ApiServiceSY.class).unblockUser(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(gr -> {
                        ApiMigrater.checkResponse(gr);
                        isBlocked = !isBlocked;
                        ToastUtil.show(this, TextUtils.isEmpty(gr.message) ? (isBlocked ? "拉黑成功" : "解除拉黑成功") : gr.message);
                    }, ErrorHandler::handle));
        } else {
            new ApiMigrater(this)
                .addDisposable(ApiFactory.create(ApiServiceSY.class).blockUser(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(gr -> {
                        ApiMigrater.checkResponse(gr);
                        isBlocked = !isBlocked;
                        ToastUtil.show(this, TextUtils.isEmpty(gr.message) ? (isBlocked ? "拉黑成功" : "解除拉黑成功") : gr.message);
                    }, ErrorHandler::handle));
        }
    }

    /**
     * 跳转到该用户的直播间
     */
    public void startLiveRoom() {
        // Needs a loaded user that has a room.
        if (user == null || user.room == null) {
            return;
        }

        // If a live session is already active for this anchor, it is cleared and nothing new is
        // launched. A session for a different anchor is paused before the new room opens.
        LifecycleHandler handler = (LifecycleHandler) ARouter.getInstance().build("/app/lifecycle/handler/service").navigation();
        if (handler.isActive()) {
            // 判断是否为同一个主播
            if (TextUtils.equals(handler.getCurrentUid(), user.uid + "")) {
                handler.clear();
                return;
            }
            handler.pause();
        }

        // Uids that LiveRouteUtils marks as activity rooms are not launched from here.
        if (LiveRouteUtils.isActivityRoomUid(user.uid)) {
            return;
        }

        new DiamondDialogHelper.LiveRoomRouter()
            .setAnchorUid(user.uid)
            .setSerialNo(user.no)
            .setLiveRoomCategoryId(user.room.categoryId)
            .setFromHome(false)
            .setIntoType("5")
            .launchDirect();
    }

    /**
     * Fetches the profile and renders it. A nested skill query follows; its success and its error
     * both call setupPages(user.dynamicCount), so the tabs are built even when that query fails.
     * Runs on each resume unless a skill detail is showing, and again after a voice save.
     */
    public void loadUserInfo() {
        new ApiMigrater(this).addDisposable(ApiFactory.create(ApiServiceSY.class).getUserInfo(userId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<GeneralResponse<Users>>() {
                @Override
                public void accept(GeneralResponse<Users> responseGeneralResponse) throws Exception {
                    String s = responseGeneralResponse + "";
                    ApiMigrater.checkResponse(responseGeneralResponse);
                    // Replaces any user decoded from the intent with the server's version.
                    user = UserConversion.getUserConversion(responseGeneralResponse.data);
                    bindUser(user);
                    //查询他的技能信息
                    new ApiMigrater(this).addDisposable(ApiFactory.create(ApiServiceSY.class)
                        .getSkillList(userId + "")
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<GeneralResponse<MySkillListData>>() {
                            @Override
                            public void accept(GeneralResponse<MySkillListData> skillResponse) throws Exception {
                                MySkillListData data = skillResponse.data;
                                if (null != data && null != data.list && data.list.size() > 0) {
                                    // Only a non-null, non-empty list sets the flag. An empty
                                    // result leaves any earlier true value in place.
                                    hasSkill = true;
                                }
                                setupPages(user.dynamicCount);
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                setupPages(user.dynamicCount);
                            }
                        })
                        .subscribe(skillResponse -> {
                        }, Throwable::printStackTrace));
                    // On another user's page the backgrounds come from this profile response. The
                    // own page gets them from loadUserBackgrounds instead, and only that path
                    // appends the add tile.
                    if (userId != UserInfoCache.getUidOrZero()) {
                        List<UserBgResult> dataSet = new ArrayList<>();
                        userBackgrounds.clear();
                        if (responseGeneralResponse.code == 0
                            && responseGeneralResponse.getData() != null
                            && responseGeneralResponse.getData().background != null
                            && responseGeneralResponse.getData().background.size() > 0) {
                            Collections.sort(responseGeneralResponse.getData().background);
                            userBackgrounds.addAll(responseGeneralResponse.getData().background);
                            // Same header split as loadUserBackgrounds: sort, keep the full list,
                            // then drop the first item from the strip.
                            UserBgResult bg = responseGeneralResponse.getData().background.remove(0);
                            dataSet.addAll(responseGeneralResponse.getData().background);
                            if (bg != null) {
                                TujiImage.loadWithPlaceholder(
                                    bg.getCover() + "?op=imageMogr2&thumbnail=500x",
                                    R.drawable.user_page_default_bg,
                                    binding.ivUserBg
                                );
                            }
                        } else {
                            binding.ivUserBg.setImageResource(R.drawable.user_page_default_bg);
                        }

                        bgAdapter.setData(dataSet);
                    }
                }
            }, ErrorHandler::handle));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hasActivityResult = true;
        this.resultCode = resultCode;
        if (dynamicFragment != null) {
            dynamicFragment.onActivityResult(requestCode, resultCode, data);
        }
        UShare.INSTANCE.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_EDIT_BG && resultCode == RESULT_EDIT_BG) {
            loadUserBackgrounds();
        }
    }

    @Override
    public void onClick(View v) {
        // The share sheet needs a signed-in user. Every tap logs an analytics event. The sheet and
        // its listeners are built only on the first tap.
        if (v.getId() == R.id.action_share) {
            if (!UserInfoCache.isLoggedIn()) {
                RoutePaths.navigate("/login/phone/on");
            } else {
                // --- 用于分析进入分享页的pv --- start
                LogEventModel event = new LogEventModel();
                event.new_flag = 1;
                event.block = "user_home";
                event.zone = "oper_button";
                event.carrier = "more";
                event.action = "click";
                event.extra = null;
                event.verify = "pcd-86";
                Analytics.getInstance().trackEvent(event);
                // --- 用于分析进入 分享页的pv --- end
                if (bottomDialog == null) {
                    bottomDialog = new BottomDialog(this, R.layout.module_userpage_include_userpage_more, R.style.BottomViewThemeDefault);
                    // 分享及拉黑、举报菜单的监听
                    View.OnClickListener menuClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sheet items do nothing but show a toast until user has loaded.
                            if (user == null) {
                                ToastUtil.show("用户信息正在加载中");
                                return;
                            }
                            int id = v.getId();
                            // Each share item logs its own analytics event and share statistic for
                            // its platform, then calls shareTo with the matching SHARE_MEDIA
                            // value.
                            if (id == R.id.end_wechat_share) {
                                // 微信
                                LogEventModel event = new LogEventModel();
                                event.new_flag = 1;
                                event.block = "user_home";
                                event.zone = "oper_button_more";
                                event.carrier = "share";
                                event.action = "click";
                                event.extra = "wechat";
                                event.verify = "pcd-89";
                                Analytics.getInstance().trackEvent(event);
                                ShareStatistics.logShareByMedia(SHARE_MEDIA.WEIXIN);
                                shareTo(SHARE_MEDIA.WEIXIN);
                            } else if (id == R.id.end_pengyouquan_share) {
                                // 朋友圈
                                LogEventModel event = new LogEventModel();
                                event.new_flag = 1;
                                event.block = "user_home";
                                event.zone = "oper_button_more";
                                event.carrier = "share";
                                event.action = "click";
                                event.extra = "moments";
                                event.verify = "pcd-90";
                                Analytics.getInstance().trackEvent(event);
                                ShareStatistics.logShareByMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                            } else if (id == R.id.end_qq_share) {
                                // QQ
                                LogEventModel event = new LogEventModel();
                                event.new_flag = 1;
                                event.block = "user_home";
                                event.zone = "oper_button_more";
                                event.carrier = "share";
                                event.action = "click";
                                event.extra = "qq_friends";
                                event.verify = "pcd-91";
                                Analytics.getInstance().trackEvent(event);
                                ShareStatistics.logShareByMedia(SHARE_MEDIA.QQ);
                                shareTo(SHARE_MEDIA.QQ);
                            } else if (id == R.id.end_qzone_share) {
                                // QQ空间
                                LogEventModel event = new LogEventModel();
                                event.new_flag = 1;
                                event.block = "user_home";
                                event.zone = "oper_button_more";
                                event.carrier = "share";
                                event.action = "click";
                                event.extra = "qq_zone";
                                event.verify = "pcd-92";
                                Analytics.getInstance().trackEvent(event);
                                ShareStatistics.logShareByMedia(SHARE_MEDIA.QZONE);
                                shareTo(SHARE_MEDIA.QZONE);
                            } else if (id == R.id.end_weibo_share) {
                                // 微博
                                LogEventModel event = new LogEventModel();
                                event.new_flag = 1;
                                event.block = "user_home";
                                event.zone = "oper_button_more";
                                event.carrier = "share";
                                event.action = "click";
                                event.extra = "sina";
                                event.verify = "pcd-93";
                                Analytics.getInstance().trackEvent(event);
                                ShareStatistics.logShareByMedia(SHARE_MEDIA.SINA);
                                shareTo(SHARE_MEDIA.SINA);
                            } else if (id == R.id.end_link_share) {
                                // 复制链接
                                ShareStatistics.logCopyLink();
                                ClipboardUtils.copy(shareUrl);
                                ToastUtil.show("链接复制成功");
                            } else if (id == R.id.block) {
                                if (!UserInfoCache.isLoggedIn()) {
                                    ARouter.getInstance().build("/login/phone/on").navigation(UserPageActivity.this, 1);
                                    return;
                                } else {
                                    // --- 用于分析进入 拉黑的pv --- start
                                    LogEventModel event = new LogEventModel();
                                    event.new_flag = 1;
                                    event.block = "user_home";
                                    event.zone = "oper_button_more";
                                    event.carrier = "blacklist";
                                    event.action = "click";
                                    event.extra = null;
                                    event.verify = "pcd-88";
                                    Analytics.getInstance().trackEvent(event);
                                    showBlockDialog();
                                    //拉黑
                                    bottomDialog.dismiss();
                                }
                            } else if (id == R.id.report) {
                                if (!UserInfoCache.isLoggedIn()) {
                                    ARouter.getInstance().build("/login/phone/on").navigation(UserPageActivity.this, 1);
                                    return;
                                } else {
                                    // --- 用于分析进入 举报的pv --- start
                                    LogEventModel event = new LogEventModel();
                                    event.new_flag = 1;
                                    event.block = "user_home";
                                    event.zone = "oper_button_more";
                                    event.carrier = "report";
                                    event.action = "click";
                                    event.extra = null;
                                    event.verify = "pcd-87";
                                    Analytics.getInstance().trackEvent(event);
                                    showReportMenu();
                                    bottomDialog.dismiss();
                                }
                            }
                            // Runs for every item that did not return early, so the share items
                            // also close the sheet.
                            bottomDialog.dismiss();
                        }
                    };
                    View contentView = bottomDialog.getContentView();
                    contentView.findViewById(R.id.end_wechat_share).setOnClickListener(menuClickListener);
                    contentView.findViewById(R.id.end_pengyouquan_share).setOnClickListener(menuClickListener);
                    contentView.findViewById(R.id.end_qq_share).setOnClickListener(menuClickListener);
                    contentView.findViewById(R.id.end_qzone_share).setOnClickListener(menuClickListener);
                    contentView.findViewById(R.id.end_weibo_share).setOnClickListener(menuClickListener);
                    contentView.findViewById(R.id.end_link_share).setOnClickListener(menuClickListener);
                    contentView.findViewById(R.id.block).setOnClickListener(menuClickListener);
                    contentView.findViewById(R.id.report).setOnClickListener(menuClickListener);
                    ((TextView) contentView.findViewById(R.id.block_text)).setText(isBlocked ? " 解除拉黑" : " 拉黑");
                    // Hides the operation row when the loaded user is the signed-in one. This
                    // check runs only when the sheet is first built.
                    if (user != null && user.uid == UserInfoCache.getUid()) {
                        contentView.findViewById(R.id.ll_operation).setVisibility(View.GONE);
                    }
                }
                bottomDialog.show();
            }
        } else if (v.getId() == R.id.action_edit) {
            if (!UserInfoCache.isLoggedIn()) {
                RoutePaths.navigate("/login/phone/on");
            } else {
                RoutePaths.navigate("/userpage/profile/edit");
            }
        } else if (v.getId() == R.id.publish_lbtn) {
            LogEventModel event = new LogEventModel();
            event.new_flag = 1;
            event.block = "personal_home";
            event.zone = "oper_button";
            event.carrier = "post_activity";
            event.action = "click";
            event.extra = null;
            event.verify = "pcd-30";
            Analytics.getInstance().trackEvent(event);
            pendingLogEvent = false;
            if (UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/userpage/user/publishdynamic").navigation();
                finish();
            } else {
                RoutePaths.navigate("/login/phone/on");
            }
        } else if (v.getId() == R.id.action_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        KeyboardUtils.hideSoftInput(this);
        changeStatus();
        TujiImage.clearCache();
        // 使文本中的可点击图标响应点击
        binding.tvUserInfo.setMovementMethod(ClickableMovement.getInstance());
        initFromIntent(getIntent());
        setupBackgroundList();
        // Only the own page fetches the background list here. Other users' backgrounds arrive with
        // their profile in loadUserInfo.
        if (userId == UserInfoCache.getUidOrZero()) {
            loadUserBackgrounds();
        }
        // Fills isBlocked early so the share sheet's label and the block dialog's wording match
        // the server state.
        checkBlockStatus();
    }

    @Override
    public void onDestroy() {
        // Frees the share API, stops any voice timer still running, and releases the media player.
        super.onDestroy();
        UMShareAPI.get(this).release();//友盟分享资源释放
        if (voiceDisposable != null) {
            voiceDisposable.dispose();
        }

        MediaHelper.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Rebinds the page from the delivered intent. Injection is not run again, so the injected
        // fields keep their earlier values.
        super.onNewIntent(intent);
        initFromIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tracks event 3348 through leaveLogEvent, which sets the event's type to page and its
        // name to leave.
        Analytics.getInstance().trackEvent(3348, UserPageActivity::leaveLogEvent);
        if (pendingLogEvent) {
            LogEventModel logEvent = new LogEventModel();
            logEvent.eventType = "page";
            logEvent.eventName = "view";
            logEvent.url = "Android::tuji.mintv/msg/person";
            Analytics.getInstance().trackEvent(logEvent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the profile and rebuilds the tabs on each resume, except while the skill list
        // fragment reports its detail view as showing.
        if (null == skillListFragment || !skillListFragment.isDetailShow()) {
            loadUserInfo();
        }

        // Pairs with the flag set when private chat opened. The leave event is sent once, and
        // clearing the flag stops it repeating on later resumes.
        if (pendingLogEvent) {
            LogEventModel logEvent = new LogEventModel();
            logEvent.eventType = "page";
            logEvent.eventName = "leave";
            logEvent.url = "Android::tuji.mintv/msg/person";
            Analytics.getInstance().trackEvent(logEvent);
            pendingLogEvent = false;
        }

        Analytics.getInstance().trackEvent(3348, UserPageActivity::viewLogEvent);
    }

    /**
     * 进入粉丝页面
     *
     * @param v 控件
     */
    public void openFansActivity(View v) {
        // A signed-out user is sent to login with request code 1. Otherwise the fans page opens
        // for this page's uid.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation(this, 1);

            return;
        }
        ARouter.getInstance().build("/userpage/my/fans")
            .withInt("MyFansActivity:uid", userId)
            .navigation();
    }

    /**
     * 进入关注的页面
     */
    public void openFollowActivity(View v) {
        // Same login gate as the fans page, then opens the follow list for this page's uid.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation(this, 1);

            return;
        }
        ARouter.getInstance().build("/userpage/other/follow")
            .withInt("OtherFollowActivity:uid", userId)
            .navigation();
    }

    /**
     * Opens the large avatar viewer. The edit option is added only when this page is the signed-in
     * user's own.
     */
    public void openAvatar() {
        if (user == null) return;
        if (userId == UserInfoCache.getUid()) {
            ARouter.getInstance().build("/userpage/big/avatar")
                .withString("BigAvatar:uri", user.getBigPortraitUri().toString())
                .withBoolean("BigAvatar:edit", true)
                .navigation();
        } else {
            ARouter.getInstance().build("/userpage/big/avatar")
                .withString("BigAvatar:uri", user.getBigPortraitUri().toString())
                .navigation();
        }
    }

    /**
     * Behaves the same as copyUserNo and also swallows any exception.
     */
    public void copyUserNoToClipboard() {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, user.no + "");
            clipboardManager.setPrimaryClip(clipData);
            ToastUtil.show(this, "已复制：" + user.no);
        } catch (Exception ex) {
        }
    }

    /**
     * Changes the event it is given and returns that same object. It serves as the mapper for
     * event 3348 in onPause. viewLogEvent does the same for onResume.
     */
    static LogEventModel leaveLogEvent(LogEventModel event) {
        LogEventModel logEvent = event;
        logEvent.eventType = "page";
        logEvent.eventName = "leave";
        return logEvent;
    }

    static LogEventModel viewLogEvent(LogEventModel event) {
        LogEventModel logEvent = event;
        logEvent.eventType = "page";
        logEvent.eventName = "view";
        return logEvent;
    }

    /**
     * Renders a User into the header. It is called from initFromIntent, loadUserInfo and both
     * follow callbacks. Each call also sets isVip, can create noSpan, and re-attaches the private
     * chat click handler.
     */
    public void bindUser(User user) {
        UserInfoCache.updateFollowState(user);
        binding.setUser(user);

        // Zero diamonds leaves the text empty. Otherwise the amount is formatted into the
        // sent-diamonds label.
        if (user.diamond != 0) {
            binding.setDiamondText("送出  " + user.diamond + "钻石");
        } else {
            binding.setDiamondText("");
        }

        String verify = "个人认证";
        // The row is hidden when verifiedInfo is empty. A verified code outside 1 to 5 keeps the
        // default personal label.
        if (TextUtils.isEmpty(user.verifiedInfo)) {
            binding.llVerified.setVisibility(View.GONE);
        } else {
            binding.llVerified.setVisibility(View.VISIBLE);
            switch (user.verified) {
                // 1个人认证，2机构认证，3明星认证，4网红认证，5官方认证
                case 1: {
                    verify = "个人认证";
                    break;
                }
                case 2: {
                    verify = "机构认证";
                    break;
                }
                case 3: {
                    verify = "明星认证";
                    break;
                }
                case 4: {
                    verify = "网红认证";
                    break;
                }
                case 5: {
                    verify = "官方认证";
                    break;
                }
            }
            binding.tvVerified.setText(verify + "：" + user.verifiedInfo);
        }

        // 关注状态图标
        if (user.isFollowed()) {
            binding.ivFollow.setImageResource(R.drawable.module_userpage_follow);
        } else {
            binding.ivFollow.setImageResource(R.drawable.module_userpage_unfollow);
        }
        // 拼接性别、等级和VIP图标

        Spannable.Builder ssb = new Spannable.Builder(this).setTextSize(DimenUtil.spToPx(15.0f));
        // Only genders 0 and 1 get an icon and a spacer. Any other value adds nothing before the
        // level badge.
        if (user.gender == 1 || user.gender == 0) {
            ssb.appendDrawable(User.getGenderDrawableBy(this, user.gender)).appendText(" ");
        } else {
            ssb.appendText("");
        }
        ssb.appendLevelSpan(new LevelBadgeSpan(this, user.level, binding.tvUserInfo));
        //对自己设定特定图标-VIP
        boolean isSelf = false;
        if (user.uid == UserInfoCache.getUid()) {
            isSelf = true;
        }
        // The own page always shows a clickable icon: the active VIP icon when vip.status is 0,
        // otherwise the open-VIP icon. Other users show the VIP icon only when their status is 0.
        // Every icon opens openVipPage, and the nickname switches to the highlight colour while
        // VIP.
        if (isSelf) {
            if (user.vip != null && user.vip.status == 0) {
                isVip = true;
                ssb.appendText(" ");
                ssb.appendClickableDrawable(ContextCompat.getDrawable(this, vipIconRes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openVipPage();
                    }
                });
                binding.tvNickname.setTextColor(Color.parseColor("#FF204A"));

            } else {
                isVip = false;
                ssb.appendText(" ");
                ssb.appendClickableDrawable(ContextCompat.getDrawable(this, openVipIconRes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openVipPage();
                    }
                });
                binding.tvNickname.setTextColor(Color.parseColor("#222222"));
            }
        } else {
            if (user.vip != null && user.vip.status == 0) {
                isVip = true;
                ssb.appendText(" ");
                ssb.appendClickableDrawable(ContextCompat.getDrawable(this, vipIconRes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openVipPage();
                    }
                });
                binding.tvNickname.setTextColor(Color.parseColor("#FF204A"));
            } else {
                isVip = false;
                binding.tvNickname.setTextColor(Color.parseColor("#222222"));

            }

        }
        // Inside this lambda, user is the bindUser parameter, which shadows the field. That
        // parameter is what gets checked and read here.
        binding.privateChat.setOnClickListener(view -> {
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation(this, 1);
                return;
            }
            if (user == null) return;
            if (user.isImBanned()) {
                ToastUtil.show(this, "该用户已被关闭私信功能！");
                return;
            }
            // 执行到这里说明已经登录了
            pendingLogEvent = true;
            P2PMessageActivity.start(this, String.valueOf(userId), user.nickname, null, isVip);
        });
        binding.tvNickname.setText(user.nickname + " ");
        binding.tvUserInfo.setText(ssb.build());
        TujiImage.loadWithPlaceholder(user.getMediumPortraitUri(), R.drawable.img_default_avatar, binding.avatarView);

        // A positive noType shows the number as a badge span after the number label. Otherwise the
        // number is plain text from getNoStrings.
        if (user.noType > 0) {
            Spannable.Builder noSsb = new Spannable.Builder(this);
            noSsb.appendText("兔几号：");
            if (noSpan == null) {
                noSpan = new LevelBadgeSpan2(this, user.getNoString(), user.noType, binding.tvUserNo, DensityUtil.dpToPx(47.33f), DensityUtil.dpToPx(19.0f));
            }
            noSsb.appendBadgeSpan(noSpan);
            binding.tvUserNo.setText(noSsb.build());
        } else {
            binding.tvUserNo.setText(user.getNoStrings());
        }
        // Active nobles get their noble icon by weight. Everyone else gets the verification badge
        // drawn from user.verified.
        if (user.isNoble() && user.statusIsNomal()) {
            binding.ivBadge.setImageResource(NobleConfig.getNobleIconRes(user.getNobleWeight()));
        } else {
            binding.ivBadge.setVerify(user.verified);
        }
        // The own page hides the voice row here but still sets its label to record or re-record,
        // depending on whether a voice exists.
        if (userId == UserInfoCache.getUid()) {
            binding.llVoice.setVisibility(View.GONE);
            binding.ivVoice.setImageResource(R.drawable.module_userpage_shape_voice_short);
            if (user == null || TextUtils.isEmpty(user.voice)) {
                binding.tvVoiceTime.setText("录制语音");
            } else {
                binding.tvVoiceTime.setText("重新录制");
            }

        } else {
            // Another user's row appears only when they have a voice clip. Its length is fetched
            // asynchronously, and only a non-null result updates voiceSeconds and the label.
            if (user == null || TextUtils.isEmpty(user.voice)) {
                binding.llVoice.setVisibility(View.GONE);
            } else {
                binding.llVoice.setVisibility(View.VISIBLE);
                MediaHelper.getVoiceTime(user.voice, seconds -> {
                    if (seconds != null) {
                        voiceSeconds = seconds;
                        binding.tvVoiceTime.setText(voiceSeconds + "s");
                    }
                });
            }

        }

        // The own page hides the live and room entries and returns early, so the closing title
        // assignment runs only for other users.
        if (userId == UserInfoCache.getUidOrZero()) {
            binding.llLiving.setVisibility(View.INVISIBLE);
            binding.llRoom.setVisibility(View.INVISIBLE);
            return;
        } else {
            // A room that is live shows the animated live entry. A room that is not live shows the
            // plain room entry. No room hides both.
            if (user.room != null) {
                if (user.isLiving()) {
                    binding.llLiving.setVisibility(View.VISIBLE);
                    GlideHelper.getRequestManager(this).load(R.drawable.module_userpage_img_live_move)
                        .into(binding.ivLiving);
                    binding.llRoom.setVisibility(View.INVISIBLE);
                } else {
                    binding.llLiving.setVisibility(View.INVISIBLE);
                    binding.llRoom.setVisibility(View.VISIBLE);
                }

            } else {
                binding.llLiving.setVisibility(View.INVISIBLE);
                binding.llRoom.setVisibility(View.INVISIBLE);

            }

        }
        binding.tvTitle.setText(user.nickname);

    }

    /**
     * Uploads a recorded voice file. It asks for an upload token by file name, points the uploader
     * at the returned domain or at a fixed fallback address, then uploads. On success it reads
     * "url" from the JSON reply and passes it to saveVoiceUrl; an upload failure only shows a
     * toast.
     */
    void uploadVoiceFile(File file) {
        ApiFactory.create(ApiServiceSY.class).getWSUploadToken(file.getName(), "and")
            .subscribe(new ResponseObserver<GeneralResponse<UploadWSTokenData>>() {
                @Override
                public void onSuccess(@NonNull GeneralResponse<UploadWSTokenData> uploadWSTokenDataGeneralResponse) {
                    ApiMigrater.checkResponse(uploadWSTokenDataGeneralResponse);
                    if (uploadWSTokenDataGeneralResponse.data != null && !TextUtils.isEmpty(uploadWSTokenDataGeneralResponse.data.uploadDomain)) {
                        com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl(uploadWSTokenDataGeneralResponse.data.uploadDomain);
                    } else {
                        com.chinanetcenter.wcs.android.api.FileUploader.setUploadUrl("http://upload.example");
                    }
                    // 执行上传操作
                    AvatarUploader.upload(BaseApplication.getContext(), uploadWSTokenDataGeneralResponse.data.token, file, new com.chinanetcenter.wcs.android.listener.FileUploaderListener() {
                        @Override
                        public void onFailure(com.chinanetcenter.wcs.android.entity.OperationMessage error) {
                            showToast("上传语音失败!");
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            try {
                                // org.json's getString throws JSONException when "url" is missing.
                                // That is caught and printed, and nothing is saved.
                                String url = "" + response.getString("url");
                                if (!TextUtils.isEmpty(url)) {
                                    saveVoiceUrl(url);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });

                }

            });
    }

    /**
     * Sets up the toolbar and the header for the given intent, decides the own-page versus
     * other-user layout, builds shareUrl, and wires every header click handler. A null intent does
     * nothing. It runs again on onNewIntent, which wires all these listeners afresh.
     */
    private void initFromIntent(Intent intent) {
        if (intent == null) return;
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // OutlineProvider needs API 21. The app bar gets no outline, while the header keeps a
        // bounds outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.appBar.setOutlineProvider(null);
            binding.headerLayout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
        // The injected JSON wins over the intent extra. Either one replaces userId with the uid
        // inside the JSON. Example: an intent uid of 5 with JSON uid 7 shows user 7.
        if (userInfo != null) {
            user = JsonUtil.fromJson(userInfo, User.class);
            userId = user.uid;
            nickname = user.nickname;
            userNo = user.no;
            bindUser(user);
        } else if (intent.hasExtra(INFO_EXTRA)) {
            user = JsonUtil.fromJson(intent.getStringExtra(INFO_EXTRA), User.class);
            userId = user.uid;
            nickname = user.nickname;
            userNo = user.no;
            bindUser(user);
        }
        // The own page swaps the follow and chat bottom bar for the publish button. The edit
        // action is hidden in both layouts.
        if (userId == UserInfoCache.getUid()) {
            binding.bottomBar.setVisibility(View.GONE);
            binding.publishLbtn.setVisibility(View.VISIBLE);
            binding.actionEdit.setVisibility(View.GONE);
        } else {
            binding.bottomBar.setVisibility(View.VISIBLE);
            binding.publishLbtn.setVisibility(View.GONE);
            binding.actionEdit.setVisibility(View.GONE);
        }
        // Built from the current userId. The query combines the uid, a fixed sType, and sCome
        // values taken from the stored share_instance_type preference (5 when unset) and from the
        // uid.
        shareUrl = StrategyUrls.ActivityUrls.SHARE_ACT_URL
            + "?uid=" + userId
            + "&sType=2"
            + "&sCome=" + String.valueOf(PrefsUtil.getInstance().getInt("share_instance_type", 5))
            + "&sCome=" + userId;
        if (intent.hasExtra(IS_SHOWING_EXTRA)) {
            isShowing = intent.getBooleanExtra(IS_SHOWING_EXTRA, false);
        }

        /**
         * 复制兔几号
         */
        binding.tvUserNo.setOnClickListener(v -> copyUserNo());

        /**
         * 复制兔几号
         */
        binding.copyNo.setOnClickListener(v -> copyUserNoToClipboard());
        // The private chat button shows only when the remote config enables private letters.
        if (AppConfigManager.getInstance().privateLetterEnabled) {
            binding.privateChat.setVisibility(View.VISIBLE);
        } else {
            binding.privateChat.setVisibility(View.GONE);
        }

        // On the own page, tapping the voice row opens the recorder pre-loaded with the existing
        // clip URL. A signed-out user is sent to login first.
        if (userId == UserInfoCache.getUid()) {
            binding.ivVoice.setImageResource(R.drawable.module_userpage_shape_voice_short);
            if (user == null || TextUtils.isEmpty(user.voice)) {
                binding.tvVoiceTime.setText("录制语音");
            } else {
                binding.tvVoiceTime.setText("重新录制");
            }

            binding.llVoice.setOnClickListener(v -> {
                if (!UserInfoCache.isLoggedIn()) {
                    RoutePaths.navigate("/login/phone/on");
                    return;
                }
                if (user == null) return;
                RecordAudioDialogFragment recordAudioDialogFragment = RecordAudioDialogFragment.newInstance(user.voice);
                recordAudioDialogFragment.setOnRecordListener(new UserPageRecordListener(this));
                recordAudioDialogFragment.show(getSupportFragmentManager(), "micShow");
            });
        } else {
            // For other users the row toggles playback. The listener keeps its own playing flag
            // and timer, so every state change goes through resetVoicePlayback.
            binding.llVoice.setOnClickListener(new View.OnClickListener() {
                private boolean playing = false;
                private Disposable disposable;

                // Stops the media, disposes the timer, restores the static icon and the clip
                // length, and clears the flag. It is the single exit for a tap during playback,
                // completion, error and timer end.
                public void resetVoicePlayback() {
                    MediaHelper.release();
                    if (disposable != null)
                        disposable.dispose();
                    GlideHelper.getRequestManager(UserPageActivity.this)
                        .load(R.drawable.module_userpage_shape_voice)
                        .into(binding.ivVoice);

                    binding.tvVoiceTime.setText(voiceSeconds + "s");
                    playing = false;
                }

                @Override
                public void onClick(View v) {
                    if (playing) {
                        resetVoicePlayback();
                    } else {
                        // Starting playback shows the animated icon and resets the label to 0s. A
                        // sound plays only if user is loaded, but the counter starts either way.
                        playing = true;
                        GlideHelper.getRequestManager(UserPageActivity.this)
                            .load(R.drawable.module_userpage_shape_voice_gif)
                            .into(binding.ivVoice);
                        binding.tvVoiceTime.setText("0s");
                        if (user != null) {
                            MediaHelper.playSound(user.voice, new MediaHelper.OnPlayListener() {
                                @Override
                                public void onPlayCompletion() {
                                    MediaHelper.release();
                                    resetVoicePlayback();
                                }

                                @Override
                                public void onPlayError(String errString) {
                                    ToastUtil.show(errString);
                                    resetVoicePlayback();
                                }
                            });

                        }

                        // intervalRange(1, 70, 0, 1 s) emits 1, 2, … 70 once per second starting
                        // immediately, so the label counts up to 70s. Completion then resets
                        // playback even if the sound is still running.
                        disposable = io.reactivex.Flowable.intervalRange(1L, 70L, 0L, 1L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).doOnNext((Consumer<Long>) seconds -> {
                                binding.tvVoiceTime.setText((seconds) + "s");
                            }).doOnComplete(() -> {
                                resetVoicePlayback();
                            }).subscribe();
                        // Copied to the field so onDestroy can dispose the latest timer.
                        voiceDisposable = disposable;

                    }
                }
            });
        }
        // Entering a room is refused with a toast while the proxy flag is on, or while the user
        // flag is set (the message asks to end the mic link first). Otherwise startLiveRoom runs.
        // The room entry below follows the same rules.
        binding.llLiving.setOnClickListener(v -> {
            if (user == null) {
                return;
            }
            if (AppConfigManager.getInstance().getProxyEnabled()) {
                ToastUtil.show(com.cydezo.biz.widget.R.string.page_push_stream_ing_tip);
            } else if (AppConfigManager.getInstance().getUserFlag()) {
                ToastUtil.show("当前正在连麦，需先结束连麦才可操作");
            } else {
                startLiveRoom();
            }
        });

        binding.llRoom.setOnClickListener(v -> {
            if (user == null) {
                return;
            }
            if (AppConfigManager.getInstance().getProxyEnabled()) {
                ToastUtil.show(com.cydezo.biz.widget.R.string.page_push_stream_ing_tip);
            } else if (AppConfigManager.getInstance().getUserFlag()) {
                ToastUtil.show("当前正在连麦，需先结束连麦才可操作");
            } else {
                startLiveRoom();
            }
        });

        // These fields must be set before loadUserInfo's callback reaches setupPages, which uses
        // both.
        magicIndicator = binding.magicIndicator;
        viewPager = binding.viewPager;
        binding.actionShare.setOnClickListener(this);

        binding.actionEdit.setOnClickListener(this);
        binding.publishLbtn.setOnClickListener(this);

        binding.actionBack.setOnClickListener(this);

        // percent is |offset| divided by the total scroll range. With a range of 500, an offset of
        // -450 gives 0.9, which passes 0.8 and switches to dark icons with a visible title. A
        // range of 0 gives NaN or Infinity from the float division instead of an exception.
        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float totalScrollRange = appBarLayout.getTotalScrollRange() * 1.0f;
                float percent = Math.abs(verticalOffset) / totalScrollRange;
                if (percent > 0.8) {
                    binding.actionBack.setBackgroundResource(R.drawable.ic_back_dark);
                    binding.tvTitle.setVisibility(View.VISIBLE);
                    binding.actionShare.setBackgroundResource(R.drawable.mudule_userpage_share_black_icon);
                    binding.actionEdit.setBackgroundResource(R.drawable.mudule_userpage_edit_black_icon);
                } else {
                    binding.tvTitle.setVisibility(View.INVISIBLE);

                    binding.actionBack.setBackgroundResource(R.drawable.mudule_userpage_back_white);
                    binding.actionShare.setBackgroundResource(R.drawable.mudule_userpage_share_icon);
                    binding.actionEdit.setBackgroundResource(R.drawable.mudule_userpage_edit_icon);
                }
            }
        });
        StrategyManager.init();
    }

    /**
     * Sends the report type from showReportMenu. Each toast prefers the server's or the
     * exception's message and falls back to a default failure or success text.
     */
    public void reportUser(int type) {
        ApiFactory.create(ApiServiceSY.class).report(userId, type).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResponseObserver<GeneralResponse<Object>>(BaseViewModel.get(this)) {
                @Override
                public void onFail(Throwable e) {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        ToastUtil.show(e.getMessage());
                    } else {
                        ToastUtil.show("举报失败");
                    }
                }

                @Override
                public void onSuccess(@NonNull GeneralResponse<Object> objectGeneralResponse) {
                    if (!TextUtils.isEmpty(objectGeneralResponse.message)) {
                        ToastUtil.show(objectGeneralResponse.message);
                    } else {
                        ToastUtil.show("举报成功");
                    }
                }
            });
    }

    private void shareTo(SHARE_MEDIA shareMedia) {
        // Nothing is shared without a media value and a loaded user.
        if (null == shareMedia || null == user) {
            return;
        }
        UMImage image;
        // Uses the portrait URL when the medium portrait URI is non-null and the portrait string
        // is non-empty. Otherwise the bundled logo drawable is the thumbnail.
        if (user.getMediumPortraitUri()!=null && user.getPortrait().length() > 0) {
            image = new UMImage(this, user.getPortrait());
        } else {
            image = new UMImage(this, R.drawable.logo);
        }
        // The shared page is shareUrl. Its title is the user's name plus a fixed suffix, followed
        // by a fixed description.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(user.getName() + "的兔几主页");//标题
        web.setThumb(image); //图片
        web.setDescription("我在兔几等你很久，期待与你相遇");//描述
        ShareAction shareAction = new ShareAction(this);
        shareAction.withMedia(web);
        shareAction.setPlatform(shareMedia);
        // The callback only shows toasts for success, error (with the throwable's message) and
        // cancel.
        shareAction.setCallback(new UMShareListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtil.show("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtil.show("分享失败" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtil.show("取消分享");
            }
        });
        shareAction.share();
    }
}
