/*
 * Shows portal banners one at a time from a FIFO queue whose head is the banner on screen.
 * showPortals appends new entries and, when nothing is displayed, shows the head. If its anchor is
 * the current room it becomes an in-room banner placed by yoffset; otherwise it becomes an
 * out-room banner with a room-switch button. A PortalCountDown per banner drops the head when time
 * is up and shows the next entry. When the queue is empty it hides the layout and restores the
 * big-action panel instead.
 */
package com.cydezo.module.live_room.controller.portal;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.spannable.Spannable;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.activity.base.BaseActivityContract;
import com.cydezo.module.live_room.controller.big_action.BigActionContract;
import com.cydezo.module.live_room.model.PortalListResponse;
import com.cydezo.module_live_room.R;

import java.util.LinkedList;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.BaseController;

public class PortalView extends BaseController<PortalContract.Presenter2> implements PortalContract.View2 {

    private RoomViewModel roomViewModel;

    private  RelativeLayout wholeLayout;

    private RelativeLayout inRoomLayout;
    private TextView inRoomText;
    private ImageView inRoomUserHead;
    private ImageView inRoomAnchorHead;

    private RelativeLayout outRoomLayout;
    private TextView outRoomText;
    private ImageView outRoomUserHead;
    private ImageView outRoomAnchorHead;
    private ImageButton toRoomButton;
    private View portalView;
    private ViewStub portalStub;
    private AnimationDrawable animation;
    private CountDownTimer timer;
    /**
     * Holds pending portals plus the one on screen at index 0. The head is removed when its timer
     * ends or when its to-room button is clicked.
     */
    private LinkedList<PortalListResponse.PortalResponse> portalQueue;
    /**
     * Set when a banner goes on screen and cleared before the next may be shown; while true,
     * showPortals only queues.
     */
    private boolean portalShown;
    /**
     * Used by the to-room button to switch rooms; it stays null until bindActivityComponent is
     * called, and then a click skips the switch.
     */
    private BaseActivityContract.View2 bigActionComponent;

    public PortalView(ControllerActivity activity) {
        super(activity);
    }

    @Override
    protected void init() {
        super.init();
        // This activity-scoped RoomViewModel is the same instance PortalPresenter gets, so both
        // compare against one room id.
        roomViewModel = ViewModelProviders.of(getActivity3()).get(RoomViewModel.class);
        portalQueue = new LinkedList<>();
    }

    @Override
    public void observeRoomChange() {
        // The activity is the lifecycle owner, so updates stop once it is destroyed. Each new room
        // info re-registers the socket handlers with the current room id.
        roomViewModel.getRoomInfoLiveData().observe(getActivity(), newRoomInfoModel -> {
            presenter.registerListeners();
        });
    }

