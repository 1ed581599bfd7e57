/*
 * Builds the second section of the more-functions menu: a private-letter entry with an unread
 * badge, a link-microphone entry, a screen-shoot entry and a microphone status icon. On first
 * inflation it wires the entries and seeds the badge from the messaging kit's total unread count;
 * after that, counts arrive from SecondMoreFunctionPresenter. Room info observed from the
 * activity-scoped RoomViewModel switches which entries show and records a play URL. Each entry
 * hides the shared more menu as it is used.
 */
package com.cydezo.module.live_room.controller.more_function;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import account.UserInfoCache;

import com.netease.nim.uikit.NimKit;
import com.cydezo.biz.core.model2.CountHolder;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.player.recreation.RecreationPlayerContract;
import com.cydezo.module.live_room.dialog.PrivateLetterDialog;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.RoomLines;

import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.analytics.util.ScreenState;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

/**
 * 更多功能<p>
 */
public class SecondMoreFunctionView extends BaseController<SecondMoreFunctionContract.SecondMoreFunctionPresenterContract> implements SecondMoreFunctionContract.SecondMoreFunctionViewContract, View.OnClickListener {

    private static final String TAG = SecondMoreFunctionView.class.getSimpleName();

    private ViewStub viewStub;
    private View functionLayout;
    private TextView newMessagesView;
    private TextView linkMicrophoneView;
    private TextView shootScreenView;

    private RoomViewModel roomViewModel;
    private PrivateLetterDialog privateLetterDialog; // 私信对话框

    private boolean microphoneLinking = false;

    private ImageView microphoneStatusView;
    /**
     * Latest room info from the observer; null until the first update arrives.
     */
    private NewRoomInfoModel roomInfo;
    private MoreMenuContract.MoreMenuViewContract moreMenuView;

    /**
     * Source URL of the line marked as the default CDN; set only by the room-info observer.
     */
    private String playUrl;

    public SecondMoreFunctionView(ControllerActivity activity) {
        super(activity);
    }

    @Override
    protected void autoInject() {
        new SecondMoreFunctionPresenter(this);
    }

    @Override
    protected void init() {
        super.init();
        // The context is cast to FragmentActivity, so this controller must live in one; the model
        // is the same instance the rest of the activity uses.
        roomViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(RoomViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUnreadCountChanged(CountHolder holder) {
        // Counts can arrive before inflation; updateUnreadBadge then skips the update because the
        // badge view is still null.
        updateUnreadBadge(holder.value);
    }

    @Override
    public void inflateLayout() {
        // The guard limits inflation and listener wiring to the first call.
        if (viewStub == null) {
            viewStub = (ViewStub) findViewById(R.id.vs_second_function);
            functionLayout = viewStub.inflate();
            functionLayout.findViewById(R.id.tv_private_letter).setOnClickListener(this);
            newMessagesView = functionLayout.findViewById(R.id.tv_new_messages);
            linkMicrophoneView = functionLayout.findViewById(R.id.tv_link_microphone);
            linkMicrophoneView.setOnClickListener(this);
            microphoneStatusView = functionLayout.findViewById(R.id.microphone_top_status);
            shootScreenView = functionLayout.findViewById(R.id.tv_shoot_screen);
            shootScreenView.setOnClickListener(this);
            updateUnreadBadge(NimKit.getInstance().getTotalUnreadCount());
            moreMenuView = getComponent(MoreMenuContract.MoreMenuViewContract.class);
        }
        // This runs outside the guard, so each call observes again; MoreMenuController calls this
        // only on its first show.
        observeRoomInfo();
    }

    private void observeRoomInfo() {
        // The observer is bound to the activity's lifecycle, so updates stop when the activity is
        // destroyed.
        roomViewModel.getRoomInfoLiveData().observe(getControllerActivity(), newRoomInfoModel -> {
            this.roomInfo = newRoomInfoModel;
            // Category 29 shows the link-microphone entry and hides the screen-shoot entry; any
            // other category does the reverse.
            boolean videoMode = newRoomInfoModel.categoryId == 29;
            linkMicrophoneView.setVisibility(videoMode ? View.VISIBLE : View.GONE);
            shootScreenView.setVisibility(videoMode ? View.GONE : View.VISIBLE);

            List<RoomLines> lines = newRoomInfoModel.lines;
            if(lines != null) {
                // Each line flagged defaultCdn overwrites playUrl with its first source, so when
                // several lines are flagged the last one wins.
                for (int i = 0; i < lines.size(); i++) {
                        if (lines.get(i).defaultCdn) {
                            playUrl = lines.get(i).lines.get(0).src;
                            LogUtil.tagWarn(TAG, "playUrl == " + playUrl);
                        }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_private_letter) {
            // A landscape screen is switched back to portrait before the menu closes and the
            // dialog toggles.
            if(ScreenState.isLandscape()){
                getControllerActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            moreMenuView.hide();
            togglePrivateLetter();
        } else if (v.getId() == R.id.tv_link_microphone) {
            ToastUtil.show("");
        } else if (v.getId() == R.id.tv_shoot_screen) {
            // Records the click with page category, click action, the string-resource label and a
            // fixed v4 value.
            LogEventModel logEventModel = new LogEventModel();
            logEventModel.c = "page";
            logEventModel.a = "click";
            logEventModel.v1 = getContext().getResources().getString(R.string.page_click_lebo_touping);
            logEventModel.v4 = "2";
            Analytics.getInstance().trackEvent(logEventModel);
            moreMenuView.hide();
            RecreationPlayerContract.RecreationPlayerView playerView = getComponent(RecreationPlayerContract.RecreationPlayerView.class);
        }
    }

    private void togglePrivateLetter() {
        // Users who are not logged in go to the login route and the menu closes; no dialog is
        // created.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            moreMenuView.hide();
            return;
        }
        // One dialog instance is kept and reused; isAdded decides whether a tap shows it or
        // dismisses it, so repeated taps alternate.
        if (privateLetterDialog == null) {
            privateLetterDialog = new PrivateLetterDialog();
        }
        if (privateLetterDialog.isAdded()) {
            privateLetterDialog.dismiss();
        } else {
            privateLetterDialog.show(getControllerActivity().getSupportFragmentManager(), "");
        }
    }

    @Override
    public void setMicrophoneLinking(boolean linking) {
        microphoneLinking = linking;
        // While linking, the top status icon appears, the entry shows its linking drawable and the
        // menu hides itself after 2000 ms. Ending the link hides the icon and restores the normal
        // drawable.
        if (linking) {
            microphoneStatusView.setVisibility(View.VISIBLE);
            microphoneStatusView.setImageResource(R.drawable.img_microphone_top_linking);
            linkMicrophoneView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.module_live_room_img_microphone_linking), null, null);
            ThreadUtil.postDelayed(() -> moreMenuView.hide(), 2000);
        } else {
            microphoneStatusView.setVisibility(View.GONE);
            linkMicrophoneView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.module_live_room_img_microphone_normal), null, null);
        }
    }

    private void updateUnreadBadge(int count) {
        // Counts above 99 show as "99+" (for example, 120); a count of zero or less hides the
        // badge.
        String countText = count > 99 ? "99+" : (count + "");
        if (newMessagesView != null) {
            newMessagesView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            newMessagesView.setText(countText);
        }
    }


    @Override
    public void initialize() {
    }
}
