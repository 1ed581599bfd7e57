/*
 * Shows the lucky red packet message history as a chat-style list, filled from a paged HTTP
 * request and extended live by socket pushes through MessageDispatcher. Tapping a message either
 * queries its current status, reopens the packet dialog, or shows the receive result, depending on
 * its status. The shared luckyClickListener then drives opening, sharing or jumping to a live
 * room. Opening a packet posts RedPacketStatusChangeEvent on EventBus, which this fragment also
 * consumes to update list rows. The isLiveRoom argument switches between child dialogs and events
 * inside a room, and ARouter pages when standalone.
 */
package com.dravavik.live.luckyredpacket.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.dialog.WxShareDialog;
import com.cydezo.biz.core.base.fragment.BaseFragment;
import com.cydezo.biz.core.model2.WxAuthEvent;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.core.util.WeChatShareHelper;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.route.DiamondDialogHelper.LiveRoomRouter;
import com.cydezo.biz.strategy.view.WxShareView;
import com.cydezo.lib.util.DateUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.dravavik.live.luckyredpacket.R;
import com.dravavik.live.luckyredpacket.adapters.RPMessageAdapter;
import com.dravavik.live.luckyredpacket.api.ApiServiceSY;
import com.dravavik.live.luckyredpacket.api.RetryWithDelay;
import com.dravavik.live.luckyredpacket.beans.LuckyRedPacketMessageInfo;
import com.dravavik.live.luckyredpacket.beans.RPMessageList;
import com.dravavik.live.luckyredpacket.beans.RPOpenInfo;
import com.dravavik.live.luckyredpacket.dialog.RedPacketReceiveResultDialog;
import com.dravavik.live.luckyredpacket.events.JumpRoomLuckyRedPacketEvent;
import com.dravavik.live.luckyredpacket.events.RedPacketStatusChangeEvent;
import com.dravavik.live.luckyredpacket.listers.OnRedPacketClickLister;
import com.dravavik.live.luckyredpacket.listers.SimpleLuckyClickListener;
import com.dravavik.live.mintv.model.RPMessageInfo;

import la.shanggou.live.proto.gateway.LuckyPacketMessage;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.MessageDispatcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.brivatia.BrivaTiaWindow;
import account.UserInfoCache;
import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * Implements OnRedPacketClickLister so the list adapter can hand row taps to onRPClick; create
 * instances through getInstance so the mode and room id arrive as arguments.
 */
public class RedPacketMessageFragment extends BaseFragment implements OnRedPacketClickLister {

    private RecyclerView listMessageView;
    private ProgressBar loadingView;
    private View loadingContainerView;
    private TextView noReadFlag;
    private ScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;
    private BrivaTiaWindow mWeeklyStarWindow;
    private TextView inviteLeftNotice;

    private RedPacketReceiveResultDialog redPacketReceiveResultDialog;
    /**
     * Count of messages below the last visible row; raised by pushes that arrive while the user is
     * scrolled up, lowered when scrolling settles.
     */
    private int noReadCount = 0;

    private static final String IS_LIVE_ROOM = "is_live_room";
    private static final String ROOM_ID = "room_id";

    private WxShareView wxShareView;
    private boolean isLiveRoom;
    private View rootView;
    private RPMessageAdapter listResAdapter;
    private WxShareDialog wxShareDialog;
    /**
     * Set only for share-condition type 1, so that a later successful WxAuthEvent opens this
     * packet; cleared whenever the share dialog cannot be shown.
     */
    private RPMessageInfo shareMsgInfo; // 形成拆红包所需条件的消息
    /**
     * Snapshot of scrollView built once by getShareBitmap and reused for every share until
     * onDestroy recycles it.
     */
    private Bitmap bitmap;
    /**
     * Read only in initView, so it must be set with setLiveRoomLuckyRpMsg before the view is
     * created to take effect.
     */
    private LuckyRedPacketMessageInfo packetMessage;// 直播间初始进入直播间的请求
    /**
     * Refreshed on each back click and always equals the notification setting just written.
     */
    private boolean isPush;
    /**
     * Current live room id; 0 when no arguments were given, which disables the same-room check in
     * enterClick.
     */
    private int mRid;


