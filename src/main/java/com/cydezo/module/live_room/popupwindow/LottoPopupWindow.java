/*
 * Shows a bottom popup for a live-room lottery in one of two modes, chosen by the action type set
 * before showPopup. Action 1 loads the viewer's lottery detail, rich-user data, fans medals and
 * the colored-danmu config, then lets the user join by sending a password comment or a gift.
 * Action 3 pages through the results of a finished lottery. showPopup registers the popup for
 * socket messages and two broadcasts, and dismiss removes both. Fields filled by loadRoomData
 * (userDetail, seed, diamondBalance, fansMedal, danmuColorConfig) are read later by refreshInfo,
 * onClick and sendGift, so those run only after the detail has arrived.
 */
package com.cydezo.module.live_room.popupwindow;

import com.alibaba.android.arouter.launcher.ARouter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.popupwindow.BasePopup;
import com.cydezo.biz.core.model.DanmuColorConfigModel;
import com.cydezo.biz.sendpanel.giftbag.combo.NewComboRunnable;
import com.cydezo.biz.sendpanel.giftbag.combo.OldComboRunnable;
import com.cydezo.biz.sendpanel.giftbag.util.GiftComboHelper;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.biz.strategy.config.TextStyleConfig;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.image.ImageHelper;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.lib.widget.swipeLayout.NewPullLoadMoreRecycleView;
import com.cydezo.lib.widget.swipeLayout.PullLoadMoreListener;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.adapter.LottoConditionAdapter;
import com.cydezo.module.live_room.controller.danmu.base.BaseDanmuListController;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftListContract;
import com.cydezo.module.live_room.model.LottoConditionModel;
import com.cydezo.module.live_room.model.RoomLottoUserDetailModel;
import com.cydezo.module.live_room.model.bean.LottoOpenResultCloseEntry;
import com.cydezo.module.live_room.model.bean.LottoWearMedal;
import com.cydezo.module.live_room.model.bean.SingleFansMedalBean;
import com.cydezo.module.live_room.util.BrowserNavigator;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;
import com.dravavik.live.mintv.model.LottoWinnerModel;
import com.dravavik.live.mintv.model.RoomLottoResultModel;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import account.UserInfoCache;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.HonorLevelUp;
import la.shanggou.live.proto.gateway.RoomLotChargeValue;
import la.shanggou.live.proto.gateway.TextAttribe;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.arch.ControllerActivity;

/**
 * Implements the condition-adapter callback to track which join conditions are checked, and the
 * pull-load listener to page lottery winners.
 */
public class LottoPopupWindow extends BasePopup implements LottoConditionAdapter.OnConditionStateListener, PullLoadMoreListener {

    /**
     * Kept as a string and turned into an int by parseRoomId wherever a room id or the
     * self-participation check needs a number.
     */
    private String roomOwnerId;
    private final String TAG = LottoPopupWindow.class.getSimpleName();
    /**
     * Only values 1 (lottery detail) and 3 (lottery results) trigger loading in showPopup.
     */
    private int actionType;//1表示抽奖详情
    private DanmuColorConfigModel danmuColorConfig;
    private SingleFansMedalBean fansMedal;
    private LinearLayout commandCountDownLayout;
    private LinearLayout lightCountDownLayout;
    private LinearLayout lightCountDownOverLayout;
    private MagicProgressCircle progressCircle;
    private TextView tvLightDes;
    private ImageView ivPic;
    private RelativeLayout sendCommandLayout;
    /**
     * Filled from whichever merged response carries ListData, and handed to every new condition
     * adapter.
     */
    private List<UserFansMedalBean> fansMedals;
    /**
     * Set by loadRoomData. setupInputArea, refreshConditionList, onClick, sendGift and
     * updateChargeProgress all dereference it, so they depend on the detail response having
     * arrived.
     */
    private RoomLottoUserDetailModel userDetail;
    /**
     * Replaced whole on the first page; on later pages only its config, detail and attr are
     * overwritten.
     */
    private RoomLottoResultModel resultModel;
    /**
     * Holds the winner list from the most recent page after the first.
     */
    private List<LottoWinnerModel> winnerModels;

    private TextView tvLottoType;
    private TextView tvAwardType;
    private TextView tvAwardUnit;
    private TextView tvTip;
    private Button sendButton;
    private CountdownView countdownView;
    private LinearLayout conditionLayout;
    private RecyclerView conditionRecycler;
    private TextView tvEncourage1;
    private TextView tvEncourage2;
    private EditText commandEdit;
    private LinearLayout lottoDetailLayout;
    private LinearLayout resultsListLayout;
    private NewPullLoadMoreRecycleView winnerList;
    private LinearLayout giftPrizeLayout;
    private TextView tvGiftPrizeName;
    private TextView tvGiftPrizeNum;

    private LinearLayout winnerLayout;
    private LinearLayout noWinnerLayout;
    private TextView tvNoWinnerTip;
    private LinearLayout userResultLayout;
    private LinearLayout anchorResultLayout;
    private TextView tvDetailTip;
    private TextView tvWinnerCount;
    private TextView tvPrizeValue;
    private TextView tvPrizeUnit;
    private TextView tvReceivedLabel;
    private TextView tvReceivedCount;
    private LinearLayout rankLayout;
    private TextView tvRank;

    /**
     * Rebuilt by each refreshConditionList call. Its size (1 or 2) is the number of checked
     * conditions onStateChanged needs before it enables sending.
     */
    private ArrayList<LottoConditionModel> conditionModels = new ArrayList<>();
    /**
     * Set by onLoadMore before a page request and cleared by onLottoResult or onFail, so only one
     * page request runs at a time.
     */
    private boolean isLoadingMore = false;  //是否正在加载数据
    private LottoConditionAdapter conditionAdapter;
    /**
     * Condition types reported as checked by the adapter, kept free of duplicates by
     * onStateChanged.
     */
    private ArrayList<Integer> checkedConditions = new ArrayList<>();
    /**
     * 1 is a password comment lottery, 2 a password gift lottery, 3 a charge-to-light gift
     * lottery, as set up by refreshInfo and setupInputArea.
     */
    private int lotType;
    /**
     * Both come from the rich-user response. sendGift lowers diamondBalance locally on each send,
     * and onStateChanged re-reads it from the user cache.
     */
    private long seed;
    private long diamondBalance;
    /**
     * Free colored-danmu uses left, taken from the color config and lowered by one on each colored
     * password send.
     */
    private int danmuColorFreeCount;
    /**
     * 1 means the prize is diamonds, 2 means a custom prize with a name and a count.
     */
    private int giftType;
    /**
     * Start offset of the result page to request. 0 means the first page, and onLoadMore sets it
     * to the config's last value.
     */
    private int pageOffset;
    private int lotteryId;
    /**
     * Tracks whether the send button is usable. addSentCount ignores new counts while it is false.
     */
    private boolean canSend;

