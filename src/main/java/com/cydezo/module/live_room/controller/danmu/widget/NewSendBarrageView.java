/*
 * Provides the live-room comment bar: an emoji-capable edit field, a switch icon that toggles
 * between the soft keyboard and an emoji panel, a medal panel, and four mode icons for normal,
 * color, trumpet and noble danmu. initViews inflates the layout, wires the listeners, installs the
 * emoji and medal fragments and registers a broadcast receiver. After the first layout pass it
 * adds a global layout listener that infers keyboard visibility from the bottom bar's position.
 * The selected icon, sendDanmuType and textAttribe decide what sendComment puts into the intent
 * handed to SendTextListener. Mode changes are broadcast as ACTION_DANMU_COLOR_SELECTED and return
 * through onBroadcast to restyle the field.
 */
package com.cydezo.module.live_room.controller.danmu.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.router.MobileVerifier;
import com.cydezo.biz.core.model.DanmuColorConfigModel;
import com.cydezo.biz.core.model.MedalStatusModel;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.sendpanel.emoji.EmojiPageFragment;
import com.cydezo.biz.sendpanel.emoji.EmojiSendListener;
import com.cydezo.biz.sendpanel.noble.NobleDialog;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.ClickableMovement;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.TextStyleConfig;
import com.cydezo.biz.strategy.dialog.VipCommonTipDialog;
import com.cydezo.biz.usercard.event.UserCardEvent;
import com.cydezo.biz.widget.emoji.GifEmojiSendView;
import com.cydezo.lib.util.ColorUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.controller.danmu.DanmuViewModel;
import com.cydezo.module.live_room.controller.danmu.adapter.NewColorDanmuAdapter;
import com.cydezo.biz.sendpanel.medal.MedalFragment;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;
import com.dravavik.live.mintv.model.FansMedalBean;
import com.dravavik.live.mintv.model.NewUser;
import com.dravavik.live.mintv.model.TrumpetCountModel;
import com.dravavik.live.mintv.model.bean.VipEmoticonConfig;

import account.UserInfoCache;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.TextAttribe;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fennevel.analytics.Analytics;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Description : 发送消息键盘
 */
