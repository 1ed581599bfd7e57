/*
 * Shows a one-to-one chat as a full-height dialog fragment that joins an input panel and a message
 * list over the IM SDK, with a relation notice bar and a skill-order card above the messages.
 * onCreate reads the arguments packed by newInstance and dismisses early for an empty id, a
 * missing type or a non-P2P type. onViewCreated then sizes the content, builds both panels,
 * registers with EventBus and the SDK receive observer, inflates the stub cards and loads their
 * data. Replies from checkReciverRelation fill imMsgRelationInfo and opearationType, which later
 * gate sending in isAllowSendMessage. Each outgoing message passes the permission provider's check
 * before it is sent, saved locally or refused, and onDestroyView undoes the registrations and
 * cancels pending requests.
 */
package com.netease.nim.uikit.im;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nim.uikit.NimKit;
import com.netease.nim.uikit.app.CustomAttachment;
import com.netease.nim.uikit.app.GetImageAction;
import com.netease.nim.uikit.app.GiftAction;
import com.netease.nim.uikit.app.PermissionProvider;
import com.netease.nim.uikit.app.TakeImageAction;
import com.netease.nim.uikit.common.model.ImMsgRelationInfo;
import com.netease.nim.uikit.common.server.ApiServiceSY;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.event.P2pMessagePanelCloseEvent;
import com.netease.nim.uikit.event.P2pSessionCloseByEndLiveEvent;
import com.netease.nim.uikit.event.P2pSessionCloseEvent;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.activity.P2pMessageSettingActivity;
import com.netease.nim.uikit.session.adapter.SkillAdapter;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nim.uikit.session.module.list.MessageListPanel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.dialog.BaseDialogFragment;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.AutoRollViewPager;
import com.cydezo.lib.widget.indicator.ViewPagerIndicator;
import com.cydezo.module.nim.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dravavik.live.friend.api.ApiServiceQM;
import com.dravavik.live.friend.model.MyPlayOrderData;
import com.dravavik.live.friend.model.MySkillListData;
import com.dravavik.live.friend.ui.dialog.BottomPaymentMethodDialog;
import com.dravavik.live.mintv.model.SkillOrderMessage;

import account.UserInfoCache;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.arch.BaseViewModel;

public class ImMessageDialog extends BaseDialogFragment implements ModuleProxy {

    /**
     * Log tag, also used as the prefix of the argument keys below, so each key carries a
     * class-specific prefix inside the shared bundle.
     */
    private static final String TAG = "ImMessageDialog";

    //变量定义
    private View rootView;

    /**
     * Header text view; setTitle styles it from isVip and imMsgRelationInfo and sets the peer
     * name.
     */
    private TextView titleView;

    /**
     * Created in onViewCreated before the receive observer is registered; incoming batches, online
     * sends and local saves are all pushed into it.
     */
    MessageListPanel messageListPanel;

    /**
     * Created in onViewCreated; the back-key listener in onStart checks it for null, while
     * onPause, onResume, onActivityResult and the ModuleProxy callbacks use it directly.
     */
    private InputPanel inputPanel;

    /**
     * Bundle key for the peer account id, written by newInstance and read back in onCreate.
     */
    private static final String KEY_ID = TAG + ":sessionId";

    private static final String KEY_TYPE = TAG + ":type";

    private static final String IS_VIP = TAG + ":isvip";

    /**
     * Peer display name from the nickname argument, passed to setTitle on creation and again after
     * each relation reply.
     */
    private String title;

    /**
     * Peer account id; onViewCreated also tries to parse it into sessionValue.
     */
    String sessionId;

    /**
     * Only P2P gets past onCreate; the value is also given to the SDK in onResume and to the
     * settings screen.
     */
    private SessionTypeEnum sessionType;

    /**
     * Collects the subscriptions passed to add(); it is cleared in onDestroyView so pending
     * requests stop with the view.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Set from the relation reply's toVip flag; when true, setTitle turns the title bold red.
     */
    private boolean isVip;

    /**
     * Last relation reply, or null until the first successful checkReciverRelation; while it is
     * null isAllowSendMessage applies only the text length limit.
     */
    private ImMsgRelationInfo imMsgRelationInfo;

    /**
     * True only when the peer's cached SDK user extension parses as JSON whose offcial field
     * equals 1; it hides the input bar and settings button and skips every server lookup.
     */
    private boolean isOffcial;

    /**
     * Set by the host through setRoomId; compared with sessionValue to decide whether the gift
     * prompt in isAllowSendMessage applies.
     */
    private int roomId;

    /**
     * Placeholders for the order card and the skill carousel, inflated once in initView; after
     * that, their setVisibility calls act on the inflated layouts.
     */
    ViewStub vsSkills_order, vsSkills;
    /**
     * Roots returned by inflate(); getSkillOrder looks up the card's child views inside them on
     * every reply.
     */
    View vsSkillsOrderRootView, vsSkillsRootView;
    AutoRollViewPager autoRollViewPager;

    /**
     * Payment sheet for a pending order; rebuilt on each pay tap and dismissed in onDestroyView if
     * it is still showing.
     */
    BottomPaymentMethodDialog bottomPaymentMethodDialog;

    /**
     * Numeric form of sessionId, left at 0 when parsing fails; a non-zero value is needed for the
     * relation lookup and is the follow target. Example: id "10086" gives 10086, id "abc" gives 0.
     */
    int sessionValue;

    /**
     * The three notice bar views are looked up only on the numeric, non-official path in
     * onViewCreated, which is also the only path that reads them later.
     */
    private View topNoticeBlockView;

    private TextView tvNoticeView;

    private TextView tvOpearationView;

    //0关注，1去送礼，2开通vip
    private int opearationType = -1;

    /**
     * Per-second payment countdown; kept apart from mDisposable so each order reload can cancel
     * the previous timer before starting another.
     */
    Disposable mdDisposable;