    private BaseDanmuListController commentSender;
    private GiftListContract.View2 giftSendListener;
    /**
     * Cooldown after a password comment is sent. It is set to null when it finishes or the popup
     * is dismissed, so the next click builds a fresh one.
     */
    private CountDownTimer commandCountDown;
    private MultiStateView stateView;

    /**
     * Selects between the broadcast path and the direct path for both comments (onClick) and gifts
     * (sendGift).
     */
    private boolean sendViaBroadcast;
    private ListBroadCastReceiver broadcastReceiver;
    /**
     * The popup's own view; its context is cast to FragmentActivity to reach the shared
     * RoomViewModel.
     */
    private View parentView;


    /**
     * Takes the full screen width and the height the caller passes in; views are bound later in
     * initView.
     */
    public LottoPopupWindow(Context context, View popupView, int height, String roomOwnerId, boolean sendViaBroadcast) {
        super(context, popupView);
        this.roomOwnerId = roomOwnerId;
        this.sendViaBroadcast = sendViaBroadcast;
        this.parentView = popupView;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
    }

    /**
     * Fills the join screen from the detail. A null detail is ignored, so calls made before the
     * detail response arrives do nothing. It sets the type header and progress or countdown, then
     * the participation state, prize text, conditions and input area.
     */
    private void refreshInfo(RoomLottoUserDetailModel detail) {
        if (detail == null) {
            return;
        }
        lotType = detail.getLotType();
        giftType = detail.getGiftType();
        if (lotType == 3) { //爆灯抽奖
            tvLottoType.setText("爆灯抽奖");
            // Integer percentage of the charge. For example, a value of 40 with a limit of 50
            // gives 4000 / 50 = 80, which shows the "over" layout; 39 gives 78, so the circle
            // shows 0.78 and the count text.
            int percent = detail.getChargeValue() * 100 / detail.getChargeLimit();
            if (percent >= 80) { // 80%
                lightCountDownLayout.setVisibility(View.GONE);
                lightCountDownOverLayout.setVisibility(View.VISIBLE);
            } else {
                lightCountDownLayout.setVisibility(View.VISIBLE);
                lightCountDownOverLayout.setVisibility(View.GONE);

                float percentBar = (float) detail.getChargeValue() / detail.getChargeLimit();
                progressCircle.setPercent(percentBar);

                tvLightDes.setText(Html.fromHtml("<font color='#ff4c35'>" + detail.getChargeValue() + "</font>" +
                        "<font color='#bf6a43'>个/爆灯需要" + detail.getChargeLimit() + "个</font>"));
            }
        } else if (lotType == 1 || lotType == 2) {
            // Password lotteries (types 1 and 2) show a countdown to their end instead of the
            // charge circle.
            commandCountDownLayout.setVisibility(View.VISIBLE);

            tvLottoType.setText("口令抽奖");
            startCountdown(detail.getCountdown());
        }

        // A positive server-side participation count means the user already joined. In that case
        // conditions are replaced by encouragement text and sending is allowed without rechecking
        // conditions.
        sentCount = detail.getUserPartNum();
        if (sentCount > 0) {  //是否已经参与
            refreshEncourageTexts();
            sendButton.setEnabled(true);
            canSend = true;
        }

        // These three read the userDetail field rather than the parameter. This works because
        // refreshInfo is called with userDetail.
        refreshAwardText();
        refreshConditionList();
        setupInputArea();
    }

    @SuppressLint("SetTextI18n")
    private void setupInputArea() {
        if (lotType == 1) {
            sendCommandLayout.setBackgroundResource(R.drawable.img_passworddraw_lotto);
            ivPic.setVisibility(View.GONE);
            commandEdit.setText(userDetail.getWord());
            tvTip.setVisibility(View.GONE);
            sendButton.setText("发送口令");
        } else if (lotType == 2) {
            sendCommandLayout.setBackgroundResource(R.drawable.img_passworddrawgif_lotto);
            ivPic.setVisibility(View.VISIBLE);
            ImageHelper.load(userDetail.getPartGiftIcon(), ivPic);
            commandEdit.setText(userDetail.getPartGiftName() + " x " + userDetail.getPartGiftMinNum());
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText("不包含背包礼物");
            sendButton.setText("一键送出");
        } else if (lotType == 3) {
            sendCommandLayout.setBackgroundResource(R.drawable.img_password_baodeng_lotto);
            ivPic.setVisibility(View.VISIBLE);
            ImageHelper.load(userDetail.getPartGiftIcon(), ivPic);
            commandEdit.setText(userDetail.getPartGiftName());
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText("不包含背包礼物");
            sendButton.setText("一键送出");
        }
    }

