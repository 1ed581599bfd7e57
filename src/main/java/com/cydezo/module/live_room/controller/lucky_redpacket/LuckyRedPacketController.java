/*
 * Shows a lucky red packet icon in a live room and runs the claim flow. Socket pushes of type 2
 * are parsed into a list whose newest entry fills the message dialog when the icon is tapped, and
 * the icon hides itself 4 seconds after the last push. Red packet messages also arrive through
 * EventBus, through a jump event, or as a JSON string stored until the controller is first
 * visible. showRedPacketMessage either claims at once through the presenter or first asks for a
 * danmu, and the presenter replies through showRedPacketResult. The socket and EventBus
 * registrations made in the constructor are undone in onDestroy.
 */
package com.cydezo.module.live_room.controller.lucky_redpacket;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import account.UserInfoCache;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.strategy.config.TextStyleConfig;
import com.cydezo.biz.strategy.route.LiveRoomRouter;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.RoomViewProvider;
import com.cydezo.module.live_room.controller.danmu.recreation.RecreationDanmuContract;
import com.cydezo.module_live_room.R;
import com.dravavik.live.luckyredpacket.beans.LuckyRedPacketMessageInfo;
import com.dravavik.live.luckyredpacket.dialog.RedPacketMessageDialog;
import com.dravavik.live.luckyredpacket.events.JumpRoomLuckyRedPacketEvent;
import com.dravavik.live.luckyredpacket.fragments.DanmuRedPacketDialogFragment;
import com.dravavik.live.mintv.model.RPMessageInfo;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.proto.gateway.LuckyPacketMessage;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

@Presenter(LuckyRedPacketPresenter.class)
public class LuckyRedPacketController extends BaseController<LuckyRedPacketContract.RedPacketPresenter2> implements LuckyRedPacketContract.RedPacketView {
    private ImageView luckyRedPacketIcon;
    /**
     * Created on the first valid push, with the newest message at index 0; emptied by the hide
     * task, by a tap that uses an entry, or when pushes are turned off.
     */
    private List<LuckyRedPacketMessageInfo> messageList;
    private RedPacketMessageDialog messageDialog;
    private DanmuRedPacketDialogFragment danmuDialog;
    /**
     * JSON of an RPMessageInfo waiting to be shown; while it is non-empty, hasActiveDialog reports
     * true.
     */
    private String pendingMessage;
    private RoomViewModel roomViewModel;

    /**
     * Posted 4000 ms after each accepted push, so the icon and its queued messages expire
     * together.
     */
    private Runnable hideIconTask = new Runnable() {
        @Override
        public void run() {
            if(luckyRedPacketIcon != null){
                luckyRedPacketIcon.setVisibility(View.GONE);
            }
            if(null != messageList){
                messageList.clear();
            }
        }
    };

    public LuckyRedPacketController(ControllerActivity activity) {
        super(activity);
        // Uses the host's shared RoomViewModel when it provides one, otherwise gets one scoped to
        // the hosting FragmentActivity.
        if (activity instanceof RoomViewProvider) {
            roomViewModel = ((RoomViewProvider) activity).getRoomViewModel();
        } else {
            roomViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(RoomViewModel.class);
        }
        // Both registrations must be matched by the removals in onDestroy, or the pushes and
        // events keep reaching a destroyed controller.
        SocketThreadController.getInstance().registerHandler(this);
        EventBus.getDefault().register(this);
    }

    /**
     * pendingMessage is cleared before showing, so a later call such as onFirstVisible does not
     * claim the same packet twice; a parse failure leaves null, which showRedPacketMessage
     * ignores.
     */
    private void parsePendingMessage() {
        if (!StringUtils.isEmpty((CharSequence) pendingMessage)) {
            RPMessageInfo messageInfo = null;
            try {
                messageInfo = JsonUtil.fromJson(pendingMessage, RPMessageInfo.class);
            } catch (Exception e) {
            }
            pendingMessage = null;
            showRedPacketMessage(messageInfo);
        }
    }

