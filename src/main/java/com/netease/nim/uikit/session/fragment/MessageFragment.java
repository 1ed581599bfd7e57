/*
 * Runs a one-to-one chat screen on top of the NIM SDK. It reads the peer account from its
 * arguments, builds a message list panel and an input panel around one shared Container, and
 * listens to SDK message events, dropping its own skill-order messages before the list sees them.
 * Before a send, it checks text length and a server relation record that can block private
 * messages, then passes the text to the permission provider, whose result code picks send, local
 * save or a dialog. For non-official peers it also shows a notice bar with a follow or VIP button,
 * plus a skill panel showing either the current order or a carousel of the peer's skills. Setup
 * runs as onCreateView, then onActivityCreated (parseIntent, initView, initData), and EventBus
 * skill-order events rerun the order and relation requests.
 */
package com.netease.nim.uikit.session.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nim.uikit.NimKit;
import com.netease.nim.uikit.app.CustomAttachment;
import com.netease.nim.uikit.app.GetImageAction;
import com.netease.nim.uikit.app.GiftAction;
import com.netease.nim.uikit.app.PermissionProvider;
import com.netease.nim.uikit.app.TakeImageAction;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.model.ImMsgRelationInfo;
import com.netease.nim.uikit.common.server.ApiServiceSY;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.event.P2pUserIsVip;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.adapter.SkillAdapter;
import com.dravavik.live.friend.model.SkillItemInfo;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nim.uikit.session.module.list.MessageListPanel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ToastUtil;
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

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import la.shanggou.live.widget.Callback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.arch.BaseViewModel;

/**
 * The panels call back into this fragment through ModuleProxy to send messages, collapse the input
 * panel and ask whether long-click is allowed, so the fragment sits between the panels and the
 * SDK.
 */
public class MessageFragment extends TFragment implements ModuleProxy {

    // 聊天对象
    protected String sessionId;
    /**
     * Read from the "type" argument in parseIntent; it is passed to the Container and to
     * setChattingAccount in onResume.
     */
    protected SessionTypeEnum sessionType;
    /**
     * Numeric form of sessionId. If parsing fails it keeps its previous value, which is 0 the
     * first time, and 0 skips the notice bar and relation check. The follow request, relation
     * check and skill adapter all use it.
     */
    int sessionValue;
    /**
     * True only when the peer's SDK extension JSON has "offcial" equal to 1. It hides the bottom
     * input layout and settings view and skips the skill and relation requests.
     */
    private boolean isOffcial;
    // modules
    protected MessageListPanel messageListPanel;
    protected InputPanel inputPanel;
    private View topNoticeBlockView;
    private TextView tvNoticeView;
    private TextView tvOpearationView;
    private View rootView;
    /**
     * Both stubs are inflated at once in initView. After that, setVisibility on a ViewStub is
     * forwarded to its inflated view, so these fields still toggle the skill blocks.
     */
    ViewStub vsSkills;
    ViewStub vsSkills_order;
    AutoRollViewPager autoRollViewPager;
    /**
     * Kept so a second tap on "pay" can dismiss the dialog already open before opening a new one,
     * and so onDestroy can close it.
     */
    BottomPaymentMethodDialog bottomPaymentMethodDialog;
    protected static final String TAG = "MessageActivity";
    private SessionCustomization customization;
    /**
     * Holds the network subscriptions collected through add(). It is disposed once in onDestroy,
     * which also drops any callbacks still in flight.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Stays null until checkReciverRelation succeeds; while null, isAllowSendMessage lets every
     * message through after the length check.
     */
    private ImMsgRelationInfo imMsgRelationInfo;
    /**
     * Inflated roots of the two stubs; getSkillOrder looks up all its child views through them, so
     * they must exist before any order response arrives.
     */
    View vsSkillsOrderRootView;
    View vsSkillsRootView;

    /**
     * Starts at -1, so a tap on the operation button does nothing until a relation response sets 0
     * (follow) or 2 (VIP).
     */
    private int opearationType = -1;//0: 关注; 2: 开通VIP

    /**
     * Adds a network subscription to the composite so onDestroy can cancel it; the null check
     * guards the call.
     */
    private void add(Disposable d) {
        if (null != mDisposable) {
            mDisposable.add(d);
        }
    }