    /**
     * Always adds a type 1 condition carrying the scope. A type 2 colored-danmu condition is added
     * only for a password comment lottery whose comment type is 1. A new adapter is created on
     * every call, so later calls pass it the current medal, balance and color config.
     */
    private void refreshConditionList() {
        conditionModels.clear();

        LottoConditionModel conditionModel = new LottoConditionModel();
        int scope = userDetail.getScope();
        conditionModel.type = 1;
        conditionModel.scope = scope;

        conditionModels.add(conditionModel);

        if (userDetail.getLotType() == 1) {
            LottoConditionModel conditionDM = new LottoConditionModel();
            if (userDetail.getCommentType() == 1) {//彩色弹幕
                conditionDM.type = 2;
                conditionDM.colorDanMu = 1;
                conditionModels.add(conditionDM);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        conditionRecycler.setLayoutManager(layoutManager);

        conditionAdapter = new LottoConditionAdapter(getHostContext(), conditionModels, fansMedal, roomOwnerId, seed, diamondBalance, danmuColorConfig, sendViaBroadcast, parentView, fansMedals);
        conditionRecycler.setAdapter(conditionAdapter);
        // The adapter reports each check change back through onStateChanged.
        conditionAdapter.setListener(this);
    }

    /**
     * Hides the condition list and shows two lines of text. The first line counts sends in the
     * unit fitting the lottery type; the second changes at 1, 2 and 3 or more sends. A count of 0
     * leaves the second line unchanged.
     */
    private void refreshEncourageTexts() {
        conditionLayout.setVisibility(View.GONE);
        conditionRecycler.setVisibility(View.GONE);
        tvEncourage1.setVisibility(View.VISIBLE);
        tvEncourage2.setVisibility(View.VISIBLE);

        if (lotType == 1) {
            tvEncourage1.setText(Html.fromHtml("<font color='#bf6a43'>已经发送</font>" +
                    "<font color='#ff4c35'>" + sentCount + "条</font>" +
                    "<font color='#bf6a43'>弹幕</font>"));
        }
        if (lotType == 2) {
            tvEncourage1.setText(Html.fromHtml("<font color='#bf6a43'>已经发送</font>" +
                    "<font color='#ff4c35'>" + sentCount + "条</font>" +
                    "<font color='#bf6a43'>礼物口令</font>"));
        }
        if (lotType == 3) {
            tvEncourage1.setText(Html.fromHtml("<font color='#bf6a43'>已经发送</font>" +
                    "<font color='#ff4c35'>" + sentCount + "组</font>" +
                    "<font color='#bf6a43'>爆灯礼物</font>"));
        }

        if (sentCount == 1) {
            tvEncourage2.setText("发的越多,中的越多!");
        } else if (sentCount == 2) {
            tvEncourage2.setText("小手抖一抖,钻石就到手!");
        } else if (sentCount >= 3) {
            tvEncourage2.setText("加油,你离中奖更近了一步!");
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshAwardText() {
        tvAwardType.getPaint().setFakeBoldText(true);
        if (giftType == 1) {
            tvAwardType.setText(userDetail.getGiftTotalNum() + "");
            tvAwardUnit.setText(" 钻石");
        } else if (giftType == 2) {
            tvAwardType.setText(userDetail.getCustomPrizeName());
            tvAwardUnit.setText(" x" + userDetail.getPartitionNum());
        }

    }

    /**
     * The argument is treated as seconds left and converted to milliseconds for the countdown
     * view. When the countdown ends, the button is greyed out and canSend is cleared, which also
     * stops addSentCount. A value of 0 or less only logs.
     */
    private void startCountdown(int endTimeStamp) {
        if (endTimeStamp > 0) {
            countdownView.setOnCountdownEndListener(cv -> {
                sendButton.setEnabled(false);
                sendButton.setBackgroundResource(R.drawable.shape_lotto_send_btn_gray);
                sendButton.setTextColor(getHostContext().getResources().getColor(R.color.gray));
                canSend = false;
            });

            countdownView.start(endTimeStamp * 1000);
        } else {
            Logger.tagVerbose(TAG, "抽奖已经结束");
        }
    }

    /**
     * Number of participations shown in the encouragement text. It starts from the server detail
     * and grows with local sends.
     */
    private int sentCount = 0;

    /**
     * Lets outside code add sends, for example gifts sent elsewhere. Counts are only taken while
     * sending is allowed.
     */
    public void addSentCount(int newCount) {
        if (canSend) {
            sentCount += newCount;

            refreshEncourageTexts();
        }
    }

    /**
     * Stores the mode that showPopup branches on, then shows the popup.
     */
    public void showWithActionType(int actionType) {
        this.actionType = actionType;
        showPopup();
    }

    /**
     * lotteryId must be set before showPopup for mode 3, because loadLottoResult reads it.
     */
    public void showLottery(int actionType, int lotteryId) {
        this.actionType = actionType;
        this.lotteryId = lotteryId;
        showPopup();
    }

    /**
     * When set, it receives each password comment intent directly in onClick.
     */
    public void setCommentSender(BaseDanmuListController commentSender) {
        this.commentSender = commentSender;
    }

    /**
     * Used by sendGift only when the host context is a ControllerActivity.
     */
    public void setGiftSendListener(GiftListContract.View2 giftSendListener) {
        this.giftSendListener = giftSendListener;
    }

    @Override
    protected void initView(View contentView) {
        tvLottoType = contentView.findViewById(R.id.tv_lotto_type);
        ImageView ivClose = contentView.findViewById(R.id.iv_lotto_close);
        tvTip = contentView.findViewById(R.id.tv_tip);
        sendButton = contentView.findViewById(R.id.btn_lotto_send);
        commandCountDownLayout = contentView.findViewById(R.id.ll_lotto_commmand_count_down);
        lightCountDownLayout = contentView.findViewById(R.id.ll_lotto_light_count_down);
        lightCountDownOverLayout = contentView.findViewById(R.id.ll_lotto_light_count_down_over);
        progressCircle = contentView.findViewById(R.id.circle_bar);
        tvLightDes = contentView.findViewById(R.id.tv_light_des);
        tvAwardType = contentView.findViewById(R.id.tv_award_lotto_type);
        tvAwardUnit = contentView.findViewById(R.id.tv_award_lotto_unit);
        conditionLayout = contentView.findViewById(R.id.ll_condition);
        conditionRecycler = contentView.findViewById(R.id.recy_condition);
        tvEncourage1 = contentView.findViewById(R.id.tv_encourage_1);
        tvEncourage2 = contentView.findViewById(R.id.tv_encourage_2);
        commandEdit = contentView.findViewById(R.id.tv_send_command);
        sendCommandLayout = contentView.findViewById(R.id.rl_send_command);
        lottoDetailLayout = contentView.findViewById(R.id.rl_lotto_detail);
        ivPic = contentView.findViewById(R.id.iv_pic);
        resultsListLayout = contentView.findViewById(R.id.pop_lottery_results_list);
        winnerList = contentView.findViewById(R.id.recy_lotto_winner);
        winnerLayout = contentView.findViewById(R.id.ll_lotto_winner);
        tvWinnerCount = contentView.findViewById(R.id.tv_lotto_winner_count);
        tvPrizeValue = contentView.findViewById(R.id.tv_lotto_prize_value);
        tvPrizeUnit = contentView.findViewById(R.id.tv_lotto_prize_unit);
        noWinnerLayout = contentView.findViewById(R.id.ll_lotto_no_winner);
        tvNoWinnerTip = contentView.findViewById(R.id.tv_lotto_no_winner_tip);
        userResultLayout = contentView.findViewById(R.id.ll_lotto_user_result);
        giftPrizeLayout = contentView.findViewById(R.id.ll_lotto_gift_prize);
        tvGiftPrizeName = contentView.findViewById(R.id.tv_lotto_gift_prize_name);
        tvGiftPrizeNum = contentView.findViewById(R.id.tv_lotto_gift_prize_num);
        rankLayout = contentView.findViewById(R.id.ll_lotto_rank);
        tvRank = contentView.findViewById(R.id.tv_lotto_rank);
        anchorResultLayout = contentView.findViewById(R.id.ll_lotto_anchor_result);
        tvReceivedLabel = contentView.findViewById(R.id.tv_lotto_received_label);
        tvReceivedCount = contentView.findViewById(R.id.tv_lotto_received_count);
        tvDetailTip = contentView.findViewById(R.id.tv_lotto_detail_tip);

        // Pull-to-refresh and load-more on the winner list call onRefresh and onLoadMore.
        winnerList.setPullLoadMoreListener(this);

        sendButton.setEnabled(false);
        canSend = false;

        countdownView = contentView.findViewById(R.id.countdown_view_lottery);
        stateView = MultiStateView.createInto((FrameLayout) contentView.findViewById(R.id.lay_lotto_results_container));
        stateView.setOnClickReloadListener(this::loadLottoResult);
        sendButton.setEnabled(false);

        // With no key listener, the command box shows text but cannot be typed into.
        commandEdit.setKeyListener(null);

        // Both clicks are handled by onClick, which tells them apart by view id.
        ivClose.setOnClickListener(this);
        sendButton.setOnClickListener(this);


    }


    @SuppressLint("CheckResult")
    private void loadRoomData() {
        // The host context must be a FragmentActivity; the ViewModel is scoped to that activity.
        RoomViewModel model = ViewModelProviders.of((FragmentActivity) getHostContext()).get(RoomViewModel.class);
        Observable.mergeArray(
                model.getRichUser(),
                model.getUserFansMedals(1, 0, 1, 1),
                model.getSingleFansMedal(parseRoomId(roomOwnerId)),
                model.getRoomLottoUserDetail(roomOwnerId, UserInfoCache.getUid()),
                model.getDanmuColorConfig(2)
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result instanceof GeneralResponse) {
                        GeneralResponse response = (GeneralResponse) result;
                        Object data = response.data;
                        if (data != null) {
                            if (data instanceof ListData) {
                                fansMedals = ((ListData) data).getList();
                            } else {
                                if (data instanceof User.Rich && response.code == 0) {
                                    User.Rich user = (User.Rich) data;
                                    seed = user.seed;
                                    diamondBalance = user.diamond;

                                    UserInfoCache.updateRich(user);
                                }
                                if (data instanceof SingleFansMedalBean && response.code == 0) {
                                    fansMedal = (SingleFansMedalBean) data;
                                }
                                if (data instanceof RoomLottoUserDetailModel) {
                                    userDetail = (RoomLottoUserDetailModel) data;
                                }
                            }
                        }
                    } else if (result instanceof DanmuColorConfigModel) {
                        DanmuColorConfigModel config = (DanmuColorConfigModel) result;  //彩色弹幕配置
                        if (config.code == 0) {
                            danmuColorConfig = config;
                            if (danmuColorConfig.data != null && danmuColorConfig.data.user != null) {
                                danmuColorFreeCount = danmuColorConfig.data.user.amount;
                            }
                        }
                    }
                    // Runs after every emission in whatever order they arrive. The first calls
                    // return early until the detail exists, and later emissions rebuild the
                    // conditions with the newer medal, balance or color config.
                    refreshInfo(userDetail);
                }, throwable -> Logger.tagVerbose(TAG, "加载房间数据失败"));
    }

    /**
     * Requests the result page starting at pageOffset. A success hides loading and renders the
     * page. A failure also clears the load-more flag and ends the list's pull state, so another
     * pull can be started.
     */
    private void loadLottoResult() {
        ViewModelProviders.of((FragmentActivity) parentView.getContext())
                .get(RoomViewModel.class)
                .getRoomLottoResult(lotteryId, UserInfoCache.getUid(), pageOffset)
                .subscribe(new ResponseObserver<GeneralResponse<RoomLottoResultModel>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<RoomLottoResultModel> response) {
                        stateView.setShowLoading(false);
                        onLottoResult(response);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        stateView.setShowLoading(false);
                        isLoadingMore = false;
                        winnerList.setPullLoadMoreCompleted();
                    }
                });
    }

