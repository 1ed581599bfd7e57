/*
 * Builds and drives the live room's top bar: the anchor avatar and nickname (with a scrolling
 * marquee for long names), the starlight and noble counts, the online count with a horizontal
 * strip of online users, the follow button, and the guard and week-star entries. The layout sits
 * in a ViewStub and is inflated once, in showEmpty, which also wires click handlers, observes room
 * info from the shared RoomViewModel, starts a 10-second user poll and registers the presenter's
 * socket and bus listeners. The presenter reports back through the View2 setters. Clicks log
 * analytics, then open H5 pages, or dialogs and popups sized by the isFullScreen flag. A follow
 * reminder card can be scheduled 30 seconds after room info arrives, at most once per day, and
 * destroy stops the poll, the reminder and the listeners.
 */
package com.cydezo.module.live_room.controller.live_top;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.location.ScaleUtil;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.usercard.UserCardDialog;
import com.cydezo.biz.usercard.UserCardDialog2;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.DateUtils;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.widget.PreLoadMoreRecyclerView;
import com.cydezo.lib.widget.RollingSubtitlesScrollView;
import com.cydezo.module.h5.BrowserActivity;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.activity.RecreationLiveActivity;
import com.cydezo.module.live_room.adapter.OnlineUsersAdapter;
import com.cydezo.module.live_room.controller.action.base.ActionContract;
import com.cydezo.module.live_room.controller.action.recreation_or_voice.RecreationContract;
import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuContract;
import com.cydezo.module.live_room.controller.danmu.widget.DanmuEventListener;
import com.cydezo.module.live_room.dialog.NobleImGuideDialog;
import com.cydezo.module.live_room.dialog.RankH5Dialog;
import com.cydezo.module.live_room.event.NobleRemindEvent;
import com.cydezo.module.live_room.noble_guide.NobleGuideOverlay;
import com.cydezo.module.live_room.model.ParamGuard;
import com.cydezo.module.live_room.model.ParamNoble;
import com.cydezo.module.live_room.model.ParamStarLight;
import com.cydezo.module.live_room.util.ParamUrlBuilder;
import com.cydezo.module.live_room.widget.TryCatchLinearLayoutManager;
import com.cydezo.module_live_room.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import account.UserInfoCache;
import com.alibaba.android.arouter.launcher.ARouter;
import app.brivatia.BrivaTiaWindow;
import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.GuardToRoomNotify;
import la.shanggou.live.proto.gateway.RoomJoinResp;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.util.DelayedRunner;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.model.ListData;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

/**
 * 顶部控制器
 */
@SuppressLint("DefaultLocale")
public class LiveTopController extends BaseController<LiveTopContract.Presenter2> implements LiveTopContract.View2, View.OnClickListener {

    /**
     * Fade durations in milliseconds for showTopBar and hideTopBar.
     */
    private static final int FADE_IN_DURATION = 180;
    private static final int FADE_OUT_DURATION = 200;
    private RoomViewModel roomViewModel;
    private ViewGroup liveTopLayout;

    private LinearLayout anchorInfoLayout;
    private TextView anchorNickView;
    private RollingSubtitlesScrollView anchorNickScroll;
    private TextView nobleNumView;
    private RelativeLayout starLightLayout;
    private TextView onlineNumberView;
    private PreLoadMoreRecyclerView onlineUsersList;
    private OnlineUsersAdapter onlineUsersAdapter;

    private User anchorUser;
    /**
     * Non-null only until showEmpty inflates it; showEmpty then sets it to null so the setup
     * inside it runs a single time.
     */
    private ViewStub liveTopStub;
    /**
     * Week-star popup, rebuilt on each open; its web view is destroyed before a replacement is
     * created and again in destroy.
     */
    private BrivaTiaWindow rankPopup;

    private ImageView guardButton;
    /**
     * Read once in init from the view model; besides the room id it is returned as the target uid
     * and passed as the anchor uid to the user card.
     */
    private int roomId;
    /**
     * Mirrors the last setFollowState value and gates both the scheduling and the firing of the
     * follow reminder.
     */
    private boolean isFollowing;

    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL on the user strip; while true, polling skips
     * refreshes and new data does not scroll to the start. destroy sets it true so a poll that
     * still fires does nothing.
     */
    private boolean userTouching = false;
    private BottomMenuContract.View2 bottomMenuController;
    private TextView starlightText;
    private UserCardDialog userCardDialog;

    private LinearLayout weekStarRankLayout;

    private String nickname;
    private String userNo;

    private final String tag = LiveTopController.class.getSimpleName();
    /**
     * Guard figures stored by setGuardStats, from room info or from a socket GuardToRoomNotify.
     */
    private int guardCount;
    private int guardGold;

    /**
     * Last rank dialog shown in full-screen mode, kept so onVisibilityChanged can dismiss it.
     */
    private RankH5Dialog rankDialog;

    /**
     * Anchor uid from room info; 0 until the first room info arrives, and compared with
     * UserInfoCache.getUidOrZero() for the own-room checks.
     */
    private int anchorUid;
    private String anchorAvatar;