    /**
     * 消息接收观察者
     */
    Observer<List<IMMessage>> incomingMessageObserver =
            new Observer<List<IMMessage>>() {
                // Filters each incoming batch in place before handing it to the list panel, so the
                // user never sees skill-order messages they sent themselves.
                @Override
                public void onEvent(List<IMMessage> messages) {
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }
                    // An explicit Iterator is used so it.remove() can drop items during the loop
                    // without a ConcurrentModificationException.
                    Iterator<IMMessage> it = messages.iterator();
                    while (it.hasNext()) {
                        IMMessage iMMessage = it.next();
                        if (iMMessage.getMsgType() == MsgTypeEnum.custom) {
                            CustomAttachment customAttachment = (CustomAttachment) iMMessage.getAttachment();
                            if (customAttachment == null) {
                                continue;
                            } else {
                                // Only custom attachments of type 4 that carry a skill-order
                                // payload are checked; every other message passes through
                                // unchanged.
                                if (customAttachment.getMsgType() == 4) {
                                    if (customAttachment.getSkillOrderMessage() != null) {
                                        //删除自己发出去的技能单消息记录
                                        if (customAttachment.getSkillOrderMessage().from != null && customAttachment.getSkillOrderMessage().from.equals(UserInfoCache.getUidOrZero() + "")) {
                                            // The own-message test compares the payload's sender
                                            // string with the current uid turned into text. For
                                            // example, uid 123 matches from "123", and when
                                            // getUidOrZero returns 0 only "0" would match. A match
                                            // is deleted from local history and also removed from
                                            // the batch.
                                            NIMClient.getService(MsgService.class).deleteChattingHistory(iMMessage);
                                            it.remove();
                                        }
                                    }

                                }
                            }
                        }
                    }
                    // Filtering can empty the batch, for example when it held only the user's own
                    // skill-order messages, so the list panel is not called with nothing to add.
                    if (messages.isEmpty()) {
                        return;
                    }
                    messageListPanel.onIncomingMessage(messages);
                }

            };

    /**
     * Registered and unregistered together with the incoming observer in registerObservers; it
     * takes receipts but does nothing with them.
     */
    private Observer<List<MessageReceipt>> messageReceiptObserver =
            new Observer<List<MessageReceipt>>() {
                @Override
                public void onEvent(List<MessageReceipt> messageReceipts) {
                }
            };

    /**
     * 消息发送回调
     */
    private RequestCallback<Void> requestCallback = new RequestCallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {

        }

        // Only code 404 gets feedback: a long toast saying the peer cannot receive private
        // messages. Other failure codes stay silent here. The context check covers a fragment that
        // is already detached when the callback arrives.
        @Override
        public void onFailed(int code) {
            if (code == 404) {
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, "对方未在星河新版本登录，无法发送私信！", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onException(Throwable exception) {

        }
    };

    /**
     * A logged-out user goes to the phone login route. Otherwise the VIP page opens in the common
     * webview, with user parameters appended to its URL and sharing turned off.
     */
    private void goVipPage() {
        if (!UserInfoCache.isLoggedIn()) {
            RoutePaths.navigate("/login/phone/on");
        } else {
            ARouter.getInstance().build("/h5/common/webview").withString("web", UrlUtils.appendUserParamsString(StrategyUrls.ActivityUrls.VIP_URL)).withBoolean("shareable", false).navigation();
        }
    }

    /**
     * Official accounts skip all of this. The skill order is fetched only when the remote config
     * enables skills. This must run after initView, because getSkillOrder writes into the inflated
     * stub views.
     */
    private void initData() {
        if (isOffcial) {
            return;
        }
        if (AppConfigManager.getInstance().mySkillsEnabled) {
            getSkillOrder();
        }
        // 刷新一次自己的用户信息
        UserInfoCache.refreshUserInfo();


    }

    /**
     * Inflates both stubs at once rather than on demand, so the order and carousel callbacks can
     * always find their child views, then hides both until a response decides which one to show.
     * Needs rootView from onCreateView.
     */
    private void initView() {
        vsSkills = rootView.findViewById(R.id.vs_skills);
        vsSkills_order = rootView.findViewById(R.id.vs_skills_order);
        vsSkillsOrderRootView = vsSkills_order.inflate();
        vsSkillsRootView = vsSkills.inflate();
        vsSkills.setVisibility(View.GONE);
        vsSkills_order.setVisibility(View.GONE);
    }

    /**
     * Returns false to block the send. Text over 1000 characters is blocked with a toast (1000
     * passes, 1001 does not). Next, a missing relation record or isOrder == 1 allows the send.
     * vipBtn == 1 together with giftBtn == 1 or flwBtn == 1 blocks it behind a dialog, and any
     * other combination allows it.
     */
    protected boolean isAllowSendMessage(final IMMessage message) {
        if (message != null && message.getMsgType() == MsgTypeEnum.text) {
            String text = message.getContent();
            if (text != null) {
                //文本不能超过1000字
                if (1000 < text.length()) {
                    ToastUtil.show("发送的消息文本不能超过一千字数！");
                    return false;
                }
            }

        }
        //判断是否可以发消息
        if (imMsgRelationInfo == null) {
            return true;
        }
        if (imMsgRelationInfo.isOrder == 1) {
            return true;
        } else {
            // Example: vipBtn 1, giftBtn 0, flwBtn 1 skips this branch and shows the second
            // dialog, which mentions mutual following instead of the medal. Both dialogs use the
            // same layout and offer the VIP page on confirm.
            if (imMsgRelationInfo.vipBtn == 1 && imMsgRelationInfo.giftBtn == 1) {
                AwesomeDialog.with(getContext()).setLayoutId(R.layout.dialog_close_session_tip).setGravity(Gravity.CENTER)
                        .setTextStyle(R.id.tv_title, new AwesomeDialog.DialogTextStyle("提示", "#333333", 18, 17))
                        .setTextStyle(R.id.tv_message, new AwesomeDialog.DialogTextStyle("成为VIP或拥有主播6级\n真爱勋章即可发私信哦~\n", "#333333", 16, 17))
                        .setTextStyle(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, 17))
                        .setTextStyle(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("开会员", "#FFC600", 18, 17))
                        .setOnClickListener(R.id.tv_cancle, (dialogInterface, i) -> dialogInterface.dismiss())
                        .setOnClickListener(R.id.tv_sure, ((dialogInterface, i) -> {
                            goVipPage();
                        }))
                        .build().show(getActivity().getSupportFragmentManager(), "");
                // Returning false makes sendMessage return false before the permission check, so
                // the message is neither sent nor stored.
                return false;
            } else if (imMsgRelationInfo.vipBtn == 1 && imMsgRelationInfo.flwBtn == 1) {
                AwesomeDialog.with(getContext()).setLayoutId(R.layout.dialog_close_session_tip).setGravity(Gravity.CENTER)
                        .setTextStyle(R.id.tv_title, new AwesomeDialog.DialogTextStyle("提示", "#333333", 18, 17))
                        .setTextStyle(R.id.tv_message, new AwesomeDialog.DialogTextStyle("成为VIP或相互关注\n就可以发私信哦~\n", "#333333", 16, 17))
                        .setTextStyle(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, 17))
                        .setTextStyle(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("开会员", "#FFC600", 18, 17))
                        .setOnClickListener(R.id.tv_cancle, (dialogInterface, i) -> dialogInterface.dismiss())
                        .setOnClickListener(R.id.tv_sure, ((dialogInterface, i) -> {
                            goVipPage();
                        }))
                        .build().show(getActivity().getSupportFragmentManager(), "");
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * Must run after onCreateView, because it reads rootView. The steps depend on each other: the
     * official flag decides which views are shown, customization must be set before getActionList
     * reads it, and the notice views are looked up before checkReciverRelation can fill them.
     */
    private void parseIntent() {
        // "account" and "type" are the argument keys the opening activity must supply; a missing
        // Bundle would make getArguments() return null here.
        this.sessionId = getArguments().getString("account");
        this.sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        NimUserInfo sendUserInfo = NIMClient.getService(UserService.class).getUserInfo(sessionId);
        isOffcial = false;
        //对方是否是官方账号
        if (sendUserInfo != null) {
            // getInt throws when "offcial" is missing or not a number, and malformed JSON throws
            // in the constructor. Both land in the catch, which leaves the peer treated as a
            // normal user.
            if (!TextUtils.isEmpty(sendUserInfo.getExtension())) {
                try {
                    JSONObject extJosn = new JSONObject(sendUserInfo.getExtension());
                    isOffcial = extJosn.getInt("offcial") == 1;

                } catch (Exception e) {
                    isOffcial = false;
                }
            }
        }

        this.customization = (SessionCustomization) getArguments().getSerializable("customization");
        Container container = new Container(getActivity(), sessionId, sessionType, this);
        // On a repeat call the existing panels are kept and reloaded with the new Container
        // instead of being rebuilt over the same root view.
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanel(container, rootView, false, false);
        } else {
            messageListPanel.reload(container, null);
        }

        // Official peers get no input area and no settings entry in the host activity; the
        // instanceof check lets the fragment work in other activities, which simply get no
        // settings toggle.
        if (!isOffcial) {

            if (getActivity() != null && getActivity() instanceof P2PMessageActivity) {
                ((P2PMessageActivity) getActivity()).showSettingView(View.VISIBLE);
            }
            rootView.findViewById(R.id.messageActivityBottomLayout).setVisibility(View.VISIBLE);
        } else {
            if (getActivity() != null && getActivity() instanceof P2PMessageActivity) {
                ((P2PMessageActivity) getActivity()).showSettingView(View.GONE);
            }
            rootView.findViewById(R.id.messageActivityBottomLayout).setVisibility(View.GONE);
        }
        // The action list is built only when the panel is first created; a reload passes the new
        // customization but keeps the original actions.
        if (inputPanel == null) {
            inputPanel = new InputPanel(container, rootView, getActionList());
            inputPanel.setUid(sessionId);
            inputPanel.setCustomization(customization);
        } else {
            inputPanel.reload(container, customization);
        }


        if (customization != null) {
            messageListPanel.setChattingBackground(
                    customization.backgroundUri, customization.backgroundColor);
        }

        // A non-numeric account leaves sessionValue unchanged; the empty catch is what lets such
        // sessions skip the notice bar below.
        try {
            sessionValue = Integer.parseInt(sessionId);
        } catch (Exception e) {

        }
        // The notice bar and relation check exist only for numeric, non-official peers, so
        // tvNoticeView and its siblings stay null in every other session.
        if (sessionValue != 0 && !isOffcial) {
            topNoticeBlockView = findView(R.id.rl_top_notice);
            tvNoticeView = (TextView) findView(R.id.tv_notice);
            tvOpearationView = (TextView) findView(R.id.tv_operation);
            tvOpearationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 0 follows the peer. On success it hides the button and re-centres the
                    // notice, since no action is left to show. Type 2 opens the VIP page, and -1
                    // does nothing.
                    if (opearationType == 0) {
                        ApiFactory.create(ApiServiceSY.class).follow(sessionValue)
                                .doOnSubscribe((Consumer<Disposable>) disposable -> {
                                    add(disposable);
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                                    @Override
                                    public void onFail(Throwable e) {
                                        super.onFail(e);
                                        ToastUtil.show(e.getMessage());
                                    }

                                    @Override
                                    public void onSuccess(@NonNull GeneralResponse<Object> response) {
                                        tvOpearationView.setVisibility(View.GONE);
                                        setImMsgNoticeCenter(true);
                                        ToastUtil.show("关注成功");
                                    }
                                });
                    } else if (opearationType == 2) {
                        goVipPage();
                    }
                }
            });
            // The first relation check. Its result fills imMsgRelationInfo, which
            // isAllowSendMessage consults on every send.
            checkReciverRelation();
        }

        // Paired with registerObservers(false) in onDestroy; without the removal the SDK would
        // keep calling into a dead fragment.
        registerObservers(true);
        // When the provider reports update mode 1 for this same peer, the peer's profile is
        // fetched again from the SDK; other modes or other uids are ignored.
        NimKit.getPermissionProvider().checkUserInfoUpdate(sessionId, (uid, updateMode) -> {
            if (updateMode == 1 && StringUtils.equals(uid, sessionId)) {
                NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(sessionId));
            }

        });

    }

    /**
     * One method with a flag keeps registration and removal symmetric, so both observers are
     * always added and removed together.
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMessageReceipt(messageReceiptObserver, register);
    }

    /**
     * Order matters for the input panel's action bar: take photo, pick image, an optional gift
     * action that opens the gift panel, then any customization actions last.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new TakeImageAction());
        actions.add(new GetImageAction());
        if (NimKit.getGiftProvider().isGiftEnable()) {
            actions.add(new GiftAction(new Callback<Void>() {
                @Override
                public void onCall(Void data) {
                    showGiftPanel();
                }
            }));
        }

        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        return actions;
    }

    /**
     * Reuses the message's existing config when present, so other config flags survive, and only
     * switches whether the message counts toward the unread number.
     */
    private void resetMessageConfig(IMMessage message, boolean conversation) {
        CustomMessageConfig config = (message.getConfig() != null) ? message.getConfig() : new CustomMessageConfig();
        config.enableUnreadCount = conversation;
        //默认情况下，SDK会更新消息会话列表中的未读数。如果消息不希望被计入未读数，可以通过修改此属性。
        message.setConfig(config);
    }


    /**
     * Used when a message is not sent to the server. It is stored with unread counting off and a
     * success or fail status, with the second argument false so the SDK does not notify observers.
     * It is then pushed into the list panel directly so it still appears.
     */
    private void saveToLocal(MsgService service, IMMessage message, boolean isSuccess) {
        resetMessageConfig(message, false);
        message.setStatus(isSuccess ? MsgStatusEnum.success : MsgStatusEnum.fail);
        service.saveMessageToLocal(message, false);
        messageListPanel.onMsgSend(message);
    }

    /**
     * Adding or removing CENTER_IN_PARENT switches the notice between centred (no button) and its
     * default placement beside the button; setLayoutParams makes the change take effect.
     */
    private void setImMsgNoticeCenter(boolean isCenter) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvNoticeView.getLayoutParams();
        if (isCenter) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        }
        tvNoticeView.setLayoutParams(layoutParams);
    }

    /**
     * Fetches the relation record that both gates sending and drives the notice bar. It also posts
     * a P2pUserIsVip event so other listeners learn whether the peer is VIP. Nothing changes on
     * failure, so imMsgRelationInfo keeps its last value.
     */
    public void checkReciverRelation() {
        ApiFactory.create(ApiServiceSY.class).checkReciverRelation(sessionValue)
                .doOnSubscribe(disposable -> add(disposable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<ImMsgRelationInfo>>() {
                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<ImMsgRelationInfo> response) {
                        // A response without data leaves the previous relation record and notice
                        // untouched.
                        if (response != null && response.getData() != null) {
                            imMsgRelationInfo = response.getData();
                            //发送对方是否是VIP的事件
                            P2pUserIsVip p2pUserIsVip = new P2pUserIsVip();
                            if (imMsgRelationInfo.toVip) {
                                p2pUserIsVip.isVip = true;
                            } else {
                                p2pUserIsVip.isVip = false;
                            }
                            // The fragment's own onMessageEvent(Object) also receives this event,
                            // since it subscribes to every type, and ignores it.
                            EventBus.getDefault().post(p2pUserIsVip);


                            // An empty msg hides the whole notice bar. Otherwise the text is
                            // shown, and the flags below pick the colour and button.
                            if (!StringUtil.isEmpty(imMsgRelationInfo.msg)) {
                                tvNoticeView.setText(imMsgRelationInfo.msg + "");
                                topNoticeBlockView.setVisibility(View.VISIBLE);
                                // isOrder == 1 shows a centred, brown notice with no button,
                                // matching isAllowSendMessage, which always allows sending in this
                                // case.
                                if (imMsgRelationInfo.isOrder == 1) {
                                    setImMsgNoticeCenter(true);
                                    tvOpearationView.setVisibility(View.GONE);
                                    tvNoticeView.setTextColor(Color.parseColor("#B77C32"));
                                } else {
                                    tvNoticeView.setTextColor(Color.parseColor("#333333"));
                                    // The toAnchor 1 and 0 branches use the same rule: vipBtn 1
                                    // shows "open VIP" (type 2), else flwBtn 1 shows "follow"
                                    // (type 0), else no button and a centred notice.
                                    if (imMsgRelationInfo.toAnchor == 1) {
                                        //主播
                                        if (imMsgRelationInfo.vipBtn == 1) {
                                            opearationType = 2;
                                            tvOpearationView.setText("开通VIP");
                                            tvOpearationView.setVisibility(View.VISIBLE);
                                            setImMsgNoticeCenter(false);
                                            // The early return skips scrollToBottom below, so only
                                            // the no-button cases scroll the list.
                                            return;
                                        } else {
                                            if (imMsgRelationInfo.flwBtn == 1) {
                                                opearationType = 0;
                                                tvOpearationView.setText("关注");
                                                tvOpearationView.setVisibility(View.VISIBLE);
                                                setImMsgNoticeCenter(false);
                                                return;
                                            } else {
                                                //隐藏
                                                setImMsgNoticeCenter(true);
                                                tvOpearationView.setVisibility(View.GONE);
                                            }
                                        }
                                    } else if (imMsgRelationInfo.toAnchor == 0) {
                                        //not主播
                                        if (imMsgRelationInfo.vipBtn == 1) {
                                            opearationType = 2;
                                            tvOpearationView.setText("开通VIP");
                                            tvOpearationView.setVisibility(View.VISIBLE);
                                            setImMsgNoticeCenter(false);
                                            return;
                                        } else {
                                            if (imMsgRelationInfo.flwBtn == 1) {
                                                opearationType = 0;
                                                tvOpearationView.setText("关注");
                                                tvOpearationView.setVisibility(View.VISIBLE);
                                                setImMsgNoticeCenter(false);
                                                return;
                                            } else {
                                                //隐藏
                                                setImMsgNoticeCenter(true);
                                                tvOpearationView.setVisibility(View.GONE);
                                            }
                                        }

                                        // Runs only for toAnchor 0 when neither button applies;
                                        // the block was already made visible above.
                                        topNoticeBlockView.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Scrolls after the notice appears so the latest message is not
                                // hidden behind the grown top bar.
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
     * Asks the server for the current play order with this peer. If one exists, the order card is
     * filled according to status and role. If not, the peer's skill list is fetched for the
     * carousel. Empty, error and fail results hide both blocks.
     */
    public void getSkillOrder() {
        ApiFactory.create(ApiServiceQM.class)
                .getPlayOrder(sessionId)
                .doOnSubscribe(disposable -> add(disposable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<MyPlayOrderData>>() {

                    // Both error paths hide both blocks, so a failed refresh never leaves an old
                    // order card on screen.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        vsSkills_order.setVisibility(View.GONE);
                        vsSkills.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        vsSkills_order.setVisibility(View.GONE);
                        vsSkills.setVisibility(View.GONE);


                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<MyPlayOrderData> response) {
                        // All lookups go through vsSkillsOrderRootView, so initView must already
                        // have inflated the stub. Name, icon and the default highlight colour are
                        // set before the status switch overrides the rest.
                        if (response != null && response.data != null) {

                            TextView skillName = vsSkillsOrderRootView.findViewById(R.id.tv_skill_name);

                            ImageView skillIcon = vsSkillsOrderRootView.findViewById(R.id.iv_skill_icon);

                            TextView skillTrait = vsSkillsOrderRootView.findViewById(R.id.tv_skill_trait);

                            TextView skillPrice = vsSkillsOrderRootView.findViewById(R.id.tv_skill_price);

                            TextView skillType = vsSkillsOrderRootView.findViewById(R.id.tv_skill_type);

                            TextView skillPriceTop = vsSkillsOrderRootView.findViewById(R.id.tv_skill_price_top);

                            TextView actionButton = vsSkillsOrderRootView.findViewById(R.id.bt_place_order);

                            LinearLayout skillLayout = vsSkillsOrderRootView.findViewById(R.id.ll_skill);
                            skillName.setText(response.data.name);

                            skillType.setTextColor(Color.parseColor("#FFBA2D"));
                            ImageLoader.load(response.data.icon, skillIcon);
                            // An order present shows the order card and hides the carousel; the
                            // two blocks are never shown together by this method.
                            if (null != response.data.order) {
                                vsSkills_order.setVisibility(View.VISIBLE);
                                RelativeLayout rl_skill = vsSkillsOrderRootView.findViewById(R.id.rl_skill_item);
                                // LinearLayout.LayoutParams assumes the item's parent is a
                                // LinearLayout. The card and the carousel both get the same fixed
                                // height from DensityUtil.dp2px(100).
                                LinearLayout.LayoutParams rl_skill_params = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        DensityUtil.dp2px(100)
                                );
                                rl_skill.setLayoutParams(rl_skill_params);

                                vsSkills.setVisibility(View.GONE);
                                //取消上一次的付款倒计时
                                if (mdDisposable != null && !mdDisposable.isDisposed()) {
                                    // Without this, a refresh would leave the old countdown
                                    // running and two timers would write into the same skillType
                                    // view.
                                    mdDisposable.dispose();
                                }
                                // Status strings "1" to "4" each pick a label, button text and
                                // price layout, and is_seller "1" picks the seller's view. An
                                // unknown status changes nothing, so the card keeps whatever texts
                                // the layout or an earlier response left.
                                switch (response.data.order.status) {
                                    case "1":
                                        // A seller sees nothing while the order is in status "1";
                                        // only the buyer gets the pay card and countdown.
                                        if (response.data.order.is_seller.equals("1")) {
                                            //自己是卖家时不显示
                                            vsSkills_order.setVisibility(View.GONE);
                                        } else {

                                            // closed_left is seconds left to pay. A non-numeric
                                            // value becomes 0, which shows 0 and starts no timer.
                                            int sec;
                                            try {
                                                sec = Integer.parseInt(response.data.order.closed_left);
                                            } catch (NumberFormatException e) {
                                                sec = 0;
                                                e.printStackTrace();
                                            }
                                            skillType.setTextColor(Color.parseColor("#999999"));
                                            Spannable.Builder builder = new Spannable.Builder(getContext());
                                            builder.appendText("待付款");
                                            builder.appendColoredText(TimeUtil.secToTime(sec), Color.parseColor("#FFBA2D"));
                                            skillType.setText(builder.build());

                                            // intervalRange(1, sec, 0, 1s) emits 1..sec, the first
                                            // at once, and the label shows sec - tick. With sec =
                                            // 3 it shows 2, 1, 0 one second apart, then
                                            // doOnComplete writes "0 s" as the final text.
                                            if (sec > 0) {
                                                final int remainSeconds = sec;
                                                // The countdown goes into mdDisposable, not the
                                                // composite, so the next order refresh can cancel
                                                // just this timer.
                                                mdDisposable = Flowable.intervalRange(1, sec, 0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .doOnNext(tick -> {
                                                            Spannable.Builder timeBuilder = new Spannable.Builder(getContext());
                                                            timeBuilder.appendText("待付款");
                                                            TimeUtil.secToTime(timeBuilder, (int) (remainSeconds - tick));
                                                            skillType.setText(timeBuilder.build());
                                                        }).doOnComplete(() -> {
                                                    Spannable.Builder countdownBuilder = new Spannable.Builder(getContext());
                                                    countdownBuilder.appendText("待付款");
                                                    countdownBuilder.appendColoredText("0", Color.parseColor("#FFBA2D")).appendText("秒");
                                                    skillType.setText(countdownBuilder.build());
                                                }).subscribe();
                                            }
                                            // The buyer's pay card shows trait and unit price in
                                            // the bottom row and hides the top price row.
                                            actionButton.setText("去付款");
                                            skillTrait.setText(response.data.trait);
                                            skillPrice.setText(response.data.price + "钻石/" + response.data.unit);

                                            actionButton.setVisibility(View.VISIBLE);
                                            skillPriceTop.setVisibility(View.GONE);
                                            skillTrait.setVisibility(View.VISIBLE);
                                        }

                                        break;

                                    // Status "2": the seller sees the booking time, the top price
                                    // and an "accept" button; the buyer sees "waiting for
                                    // acceptance" and a "view order" button.
                                    case "2":
                                        if (response.data.order.is_seller.equals("1")) {
                                            skillPriceTop.setText(response.data.price + "钻石/" + response.data.unit);
                                            skillPrice.setText("预约时间:" + response.data.order.started_at);
                                            skillType.setText("等待确认接单…");
                                            actionButton.setText("接单");

                                            actionButton.setVisibility(View.VISIBLE);
                                            skillPriceTop.setVisibility(View.VISIBLE);
                                            skillTrait.setVisibility(View.GONE);
                                        } else {
                                            skillType.setText("等待对方接单");
                                            actionButton.setText("查看订单");
                                            skillTrait.setText(response.data.trait);
                                            skillPrice.setText(response.data.price + "钻石/" + response.data.unit);
                                            actionButton.setVisibility(View.VISIBLE);
                                            skillPriceTop.setVisibility(View.GONE);
                                            skillTrait.setVisibility(View.VISIBLE);
                                        }

                                        break;
                                    // Status "3" mirrors "2": the seller gets a "go serve" button,
                                    // and the buyer waits with a "view order" button.
                                    case "3":
                                        if (response.data.order.is_seller.equals("1")) {
                                            skillPriceTop.setText(response.data.price + "钻石/" + response.data.unit);
                                            skillPrice.setText("预约时间:" + response.data.order.started_at);
                                            skillType.setText("等待进行服务…");
                                            actionButton.setText("去服务");

                                            actionButton.setVisibility(View.VISIBLE);
                                            skillPriceTop.setVisibility(View.VISIBLE);
                                            skillTrait.setVisibility(View.GONE);
                                        } else {

                                            skillType.setText("等待服务...");
                                            actionButton.setText("查看订单");
                                            skillTrait.setText(response.data.trait);
                                            skillPrice.setText(response.data.price + "钻石/" + response.data.unit);
                                            actionButton.setVisibility(View.VISIBLE);
                                            skillPriceTop.setVisibility(View.GONE);
                                            skillTrait.setVisibility(View.VISIBLE);
                                        }

                                        break;
                                    // Status "4": the seller's button is hidden while waiting for
                                    // the buyer, and the buyer gets a "confirm complete" button.
                                    case "4":
                                        if (response.data.order.is_seller.equals("1")) {
                                            skillPriceTop.setText(response.data.price + "钻石/" + response.data.unit);
                                            skillPrice.setText("预约时间:" + response.data.order.started_at);
                                            skillType.setText("等待对方确认完成");
                                            actionButton.setVisibility(View.GONE);
                                            skillPriceTop.setVisibility(View.VISIBLE);
                                            skillTrait.setVisibility(View.GONE);

                                        } else {
                                            skillType.setText("服务进行中…");
                                            actionButton.setText("确认完成");
                                            skillTrait.setText(response.data.trait);
                                            skillPrice.setText(response.data.price + "钻石/" + response.data.unit);
                                            actionButton.setVisibility(View.VISIBLE);
                                            skillPriceTop.setVisibility(View.GONE);
                                            skillTrait.setVisibility(View.VISIBLE);
                                        }


                                        break;
                                    default:
                                        break;
                                }
                                // Tapping the card body opens the order page for this order
                                // whatever its status; the listener keeps the response of this
                                // refresh.
                                skillLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ARouter.getInstance().build("/friend/orderpay").withString("ORDER_ID", response.data.order.order_id).navigation();
                                    }
                                });

                                // Each refresh sets a new listener, so taps always act on the
                                // latest order. The switch repeats the status and role rules
                                // above, with one action for each button text shown.
                                actionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        switch (response.data.order.status) {
                                            case "1":
                                                //去付款
                                                if (response.data.order.is_seller.equals("1")) {
                                                    //卖家不处理
                                                } else {
                                                    // Any payment dialog still open is closed before a
                                                    // new one is created, so only one dialog holds the
                                                    // order.
                                                    if (bottomPaymentMethodDialog != null && bottomPaymentMethodDialog.isShowing()) {
                                                        bottomPaymentMethodDialog.dismiss();
                                                    }
                                                    bottomPaymentMethodDialog = new BottomPaymentMethodDialog(getActivity(), R.layout.module_friend1v1_order_payment_method_layout);
                                                    try {
                                                        // The order price is parsed as an integer; a
                                                        // non-numeric price falls back to 0 in the catch,
                                                        // and the user's diamond balance is passed either
                                                        // way.
                                                        bottomPaymentMethodDialog.setOrderAndBalanceInfo(response.data.order.order_id, Integer.parseInt(response.data.order.price), UserInfoCache.getDiamond());
                                                    } catch (Exception e) {
                                                        bottomPaymentMethodDialog.setOrderAndBalanceInfo(response.data.order.order_id, 0, UserInfoCache.getDiamond());
                                                        e.printStackTrace();
                                                    }
                                                    bottomPaymentMethodDialog.show();
                                                }

                                                break;
                                            case "2":
                                                // The seller's "accept" sends action code 1 for the
                                                // order; the buyer's button opens the order page
                                                // instead.
                                                if (response.data.order.is_seller.equals("1")) {
                                                    //接单
                                                    ApiFactory.create(ApiServiceQM.class)
                                                            .effectOrderStatus(response.data.order.order_id, 1, "")
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                                                                @Override
                                                                public void onSuccess(GeneralResponse<Object> response) {
                                                                    // Shows the server's own message on success. The
                                                                    // card is not refreshed here; that relies on a later
                                                                    // skill-order event.
                                                                    ToastUtil.show(response.message);
                                                                }

                                                                @Override
                                                                public void onError(Throwable throwable) {
                                                                    ToastUtil.show("操作失败");
                                                                    super.onError(throwable);
                                                                }
                                                            });
                                                } else {
                                                    //查看订单
                                                    ARouter.getInstance().build("/friend/orderpay").withString("ORDER_ID", response.data.order.order_id).navigation();
                                                }

                                                break;
                                            case "3":
                                                // The seller's "go serve" sends action code 2; the
                                                // buyer again only opens the order page.
                                                if (response.data.order.is_seller.equals("1")) {
                                                    //去服务
                                                    ApiFactory.create(ApiServiceQM.class)
                                                            .effectOrderStatus(response.data.order.order_id, 2, "")
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                                                                @Override
                                                                public void onSuccess(GeneralResponse<Object> response) {
                                                                    ToastUtil.show(response.message);
                                                                }

                                                                @Override
                                                                public void onError(Throwable throwable) {
                                                                    ToastUtil.show("操作失败");
                                                                    super.onError(throwable);
                                                                }
                                                            });
                                                } else {
                                                    //查看订单
                                                    ARouter.getInstance().build("/friend/orderpay").withString("ORDER_ID", response.data.order.order_id).navigation();
                                                }

                                                break;
                                            // Only the buyer acts here. Confirming completion goes
                                            // through a dialog first, and only the confirm button
                                            // sends action code 3.
                                            case "4":
                                                //确认完成
                                                if (response.data.order.is_seller.equals("1")) {
                                                    //卖家不处理
                                                } else {
                                                    //提示确认完成后不能再退款
                                                    AwesomeDialog.with(getContext()).setLayoutId(R.layout.dialog_close_session_tip).setGravity(Gravity.CENTER)
                                                            .setTextStyle(R.id.tv_title, new AwesomeDialog.DialogTextStyle("确认对方已为你服务", "#333333", 18, 17))
                                                            .setTextStyle(R.id.tv_message, new AwesomeDialog.DialogTextStyle("确认完成后，订单金额将打入对方账户，您无法再发起退款等售后申请，请谨慎操作", "#999999", 13, 17))
                                                            .setTextStyle(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, 17))
                                                            .setTextStyle(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("确认完成", "#FFC600", 18, 17))
                                                            .setOnClickListener(R.id.tv_cancle, (dialogInterface, i) -> {
                                                                // Cancel only closes the dialog; no request is made.
                                                                if (dialogInterface != null) {
                                                                    dialogInterface.dismiss();
                                                                }
                                                            })
                                                            .setOnClickListener(R.id.tv_sure, ((dialogInterface, i) -> {
                                                                // The request is fired before the dialog is
                                                                // dismissed, so its result arrives as a toast after
                                                                // the dialog is gone.
                                                                ApiFactory.create(ApiServiceQM.class)
                                                                        .effectOrderStatus(response.data.order.order_id, 3, "")
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                                                                            @Override
                                                                            public void onSuccess(GeneralResponse<Object> response) {

                                                                                ToastUtil.show("完成服务成功，可在我的-技能单查看");
                                                                            }

                                                                            @Override
                                                                            public void onError(Throwable throwable) {
                                                                                ToastUtil.show("操作失败");
                                                                                super.onError(throwable);
                                                                            }
                                                                        });
                                                                // Dismissing straight away means a second tap cannot
                                                                // send the completion request again from the same
                                                                // dialog.
                                                                if (dialogInterface != null) {
                                                                    dialogInterface.dismiss();
                                                                }

                                                            }))
                                                            .build().show(getActivity().getSupportFragmentManager(), "");
                                                }

                                                break;
                                            default:
                                                break;
                                        }

                                    }
                                });
                            } else {
                                // No open order: the order card is hidden and the peer's skill
                                // list decides whether the carousel shows.
                                vsSkills_order.setVisibility(View.GONE);
                                // This observer is given the activity's BaseViewModel, unlike the
                                // others here, which take no argument.
                                ApiFactory.create(ApiServiceSY.class).getAnchorSkillList(sessionId)
                                        .doOnSubscribe(disposable -> add(disposable))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ResponseObserver<GeneralResponse<MySkillListData>>(BaseViewModel.get(getActivity())) {
                                            @Override
                                            public void onSuccess(@NonNull GeneralResponse<MySkillListData> response) {
                                                // An empty or missing list hides the carousel, so a
                                                // peer with no skills shows no skill block at all.
                                                if (response != null && response.data != null && response.data.list != null && response.data.list.size() > 0) {
                                                    vsSkills.setVisibility(View.VISIBLE);
                                                    RelativeLayout rl_skill = vsSkillsRootView.findViewById(R.id.rl_skill_block);
                                                    LinearLayout.LayoutParams rl_skill_params = new LinearLayout.LayoutParams(
                                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                                            DensityUtil.dp2px(100)
                                                    );
                                                    rl_skill.setLayoutParams(rl_skill_params);
                                                    autoRollViewPager = vsSkillsRootView.findViewById(R.id.rollViewPage);
                                                    // The pager rolls every 5000 ms; autoscroll starts
                                                    // after a first 5000 ms delay and is paused and
                                                    // resumed with the fragment in onPause and onResume.
                                                    autoRollViewPager.setInterval(5000);
                                                    // The adapter gets the numeric peer id and the child
                                                    // fragment manager, so its pages live and die with
                                                    // this fragment.
                                                    SkillAdapter skillAdapter = new SkillAdapter(sessionValue, getChildFragmentManager());
                                                    autoRollViewPager.setAdapter(skillAdapter);
                                                    skillAdapter.setData(response.data.list);
                                                    skillAdapter.setOnItemListener(new SkillAdapter.OnItemListener() {
                                                        @Override
                                                        public void onAudioCallListener(SkillItemInfo skillData) {
                                                            // Scrolls the chat to the end when a skill page's
                                                            // audio-call action fires, so the result lands in
                                                            // view.
                                                            messageListPanel.scrollToBottom();
                                                        }
                                                    });
                                                    //多于一项时显示指示器
                                                    if (1 < response.data.list.size()) {
                                                        // The indicator is shown only for two or more
                                                        // skills; with one skill it keeps its layout
                                                        // default.
                                                        ViewPagerIndicator pageIndicator = vsSkillsRootView.findViewById(R.id.pageIndicator);
                                                        pageIndicator.setVisibility(View.VISIBLE);
                                                        pageIndicator.setRadius(4);
                                                        pageIndicator.setCurrentDrawable(R.drawable.module_nim_shape_skill_indicator_bg);
                                                        pageIndicator.setNormalDrawable(R.drawable.module_nim_shape_skill_indicator_normal_bg);
                                                        pageIndicator.setupWithViewPager(autoRollViewPager, skillAdapter);
                                                    }
                                                    autoRollViewPager.startAutoScrollDelayed(5000);

                                                    // Scrolls after the carousel appears so the block
                                                    // does not cover the latest messages.
                                                    if (messageListPanel != null) {
                                                        messageListPanel.scrollToBottom();
                                                    }
                                                } else {
                                                    vsSkills.setVisibility(View.GONE);
                                                }

                                            }
                                        });
                            }


                        } else {

                            // A response without data hides both blocks, matching the error paths.
                            vsSkills_order.setVisibility(View.GONE);
                            vsSkills.setVisibility(View.GONE);
                        }

                    }

                });

    }

    /**
     * Fixed order: parseIntent needs rootView and sets sessionId and isOffcial, initView inflates
     * the stubs, and initData then fetches into them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parseIntent();
        initView();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker and camera results to the input panel, which owns the image actions.
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when the back press was used: first by collapsing the input panel, then by the
     * list panel. False lets the host activity handle it.
     */
    public boolean onBackPressed() {
        if (inputPanel.collapse(true)) {
            return true;
        }

        if (messageListPanel.onBackPressed()) {
            return true;
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept for parseIntent and initView, which run later in onActivityCreated.
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        return rootView;
    }

    /**
     * Cancels network subscriptions and the payment countdown, closes the payment dialog, releases
     * the list panel, and removes the SDK observers and the EventBus subscription registered in
     * parseIntent and onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (bottomPaymentMethodDialog != null && bottomPaymentMethodDialog.isShowing()) {
            bottomPaymentMethodDialog.dismiss();
        }
        messageListPanel.onDestroy();
        registerObservers(false);
        if (null != mdDisposable && !mdDisposable.isDisposed()) {
            //取消付款倒计时
            mdDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onInputPanelExpand() {
        // Keeps the newest message visible when the keyboard or input panel opens.
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        // Called by a panel through ModuleProxy; false is passed here, unlike the true used by
        // onBackPressed.
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long-click on messages is disabled while a voice recording is in progress.
        return !inputPanel.isRecording();
    }

    /**
     * Holds the current payment countdown. Each order refresh and onDestroy dispose of it.
     */
    Disposable mdDisposable;

    /**
     * Each skill-order event re-fetches the order card and relation record under the same
     * conditions as setup, so order actions done elsewhere update this screen. Runs on the main
     * thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(SkillOrderMessage skillOrder) {

        if (!isOffcial && AppConfigManager.getInstance().mySkillsEnabled) {
            getSkillOrder();
        }
        if (sessionValue != 0 && !isOffcial) {
            checkReciverRelation();
        }
        // 刷新一次自己的用户信息
        UserInfoCache.refreshUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the chatting account tells the SDK no conversation is on screen while paused;
        // onResume sets it back to this session.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        inputPanel.onPause();
        messageListPanel.onPause();
        if (null != autoRollViewPager) {
            autoRollViewPager.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list panel resumes before the SDK chatting account is set, and the input panel
        // resumes after it.
        messageListPanel.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        inputPanel.onResume();
        // Hardware volume keys control the voice-call stream while this screen is active.
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        if (null != autoRollViewPager) {
            autoRollViewPager.startAutoScroll();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy, so skill-order events reach the fragment
        // for as long as its view lives.
        EventBus.getDefault().register(this);
    }

    /**
     * Subscribes to Object, so it receives every event on the default bus, including the
     * P2pUserIsVip this fragment posts, and ignores them all.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {

    }

    /**
     * Returns false only when the local checks block the message. Otherwise it returns true at
     * once, and the permission callback later decides whether the message is sent, saved as
     * success, or saved as failed.
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        if (!isAllowSendMessage(message)) {
            return false;
        }

        // 设置消息是否计入最近联系人和消息未读数
        resetMessageConfig(message, true);

        // before send message, you can modify the message
        PermissionProvider permissionProvider = NimKit.getPermissionProvider();
        // The provider may return filtered text. For text messages a non-empty filtered result
        // replaces the content before sending or saving, so the stored copy holds the filtered
        // text.
        permissionProvider.onCheckSend(sessionId, message.getContent(), (code, reason, filteredText) -> {
            if (message != null && message.getMsgType() == MsgTypeEnum.text) {
                if (!StringUtil.isEmpty(filteredText)) {
                    //使用过滤后的文本
                    message.setContent(filteredText);
                }
            }

            MsgService service = NIMClient.getService(MsgService.class);

            // Code 0 sends to the server with the 404-aware callback and adds the message to the
            // list at once, without waiting for the server result.
            if (code == 0) {
                if (message.getAttachment() instanceof ImageAttachment) {
                    ((ImageAttachment) message.getAttachment()).getPath();
                }
                if (message.getAttachment() instanceof FileAttachment) {
                    ((FileAttachment) message.getAttachment()).getPath();
                }
                // send message to server and save to db
                service.sendMessage(message, false).setCallback(requestCallback);
                messageListPanel.onMsgSend(message);
            } else if (code == 2) {
                // Code 2 never reaches the server. With no reason the message is saved locally as
                // sent. With a reason it is saved as failed, after the default filtered callback
                // shows the reason if the fragment is still attached.
                if (TextUtils.isEmpty(reason)) {
                    saveToLocal(service, message, true);
                } else {
                    PermissionProvider.OnFilteredCallback callback = permissionProvider.getDefaultFilteredCallback();
                    if (isAdded() && getContext() != null) {
                        if (callback != null) {
                            callback.onFiltered(getContext(), reason);
                        }
                    }
                    saveToLocal(service, message, false);
                }
            } else {
                // Any other code is a refusal. With a reason, an attached fragment and a callback,
                // the disabled callback shows it and nothing is saved. Otherwise a network toast
                // may show and the message is saved as failed.
                PermissionProvider.OnDisabledCallback callback = permissionProvider.getDefaultDisabledCallback();
                if (!TextUtils.isEmpty(reason) && isAdded() && getContext() != null && callback != null) {
                    callback.onDisabled(getContext(), reason, getActivity().getSupportFragmentManager());
                } else {
                    if (!NetworkUtil.isNetAvailable(getContext())) {
                        ToastUtil.show("当前网络不可用", 3000);
                    }
                    saveToLocal(service, message, false);
                }
            }

        });

        // True means only that the message passed the local checks, not that it was delivered.
        return true;
    }

    public void refreshMessageList() {
        // Passes a refresh request on to the list panel that owns the message views.
        messageListPanel.refreshMessageList();
    }

    public void receiveReceipt() {
        // Lets the host pass read receipts to the list panel; the fragment's own receipt observer
        // ignores them.
        messageListPanel.receiveReceipt();
    }

    public void showGiftPanel() {
        // Reached from the gift action's callback built in getActionList.
        inputPanel.showGiftView();
    }
}