    @Override
    protected int getAnimationStyleId() {
        return R.style.bottom_anim_style;
    }

    /**
     * Showing is posted to the anchor's queue, and is skipped when the host Activity is finishing.
     * The registrations below run on every call, and dismiss undoes them.
     */
    public void showPopup() {
        anchorView.post(() -> {
            if (anchorView != null) {
                if (getHostContext() != null && getHostContext() instanceof Activity) { // 宿主 Activity 结束后不再展示
                    if (!((Activity) getHostContext()).isFinishing()) {
                        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
                }
            }
        });

        // Lets socket messages reach the @CallHandlerMethod methods here, such as onMessage.
        SocketThreadController.getInstance().registerHandler(this);
        // Both actions lead to onBroadcast, which reloads the room data.
        broadcastReceiver = BroadcastHelper.registerListener(this,
                "ACTION_BIND_PHONE_REFRESH_COLOR_LIST",
                "BROAD_ACTION_RECHARGE_SUC");


        // Mode 1 loads the join screen. Mode 3 swaps the detail layout for the results list, shows
        // loading and posts an event marking the result as opened. Other values only show the
        // popup and register.
        if (actionType == 1) {
            loadRoomData();
        } else if (actionType == 3) {
            lottoDetailLayout.setVisibility(View.GONE);
            resultsListLayout.setVisibility(View.VISIBLE);
            tvLottoType.setText("抽奖结果");
            stateView.setShowLoading(true);
            loadLottoResult(); //加载结果
            org.greenrobot.eventbus.EventBus.getDefault().post(new LottoOpenResultCloseEntry());
        }
    }

    @Override
    protected boolean hasBackgroundDrawable() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_lotto_view;
    }