    @Override
    protected void autoInject() {
        new PortalPresenter(this);
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        // Handlers are removed and any countdown cancelled before the base teardown, so no further
        // tick calls showPortals.
        presenter.unregisterListeners();
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public ControllerActivity getActivity() {
        return getActivity3();
    }

    @Override
    public <V extends BaseActivityContract.View2> void bindActivityComponent(Class<V> clz) {
        bigActionComponent = getComponent(clz);
    }

    @Override
    public boolean isPortalShown() {
        return portalShown;
    }

    @Override
    public void showPortals(LinkedList<PortalListResponse.PortalResponse> portals, boolean isAdded) {

        // The stub is inflated on the first call only; a non-null portalStub means every view
        // field below has been set.
        if (portalStub == null) {
            portalStub = (ViewStub) findViewById(R.id.vs_portal);
            portalView = portalStub.inflate();
            wholeLayout = portalView.findViewById(R.id.rl_portal_whole);
            inRoomLayout = portalView.findViewById(R.id.rl_portal_inroom);
            inRoomText = (TextView)portalView.findViewById(R.id.tv_portal_inroom_text);
            inRoomUserHead = portalView.findViewById(R.id.rl_portal_inroom_userhead);
            inRoomAnchorHead = portalView.findViewById(R.id.rl_portal_inroom_anchorhead);
            outRoomLayout = portalView.findViewById(R.id.rl_portal_outroom);
            outRoomText = (TextView)portalView.findViewById(R.id.tv_portal_outroom_text);
            outRoomUserHead = portalView.findViewById(R.id.rl_portal_outroom_userhead);
            outRoomAnchorHead = portalView.findViewById(R.id.rl_portal_outroom_anchorhead);
            toRoomButton = portalView.findViewById(R.id.rl_portal_outroom_toroom);
        }
        // With isAdded false the caller is re-showing what is already queued, so nothing is added.
        if (isAdded) {
            portalQueue.addAll(portals);
        }

        // While a banner is on screen, new entries wait in the queue until its timer or a click
        // frees the slot.
        if (portalShown) {
            return;
        }

        PortalListResponse.PortalResponse current = portalQueue.get(0);
        // A head whose anchor uid equals the current room id gets the in-room banner; any other
        // room gets the out-room banner with a jump button.
        if (current.anchor.uid == roomViewModel.getRoomId()) {

            portalShown = true;
            wholeLayout.setVisibility(View.VISIBLE);

            inRoomLayout.setVisibility(View.VISIBLE);
            outRoomLayout.setVisibility(View.GONE);

            RelativeLayout portalParent = (RelativeLayout) portalView.findViewById(R.id.rl_portal_parent);
            RelativeLayout.LayoutParams parentParam = (RelativeLayout.LayoutParams) portalParent.getLayoutParams();
            // The parent's LayoutParams object is reused across banners, so every placement rule
            // an earlier banner may have added is cleared before one is chosen.
            parentParam.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            parentParam.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            parentParam.removeRule(RelativeLayout.CENTER_VERTICAL);
            parentParam.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            parentParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            ViewGroup.MarginLayoutParams inRoomParam = (ViewGroup.MarginLayoutParams) inRoomLayout.getLayoutParams();
            // Drops any bottom margin a previous banner left on the in-room layout.
            inRoomParam.bottomMargin = 0;
            inRoomLayout.setLayoutParams(inRoomParam);
            float yOffset = portalQueue.get(0).yoffset;
            parentParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // A yoffset of 0, 0.5 or 1 maps to bottom, vertical centre or top. Any other value
            // becomes a bottom margin of (screen height − 60dp) × yoffset. For example, a 2000px
            // screen at 3x density with yoffset 0.25 gives (2000 − 180) × 0.25 = 455px.
            if (yOffset == 0) {
                parentParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (yOffset == 0.5) {
                parentParam.addRule(RelativeLayout.CENTER_VERTICAL);
            } else if (yOffset == 1) {
                parentParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                ViewGroup.MarginLayoutParams marginParam = new ViewGroup.MarginLayoutParams(inRoomLayout.getLayoutParams());
                marginParam.setMargins(0, 0, 0, (int) ((ScreenUtil2.getScreenHeight() - DimenUtil.dp2px(60.0F)) * yOffset));
                RelativeLayout.LayoutParams marginedParam = new RelativeLayout.LayoutParams(marginParam);
                inRoomLayout.setLayoutParams(marginedParam);
                parentParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            portalParent.setLayoutParams(parentParam);

            Analytics.getInstance().trackEvent(4701);
            TujiImage.loadWithPlaceholder(current.user.portrait, R.drawable.img_default_avatar, inRoomUserHead);
            TujiImage.loadWithPlaceholder(current.anchor.portrait,  R.drawable.img_default_avatar, inRoomAnchorHead);

            setPortalText(inRoomText, current);

            cancelTimer();
            // The in-room banner lasts the entry's duration in whole seconds, with any fraction
            // dropped by the int cast. For example, a duration of 8 gives an 8000ms timer ticking
            // every 1000ms.
            int duration = (int) current.duration;
            timer = new PortalCountDown(1000 * duration , 1000);
            timer.start();

        } else {
            portalShown = true;
            wholeLayout.setVisibility(View.VISIBLE);

            inRoomLayout.setVisibility(View.GONE);
            outRoomLayout.setVisibility(View.VISIBLE);

            RelativeLayout portalParent = (RelativeLayout) portalView.findViewById(R.id.rl_portal_parent);
            RelativeLayout.LayoutParams parentParam = (RelativeLayout.LayoutParams) portalParent.getLayoutParams();
            ViewGroup.MarginLayoutParams marginParam = new ViewGroup.MarginLayoutParams(outRoomLayout.getLayoutParams());
            // Places the out-room banner 130dp below the top-left of its parent. It replaces
            // whatever layout params the out-room layout had before.
            marginParam.setMargins(0,  DimenUtil.dp2px(130.0F), 0, 0);
            RelativeLayout.LayoutParams marginedParam = new RelativeLayout.LayoutParams(marginParam);
            outRoomLayout.setLayoutParams(marginedParam);
            parentParam.removeRule(RelativeLayout.CENTER_VERTICAL);
            parentParam.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            parentParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parentParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            parentParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            portalParent.setLayoutParams(parentParam);

            Analytics.getInstance().trackEvent(4701);
            // The listener is re-attached on each out-room display, replacing the previous one. It
            // reads the queue head at click time.
            setToRoomClickListener();
            TujiImage.loadWithPlaceholder(current.user.portrait,  R.drawable.img_default_avatar, outRoomUserHead);
            TujiImage.loadWithPlaceholder(current.anchor.portrait,  R.drawable.img_default_avatar, outRoomAnchorHead);


            setPortalText(outRoomText, current);
            cancelTimer();
            // A backlog shortens the display: more than three queued entries, counting the one
            // shown, gives 5 seconds, otherwise 10. For example, a queue of 4 gets a 5000ms timer.
            int time = portalQueue.size() > 3 ? 5 : 10;
            timer = new PortalCountDown(1000 * time , 1000);
            timer.start();
        }
    }

    @SuppressLint("SetTextI18n")
    private void setPortalText(TextView portalText, PortalListResponse.PortalResponse current) {
        // Builds one line in this order: sender nickname, a fixed word, anchor nickname, a fixed
        // word, gift name. Both nicknames use the FFD909 colour and the rest is white.
        Spannable.Builder builder = new Spannable.Builder(getActivity());
        builder.appendForegroundText(current.user.nickname, R.color.FFD909);
        builder.appendForegroundText("送给", R.color.white);
        builder.appendForegroundText(current.anchor.nickname, R.color.FFD909);
        builder.appendForegroundText("一个", R.color.white);
        builder.appendForegroundText(current.giftName, R.color.white);

        portalText.setText(builder.build());
        // selected state lets the text scroll as a marquee
        portalText.setSelected(true);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void setToRoomClickListener() {
        toRoomButton.setOnClickListener(v->{
            // Ignores the click when nothing is queued or when the head's anchor is already the
            // current room.
            if (portalQueue == null || portalQueue.size() == 0) {
                return;
            }
            int portalRoomId = portalQueue.get(0).anchor.uid;
            if (portalRoomId == roomViewModel.getRoomId()) {
                return;
            }
            LogEventModel logEventModel = new LogEventModel();
            logEventModel.evtvalue = "android_jump";
            // The target room id, as a string, is logged as the event name.
            logEventModel.evtname = "" + portalRoomId;
            logEventModel.action = "click";
            logEventModel.zone = "roommiddle";
            Analytics.getInstance().trackEvent(logEventModel);
            Analytics.getInstance().trackEvent(4700);
            if (bigActionComponent != null) {
                bigActionComponent.switchRoom(portalRoomId);
            }
            // After the switch, the banner is hidden, the timer cancelled and the head dropped.
            // portalShown is cleared, but the next entry appears only on a later showPortals call.
            if (wholeLayout.getVisibility() == View.VISIBLE) {
                wholeLayout.setVisibility(View.GONE);
            }
            if (animation != null) {
                animation.stop();
                animation = null;
            }
            cancelTimer();
            portalShown = false;
            portalQueue.remove(0);
        });
    }

    @Override
    public void initialize() {

    }

    /**
     * Counts down one banner's display time in one-second ticks. total keeps the full length
     * because CountDownTimer only reports the remaining time.
     */
    private class PortalCountDown extends CountDownTimer {
        long total;
        private PortalCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            total = millisInFuture;
        }

        @Override
        public void onFinish() {
            // Runs once the whole countdown elapses. It frees the slot and drops the head. Then it
            // shows the next entry without re-queuing it, or, if none remain, hides the banner and
            // shows the big-action panel again.
            portalShown = false;
            ((ConstraintLayout) findViewById(R.id.live_content)).removeView(portalStub);
            portalQueue.remove(0);
            if (portalQueue.size() > 0) {
                showPortals(portalQueue, false);
            } else {
                if (wholeLayout.getVisibility() == View.VISIBLE) {
                    wholeLayout.setVisibility(View.GONE);
                }
                if (animation != null) {
                    animation.stop();
                    animation = null;
                }
                BigActionContract.BigActionPanel bigActionPanel = getComponent(BigActionContract.BigActionPanel.class);
                if (bigActionPanel != null) {
                    bigActionPanel.show();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Elapsed whole seconds; for example, total 10000 with 4990 remaining gives (10000 −
            // 4990) / 1000 = 5.
            long now = (total - millisUntilFinished) / 1000;
            // Each branch mirrors the time chosen in showPortals: the entry's duration for the
            // current room's anchor, 5 seconds for a queue over three, otherwise 10. When elapsed
            // reaches that value, the head is dropped and the next entry shown.
            if (roomViewModel.getRoomId() == portalQueue.get(0).anchor.uid) {
                if (now == (long) portalQueue.get(0).duration) {
                    portalShown = false;
                    ((ConstraintLayout) findViewById(R.id.live_content)).removeView(portalStub);
                    portalQueue.remove(0);
                    showPortals(portalQueue, false);
                }
            } else if (portalQueue.size() > 3) {
                if (now == 5) {
                    portalShown = false;
                    ((ConstraintLayout) findViewById(R.id.live_content)).removeView(portalStub);
                    portalQueue.remove(0);
                    showPortals(portalQueue, false);
                }

            } else {
                if (now == 10) {
                    portalShown = false;
                    portalQueue.remove(0);
                    showPortals(portalQueue, false);
                }
            }
        }
    }
}