    /**
     * Callbacks for the top bar; clicks do nothing until setOnTopClickListener has supplied an
     * implementation.
     */
    public interface OnTopClickListener {
        void onBack();

        void onSetting();
    }

    private OnTopClickListener mListener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both buses are registered for the whole fragment lifetime, not just while the view
        // exists, and are unregistered in onDestroy; keep the two calls paired.
        MessageDispatcher.getInstance().register(this);
        EventBus.getDefault().register(this);


        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys fall back to standalone mode and room 0.
            isLiveRoom = arguments.getBoolean(IS_LIVE_ROOM, false);
            mRid = arguments.getInt(ROOM_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_* attributes on the root element are not
        // applied.
        rootView = inflater.inflate(R.layout.layout_redpacket_message, null);
        // initView must run first because getData's callbacks use refreshLayout, inviteLeftNotice
        // and listResAdapter.
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The share dialog was given this same bitmap, so it is recycled only when the fragment
        // itself is destroyed.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (loadingView != null && loadingView.getAnimation() != null) {
            loadingView.getAnimation().cancel();
        }

        MessageDispatcher.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        getData();
    }

    private LinearLayoutManager layoutManager;

    /**
     * Binds the views, sizes the invite notice for the current mode, wires every click and scroll
     * listener, and finally queries the status of a packet passed in from the live room.
     */
    private void initView() {
        loadingContainerView = rootView.findViewById(R.id.ll_loading_container);
        loadingView = rootView.findViewById(R.id.progressBar);
        View container = rootView.findViewById(R.id.ll_container);
        inviteLeftNotice = rootView.findViewById(R.id.invite_left_notice);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inviteLeftNotice.getLayoutParams();
        // Inside a room there is no top padding and the notice is 24dp tall at 13sp; standalone it
        // gets 30dp top padding and is 44dp tall at 14sp.
        if (isLiveRoom) {
            container.setPadding(0, 0, 0, 0);
            layoutParams.height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(24.0F);
            inviteLeftNotice.setTextSize(13);
        } else {
            container.setPadding(0, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30.0F), 0, 0);
            layoutParams.height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(44.0F);
            inviteLeftNotice.setTextSize(14);
        }
        inviteLeftNotice.setLayoutParams(layoutParams);
        listMessageView = rootView.findViewById(R.id.msg_list);
        layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps the newest messages at the bottom, which the unread logic
        // and the push auto-scroll rely on.
        layoutManager.setStackFromEnd(true);
        listMessageView.setLayoutManager(layoutManager);
        listResAdapter = new RPMessageAdapter(this);
        listMessageView.setAdapter(listResAdapter);
        scrollView = rootView.findViewById(R.id.scroll_view);
        wxShareView = rootView.findViewById(R.id.ws_share_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Refresh calls getData keyed on the first message's timestamp, so pulling down loads the
        // next page before the oldest loaded entry.
        refreshLayout.setOnRefreshListener(() -> getData());
        rootView.findViewById(R.id.tv_back).setOnClickListener(v -> {

            if (mListener != null) {
                // The current notification permission is stored on every back click; the user
                // leaves directly when it is on or when today's prompt was already shown,
                // otherwise the prompt dialog is shown instead of calling onBack.
                NotificationManagerCompat from = NotificationManagerCompat.from(getActivity());
                boolean notifications = from.areNotificationsEnabled();
                PrefsUtil.getInstance().putBoolean("lucky_red_packet_push", notifications);

                isPush = PrefsUtil.getInstance().getBoolean("lucky_red_packet_push", false);

                String timeDay = DateUtils.getCurrentDate();
                String lastgetTme = PrefsUtil.getInstance().getString("lucky_red_packet_push_reward_time");

                if (isPush) {
                    mListener.onBack();
                } else {
                    // Compares today's date string with the last prompt date, so the settings
                    // prompt appears at most once per day.
                    if (TextUtils.equals(timeDay, lastgetTme)) {
                        mListener.onBack();
                    } else {
                        // 每天最多提示一次去设置里打开通知
                        PrefsUtil.getInstance().putString("lucky_red_packet_push_reward_time",
                                timeDay);
                        AwesomeDialog.init(getActivity())
                                .setLayoutId(R.layout.dialog_close_session_tip_withouttitle)
                                .setGravity(Gravity.CENTER)
                                .setText(R.id.tv_message,
                                new AwesomeDialog.DialogTextStyle(
                                        "错过了红包？去设置内打开\n 通知，金币红包不再错过哦~", "#333333",
                                        18, Gravity.CENTER))
                                .setText(R.id.tv_cancle,
                                        new AwesomeDialog.DialogTextStyle(
                                                "取消", "#999999", 18, Gravity.CENTER))
                                .setText(R.id.tv_sure,
                                        new AwesomeDialog.DialogTextStyle(
                                                "去设置", "#FFC600", 18, Gravity.CENTER))
                                .setOnClickListener(R.id.tv_cancle, (dialog, i) -> {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }).setOnClickListener(R.id.tv_sure, (dialog, which) -> {

                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A package URI with this app's package name makes the system
                                    // open this app's details page, where notifications can be
                                    // enabled.
                                    Uri uri = Uri.fromParts("package", BaseApplication.getApplication().getPackageName(), null);
                                    intent.setData(uri);
                                    getActivity().startActivity(intent);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }).build().show(getActivity().getSupportFragmentManager(), "");
                    }
                }


            }
        });

        rootView.findViewById(R.id.iv_setting).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSetting();
            }
        });

        listMessageView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Number of rows after the last visible one; with 30 items and row 24 last
                    // visible, count is 30 - 1 - 24 = 5. The count can only lower noReadCount
                    // here, never raise it.
                    int index = layoutManager.findLastVisibleItemPosition();
                    int itemCount = listResAdapter.getItemCount();
                    int count = itemCount - 1 - index;
                    if (count < noReadCount) {
                        noReadCount = count;

                        // Keeps the counter non-negative before deciding whether to hide the
                        // badge.
                        if (noReadCount < 0) {
                            noReadCount = 0;
                        }

                        if (noReadCount == 0) {
                            noReadFlag.setVisibility(View.GONE);
                        } else {
                            noReadFlag.setText(String.format("%d条消息未读", noReadCount));
                            noReadFlag.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Bound after the scroll listener is registered; the listener reads it only once scrolling
        // settles, after this assignment has run.
        noReadFlag = rootView.findViewById(R.id.tv_show_noread_msg);
        noReadFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the badge at once; noReadCount itself is lowered later by the scroll
                // listener when the scroll ends.
                noReadFlag.setVisibility(View.GONE);
                listMessageView.smoothScrollToPosition(listResAdapter.getItemCount());
            }
        });
        rootView.findViewById(R.id.iv_share_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToFriend();
            }
        });

        rootView.findViewById(R.id.iv_rank_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside a room the rules page opens in a popup window, and any previous window is
                // closed first; standalone it opens in the webview route. The first argument to
                // appendFullscreenParam differs between the two modes.
                if (isLiveRoom) {
                    if (mWeeklyStarWindow != null && mWeeklyStarWindow.isShowing()) {
                        mWeeklyStarWindow.dismiss();
                    }
                    mWeeklyStarWindow = new BrivaTiaWindow(rootView.getContext(),
                            rootView, (int) (1.38d * ScreenUtil2.getScreenWidth()));
                    String originUrl = StrategyUrls.ActivityUrls.COIN_RED_PACKAGE_URL;
                    String url = StrategyUrls.appendFullscreenParam(0, originUrl);
                    mWeeklyStarWindow.openPageWithTitle(url, null, null);
                } else {
                    String originUrl = StrategyUrls.ActivityUrls.COIN_RED_PACKAGE_URL;
                    String url = StrategyUrls.appendFullscreenParam(1, originUrl);
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("web", url).withBoolean("shareable", false)
                            .withInt("status_bar_color_type", 3)
                            .navigation();
                }

            }
        });

        // Runs once per view creation, so a packet handed over by the live room has its dialog
        // shown as soon as the page opens.
        if (packetMessage != null && packetMessage.content != null) {
            getOpenRPStatus(packetMessage.content);
        }

    }

    // 取列表首条消息的时间戳，没有则取当前时间
    private long getMessageTimeStamp() {
        // Uses created_at of the adapter's first message, the top of the list, as the paging key;
        // an empty list or a zero time falls back to the current time, which requests the latest
        // page.
        long timeStamp = 0;
        if (listResAdapter != null && listResAdapter.getFirstMessageInfo() != null) {
            LuckyRedPacketMessageInfo item = listResAdapter.getFirstMessageInfo();
            if (item != null && item.content != null) {
                timeStamp = item.content.created_at;
            }
        }
        if (timeStamp == 0) {
            timeStamp = System.currentTimeMillis();
        }

        return timeStamp;
    }

    private void getData() {
        // Requests 20 entries keyed on the timestamp, retried through RetryWithDelay(3, 1000),
        // with results delivered on the main thread.
        ApiFactory.create(ApiServiceSY.class).getLuckyRedPacktHistory(20, getMessageTimeStamp())
                .retryWhen(new RetryWithDelay(3, 1000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<RPMessageList>>() {

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        // The refresh spinner is stopped on both outcomes so a failed pull never
                        // leaves it spinning.
                        refreshLayout.setRefreshing(false);
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<RPMessageList> response) {
                        refreshLayout.setRefreshing(false);
                        if (response != null && response.data != null) {
                            // The invite notice is only touched when the feature is enabled;
                            // otherwise its visibility stays as the layout set it.
                            if (AppConfigManager.getInstance().isRedPacketEnabled()) {
                                // invite_left of 0 or less hides the notice; a value of 3 shows
                                // the countdown text with 3 people still missing.
                                if (response.data.invite_left <= 0) {
                                    inviteLeftNotice.setVisibility(View.GONE);
                                } else {
                                    inviteLeftNotice.setText(String.format("红包倒计时：还差%d人，拉好友可以领专属红包", response.data.invite_left));
                                    inviteLeftNotice.setVisibility(View.VISIBLE);

                                }
                            }
                            // The fetched page is handed to the adapter whether or not the invite
                            // notice was updated.
                            listResAdapter.addAllMessage(response.data.list);
                        }
                    }
                });
    }

    /**
     * The packet dialog currently shown; showRPDialog dismisses the old one before replacing it,
     * so at most one is open.
     */
    private LuckyRedPacketDialogFragment redPacketDialogFragment;


    /**
     * Toggles the overlay used while a status query is running; the null check covers calls made
     * before initView.
     */
    private void showDataLoading(boolean visible) {
        if (loadingContainerView != null) {
            loadingContainerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A single listener is reused for every dialog; showRPDialog rebinds its dialog and
     * messageInfo, so each callback acts on the packet shown last.
     */
    private SimpleLuckyClickListener luckyClickListener = new SimpleLuckyClickListener() {
        @Override
        public void enterClick() {
            // The dialog is closed before any action. Packets of type 2 with a condition act on
            // the condition type: 1 and 4 open the share flow, and only 1 remembers the packet for
            // auto-opening after WeChat auth. Types 2 and 3 lead to a live room.
            if (redPacketDialogFragment != null) {
                redPacketDialogFragment.dismissAllowingStateLoss();
            }
            if (messageInfo.type == 2 && messageInfo.condition != null) {
                switch (messageInfo.condition.type) {
                    case 1:
                    case 4:
                        if (messageInfo.condition.type == 1) {
                            shareMsgInfo = messageInfo;
                        }
                        showToFriend();
                        break;
                    case 2:
                    case 3:
                        if (isLiveRoom) { // 当前页面以dialog弹出挂在直播间
                            // Counts as the current room when mRid is non-zero and either the
                            // packet's roomId or the condition's owid equals it. With mRid 100 and
                            // roomId 100, event 0 is posted with the packet; with roomId 200 and
                            // owid 300, event 1 is posted carrying room 300.
                            if (mRid != 0 && messageInfo != null && (messageInfo.roomId != 0 && mRid == messageInfo.roomId || messageInfo.condition != null && messageInfo.condition.owid == mRid)) {
                                JumpRoomLuckyRedPacketEvent event = new JumpRoomLuckyRedPacketEvent(0);
                                event.setRPMessageInfo(JsonUtil.toJson(messageInfo));
                                EventBus.getDefault().post(event);
                            } else {
                                JumpRoomLuckyRedPacketEvent event = new JumpRoomLuckyRedPacketEvent(1);
                                event.setRoomId(messageInfo.condition.owid);
                                event.setRoomInfo(JsonUtil.toJson(messageInfo));
                                EventBus.getDefault().post(event);
                            }

                        } else {
                            // Outside a room the anchor's room is launched directly by owid, with
                            // the packet passed along as JSON.
                            new LiveRoomRouter().setAnchorUid(messageInfo.condition.owid)
                                    .setLuckyRedpacketInfo(JsonUtil.toJson(messageInfo))
                                    .launchDirect();
                        }
                        break;
                    default:
                        break;

                }
            } else { // 直接分享好友

                // Any other packet shares the page snapshot straight to WeChat; nothing is shared
                // if the snapshot could not be built.
                Bitmap shareBitmap = getShareBitmap();
                if (shareBitmap != null) {
                    WeChatShareHelper.shareImage(getActivity(), shareBitmap);
                }
            }
        }

        @Override
        public void seeAllClick() {

            // Shows the result for the packet bound to the current dialog.
            jumpToRedPacketReceiveResult(messageInfo);
        }

        @Override
        public void onInitViewFinish() {
            // Called once the dialog's views exist, to switch it to the layout for the packet's
            // status: -1 and -3 get their own views, and 0 shows either the waiting view for type
            // 1 or condition-specific text. Other statuses keep the dialog's default view.
            if (redPacketDialogFragment != null && messageInfo != null) {
                switch (messageInfo.status) {
                    case -1:
                        redPacketDialogFragment.changeHandSlowView("拉好友");
                        break;
                    case -3:  // 已经过期
                        redPacketDialogFragment.changeToExpireView();
                        break;
                    case 0:  // 未开
                        if (messageInfo.type == 1) {
                            redPacketDialogFragment.changeToWaitOpenView();
                        } else if (messageInfo.condition != null) {  // 拆红包条件
                            switch (messageInfo.condition.type) {  // 分享到群
                                case 1:
                                    redPacketDialogFragment.changeConditionView("分享到群，即开红包",
                                            "分享就可以抢红包，快去分享吧");
                                    break;
                                case 2: // 直播间
                                case 3:
                                    redPacketDialogFragment.changeConditionView("进入直播间，即开红包",
                                            "进入直播间发言可以抢到更多哦！");
                                    break;
                                case 4:   //好友未达到人数
                                    redPacketDialogFragment.changeConditionView("立即分享拉人",
                                            "您还没有成功邀请好友，无法领取专属红包");
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void openClick(View loadingView) {

            // The dialog passes its own spinner, which openLuckyRedPacket shows and hides around
            // the request.
            openLuckyRedPacket(messageInfo, redPacketDialogFragment, loadingView);
        }

    };

    /**
     * Fetches the packet's current state before showing its dialog; empty ids are skipped so no
     * request is made without a key.
     */
    private void getOpenRPStatus(final RPMessageInfo messageInfo) {

        if (messageInfo == null || StringUtils.isEmpty(messageInfo.id)) {
            return;
        }
        showDataLoading(true);
        ApiFactory.create(ApiServiceSY.class).getLuckyRedPacktStatus(messageInfo.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<RPMessageInfo>>() {
                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        showDataLoading(false);
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<RPMessageInfo> response) {
                        // The success callback bails out when the fragment has been detached,
                        // since it shows a child dialog; the failure path only hides the overlay
                        // and shows a toast.
                        if (!isAdded()) {
                            return;
                        }
                        showDataLoading(false);
                        if (response != null && response.data != null) {
                            // The status response's roomId is replaced with the one from the
                            // tapped message before the dialog uses it.
                            response.data.roomId = messageInfo.roomId; // 替换房间号
                            int status = response.data.status;
                            // Expired (-3), -1 and opened (1) results are broadcast so every list
                            // showing this packet updates its row; the dialog is shown for every
                            // status.
                            if (status == -3 || status == -1 || status == 1) {
                                EventBus.getDefault().post(new RedPacketStatusChangeEvent(response.data.id, status));
                            }
                            showRPDialog(response.data);
                        }
                    }
                });
    }

    /**
     * Claims the packet with the stored session id. loadingView is the dialog's spinner and is
     * null when called after WeChat auth, where no dialog is involved.
     */
    private void openLuckyRedPacket(final RPMessageInfo messageInfo, final LuckyRedPacketDialogFragment redPacketDialogFragment, final View loadingView) {
        if (messageInfo == null)
            return;

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        ApiFactory.create(ApiServiceSY.class).receiveLuckyRedPackt(messageInfo.id, UserInfoCache.getSessionIdOrStored())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<RPOpenInfo>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<RPOpenInfo> response) {
                        if (messageInfo == null) {
                            return;
                        }
                        // On success the packet is broadcast as status 1 before the dialog is
                        // dismissed and the result screen is shown.
                        EventBus.getDefault().post(new RedPacketStatusChangeEvent(messageInfo.id, 1));
                        if (redPacketDialogFragment != null) {
                            redPacketDialogFragment.dismissAllowingStateLoss();
                        }
                        if (response != null && response.data != null && messageInfo != null && isAdded()) {
                            jumpToRedPacketReceiveResult(messageInfo);
                        }
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        ToastUtil.showToast(e.getMessage());
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public boolean onAssert(@NonNull GeneralResponse<RPOpenInfo> response) {
                        if (response != null && messageInfo != null && (response.code == -3 || response.code == -1)) {
                            messageInfo.status = response.code;
                            if (isAdded()) {
                                showRPDialog(messageInfo);
                            }
                            return true;
                        }
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }

                        return false;
                    }
                });
    }

    /**
     * Inside a room the result appears as a child dialog that hideRnakAndRules also checks;
     * standalone it opens the result route. Both receive the packet as JSON.
     */
    private void jumpToRedPacketReceiveResult(RPMessageInfo messageInfo) {
        if (isLiveRoom) { // 在直播间内弹窗显示
            redPacketReceiveResultDialog = RedPacketReceiveResultDialog.getInstance(JsonUtil.toJson(messageInfo));
            redPacketReceiveResultDialog.show(getChildFragmentManager(), "redPacketReceiveResultDialog");

        } else {
            ARouter.getInstance()
                    .build("/luckyredpacket/result")
                    .withString("s_rp_message_info", JsonUtil.toJson(messageInfo))
                    .navigation();
        }
    }

    // 显示红包弹窗
    private void showRPDialog(RPMessageInfo messageInfo) {

        // Dismissing first keeps a single packet dialog; missing avatar, category or name fall
        // back to fixed defaults.
        if (redPacketDialogFragment != null) {
            redPacketDialogFragment.dismissAllowingStateLoss();
        }

        redPacketDialogFragment = LuckyRedPacketDialogFragment.newInstance(messageInfo.id,
                messageInfo.from == null ? "" : messageInfo.from.avatar,
                StringUtils.isEmpty(messageInfo.category) ? "神秘奖励红包" : messageInfo.category,
                StringUtils.isEmpty(messageInfo.name) ? "恭喜发财，大吉大利" : messageInfo.name, isLiveRoom);
        // The shared listener is rebound before the dialog is added, so its callbacks see this
        // dialog and packet.
        luckyClickListener.setRPMessageInfo(redPacketDialogFragment, messageInfo);
        redPacketDialogFragment.setLuckyClickListener(luckyClickListener);
        // Commits with state loss allowed so the dialog can still be added from network callbacks
        // after state has been saved.
        getChildFragmentManager()
                .beginTransaction()
                .add(redPacketDialogFragment, "LuckyRedPacketDialogFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Builds the share image once: the share view is filled with the user id and download link,
     * then the whole scrollView content is drawn on white. All children's heights are summed so
     * the image covers more than the visible part.
     */
    private Bitmap getShareBitmap() {
        try {
            if (bitmap == null) {
                wxShareView.bindShareContent(UserInfoCache.getUidOrZero() + "",
                        UrlUtils.appendDeviceParams(getContext(), StrategyUrls.ActivityUrls.NEW_DOWNLOAD_URL, "android"));
                int h = 0;
                for (int i = 0; i < scrollView.getChildCount(); i++) {
                    h += scrollView.getChildAt(i).getHeight();
                }
                // createBitmap throws when the width or summed height is 0; the catch leaves
                // bitmap null, so null is returned and the next call tries again.
                bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                scrollView.draw(canvas);
            }
        } catch (Exception ignored) {

        }

        return bitmap;
    }

    /**
     * The share dialog is created once with the snapshot and then reused. When there is no
     * snapshot or the dialog is already showing, the pending packet is cleared so a later auth
     * does not open it.
     */
    private void showToFriend() {
        if (wxShareDialog == null) {

            Bitmap shareBitmap = getShareBitmap();
            if (shareBitmap == null) {
                shareMsgInfo = null;
                return;
            }
            wxShareDialog = new WxShareDialog();
            wxShareDialog.setShareBitmap(shareBitmap);
        }
        if (wxShareDialog.isVisible()) {
            shareMsgInfo = null;
            return;
        } else if (getActivity() != null
                && !getActivity().isFinishing()
                && !wxShareDialog.isAdded()) {
            // Executing pending transactions at once makes isAdded true right away, so a quick
            // second tap cannot add the dialog twice.
            getFragmentManager().beginTransaction().add(wxShareDialog, "WxShareDialog").commitAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
        }
    }

    // 红包状态变化时更新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RedPacketStatusChangeEvent event) {

        // Receives status changes posted by this fragment and by others, and lets the adapter
        // update the matching row.
        if (listResAdapter != null) {
            listResAdapter.updateRedPacketStatus(event.rpId, event.status);
        }
    }

    /**
     * Expired (-3) and -1 packets reopen the dialog from local data, opened (1) packets go to the
     * result, and every other status, including 0, is queried from the server first.
     */
    @Override
    public void onRPClick(RPMessageInfo messageInfo) {

        if (messageInfo != null) {
            switch (messageInfo.status) {

                case -3:
                    showRPDialog(messageInfo);
                    break;

                case -1:
                    showRPDialog(messageInfo);
                    return;

                case 1: {
                    jumpToRedPacketReceiveResult(messageInfo);
                    break;
                }
                default: {
                    getOpenRPStatus(messageInfo);
                    break;
                }
            }
        }

    }

    /**
     * Arguments go through a Bundle so the mode and room id survive fragment re-creation and are
     * read back in onCreate.
     */
    public static RedPacketMessageFragment getInstance(boolean isLiveRoom, int roomId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_LIVE_ROOM, isLiveRoom);
        bundle.putInt(ROOM_ID, roomId);
        RedPacketMessageFragment redPacketMessageFragment = new RedPacketMessageFragment();
        redPacketMessageFragment.setArguments(bundle);
        return redPacketMessageFragment;
    }

    // 关闭周星页面以及接红包所用的dialog
    public void hideRnakAndRules() {
        if (mWeeklyStarWindow != null && mWeeklyStarWindow.isShowing()) {
            mWeeklyStarWindow.dismiss();
        }

        if (redPacketReceiveResultDialog != null && wxShareDialog != null && wxShareDialog.isVisible()
                && redPacketDialogFragment != null) {
            redPacketDialogFragment.dismissAllowingStateLoss();
        }

        if (wxShareDialog != null && wxShareDialog.isVisible()) {
            wxShareDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Must be called before the view is created, since only initView reads this value.
     */
    public void setLiveRoomLuckyRpMsg(LuckyRedPacketMessageInfo packetMessage) {
        this.packetMessage = packetMessage;
    }

    /**
     * Without a listener, the back and settings buttons do nothing, and the notification check is
     * skipped as well.
     */
    public void setOnTopClickListener(OnTopClickListener mListener) {
        this.mListener = mListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WxAuthEvent event) {
        // After a successful WeChat auth, the share dialog is closed and a pending share-condition
        // packet is claimed without a dialog or spinner. The pending packet is then cleared so it
        // is claimed at most once.
        if (event.success) {
            // 成功之后 关闭分享dialog
            if (wxShareDialog != null) {
                wxShareDialog.dismissAllowingStateLoss();
            }

            if (shareMsgInfo != null) {
                openLuckyRedPacket(shareMsgInfo, null, null);
            }
            shareMsgInfo = null;
        }

    }

    /**
     * Handles each pushed packet message: JSON content that fails to parse leaves info null, but
     * the message is still added to the list with empty content.
     */
    @CallHandlerMethod
    public void onMessage(LuckyPacketMessage message) {
        if (message == null) {
            return;
        }
        RPMessageInfo info = null;
        try {
            info = JsonUtil.fromJson(message.content, RPMessageInfo.class);
        } catch (Exception ignored) {

        }
        // Type 3 pushes also refresh the invite countdown, using the same rules as getData.
        if (message.type != null && message.type == 3) { // 拉好友邀请信息
            if (AppConfigManager.getInstance().isRedPacketEnabled() && info != null) {
                if (info.invite_left <= 0) {
                    inviteLeftNotice.setVisibility(View.GONE);
                } else {
                    inviteLeftNotice.setText(String.format("红包倒计时：还差%d人，拉好友可以领专属红包", info.invite_left));
                    inviteLeftNotice.setVisibility(View.VISIBLE);

                }
            }
        }
        if (listResAdapter != null) {

            LuckyRedPacketMessageInfo messageInfo = new LuckyRedPacketMessageInfo();
            messageInfo.uuid = message.uuid;
            messageInfo.uid = message.uid == null ? 0 : message.uid.intValue();
            messageInfo.roomId = message.roomId == null ? 0 : message.roomId.intValue();
            // version is filled with the uuid, as the push carries no separate version.
            messageInfo.version = message.uuid;
            messageInfo.type = message.type == null ? 0 : message.type.intValue();
            messageInfo.content = info;

            listResAdapter.addMessage(messageInfo);
            // Checks whether the user was at the bottom before this insert: the old last row is
            // now at count - 2. With 10 rows and row 9 visible, adding makes 11 and 11 - 2 = 9, so
            // the list scrolls to row 10.
            if (listResAdapter.getItemCount() - 2 == layoutManager.findLastVisibleItemPosition()) {
                listMessageView.smoothScrollToPosition(listResAdapter.getItemCount() - 1);
            } else {

                // Otherwise unread pushes are counted only once the list holds more than 5 items,
                // and the badge shows the running count.
                if (5 < listResAdapter.getItemCount()) {
                    noReadCount++;
                    if (noReadCount < 0) {
                        noReadCount = 0;
                        noReadFlag.setVisibility(View.GONE);
                    } else {
                        noReadFlag.setText(String.format("%d条新消息", noReadCount));
                        noReadFlag.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

    }
}