    /**
     * Undoes the socket and broadcast registrations made in showPopup, and releases
     * the adapter.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        SocketThreadController.getInstance().removeHandler(this);
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
        }
        if (conditionAdapter != null) {
            // Lets the adapter close any dialog it opened for a condition.
            conditionAdapter.dismissDialog();
        }
    }

    @Override
    public void onDismiss() {
        if (commandCountDown != null) {
            commandCountDown.cancel();
            commandCountDown = null;
        }
        super.onDismiss();
    }

    private void showRankViews() {
        rankLayout.setVisibility(View.VISIBLE);
        tvRank.setVisibility(View.VISIBLE);
    }

    /**
     * Used when the user did not win: hides both the user and the anchor result blocks.
     */
    private void hideWinnerViews() {
        userResultLayout.setVisibility(View.GONE);
        anchorResultLayout.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    private void onLottoResult(GeneralResponse<RoomLottoResultModel> response) {
        isLoadingMore = false;
        winnerList.setPullLoadMoreCompleted();

        if (pageOffset == 0) { //新界面；全部赋值
            resultModel = response.data;
        } else { //获取下一页；赋值部分
            resultModel.setConfig(response.data.getConfig());
            resultModel.setDetail(response.data.getDetail());
            resultModel.setAttr(response.data.getAttr());
            winnerModels = response.data.getList();
        }

        if (resultModel != null) {
            if (resultModel.getConfig() != null) {
                String value = "";
                if (resultModel.getAttr().equals("anchor")) {
                    tvWinnerCount.setText(resultModel.getConfig().getWinUserNum() + "人瓜分了");
                    // Amount handed out, e.g. 1000 total with 200 remaining gives "800".
                    int diamond = resultModel.getConfig().getGiftTotalNum() - resultModel.getConfig().getRemain();
                    value = diamond + "";
                } else if (resultModel.getAttr().equals("user")) {
                    tvWinnerCount.setText("收获礼物");
                    value = resultModel.getDetail().getGiftNum();
                }

                // Gift type 1 pairs the value with a diamond unit. Any other type drops the left
                // icon of the value text and shows the custom prize name, with the value as its
                // count.
                if (resultModel.getConfig().getGiftType() == 1) {  //钻石奖
                    tvPrizeValue.setText(value);
                    tvPrizeUnit.setText("钻石");
                } else {  //礼物奖
                    tvPrizeValue.setCompoundDrawables(null, null, null, null);  //左侧图标置空
                    tvPrizeValue.setText(resultModel.getConfig().getCustomPrizeName());
                    tvPrizeUnit.setText(" x" + value);
                }
            }

            // The anchor sees how many comments or gifts were received, using "条" for type 1
            // comments and "份" for gifts, plus a tip naming refunded diamonds when a diamond prize
            // has some left over.
            if (resultModel.getAttr().equals("anchor")) {  //主播视角
                tvDetailTip.setVisibility(View.VISIBLE);

                userResultLayout.setVisibility(View.GONE);
                anchorResultLayout.setVisibility(View.VISIBLE);

                if (resultModel.getConfig().getLotType() == 1) {  //弹幕
                    tvReceivedLabel.setText("收到弹幕");
                    tvReceivedCount.setText(resultModel.getDetail().getCommentNum() + "条");
                } else {  //口令礼物 或 爆灯礼物
                    tvReceivedLabel.setText("收到礼物");
                    tvReceivedCount.setText(resultModel.getDetail().getCommentNum() + "份");
                }

                if (resultModel.getConfig().getGiftType() == 1 && resultModel.getDetail().getRemain() > 0) {  //钻石奖且有剩余
                    tvDetailTip.setText(resultModel.getDetail().getRemain() + "钻石已返还，详细信息请到个人中心查看");
                } else {
                    tvDetailTip.setText("详细信息请到个人中心查看");
                }
            } else if (resultModel.getAttr().equals("user")) {//用户视角
                tvDetailTip.setVisibility(View.GONE);

                userResultLayout.setVisibility(View.VISIBLE);
                anchorResultLayout.setVisibility(View.GONE);

                if (resultModel.getDetail() != null) {
                    // A non-winner sees the totals shared by all winners instead of their own gift
                    // count, and both result blocks are hidden.
                    if (resultModel.getDetail().getIsWinner() == 0) { //没有中奖
                        tvWinnerCount.setText(resultModel.getConfig().getWinUserNum() + "人瓜分了");

                        if (resultModel.getConfig().getGiftType() == 1) {  //钻石奖
                            tvPrizeValue.setText((resultModel.getConfig().getGiftTotalNum() - resultModel.getConfig().getRemain()) + "");
                            tvPrizeUnit.setText("钻石");
                        } else {  //礼物奖
                            tvPrizeValue.setText(resultModel.getConfig().getCustomPrizeName());
                            tvPrizeUnit.setText(" x" + (resultModel.getConfig().getGiftTotalNum() - resultModel.getConfig().getRemain()));
                        }

                        hideWinnerViews();
                    } else {  //中奖
                        // A custom-prize winner sees the prize name and count. A diamond-prize
                        // winner sees a rank instead.
                        if (resultModel.getConfig().getGiftType() == 2) {  //礼物奖
                            giftPrizeLayout.setVisibility(View.VISIBLE);
                            rankLayout.setVisibility(View.GONE);

                            tvGiftPrizeName.setText(resultModel.getConfig().getCustomPrizeName());
                            tvGiftPrizeNum.setText(" x" + resultModel.getDetail().getGiftNum());
                        } else {//排行
                            giftPrizeLayout.setVisibility(View.GONE);

                            rankLayout.setVisibility(View.VISIBLE);
                            showRankViews();
                            tvRank.setText(resultModel.getDetail().getRank());

                        }
                    }
                }
            }

            // With no winners, the winner block is swapped for the no-winner block. Only the
            // anchor of a diamond lottery gets the refund tip.
            if (resultModel.getConfig().getWinUserNum() <= 0) { //没有中奖用户
                if (resultModel.getConfig().getGiftType() == 1 && resultModel.getAttr().equals("anchor")) {  //钻石奖
                    tvNoWinnerTip.setText(resultModel.getDetail().getRemain() + " 钻石无人认领，已返还到你账户！详细信息请到个人中心查看");
                    tvNoWinnerTip.setVisibility(View.VISIBLE);
                } else {
                    tvNoWinnerTip.setVisibility(View.GONE);
                }

                winnerLayout.setVisibility(View.GONE);
                noWinnerLayout.setVisibility(View.VISIBLE);
            } else {
                winnerLayout.setVisibility(View.VISIBLE);
                noWinnerLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStateChanged(int type, boolean checked) {
        if (checked) {  //勾选
            if (!checkedConditions.contains(type)) {  //未选中
                checkedConditions.add(type);
            }
        } else {
            if (checkedConditions.contains(type)) {  //已经选中
                // get(i) unboxes, so the comparison is by value. Because add never inserts a
                // duplicate, at most one index matches.
                for (int i = 0; i < checkedConditions.size(); i++) {
                    if (checkedConditions.get(i) == type) {
                        checkedConditions.remove(i);
                    }
                }
            }
        }

        if (conditionModels.size() == 1) {
            if (checkedConditions.size() == 1) {
                sendButton.setEnabled(true);
                canSend = true;
            } else {
                sendButton.setEnabled(false);
                canSend = false;
            }
        }
        if (conditionModels.size() == 2) {
            if (checkedConditions.size() == 2) {
                sendButton.setEnabled(true);
                canSend = true;
            } else {
                sendButton.setEnabled(false);
                canSend = false;
            }
        }

        // Re-read after each change, so the next gift send compares the cost against the cached
        // balance.
        diamondBalance = UserInfoCache.getDiamond();
    }

    @Override
    public void onRefresh() {
        pageOffset = 0;
        loadLottoResult();
    }

    @Override
    public void onLoadMore() {
        if (resultModel == null || resultModel.getConfig() == null) {
            return;
        }

        if (isLoadingMore) {
            return;
        }

        // If last has reached the winner count, every winner is loaded. For example, with 25
        // winners, last 20 requests offset 20 and last 25 just ends the pull.
        if (resultModel.getConfig().getLast() >= resultModel.getConfig().getWinUserNum()) {
            //加载结束
            winnerList.setPullLoadMoreCompleted();
        } else {
            isLoadingMore = true;
            pageOffset = resultModel.getConfig().getLast();
            loadLottoResult();
        }
    }

    /**
     * Applies a live charge update from the socket and ignores messages without a value. For
     * example, 45 of a limit of 50 sets the circle to 0.9 and gives 90 percent, which switches to
     * the "over" layout. Nothing here switches back below 80.
     */
    public void updateChargeProgress(RoomLotChargeValue msg) {
        int chargeLimit = userDetail.getChargeLimit();
        Integer curCharge = msg.chargeValue;
        if (curCharge != null) {
            float percentBar = (float) curCharge.intValue() / userDetail.getChargeLimit();
            progressCircle.setPercent(percentBar);

            tvLightDes.setText(Html.fromHtml("<font color='#ff4c35'>" + curCharge + "</font>" +
                    "<font color='#bf6a43'>个/爆灯需要" + userDetail.getChargeLimit() + "个</font>"));

            int percent = curCharge * 100 / chargeLimit;

            if (percent >= 80) { // 80%
                lightCountDownLayout.setVisibility(View.GONE);
                lightCountDownOverLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onBroadcast(String action, Intent intent) {
        if (action.equals("ACTION_BIND_PHONE_REFRESH_COLOR_LIST")) {
            loadRoomData();
        } else if (action.equals("BROAD_ACTION_RECHARGE_SUC")) { //充值成功
            loadRoomData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_lotto_close) {
            dismiss();
        } else if (v.getId() == R.id.btn_lotto_send) {
            if (lotType == 1) { //口令抽奖
                // A user cannot join their own lottery; a room id that does not parse becomes 0.
                if (UserInfoCache.getUid() == parseRoomId(roomOwnerId)) {
                    ToastUtil.show("不可以参与自己发起的抽奖！");
                    return;
                }
                TextAttribe textAttribe = null;
                int commentType = userDetail.getCommentType();
                // A colored comment uses a free use if one is left, and otherwise needs the cached
                // balance to cover the config price. If it does not, a shortage dialog opens and
                // nothing is sent.
                if (commentType == 1) {    //彩色
                    if (danmuColorConfig == null) {
                        ToastUtil.show("彩色弹幕配置信息获取有误！");
                        return;
                    }
                    boolean stillFree = false;
                    if (danmuColorFreeCount > 0) {
                        danmuColorFreeCount--;
                        stillFree = true;
                    } else { //无免费次数
                        if (UserInfoCache.getDiamond() < danmuColorConfig.data.price) { //钱不够
                            DiamondDialogHelper.showDiamondShortageDialog(getHostContext(), null, 0);
                            return;
                        }
                    }

                    // Uses the first color in the config; payMethod 1 marks the send as using a
                    // free use, 0 as paid.
                    textAttribe = new TextAttribe.Builder().style(17)
                            .color(danmuColorConfig.data.colors.get(0).colorNo)  // 颜色
                            .fontSize(1) // 字号
                            .bubble(1) // 气泡 普通气泡
                            .payMethod(stillFree ? 1 : 0) // 是否使用免费次数
                            .build();
                }

                if (commandCountDown == null) {
                    // Runs for 3500 ms with 1000 ms ticks, so the tip shows 3, 2 and 1 seconds
                    // through integer division. It is built only when none is running, so a click
                    // during the cooldown does not restart it. onFinish enables the button again.
                    commandCountDown = new CountDownTimer(3500, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            long seconds = millisUntilFinished / 1000;
                            tvTip.setText(seconds + "秒后可以再次发言");
                        }

                        @Override
                        public void onFinish() {
                            tvTip.setVisibility(View.GONE);
                            sendButton.setEnabled(true);
                            commandCountDown = null;
                        }
                    };
                    commandCountDown.start();
                }
                tvTip.setVisibility(View.VISIBLE);
                sendButton.setEnabled(false);

                // The broadcast path hands the intent to the comment sender, if set, and also
                // broadcasts it, using danmu type 1 or 0.
                if (sendViaBroadcast) {
                    Intent intent = new Intent("BROAD_LIVE_SEND_COMMENT");
                    intent.putExtra("live_comment", userDetail.getWord());
                    if (commentType == 1) {    //彩色
                        intent.putExtra("INTENT_DANMU_TYPE", 1);
                        intent.putExtra("INTENT_TEXT_ATTRIBE", textAttribe);
                    } else {
                        intent.putExtra("INTENT_DANMU_TYPE", 0);
                    }
                    if (commentSender != null) {
                        commentSender.handleIntent(intent);
                    }
                    BroadcastHelper.sendIntent(intent);
                } else {
                    // The direct path handles payment for a paid colored comment itself: it opens
                    // the wallet route when the cached balance is short, or else lowers the cached
                    // balance by the price. It then passes the intent only to the comment sender,
                    // using the text style modes.
                    if (commentType == 1) {  //彩色特殊弹幕
                        if (textAttribe.payMethod != null && textAttribe.payMethod == 0) {
                            if (UserInfoCache.getDiamond() < danmuColorConfig.data.price) { //余额不足指引至充值中心
                                ARouter.getInstance().build("/money/my/money").navigation();
                            } else { // 余额减少
                                UserInfoCache.setDiamond(UserInfoCache.getDiamond() - danmuColorConfig.data.price);
                            }
                        }
                    }
                    Intent intent = new Intent("BROAD_LIVE_SEND_COMMENT");
                    intent.putExtra("live_comment", userDetail.getWord());
                    if (commentType == 1) {  //彩色
                        intent.putExtra("INTENT_DANMU_TYPE", TextStyleConfig.MODE_ONE);
                        intent.putExtra("INTENT_TEXT_ATTRIBE", textAttribe);
                    } else {
                        intent.putExtra("INTENT_DANMU_TYPE", TextStyleConfig.DEFAULT_MODE);
                    }
                    if (commentSender != null) {
                        commentSender.handleIntent(intent);
                    }
                }
                // When chat is enabled but no mobile number is bound, the send is not counted.
                if (AppConfigManager.getInstance().isChatEnabled() && !UserInfoCache.isMobileBound()) {
                    return;
                }
                sentCount++;  //手动增加发送数量

                refreshEncourageTexts();
            } else if (lotType == 2) { //口令礼物
                sendGift(userDetail.getPartGiftMinNum(), v);
            } else if (lotType == 3) { //爆灯礼物
                sendGift(1, v);
            }
        }
    }

    /**
     * Gift sends are refused for the user's own room and when the gift config cannot be found by
     * id, gid and room. A gift limited to certain noble types shows a store dialog instead, and
     * nothing is charged.
     */
    private void sendGift(int giftNum, View v) {
        if (UserInfoCache.getUid() == parseRoomId(roomOwnerId)) {
            ToastUtil.show("不能给自己送礼物!");
            return;
        }

        GiftConfig lightGiftConfig = GiftConfigManager
                .getInstance()
                .getGift(userDetail.getPartGiftId(),
                        userDetail.getPartGiftGid(),
                        parseRoomId(roomOwnerId));
        if (lightGiftConfig == null) {
            ToastUtil.show("礼物配置信息获取有误！");
            return;
        }

        List<Integer> nobleTypes = lightGiftConfig.noTypes;
        if (nobleTypes != null && !nobleTypes.isEmpty()) {
            // The loop returns on the first listed type when the user fails. A user with no noble
            // type (0) is stopped at once, and a user whose type is not among the listed types is
            // stopped too.
            for (int noType : lightGiftConfig.noTypes) {
                // Display name used in the store dialog; types outside 1 to 5 leave it empty.
                String name = "";
                switch (noType) {
                    case 1:
                        name = "精品账号";
                        break;
                    case 2:
                        name = "豪级账号";
                        break;
                    case 3:
                        name = "尊级账号";
                        break;
                    case 4:
                        name = "情侣账号";
                        break;
                    case 5:
                        name = "神级账号";
                        break;
                    default:
                        break;
                }

                if (UserInfoCache.getCurrentUser().noType == 0) { //无贵族权利
                    AwesomeDialog.builder(getHostContext())
                            .setMessage("这是" + name + "的专属礼物哦,\n前往靓号商城购买后方可赠送")
                            .setPositiveButton("前往靓号商城", (dialog, which) -> BrowserNavigator.openUrl(StrategyUrls.ActivityUrls.LIANG_MALL_URL))
                            .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                            .create().show();
                    return;
                } else if (!nobleTypes.contains(UserInfoCache.getCurrentUser().noType)) { //礼物不属于自己的贵族类型
                    AwesomeDialog.builder(getHostContext())
                            .setMessage("很抱歉,拥有" + name + "后方可赠\n送该礼物")
                            .setPositiveButton("前往靓号商城", (dialog, which) -> BrowserNavigator.openUrl(StrategyUrls.ActivityUrls.LIANG_MALL_URL))
                            .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                            .create().show();
                    return;
                }
            }
        }

        // Unit price times count, e.g. 10 diamonds times 5 gifts costs 50.
        int cost = lightGiftConfig.diamond * giftNum;

        // The broadcast path lowers the local balance and writes it back to the user cache with
        // the seed before showing the gift.
        if (sendViaBroadcast) {
            if (diamondBalance >= cost) {  //本地足够
                {// 数据更新 钻石减少
                    diamondBalance -= cost;
                    UserInfoCache.updateBalance(seed, diamondBalance);
                }

                {// 数据展示 本地送礼
                    // The helper is reset and then given this count, so the total below covers
                    // only this send.
                    GiftComboHelper.reset();
                    GiftComboHelper.addCount(giftNum);

                    int showtime = lightGiftConfig.newShowTime > 0 ? lightGiftConfig.newShowTime : 4;
                    double singleShowtime = lightGiftConfig.appSingleShowTime <= 0 ? 0.003 : lightGiftConfig.appSingleShowTime;
                    int maxShowtime = lightGiftConfig.appMaxShowTime > 0 ? lightGiftConfig.appMaxShowTime : 30;
                    double lastGiftTotal = lightGiftConfig.diamond * GiftComboHelper.getCount(false);
                    // Display seconds are the base time plus the total value times the per-diamond
                    // time, capped by the maximum. Defaults are 4, 0.003 and 30. For example, 5
                    // gifts of 100 diamonds give ceil(500 × 0.003) = 2, plus 4 = 6 seconds.
                    int newTotalTime = Math.min((int) Math.ceil(lastGiftTotal * singleShowtime) + showtime, maxShowtime);

                    int comboTotalCount = 0;
                    int comboCount = 0;
                    // Pending combo runnables are kept as tags on the clicked view. Taking their
                    // counts and cancelling them lets a quick resend continue the combo instead of
                    // ending it.
                    if (v != null) {
                        if (v.getTag(R.id.old_combo_tag) != null) {
                            OldComboRunnable old = (OldComboRunnable) v.getTag(R.id.old_combo_tag);
                            v.removeCallbacks(old);
                            comboTotalCount = old.getCombo();
                            v.setTag(R.id.old_combo_tag, null);
                        }
                        if (v.getTag(R.id.new_combo_tag) != null) {
                            NewComboRunnable old = (NewComboRunnable) v.getTag(R.id.new_combo_tag);
                            v.removeCallbacks(old);
                            comboCount = old.getCombo();
                            v.setTag(R.id.new_combo_tag, null);
                        }
                    }

                    // For a local gift, the running total grows. A big gift or 10 or more counts
                    // as a new combo step. Otherwise the count sent becomes the running total and
                    // the step resets; for example, a pending total of 3 plus 1 sends 4. A
                    // non-local gift sends zero counts.
                    if (lightGiftConfig.isLocal()) {
                        comboTotalCount += giftNum;
                        if (giftNum >= 10 || lightGiftConfig.isBigGift()) {
                            comboCount++;
                        } else {
                            giftNum = comboTotalCount;
                            comboCount = 0;
                        }
                    } else {
                        comboTotalCount = 0;
                        giftNum = 0;
                    }
                    // New runnables are posted with the config's delays and stored on the view, so
                    // the next click within those delays finds them.
                    OldComboRunnable comboRunnable = new OldComboRunnable(v, comboTotalCount);
                    NewComboRunnable newComboRunnable = new NewComboRunnable(v, comboCount);
                    if (v != null) {
                        v.postDelayed(comboRunnable, lightGiftConfig.getComboTime());
                        v.postDelayed(newComboRunnable, lightGiftConfig.getNewComboTime());
                        v.setTag(R.id.old_combo_tag, comboRunnable);
                        v.setTag(R.id.new_combo_tag, newComboRunnable);
                    }

                    // A ControllerActivity host gets the gift through the listener directly. Any
                    // other host receives it as a broadcast carrying the same values.
                    if (getHostContext() instanceof ControllerActivity) {
                        if (giftSendListener != null) {
                            giftSendListener.sendGift(lightGiftConfig, giftNum, comboTotalCount, giftNum, comboCount, newTotalTime);
                        }
                    } else {
                        Intent giftData = new Intent("BROAD_ACTION_POP_SEND_GIFT");
                        giftData.putExtra("gift_Model", lightGiftConfig);
                        giftData.putExtra("intent_data", false);
                        giftData.putExtra("gift_combo", comboTotalCount);
                        giftData.putExtra("intent_gift_diamond", lightGiftConfig.diamond);
                        giftData.putExtra("intent_gift_newcount", giftNum);
                        giftData.putExtra("intent_gift_newcombo", comboCount);
                        giftData.putExtra("intent_gift_time_all", newTotalTime);
                        BroadcastHelper.sendIntent(giftData);
                    }
                }
            } else { // 钻石不足
                // The dialog receives the gift and count it was asked to send.
                DiamondDialogHelper.showDiamondShortageDialog(getHostContext(), lightGiftConfig, giftNum);
            }
        } else {
            // The direct path lowers only the local balance, not the cache. It computes the
            // display time from this send alone, without GiftComboHelper.
            if (diamondBalance < cost) { //钻石不足
                DiamondDialogHelper.showDiamondShortageDialog(getHostContext(), lightGiftConfig, giftNum);
            } else {
                {// 数据更新 钻石减少
                    diamondBalance -= cost;
                }

                {// 数据展示 本地送礼
                    int showtime = lightGiftConfig.newShowTime > 0 ? lightGiftConfig.newShowTime : 4;
                    double singleShowtime = lightGiftConfig.appSingleShowTime <= 0 ? 0.003 : lightGiftConfig.appSingleShowTime;
                    int maxShowtime = lightGiftConfig.appMaxShowTime > 0 ? lightGiftConfig.appMaxShowTime : 30;
                    double giftTotal = lightGiftConfig.diamond * giftNum;
                    int newTotalTime = Math.min((int) Math.ceil(giftTotal * singleShowtime) + showtime, maxShowtime);

                    int comboTotalCount = 0;
                    int comboCount = 0;
                    if (v != null) {
                        if (v.getTag(R.id.old_combo_tag) != null) {
                            OldComboRunnable old = (OldComboRunnable) v.getTag(R.id.old_combo_tag);
                            v.removeCallbacks(old);
                            comboTotalCount = old.getCombo();
                            v.setTag(R.id.old_combo_tag, null);
                        }
                        if (v.getTag(R.id.new_combo_tag) != null) {
                            NewComboRunnable old = (NewComboRunnable) v.getTag(R.id.new_combo_tag);
                            v.removeCallbacks(old);
                            comboCount = old.getCombo();
                            v.setTag(R.id.new_combo_tag, null);
                        }
                    }

                    // The count to show: this send for a big gift or one of 10 or more, otherwise
                    // the running total. For a non-local gift it stays 0.
                    int newCount = 0;
                    if (lightGiftConfig.isLocal()) {
                        comboTotalCount += giftNum;
                        if (giftNum >= 10 || lightGiftConfig.isBigGift()) {
                            comboCount++;
                            newCount = giftNum;
                        } else {
                            newCount = comboTotalCount;
                            comboCount = 0;
                        }
                    } else {
                        comboTotalCount = 0;
                    }
                    OldComboRunnable comboRunnable = new OldComboRunnable(v, comboTotalCount);
                    NewComboRunnable newComboRunnable = new NewComboRunnable(v, comboCount);
                    if (v != null) {
                        v.postDelayed(comboRunnable, lightGiftConfig.getComboTime());
                        v.postDelayed(newComboRunnable, lightGiftConfig.getNewComboTime());
                        v.setTag(R.id.old_combo_tag, comboRunnable);
                        v.setTag(R.id.new_combo_tag, newComboRunnable);
                    }

                    // In this path the gift is handed on only when the host is a
                    // ControllerActivity and a listener is set.
                    if (getHostContext() instanceof ControllerActivity) {
                        if (giftSendListener != null) {
                            giftSendListener.sendGift(lightGiftConfig, giftNum, comboTotalCount, newCount, comboCount, newTotalTime);
                        }
                    }
                }
            }
        }
    }

    /**
     * Any non-numeric value, including null, gives 0 after printing the stack trace.
     */
    private int parseRoomId(String roomOwnerId) {
        try {
            return Integer.parseInt(roomOwnerId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }


    @CallHandlerMethod
    public void onMessage(HonorLevelUp msg) {
        if (msg.uid != null && msg.uid == UserInfoCache.getUid()
                && msg.type != null && msg.type == 1) { // 爵位 && 自己
            if (msg.honorLevel != null) {
                ViewModelProviders.of((FragmentActivity) parentView.getContext())
                        .get(RoomViewModel.class)
                        .getRoomSetting(parseRoomId(roomOwnerId))
                        .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                            @Override
                            public void onSuccess(@NonNull GeneralResponse<Object> response) {
                                // On success the medal counts as owned, worn and not grey, and a
                                // medal-worn event is posted.
                                Logger.tagObject("devtag", "佩戴成功");
                                ToastUtil.show("佩戴成功");
                                org.greenrobot.eventbus.EventBus.getDefault().post(new LottoWearMedal()); // 戴过勋章
                                if (fansMedal != null) {
                                    fansMedal.own = true;
                                    fansMedal.wear = true;
                                    fansMedal.gray = false;
                                }
                                if (conditionAdapter != null) {
                                    conditionAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFail(Throwable e) {
                                // On failure the medal stays owned but not worn, and no event is
                                // posted.
                                super.onFail(e);
                                Logger.tagObject("devtag", "佩戴失败");
                                ToastUtil.show("佩戴失败");
                                if (fansMedal != null) {
                                    fansMedal.own = true;
                                    fansMedal.wear = false;
                                    fansMedal.gray = false;
                                }
                                if (conditionAdapter != null) {
                                    conditionAdapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Marks the medal as owned, worn and not grey when a medal is cached, refreshes the
     * conditions, and always posts the medal-worn event.
     */
    public void onMedalWorn() {
        if (fansMedal != null) { // 戴勋章成功了
            fansMedal.own = true;
            if (!fansMedal.wear) {
                fansMedal.wear = true;
            }
            fansMedal.gray = false;
        }

        if (conditionAdapter != null) {
            conditionAdapter.notifyDataSetChanged();
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new LottoWearMedal()); // 戴过勋章
    }

    /**
     * These host lifecycle hooks do no work. Registrations are released only in dismiss, and the
     * cooldown only in onDismiss.
     */
    public void onHostResume() {}

    public void onHostPause() {}

    public void onHostDestroy() {}
}