public class NewSendBarrageView extends LinearLayout implements View.OnClickListener, BroadcastListener, EmojiSendListener,
        GifEmojiSendView.ImClickListener {

    /**
     * ICON_PARAMS, ICON_PARAMS_COPY and ICON_PARAMS_ALIAS all refer to one static 49dp by 49dp
     * LayoutParams object. Any rule added through one name is seen through the others, and the
     * rule stays on the object for every instance of this view.
     */
    public static final RelativeLayout.LayoutParams ICON_PARAMS = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(49), ScreenUtil.dip2px(49));
    public static final RelativeLayout.LayoutParams ICON_PARAMS_COPY = ICON_PARAMS;
    public static final RelativeLayout.LayoutParams ICON_PARAMS_ALIAS = ICON_PARAMS_COPY;
    public final static int ZERO = 0;
    /********************* controller ************************/
    public int roomId;
    /**
     * Defaults to 1. An ACTION_HOR_LIVE_VER_EMOJI_SEND broadcast calls sendComment only when this
     * is 0. The value is also appended to the chat-ban help link.
     */
    public int category = 1;
    /**
     * May be null. In that case the noble dialog gets an empty nickname and number, and the uid
     * check in sendComment compares against an empty string.
     */
    public NewRoomInfoModel roomInfo;

    /********************* ui view ************************/

    private ImageView switchIcon;
    /**
     * The tag of this field holds the User being @-mentioned. sendComment forwards the tag as
     * intent_chat_at_user and clears it after a send.
     */
    private EmojiconEditText commentEditText;
    private RelativeLayout commentLayout;
    private TextView medalText;
    private ImageView sendDanmuView;

    private RelativeLayout danmuSettingLayout;
    private RelativeLayout colorDanmuLayout;

    private TextView priceText;
    private TextView numberCardText;
    private LinearLayout cardNumberLayout;
    private ImageView normalDanmuIcon;
    private ImageView colorDanmuIcon;
    private ImageView trumpetIcon;
    private ImageView nobleIcon;
    private TextView descText;
    /**
     * Holds the option rows shown above the bar. It is visible only for color mode
     * (colorDanmuLayout) and trumpet mode (danmuAreaLayout), and hidden for normal and noble
     * modes.
     */
    private FrameLayout topRoot;

    private RelativeLayout danmuAreaLayout;
    /**
     * Trumpet scope selector. While this is selected getTrumpetType returns 2 (zone); otherwise
     * the world option is selected and the method returns 1.
     */
    private TextView selectAreaText;
    private TextView selectAllAreaText;
    private TextView areaTrumpetText;
    private TextView allTrumpetText;

    /**
     * Hosts EmojiPageFragment. It shares emojiLayout with gifEmojiView, and the two tab icons
     * decide which of the two is visible.
     */
    private FrameLayout emojiContainer;
    private GifEmojiSendView gifEmojiView;
    private LinearLayout emojiLayout;
    private ImageView emojiTabIcon;
    private ImageView gifEmojiTabIcon;
    /**
     * Hosts MedalFragment. Its height is set to the measured keyboard height, the same as
     * emojiLayout.
     */
    private FrameLayout medalContainer;
    /**
     * Inflated into chatBanText only the first time a ban is shown. After that chatBanText is
     * reused.
     */
    private ViewStub chatBanStub;
    private TextView chatBanText;

    private View barrageLayout;
    private RelativeLayout bottomLayout;
    /**
     * Registered at the end of initViews and unregistered on detach. receiverUnregistered records
     * the detach so onAttachedToWindow registers it again only after that.
     */
    private ListBroadCastReceiver broadcastReceiver;
    /**
     * Created on first use and then reused for every noble prompt. Room id, nickname and number
     * are passed only at creation, so later changes to roomId or roomInfo do not reach an existing
     * dialog.
     */
    private NobleDialog nobleDialog;
    /**
     * Filled from danmuViewModel by refreshColorDanmu. setDanmuColorConfig writes a new card
     * amount into this cached object.
     */
    private DanmuColorConfigModel colorConfigModel;
    /**
     * Holds the last counts read by refreshTrumpet. sendComment returns without a message when
     * this is null or when the zone or world entry it needs is null.
     */
    public TrumpetCountModel.DataBean trumpetData;

    /********************* business view ************************/

    private MedalFragment medalFragment;
    private NewColorDanmuAdapter colorAdapter;

    /********************* view model ************************/

    private DanmuViewModel danmuViewModel;
    /**
     * Stores the last non-null status only. A null argument to setMedalStatusModel never
     * overwrites it.
     */
    private MedalStatusModel medalStatusModel;

    /**
     * 切换到自定义的面板
     */
    private InputBoardListener inputBoardListener;
    /**
     * 切换至键盘
     */
    private KeyBoardListener keyBoardListener;
    /**
     * Called each time the edit field loses focus, so it must be set before the field can lose
     * focus.
     */
    private DismissListener dismissListener;
    /**
     * Receives every outgoing comment or emoticon intent. sendComment calls it without a null
     * check once a non-empty comment passes all checks.
     */
    private SendTextListener sendTextListener;

    /********************* 中间变量 ************************/

    private TextAttribe textAttribe;
    /**
     * 当前发送的弹幕类型
     */
    private int sendDanmuType = 0;
    /**
     * Written only by the global layout listener. The hide methods use it to skip board callbacks
     * while the keyboard is still up.
     */
    private boolean keyboardShown = false;
    /**
     * Mirrors the tag of the edit field. The TextWatcher clears both once the text stops starting
     * with "@" plus the user's nickname.
     */
    private User atUser;

    /**
     * 最近发送过的内容，用于防止重复发言
     */
    private List<String> lastSendContents = new ArrayList<>();
    /**
     * Bound to the looper of the thread that builds the view. removeCallbacksAndMessages(null) on
     * detach drops its pending focus requests and pending list removals.
     */
    private Handler handler = new Handler();

    /**
     * Read from the "keyboard_height" preference, with 0 as the default. It is remeasured and
     * saved when an opened keyboard's height differs from the emoji panel height.
     */
    private int keyboardHeight;
    private boolean receiverUnregistered;
    /**
     * Set together with keyboardLayoutListener inside the post in initViews. Until that post runs,
     * both are null and attach and detach skip them.
     */
    private View layoutContentView;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * Posted 300 ms after focusInput while the emoji panel is showing. showEmojiPanel removes it,
     * so reopening the panel within that delay keeps it open.
     */
    private Runnable hideEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            hideEmojiPanel();
        }
    };

    /**
     * Medal-panel counterpart of hideEmojiRunnable. showMedalPanel cancels it in the same way.
     */
    private Runnable hideMedalRunnable = new Runnable() {

        @Override
        public void run() {
            hideMedalPanel();
        }
    };

    /**
     * Each constructor skips initViews in the layout editor. initViews casts the context to
     * Activity and FragmentActivity and commits fragments, which the editor cannot provide.
     */
    public NewSendBarrageView(Context context) {
        super(context);
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    public NewSendBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    public NewSendBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initViews(context);
        }
    }

    public interface OnSendListener {
        void onSend();
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * At most one branch runs, because setItemSelected leaves a single icon selected. With the
     * normal or noble icon selected the method changes nothing, and topRoot keeps its current
     * visibility.
     */
    private void updateAreaVisibility() {
        if (colorDanmuIcon.isSelected()) {
            topRoot.setVisibility(View.VISIBLE);
            colorDanmuLayout.setVisibility(View.VISIBLE);
            danmuAreaLayout.setVisibility(View.GONE);
        }

        if (trumpetIcon.isSelected()) {
            topRoot.setVisibility(View.VISIBLE);
            colorDanmuLayout.setVisibility(View.GONE);
            danmuAreaLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets SOFT_INPUT_ADJUST_RESIZE again, undoing the ADJUST_NOTHING set by showEmojiPanel, so
     * the window resizes for the keyboard. The mode is restored even when the panel was not
     * showing.
     */
    private void hideEmojiPanel() {

        WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        ((Activity) getContext()).getWindow().setAttributes(params);

        // isShown is also false when an ancestor is hidden, so no callbacks fire then. While the
        // keyboard is up, the callbacks are left to the global layout listener.
        if (emojiLayout.isShown()) {
            if (inputBoardListener != null && !keyboardShown) {
                inputBoardListener.onInputBoardDismiss();
            }
            emojiLayout.setVisibility(View.GONE);
            if (inputBoardListener != null && !keyboardShown) {
                inputBoardListener.onInputBoardHidden();
            }
        }
    }

    /**
     * Same steps as hideEmojiPanel, applied to medalContainer: restore ADJUST_RESIZE, then hide
     * the panel with dismiss and hidden callbacks only when the keyboard is down.
     */
    private void hideMedalPanel() {

        WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        ((Activity) getContext()).getWindow().setAttributes(params);

        if (medalContainer.isShown()) {
            if (inputBoardListener != null && !keyboardShown) {
                inputBoardListener.onInputBoardDismiss();
            }
            medalContainer.setVisibility(View.GONE);
            if (inputBoardListener != null && !keyboardShown) {
                inputBoardListener.onInputBoardHidden();
            }
        }
    }

    /**
     * Reloads data only for the selected paid mode. Callers must select the icon first, because
     * the chosen icon decides which refresh runs.
     */
    private void refreshDanmuData() {
        if (colorDanmuIcon.isSelected()) {
            refreshColorDanmu();
        }

        if (trumpetIcon.isSelected()) {
            refreshTrumpet();
        }
    }

    /**
     * Returns to normal danmu and broadcasts a null text_attribe with no intent_send_danmu_type.
     * onBroadcast therefore reads type -1 and a null attribute, then repeats the normal styling
     * and resets the color adapter to 0.
     */
    private void resetToNormalDanmu() {
        topRoot.setVisibility(View.GONE);
        setItemSelected(normalDanmuIcon);
        setDes(0);
        sendDanmuType = TextStyleConfig.DEFAULT_MODE;
        commentEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.font_black6));
        commentEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.font_black7));
        textAttribe = null;

        Intent intent = new Intent("ACTION_DANMU_COLOR_SELECTED");
        intent.putExtra("text_attribe", textAttribe);
        BroadcastHelper.sendIntent(intent);

        Analytics.getInstance().trackEvent(627);
    }

    /**
     * 发送评论
     *
     * @see #sendDanmuType
     */
    private void sendComment() {
        // Both panels close before any check, so a rejected or empty send still leaves the emoji
        // and medal panels hidden.
        hideEmojiPanel();
        hideMedalPanel();

        Analytics.getInstance().trackEvent(629);
        // Gates for trumpet mode. A zone trumpet with zero stock opens dialog type 3. A world
        // trumpet opens type 4 when hasActiveNobleWeight200Tier is false or world stock is zero.
        // In each case nothing is sent.
        if (sendDanmuType == TextStyleConfig.MODE_THREE) {
            if (getTrumpetType() == 2) {
                if (null == trumpetData) return;
                if (null == trumpetData.zone) return;
                if (trumpetData.zone.amount == 0) {
                    // Focus moves off the edit field and all panels close before the dialog is
                    // shown.
                    getRootView().requestFocus();
                    hideAllPanels();
                    String roomid;
                    String nickname;
                    String no;

                    roomid = roomId + "";
                    nickname = roomInfo == null ? "" : roomInfo.user.nickname;
                    no = roomInfo == null ? "" : (roomInfo.user.no + "");
                    if (nobleDialog == null) {
                        nobleDialog = new NobleDialog(getContext(), roomid, nickname, no);
                    }

                    nobleDialog.setNobleInfo(3, UserInfoCache.getNobleLevel(), UserInfoCache.getNoble().status, UserInfoCache.getNoble().renewal);
                    nobleDialog.show();
                    return;
                }
            } else if (getTrumpetType() == 1) {
                if (null == trumpetData) return;
                if (null == trumpetData.world) return;
                if (!UserInfoCache.hasActiveNobleWeight200Tier()) {
                    getRootView().requestFocus();
                    hideAllPanels();
                    String roomid;
                    String nickname;
                    String no;

                    roomid = roomId + "";
                    nickname = roomInfo == null ? "" : roomInfo.user.nickname;
                    no = roomInfo == null ? "" : (roomInfo.user.no + "");
                    if (nobleDialog == null) {
                        nobleDialog = new NobleDialog(getContext(), roomid, nickname, no);
                    }

                    nobleDialog.setNobleInfo(4, UserInfoCache.getNobleLevel(), UserInfoCache.getNoble().status, UserInfoCache.getNoble().renewal);
                    nobleDialog.show();
                    return;
                } else {
                    // The user qualifies here but has zero world trumpets. The same type-4 dialog
                    // opens, but without the refocus and panel hide done in the branch above.
                    if (trumpetData.world.amount == 0) {
                        String roomid;
                        String nickname;
                        String no;

                        roomid = roomId + "";
                        nickname = roomInfo == null ? "" : roomInfo.user.nickname;
                        no = roomInfo == null ? "" : (roomInfo.user.no + "");
                        if (nobleDialog == null) {
                            nobleDialog = new NobleDialog(getContext(), roomid, nickname, no);
                        }

                        nobleDialog.setNobleInfo(4, UserInfoCache.getNobleLevel(), UserInfoCache.getNoble().status, UserInfoCache.getNoble().renewal);
                        nobleDialog.show();
                        return;
                    }
                }
            }
        }

        // The text is trimmed, so input made only of spaces counts as empty and shows the
        // empty-input toast.
        final String comment = commentEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(comment)) {
            // A logged-out user is routed to login and the typed text stays in the field.
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
                return;
            }

            Intent intent = new Intent("BROAD_LIVE_SEND_COMMENT");
            intent.putExtra("live_comment", comment);

            // trumpet_type is always added in trumpet mode. In trumpet and noble modes,
            // INTENT_DANMU_TYPE (3 or 2) is added only for an active noble. Lapsed or pending
            // users see a toast, and the intent is still sent without that extra.
            if (sendDanmuType == TextStyleConfig.MODE_THREE) {
                intent.putExtra("trumpet_type", getTrumpetType());
                if (UserInfoCache.isNobleActive()) {
                    intent.putExtra("INTENT_DANMU_TYPE", 3);
                } else if (UserInfoCache.isNobleLapsed()) {
                    ToastUtil.showToast("您的贵族过期了，续费可继续享受特权~");
                } else if (UserInfoCache.isNoblePending()) {
                    ToastUtil.showToast("您的贵族过期了，续费可继续享受特权~");
                }
            } else if (sendDanmuType == TextStyleConfig.MODE_TWO) {
                if (UserInfoCache.isNobleActive()) {
                    intent.putExtra("INTENT_DANMU_TYPE", 2);
                } else if (UserInfoCache.isNobleLapsed()) {
                    ToastUtil.showToast("您的贵族过期了，续费可继续享受特权~");
                } else if (UserInfoCache.isNoblePending()) {
                    ToastUtil.showToast("您的贵族过期了，续费可继续享受特权~");
                }
            } else {
                // In other modes the icon decides. The normal icon gives type 0. Any other icon
                // gives type 1, which carries the current textAttribe color style.
                if (normalDanmuIcon.isSelected()) {
                    intent.putExtra("INTENT_DANMU_TYPE", 0);
                } else {
                    intent.putExtra("INTENT_DANMU_TYPE", 1);
                    intent.putExtra("INTENT_TEXT_ATTRIBE", textAttribe);
                }
            }

            User tag = (User) commentEditText.getTag();
            if (tag != null) {
                intent.putExtra("intent_chat_at_user", tag);
            }

            // The room uid is compared as a string with "2333". In that room only normal-mode
            // repeats are blocked, with a 30 s window. In other rooms any non-trumpet repeat is
            // blocked, with a 3 s window.
            String type = roomInfo == null ? "" : roomInfo.uid + "";
            if (TextUtils.equals(type, "2333")) {
                if (sendDanmuType == TextStyleConfig.DEFAULT_MODE && lastSendContents.contains(comment)) {
                    ToastUtil.showToast("请不要重复发言");
                    return;
                }
                // The removal is posted before the add that follows. It runs much later on the
                // same looper, so it finds the entry. Example: sending "hi" at t=0 in another room
                // blocks "hi" until about t=3 s.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastSendContents.remove(comment);
                    }
                }, 30 * 1000);
            } else {
                if (sendDanmuType != TextStyleConfig.MODE_THREE && lastSendContents.contains(comment)) {
                    ToastUtil.showToast("3秒内请不要重复发言");
                    return;
                }
                // Repeats are allowed in trumpet mode, so the list can hold the same text twice.
                // Each delayed remove deletes one copy.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastSendContents.remove(comment);
                    }
                }, 3000);
            }

            // 存储到最近发言
            lastSendContents.add(comment);
            sendTextListener.onSendText(intent);

            // Clearing the field fires the TextWatcher, which broadcasts ACTION_HOR_LIVE_ET_EMPTY
            // and drops the mention state through afterTextChanged.
            commentEditText.setText("");
            commentEditText.setTag(null);
            atUser = null;
        } else {
            ToastUtil.showToast(getContext(), "输入为空");
        }
    }

    @Override
    public void emojiSelect(String text) {
        // The emoji page sends "/DEL" for its delete key. It is replayed as one KEYCODE_DEL
        // key-down, so the field deletes at the cursor as a soft keyboard would. Any other text is
        // appended to the end of the field, not inserted at the cursor.
        if ("/DEL".equals(text)) {
            KeyEvent evenDown = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            commentEditText.dispatchKeyEvent(evenDown);
        } else {
            commentEditText.append(text);
        }
    }

    /**
     * Cancels any pending hide from focusInput, closes the medal panel, then lowers the keyboard
     * without clearing focus. ADJUST_NOTHING is set before the panel appears, so the window does
     * not resize while the panel takes the keyboard's height.
     */
    private void showEmojiPanel() {
        Analytics.getInstance().trackEvent(3926);
        removeCallbacks(hideEmojiRunnable);
        hideMedalPanel();
        if (keyboardShown) {
            dismissInput(false);
        }
        WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        ((Activity) getContext()).getWindow().setAttributes(params);

        emojiLayout.setVisibility(VISIBLE);

        if (inputBoardListener != null) {
            inputBoardListener.onInputBoardShow();
        }

    }

    private void showMedalPanel() {
        Analytics.getInstance().trackEvent(3927);
        removeCallbacks(hideMedalRunnable);

        // The emoji panel is hidden directly rather than through hideEmojiPanel, so no emoji
        // dismiss or hidden callbacks fire here.
        if (emojiLayout.isShown()) {
            emojiLayout.setVisibility(View.GONE);
        }

        if (keyboardShown) {
            dismissInput(false);
        }

        WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        ((Activity) getContext()).getWindow().setAttributes(params);

        medalContainer.setVisibility(VISIBLE);

        if (inputBoardListener != null) {
            inputBoardListener.onInputBoardShow();
        }
    }

    /**
     * Maps a mode code to the description row. 1 shows the card-count row instead of text; 2, 3
     * and 0 show fixed labels. Any other value leaves both views unchanged.
     */
    private void setDes(int type) {
        switch (type) {
            case 1:
                cardNumberLayout.setVisibility(View.VISIBLE);
                descText.setVisibility(View.GONE);
                break;
            case 2:
                cardNumberLayout.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);
                descText.setText("分区喇叭");
                break;
            case 3:
                cardNumberLayout.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);
                descText.setText("贵族弹幕");
                break;
            case 0:
                cardNumberLayout.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);
                descText.setText("普通弹幕");
                break;
        }
    }

    /**
     * 选中此项
     * @param imageView 被选中的图标
     */
    private void setItemSelected(ImageView imageView) {
        normalDanmuIcon.setSelected(false);
        colorDanmuIcon.setSelected(false);
        trumpetIcon.setSelected(false);
        nobleIcon.setSelected(false);
        imageView.setSelected(true);
    }

    /**
     * 是否正在输入
     *
     * @return true 正在输入
     */
    public boolean isInputActive() {
        // Only the edit focus and the medal panel count here. An open emoji panel with an
        // unfocused field reports false.
        return commentEditText.hasFocus() || medalContainer.isShown();
    }

    /**
     * Full reset: both panels are hidden, the keyboard goes down with focus cleared, and the
     * switch icon returns to the emoji state. onInputBoardHidden can arrive several times in one
     * call, from the hide steps and here, so listeners must tolerate repeats.
     */
    public void hideAllPanels() {
        hideMedalPanel();
        hideEmojiPanel();
        dismissInput(true);
        switchIcon.setSelected(false);
        if (inputBoardListener != null) {
            inputBoardListener.onInputBoardHidden();
        }
    }

    /**
     * Nothing changes when the view model, the config or its data is null. Example: price 10 and
     * amount 3 show "10钻石/条" and "3". An amount of 0 hides the card row and shows "0".
     */
    public void refreshColorDanmu() {
        if (danmuViewModel == null) return;
        colorConfigModel = danmuViewModel.getColorConfig();

        if (null == colorConfigModel) return;
        if (null == colorConfigModel.data) return;
        priceText.setText(colorConfigModel.data.price + "钻石/条");
        if (colorConfigModel.data.user.amount != 0) {
            numberCardText.setText(colorConfigModel.data.user.amount + "");
        } else {
            cardNumberLayout.setVisibility(View.GONE);
            numberCardText.setText("0");
        }
        colorAdapter.setData(colorConfigModel, 0);

    }

    public EditText getEtComment() {
        return commentEditText;
    }

    public ImageView getMIvDanmuNormal() {
        return normalDanmuIcon;
    }

    public int getMSendDanmuType() {
        return sendDanmuType;
    }

    /**
     * 发送按钮的图标
     * @return
     */
    public ImageView getSendDanmu() {
        return sendDanmuView;
    }

    /**
     * initViews selects the zone option, so this returns 2 until a click or refreshTrumpet moves
     * the selection to world.
     */
    public int getTrumpetType() {
        // 选中分区时返回分区喇叭，否则为全区喇叭
        if (selectAreaText.isSelected()) {
            return 2;
        }
        return 1;
    }

    @SuppressLint("SetTextI18n")
    public void refreshTrumpet() {
        if (danmuViewModel == null) return;
        trumpetData = danmuViewModel.getTrumpetCount();
        if (null == trumpetData) {
            areaTrumpetText.setText("0");
            allTrumpetText.setText("0");
            return;
        }
        if (trumpetData.zone != null) {
            areaTrumpetText.setText(trumpetData.zone.amount + "");
        } else {
            areaTrumpetText.setText("0");
        }

        if (trumpetData.world != null) {
            allTrumpetText.setText(trumpetData.world.amount + "");
        } else {
            allTrumpetText.setText("0");
        }

        if (trumpetData.zone != null && trumpetData.world != null) {
            if (trumpetData.zone.amount == 0 && trumpetData.world.amount != 0) {
                selectAreaText.setSelected(false);
                selectAllAreaText.setSelected(true);
            }
        }
    }

    /**
     * 焦点切换
     */
    public void focusInput() {
        // Focus and keyboard are requested through a post, so they run after the current event.
        // Open panels are hidden only 300 ms later, and reopening a panel within that time cancels
        // its hide.
        handler.postDelayed(() -> {
            commentEditText.requestFocus();
            KeyboardUtils.showKeyboard(commentEditText);
        }, 0);

        Analytics.getInstance().trackEvent(625);
        if (emojiLayout.isShown()) {
            postDelayed(hideEmojiRunnable, 300);
        }
        if (medalContainer.isShown()) {
            postDelayed(hideMedalRunnable, 300);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        EventBus.getDefault().register(this);
        if (receiverUnregistered) {
            broadcastReceiver.register();
            receiverUnregistered = false;
        }
        if (keyboardLayoutListener != null) {
            layoutContentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_danmu_setting || i == R.id.rl_color_danmu) ; else if (i == R.id.send_danmu) {
            sendComment();
        } else if (i == R.id.iv_switch) {
            // A selected switch icon means the emoji panel is showing, so a click brings back the
            // keyboard. Otherwise the click opens the emoji panel. The selection flips after
            // either branch.
            if (switchIcon.isSelected()) {
                // 点击后下弹键盘
                focusInput();
            } else {
                showEmojiPanel();
            }
            switchIcon.setSelected(!switchIcon.isSelected());
        } else if (i == R.id.iv_danmu_normal) { // 普通弹幕
            resetToNormalDanmu();
        } else if (i == R.id.iv_danmu_color) {
            // 判断用户是否登录
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
                return;
            }

            // When the chat config flag is on, a bound mobile number is required. Otherwise the
            // verifier service runs and the mode stays unchanged.
            if (AppConfigManager.getInstance().isChatEnabled()) {
                if (!UserInfoCache.isMobileBound()) {
                    ((MobileVerifier) ARouter.getInstance().build("/login/verify/mobile/service")
                            .navigation()).verify((Activity) getContext());
                    return;
                }
            }

            topRoot.setVisibility(View.VISIBLE);
            colorDanmuLayout.setVisibility(View.VISIBLE);
            danmuAreaLayout.setVisibility(View.GONE);
            // The icon is selected before refreshDanmuData, because that method chooses
            // refreshColorDanmu from the selection.
            setItemSelected(colorDanmuIcon);
            // 刷新数据
            refreshDanmuData();
            setDes(1);

            sendDanmuType = TextStyleConfig.MODE_ONE;
            // 点击选中的颜色项
            if (colorAdapter.getSelectedView() != null) {
                colorAdapter.getSelectedView().performClick();
            }
            Analytics.getInstance().trackEvent(3928);
        } else if (i == R.id.iv_danmu_trumpet) {

            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
                return;
            }

            if (AppConfigManager.getInstance().isChatEnabled()) {
                if (!UserInfoCache.isMobileBound()) {
                    ((MobileVerifier) ARouter.getInstance().build("/login/verify/mobile/service")
                            .navigation()).verify((Activity) getContext());
                    return;
                }
            }

            // Entering trumpet mode checks hasActiveNobleWeight200 and opens dialog type 1. The
            // world option later checks the separate hasActiveNobleWeight200Tier.
            if (!UserInfoCache.hasActiveNobleWeight200()) {
                getRootView().requestFocus();
                hideAllPanels();
                String roomid;
                String nickname;
                String no;
                //贵族等级权限提示功能
                roomid = roomId + "";
                nickname = roomInfo == null ? "" : roomInfo.user.nickname;
                no = roomInfo == null ? "" : (roomInfo.user.no + "");
                if (nobleDialog == null) {
                    nobleDialog = new NobleDialog(getContext(), roomid, nickname, no);
                }
                nobleDialog.setNobleInfo(1, UserInfoCache.getNobleLevel(), UserInfoCache.getNoble().status, UserInfoCache.getNoble().renewal);
                nobleDialog.show();
                return;
            }
            // The selection comes first so refreshDanmuData runs refreshTrumpet. That method may
            // switch to world, which the getTrumpetType check below then sees, replacing the zone
            // label set by setDes(2).
            setItemSelected(trumpetIcon);
            refreshDanmuData();
            topRoot.setVisibility(View.VISIBLE);
            colorDanmuLayout.setVisibility(View.GONE);
            danmuAreaLayout.setVisibility(View.VISIBLE);
            setDes(2);
            if (getTrumpetType() == 1) {
                descText.setText("全区喇叭");
            }
            sendDanmuType = TextStyleConfig.MODE_THREE;
            Analytics.getInstance().trackEvent(3929);
            // The broadcast has no text_attribe, so onBroadcast sets textAttribe to null and
            // applies the trumpet hint and colors.
            Intent intent = new Intent("ACTION_DANMU_COLOR_SELECTED");
            intent.putExtra("intent_send_danmu_type", TextStyleConfig.MODE_THREE);
            BroadcastHelper.sendIntent(intent);
        } else if (i == R.id.iv_danmu_noble) {
            onNobleClick();
        } else if (i == R.id.tv_medal) {
            if (UserInfoCache.isLoggedIn()) {
                // The presenter's receiver is created only when the panel is not already visible,
                // so repeated taps while it is open do not create it again.
                if (medalContainer.getVisibility() != View.VISIBLE) {
                    medalFragment.getMedalPresenter().createReceiver();
                }
                hideEmojiPanel();
                showMedalPanel();
            } else {
                ARouter.getInstance().build("/login/phone/on").navigation();
            }
        } else if (i == R.id.tv_select_area) {
            selectAreaText.setSelected(true);
            selectAllAreaText.setSelected(false);
            descText.setText("分区喇叭");
        } else if (i == R.id.tv_select_all_area) {
            // The world trumpet needs hasActiveNobleWeight200Tier. Without it, the keyboard and
            // emoji panel close and dialog type 4 opens, leaving the selection on zone.
            if (!UserInfoCache.hasActiveNobleWeight200Tier()) {
                dismissInput(true);
                hideEmojiPanel();
                String roomid;
                String nickname;
                String no;
                //贵族等级权限提示功能
                roomid = roomId + "";
                nickname = roomInfo == null ? "" : roomInfo.user.nickname;
                no = roomInfo == null ? "" : (roomInfo.user.no + "");
                if (nobleDialog == null) {
                    nobleDialog = new NobleDialog(getContext(), roomid, nickname, no);
                }
                nobleDialog.setNobleInfo(4, UserInfoCache.getNobleLevel(), UserInfoCache.getNoble().status, UserInfoCache.getNoble().renewal);
                nobleDialog.show();
                return;
            }
            selectAllAreaText.setSelected(true);
            selectAreaText.setSelected(false);
            descText.setText("全区喇叭");
        } else if (i == R.id.iv_gif_emoji_view) {

            // The GIF tab is available only to logged-in users with isVipNormal. Others get tip
            // dialog type 1. The tab whose content is showing gets a transparent background and
            // the other tab gets white.
            if (UserInfoCache.isLoggedIn()) {
                if (UserInfoCache.isVipNormal()) {
                    gifEmojiView.setVisibility(View.VISIBLE);
                    emojiContainer.setVisibility(View.GONE);
                    emojiTabIcon.setBackgroundColor(Color.parseColor("#ffffff"));
                    gifEmojiTabIcon.setBackgroundColor(Color.parseColor("#00ffffff"));
                } else {
                    new VipCommonTipDialog(getContext()).setTipType(1).show();
                }
            } else {
                ARouter.getInstance().build("/login/phone/on").navigation();
            }
        } else if (i == R.id.iv_emoji_view) {
            gifEmojiView.setVisibility(View.GONE);
            emojiContainer.setVisibility(View.VISIBLE);
            gifEmojiTabIcon.setBackgroundColor(Color.parseColor("#ffffff"));
            emojiTabIcon.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        broadcastReceiver.unregister();
        receiverUnregistered = true;
        if (keyboardLayoutListener != null) {
            layoutContentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();

    }

    @Override
    public void onImClick(VipEmoticonConfig vipEmoticonConfig) {
        Intent i = new Intent("BROAD_LIVE_SEND_COMMENT");
        i.putExtra("live_comment", vipEmoticonConfig.name);
        i.putExtra("INTENT_DANMU_TYPE", TextStyleConfig.MODE_EIGHT);
        i.putExtra("trumpet_pic", vipEmoticonConfig.id);
        if (sendTextListener != null) {
            sendTextListener.onSendText(i);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Ignored until refreshColorDanmu has cached a config with user data. Example: amount 0 hides
     * the card row and shows "0". The adapter also receives the new amount.
     */
    public void setDanmuColorConfig(int amount) {
        if (colorConfigModel == null) return;
        if (colorConfigModel.data == null) return;
        if (colorConfigModel.data.user == null) return;
        colorConfigModel.data.user.amount = amount;
        priceText.setText(colorConfigModel.data.price + "钻石/条");
        if (colorConfigModel.data.user.amount != 0) {
            numberCardText.setText(colorConfigModel.data.user.amount + "");
        } else {
            cardNumberLayout.setVisibility(View.GONE);
            numberCardText.setText("0");
        }
        colorAdapter.setUserAmount(amount);
    }

    public void setDanmuViewModel(DanmuViewModel danmuViewModel) {
        this.danmuViewModel = danmuViewModel;
    }

    /**
     * A null argument leaves the label as it is, except before any status was stored, when the
     * biz_sendpanel_ic_weiyongyou drawable is shown. A non-null status is stored and passed to the
     * medal fragment before the label is rebuilt.
     */
    public void setMedalStatusModel(MedalStatusModel medalStatusModel) {
        if (medalStatusModel == null) {
            if (this.medalStatusModel == null) {
                Spannable.Builder builder = new Spannable.Builder(getContext());
                builder.appendDrawable(ContextCompat.getDrawable(getContext(), R.drawable.biz_sendpanel_ic_weiyongyou));
                medalText.setText(builder.build());
            }
            return;
        }
        this.medalStatusModel = medalStatusModel;
        medalFragment.onMedalStatusChanged(medalStatusModel);

        int number = 0;
        // number arrives as a string. A null or unparsable value counts as 0 and shows the
        // biz_sendpanel_ic_weiyongyou drawable.
        try {
            number = Integer.parseInt(medalStatusModel.data.number);
        } catch (Exception e) {
            number = 0;
        }

        if (number == 0) {
            Spannable.Builder builder = new Spannable.Builder(getContext());
            builder.appendDrawable(ContextCompat.getDrawable(getContext(), R.drawable.biz_sendpanel_ic_weiyongyou));
            medalText.setText(builder.build());
        } else if (!medalStatusModel.data.wear) {
            Spannable.Builder builder = new Spannable.Builder(getContext());
            builder.appendDrawable(ContextCompat.getDrawable(getContext(), R.drawable.biz_sendpanel_ic_weipeidai));
            medalText.setText(builder.build());
        } else {
            // Defaults are ownerId 0 and level 1. If the id parses but the level does not, the
            // parsed id is kept and the level stays 1.
            int ownerId = 0;
            int level = 1;
            try {
                ownerId = Integer.parseInt(medalStatusModel.data.currentOwId);
                level = Integer.parseInt(medalStatusModel.data.currentOwLevelNew);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            FansMedalBean measureMedal = FansMedalConfigManager.getInstance().getMedal(ownerId, level);
            // When the config manager has no medal for this id and level, the label keeps its
            // previous text.
            if (measureMedal != null) {
                Spannable.Builder builder = new Spannable.Builder(getContext());
                FansMedalSpan span = new FansMedalSpan(getContext(), medalStatusModel.data.owHonorName, level, medalStatusModel.data.gray, true, medalText, 10, 6, 9.0f, measureMedal);
                builder.appendTagSpan(span);
                builder.appendText(" ");
                medalText.setText(builder.build());
            }
        }
    }

    public void setOnDismissLister(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnInputBoardChangeListener(InputBoardListener inputBoardListener) {
        this.inputBoardListener = inputBoardListener;
    }

    public void setOnKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    public void setOnSendTextListener(SendTextListener sendTextListener) {
        this.sendTextListener = sendTextListener;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomInfoModel(NewRoomInfoModel roomInfoModel) {
        this.roomInfo = roomInfoModel;
    }

    /**
     * Labels the zone option with the given area name followed by a fixed suffix.
     */
    public void setWatchArea(String area) {
        selectAreaText.setText(area + "区可见");
    }

    @Subscribe
    public void showInputAtUser(User user) {
        // atUser and the tag are set before setText, so the TextWatcher running inside setText
        // sees a matching prefix and keeps them.
        this.atUser = user;
        String text = "@" + user.nickname + " ";
        commentEditText.setTag(user);
        commentEditText.setText(text);
        commentEditText.setSelection(text.length());
        Analytics.getInstance().trackEvent(3924);
        // 获取焦点
        focusInput();
    }

    /**
     * The dismiss and hidden callbacks bracket the keyboard hide only when the keyboard, medal
     * panel or emoji panel was up. With clear false the field keeps focus. With clear true focus
     * moves to this view, which also fires the focus listener's onDismiss.
     */
    private void dismissInput(boolean clear) {
        boolean dismiss = false;
        if (inputBoardListener != null && (keyboardShown || medalContainer.isShown() || emojiLayout.isShown())) {
            inputBoardListener.onInputBoardDismiss();
            dismiss = true;
        }

        KeyboardUtils.hideKeyboard(commentEditText);
        if (clear) {
            commentEditText.clearFocus();
            requestFocus();
        }

        if (inputBoardListener != null && dismiss) {
            inputBoardListener.onInputBoardHidden();
        }
    }

    /**
     * Gates are login, a bound mobile when the chat config flag is on, and hasActiveNobleWeight
     * (dialog type 2). On success it selects noble mode, hides the option row and broadcasts
     * MODE_TWO, so onBroadcast sets the noble hint. restoreDanmuType also calls it.
     */
    public void onNobleClick() {
        //判断用户是否登录
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }

        if (AppConfigManager.getInstance().isChatEnabled()) {
            if (!UserInfoCache.isMobileBound()) {
                ((MobileVerifier) ARouter.getInstance().build("/login/verify/mobile/service")
                        .navigation()).verify((Activity) getContext());
                return;
            }
        }

        if (!UserInfoCache.hasActiveNobleWeight()) {
            dismissInput(true);
            hideEmojiPanel();
            String roomid;
            String nickname;
            String no;
            roomid = roomId + "";
            nickname = roomInfo == null ? "" : roomInfo.user.nickname;
            no = roomInfo == null ? "" : (roomInfo.user.no + "");
            if (nobleDialog == null) {
                nobleDialog = new NobleDialog(getContext(), roomid, nickname, no);
            }
            nobleDialog.setNobleInfo(2, UserInfoCache.getNobleLevel(), UserInfoCache.getNoble().status, UserInfoCache.getNoble().renewal);
            nobleDialog.show();
            return;
        }
        Analytics.getInstance().trackEvent(3934);
        topRoot.setVisibility(View.GONE);
        setItemSelected(nobleIcon);
        setDes(3);
        sendDanmuType = TextStyleConfig.MODE_TWO;
        Intent intent = new Intent("ACTION_DANMU_COLOR_SELECTED");
        intent.putExtra("intent_send_danmu_type", TextStyleConfig.MODE_TWO);
        BroadcastHelper.sendIntent(intent);
    }

    private void initViews(Context context ) {
        // The layout is inflated into this view, so every findViewById below searches this view's
        // own children.
        LayoutInflater.from(context).inflate(R.layout.layout_send_view, this);
        switchIcon = (ImageView) findViewById(R.id.iv_switch);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        barrageLayout = findViewById(R.id.layout_barrage);
        commentEditText = (EmojiconEditText) findViewById(R.id.edt_thelive_commenting);
        medalText = (TextView) findViewById(R.id.tv_medal);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment_et);
        danmuSettingLayout = (RelativeLayout) findViewById(R.id.rl_danmu_setting);
        colorDanmuLayout = (RelativeLayout) findViewById(R.id.rl_color_danmu);
        normalDanmuIcon = (ImageView) findViewById(R.id.iv_danmu_normal);
        colorDanmuIcon = (ImageView) findViewById(R.id.iv_danmu_color);
        trumpetIcon = (ImageView) findViewById(R.id.iv_danmu_trumpet);
        nobleIcon = (ImageView) findViewById(R.id.iv_danmu_noble);
        numberCardText = (TextView) findViewById(R.id.tv_number_card);
        cardNumberLayout = (LinearLayout) findViewById(R.id.ll_card_number);
        priceText = (TextView) findViewById(R.id.tv_price_danmu);
        descText = (TextView) findViewById(R.id.tv_des);
        topRoot = (FrameLayout) findViewById(R.id.fl_top_root);
        danmuAreaLayout = (RelativeLayout) findViewById(R.id.rl_danmu_area);
        selectAreaText = (TextView) findViewById(R.id.tv_select_area);
        selectAllAreaText = (TextView) findViewById(R.id.tv_select_all_area);
        areaTrumpetText = (TextView) findViewById(R.id.tv_number_area_trumpet);
        allTrumpetText = (TextView) findViewById(R.id.tv_number_all_trumpet);
        sendDanmuView = (ImageView) findViewById(R.id.send_danmu);
        emojiContainer = (FrameLayout) findViewById(R.id.ver_emoji_container);
        gifEmojiView = (GifEmojiSendView) findViewById(R.id.layout_gif_emoji_view);
        emojiLayout = (LinearLayout) findViewById(R.id.layout_emoji);
        emojiTabIcon = (ImageView) findViewById(R.id.iv_emoji_view);
        gifEmojiTabIcon = (ImageView) findViewById(R.id.iv_gif_emoji_view);
        medalContainer = (FrameLayout) findViewById(R.id.fl_medal_container);
        chatBanStub = (ViewStub) findViewById(R.id.stubChatBanTextInPortrait);
        danmuSettingLayout.setOnClickListener(this);
        colorDanmuLayout.setOnClickListener(this);
        normalDanmuIcon.setOnClickListener(this);
        colorDanmuIcon.setOnClickListener(this);
        trumpetIcon.setOnClickListener(this);
        nobleIcon.setOnClickListener(this);
        medalText.setOnClickListener(this);
        selectAreaText.setOnClickListener(this);
        selectAllAreaText.setOnClickListener(this);
        emojiTabIcon.setOnClickListener(this);
        gifEmojiTabIcon.setOnClickListener(this);
        gifEmojiView.setOnBottomMoreFunListener(this);

        // Chooses the starting mode before the receiver is registered at the end of this method.
        restoreDanmuType();

        // The zone option is the default trumpet scope.
        selectAreaText.setSelected(true);

        // On touch-down it requests focus and the keyboard, resets the switch icon and performs
        // this view's click. Returning false lets the EditText still handle the touch, for example
        // to place the cursor.
        commentEditText.setOnTouchListener((v, event) -> {
            LogUtil.logObject((Object) ("edtTheliveCommenting_onTouch" + event.getAction()));
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                focusInput();
                switchIcon.setSelected(false);
                performClick();
            }
            return false;
        });
        // Runs when the field reports a back key. Dismissal is reported only while input is
        // active.
        commentEditText.setBackListener(text -> {
            if (inputBoardListener != null && isInputActive()) {
                inputBoardListener.onInputBoardDismiss();
            }
        });
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Broadcasts the empty or non-empty state on every change, always with intent_data
                // false.
                if (TextUtils.isEmpty(s)) {
                    Intent intent = new Intent("ACTION_HOR_LIVE_ET_EMPTY");
                    intent.putExtra("intent_data", false);
                    BroadcastHelper.sendIntent(intent);
                } else {
                    Intent intent = new Intent("ACTION_HOR_LIVE_ET_NOT_EMPTY");
                    intent.putExtra("intent_data", false);
                    BroadcastHelper.sendIntent(intent);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: the user "abc" keeps the mention for "@abc hi". Deleting the "@" leaves
                // "abc hi", which drops both atUser and the tag.
                if (atUser != null) {
                    if (!s.toString().startsWith("@" + atUser.nickname)) {
                        atUser = null;
                        commentEditText.setTag(null);
                    }
                }

            }
        });
        commentEditText.setOnEditorActionListener((v, actionId, event) -> {
            // IME actions can arrive with a null event, hence the null check before reading the
            // key code. Returning true consumes the action after sending.
            boolean handled = actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            if (handled) {
                sendComment();
                Analytics.getInstance().trackEvent(3935);
                return true;
            }
            return false;
        });

        // The context must be a FragmentActivity. Each built view replaces the fragments in both
        // containers.
        FragmentActivity fragmentActivity = (FragmentActivity) getContext();
        EmojiPageFragment emojiFragment = new EmojiPageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_data", false);
        emojiFragment.setArguments(bundle);
        emojiFragment.setListener(this);
        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.ver_emoji_container, emojiFragment).commit();

        medalFragment = new MedalFragment();
        fragmentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_medal_container, medalFragment).commit();

        sendDanmuView.setOnClickListener(this);
        switchIcon.setOnClickListener(this);

        colorAdapter = new NewColorDanmuAdapter(getContext());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_color_danmu);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setAdapter(colorAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        // A selected color shows the configured price, or "10钻石/条" when no config is loaded. No
        // selection shows "1钻石/条".
        colorAdapter.setOnColorSelectedListener(selected -> {
            if (selected) {
                if (colorConfigModel == null || colorConfigModel.data == null) {
                    priceText.setText("10钻石/条");
                } else {
                    priceText.setText(colorConfigModel.data.price + "钻石/条");
                }
            } else {
                priceText.setText("1钻石/条");
            }
        });

        keyboardHeight = PrefsUtil.getInstance().getInt("keyboard_height", 0);

        // Posted so that the activity content and this view are laid out before the bottom bar's
        // starting Y is recorded in outLocation.
        post(() -> {
            View contentView = ((ViewGroup) fragmentActivity.findViewById(android.R.id.content)).getChildAt(0);
            if (contentView == null) return;
            ViewTreeObserver observer = contentView.getViewTreeObserver();
            if (null == observer) return;

            final int screenHeight = ScreenUtil2.getScreenHeight();
            final int[] outLocation = new int[2];
            bottomLayout.getLocationOnScreen(outLocation);

            layoutContentView = contentView;
            keyboardLayoutListener = () -> {
                int[] outLocationTmp = new int[2];
                bottomLayout.getLocationOnScreen(outLocationTmp);
                // The Y is read before the visibility check, but the baseline is not updated while
                // the view is hidden.
                if (!isShown()) return;
                // 监听软键盘开启
                if (outLocation[1] != outLocationTmp[1]) {
                    outLocation[1] = outLocationTmp[1];
                    // 这边screenHeight - outLocation[1] 即键盘的高度
                    float bottomWithKeyboardHeight = DimenUtil.dpToPx(BaseApplication.getContext(), 128);
                    if (screenHeight - outLocation[1] > bottomWithKeyboardHeight) {
                        keyboardShown = true;
                        if (keyBoardListener != null) {
                            keyBoardListener.onKeyboardChanged(true);
                        }

                        setInputLayout(true);
                        // 第一次显示软键盘记录下高度，供其面板高度使用
                        ViewGroup.LayoutParams emojiParams = emojiLayout.getLayoutParams();
                        ViewGroup.LayoutParams medalParams = medalContainer.getLayoutParams();
                        // A stored height equal to the emoji panel height is simply reapplied.
                        // Otherwise the height is measured as screen height minus visible frame
                        // height minus status bar. Example: 2400 − 1500 − 80 = 820, which is saved
                        // and applied to both panels. A result of 0 or less is ignored.
                        if (keyboardHeight == emojiParams.height) {
                            emojiParams.height = keyboardHeight;
                            medalParams.height = keyboardHeight;
                            emojiLayout.setLayoutParams(emojiParams);
                            medalContainer.setLayoutParams(medalParams);
                        } else {
                            // 键盘高度
                            Rect rect = new Rect();
                            contentView.getWindowVisibleDisplayFrame(rect);
                            keyboardHeight = screenHeight - (rect.bottom - rect.top) - StatusBarUtil.getStatusBarHeight();
                            if (keyboardHeight > 0) {
                                PrefsUtil.getInstance().putInt("keyboard_height", keyboardHeight);
                                emojiParams.height = keyboardHeight;
                                medalParams.height = keyboardHeight;
                                emojiLayout.setLayoutParams(emojiParams);
                                medalContainer.setLayoutParams(medalParams);
                            }
                        }

                        if (inputBoardListener != null) {
                            inputBoardListener.onInputBoardShow();
                        }
                    } else {
                        keyboardShown = false;
                        if (keyBoardListener != null) {
                            keyBoardListener.onKeyboardChanged(false);
                        }
                        // Focus is read before setInputLayout(false) clears it. A keyboard closed
                        // while the field kept focus, as when switching to a panel, does not
                        // report onInputBoardHidden.
                        boolean editFocused = commentEditText.hasFocus();
                        setInputLayout(false);

                        if (inputBoardListener != null && !editFocused) {
                            inputBoardListener.onInputBoardHidden();
                        }
                    }
                }
            };
            observer.addOnGlobalLayoutListener(keyboardLayoutListener);
        });

        commentEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // Any focus loss calls dismissListener. Focus gain reports onEditFocused only while
            // the field is shown.
            if (!hasFocus) {
                dismissListener.onDismiss();
            }
            if (v == commentEditText && commentEditText.isShown()) {
                if (inputBoardListener != null && hasFocus) {
                    inputBoardListener.onEditFocused();
                }
            }
        });

        // Each action added here is handled in onBroadcast. Registration happens after every view
        // and listener above is ready.
        broadcastReceiver = ListBroadCastReceiver.create(context, this);
        broadcastReceiver.addAction("ACTION_HOR_LIVE_VER_CLICK_TOP");
        broadcastReceiver.addAction("ACTION_HOR_LIVE_VER_EMOJI_SEND");
        broadcastReceiver.addAction("BROAD_CLICK_NAME");
        broadcastReceiver.addAction("BROAD_LONG_CLICK_CONTENT");
        broadcastReceiver.addAction("ACTION_DANMU_COLOR_SELECTED");
        broadcastReceiver.addAction("ACTION_SHOWING_SHOW_KEYBROAD");
        broadcastReceiver.register();
    }

    /**
     * The medal panel takes priority and closes everything. The emoji panel closes only itself.
     * The method returns false in every other case, including when only the keyboard is open.
     */
    public boolean handleBackPressed() {
        if (medalContainer.getVisibility() == View.VISIBLE) {
            hideAllPanels();
            return true;
        }

        if (emojiLayout.getVisibility() == View.VISIBLE) {
            hideEmojiPanel();
            return true;
        }

        return false;
    }

    /**
     * A null text is ignored. Otherwise the text replaces the field, the cursor moves to its end
     * and the keyboard is requested.
     */
    private void setCommentText(String text) {
        if (text != null) {
            try {
                commentEditText.setText(text);
                String current = commentEditText.getText().toString();
                commentEditText.setSelection(current.length());
                focusInput();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置键盘
     *
     * @param show true 展开输入法
     */
    private void setInputLayout(boolean show) {
        // Keyboard-open layout: the switch icon goes on the right, the medal label is shown, the
        // comment box sits between them, the mode row is visible, and the option row shows only
        // for a selected paid mode, with fresh counts.
        if (show) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(49), ScreenUtil.dip2px(49));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            switchIcon.setLayoutParams(params);
            switchIcon.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            medalText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dip2px(34));
            commentParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_medal);
            commentParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_switch);
            commentParams.addRule(RelativeLayout.CENTER_VERTICAL);
            commentLayout.setLayoutParams(commentParams);
            danmuSettingLayout.setVisibility(View.VISIBLE);
            topRoot.setVisibility(View.GONE);
            updateAreaVisibility();
            refreshDanmuData();
        } else {
            // Closed layout: focus is cleared, the switch icon goes on the left, the medal label
            // is hidden, the comment box sits between the switch and layout_1, and both the mode
            // row and the option row are hidden.
            commentEditText.clearFocus();
            requestFocus();
            // Because ICON_PARAMS_ALIAS is the same object as ICON_PARAMS, the ALIGN_PARENT_LEFT
            // rule is carried into the copy set on the next line.
            ICON_PARAMS_ALIAS.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            switchIcon.setLayoutParams(new RelativeLayout.LayoutParams(ICON_PARAMS));
            medalText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams commentParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dip2px(34));
            commentParams2.addRule(RelativeLayout.RIGHT_OF, R.id.iv_switch);
            commentParams2.addRule(RelativeLayout.LEFT_OF, R.id.layout_1);
            commentParams2.addRule(RelativeLayout.CENTER_VERTICAL);
            commentLayout.setLayoutParams(commentParams2);
            danmuSettingLayout.setVisibility(View.GONE);
            topRoot.setVisibility(View.GONE);
        }
    }


    /**
     * 恢复弹幕模式
     */
    public void restoreDanmuType() {
        if (UserInfoCache.hasActiveNobleWeight()) {//仅仅对贵族用户生效
            onNobleClick();
        } else {//普通用户为默认的模式
            resetToNormalDanmu();
        }
    }

    @Override
    public void onBroadcast(String action, Intent intent) {
        switch (action) {
            case "BROAD_CLICK_NAME":
                // A missing or wrong-type extra is swallowed. Otherwise the clicked user is posted
                // on EventBus as a UserCardEvent.
                try {
                    NewUser newUser = (NewUser) intent.getSerializableExtra("click_up_keyboard");
                    User user = new User(newUser.uid, newUser.nickname);
                    EventBus.getDefault().post(new UserCardEvent(user));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "BROAD_LONG_CLICK_CONTENT":
                setCommentText(intent.getStringExtra("long_up_keyboard"));
                break;
            case "ACTION_HOR_LIVE_VER_CLICK_TOP":
                hideAllPanels();
                break;
            case "ACTION_HOR_LIVE_VER_EMOJI_SEND":
                if (category == 0) {
                    sendComment();
                }
                break;
            case "ACTION_SHOWING_SHOW_KEYBROAD":
                focusInput();
                switchIcon.setSelected(false);
                break;
            case "ACTION_DANMU_COLOR_SELECTED":
                // 选中特效
                int intExtra = intent.getIntExtra("intent_send_danmu_type", -1);
                textAttribe = (TextAttribe) intent.getSerializableExtra("text_attribe");
                if (intExtra == TextStyleConfig.MODE_THREE) {
                    commentEditText.setHint("输入喇叭内容，最多20字");
                    commentEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.textview_title_default));
                    commentEditText.setTextColor(Color.parseColor("#FF4C4C4C"));
                } else if (intExtra == TextStyleConfig.MODE_TWO) {
                    commentEditText.setHint("贵族弹幕，与众不同");
                    commentEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.textview_title_default));
                    commentEditText.setTextColor(Color.parseColor("#FF4C4C4C"));
                } else {
                    // Neither trumpet nor noble. A color switches to color mode and tints text and
                    // hint. An attribute without a color falls back to the default type but keeps
                    // the current icon. No attribute resets fully to the normal icon with the
                    // options hidden.
                    commentEditText.setHint("和主播说点什么...");
                    if (textAttribe != null) {
                        if (textAttribe.color != null) {
                            // The hex string is prefixed with "#" for Color.parseColor, which
                            // accepts six or eight hex digits.
                            commentEditText.setTextColor(Color.parseColor("#" + ColorUtil.toHexString(textAttribe.color)));
                            commentEditText.setHintTextColor(Color.parseColor("#" + ColorUtil.toHexString(textAttribe.color)));
                            // 选中颜色
                            colorAdapter.selectColor(textAttribe.color);
                            sendDanmuType = TextStyleConfig.MODE_ONE;
                            updateAreaVisibility();
                            setDes(1);
                        } else {
                            commentEditText.setTextColor(Color.parseColor("#FF4C4C4C"));
                            commentEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.font_black7));
                            colorAdapter.selectColor(0);
                            sendDanmuType = TextStyleConfig.DEFAULT_MODE;
                            updateAreaVisibility();
                        }
                    } else {
                        commentEditText.setTextColor(Color.parseColor("#FF4C4C4C"));
                        commentEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.font_black7));
                        colorAdapter.selectColor(0);
                        sendDanmuType = TextStyleConfig.DEFAULT_MODE;
                        setItemSelected(normalDanmuIcon);
                        topRoot.setVisibility(View.GONE);
                        colorDanmuLayout.setVisibility(View.GONE);
                        setDes(0);
                    }

                }
                break;
        }
    }

    /**
     * 设置当前可见状态
     *
     * @param visibility #View.VISIBLE #View.GONE
     */
    public void setPanelVisible(int visibility) {
        // Panels are always hidden first. Any value other than VISIBLE, including INVISIBLE, hides
        // this view with GONE.
        hideAllPanels();
        if (visibility == View.VISIBLE) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setChatBanVisible(boolean isVisible, int type) {
        // Showing a ban closes input, inflates the ban text once, and replaces the edit field and
        // send button. Hiding restores them only if a ban text was inflated earlier.
        if (isVisible) {
            dismissInput(true);
            // 初始化封禁文字
            if (chatBanText == null) {
                if (chatBanStub != null) {
                    chatBanText = (TextView) chatBanStub.inflate();
                }
            }
            // The clickable part opens a webview whose link carries the room id and category. A
            // type other than 1 or 2 yields null text.
            chatBanText.setText(buildChatBanText(getContext(), type, v -> {
                ARouter.getInstance().build("/h5/common/webview")
                        .withString("title", "粉丝勋章")
                        .withString("web", UrlUtils.appendFuidWithNames(
                                StrategyUrls.ActivityUrls.NOBLE_PRIVILEGE_URL, roomId + "", category + "")
                        )
                        .withBoolean("shareable", false)
                        .navigation();
            }));
            chatBanText.setMovementMethod(ClickableMovement.getInstance());
            // 展示
            chatBanText.setVisibility(View.VISIBLE);
            commentEditText.setVisibility(View.GONE);
            sendDanmuView.setVisibility(View.GONE);
        } else {
            if (chatBanText != null) {
                chatBanText.setVisibility(View.GONE);
                commentEditText.setVisibility(View.VISIBLE);
                sendDanmuView.setVisibility(View.VISIBLE);
            }
        }
        // 封禁状态禁用切换按钮
        switchIcon.setEnabled(!isVisible);
    }

    /**
     * Type 1 builds three gray, red and gray parts, with the red middle part clickable. Type 2
     * builds one gray part. Any other type returns null.
     */
    private CharSequence buildChatBanText(Context context, int sourceType, View.OnClickListener listener) {
        Spannable.Builder builder = new Spannable.Builder(context);
        switch (sourceType) {
            case 1:
                builder.appendColoredText(context.getString(R.string.str_chat_ban_long_portrait_1),
                        ContextCompat.getColor(context, R.color.chat_ban_tips_portrait_gray));
                builder.appendClickableForegroundText(context.getString(R.string.str_chat_ban_long_2),
                        R.color.chat_ban_tips_red, listener);
                builder.appendColoredText(context.getString(R.string.str_chat_ban_long_3),
                        ContextCompat.getColor(context, R.color.chat_ban_tips_portrait_gray));
                break;
            case 2:
                builder.appendColoredText(context.getString(R.string.str_chat_ban_short),
                        ContextCompat.getColor(context, R.color.chat_ban_tips_portrait_gray));
                break;
            default:
                return null;
        }
        return builder.build();
    }

    /**
     * Show fires when a panel or the keyboard comes up. Dismiss fires before and Hidden after one
     * goes away. EditFocused fires when the shown field gains focus.
     */
    public interface InputBoardListener {
        void onInputBoardShow();

        void onInputBoardDismiss();

        void onInputBoardHidden();

        void onEditFocused();
    }

    /**
     * Called by the global layout listener each time the bottom bar's position changes, with the
     * open or closed state it inferred.
     */
    public interface KeyBoardListener {
        void onKeyboardChanged(boolean show);
    }

    /**
     * Receives the full BROAD_LIVE_SEND_COMMENT intent built by sendComment or onImClick.
     */
    public interface SendTextListener {
        void onSendText(Intent intent);
    }
}