    /**
     * Receives each batch the SDK delivers while registered; the batch is filtered in place before
     * it reaches the message panel.
     */
    Observer<List<IMMessage>> incomingMessageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    // A null or empty batch has nothing to show.
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }
                    // 拦截我的技能订单消息
                    Iterator<IMMessage> iterator = messages.iterator();
                    // An iterator is used so matching entries can be removed during the walk
                    // without a ConcurrentModificationException.
                    while (iterator.hasNext()) {
                        IMMessage m = iterator.next();
                        if (m.getMsgType() == MsgTypeEnum.custom) {
                            // Custom attachments are expected to be CustomAttachment instances;
                            // any other attachment type would make this cast throw.
                            CustomAttachment attachment = (CustomAttachment) m.getAttachment();
                            // Matches type-4 skill-order messages whose sender field equals the
                            // current uid as text, where a logged-out user gives "0", so the
                            // user's own skill-order notices never appear in the chat.
                            if (attachment !=null && attachment.getMsgType() == 4 && null != attachment.getSkillOrderMessage() && attachment.getSkillOrderMessage().from !=null && attachment.getSkillOrderMessage().from.equals(UserInfoCache.getUidOrZero() + "")) {
                                // The message is deleted from the stored chat history as well, not
                                // only dropped from this batch.
                                NIMClient.getService(MsgService.class).deleteChattingHistory(m);
                                iterator.remove();
                            }
                        }
                    }
                    // If every entry was a skill-order message the batch is now empty, and the
                    // panel is skipped.
                    if (messages.isEmpty()) {
                        return;
                    }

                    messageListPanel.onIncomingMessage(messages);
                }
            };

    /**
     * Send result handler shared by every online send; only failure code 404 is surfaced, as a
     * toast, and only while the fragment still has a context.
     */
    private RequestCallback<Void> requestCallback = new RequestCallback<Void>() {
        @Override
        public void onSuccess(Void param) {

        }

        @Override
        public void onFailed(int code) {
            if (code == 404) {
                Context context = getContext();
                if (context != null)
                    ToastUtil.show(context,"对方未在飞鱼新版本登录，无法发送私信！");
            }
        }

        @Override
        public void onException(Throwable exception) {

        }
    };

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels;
     * onViewCreated uses it to size the chat area.
     */
    public static int getStatusBarHeight(Context context){
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height","dimen","android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Logged-out users go to the phone login route; logged-in users open the VIP page in the web
     * view route with their user parameters appended and sharing turned off.
     */
    private void goVipPage() {
        if (!UserInfoCache.isLoggedIn()) {
            RoutePaths.navigate("/login/phone/on");
        } else {
            ARouter.getInstance().build("/h5/common/webview")
                .withString("web", UrlUtils.appendUserParamsString(StrategyUrls.ActivityUrls.VIP_URL))
                .withBoolean("shareable", false)
                .navigation();
        }
    }

    /**
     * Loads the card data after the views exist; official sessions load nothing, and the skill
     * order is fetched only when the app config enables skills.
     */
    private void initData() {
        if (isOffcial) {
            return;
        }

        if (AppConfigManager.getInstance().mySkillsEnabled) {
            getSkillOrder();
        }

        // Refreshes the cached own user info even when the skill card is disabled.
        UserInfoCache.refreshUserInfo();
    }


    /**
     * Inflates both stubs at once and hides them; getSkillOrder writes into the inflated roots, so
     * this must run before initData and before any skill order event.
     */
    private void initView() {
        vsSkills = (ViewStub) rootView.findViewById(R.id.vs_skills);
        vsSkills_order = (ViewStub) rootView.findViewById(R.id.vs_skills_order);
        vsSkillsOrderRootView = vsSkills_order.inflate();
        vsSkillsRootView = vsSkills.inflate();
        // On an inflated ViewStub, setVisibility is passed to the inflated view, which is why
        // later code keeps toggling the stub fields to show or hide the cards.
        vsSkills.setVisibility(View.GONE);
        vsSkills_order.setVisibility(View.GONE);
    }

    /**
     * Packs the arguments read back in onCreate; vipStatus must be non-null because putBoolean
     * unboxes it.
     */
    public static ImMessageDialog newInstance(String sessionId, String title, SessionTypeEnum sessionType, Boolean vipStatus) {
        ImMessageDialog imMessageDialog = new ImMessageDialog();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_ID, sessionId);
        arguments.putString("nickname", title);
        arguments.putSerializable(KEY_TYPE, sessionType);
        arguments.putBoolean(IS_VIP, vipStatus);
        imMessageDialog.setArguments(arguments);
        return imMessageDialog;
    }

    /**
     * Subscribes or unsubscribes incomingMessageObserver with the SDK; it is called with true in
     * onViewCreated and false in onDestroyView, and the two calls must stay paired.
     */
    private void registerObservers(boolean register) {
        //注册消息观察者
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
    }

    /**
     * Reuses the message's existing config when it has one so its other settings are kept, and
     * only sets whether the message counts toward the unread total.
     */
    private void resetMessageConfig(IMMessage message, boolean shouldIncreaseUnread) {
        CustomMessageConfig config;
        if (message.getConfig() != null) {
            config = message.getConfig();
        } else {
            config = new CustomMessageConfig();
        }
        config.enableUnreadCount = shouldIncreaseUnread;
        message.setConfig(config);
    }

    /**
     * Called by the panels to fold the input area, without the back-key flag used in onStart.
     */
    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    /**
     * Long-press on messages is disabled while a voice recording is in progress.
     */
    @Override
    public boolean isLongClickEnabled() {
        return !inputPanel.isRecording();
    }

    /**
     * Keeps the newest message visible when the keyboard or the action panel opens.
     */
    @Override
    public void onInputPanelExpand() {
        messageListPanel.scrollToBottom();
    }

    /**
     * Forwards picker and camera results to the input panel, which owns the image actions.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Transparent window background; only the layout itself draws anything visible.
     */
    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Full-height window; the visible height of the chat content is set separately in
     * onViewCreated.
     */
    @Override
    protected int getLayoutParamsHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Installed in onStart because getDialog() exists by then; the first back press is consumed
     * only when collapse(true) reports that it folded the input panel, otherwise the press goes on
     * to the dialog's normal back handling.
     */
    @Override
    public void onStart() {
        super.onStart();
        //监听返回键
        getDialog().setOnKeyListener((dialog, keyCode, event) -> inputPanel != null && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 && inputPanel.collapse(true));
    }


    /**
     * Validates the arguments, resolves isOffcial from the peer's cached user record, and asks the
     * permission provider whether that record needs refreshing.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flag raised while this dialog exists and lowered again in onDestroyView.
        AppConfigManager.sLoaded = true;
        Bundle arguments = getArguments();
        if (arguments != null) {
            sessionId = arguments.getString(KEY_ID);
            sessionType = (SessionTypeEnum) arguments.getSerializable(KEY_TYPE);
            // An empty id or a missing type dismisses at once; returning skips the rest of setup.
            if (TextUtils.isEmpty(sessionId)) {
                dismiss();
                return;
            }
            // Any session type other than P2P is rejected with a toast before dismissal.
            if (sessionType == null) {
                dismiss();
                return;
            } else if (sessionType != SessionTypeEnum.P2P) {
                ToastUtil.show(getContext(),"此版本不支持");
                dismiss();
                return;
            }
            title = arguments.getString("nickname");
            // Reads the peer's user record from the SDK's local store; a null record or an empty
            // extension leaves the session non-official.
            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(sessionId);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getExtension())) {
                try {
                    JSONObject jsonObject = new JSONObject(userInfo.getExtension());
                    // Any parse failure, including a missing offcial key, also leaves it
                    // non-official. Example: an extension of {"offcial":1} makes the session
                    // official, while {"offcial":0} or {} does not.
                    isOffcial = jsonObject.getInt("offcial") == 1;
                } catch (Exception e) {
                    isOffcial = false;
                }
            } else {
                isOffcial = false;
            }
        }
        // The callback refetches the peer's user info from the SDK only when the provider reports
        // flag 1 for this same uid.
        NimKit.getPermissionProvider().checkUserInfoUpdate(sessionId, (uid, flag) -> {
            if (flag == 1 && StringUtils.equals(uid, sessionId)){
                NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(sessionId));
            }
        });
    }


    /**
     * Only inflates the layout; all wiring happens in onViewCreated once sessionId and isOffcial
     * are known.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_im_message, container, false);
        return rootView;
    }

    /**
     * Undoes what onViewCreated set up: pending requests, the SDK observer, an open payment sheet,
     * the countdown and the EventBus registration.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppConfigManager.sLoaded = false;
        if (mDisposable != null) {
            // clear() cancels pending requests while keeping the container usable if the view is
            // created again.
            mDisposable.clear();
        }
        registerObservers(false);
        if (bottomPaymentMethodDialog != null && bottomPaymentMethodDialog.isShowing()) {
            bottomPaymentMethodDialog.dismiss();
        }
        if (mdDisposable != null && !mdDisposable.isDisposed()) {
            mdDisposable.dispose();
        }
        // Pairs with the register call in onViewCreated, so bus events stop reaching this fragment
        // once its view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies bold red styling when isVip is true or the reply's vipBtn is 0; neither branch
     * resets the style, so once applied it stays until the view is rebuilt.
     */
    private void setTitle(CharSequence title) {
        if (isVip) {
            titleView.getPaint().setFakeBoldText(true);
            titleView.setTextColor(Color.parseColor("#FF204A"));
        }
        if (null != imMsgRelationInfo && imMsgRelationInfo.vipBtn == 0) {
            titleView.getPaint().setFakeBoldText(true);
            titleView.setTextColor(Color.parseColor("#FF204A"));
        }
        titleView.setText(title);
    }

    /**
     * Builds the chat in a fixed order: size the content area, create the panels, wire the header
     * buttons, set up the notice bar for numeric ids, then register listeners and load the cards.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shared context handed to both panels, with this fragment as the ModuleProxy they call
        // back into.
        Container container = new Container(getActivity(), sessionId, sessionType, this);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_message_content);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        //设置私信弹窗的高度
        int maxHeight = (ScreenUtil2.getScreenHeight() - getStatusBarHeight(getContext())) / 2-
                DensityUtil.dp2px(2);
        // The content area takes half the screen below the status bar minus 2dp, then loses 48dp,
        // and 52dp more when the input bar is shown. Example at density 3 with a 2400px screen and
        // 100px status bar: (2400-100)/2-6 = 1144px, then 1144-144 = 1000px for official sessions,
        // or 1000-156 = 844px otherwise.
        if (isOffcial) {//系统消息
            layoutParams.height = maxHeight - DensityUtil.dp2px(48);
            view.findViewById(R.id.messageActivityBottomLayout).setVisibility(View.GONE);
            view.findViewById(R.id.setting).setVisibility(View.GONE);
        } else {
            layoutParams.height = maxHeight - DensityUtil.dp2px(48) - DensityUtil.dp2px(52);
            view.findViewById(R.id.messageActivityBottomLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.setting).setVisibility(View.VISIBLE);
        }
        // The changed params must be set back for the new height to take effect.
        frameLayout.setLayoutParams(layoutParams);
        // The input panel receives the action list now, so whether the gift action exists is fixed
        // when the view is created.
        inputPanel = new InputPanel(container, view, getActionList());
        inputPanel.setUid(sessionId);
        messageListPanel = new MessageListPanel(container, view, false, false);
        // Back only dismisses; the outside area below also posts a panel-close event.
        view.findViewById(R.id.back).setOnClickListener(v -> dismiss());
        titleView = (TextView) view.findViewById(R.id.title);
        setTitle(title);
        // Opens the chat settings screen for this peer with the account and type extras;
        // FLAG_ACTIVITY_SINGLE_TOP reuses the screen if it is already on top instead of stacking
        // another copy.
        view.findViewById(R.id.setting).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(getContext(), P2pMessageSettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("account", sessionId);
            bundle.putSerializable("type", sessionType);
            intent.putExtras(bundle);
            startActivity(intent);
        });
        // Touching the empty area closes the dialog and posts a close event for the message panel
        // on the top-level bus.
        view.findViewById(R.id.space_place).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            BaseApplication.getTopEventBus().post(new P2pMessagePanelCloseEvent());
        });

        // A non-numeric id throws here and leaves sessionValue at 0, which turns off the relation
        // notice below.
        try {
            sessionValue = Integer.parseInt(sessionId);
        } catch (Exception e) {
        }
        // The notice bar and its action button are wired only for numeric, non-official peers.
        if (sessionValue != 0 && !isOffcial) {//仅数字id查询私信关系
            topNoticeBlockView = view.findViewById(R.id.rl_top_notice);
            tvNoticeView = (TextView) view.findViewById(R.id.tv_notice);
            tvOpearationView = (TextView) view.findViewById(R.id.tv_operation);
            // The button's action depends on opearationType, set by checkReciverRelation: 0
            // follows the peer, 1 closes the dialog and posts a close event with true, 2 opens the
            // VIP page, and the initial -1 does nothing.
            tvOpearationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opearationType == 0) {
                        // The follow request is added to mDisposable so leaving the view cancels
                        // it, and its result is handled on the main thread.
                        ApiFactory.create(ApiServiceSY.class).follow(sessionValue)
                                .doOnSubscribe(ImMessageDialog.this::add)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                                    @Override
                                    public void onFail(Throwable throwable) {
                                        super.onFail(throwable);
                                        ToastUtil.show(throwable.getMessage());
                                    }

                                    // After a successful follow the button is hidden and the
                                    // notice text is centred in its place.
                                    @Override
                                    public void onSuccess(@NonNull GeneralResponse<Object> generalResponse) {
                                        tvOpearationView.setVisibility(View.GONE);
                                        setImMsgNoticeCenter(true);
                                        ToastUtil.show("关注成功");
                                    }
                                });
                    } else if (opearationType == 1) {
                        dismissAllowingStateLoss();
                        BaseApplication.getTopEventBus().post(new P2pMessagePanelCloseEvent(true));

                    } else if (opearationType == 2) {
                        goVipPage();
                    }
                }
            });
            // Loads the relation right away; onMessage calls it again whenever a skill order event
            // arrives.
            checkReciverRelation();

        }
        //注册eventbus
        EventBus.getDefault().register(this);

        // 注册网易云信Observer
        registerObservers(true);
        // Stubs are inflated here, before initData, because getSkillOrder writes into their roots.
        initView();
        initData();
    }

    /**
     * Fetches the relation between the user and the peer and turns it into the title style, the
     * notice text, the action button and the send rules used by isAllowSendMessage; it reads
     * notice views that exist only on the numeric, non-official path, which is the only path that
     * calls it.
     */
    public void checkReciverRelation() {
        ApiFactory.create(ApiServiceSY.class)
                .checkReciverRelation(sessionValue)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<ImMsgRelationInfo>>() {
                    @Override
                    public void onFail(Throwable throwable) {
                        super.onFail(throwable);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<ImMsgRelationInfo> generalResponse) {
                        // A reply without data changes nothing, so the previous relation and
                        // button state stay.
                        if (generalResponse != null && generalResponse.getData() != null) {
                            imMsgRelationInfo = generalResponse.getData();
                            // isVip follows toVip on every reply, so a later reply can turn it
                            // off, though setTitle keeps any styling already applied.
                            if (imMsgRelationInfo.toVip) {
                                isVip = true;
                            } else {
                                isVip = false;
                            }
                            setTitle(title);
                            // An empty msg hides the whole notice bar and leaves the button
                            // untouched.
                            if (!StringUtil.isEmpty(imMsgRelationInfo.msg)) {
                                tvNoticeView.setText("" + imMsgRelationInfo.msg);
                                topNoticeBlockView.setVisibility(View.VISIBLE);
                                // An ongoing order takes priority over the other flags: centred
                                // gold text and no action button.
                                if (imMsgRelationInfo.isOrder == 1) {
                                    setImMsgNoticeCenter(true);
                                    tvOpearationView.setVisibility(View.GONE);
                                    tvNoticeView.setTextColor(Color.parseColor("#B77C32"));
                                } else {
                                    tvNoticeView.setTextColor(Color.parseColor("#333333"));
                                    // For toAnchor 1 and 0 the checks run in the same order: a VIP
                                    // button first, then a follow button, otherwise centred text
                                    // with no button.
                                    if (imMsgRelationInfo.toAnchor == 1) {
                                        if (imMsgRelationInfo.vipBtn == 1) {
                                            opearationType = 2;
                                            tvOpearationView.setText("开通VIP");
                                            tvOpearationView.setVisibility(View.VISIBLE);
                                            // Returning here also skips the scrollToBottom at the
                                            // end of this method.
                                            return;
                                        }
                                        if (imMsgRelationInfo.flwBtn == 1) {
                                            opearationType = 0;
                                            tvOpearationView.setText("关注");
                                            tvOpearationView.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                        setImMsgNoticeCenter(true);
                                        tvOpearationView.setVisibility(View.GONE);
                                    } else if (imMsgRelationInfo.toAnchor == 0) {
                                        if (imMsgRelationInfo.vipBtn == 1) {
                                            opearationType = 2;
                                            tvOpearationView.setText("开通VIP");
                                            tvOpearationView.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                        if (imMsgRelationInfo.flwBtn == 1) {
                                            opearationType = 0;
                                            tvOpearationView.setText("关注");
                                            tvOpearationView.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                        // Same outcome as the toAnchor 1 path, with the notice bar
                                        // shown again.
                                        setImMsgNoticeCenter(true);
                                        tvOpearationView.setVisibility(View.GONE);
                                        topNoticeBlockView.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Scrolls so the newest message stays visible after the notice bar
                                // appeared; a toAnchor value other than 0 or 1 also ends here
                                // without changing the button.
                                if (messageListPanel != null) {
                                    messageListPanel.scrollToBottom();
                                }
                            } else {
                                topNoticeBlockView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Adds or removes CENTER_IN_PARENT on the notice text's RelativeLayout params, then sets them
     * back so the layout updates.
     */
    private void setImMsgNoticeCenter(boolean isCenten) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvNoticeView.getLayoutParams();
        if (isCenten) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        }
        tvNoticeView.setLayoutParams(layoutParams);
    }

    /**
     * Receives activity results posted on the default bus and feeds them into onActivityResult, so
     * the input panel also sees results it would not get directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivityResult activityResult) {
        Logger.tagWarn(TAG, "onEvent ActivityResult", new Object[0]);
        onActivityResult(activityResult.requestCode, activityResult.resultCode, activityResult.data);
    }

    /**
     * A skill order event reloads the order card, the relation notice and the cached user info,
     * under the same guards used by onViewCreated and initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(SkillOrderMessage skillOrderMessage) {
        if (!isOffcial && AppConfigManager.getInstance().mySkillsEnabled) {
            getSkillOrder();
        }
        if (sessionValue != 0 && !isOffcial) {
            checkReciverRelation();
        }
        UserInfoCache.refreshUserInfo();
    }

    /**
     * Ignores events without a type or an id; otherwise the dialog closes when the id matches this
     * session or when the event's type is P2P, so any P2P close event carrying an id closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(P2pSessionCloseEvent event) {
        if (event == null) {
            return;
        }
        if (event.sessionType == null) {
            return;
        }
        if (StringUtils.isEmpty(event.seesionId)) {
            return;
        }
        if (StringUtils.equals(sessionId, event.seesionId) || event.sessionType.getValue() == SessionTypeEnum.P2P.getValue()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * The end of a live session closes the dialog unconditionally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(P2pSessionCloseByEndLiveEvent event) {
        dismissAllowingStateLoss();
    }

    /**
     * Hook used by doOnSubscribe in each tracked request so that pending calls are collected and
     * cleared together.
     */
    @Override
    protected void add(Disposable d) {
        if (mDisposable != null) {
            mDisposable.add(d);
        }
    }

    /**
     * Loads the peer's order state: with an order it fills the order card by status and seller
     * role, without one it falls back to the peer's skill carousel. Failures and empty replies
     * hide both cards.
     */
    public void getSkillOrder() {
        //获取用户处于什么状态的订单
        ApiFactory.create(ApiServiceQM.class)
                .getPlayOrder(sessionId)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<MyPlayOrderData>>() {
                    // Both error paths hide the two cards so a card from an earlier reply is not
                    // left showing.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        vsSkills_order.setVisibility(View.GONE);
                        vsSkills.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        super.onFail(throwable);
                        vsSkills_order.setVisibility(View.GONE);
                        vsSkills.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<MyPlayOrderData> response) {
                        // A reply without data counts as no information, and both cards are
                        // hidden.
                        if (response == null || response.data == null) {
                            vsSkills_order.setVisibility(View.GONE);
                            vsSkills.setVisibility(View.GONE);
                            return;
                        }

                        // Child views are looked up on every reply because the same inflated card
                        // root is reused across reloads.
                        TextView skillName = (TextView) vsSkillsOrderRootView.findViewById(R.id.tv_skill_name);
                        ImageView skillIcon = (ImageView) vsSkillsOrderRootView.findViewById(R.id.iv_skill_icon);
                        TextView skillTrait = (TextView) vsSkillsOrderRootView.findViewById(R.id.tv_skill_trait);
                        TextView skillPrice = (TextView) vsSkillsOrderRootView.findViewById(R.id.tv_skill_price);
                        TextView skillType = (TextView) vsSkillsOrderRootView.findViewById(R.id.tv_skill_type);
                        TextView skillPriceTop = (TextView) vsSkillsOrderRootView.findViewById(R.id.tv_skill_price_top);
                        TextView placeOrder = (TextView) vsSkillsOrderRootView.findViewById(R.id.bt_place_order);
                        LinearLayout llSkill = (LinearLayout) vsSkillsOrderRootView.findViewById(R.id.ll_skill);
                        // Name, icon and the default yellow status colour are set before the
                        // status branch, so they apply even when the status is not one of the four
                        // handled below.
                        skillName.setText(response.data.name);
                        skillType.setTextColor(Color.parseColor("#FFBA2D"));
                        ImageLoader.load(response.data.icon, skillIcon);
                        // When an order exists the order card replaces the skill carousel.
                        if (response.data.order != null) {
                            vsSkills_order.setVisibility(View.VISIBLE);
                            RelativeLayout rlSkillBlcok = (RelativeLayout) vsSkillsOrderRootView.findViewById(R.id.rl_skill_item);
                            // The card row is forced to 100dp high.
                            rlSkillBlcok.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(100)));

                            vsSkills.setVisibility(View.GONE);
                            // Stops the previous countdown so two timers never write the same
                            // status text.
                            if (mdDisposable != null && !mdDisposable.isDisposed()) {
                                mdDisposable.dispose();
                            }
                            //1待付款 2待接单 3待服务 4服务中
                            switch (response.data.order.status) {
                                case "1":
                                    // For status 1 the order card is hidden on the seller side and
                                    // filled only for the buyer who still has to pay.
                                    if (response.data.order.is_seller.equals("1")) { //主播我的订单
                                        vsSkills_order.setVisibility(View.GONE);
                                    } else {
                                        //剩余付款时间
                                        int accptLeft = 0;
                                        // closed_left holds the remaining payment seconds as text;
                                        // unparseable text leaves 0, which shows a zero time and
                                        // starts no timer.
                                        try {
                                            accptLeft = Integer.parseInt(response.data.order.closed_left);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        skillType.setTextColor(Color.parseColor("#999999"));
                                        Spannable.Builder builder = new Spannable.Builder(getContext());
                                        builder.appendText("待付款");
                                        builder.appendColoredText(TimeUtil.secToTime(accptLeft), Color.parseColor("#FFBA2D"));
                                        skillType.setText(builder.build());

                                        // Ticks once a second. intervalRange(1, n, 0, 1s) emits 1
                                        // to n with the first value at once, so the text shows n-1
                                        // down to 0. Example: 3 seconds left shows 2, 1, 0, and
                                        // completion then writes 0 seconds again.
                                        if (accptLeft > 0) {
                                            final int times = accptLeft;
                                            // Stored in mdDisposable so the next reload and
                                            // onDestroyView can stop it.
                                            mdDisposable = Flowable.intervalRange(1, accptLeft, 0, 1, TimeUnit.SECONDS)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .doOnNext(s -> {
                                                        Spannable.Builder builder1 = new Spannable.Builder(getContext());
                                                        builder1.appendText("待付款");
                                                        TimeUtil.secToTime(builder1, (int) (times - s));
                                                        skillType.setText(builder1.build());
                                                    })
                                                    .doOnComplete(() -> {
                                                        // On completion the text is fixed at zero seconds.
                                                        Spannable.Builder builder1 = new Spannable.Builder(getContext());
                                                        builder1.appendText("待付款");
                                                        builder1.appendColoredText("0", Color.parseColor("#FFBA2D"));
                                                        builder1.appendText("秒");
                                                        skillType.setText(builder1.build());
                                                    }).subscribe();
                                        }


                                        // Buyer view: pay button, trait and price lines shown, top
                                        // price line hidden.
                                        placeOrder.setText("去付款");
                                        skillTrait.setText(response.data.trait);
                                        skillPrice.setText(response.data.price + "钻石/" + response.data.unit);
                                        placeOrder.setVisibility(View.VISIBLE);
                                        skillPriceTop.setVisibility(View.GONE);
                                        skillTrait.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                // Status 2: the seller sees the price on top, the booked start
                                // time and an accept button; the buyer sees a waiting text and a
                                // view-order button.
                                case "2":
                                    if (response.data.order.is_seller.equals("1")) { //主播我的订单
                                        skillPriceTop.setText(response.data.price + "钻石/" + response.data.unit);
                                        skillPrice.setText("预约时间:" + response.data.order.started_at);
                                        skillType.setText("等待确认接单…");
                                        placeOrder.setText("接单");
                                        placeOrder.setVisibility(View.VISIBLE);
                                        skillPriceTop.setVisibility(View.VISIBLE);
                                        skillTrait.setVisibility(View.GONE);
                                    } else {
                                        skillType.setText("等待对方接单");
                                        placeOrder.setText("查看订单");
                                        skillTrait.setText(response.data.trait);
                                        skillPrice.setText(response.data.price + "钻石/" + response.data.unit);
                                        placeOrder.setVisibility(View.VISIBLE);
                                        skillPriceTop.setVisibility(View.GONE);
                                        skillTrait.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                // Status 3 follows the same layout as status 2, with start-service
                                // wording for the seller.
                                case "3":
                                    if (response.data.order.is_seller.equals("1")) { //主播我的订单
                                        skillPriceTop.setText(response.data.price + "钻石/" + response.data.unit);
                                        skillPrice.setText("预约时间:" + response.data.order.started_at);
                                        skillType.setText("等待进行服务…");
                                        placeOrder.setText("去服务");
                                        placeOrder.setVisibility(View.VISIBLE);
                                        skillPriceTop.setVisibility(View.VISIBLE);
                                        skillTrait.setVisibility(View.GONE);
                                    } else {
                                        skillType.setText("等待服务...");
                                        placeOrder.setText("查看订单");
                                        skillTrait.setText(response.data.trait);
                                        skillPrice.setText(response.data.price + "钻石/" + response.data.unit);
                                        placeOrder.setVisibility(View.VISIBLE);
                                        skillPriceTop.setVisibility(View.GONE);
                                        skillTrait.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                // Status 4: the seller has no button while waiting for the buyer;
                                // the buyer gets a confirm button. Statuses outside 1 to 4 leave
                                // these views as they were.
                                case "4":
                                    if (response.data.order.is_seller.equals("1")) { //主播我的订单
                                        skillPriceTop.setText(response.data.price + "钻石/" + response.data.unit);
                                        skillPrice.setText("预约时间:" + response.data.order.started_at);
                                        skillType.setText("等待对方确认完成");
                                        placeOrder.setVisibility(View.GONE);
                                        skillPriceTop.setVisibility(View.VISIBLE);
                                        skillTrait.setVisibility(View.GONE);
                                    } else {
                                        skillType.setText("服务进行中…");
                                        placeOrder.setText("确认完成");
                                        skillTrait.setText(response.data.trait);
                                        skillPrice.setText(response.data.price + "钻石/" + response.data.unit);
                                        placeOrder.setVisibility(View.VISIBLE);
                                        skillPriceTop.setVisibility(View.GONE);
                                        skillTrait.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }


                            // Tapping anywhere on the skill row opens the order page for this
                            // order id, whatever the status or role.
                            llSkill.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ARouter.getInstance().build("/friend/orderpay").withString("ORDER_ID", response.data.order.order_id).navigation();
                                }
                            });

                            // The button reads the captured reply's status and seller flag again,
                            // so its action matches the text set above for the same reply.
                            placeOrder.setOnClickListener(view -> {
                                switch (response.data.order.status) {
                                    case "1": //待付款
                                        // Only the buyer pays; for status 1 the seller never sees
                                        // this button because the card is hidden.
                                        if (!response.data.order.is_seller.equals("1")) {
                                            //用户去付款
                                            if (bottomPaymentMethodDialog != null && bottomPaymentMethodDialog.isShowing()) {
                                                bottomPaymentMethodDialog.dismiss();
                                            }
                                            // Any open payment sheet is closed first, then a new
                                            // one is built for this order.
                                            bottomPaymentMethodDialog = new BottomPaymentMethodDialog(getActivity(), R.layout.module_friend1v1_order_payment_method_layout);
                                            // The order price is parsed from text; an unparseable
                                            // price falls back to 0, and the sheet still opens
                                            // with the cached diamond balance.
                                            try {
                                                bottomPaymentMethodDialog.setOrderAndBalanceInfo(response.data.order.order_id, Integer.parseInt(response.data.order.price), UserInfoCache.getDiamond());
                                            } catch (Exception e) {
                                                bottomPaymentMethodDialog.setOrderAndBalanceInfo(response.data.order.order_id, 0, UserInfoCache.getDiamond());
                                                e.printStackTrace();
                                            }
                                            bottomPaymentMethodDialog.show();
                                        }
                                        break;
                                    case "2": //待接单
                                        if (response.data.order.is_seller.equals("1")) { //主播接单
                                            // Seller accepts by calling effectOrderStatus with
                                            // action 1; the reply handlers add nothing to the base
                                            // class, so the card is not refreshed here.
                                            ApiFactory.create(ApiServiceQM.class)
                                                    .effectOrderStatus(response.data.order.order_id, 1, "")
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                                                        @Override
                                                        public void onSuccess(@NonNull GeneralResponse<Object> generalResponse) {

                                                        }

                                                        @Override
                                                        public void onError(@NonNull Throwable e) {
                                                            super.onError(e);
                                                        }

                                                        @Override
                                                        public void onFail(Throwable e) {
                                                            super.onFail(e);
                                                        }
                                                    });
                                        } else {
                                            //用户 查看订单--跳转订单状态页
                                            ARouter.getInstance().build("/friend/orderpay").withString("ORDER_ID", response.data.order.order_id).navigation();
                                        }
                                        break;
                                    case "3": //待服务
                                        // Seller starts service with action 2, handled the same
                                        // way as the accept call.
                                        if (response.data.order.is_seller.equals("1")) { //主播我的订单 去服务
                                            ApiFactory.create(ApiServiceQM.class)
                                                    .effectOrderStatus(response.data.order.order_id, 2, "")
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                                                        @Override
                                                        public void onSuccess(@NonNull GeneralResponse<Object> generalResponse) {

                                                        }

                                                        @Override
                                                        public void onError(@NonNull Throwable e) {
                                                            super.onError(e);
                                                        }

                                                        @Override
                                                        public void onFail(Throwable e) {
                                                            super.onFail(e);
                                                        }
                                                    });
                                        } else {
                                            //用户  查看订单
                                            ARouter.getInstance().build("/friend/orderpay").withString("ORDER_ID", response.data.order.order_id).navigation();
                                        }
                                        break;
                                    case "4":  //服务中  用户确认完成
                                        // Only the buyer confirms; a confirmation dialog states
                                        // the consequence before action 3 is sent.
                                        if (!response.data.order.is_seller.equals("1")) {
                                            AwesomeDialog.with(getContext()).
                                                    setLayout(R.layout.dialog_close_session_tip)
                                                    .setGravity(Gravity.CENTER)
                                                    .setTextStyle(R.id.tv_title, new AwesomeDialog.DialogTextStyle("确认对方已为你服务", "#333333", 18, Gravity.CENTER))
                                                    .setTextStyle(R.id.tv_message, new AwesomeDialog.DialogTextStyle("确认完成后，订单金额将打入对方账户，您无法再发起退款等售后申请，请谨慎操作", "#999999", 13, Gravity.CENTER))
                                                    .setTextStyle(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, Gravity.CENTER))
                                                    .setTextStyle(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("确认完成", "#FFC600", 18, Gravity.CENTER))
                                                    .setOnClickListener(R.id.tv_cancle, (dialog, buttonName) -> {
                                                        if (dialog != null) {
                                                            dialog.dismiss();
                                                        }

                                                    }).setOnClickListener(R.id.tv_sure, (dialog, buttonName) -> {
                                                // Action 3 is sent and the dialog closed at once,
                                                // without waiting for the reply.
                                                ApiFactory.create(ApiServiceQM.class)
                                                        .effectOrderStatus(response.data.order.order_id, 3, "")
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                                                            @Override
                                                            public void onSuccess(@NonNull GeneralResponse<Object> generalResponse) {

                                                            }

                                                            @Override
                                                            public void onError(@NonNull Throwable e) {
                                                                super.onError(e);
                                                            }

                                                            @Override
                                                            public void onFail(Throwable e) {
                                                                super.onFail(e);
                                                            }
                                                        });
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                            }).build().show(getActivity().getSupportFragmentManager(), "");
                                        }
                                        break;
                                }
                            });

                        } else {
                            // No order: hide the order card and try the peer's skill list instead.
                            vsSkills_order.setVisibility(View.GONE);
                            // Unlike the other requests here, this one's observer is built with
                            // the activity's BaseViewModel.
                            ApiFactory.create(ApiServiceSY.class)
                                    .getAnchorSkillList(sessionId)
                                    .doOnSubscribe(ImMessageDialog.this::add)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ResponseObserver<GeneralResponse<MySkillListData>>(BaseViewModel.get(getActivity())) {
                                        @Override
                                        public void onSuccess(@NonNull GeneralResponse<MySkillListData> mySkillListDataGeneralResponse) {
                                            // The carousel shows only for a non-empty list; a null
                                            // reply, null data or empty list keeps it hidden.
                                            if (mySkillListDataGeneralResponse != null && mySkillListDataGeneralResponse.data != null && mySkillListDataGeneralResponse.data.list != null && mySkillListDataGeneralResponse.data.list.size() > 0) {
                                                vsSkills.setVisibility(View.VISIBLE);
                                                RelativeLayout rlSkillBlcok = (RelativeLayout) vsSkillsRootView.findViewById(R.id.rl_skill_block);
                                                rlSkillBlcok.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(100)));
                                                autoRollViewPager = (AutoRollViewPager) vsSkillsRootView.findViewById(R.id.rollViewPage);
                                                // Pages turn every 5000 ms, and the first automatic
                                                // turn is also delayed by 5000 ms.
                                                autoRollViewPager.setInterval(5000);
                                                // The adapter is built with sessionValue and the
                                                // child fragment manager, so its pages belong to
                                                // this dialog fragment.
                                                SkillAdapter adapter = new SkillAdapter(sessionValue, getChildFragmentManager());
                                                autoRollViewPager.setAdapter(adapter);
                                                adapter.setData(mySkillListDataGeneralResponse.data.list);
                                                adapter.setOnItemListener(position -> {
                                                });
                                                // The page indicator appears only with two or more
                                                // skills.
                                                if (1 < mySkillListDataGeneralResponse.data.list.size()) {
                                                    ViewPagerIndicator pagerIndicator = (ViewPagerIndicator) vsSkillsRootView.findViewById(R.id.pageIndicator);
                                                    pagerIndicator.setVisibility(View.VISIBLE);
                                                    pagerIndicator.setRadius(4);
                                                    pagerIndicator.setCurrentDrawable(R.drawable.module_nim_shape_skill_indicator_bg);
                                                    pagerIndicator.setNormalDrawable(R.drawable.module_nim_shape_skill_indicator_normal_bg);
                                                    pagerIndicator.setViewPager(autoRollViewPager, adapter);
                                                }
                                                autoRollViewPager.startAutoScrollDelayed(5000);
                                                // Scrolls after the card grows so the latest message
                                                // is not hidden behind it.
                                                if (messageListPanel != null) {
                                                    messageListPanel.scrollToBottom();
                                                }
                                            } else {
                                                vsSkills.setVisibility(View.GONE);
                                            }
                                        }
                                    });

                        }
                    }
                });
    }


    /**
     * Camera and gallery actions are always present; the gift action is added only when the gift
     * provider enables it, and its click opens the gift view.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new TakeImageAction());
        actions.add(new GetImageAction());
        if (NimKit.getGiftProvider().isGiftEnable()) {
            actions.add(new GiftAction(unused -> showGiftPanel()));
        }
        return actions;
    }

    /**
     * Opens the gift view inside the input panel; also reached from the gift action's click.
     */
    public void showGiftPanel() {
        inputPanel.showGiftView();
    }

    /**
     * Clears the SDK's current chatting account while the dialog is not visible, then pauses both
     * panels.
     */
    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
        inputPanel.onPause();
        messageListPanel.onPause();
    }

    /**
     * Tells the SDK which conversation is on screen while visible; paired with the clear in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        inputPanel.onResume();
        messageListPanel.onResume();
    }


    /**
     * ************************* implements ModuleProxy ****************************
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        // Local rules run first; a refused message is neither sent nor saved, and the caller gets
        // false.
        if (!isAllowSendMessage(message)) {
            return false;
        }

        // Marks the message as counting toward unread before the check; saveToLocal turns this off
        // again for stored copies.
        resetMessageConfig(message, true);
        final PermissionProvider provider = NimKit.getPermissionProvider();
        // The provider answers asynchronously, so this method returns before the outcome is known.
        // A non-empty filtered text replaces a text message's content before it is sent or saved.
        provider.onCheckSend(sessionId, message.getContent(), (code, checkCode, filterContent) -> {
            if (message != null && message.getMsgType() == MsgTypeEnum.text && !StringUtil.isEmpty(filterContent)) {
                message.setContent(filterContent);
            }

            MsgService msgService = NIMClient.getService(MsgService.class);
            // 0直接发送，2只保存到本地，其余按禁止发送处理
            if (code == 0) {
                // Code 0: sent online with requestCallback reporting failures, and added to the
                // list right away without waiting for delivery.
                msgService.sendMessage(message, false).setCallback(requestCallback);
                messageListPanel.onMsgSend(message);
            } else if (code == 2) {
                // Code 2 without a check code stores the message locally marked as sent; with a
                // check code the default filter callback runs, if present, and the message is
                // stored as failed.
                if (TextUtils.isEmpty(checkCode)) {
                    saveToLocal(msgService, message, true);
                } else {
                    PermissionProvider.OnFilteredCallback fallback = provider.getDefaultFilteredCallback();
                    // The callback needs a live context, so it is skipped once the fragment is
                    // detached; the message is still saved.
                    if (isAdded() && getContext() != null && fallback != null) {
                        fallback.onFiltered(getContext(), checkCode);
                    }
                    saveToLocal(msgService, message, false);
                }
            } else {
                // Any other code refuses sending: with a check code, a live context and a default
                // disabled callback, that callback handles it and nothing is stored; otherwise the
                // message is stored as failed, with a network toast first when the network is
                // down.
                PermissionProvider.OnDisabledCallback fallback = provider.getDefaultDisabledCallback();
                if (!TextUtils.isEmpty(checkCode) && isAdded() && getContext() != null && fallback != null) {
                    fallback.onDisabled(getContext(), checkCode, getActivity().getSupportFragmentManager());
                } else {
                    if (!NetworkUtil.isNetAvailable(getContext())) {
                        ToastUtil.show("当前网络不可用", 3000);
                    }
                    saveToLocal(msgService, message, false);
                }
            }
        });
        // True only means the message passed the local rules, not that it was delivered.
        return true;
    }

    /**
     * Called by the host with the current live room id; only the gift prompt check in
     * isAllowSendMessage reads it.
     */
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Local gate for sending. Text over 1000 characters is refused, while exactly 1000 passes;
     * without a relation reply nothing else is checked.
     */
    protected boolean isAllowSendMessage(final IMMessage message) {
        if (message != null && message.getMsgType() == MsgTypeEnum.text) {
            String text = message.getContent();
            if (text != null && 1000 < text.length()) {
                ToastUtil.show("发送的消息文本不能超过一千字数！");
                return false;
            }
        }
        if (null != imMsgRelationInfo) {
            // An ongoing order allows sending regardless of the other flags.
            if (imMsgRelationInfo.isOrder == 1) { //技能服务中
                return true;
            }
            //开通vip才能发
            if (imMsgRelationInfo.vipBtn == 1 && imMsgRelationInfo.giftBtn == 1) {
                // vipBtn and giftBtn both 1: prompt to open VIP or earn the badge, and refuse.
                // This runs before the follow case, so when vipBtn, giftBtn and flwBtn are all 1
                // this prompt is the one shown.
                AwesomeDialog.with(getContext()).
                        setLayout(R.layout.dialog_close_session_tip)
                        .setGravity(Gravity.CENTER)
                        .setTextStyle(R.id.tv_title, new AwesomeDialog.DialogTextStyle("提示", "#333333", 18, Gravity.CENTER))
                        .setTextStyle(R.id.tv_message, new AwesomeDialog.DialogTextStyle("成为VIP或拥有主播6级\n真爱勋章即可发私信哦~\n", "#333333", 16, Gravity.CENTER))
                        .setTextStyle(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, Gravity.CENTER))
                        .setTextStyle(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("开会员", "#FFC600", 18, Gravity.CENTER))
                        .setOnClickListener(R.id.tv_cancle, (dialog, buttonName) -> dialog.dismiss())
                        .setOnClickListener(R.id.tv_sure, (dialog, buttonName) -> {
                            goVipPage();
                        }).build().show(getActivity().getSupportFragmentManager(), "");

                return false;
            }
            //开通vip或者相互关注才能发送消息
            if (imMsgRelationInfo.vipBtn == 1 && imMsgRelationInfo.flwBtn == 1) {
                // vipBtn and flwBtn both 1: prompt to open VIP or follow each other, and refuse.
                AwesomeDialog.with(getContext()).
                        setLayout(R.layout.dialog_close_session_tip)
                        .setGravity(Gravity.CENTER)
                        .setTextStyle(R.id.tv_title, new AwesomeDialog.DialogTextStyle("提示", "#333333", 18, Gravity.CENTER))
                        .setTextStyle(R.id.tv_message, new AwesomeDialog.DialogTextStyle("成为VIP或相互关注\n就可以发私信哦~\n", "#333333", 16, Gravity.CENTER))
                        .setTextStyle(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, Gravity.CENTER))
                        .setTextStyle(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("开会员", "#FFC600", 18, Gravity.CENTER))
                        .setOnClickListener(R.id.tv_cancle, (dialog, buttonName) -> {
                            dialog.dismiss();
                        }).setOnClickListener(R.id.tv_sure, (dialog, buttonName) -> {
                    goVipPage();
                }).build().show(getActivity().getSupportFragmentManager(), "");

                return false;
            }
            //在当前主播直播间时提示送礼
            if (opearationType == 1 && roomId == sessionValue) {
                // The gift prompt applies only when opearationType is 1 and the host room equals
                // this peer's numeric id; confirming posts the close event with true and closes
                // both the prompt and this dialog.
                AwesomeDialog.with(getContext()).
                        setLayout(R.layout.dialog_close_session_tip)
                        .setGravity(Gravity.CENTER)
                        .setTextStyle(R.id.tv_title, new AwesomeDialog.DialogTextStyle("提示", "#333333", 18, Gravity.CENTER))
                        .setTextStyle(R.id.tv_message, new AwesomeDialog.DialogTextStyle("拥有主播6级真爱勋章\n就可以给主播发私信哦~\n快送点礼物提升真爱等级吧！", "#333333", 16, Gravity.CENTER))
                        .setTextStyle(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, Gravity.CENTER))
                        .setTextStyle(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("立即送礼", "#FFC600", 18, Gravity.CENTER))
                        .setOnClickListener(R.id.tv_cancle, (dialog, buttonName) -> dialog.dismiss())
                        .setOnClickListener(R.id.tv_sure, (dialog, buttonName) -> {
                            BaseApplication.getTopEventBus().post(new P2pMessagePanelCloseEvent(true));
                            dialog.dismiss();
                            dismissAllowingStateLoss();
                        }).build().show(getActivity().getSupportFragmentManager(), "");
                return false;
            }
        }
        // Any other relation state allows sending.
        return true;
    }

    /**
     * Stores the message only on the device: it does not count toward unread, its status is
     * success or fail as given, and it is shown in the list like a sent one.
     */
    private void saveToLocal(MsgService msgService, IMMessage message, boolean successSend) {
        resetMessageConfig(message, false);
        message.setStatus(successSend ? MsgStatusEnum.success : MsgStatusEnum.fail);
        msgService.saveMessageToLocal(message, false);
        messageListPanel.onMsgSend(message);
    }


    /**
     * Event carrying an activity result across EventBus to onEvent(ActivityResult); its fields are
     * package-private and read there.
     */
    public static class ActivityResult {
        int requestCode;
        int resultCode;
        Intent data;

        public ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        /**
         * Readable form of the three fields, used for logging.
         */
        @Override
        public String toString() {
            return "ActivityResult{" +
                    "requestCode=" + requestCode +
                    ", resultCode=" + resultCode +
                    ", data=" + data +
                    '}';
        }
    }

}