    @Override
    public void hideDialogs() {
        // The message dialog is only partly hidden, while the danmu dialog is dismissed with state
        // loss allowed, so this can run after the activity has saved its state.
        if (null != messageDialog && messageDialog.isVisible()) {
            messageDialog.hideSomeThings();
        }
        if (danmuDialog != null) {
            danmuDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void autoInject() {
        super.autoInject();
    }

    @Override
    public void initialize() {
        luckyRedPacketIcon = (ImageView) findViewById(R.id.iv_lucky_redpacket);
        luckyRedPacketIcon.setOnClickListener(v -> {
            // A guest is sent to the login route and the icon stays visible.
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
                return;
            }

            luckyRedPacketIcon.setVisibility(View.GONE);

            // A new dialog is built on every tap; it is filled only if the newest message has a
            // non-empty uuid, and otherwise it opens empty and the list is kept.
            messageDialog = RedPacketMessageDialog.newInstance();
            if (null != messageList && messageList.size() != 0) {
                LuckyRedPacketMessageInfo info = messageList.get(0);
                if (null != info && !StringUtils.isEmpty((CharSequence) info.uuid)) {
                    messageDialog.setLiveRoomLuckyRpMsg(info);
                    if (roomViewModel != null) {
                        messageDialog.setRoomId(roomViewModel.getRoomId());
                    }
                    messageList.clear();
                }
            }
            messageDialog.show(getActivity3().getSupportFragmentManager(), "RedPacketMessageDialog");
        });
    }

    @Override
    public void onResume2() {
        super.onResume2();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        SocketThreadController.getInstance().removeHandler(this);
        super.onDestroy();
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // A message stored through setPendingMessage before the controller became visible is shown
        // here.
        parsePendingMessage();
    }

    public void setPendingMessage(String pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    @Override
    public ControllerActivity getActivity() {
        return activity;
    }

    @Override
    public boolean hasActiveDialog() {
        // True while a stored message is still waiting or the danmu dialog is on screen.
        return !StringUtils.isEmpty((CharSequence) pendingMessage) ||
                (null != danmuDialog && danmuDialog.isVisible());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RPMessageInfo rpMessage) {
        showRedPacketMessage(rpMessage);
    }

    @CallHandlerMethod
    public void onMessage(LuckyPacketMessage luckyPacketMessage) {
        //全局设置
        if (!PrefsUtil.getInstance().getBoolean("lucky_red_packet_push", true)) {
            if(null != messageList){
                messageList.clear();
            }
            ThreadUtil.removeCallbacks(hideIconTask);
            luckyRedPacketIcon.setVisibility(View.GONE);
            return;
        }

        // Only type 2 pushes with non-empty content are used; anything else leaves the current
        // icon and list as they are.
        if (null == luckyPacketMessage || luckyPacketMessage.type == null || luckyPacketMessage.type != 2 || StringUtils.isEmpty((CharSequence) luckyPacketMessage.content)) {
            return;
        }

        RPMessageInfo definiteMessage = null;
        try {
            // Bad JSON leaves definiteMessage null, so the push is silently dropped.
            definiteMessage = JsonUtil.fromJson(luckyPacketMessage.content, RPMessageInfo.class);
        } catch (Exception ignored) {
        }
        if (null != definiteMessage) {
            if (null == messageList) {
                messageList = new ArrayList<>();
            }
            LuckyRedPacketMessageInfo messageInfo = new LuckyRedPacketMessageInfo();
            messageInfo.uuid = luckyPacketMessage.uuid;
            // Null boxed fields become 0, while version is copied as it is.
            messageInfo.uid = luckyPacketMessage.uid == null ? 0 : luckyPacketMessage.uid;
            messageInfo.roomId = luckyPacketMessage.roomId == null ? 0 : luckyPacketMessage.roomId;
            messageInfo.version = luckyPacketMessage.version;
            messageInfo.type = luckyPacketMessage.type == null ? 0 : luckyPacketMessage.type;
            messageInfo.content = definiteMessage;

            // Inserting at the head makes a tap use the newest packet, and the timer restarts:
            // pushes at 0 s and 3 s hide the icon at 7 s.
            messageList.add(0, messageInfo);
            luckyRedPacketIcon.setVisibility(View.VISIBLE);
            ThreadUtil.removeCallbacks(hideIconTask);
            ThreadUtil.postDelayed(hideIconTask, 4000);
        }
    }

    public void showRedPacketMessage(RPMessageInfo rpMessageInfo) {
        // The message must be type 2 with a condition and a non-empty id before anything is shown
        // or claimed.
        if (rpMessageInfo == null || rpMessageInfo.type != 2 || rpMessageInfo.condition == null || StringUtils.isEmpty((CharSequence) rpMessageInfo.id)) {
            return;
        }
        // Condition type 2 claims at once, type 3 first requires sending a danmu, and any other
        // type is ignored.
        switch (rpMessageInfo.condition.type) {
            case 2:
                presenter.receiveRedPacket(rpMessageInfo.id);
                break;
            case 3:
                String redpacketId = rpMessageInfo.id;
                String hostIcon = rpMessageInfo.from.avatar;
                String title = rpMessageInfo.category;
                List<String> danmus;
                String danmuTip;
                danmus = rpMessageInfo.condition.message;
                // The first condition message becomes the suggested danmu; with none, the empty
                // tip falls back to the default text below.
                if (danmus != null && danmus.size() != 0) {
                    danmuTip = rpMessageInfo.condition.message.get(0);
                } else {
                    danmuTip = "";
                }
                // Only one danmu dialog is kept, so an earlier one is dismissed before a new one
                // replaces it.
                if (danmuDialog != null) {
                    danmuDialog.dismiss();
                    danmuDialog = null;
                }
                danmuDialog = DanmuRedPacketDialogFragment
                        .newInstance(redpacketId, hostIcon,
                                StringUtils.isEmpty((CharSequence) title) ? "神秘人的红包" : title,
                                "发1条弹幕，就能开抢红包！",
                                StringUtils.isEmpty((CharSequence) danmuTip) ? "主播真好看，能不能和你交个朋友" : danmuTip,
                                "认真发言，就有机会获得大额红包");
                danmuDialog.setDanmuClickListener(new DanmuRedPacketDialogFragment.DanmuClickListener() {
                    @Override
                    public void enterClick(String danmu) {
                        // For non-empty text, the danmu goes to the danmu component if one is
                        // found, and the claim is sent either way.
                        if (StringUtils.isEmpty((CharSequence) danmu)) {
                            ToastUtil.show("你还没有输入发言文字");
                        } else {
                            //添加发送弹幕入口
                            Intent intent = new Intent("BROAD_LIVE_SEND_COMMENT");
                            intent.putExtra("live_comment", danmu);
                            intent.putExtra("INTENT_DANMU_TYPE", TextStyleConfig.MAX_COUNT_LARGE);
                            intent.putExtra("INTENT_DANMU_HOT_TYPE", false);
                            RecreationDanmuContract.RecreationDanmuView danmuView = getComponent(RecreationDanmuContract
                                    .RecreationDanmuView.class);
                            if (null != danmuView) {
                                danmuView.handleIntent(intent);
                            }
                            presenter.receiveRedPacket(rpMessageInfo.id);
                        }
                    }

                    @Override
                    public void openClick(View view) {

                    }

                    @Override
                    public void onInitViewFinish() {

                    }
                });
                danmuDialog.show(getActivity().getSupportFragmentManager(), "danmuRedPacketDialogFragment");
                break;
            default:
                break;
        }
    }

    @Override
    public void showRedPacketResult(int gain, boolean isGain) {
        // The dismiss is wrapped so a failure closing the dialog still lets the result toast show;
        // a gain of 50 shows the 50-coin message, and a failed claim shows nothing here.
        try {
            if (danmuDialog != null) {
                danmuDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isGain) {
            ToastUtil.show(String.format("恭喜你抢到%d金币", gain));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JumpRoomLuckyRedPacketEvent event) {
        if (null == event) {
            return;
        }
        // Type 0 shows the carried message now; type 1 waits 150 ms, closes this room with a
        // fade-out and opens the anchor's room with the packet info.
        if (event.mType == 0) {
            pendingMessage = event.sMessageInfo;
            parsePendingMessage();
        } else if (event.mType == 1) {
            //跳转房间 finish当前直播间
            ThreadUtil.postDelayed(() -> {
                getActivity3().finish();
                getActivity3().overridePendingTransition(0, android.R.anim.fade_out);
                new LiveRoomRouter.Builder()
                        .setAnchorUid(event.roomId)
                        .setLuckyRedpacketInfo(event.roomInfo)
                        .launchDirect();
            }, 150);
        }
    }
}