    /**
     * Set from the isVisible flag in onVisibilityChanged; when true, rank entries open as dialogs
     * or a side panel instead of full web pages.
     */
    private boolean isFullScreen;

    // 每10秒刷新一次在线用户列表，用户触摸列表时跳过
    private Runnable loadUsersRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing and then reposting means every call, including the direct ones from
            // showEmpty and showRoomInfo, restarts the 10 s timer with exactly one pending copy.
            // The repost happens before the touch check so polling keeps going while the user
            // holds the list.
            LogUtil.tagObject(tag, (Object) "loadLiveUsers runnable");
            DelayedRunner.removeCallbacks(loadUsersRunnable);
            DelayedRunner.postDelayed(loadUsersRunnable, 10000);
            if (userTouching) {
                return;
            }
            presenter.refreshUsers(roomId);
        }
    };

    /**
     * Created lazily by runMarquee and reset to null when the marquee finishes, so each new
     * marquee run gets a fresh instance.
     */
    private LinearInterpolator scrollInterpolator;
    /**
     * Device id copied into every click LogEventModel below.
     */
    private String uuid;

    /**
     * Passes left in the nickname marquee; startMarquee resets it to 3 and each pass decrements it
     * after running.
     */
    private int marqueeLoops = 3;
    private AnimatorListenerAdapter marqueeListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            // Trace from startMarquee: marqueeRunnable runs the pass with 3, then sets 2; each end
            // runs the next pass with 2, 1, then 0, decrementing after each; the end of the pass
            // with 0 leaves -1 and falls to the else branch. That gives four passes in all.
            if (marqueeLoops >= 0) {
                runMarquee();
                marqueeLoops--;
            } else {
                // Parks the nickname at rest: no offset, a fixed 56 dp width and an end ellipsis,
                // the same width startMarquee compares against.
                anchorNickView.setTranslationX(0.0F);
                anchorNickView.setWidth(DimenUtil.dp2px(56.0F));
                anchorNickView.setEllipsize(TextUtils.TruncateAt.END);
                scrollInterpolator = null;
            }
        }
    };

    /**
     * Handler and runnable of the pending follow reminder; scheduleRemindDialog replaces both, and
     * destroy removes the runnable.
     */
    private Handler handler;
    private Runnable delayedRunnable;
    /**
     * Kept so onMessage can dismiss the reminder card when the live status is -1 or 0.
     */
    private UserCardDialog2 remindCardDialog;
    private ImageView nobleCircle;
    private ImageView nobleCircleBlack;
    private Button followButton;

    public LiveTopController(ControllerActivity activity) {
        super(activity);
    }

    @Override
    protected void init() {
        super.init();
        // Activity-scoped, so this controller shares room id, URLs and room info with the other
        // controllers of the same activity.
        roomViewModel = ViewModelProviders.of(getActivity3()).get(RoomViewModel.class);
        roomId = roomViewModel.getRoomId();
        uuid = DeviceUtils.getUuid();
    }

    @Override
    protected void autoInject() {
        new LiveTopPresenter(this);
    }

    @Override
    public void initialize() {
        // Only the stub is found here; all top-bar views are looked up after inflation in
        // showEmpty.
        liveTopStub = (ViewStub) findViewById(R.id.vs_live_top);
    }

    @Override
    public void destroy() {
        // Stops polling before unregistering listeners; setting userTouching makes any run that
        // still fires skip its refresh.
        DelayedRunner.removeCallbacks(loadUsersRunnable);
        userTouching = true;
        presenter.unregisterSocket();
        presenter.unregisterBus();
        if (rankPopup != null) rankPopup.destroyWebView();

        // Cancels a follow reminder that has not fired yet.
        if (null != handler && delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
    }

    @Override
    public ControllerActivity getActivity() {
        return getActivity3();
    }

    @Override
    public void hide() {
        // Before showEmpty inflates the layout, hide and show do nothing.
        if (liveTopLayout != null) liveTopLayout.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        if (liveTopLayout != null) liveTopLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isAnchorFollowed() {
        return isFollowing;
    }

    /**
     * True in the user's own room.
     */
    @Override
    public boolean isSelfRoom() {
        return anchorUid == UserInfoCache.getUidOrZero();
    }

    @Override
    public void onClick(View v) {
        // Each branch logs a LogEventModel that differs only in verify code and carrier, then
        // opens its target; views without a branch are ignored.
        if (v == nobleNumView) {
            // This local is named uuid and shadows the field, which is why the device id is read
            // as this.uuid.
            LogEventModel uuid = new LogEventModel();
            uuid.new_flag = 1;
            uuid.action = "click";
            uuid.verify = "13000_035";
            uuid.block = "live_room";
            uuid.zone = "room_top";
            uuid.carrier = "noble";
            uuid.extra = roomViewModel.getRoomId() + "";
            uuid.uuid = this.uuid;
            Analytics.getInstance().trackEvent(uuid);
            openNobleRank();
        } else if (v == starLightLayout) {
            LogEventModel uuid = new LogEventModel();
            uuid.new_flag = 1;
            uuid.action = "click";
            uuid.verify = "13000_031";
            uuid.block = "live_room";
            uuid.zone = "room_top";
            uuid.carrier = "starlight_list";
            uuid.extra = roomViewModel.getRoomId() + "";
            uuid.uuid = this.uuid;
            Analytics.getInstance().trackEvent(uuid);
            // A second, numeric event is tracked alongside the model event.
            Analytics.getInstance().trackEvent(3634);
            ArrayList<BrowserActivity.UrlArgument> args = new ArrayList<>();
            args.add(new BrowserActivity.UrlArgument("sid", UserInfoCache.getSessionId()));
            args.add(new BrowserActivity.UrlArgument("uid", getTargetUid() + ""));
            args.add(new BrowserActivity.UrlArgument("roomid", roomId + ""));
            // nickname and userNo come from room info and stay null if it has not arrived yet.
            BrowserActivity.launchUrlWithAnchorInfo(getContext(), StrategyUrls.M_RANK_URL, false, args, roomId + "", nickname, userNo);
        } else if (v == guardButton) {
            LogEventModel uuid = new LogEventModel();
            uuid.new_flag = 1;
            uuid.action = "click";
            uuid.verify = "13000_033";
            uuid.block = "live_room";
            uuid.zone = "room_top";
            uuid.carrier = "guard_list";
            uuid.extra = roomViewModel.getRoomId() + "";
            uuid.uuid = this.uuid;
            Analytics.getInstance().trackEvent(uuid);
            ArrayList<BrowserActivity.UrlArgument> args = new ArrayList<>();
            args.add(new BrowserActivity.UrlArgument("sid", UserInfoCache.getSessionId()));
            // The portrait argument takes roomViewModel.getPlayUrl(), the same value showEmpty
            // uses as the initial avatar.
            args.add(new BrowserActivity.UrlArgument("portrait", roomViewModel.getPlayUrl()));
            args.add(new BrowserActivity.UrlArgument("uid", getTargetUid() + ""));
            args.add(new BrowserActivity.UrlArgument("roomid", roomId + ""));
            BrowserActivity.launchUrlWithArguments(getContext(), StrategyUrls.GUARD_RANK_URL, false, args);
            Analytics.getInstance().trackEvent(3625);
        } else if (v == followButton) {
            LogEventModel uuid = new LogEventModel();
            uuid.new_flag = 1;
            uuid.action = "click";
            uuid.verify = "13000_030";
            uuid.block = "live_room";
            uuid.zone = "room_top";
            uuid.carrier = "follow_button";
            uuid.extra = roomViewModel.getRoomId() + "";
            uuid.uuid = this.uuid;
            Analytics.getInstance().trackEvent(uuid);
            // Following goes through the presenter; the result comes back through setFollowState
            // and setFollowEnabled.
            presenter.followAnchor();
        } else if (v == weekStarRankLayout) {
            LogEventModel uuid = new LogEventModel();
            uuid.new_flag = 1;
            uuid.action = "click";
            uuid.verify = "13000_032";
            uuid.block = "live_room";
            uuid.zone = "room_top";
            uuid.carrier = "zhouxing_list";
            uuid.extra = roomViewModel.getRoomId() + "";
            uuid.uuid = this.uuid;
            Analytics.getInstance().trackEvent(uuid);
            Analytics.getInstance().trackEvent(3632);
            showWeekStarPopup();
        }
    }

    /**
     * Dispatched through the socket registration made in showEmpty via presenter.registerSocket.
     */
    @CallHandlerMethod
    public void onMessage(RoomJoinResp resp) {
        int status = resp.liveData.status;
        // 仅在直播状态为 -1 或 0 时关闭用户卡片
        if (status != -1 && status != 0) {
            return;
        }
        if (userCardDialog != null) {
            userCardDialog.dismiss();
        }
        if (remindCardDialog != null) {
            remindCardDialog.dismiss();
        }
    }

    @Override
    public int getTargetUid() {
        // The room id is returned as the uid; the click handlers put it in the uid argument.
        return roomId;
    }

    @Override
    public void setFollowEnabled(boolean enabled) {
        followButton.setEnabled(enabled);
    }

    @Override
    public void navigateTo(Class<?> cls) {
        Object component = getComponent(cls);
        // Only a bottom menu component is cached. registerBottomMenuCallback runs once, in
        // showEmpty, so this must run before showEmpty for the danmu callback to be added.
        if (component instanceof BottomMenuContract.View2) {
            bottomMenuController = (BottomMenuContract.View2) component;
        }
    }

    @Override
    public void setFollowState(boolean isFollowed) {
        // The flag is updated even before inflation; only the button's visibility waits for
        // followButton to exist.
        isFollowing = isFollowed;
        if (followButton != null) {
            if (isFollowed) {
                followButton.setVisibility(View.GONE);
            } else {
                // The follow background is reset each time the anchor becomes unfollowed.
                followButton.setBackgroundResource(R.drawable.btn_live_follow_anchor);
                followButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setStarlight(int starlight) {
        // starLightLayout and starlightText are found together in showEmpty, so checking one
        // covers the other.
        if (starLightLayout != null) {
            starlightText.setText(formatStarlight(starlight));
        }
    }

    @Override
    public void setFansCount(int fans) {
        if (onlineUsersAdapter != null) {
            onlineUsersAdapter.removeUserByUid(fans);
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void setOnlineCount(int count) {
        if (onlineNumberView != null) {

            // Above 10000 the count is shown in units of 万 with one decimal, rounded half up:
            // 12345 gives 1.2345, rounded 1.2, shown "1.2万"; 20000 gives "2.0万" because a double
            // is printed. Exactly 10000 stays "10000".
            if (count > 10000) {
                BigDecimal b1 = new BigDecimal(count);
                BigDecimal b2 = new BigDecimal(10000);
                double bb = b1.divide(b2, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
                onlineNumberView.setText(String.valueOf(bb + "万"));
            } else {
                onlineNumberView.setText(String.valueOf(count));
            }

        }
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        // While the mic is on the bar fades out; turning it off fades it back in.
        if (enabled) {
            hideTopBar();
        } else {
            showTopBar();
        }
    }

    @Override
    public void setNobleCount(int count) {
        if (nobleNumView != null) {
            nobleNumView.setText(String.valueOf(count));
        }
    }

    @Override
    public void showEmpty() {
        if (liveTopStub != null) {
            // inflate replaces the stub with the layout, so every lookup after it resolves against
            // the inflated views.
            liveTopStub.inflate();
            anchorInfoLayout = (LinearLayout) findViewById(R.id.cl_anchor_info);
            ImageView anchorIcon = (ImageView) findViewById(R.id.iv_anchor_icon);
            anchorNickView = (TextView)findViewById(R.id.tv_anchor_nick);
            anchorNickScroll = (RollingSubtitlesScrollView)findViewById(R.id.scroll_view_anchor_nick);
            liveTopLayout = (ViewGroup) findViewById(R.id.cl_live_top);
            nobleNumView = (TextView)findViewById(R.id.tv_noble_num);

            // 添加贵族遮罩
            nobleCircle = (ImageView) findViewById(R.id.iv_noble_num_circle);
            nobleCircleBlack = (ImageView) findViewById(R.id.iv_noble_num_circle_black);

            starLightLayout = (RelativeLayout) findViewById(R.id.tv_start_light);
            starlightText = (TextView) findViewById(R.id.textViewPoint);
            onlineNumberView = (TextView) findViewById(R.id.tv_online_number);
            onlineUsersList = (PreLoadMoreRecyclerView) findViewById(R.id.rv_online_users);
            followButton = (Button) findViewById(R.id.btn_follow);
            guardButton = (ImageView) findViewById(R.id.cl_guard);
            guardButton.setOnClickListener(this);
            weekStarRankLayout = (LinearLayout)findViewById(R.id.tv_week_star_rank);

            AppConfigManager configManager = AppConfigManager.getInstance();
            boolean enabled = configManager.weekStarEnabled;
            // Week-star entry follows weekStarEnabled; the noble count below is shown only when
            // forceLogin is set.
            weekStarRankLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
            weekStarRankLayout.setOnClickListener(this);

            AppConfigManager config = AppConfigManager.getInstance();
            nobleNumView.setVisibility(config.forceLogin ? View.VISIBLE : View.GONE);

            // Initial avatar and nickname come from the view model's play and live URLs; the
            // room-info observer replaces both once room info arrives.
            anchorAvatar = roomViewModel.getPlayUrl();
            TujiImage.loadWithPlaceholder2(getContext(), TextUtils.isEmpty(anchorAvatar) ? "" : anchorAvatar, R.drawable.img_default_avatar, anchorIcon);
            if (!TextUtils.isEmpty(roomViewModel.getLiveUrl())){
                anchorNickView.setText(roomViewModel.getLiveUrl());
            }
            followButton.setOnClickListener(this);
            nobleNumView.setOnClickListener(this);
            starLightLayout.setOnClickListener(this);
            onlineUsersAdapter = new OnlineUsersAdapter(getContext());
            // List clicks pass the item index; the anchor avatar uses -1, which showUserCard
            // treats differently.
            onlineUsersAdapter.setOnItemClickListener((index, user, isStarUser) -> {
                showUserCard(index, user, isStarUser);
            });
            RecyclerView.ItemAnimator itemAnimator = onlineUsersList.getItemAnimator();
            // Without change animations, item updates from polling swap content in place instead
            // of cross-fading.
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            onlineUsersList.setLayoutManager(new TryCatchLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            onlineUsersList.setAdapter(onlineUsersAdapter);
            // Returning false leaves scrolling to the list; the listener only tracks whether a
            // finger is down.
            onlineUsersList.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userTouching = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    userTouching = false;
                }
                v.performClick();
                return false;
            });

            onlineUsersList.setOnLoadMoreListener(new PreLoadMoreRecyclerView.LoadMoreListener() {
                @Override
                public void onLoadMore(PreLoadMoreRecyclerView preLoadMoreRecyclerView) {
                    // Later pages come back through showUserList with page > 1.
                    presenter.loadMoreUsers(roomId);
                }
            });

            // Bound to the activity lifecycle and run on every room-info change, so everything
            // below can run more than once.
            roomViewModel.getRoomInfoLiveData().observe(getActivity3(), new Observer<NewRoomInfoModel>() {
                @Override
                public void onChanged(@Nullable NewRoomInfoModel roomInfo) {

                    // Null room info or a null user is ignored, leaving the previous values on
                    // screen.
                    if (roomInfo != null && roomInfo.user != null) {
                        anchorUser = roomInfo.user;

                        anchorAvatar = roomInfo.user.getPortrait();
                        userNo = roomInfo.user.no;
                        nickname = roomInfo.user.nickname;

                        TujiImage.loadWithPlaceholder2(getContext(), anchorAvatar, R.drawable.img_default_avatar, anchorIcon);
                        anchorNickView.setText(roomInfo.user.nickname);

                        // Restarts the marquee because the new nickname may change the text width.
                        startMarquee();

                        starlightText.setText(formatStarlight(roomInfo.user.starlight));
                        // Same 万 formatting as setOnlineCount: 15000 shows "1.5万".
                        if (roomInfo.online > 10000) {
                            BigDecimal b1 = new BigDecimal(roomInfo.online);
                            BigDecimal b2 = new BigDecimal(10000);
                            double bb = b1.divide(b2, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
                            onlineNumberView.setText(String.valueOf(bb + "万"));
                        } else {
                            onlineNumberView.setText(String.valueOf(roomInfo.online));
                        }
                        setGuardStats(roomInfo.guardGold, roomInfo.guard);

                        // Index -1 makes showUserCard log the anchor-avatar event instead of the
                        // list event.
                        anchorIcon.setOnClickListener(v -> {
                            showUserCard(-1, roomInfo.user, true);
                        });

                        anchorUid = roomInfo.user.uid;
                        // The reminder path runs only when the noble-guide flag is stored or
                        // forceLogin is off; showNobleGuide stores that flag and its confirm runs
                        // the same checks.
                        boolean isNobleReminded = PrefsUtil.of("Constant").getBoolean("is_remind_noble", false);
                        if (isNobleReminded || !AppConfigManager.getInstance().forceLogin) {
                            EventBus.getDefault().post(new NobleRemindEvent(true));


                            if (anchorUid != UserInfoCache.getUidOrZero() //自己不会收到自己的弹窗
                                    && !isFollowing //已经关注过的观众不会收到弹窗
                                    && !isFocusPacketRemindedToday()) { //今天已经提醒过的不再弹窗
                                scheduleRemindDialog(anchorUser);
                            }
                        }
                    }
                }
            });

            // Depends on navigateTo having stored bottomMenuController beforehand.
            registerBottomMenuCallback();

            // First user fetch happens now; the runnable then repeats it every 10 s.
            loadUsersRunnable.run();
            presenter.checkFollowState(roomId);
            presenter.registerSocket();
            presenter.registerBus();

            // Closes the recreation action dialog, when that component exists, once the top bar is
            // set up.
            ActionContract.View2 component = getComponent(RecreationContract.View.class);
            if (component != null) {
                component.dismissDialog();
            }

            // Clearing the stub makes later showEmpty calls no-ops.
            liveTopStub = null;
        }
    }

    /**
     * Compares today's date string with the one stored after the reminder card was last shown;
     * equal means it was already shown today.
     */
    private boolean isFocusPacketRemindedToday() {

        String packetPushRewardTime = DateUtils.getToday();

        String lastPushRewardTime = PrefsUtil.getDefault().getString("remind_focus_packet_push_reward_time");
        if (TextUtils.equals(packetPushRewardTime, lastPushRewardTime)) {
            return true;
        }
        return false;
    }

    private void showTopBar() {
        // Fades in only from GONE. During a fade-out the view is still VISIBLE, so a show then is
        // skipped and the view ends up GONE. setListener(null) removes the hide listener the
        // animator would otherwise keep and fire at the end of this fade-in.
        if (liveTopLayout != null && View.GONE == liveTopLayout.getVisibility()) {
            liveTopLayout.setVisibility(View.VISIBLE);
            liveTopLayout.animate().setListener(null).setDuration(FADE_IN_DURATION).alpha(1.f).start();
        }
    }


    private void hideTopBar() {
        // Fades out and sets GONE only when the fade ends, so the bar remains visible during the
        // 200 ms animation.
        if (liveTopLayout != null && View.VISIBLE == liveTopLayout.getVisibility()) {
            liveTopLayout.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    liveTopLayout.setVisibility(View.GONE);
                }
            }).setDuration(FADE_OUT_DURATION).alpha(0.f).start();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // Every change shows the bar and closes open rank views, since their type and size were
        // chosen from the previous isFullScreen value.
        isFullScreen = isVisible;
        showTopBar();
        if (rankDialog != null) {
            // Exceptions from dismissing the dialog are swallowed.
            try {
                rankDialog.dismiss();
            } catch (Exception e) {
            }
        }

        if (rankPopup != null && rankPopup.isShowing()) {
            rankPopup.dismiss();
        }
    }

    private void registerBottomMenuCallback() {
        if (bottomMenuController != null) {
            bottomMenuController.addMenuListener(new VisibilityCallback());
        }
    }

    /**
     * Posting defers the width check until after layout. Pending marquee starts are removed and
     * the pass count reset, so a new nickname restarts cleanly; only text wider than 56 dp
     * scrolls, after 2 s.
     */
    private void startMarquee() {
        if (anchorNickView != null && anchorNickScroll != null) {
            anchorNickView.post(() -> {
                if (anchorNickView == null || anchorNickScroll == null) {
                    return;
                }
                anchorNickView.removeCallbacks(marqueeRunnable);
                marqueeLoops = 3;
                if (anchorNickView.getWidth() > DimenUtil.dp2px(56.0F)) {
                    anchorNickView.postDelayed(marqueeRunnable, 2000);
                }
            });
        }
    }

    /**
     * Danmu start hides the top bar and pause shows it; stop and resume leave it as is.
     */
    class VisibilityCallback implements DanmuEventListener {
        @Override
        public void onDanmuStart() {
            hideTopBar();
        }

        @Override
        public void onDanmuStop() {
        }

        @Override
        public void onDanmuPause() {
            showTopBar();
        }

        @Override
        public void onDanmuResume() {
        }
    }

    /**
     * Category id that makes showWeekStarPopup use the second week-star URL.
     */
    private final static int RECREATION_TYPE = 29;
    /**
     * First marquee pass, run with the count still at 3 and decremented afterwards.
     */
    private Runnable marqueeRunnable = () -> {
        runMarquee();
        marqueeLoops--;
    };

    // 主播昵称过长时横向滚动显示
    private void runMarquee() {
        // Example with a 200 px nickname, a 100 px scroll view and density 2: the pass with 3
        // moves from 0 to -200 over 100 dp × 30 = 3000 ms. The passes with 2 and 1 jump to +100
        // and move to -200, 300 px or 150 dp, taking 4500 ms. The pass with 0 jumps to +100 and
        // slides to 0 in 1500 ms.
        if (anchorNickView == null || anchorNickScroll == null) {
            return;
        }
        // Every pass after the first starts at the right edge of the scroll view.
        if (marqueeLoops != 3) {
            anchorNickView.setTranslationX(anchorNickScroll.getWidth());
        }
        if (scrollInterpolator == null) {
            scrollInterpolator = new LinearInterpolator();
        }
        int distance;
        int duration;
        if (marqueeLoops == 0) {
            distance = 0;
            duration = DimenUtil.px2dp(anchorNickScroll.getWidth());
        } else {
            distance = anchorNickView.getWidth();
            if (marqueeLoops == 3) {
                duration = DimenUtil.px2dp(anchorNickView.getWidth());
            } else {
                duration = DimenUtil.px2dp(anchorNickView.getWidth() + anchorNickScroll.getWidth());
            }
        }
        // 30 ms per dp with a linear interpolator gives the same speed on every pass.
        duration *= 30;
        anchorNickView.animate().setListener(marqueeListener).setInterpolator(scrollInterpolator).translationX(-distance).setDuration(duration).start();
    }

    /**
     * Full-screen opens the rank as a dialog that gets the parameters as a Serializable bundle
     * entry; otherwise the URL built from the same parameters opens in the web view.
     */
    private void openGuardRank() {
        ParamGuard paramGuard = new ParamGuard(roomId + "", userNo, nickname, anchorAvatar);
        if (isFullScreen) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_PARAM_GUARD", paramGuard);
            showRankH5Dialog(bundle);
            return;
        }
        String guardUrl = ParamUrlBuilder.buildGuardUrl(paramGuard);
        openWebView(guardUrl);
    }

    /**
     * Shows the two circles as the guide's highlight target and hides them again when the guide is
     * dismissed.
     */
    private void showNobleGuide() {
        nobleCircle.setVisibility(View.VISIBLE);
        nobleCircleBlack.setVisibility(View.VISIBLE);

        GuideBuilder builder = new GuideBuilder();

        builder.setTargetView(nobleCircle).setAlpha(150).setHighTargetGraphStyle(1);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                nobleCircle.setVisibility(View.INVISIBLE);
                nobleCircleBlack.setVisibility(View.INVISIBLE);
            }
        });

        builder.addComponent(new NobleGuideOverlay());

        Guide guide = builder.createGuide();

        // The flag is stored here, before any confirm, so later room-info updates take the
        // reminder path.
        PrefsUtil.of("Constant").putBoolean("is_remind_noble", true);

        NobleImGuideDialog noImGuideDialog = new NobleImGuideDialog();
        noImGuideDialog.setOnConfirmListener(new NobleImGuideDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {

                // Confirm closes the guide, posts the noble event and applies the same three
                // reminder checks as the room-info observer.
                guide.dismiss();
                EventBus.getDefault().post(new NobleRemindEvent(true));

                if (anchorUid != UserInfoCache.getUidOrZero() //自己不会收到自己的弹窗
                        && !isFollowing //已经关注过的观众不会收到弹窗
                        && !isFocusPacketRemindedToday()) { //今天已经提醒过的不再弹窗

                    scheduleRemindDialog(anchorUser);
                }
            }
        });
    }

    private void openNobleRank() {

        Analytics.getInstance().trackEvent(3641);
        // Carries the viewer's noble end time, status and weight from UserInfoCache alongside the
        // anchor details.
        ParamNoble paramNoble = new ParamNoble(roomId, userNo, nickname, anchorAvatar, UserInfoCache.getNoble().endTime, UserInfoCache.getNoble().status, UserInfoCache.getNoble().weight);
        if (isFullScreen) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_PARAM_NOBLE", paramNoble);
            showRankH5Dialog(bundle);
            return;
        }
        String nobleUrl = ParamUrlBuilder.buildNobleStatusUrl(paramNoble);

        // Outside full-screen the noble page opens without a toolbar, with room id and category
        // appended to its URL.
        ARouter.getInstance().build("/h5/common/webview")
                .withBoolean("show_tool_bar", false)
                .withBoolean("rank_h5_top_type", true)
                .withString("web", UrlUtils.appendFuidWithNames(nobleUrl, roomId + "", roomViewModel.getCategoryId() + ""))
                .withBoolean("shareable", false)
                .navigation();
    }

    private void openStarLight() {
        // Carries the viewer's session id, token and uid along with the anchor details.
        ParamStarLight starLight = new ParamStarLight(roomId + "", userNo, nickname, UserInfoCache.getSessionId(), UserInfoCache.getTokenOrStored(), UserInfoCache.getUid() + "");
        if (isFullScreen) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_PARAM_STAR_LIGHT", starLight);
            showRankH5Dialog(bundle);
            return;
        }
        String starLightUrl = ParamUrlBuilder.buildStarLightUrl(starLight);
        openWebView(starLightUrl);
    }

    @SuppressLint("RtlHardcoded")
    private void showWeekStarPopup() {

        // The old popup is closed and its web view destroyed before the field is replaced, so only
        // one popup web view stays alive.
        if (rankPopup != null && rankPopup.isShowing()) {
            rankPopup.dismiss();
        }
        if (rankPopup != null) rankPopup.destroyWebView();

        String url;
        // Category 29 selects the second week-star URL; every other category uses the default.
        if (RECREATION_TYPE == roomViewModel.getCategoryId()) {
            url = UrlUtils.appendFuid(StrategyUrls.WEEK_ROOM_SECOND_URL, roomId + "");
        } else {
            url = UrlUtils.appendFuid(StrategyUrls.WEEK_ROOM_URL, roomId + "");
        }

        if (isFullScreen) {
            // Full-screen uses a 280 dp wide, full-height panel on the right; otherwise a popup
            // sized by ScaleUtil.
            rankPopup = new BrivaTiaWindow(getContext(), liveTopLayout, DimenUtil.dp2px(280.0F), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        } else {
            rankPopup = new BrivaTiaWindow(getContext(), liveTopLayout, ScaleUtil.scaleHeight(520, 375));
        }
        // Share requests from the page are forwarded to the bottom menu when one was found.
        rankPopup.setShareExecutor(submitShareResult -> {
            if (bottomMenuController != null) bottomMenuController.showShareResult(submitShareResult.callback);
        });
        rankPopup.openWebPage(url, roomId + "", roomViewModel.getCategoryId() + "", false);
    }

    private void openWebView(String routeUrl) {
        // Unlike the noble page, this route shows the status bar and toolbar; room id and category
        // are appended to the URL.
        ARouter.getInstance().build("/h5/common/webview")
                .withString("web", 
                        UrlUtils.appendFuidWithNames(routeUrl, roomId + "", roomViewModel.getCategoryId() + ""))
                .withBoolean("status_bar_visible", true)
                .withBoolean("show_tool_bar", true)
                .withBoolean("black_tool_bar", false)
                .withBoolean("shareable", false)
                .navigation();
    }

    private String formatGoldGuardText(int guardGold) {
        // Caps the shown number: 1500 gold guards shows "金守护 999".
        int suffix = guardGold > 999 ? 999 : guardGold;
        return "金守护 " + suffix;
    }

    private String formatSilverGuardText(int guardNum) {
        // Caps at 9999: 12000 shows "银守护 9999".
        int suffix = guardNum > 9999 ? 9999 : guardNum;
        return "银守护 " + suffix;
    }

    private String formatStarlight(long starlight) {
        // Groups thousands in the default locale: 1234567 becomes "1,234,567" where the separator
        // is a comma.
        DecimalFormat formatter = new DecimalFormat(",###");
        return formatter.format(starlight);
    }

    private void setGuardStats(int guardGold, int guardCount) {
        this.guardGold = guardGold;
        this.guardCount = guardCount;
    }

    private void showRankH5Dialog(Bundle bundle) {
        // The dialog is kept in rankDialog so onVisibilityChanged can dismiss it.
        rankDialog = new RankH5Dialog();
        rankDialog.setArguments(bundle);
        rankDialog.show(getActivity().getSupportFragmentManager(), "rankH5Dialog");
        // Runs the show transaction immediately instead of waiting for the next frame.
        getActivity().getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void showRoomInfo(NewRoomInfoModel roomInfo) {
        // Restarts polling with an immediate fetch whenever the presenter delivers room info.
        loadUsersRunnable.run();
    }

    @Override
    public void showUserList(ListData<User> listData, int page) {
        List<User> list = listData.list;
        // Pages hold up to 20 users: 20 keeps load-more enabled, 13 marks the end. Pages below 1
        // only update this flag.
        onlineUsersList.setNoMoreData(list.size() < 20);
        if (page > 1) {
            onlineUsersAdapter.addUsers(list);
        } else if (page == 1) {
            onlineUsersAdapter.refreshUsers(list);
            onlineUsersAdapter.addUsers(list);
            if (!userTouching) {
                // Jumps back to the start for a fresh first page unless the user is touching the
                // list.
                onlineUsersList.scrollToPosition(0);
            }
        }
    }

    @Override
    public void setLinkUser(User user, boolean isLinked) {
        // Pinning the linked user applies only in RecreationLiveActivity.
        if (onlineUsersAdapter != null && getActivity() instanceof RecreationLiveActivity) {
            onlineUsersAdapter.setPinnedUser(user, isLinked);
        }
    }

    @Override
    public void addTopUser(User user, boolean pin) {
        // Ignored before showEmpty creates the adapter.
        if (onlineUsersAdapter == null) {
            return;
        }
        onlineUsersAdapter.addUser(user);
        if (!userTouching) {
            onlineUsersList.scrollToPosition(0);
        }
    }

    @Override
    public void updateGuard(GuardToRoomNotify message) {
        // Guard figures from the socket overwrite those from room info.
        setGuardStats(message.guardGold, message.guard);
    }

    private void showUserCard(int index, User user, boolean isStarUser) {
        // -1 marks the anchor avatar, which logs only event 3620; list clicks log the model event
        // and event 3638 with the item index.
        if (-1 == index) {
            Analytics.getInstance().trackEvent(3620);
        } else {
            LogEventModel uuid = new LogEventModel();
            uuid.new_flag = 1;
            uuid.action = "click";
            uuid.verify = "13000_034";
            uuid.block = "live_room";
            uuid.zone = "room_top";
            uuid.carrier = "user_icon";
            uuid.extra = roomViewModel.getRoomId() + "";
            uuid.uuid = this.uuid;
            Analytics.getInstance().trackEvent(uuid);
            Analytics.getInstance().trackEvent(3638, new LiveTopLogProvider(index));
        }

        // Passes the room id as the anchor uid; isFullScreen selects the vertical layout.
        userCardDialog = new UserCardDialog.Builder(getActivity(), user)
                .setAnchorUid(roomId)
                .setFlags(roomViewModel.getVoiceLinkState())
                .setSource(nickname, userNo)
                .setVertical(isFullScreen)
                .setStarMode(isStarUser)
                .build();
        userCardDialog.show();
    }

    /**
     * 30秒后弹出关注提醒卡片
     */
    private void scheduleRemindDialog(User user) {

        // Cancels any earlier pending reminder so at most one is queued; the new Handler binds to
        // the calling thread's looper.
        if (handler != null && delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
        handler = new Handler();
        delayedRunnable = new Runnable() {
            @Override
            public void run() {
                // Self and follow checks are repeated when the timer fires because the viewer may
                // follow during the 30 s; the per-day check is not repeated.
                if (anchorUid != UserInfoCache.getUidOrZero() //自己不会收到自己的弹窗
                        && !isFollowing) { //已经关注过的观众不会收到弹窗

                    // Skips the card when the activity is gone or finishing.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    remindCardDialog = new UserCardDialog2.UserCardBuilder(getActivity(), user)
                            .setFromType(roomId)
                            .setPageSource(roomViewModel.getVoiceLinkState())
                            .setFullScreen(isFullScreen)
                            .setShowVerify(true)
                            .build();

                    remindCardDialog.show();

                    // Stores today's date so isFocusPacketRemindedToday stops further reminders
                    // until the date changes.
                    String remindPackPushRewardTime = DateUtils.getToday();
                    PrefsUtil.getDefault().putString("remind_focus_packet_push_reward_time", remindPackPushRewardTime);
                }
            }
        };
        // Fires 30 000 ms after the most recent scheduling call.
        handler.postDelayed(delayedRunnable, 30000);
    }
}
