/*
 * Runs the bottom send panel of a live room: a text box, a keyboard/emoji switch, a medal panel, a
 * gift bag and four danmu type selectors (normal, color, trumpet, noble). Clicks reach onClick,
 * which picks a type or opens and closes panels; sendComment checks the input and posts it as a
 * BROAD_LIVE_SEND_COMMENT broadcast for other components to send. A global layout listener on the
 * activity's content root infers keyboard state from how far the bottom bar moved, then resizes
 * the emoji and medal panels to the measured keyboard height. Fields such as sendDanmuType,
 * mTextAttribe, trumpetCount and medalStatusModel carry state between these paths, and some
 * broadcasts are both sent and received here. Listeners registered in onAttachedToWindow are
 * removed in onDetachedFromWindow.
 */
package com.cydezo.biz.sendpanel;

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

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.router.MobileVerifyService;
import com.cydezo.biz.core.model.DanmuColorConfigModel;
import com.cydezo.biz.core.model.MedalStatusModel;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.model2.IntHolder;
import com.cydezo.biz.core.model2.RedPacketCreateEvent;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.live.R;
import com.cydezo.biz.sendpanel.danmu.adapter.ColorDanmuAdapter;
import com.cydezo.biz.sendpanel.emoji.EmojiPageFragment;
import com.cydezo.biz.sendpanel.emoji.EmojiSendListener;
import com.cydezo.biz.sendpanel.giftbag.HorVerGiftBagView;
import com.cydezo.biz.sendpanel.medal.MedalFansFragment;
import com.cydezo.biz.sendpanel.noble.DialogTypeResolver;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.ClickableMovement;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.PublicMsgType;
import com.cydezo.biz.strategy.config.RedPacketConfigManager;
import com.cydezo.biz.strategy.dialog.VipCommonTipDialog;
import com.cydezo.biz.usercard.event.UserCardEvent;
import com.cydezo.biz.widget.emoji.GifEmojiSendView;
import com.cydezo.lib.util.ColorUtil;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.lib.util.ToastUtil;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;
import com.dravavik.live.mintv.model.AnchorInfoModel;
import com.dravavik.live.mintv.model.FansMedalBean;
import com.dravavik.live.mintv.model.NewChatNotify;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;
import com.dravavik.live.mintv.model.NewUser;
import com.dravavik.live.mintv.model.TrumpetCountModel;
import com.dravavik.live.mintv.model.bean.VipEmoticonConfig;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.ChatNotify;
import la.shanggou.live.proto.gateway.ChatUp;
import la.shanggou.live.proto.gateway.NoblemanExt;
import la.shanggou.live.proto.gateway.RoomAttr;
import la.shanggou.live.proto.gateway.TextAttribe;
import la.shanggou.live.proto.gateway.VipInfo;
import la.shanggou.live.socket.SocketManager;
import la.shanggou.live.socket.SocketMessages;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import account.UserInfoCache;
import tv.fennevel.analytics.Analytics;

/**
 * Serves as the click handler for its own child views, the receiver for the broadcast actions
 * added in initViews, the emoji page's selection callback and the GIF emoji view's click callback.
 */
public class SendBarrageView extends LinearLayout implements View.OnClickListener, BroadcastListener, EmojiSendListener,GifEmojiSendView.ImClickListener {
    public static final int TYPE_NORMAL = 0;

    /**
     * These three constants are one LayoutParams object, 49dp square. applyPanelLayout(false) adds
     * ALIGN_PARENT_LEFT through one name and applies it through another, so both refer to the same
     * instance. Being static, it is shared by every SendBarrageView.
     */
    public static final RelativeLayout.LayoutParams DANMU_SWITCH_PARAMS = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(49.0F), DensityUtil.dpToPx(49.0F));
    public static final RelativeLayout.LayoutParams SWITCH_LAYOUT_PARAMS = DANMU_SWITCH_PARAMS;
    public static final RelativeLayout.LayoutParams DANMU_SWITCH_LAYOUT_PARAMS = SWITCH_LAYOUT_PARAMS;
    private FrameLayout topRoot;
    // 礼物面板
    private HorVerGiftBagView giftBagView;
    private View barrageLayout;
    private RelativeLayout bottomLayout;
    private RoomAttr roomAttr;
    /**
     * Bound to the looper of the thread that builds the view. It runs the delayed keyboard request
     * and the delayed removals from mSendContent, and onDetachedFromWindow clears everything
     * queued on it.
     */
    private Handler handler = new Handler();
    private ImageView mallIcon;
    private String roomId;
    //聊天禁言tips
    private TextView chatBanTextView;
    private ViewStub chatBanStub;
    private RelativeLayout danmuAreaLayout;
    private RelativeLayout danmuColorArea;
    // 弹幕类型描述
    private TextView desText;
    /**
     * 发送弹幕类型
     */
    private int sendDanmuType = 0;
    // 表情面板
    private LinearLayout emojiLayout;
    // 勋章面板
    private FrameLayout medalContainer;
    /**
     * Kept as a field so that showEmojiLayout can cancel, with removeCallbacks on this same
     * instance, a hide that showKeyboard posted 300 ms earlier.
     */
    private Runnable hideEmojiTask = () -> {
        hideEmojiLayout();
    };
    /**
     * Same pairing as hideEmojiTask: posted by showKeyboard and cancelled by showMedalLayout.
     */
    private Runnable hideMedalTask = () -> {
        hideMedalLayout();
    };
    /**
     * Stored by setDanmuColorConfig. The color-selected listener in initViews reads its data.price
     * for the price label, and setDanmuColorConfig(int) updates its user amount in place.
     */
    private DanmuColorConfigModel danmuColorConfig;
    // 是否显示首充入口
    private boolean firstChargeVisible = false;
    //分区 全区按钮
    private TextView selectAreaText;
    private TextView selectAllAreaText;
    private boolean mallEnabled;
    /**
     * A value of 1 hides the gift icon and makes setAtUser ignore its input. Any value other than
     * 0 keeps the gift icon hidden when the keyboard closes. ACTION_HOR_LIVE_VER_EMOJI_SEND only
     * triggers a send when it is 0.
     */
    public int category = 0;//直播间分类
    /**
     * Trumpet counts from setTrumpetCount. sendComment returns early when the needed part is null,
     * and setDes(2) prints world.amount.
     */
    public TrumpetCountModel.DataBean trumpetCount;
    public AnchorInfoModel anchorInfo;
    /**
     * Created lazily on first need with the anchor info of that moment, then reused. Later calls
     * only rebind its mode, so the anchor uid, nickname and number stay those given at creation.
     */
    private DialogTypeResolver nobleDanmuDialog;
    /**
     * 键盘及其他面板切换监听
     */
    private InputBoardListener inputBoardListener;
    /**
     * 键盘高度
     */
    private int keyboardHeight;
    /**
     * 键盘是否正在显示
     */
    private boolean keyboardShown = false;
    //礼物面板监听
    private GiftBagLayoutListener giftBagLayoutListener;
    /**
     * Shows the gift bag and hides the barrage layout, then loads the bag's data. showGiftBag
     * posts it 200 ms after the keyboard and emoji panel are hidden, and onDetachedFromWindow
     * removes it. Exceptions from these calls are swallowed.
     */
    private Runnable medalShowTask = new Runnable() {
        @Override
        public void run() {
            try {
                giftBagView.setVisibility(View.VISIBLE);
                barrageLayout.setVisibility(View.GONE);
                giftBagView.initData();
            } catch (Exception e) {
                //do nothing
            }
        }
    };
    /**
     * Horizontal color picker for color danmu. Its selection callback sets the price label, and
     * onBroadcast calls selectColor to mirror a color chosen elsewhere.
     */
    private ColorDanmuAdapter colorDanmuAdapter;
    private EmojiconEditText commentEditText;
    private FrameLayout emojiContainer;
    private GifEmojiSendView gifEmojiView;
    private ImageView emojiIcon;
    private RelativeLayout commentLayout;
    private RelativeLayout danmuSettingLayout;
    private ImageView danmuColorIcon;
    private ImageView danmuNormalIcon;
    private LinearLayout cardNumberLayout;
    private TextView cardNumberText;
    private ImageView firstChargeIcon;
    private ImageView gifEmojiIcon;
    private ImageView giftIcon;
    private ImageView nobleIcon;
    private TextView priceText;
    private MedalStatusModel medalStatusModel;
    private MedalEmojiClickListener medalEmojiClickListener;
    private MedalFansFragment medalFansFragment;
    private TextView medalTextView;
    private ImageView redPacketIcon;
    private ListBroadCastReceiver broadcastReceiver;
    private View layoutRoot;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Color attribute of the current color danmu. Each ACTION_DANMU_COLOR_SELECTED broadcast
     * replaces it, including the trumpet and noble ones that carry none and so set it to null.
     * sendComment attaches it when the color path is taken.
     */
    private TextAttribe mTextAttribe;
    private ImageView sendDanmuIcon;
    private ImageView switchButton;
    private ImageView trumpetIcon;
    private TextView trumpetAreaCountText;
    private TextView trumpetAllCountText;

    /**
     * Texts sent recently. Each add in sendComment is paired with one delayed remove (3 s, or 30 s
     * in one room), and a text still present blocks a repeat. List.remove drops one occurrence, so
     * a text added twice needs both removals before it is gone.
     */
    private List<String> mSendContent = new ArrayList<>();
    private NewRoomInfoModel roomInfo;

    /**
     * The user being @-mentioned. setAtUser sets it, and the text watcher clears it when the text
     * no longer starts with "@" plus that user's nickname.
     */
    private User atUser;
    /**
     * Read by getMallVisibility. initViews also reads it, and since initViews runs from the
     * constructor, it sees the default false there.
     */
    private boolean noMallImport;
    /**
     * Read by applyPanelLayout(false) and, with the default false, by initViews during
     * construction.
     */
    private boolean noGiftImport;

    public SendBarrageView(Context context) {
        super(context);
        // Edit mode (layout preview) skips initViews, so no layout is inflated and no fragments or
        // listeners are set up.
        if (isInEditMode()) return;
        initViews(context);
    }

    public SendBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        initViews(context);
    }

    public SendBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;
        initViews(context);
    }

    /**
     * The mall icon is visible only when it is not excluded by noMallImport and the prefs switch
     * read in initViews was on.
     */
    private int getMallVisibility() {
        return !noMallImport && mallEnabled == true ? VISIBLE : GONE;
    }

    /**
     * Called when the keyboard opens. Color selected shows the color row and hides the area row.
     * Trumpet selected hides the color row. With neither selected, both rows keep their current
     * visibility.
     */
    private void refreshDanmuPanel() {
        if (danmuColorIcon.isSelected()) {
            danmuColorArea.setVisibility(View.VISIBLE);
            danmuAreaLayout.setVisibility(View.GONE);
        }
        if (trumpetIcon.isSelected()) {
            danmuColorArea.setVisibility(View.GONE);
        }
    }

    private void hideEmojiLayout() {
        // Switches the window back to adjust-resize, because showEmojiLayout set adjust-nothing so
        // the panel could take the keyboard's place without a resize.
        WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        ((Activity) getContext()).getWindow().setAttributes(params);
        // The listener is told only when the panel was really on screen and the keyboard is down.
        // While the keyboard is up, the layout listener in initViews reports the board state
        // instead.
        if (emojiLayout.isShown()) {
            if (inputBoardListener != null && !keyboardShown) {
                inputBoardListener.onBoardHide();
            }
            emojiLayout.setVisibility(View.GONE);
            if (inputBoardListener != null && !keyboardShown) {
                inputBoardListener.onBoardRestore();
            }
        }
    }

    private void hideMedalLayout() {
        // Same steps as hideEmojiLayout, for the medal container: restore adjust-resize, then hide
        // with the same listener rules.
        WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        ((Activity) getContext()).getWindow().setAttributes(params);
        if (medalContainer.isShown()) {
            if (inputBoardListener != null && !keyboardShown) {
                inputBoardListener.onBoardHide();
            }
            medalContainer.setVisibility(View.GONE);
            if (inputBoardListener != null && !keyboardShown) {
                inputBoardListener.onBoardRestore();
            }
        }
    }

    private boolean isBusinessSwitchOn() {
        // Reads the business switch from prefs. initViews stores the result in mallEnabled once,
        // at construction.
        return PrefsUtil.getInstance().getBoolean("switch_business");
    }

    /**
     * Resets to plain chat. It clears mTextAttribe and broadcasts ACTION_DANMU_COLOR_SELECTED with
     * no type extra and a null text_attribe. When this view receives that broadcast, onBroadcast
     * takes its final branch and resets the colors, the adapter selection and the description
     * again.
     */
    private void selectNormalDanmu() {
        topRoot.setVisibility(View.GONE);
        setItemSelected(danmuNormalIcon);
        setDes(0);
        sendDanmuType = PublicMsgType.Chat;
        commentEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.font_black6));
        commentEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.font_black7));
        mTextAttribe = null;
        Intent intent = new Intent("ACTION_DANMU_COLOR_SELECTED");
        intent.putExtra("text_attribe", mTextAttribe);
        BroadcastHelper.sendIntent(intent);
        Analytics.getInstance().trackEvent(627);
    }

    /**
     * Hides the keyboard and both panels, then checks the input. For trumpet messages it checks
     * counts and noble status, and shows the noble dialog and returns instead of sending.
     * Otherwise the trimmed text goes out as a BROAD_LIVE_SEND_COMMENT broadcast, and a receiver
     * elsewhere does the actual send.
     */
    private void sendComment() {
        hideKeyboard(true);
        hideEmojiLayout();
        hideMedalLayout();
        BroadcastHelper.sendAction("BROAD_LIVE_HIED_KEYBOAD");
        Analytics.getInstance().trackEvent(629);
        // getTrumpetType returns 1, so of these branches only the world (type 1) one runs here.
        // The zone branch runs only when that method returns 2.
        if (sendDanmuType == PublicMsgType.Trumpet) {
            if (getTrumpetType() == 2) {
                // With no counts loaded it returns quietly. The panels are already hidden and the
                // text stays in the box.
                if (trumpetCount == null || trumpetCount.zone == null) {
                    return;
                }
                if (trumpetCount.zone.amount == 0) {
                    if (null == nobleDanmuDialog) {
                        String anchorUid = this.anchorInfo == null ? "" : this.anchorInfo.uid + "";
                        String anchorname = this.anchorInfo == null ? "" : this.anchorInfo.nickname;
                        String anchorNo = this.anchorInfo == null ? "" : this.anchorInfo.no;
                        nobleDanmuDialog = new DialogTypeResolver(getContext(), anchorUid, anchorname,anchorNo);
                    }
                    // Binds mode 3 for the zone trumpet. The other callers bind 4 for the world
                    // trumpet, 1 from the trumpet icon and 2 from selectNobleDanmu. What each mode
                    // shows is decided inside DialogTypeResolver.
                    nobleDanmuDialog.bind(3, UserInfoCache.getNobleWeight(), UserInfoCache.getNoble().status, UserInfoCache.getNoble().renewal);
                    nobleDanmuDialog.show();
                    return;
                }
            } else if (getTrumpetType() == 1) {
                if (trumpetCount == null || trumpetCount.world == null) {
                    return;
                }
                // The noble tier check comes before the count check, so a user who fails it sees
                // the mode 4 dialog even with world trumpets left.
                if (!UserInfoCache.hasActiveNobleWeight200Tier()) {
                    hideKeyboard(true);
                    hideEmojiLayout();
                    if (null == nobleDanmuDialog) {
                        String anchorUid = this.anchorInfo == null ? "" : this.anchorInfo.uid + "";
                        String anchorname = this.anchorInfo == null ? "" : this.anchorInfo.nickname;
                        String anchorNo = this.anchorInfo == null ? "" : this.anchorInfo.no;
                        nobleDanmuDialog = new DialogTypeResolver(getContext(), anchorUid, anchorname,anchorNo);
                    }
                    nobleDanmuDialog.bind(4, UserInfoCache.getNobleWeight(), UserInfoCache.getNoble().status, UserInfoCache.getNoble().renewal);
                    nobleDanmuDialog.show();
                    return;
                }
                // Zero world trumpets opens the same mode 4 dialog instead of sending.
                if (trumpetCount.world.amount == 0) {
                    String anchorUid = this.anchorInfo == null ? "" : this.anchorInfo.uid + "";
                    String anchorname = this.anchorInfo == null ? "" : this.anchorInfo.nickname;
                    String anchorNo = this.anchorInfo == null ? "" : this.anchorInfo.no;
                    if (null == nobleDanmuDialog) {
                        nobleDanmuDialog = new DialogTypeResolver(getContext(), anchorUid, anchorname,anchorNo);
                    }
                    nobleDanmuDialog.bind(4, UserInfoCache.getNobleWeight(), UserInfoCache.getNoble().status, UserInfoCache.getNoble().renewal);
                    nobleDanmuDialog.show();
                    return;
                }
            }
        }
        // Trimmed first, so text made only of spaces counts as empty and leads to the empty-input
        // toast below.
        String content = commentEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            // A logged-out user is sent to the phone login route, and the text stays in the box
            // for a later attempt.
            if (!UserInfoCache.isLoggedIn()) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/phone/on").navigation();
                return;
            }
            Intent intent = new Intent("BROAD_LIVE_SEND_COMMENT");
            intent.putExtra("live_comment", content);
            // 贵族弹幕校验
            if (sendDanmuType == PublicMsgType.Trumpet) {
                if (UserInfoCache.isNobleActive()) {
                    intent.putExtra("INTENT_DANMU_TYPE", 3);
                } else if (UserInfoCache.isNoblePending()) {
                    ToastUtil.showToast("您的贵族过期了，续费可继续享受特权~");
                } else if (UserInfoCache.isNobleLapsed()) {
                    ToastUtil.showToast("您的贵族过期了，续费可继续享受特权~");
                }
            } else if (sendDanmuType == PublicMsgType.NobleChat) {
                if (UserInfoCache.isNobleActive()) {
                    intent.putExtra("INTENT_DANMU_TYPE", 2);
                } else if (UserInfoCache.isNoblePending()) {
                    ToastUtil.showToast("您的贵族过期了，续费可继续享受特权~");
                } else if (UserInfoCache.isNobleLapsed()) {
                    ToastUtil.showToast("您的贵族过期了，续费可继续享受特权~");
                }
            } else if (danmuNormalIcon.isSelected()) {
                intent.putExtra("INTENT_DANMU_TYPE", 0);
            } else {
                intent.putExtra("INTENT_DANMU_TYPE", 1);
                intent.putExtra("INTENT_TEXT_ATTRIBE", mTextAttribe);
            }
            // The tag is the User set by setAtUser. The text watcher clears it once the @ prefix
            // is edited away, so a broken mention is not sent.
            User tag = (User) commentEditText.getTag();
            if (tag != null) {
                intent.putExtra("intent_chat_at_user", tag);
            }

            // The room id comes from anchorInfo and is "" when that info or its room is missing.
            // In the room matching this constant only Chat repeats are blocked, for 30 s.
            // Elsewhere any non-trumpet repeat is blocked for 3 s.
            String anchorRoomId = this.anchorInfo == null || this.anchorInfo.room == null ? "" : this.anchorInfo.room.roomId + "";
            if (TextUtils.equals(anchorRoomId, "2333")){
                //相同内容30秒内不能再发
                if(sendDanmuType == PublicMsgType.Chat && mSendContent.contains(content)){
                    ToastUtil.showToast("请不要重复发言");
                    return;
                }
                // The removal is only queued here. The add below runs first on the same thread, so
                // the entry exists when the removal fires.
                handler.postDelayed(() -> mSendContent.remove(content), 30000L);
            }else {
                if (sendDanmuType != PublicMsgType.Trumpet) {
                    String listLog = "List content:" + mSendContent.toString();
                    String sendLog = "sendContent:" + content;
                    if (mSendContent.contains(content)) {
                        ToastUtil.showToast("3秒内请不要重复发言");
                        return;
                    }
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String removeLog = "remove content:" + content;
                        mSendContent.remove(content);

                    }
                }, 3000L);
            }
            // Every successful path reaches this add, trumpet sends included, so each entry is
            // matched by the one removal scheduled just above.
            String addLog = "add content:" + content;
            mSendContent.add(content);
            BroadcastHelper.sendIntent(intent);
            // Clearing the text fires the text watcher, which broadcasts ACTION_HOR_LIVE_ET_EMPTY
            // and drops atUser. The tag and atUser are then cleared directly as well.
            commentEditText.setText("");
            commentEditText.setTag(null);
            atUser = null;

        } else {
            ToastUtil.showToast(getContext(), "输入为空");
        }
    }

    /**
     * Cancels any pending hide from showKeyboard and closes the medal panel. It hides the keyboard
     * but keeps the edit focus, because hideKeyboard(false) does not clear it. Then it switches to
     * adjust-nothing so the window does not resize when the keyboard goes, and the emoji panel,
     * sized to the keyboard height, fills that space.
     */
    private void showEmojiLayout() {
        Analytics.getInstance().trackEvent(624);
        removeCallbacks(hideEmojiTask);
        hideMedalLayout();
        if (keyboardShown) {
            hideKeyboard(false);
        }
        WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        ((Activity) getContext()).getWindow().setAttributes(params);
        emojiLayout.setVisibility(View.VISIBLE);
        if (inputBoardListener != null) {
            inputBoardListener.onBoardShow();
        }
    }

    private void showKeyboard() {
        // Focus and the keyboard request run after 200 ms. The panel hides run after 300 ms, so a
        // visible panel goes away about 100 ms after the keyboard is asked for, and those hides
        // restore adjust-resize.
        handler.postDelayed(() -> {
            commentEditText.requestFocus();
            KeyboardUtils.showSoftInput(commentEditText);
        }, 200L);
        Analytics.getInstance().trackEvent(625);
        if (emojiLayout.isShown()) {
            postDelayed(hideEmojiTask, 300L);
        }
        if (medalContainer.isShown()) {
            postDelayed(hideMedalTask, 300L);
        }
    }

    /**
     * The emoji panel is hidden directly, without hideEmojiLayout's listener calls, because
     * onBoardShow is sent at the end of this method anyway.
     */
    private void showMedalLayout() {
        removeCallbacks(hideMedalTask);
        if (emojiLayout.isShown()) {
            emojiLayout.setVisibility(View.GONE);
        }
        if (keyboardShown) {
            hideKeyboard(false);
        }
        WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        ((Activity) getContext()).getWindow().setAttributes(params);
        medalContainer.setVisibility(View.VISIBLE);
        if (inputBoardListener != null) {
            inputBoardListener.onBoardShow();
        }
    }

    /**
     * Type 0 is normal, 1 is color (it shows the card-count row instead of the text), 2 is world
     * trumpet and 3 is noble. For type 2, world.amount 5 gives the world-trumpet text with 5, and
     * missing counts give 0. Any other value changes nothing.
     */
    private void setDes(int type) {
        switch (type) {
            case 0:
                cardNumberLayout.setVisibility(View.GONE);
                desText.setVisibility(View.VISIBLE);
                desText.setText("普通弹幕");
                break;
            case 1:
                cardNumberLayout.setVisibility(View.VISIBLE);
                desText.setVisibility(View.GONE);
                break;
            case 2:
                cardNumberLayout.setVisibility(View.GONE);
                desText.setVisibility(View.VISIBLE);
                if (trumpetCount != null && trumpetCount.world != null) {
                    desText.setText("全站喇叭" + trumpetCount.world.amount + "个");
                } else {
                    desText.setText("全站喇叭0个");
                }
                break;
            case 3:
                cardNumberLayout.setVisibility(View.GONE);
                desText.setVisibility(View.VISIBLE);
                desText.setText("贵族弹幕");
                break;
        }
    }

    /**
     * Keeps exactly one of the four type icons selected. sendComment and refreshDanmuPanel decide
     * by these selected states.
     */
    private void setItemSelected(ImageView view) {
        danmuNormalIcon.setSelected(false);
        danmuColorIcon.setSelected(false);
        trumpetIcon.setSelected(false);
        nobleIcon.setSelected(false);
        view.setSelected(true);
    }

    @Override
    public void emojiSelect(String content) {
        // "/DEL" from the emoji page is a backspace. Only a key-down event is sent, which deletes
        // one character before the cursor.
        if ("/DEL".equals(content)) {
            // 退格
            KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            commentEditText.dispatchKeyEvent(downEvent);
        } else {
            // 输入表情
            commentEditText.append(content);
        }
    }

    /**
     * 重置所有面板
     */
    public void resetPanels() {
        // A visible gift bag is closed, the barrage layout is brought back and the listener gets
        // false. Then the panels and the keyboard are hidden, and the switch is unselected, so its
        // next click opens the emoji panel.
        if (giftBagView.getVisibility() == VISIBLE) {
            giftBagView.setVisibility(GONE);
            barrageLayout.setVisibility(VISIBLE);
            if (null != giftBagLayoutListener) {
                giftBagLayoutListener.onGiftBagLayoutChange(false);
            }
        }
        hideMedalLayout();
        hideEmojiLayout();
        hideKeyboard(true);
        switchButton.setSelected(false);
    }

    public EditText getEtComment() {
        return commentEditText;
    }

    public HorVerGiftBagView getHorVerGiftBagView() {
        return giftBagView;
    }

    public ImageView getMIvDanmuNormal() {
        return danmuNormalIcon;
    }

    public int getMSendDanmuType() {
        return sendDanmuType;
    }

    public ImageView getSendDanmu() {
        return sendDanmuIcon;
    }

    /**
     * The listener gets true at once, but the bag itself appears 200 ms later through
     * medalShowTask.
     */
    public void showGiftBag() {
        hideEmojiLayout();
        hideKeyboard(true);
        switchButton.setSelected(false);
        postDelayed(medalShowTask, 200L);
        if (null != giftBagLayoutListener) {
            giftBagLayoutListener.onGiftBagLayoutChange(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister in onDetachedFromWindow, so UserCardEvent only arrives while
        // the view is attached.
        EventBus.getDefault().register(this);
        if (broadcastReceiver != null) {
            broadcastReceiver.register();
        }
        // On the first attach layoutRoot is normally still null, because the block posted in
        // initViews has not run yet and adds the listener itself. This branch covers later
        // re-attachments.
        if (layoutRoot != null) {
            layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Every branch that opens a dialog or a login route returns before
        // changing the selected danmu type.
        int id = v.getId();
        if (id == R.id.iv_thelive_gift) {// 礼物按钮
            showGiftBag();
            EventBus.getDefault().post(new com.cydezo.biz.core.model2.MenuUpdateEvent(true));
            Analytics.getInstance().trackEvent(630);
        } else if (id == R.id.iv_mall) {
            if (mallClickListener != null) {
                mallClickListener.onClick(v);
            }
        } else if (id == R.id.rl_danmu_setting || id == R.id.rl_color_danmu) {
            // 仅拦截点击
        } else if (id == R.id.send_danmu) {// 发送
            sendComment();
        } else if (id == R.id.iv_switch) {// 切换键盘与表情面板
            if (medalEmojiClickListener != null) {
                medalEmojiClickListener.onMedalEmojiClick();
            }
            if (switchButton.isSelected()) {
                showKeyboard();
            } else {
                showEmojiLayout();
            }
            switchButton.setSelected(!switchButton.isSelected());
        } else if (id == R.id.iv_danmu_normal) {
            selectNormalDanmu();
        } else if (id == R.id.iv_danmu_color) {// 彩色弹幕
            // Requires login, then mobile verification when chat is enabled and the user lacks the
            // needed auth.
            if (!UserInfoCache.isLoggedIn()) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/phone/on").navigation();
                return;
            }
            if (AppConfigManager.getInstance().isChatEnabled() && !UserInfoCache.currentUserHasAuth1()) {
                MobileVerifyService mobileVerifyNavigator = (MobileVerifyService) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/verify/mobile/service").navigation();
                mobileVerifyNavigator.verifyMobile((Activity) getContext());
                return;
            }
            danmuColorArea.setVisibility(View.VISIBLE);
            danmuAreaLayout.setVisibility(View.GONE);
            setItemSelected(danmuColorIcon);
            setDes(1);
            sendDanmuType = PublicMsgType.ColorChat;
            // performClick on the adapter's selected item runs that item's click handling again,
            // so a color chosen earlier is applied again.
            if (colorDanmuAdapter.getSelectedView() != null) {
                colorDanmuAdapter.getSelectedView().performClick();
            }
            Analytics.getInstance().trackEvent(626);
        } else if (id == R.id.iv_danmu_trumpet) {// 喇叭
            if (!UserInfoCache.isLoggedIn()) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/phone/on").navigation();
                return;
            }
            if (AppConfigManager.getInstance().isChatEnabled() && !UserInfoCache.currentUserHasAuth1()) {
                MobileVerifyService mobileVerifyNavigator = (MobileVerifyService) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/verify/mobile/service").navigation();
                mobileVerifyNavigator.verifyMobile((Activity) getContext());
                return;
            }
            // Failing the noble check opens the mode 1 dialog and leaves the type unchanged.
            if (!UserInfoCache.hasActiveNobleWeight200()) {
                hideKeyboard(true);
                hideEmojiLayout();
                String anchorUid = this.anchorInfo == null ? "" : this.anchorInfo.uid + "";
                String anchorname = this.anchorInfo == null ? "" : this.anchorInfo.nickname;
                String anchorNo = this.anchorInfo == null ? "" : this.anchorInfo.no;
                if (null == nobleDanmuDialog) {
                    nobleDanmuDialog = new DialogTypeResolver(getContext(), anchorUid, anchorname, anchorNo);
                }
                nobleDanmuDialog.bind(1, UserInfoCache.getNobleWeight(), UserInfoCache.getNoble().status, UserInfoCache.getNoble().renewal);
                nobleDanmuDialog.show();
                return;
            }
            danmuColorArea.setVisibility(View.GONE);
            setItemSelected(trumpetIcon);
            setDes(2);
            sendDanmuType = PublicMsgType.Trumpet;
            // This broadcast has no text_attribe, so when received here it sets mTextAttribe to
            // null and applies the trumpet hint and colors.
            Intent intent = new Intent("ACTION_DANMU_COLOR_SELECTED");
            intent.putExtra("intent_send_danmu_type", PublicMsgType.Trumpet);
            BroadcastHelper.sendIntent(intent);
        } else if (id == R.id.iv_danmu_noble) {
            selectNobleDanmu();
        } else if (id == R.id.tv_medal) {
            if (UserInfoCache.isLoggedIn()) {
                // The presenter's receiver is created only when the medal panel is not already
                // visible, so a second tap while it is open does not create another.
                if (medalContainer.getVisibility() != View.VISIBLE) {
                    medalFansFragment.getPresenter().createReceiver();
                }
                if (medalEmojiClickListener != null) {
                    medalEmojiClickListener.onMedalEmojiClick();
                }
                hideKeyboard(true);
                hideEmojiLayout();
                showMedalLayout();
            } else {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/phone/on").navigation();
            }
        } else if (id == R.id.tv_select_area) {
            // Only the area choice and the description change. sendDanmuType and the trumpet
            // checks in sendComment do not read this selection.
            selectAreaText.setSelected(true);
            selectAllAreaText.setSelected(false);
            desText.setText("分区喇叭");
        } else if (id == R.id.tv_select_all_area) {
            // Choosing the all-area trumpet requires the same noble tier check as the
            // world-trumpet send.
            if (!UserInfoCache.hasActiveNobleWeight200Tier()) {
                hideKeyboard(true);
                hideEmojiLayout();
                if (null == nobleDanmuDialog) {
                    String anchorUid = this.anchorInfo == null ? "" : this.anchorInfo.uid + "";
                    String anchorname = this.anchorInfo == null ? "" : this.anchorInfo.nickname;
                    String anchorNo = this.anchorInfo == null ? "" : this.anchorInfo.no;
                    nobleDanmuDialog = new DialogTypeResolver(getContext(), anchorUid, anchorname, anchorNo);
                }
                nobleDanmuDialog.bind(4, UserInfoCache.getNobleWeight(), UserInfoCache.getNoble().status, UserInfoCache.getNoble().renewal);
                nobleDanmuDialog.show();
                return;
            }
            selectAllAreaText.setSelected(true);
            selectAreaText.setSelected(false);
            desText.setText("全区喇叭");
        } else if (id == R.id.iv_red_packet_create) {
            //红包的点击事件
            EventBus.getDefault().post(new RedPacketCreateEvent());
        } else if (id == R.id.iv_firstcharge_entrance) {
            //首次充值的点击事件
            EventBus.getDefault().post(new IntHolder(1));
        } else if (id == R.id.iv_gif_emoji_view) {
            // The GIF page opens only for a logged-in user who passes the VIP check. Otherwise a
            // VIP tip dialog or the login route appears.
            if (UserInfoCache.isLoggedIn()) {
                if(UserInfoCache.isVipNormal()) {
                    gifEmojiView.setVisibility(View.VISIBLE);
                    emojiContainer.setVisibility(View.GONE);
                    // The active tab gets a transparent background and the other one white. The
                    // iv_emoji_view branch below does the reverse.
                    emojiIcon.setBackgroundColor(Color.parseColor("#ffffff"));
                    gifEmojiIcon.setBackgroundColor(Color.parseColor("#00ffffff"));
                }else{
                    new VipCommonTipDialog(getContext()).setTipType(1).show();
                }
            } else {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/phone/on").navigation();
            }
        } else if (id == R.id.iv_emoji_view) {
            gifEmojiView.setVisibility(View.GONE);
            emojiContainer.setVisibility(View.VISIBLE);
            gifEmojiIcon.setBackgroundColor(Color.parseColor("#ffffff"));
            emojiIcon.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending gift-bag show, the queued duplicate-text removals and the delayed
        // keyboard requests. The receiver, the layout listener and EventBus are registered in
        // onAttachedToWindow.
        this.removeCallbacks(medalShowTask);
        broadcastReceiver.unregister();
        if (layoutRoot != null) {
            layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserCardEvent event) {
        // Delivered on the main thread, because setAtUser changes the text box and shows the
        // keyboard.
        setAtUser(event.user);
    }

    @Override
    public void onImClick(VipEmoticonConfig config) {
        // With the socket down it starts a connection and shows a wait toast. Nothing is queued,
        // so the user taps again once connected.
        if(!SocketManager.getInstance().isConnected()){
            SocketManager.getInstance().connect();
            ToastUtil.showToast(getContext(),"正在连接聊天服务，请稍候");
            return;
        }
        // The emoticon is first echoed into the local danmu list, then sent upstream with the same
        // type and name and with the id parsed as an integer.
        broadcastBarrage(config.name, PublicMsgType.NewSpecEmoticon,config.id);
        SocketMessages.send(new ChatUp.Builder()
                .setType(PublicMsgType.NewSpecEmoticon)
                .setId(Integer.valueOf(config.id))
                .setFlag(false)
                .setName(config.name)
                .build());
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    public void setAnchorInfoModel(AnchorInfoModel model) {
        this.anchorInfo = model;
    }

    /**
     * Only category 1 changes the UI here, by hiding the gift icon. Other values do not show it
     * again, but applyPanelLayout reads the field later.
     */
    public void setCategory(int category) {
        this.category = category;

        if (this.category == 1) {
            if (giftIcon == null) {
                return;
            }
            giftIcon.setVisibility(View.GONE);
        }
    }

    public void setDanmuColorConfig(DanmuColorConfigModel danmuColorConfig) {
        // The config is stored before the null checks, so a null clears the previous one and the
        // price label then falls back to 10 in the color-selected listener.
        this.danmuColorConfig = danmuColorConfig;
        if (null == this.danmuColorConfig) {
            return;
        }
        if (danmuColorConfig.data == null) {
            return;
        }
        // For a price of 10 the label reads "10" followed by the per-message unit. A user card
        // amount of 0 hides the card row and sets the count to "0".
        priceText.setText(this.danmuColorConfig.data.price + "钻石/条");
        if (danmuColorConfig.data.user.amount != 0) {
            cardNumberText.setText(danmuColorConfig.data.user.amount + "");
        } else {
            cardNumberLayout.setVisibility(View.GONE);
            cardNumberText.setText("0");
        }

        colorDanmuAdapter.setData(danmuColorConfig, category);
    }

    /**
     * 首次充值显示
     */
    public void setFirstChargeVisiable(boolean visible) {
        // First-charge and red-packet icons are shown in turn, never together. The flag also goes
        // to the gift bag.
        this.firstChargeVisible = visible;
        if (visible) {
            firstChargeIcon.setVisibility(View.VISIBLE);
            redPacketIcon.setVisibility(View.GONE);
        } else {
            firstChargeIcon.setVisibility(View.GONE);
            redPacketIcon.setVisibility(RedPacketConfigManager.getVisibility());
        }
        giftBagView.setFirstChargeVisiable(firstChargeVisible);
    }

    public void setHornCount(TrumpetCountModel.DataBean dataBean) {
        // Only the description text changes here. trumpetCount is not stored, so sendComment still
        // uses the value from setTrumpetCount.
        if (null != dataBean.world) {
            desText.setText("全站喇叭" + dataBean.world.amount + "个");
        }

    }


    public void setMedalStatusModel(MedalStatusModel medalStatusModel) {
        // A null model keeps the stored one. It draws the "not owned" icon only if no model was
        // ever set.
        if (null == medalStatusModel) {
            if (null == this.medalStatusModel) {
                Spannable.Builder medalSpan = new Spannable.Builder(getContext());
                medalSpan.appendDrawable(ContextCompat.getDrawable(getContext(), R.drawable.biz_sendpanel_ic_weiyongyou));
                medalTextView.setText(medalSpan.build());
            }
            return;
        }
        this.medalStatusModel = medalStatusModel;
        medalFansFragment.onMedalStatusChanged(medalStatusModel);
        int number = 0;
        // A number that fails to parse counts as 0 and so shows the "not owned" icon.
        try {
            number = Integer.parseInt(medalStatusModel.data.number);
        } catch (Exception ignore) {
        }
        if (number == 0) {
            Spannable.Builder medalSpan = new Spannable.Builder(getContext());
            medalSpan.appendDrawable(ContextCompat.getDrawable(getContext(), R.drawable.biz_sendpanel_ic_weiyongyou));
            medalTextView.setText(medalSpan.build());
            return;
        }
        if (!medalStatusModel.data.wear) {
            Spannable.Builder medalSpan = new Spannable.Builder(getContext());
            medalSpan.appendDrawable(ContextCompat.getDrawable(getContext(), R.drawable.biz_sendpanel_ic_weipeidai));
            medalTextView.setText(medalSpan.build());
            return;
        }
        // The medal config is looked up by owid and level. If only the level fails to parse, owid
        // keeps its parsed value and level becomes 1. If owid fails, both stay at their defaults 0
        // and 1.
        int owid = 0, level = 1;
        try {
            owid = Integer.parseInt(medalStatusModel.data.currentOwId);
            level = Integer.parseInt(medalStatusModel.data.currentOwLevelNew);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            level = 1;
        }
        FansMedalBean fansMedalBean = FansMedalConfigManager.getInstance().getMedal(owid, level);
        // With no config for this medal the label keeps whatever it showed before.
        if (fansMedalBean == null) {
            return;
        }
        Spannable.Builder medalSpan = new Spannable.Builder(getContext());
        medalSpan.appendTagSpan(new FansMedalSpan(getContext(), medalStatusModel.data.owHonorName, level, medalStatusModel.data.gray, medalTextView, 8, 4, 7.0F, DimenUtil.dpToPx(14.0F), fansMedalBean));
        medalSpan.appendText(" ");
        medalTextView.setText(medalSpan.build());
    }

    public void setNoGiftImport(boolean noGiftImport) {
        this.noGiftImport = noGiftImport;
    }

    public void setNoMallImport(boolean noMallImport) {
        this.noMallImport = noMallImport;
    }

    /**
     * iv_mall clicks are forwarded here. They are only wired in initViews when noMallImport is
     * false at construction.
     */
    private OnClickListener mallClickListener;

    public void setOnClickMallListener(OnClickListener mallClickListener) {
        this.mallClickListener = mallClickListener;
    }

    public void setOnGiftBagLayoutListener(GiftBagLayoutListener giftBagLayoutListener) {
        this.giftBagLayoutListener = giftBagLayoutListener;
    }

    public void setOnInputBoardChangeListener(InputBoardListener listener) {
        inputBoardListener = listener;
    }

    private KeyBoardListener keyBoardListener;

    public void setOnKeyBoardListener(KeyBoardListener listener) {
        this.keyBoardListener = listener;
    }

    public void setOnMedalOrEmojiIconClickListener(MedalEmojiClickListener listener) {
        this.medalEmojiClickListener = listener;
    }

    public void setRoomAttr(RoomAttr roomAttr) {
        this.roomAttr = roomAttr;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomInfo(NewRoomInfoModel roomInfo) {
        this.roomInfo = roomInfo;
    }


    public void setTrumpetCount(TrumpetCountModel.DataBean dataBean) {
        // dataBean must not be null. Its zone and world parts may each be missing, and then that
        // count label is left alone.
        this.trumpetCount = dataBean;
        if (null != dataBean.zone) {
            trumpetAreaCountText.setText(dataBean.zone.amount + "");
        }
        if (null != dataBean.world) {
            trumpetAllCountText.setText(dataBean.world.amount + "");
        }
        // It switches to all-area only when the zone has none and the world has some: zone 0 with
        // world 3 selects all-area. It never switches back.
        if (dataBean.zone != null && dataBean.world != null && dataBean.zone.amount == 0 && dataBean.world.amount != 0) {
            selectAreaText.setSelected(false);
            selectAllAreaText.setSelected(true);
        }
    }

    public void setWatchArea(String area) {
        // The area text is shown followed by the "area visible" suffix.
        selectAreaText.setText(area + "区可见");
    }

    private void hideKeyboard(boolean clearEdit) {
        // This check runs before focus is cleared, so an edit box with focus still counts as
        // active and onBoardHide is sent.
        if ((inputBoardListener != null) && isInputActive()) {
            inputBoardListener.onBoardHide();
        }
        KeyboardUtils.hideSoftInput(commentEditText);
        // With clearEdit the edit box loses focus and this view asks for it. Without it,
        // showEmojiLayout and showMedalLayout keep the focus, which stops the layout listener from
        // calling onBoardRestore.
        if (clearEdit) {
            commentEditText.clearFocus();
            requestFocus();
        }
    }

    /**
     * Public so that refreshDanmuMode and the host can call it. It runs the same login and mobile
     * checks as the other premium types, then a higher noble check with dialog mode 2, before it
     * selects noble chat and broadcasts its type.
     */
    public void selectNobleDanmu() {
        if (!UserInfoCache.isLoggedIn()) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }
        if (AppConfigManager.getInstance().isChatEnabled() && !UserInfoCache.currentUserHasAuth1()) {
            MobileVerifyService mobileVerifyNavigator = (MobileVerifyService) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/verify/mobile/service").navigation();
            mobileVerifyNavigator.verifyMobile((Activity) getContext());
            return;
        }
        if (!UserInfoCache.hasActiveNobleWeight300()) {
            hideKeyboard(true);
            hideEmojiLayout();
            String anchorUid = this.anchorInfo == null ? "" : this.anchorInfo.uid + "";
            String anchorname = this.anchorInfo == null ? "" : this.anchorInfo.nickname;
            String anchorNo = this.anchorInfo == null ? "" : this.anchorInfo.no;

            if (null == nobleDanmuDialog) {
                nobleDanmuDialog = new DialogTypeResolver(getContext(), anchorUid, anchorname, anchorNo);
            }
            nobleDanmuDialog.bind(2, UserInfoCache.getNobleWeight(), UserInfoCache.getNoble().status, UserInfoCache.getNoble().renewal);
            nobleDanmuDialog.show();
            return;
        }
        topRoot.setVisibility(View.GONE);
        setItemSelected(nobleIcon);
        setDes(3);
        sendDanmuType = PublicMsgType.NobleChat;
        Intent intent = new Intent("ACTION_DANMU_COLOR_SELECTED");
        intent.putExtra("intent_send_danmu_type", PublicMsgType.NobleChat);
        BroadcastHelper.sendIntent(intent);
    }

    public boolean isGiftBagShown() {
        return (null != giftBagView)
                && giftBagView.isShown();
    }

    public boolean isInputActive() {
        // The gift bag and the medal panel count as active input along with an edit box that has
        // focus. This decides whether back and hideKeyboard send onBoardHide.
        return commentEditText.hasFocus() || medalContainer.isShown() || giftBagView.isShown();
    }

    private void initViews(Context context) {
        // Inflated with this view as parent, so the layout's root becomes this LinearLayout's
        // content.
        LayoutInflater.from(context)
                .inflate(R.layout.biz_sendpanel_layout_ver_send, this);
        switchButton = (ImageView) findViewById(R.id.iv_switch);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        barrageLayout = findViewById(R.id.layout_barrage);
        giftBagView = (HorVerGiftBagView) findViewById(R.id.hor_ver_gift_bag_view);
        barrageLayout = findViewById(R.id.layout_barrage);
        commentEditText = ((EmojiconEditText) findViewById(R.id.edt_thelive_commenting));
        medalTextView = ((TextView) findViewById(R.id.tv_medal));
        commentLayout = ((RelativeLayout) findViewById(R.id.rl_comment_et));
        danmuSettingLayout = ((RelativeLayout) findViewById(R.id.rl_danmu_setting));
        danmuColorArea = ((RelativeLayout) findViewById(R.id.rl_color_danmu));
        danmuNormalIcon = ((ImageView) findViewById(R.id.iv_danmu_normal));
        danmuColorIcon = ((ImageView) findViewById(R.id.iv_danmu_color));
        trumpetIcon = ((ImageView) findViewById(R.id.iv_danmu_trumpet));
        nobleIcon = ((ImageView) findViewById(R.id.iv_danmu_noble));
        cardNumberText = ((TextView) findViewById(R.id.tv_number_card));
        cardNumberLayout = ((LinearLayout) findViewById(R.id.ll_card_number));
        priceText = ((TextView) findViewById(R.id.tv_price_danmu));
        desText = ((TextView) findViewById(R.id.tv_des));
        topRoot = ((FrameLayout) findViewById(R.id.fl_top_root));
        danmuAreaLayout = ((RelativeLayout) findViewById(R.id.rl_danmu_area));
        selectAreaText = ((TextView) findViewById(R.id.tv_select_area));
        selectAllAreaText = ((TextView) findViewById(R.id.tv_select_all_area));
        trumpetAreaCountText = ((TextView) findViewById(R.id.tv_number_area_trumpet));
        trumpetAllCountText = ((TextView) findViewById(R.id.tv_number_all_trumpet));
        giftIcon = ((ImageView) findViewById(R.id.iv_thelive_gift));
        redPacketIcon = ((ImageView) findViewById(R.id.iv_red_packet_create));
        firstChargeIcon = ((ImageView) findViewById(R.id.iv_firstcharge_entrance));
        mallIcon = ((ImageView) findViewById(R.id.iv_mall));
        sendDanmuIcon = ((ImageView) findViewById(R.id.send_danmu));
        emojiContainer = ((FrameLayout) findViewById(R.id.ver_emoji_container));
        gifEmojiView = ((GifEmojiSendView) findViewById(R.id.layout_gif_emoji_view));
        emojiLayout = ((LinearLayout) findViewById(R.id.layout_emoji));
        emojiIcon = ((ImageView) findViewById(R.id.iv_emoji_view));
        gifEmojiIcon = ((ImageView) findViewById(R.id.iv_gif_emoji_view));
        medalContainer = ((FrameLayout) findViewById(R.id.fl_medal_container));

        // Inflated only the first time setChatBanTip turns a ban on.
        chatBanStub = (ViewStub)findViewById(R.id.stubChatBanTextInPortrait);

        danmuSettingLayout.setOnClickListener(this);
        danmuColorArea.setOnClickListener(this);
        danmuNormalIcon.setOnClickListener(this);
        danmuColorIcon.setOnClickListener(this);
        trumpetIcon.setOnClickListener(this);
        nobleIcon.setOnClickListener(this);
        medalTextView.setOnClickListener(this);
        selectAreaText.setOnClickListener(this);
        selectAllAreaText.setOnClickListener(this);
        redPacketIcon.setOnClickListener(this);
        firstChargeIcon.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        gifEmojiIcon.setOnClickListener(this);
        gifEmojiView.setOnBottomMoreFunListener(this);
        // The prefs switch is read once, and later changes in prefs are not seen until the view is
        // rebuilt.
        mallEnabled = isBusinessSwitchOn();
        mallIcon.setVisibility(getMallVisibility());
        if (noGiftImport) {
            giftIcon.setVisibility(GONE);
        }
        // Starts in noble chat when the user qualifies, otherwise in normal chat. Either way the
        // selected icon, description and sendDanmuType are set before any click.
        refreshDanmuMode();
        selectAreaText.setSelected(true);//初始化默认选择分区
        // ACTION_DOWN opens the keyboard and resets the switch to keyboard mode. Returning false
        // lets the EditText still handle the touch, for example to place the cursor.
        commentEditText.setOnTouchListener((v, event) -> {
            LogUtil.Logger.logObject((Object) ("edtTheliveCommenting_onTouch" + event.getAction()));
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showKeyboard();
                switchButton.setSelected(false);
                performClick();
            }
            return false;
        });
        // Back pressed while editing reports the board hidden when some input is active.
        commentEditText.setBackListener(editText -> {
            if ((inputBoardListener != null) && isInputActive()) {
                inputBoardListener.onBoardHide();
            }
        });
        commentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit broadcasts whether the box is empty, so other components can react to
                // it.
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
                // For nickname "Amy", editing the text to "@Am hi" breaks the prefix, which clears
                // atUser and the tag so no mention is sent.
                if (atUser != null && !s.toString().startsWith("@" + atUser.nickname)) {
                    atUser = null;
                    commentEditText.setTag(null);
                }
            }
        });
        commentEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // An IME send action or an Enter key both send. A hardware Enter comes as down and up
            // events, and only the down one sends, while both are consumed.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {   // soft keyboard send/enter
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendComment();
                }
                handled = true;
            }
            if (handled) {

                return true;
            }
            return false;
        });
        // The host context must be a FragmentActivity, because the emoji and medal fragments are
        // placed into this view's containers through its fragment manager.
        FragmentActivity activity = (FragmentActivity) getContext();
        EmojiPageFragment emojiPageFragment = new EmojiPageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_data", false);
        emojiPageFragment.setArguments(bundle);
        emojiPageFragment.setListener(this);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.ver_emoji_container, emojiPageFragment)
                .commit();
        // Kept in a field because the medal click uses its presenter and setMedalStatusModel
        // forwards status changes to it.
        medalFansFragment = new MedalFansFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_medal_container, medalFansFragment)
                .commit();
        // The gift and mall clicks are wired only when not excluded. At construction both flags
        // are still false, so both are wired.
        if (!noGiftImport) {
            giftIcon.setOnClickListener(this);
        }
        if (!noMallImport) {
            mallIcon.setOnClickListener(this);
        }
        sendDanmuIcon.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        colorDanmuAdapter = new ColorDanmuAdapter(getContext());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_color_danmu);
        recyclerView.setAdapter(colorDanmuAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // No color selected sets the price label to 1. With a color selected it shows the config
        // price, or 10 while no config is set.
        colorDanmuAdapter.setOnColorSelectedListener(hasSelect -> {
            if (hasSelect == false) {
                priceText.setText("1钻石/条");
                return;
            }
            if (null == danmuColorConfig) {
                priceText.setText("10钻石/条");
            } else {
                priceText.setText(danmuColorConfig.data.price + "钻石/条");
            }
        });
        // The keyboard height saved from an earlier measurement, or 0 until the layout listener
        // first measures one.
        keyboardHeight = PrefsUtil.getInstance().getInt("keyboard_height", 0);
        // Posted so it runs after the first layout, when the content root's child exists and
        // bottomLayout has a screen position to use as a baseline.
        post(() -> {
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            final View childAt = contentView.getChildAt(0);
            if (null == childAt) return;
            ViewTreeObserver viewTreeObserver = childAt.getViewTreeObserver();
            if (null == viewTreeObserver) return;
            // Display size
            final int displayHeight = ScreenUtil2.getScreenHeight();
            // Current location
            final int[] location = new int[2];
            bottomLayout.getLocationOnScreen(location);

            globalLayoutListener = () -> {
                // Check layout location updates or just hidden
                final int[] currentLocation = new int[2];
                bottomLayout.getLocationOnScreen(currentLocation);
                // The position is read before this check, but the baseline is not updated while
                // the view is hidden, so the first visible pass compares against the older value.
                if (!isShown()) {
                    return;
                }
                if (location[1] == currentLocation[1]) {
                    return;
                }
                location[1] = currentLocation[1];
                // The bar counts as pushed up when its top is more than 128dp above the screen
                // bottom. For example, with a 2340 px screen, a top at y 1500 and 3x density, 840
                // > 384, so the keyboard counts as shown.
                float pxH = DimenUtil.dpToPxFloat(BaseApplication.getContext(), 128.0F);
                if ((displayHeight - currentLocation[1]) > pxH) {
                    // keyboard shown
                    keyboardShown = true;
                    if (keyBoardListener != null) {
                        keyBoardListener.onKeyBoardChange(true);
                    }
                    applyPanelLayout(true);
                    ViewGroup.LayoutParams emojiParams = emojiLayout.getLayoutParams();
                    ViewGroup.LayoutParams medalParams = medalContainer.getLayoutParams();

                    // It measures again only when the cached height differs from the emoji panel's
                    // height. For example, a 2340 px screen with a 1440 px visible frame and an 80
                    // px status bar gives 820. A result above 0 is saved and applied to both
                    // panels, and any other result leaves them as they were.
                    if (keyboardHeight != emojiParams.height) {
                        Rect outRect = new Rect();
                        childAt.getWindowVisibleDisplayFrame(outRect);
                        keyboardHeight = displayHeight - (outRect.bottom - outRect.top) - StatusBarUtil.getStatusBarHeight();
                        if (keyboardHeight > 0) {
                            PrefsUtil.getInstance().putInt("keyboard_height", keyboardHeight);
                            medalParams.height = emojiParams.height = keyboardHeight;
                            emojiLayout.setLayoutParams(emojiParams);
                            medalContainer.setLayoutParams(medalParams);
                        }
                    } else {
                        // When the cached height already matches, the same value is applied again
                        // to both panels.
                        emojiParams.height = keyboardHeight;
                        medalParams.height = keyboardHeight;
                        emojiLayout.setLayoutParams(emojiParams);
                        medalContainer.setLayoutParams(medalParams);
                    }
                    if (inputBoardListener != null) {
                        inputBoardListener.onBoardShow();
                    }
                } else {
                    // keyboard hide
                    keyboardShown = false;
                    if (keyBoardListener != null) {
                        keyBoardListener.onKeyBoardChange(false);
                    }
                    applyPanelLayout(false);
                    if ((inputBoardListener != null) && !commentEditText.hasFocus()) {
                        inputBoardListener.onBoardRestore();
                    }
                }

            };
            // Kept so onDetachedFromWindow, and a later onAttachedToWindow, can remove and re-add
            // this listener on the same root.
            layoutRoot = childAt;
            viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
        });
        commentEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // onBoardFocus fires only when the box gains focus while on screen, not on focus loss.
            if (v == commentEditText && commentEditText.isShown()) {
                if (inputBoardListener != null && hasFocus) {
                    inputBoardListener.onBoardFocus();
                }
            }
        });
        // At construction firstChargeVisible is still false, so the red packet visibility comes
        // from its config manager and the first-charge icon is hidden.
        redPacketIcon.setVisibility(firstChargeVisible ? View.GONE : RedPacketConfigManager.getVisibility());
        firstChargeIcon.setVisibility(firstChargeVisible ? View.VISIBLE : View.GONE);
        // The receiver is only created and given its actions here. It is registered in
        // onAttachedToWindow and unregistered on detach.
        broadcastReceiver = ListBroadCastReceiver.create(context, this);
        broadcastReceiver.addAction("ACTION_HOR_LIVE_VER_CLICK_TOP");
        broadcastReceiver.addAction("ACTION_HOR_LIVE_VER_EMOJI_SEND");
        broadcastReceiver.addAction("BROAD_CLICK_NAME");
        broadcastReceiver.addAction("BROAD_LONG_CLICK_CONTENT");
        broadcastReceiver.addAction("ACTION_DANMU_COLOR_SELECTED");
        broadcastReceiver.addAction("ACTION_SHOWING_SHOW_KEYBROAD");

    }

    /**
     * 依次关闭礼物面板、勋章面板、表情面板
     * @return 是否关闭了面板
     */
    public boolean handleBackPressed() {
        // The gift bag goes first, then the medal panel, each through resetPanels, which also
        // hides the keyboard. Otherwise only the emoji panel is closed. Returning false lets the
        // caller handle back itself.
        if (giftBagView.getVisibility() == VISIBLE) {
            resetPanels();
            return true;
        }
        if (medalContainer.getVisibility() == VISIBLE) {
            resetPanels();
            return true;
        }
        if (emojiLayout.getVisibility() == VISIBLE) {
            hideEmojiLayout();
            return true;
        }
        return false;
    }

    /**
     * Updates the user's card amount inside the stored config. It does nothing if the config, its
     * data or its user part is missing, then refreshes the labels and the adapter as the model
     * version does.
     */
    public void setDanmuColorConfig(int amount) {

        if (null == this.danmuColorConfig) {
            return;
        }
        if (null == this.danmuColorConfig.data) {
            return;
        }
        if (null == this.danmuColorConfig.data.user) {
            return;
        }
        this.danmuColorConfig.data.user.amount = amount;
        priceText.setText(this.danmuColorConfig.data.price + "钻石/条");
        if (danmuColorConfig.data.user.amount != 0) {
            cardNumberText.setText(danmuColorConfig.data.user.amount + "");
        } else {
            cardNumberLayout.setVisibility(View.GONE);
            cardNumberText.setText("0");
        }

        colorDanmuAdapter.setUserAmount(amount);
    }

    private void setLongPressContent(String content) {
        // The long-pressed text replaces the input, the cursor moves to its end and the keyboard
        // is asked for. Exceptions are logged and ignored.
        if (content != null) {
            try {
                commentEditText.setText(content);
                String text = commentEditText.getText().toString();
                commentEditText.setSelection(text.length());
                showKeyboard();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Keyboard up: the switch moves to the right edge, the gift, mall, red-packet and first-charge
     * icons hide, the medal label shows, and the input sits between the medal label and the
     * switch. Keyboard down: the switch returns to the left and the input sits between the switch
     * and layout_1.
     */
    private void applyPanelLayout(boolean shown) {
        if (shown) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(49.0F), DensityUtil.dpToPx(49.0F));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            switchButton.setLayoutParams(lp);
            switchButton.setVisibility(VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            giftIcon.setVisibility(GONE);
            mallIcon.setVisibility(GONE);
            redPacketIcon.setVisibility(GONE);
            firstChargeIcon.setVisibility(GONE);
            medalTextView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(34.0F));
            lp2.addRule(RelativeLayout.RIGHT_OF, R.id.tv_medal);
            lp2.addRule(RelativeLayout.LEFT_OF, R.id.iv_switch);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            commentLayout.setLayoutParams(lp2);
            // The danmu setting row appears with the keyboard only when the forceLogin config flag
            // is on.
            danmuSettingLayout.setVisibility(AppConfigManager.getInstance().forceLogin ? VISIBLE : GONE);
            topRoot.setVisibility(GONE);
            refreshDanmuPanel();
        } else {
            commentEditText.clearFocus();
            requestFocus();
            // The rule is added to the shared static params every time. Adding the same rule again
            // sets the same value, so repeats do not stack.
            DANMU_SWITCH_LAYOUT_PARAMS.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            switchButton.setLayoutParams(DANMU_SWITCH_PARAMS);
            mallIcon.setVisibility(getMallVisibility());
            // The gift, red-packet and first-charge icons return only in category 0 when gifts are
            // not excluded. Otherwise only the gift icon is forced hidden.
            if (category == 0 && !noGiftImport) {
                giftIcon.setVisibility(VISIBLE);
                redPacketIcon.setVisibility(firstChargeVisible ? GONE : RedPacketConfigManager.getVisibility());
                firstChargeIcon.setVisibility(firstChargeVisible ? VISIBLE : GONE);
            } else {
                giftIcon.setVisibility(GONE);
            }
            medalTextView.setVisibility(GONE);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(34.0F));
            lp2.addRule(RelativeLayout.RIGHT_OF, R.id.iv_switch);
            lp2.addRule(RelativeLayout.LEFT_OF, R.id.layout_1);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            commentLayout.setLayoutParams(lp2);
            danmuSettingLayout.setVisibility(GONE);
            topRoot.setVisibility(GONE);
        }
    }

    /**
     * Picks noble chat when the user qualifies and normal chat otherwise. Both paths send
     * ACTION_DANMU_COLOR_SELECTED.
     */
    public void refreshDanmuMode() {
        if (UserInfoCache.hasActiveNobleWeight300())
            selectNobleDanmu();
        else
            selectNormalDanmu();
    }

    @Override
    public void onBroadcast(String action, Intent intent) {
        switch (action) {
            // A tap on the top area closes every panel and the keyboard.
            case "ACTION_HOR_LIVE_VER_CLICK_TOP": {
                resetPanels();
            }
            break;
            case "ACTION_HOR_LIVE_VER_EMOJI_SEND": {
                // An emoji-send request sends the current input only in category 0.
                if (category == 0) {
                    sendComment();
                }
            }
            break;
            case "BROAD_LONG_CLICK_CONTENT": {
                String content = intent.getStringExtra("long_up_keyboard");
                setLongPressContent(content);
            }
            break;
            case "BROAD_CLICK_NAME": {
                // 点击姓名
                try {
                    // A missing or wrong-typed extra throws, and the exception is logged and
                    // ignored, leaving the input unchanged.
                    NewUser newUser = (NewUser) intent.getSerializableExtra("click_up_keyboard");
                    setAtUser(new User(newUser.uid, newUser.nickname));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            break;
            case "ACTION_DANMU_COLOR_SELECTED":
                // -1 when the broadcast has no type extra, which is the case for color picks and
                // for selectNormalDanmu.
                int danmuType = intent.getIntExtra("intent_send_danmu_type", -1);
                mTextAttribe = (TextAttribe) intent.getSerializableExtra("text_attribe");
                if (danmuType == PublicMsgType.Trumpet) {
                    // The trumpet and noble cases only set the hint and colors and return, leaving
                    // sendDanmuType as the click handler set it.
                    commentEditText.setHint("输入喇叭内容，最多20字");
                    commentEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.textview_title_default));
                    commentEditText.setTextColor(Color.parseColor("#FF4C4C4C"));
                    return;
                }
                if (danmuType == PublicMsgType.NobleChat) {
                    commentEditText.setHint("贵族弹幕，与众不同");
                    commentEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.textview_title_default));
                    commentEditText.setTextColor(Color.parseColor("#FF4C4C4C"));
                    return;
                }
                commentEditText.setHint("和主播说点什么...");
                // An attribute with a color turns the input text and hint that color, selects it
                // in the adapter and switches to color chat with the color icon.
                if (mTextAttribe != null) {
                    if (mTextAttribe.color != null) {
                        commentEditText.setTextColor(Color.parseColor("#" + ColorUtil.toHex(mTextAttribe.color.intValue())));
                        commentEditText.setHintTextColor(Color.parseColor("#" + ColorUtil.toHex(mTextAttribe.color.intValue())));
                        colorDanmuAdapter.selectColor(mTextAttribe.color);

                        this.sendDanmuType = PublicMsgType.ColorChat;
                        setItemSelected(danmuColorIcon);
                        danmuColorArea.setVisibility(VISIBLE);
                        setDes(1);
                    } else {
                        commentEditText.setTextColor(Color.parseColor("#FF4C4C4C"));
                        commentEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.font_black7));
                        colorDanmuAdapter.selectColor(0);

                        this.sendDanmuType = PublicMsgType.Chat;
                        setItemSelected(danmuColorIcon);
                        danmuColorArea.setVisibility(VISIBLE);
                    }
                } else {
                    commentEditText.setTextColor(Color.parseColor("#FF4C4C4C"));
                    commentEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.font_black7));
                    colorDanmuAdapter.selectColor(0);
                    this.sendDanmuType = PublicMsgType.Chat;
                    setItemSelected(danmuNormalIcon);
                    topRoot.setVisibility(GONE);
                    danmuColorArea.setVisibility(GONE);
                    setDes(0);
                }
                break;
            case "ACTION_SHOWING_SHOW_KEYBROAD":
                // Opens the keyboard on request and puts the switch into keyboard mode.
                showKeyboard();
                switchButton.setSelected(false);
                break;
        }
    }

    private void setAtUser(User atUser) {
        // In category 1 mentions are ignored and the input is not touched.
        if (category == 1) {
            return;

        } else {
            this.atUser = atUser;
        }

        // For nickname "Amy" the text becomes "@Amy " with the cursor at 5. atUser is assigned
        // before setText, so the watcher, which runs inside setText, sees a matching prefix and
        // keeps it.
        String content = "@" + atUser.nickname + " ";
        commentEditText.setTag(atUser);
        commentEditText.setText(content);
        commentEditText.setSelection(content.length());
        showKeyboard();
    }

    public void setPanelVisible(int visibility) {
        // Panels are reset first. Any value other than VISIBLE, INVISIBLE included, makes the view
        // GONE.
        resetPanels();
        if (visibility == VISIBLE) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }
    /**
     * 设置聊天禁言提示
     * @param isChatBan 是否开启聊天禁言
     * @param tipsType 提示语句类型：1长期限制，2短期限制
     */
    public void setChatBanTip(boolean isChatBan, int tipsType){
        // A ban hides the keyboard, swaps the input and send button for the tip and disables the
        // switch. Lifting it restores the input only if the tip was ever inflated.
        if(isChatBan) {
            hideKeyboard(true);
            if(chatBanTextView == null && chatBanStub != null){
                chatBanTextView =  (TextView)chatBanStub.inflate();
            }
            // The clickable part of the type 1 tip opens the fans medal page in the common
            // webview, with roomId and category added to the URL.
            chatBanTextView.setText(buildChatBanText(getContext(), tipsType, v -> {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/h5/common/webview")
                        .withString("title", "粉丝勋章")
                        .withString("web", UrlUtils.appendFuidWithNames(StrategyUrls.ActivityUrls.FANS_URL, roomId, "" + category))
                        .withBoolean("shareable",false)
                        .withBoolean("shareable",false)
                        .navigation();
            }));
            // ClickableMovement lets the tip's clickable span receive taps.
            chatBanTextView.setMovementMethod(ClickableMovement.getInstance());
            chatBanTextView.setVisibility(VISIBLE);
            commentEditText.setVisibility(GONE);
            sendDanmuIcon.setVisibility(GONE);
        }else{
            if(chatBanTextView != null) {
                chatBanTextView.setVisibility(GONE);
                commentEditText.setVisibility(VISIBLE);
                sendDanmuIcon.setVisibility(VISIBLE);
            }
        }
        switchButton.setEnabled(!isChatBan);
    }

    //创建聊天限制提醒文案
    private CharSequence buildChatBanText(Context context, int tipsType, OnClickListener listener){
        Spannable.Builder builder = new Spannable.Builder(context);
        switch (tipsType) {
            case 1: {
                builder.appendColoredText(context.getString(R.string.str_chat_ban_long_portrait_1), ContextCompat.getColor(context, R.color.chat_ban_tips_portrait_gray));
                builder.appendClickableForegroundText(context.getString(R.string.str_chat_ban_long_2), R.color.chat_ban_tips_red, listener);
                builder.appendColoredText(context.getString(R.string.str_chat_ban_long_3), ContextCompat.getColor(context, R.color.chat_ban_tips_portrait_gray));
                break;
            }
            case 2: {
                builder.appendColoredText(context.getString(R.string.str_chat_ban_short), ContextCompat.getColor(context, R.color.chat_ban_tips_portrait_gray));
                break;
            }
            default:
                return null;
        }
        return builder.build();
    }

    // 在本地弹幕列表中插入自己发送的表情消息
    private void broadcastBarrage(String text, int type, String emoticonId) {
        int owid = 0;
        int level;
        // A null medalStatusModel or a failed parse lands in the catch with level 0. If only the
        // level fails, owid keeps its parsed value.
        try {
            owid = Integer.parseInt(medalStatusModel.data.currentOwId);
            level = Integer.parseInt(medalStatusModel.data.currentOwLevelNew);
        } catch (Exception e) {
            e.printStackTrace();
            level = 0;
        }
        NoblemanExt noblemanExt = UrlUtils.buildNobleExt(UserInfoCache.getCurrentUser());
        // Without a stored RoomAttr it uses one with medal, privilege and guard set to 0 and an
        // empty medal list.
        RoomAttr attr = roomAttr == null
                ? new RoomAttr.Builder().setMedal(0).setPriv(0).setGuard(0).setMedalList(new ArrayList<>()).build() : roomAttr;
        // The owner id comes from roomInfo, so setRoomInfo must have been called before an
        // emoticon is sent.
        ChatNotify.Builder notifyBuilder = new ChatNotify.Builder()
                .setType(type)
                .setOwid(roomInfo.uid)
                .setTxt(text)
                .setPic(emoticonId);
        la.shanggou.live.proto.gateway.User.Builder userBuilder = new la.shanggou.live.proto.gateway.User.Builder()
                .setUid(UserInfoCache.getUid())
                .setNickname(UserInfoCache.getNickname())
                .setPortrait(UserInfoCache.getPortrait())
                .setStatus(UserInfoCache.getCurrentUser().status)
                .setGuardList(UserInfoCache.getCurrentUser().guardList)
                .setNickColor(UserInfoCache.getCurrentUser().nickColor)
                .setHonorName(medalStatusModel == null ? "" : medalStatusModel.data.owHonorName)
                .setHonorLevel(level)
                .setHonorOwid(owid);
        ChatNotify notify = notifyBuilder
                .setUser(userBuilder
                        .setHonorOwIsGray(medalStatusModel != null && medalStatusModel.data.gray)
                        .setNobleInfo(noblemanExt)
                        .setLevel(UserInfoCache.getLevel())
                        .build())
                .setRoomAttr(attr)
                .setAsNobleman(false)
                .build();
        NewDanmuSocketModel danmuModel = new NewDanmuSocketModel();
        danmuModel.roomChatDown = new NewChatNotify();
        danmuModel.roomChatDown.setDataIntoModel(notify);
        danmuModel.roomChatDown.barrageColor = 0;
        // VIP times are cast to int for VipInfo. Without VIP data, status 3 with zero times is
        // used.
        if (UserInfoCache.getCurrentUser().vip != null) {
            danmuModel.roomChatDown.vipInfo = new VipInfo.Builder().setStatus(UserInfoCache.getCurrentUser().vip.status)
                    .setOpenTime((int) UserInfoCache.getCurrentUser().vip.startTime).setEndTime((int) UserInfoCache.getCurrentUser().vip.endTime).build();
        } else {
            danmuModel.roomChatDown.vipInfo = new VipInfo.Builder().setStatus(3).setOpenTime(0).setEndTime(0).build();
        }
        danmuModel.chatNotify(danmuModel.roomChatDown);
        Intent intent = new Intent("BROAD_NEW_DANMU_MODEL");
        intent.putExtra("intent_new_danmu_model", danmuModel);
        BroadcastHelper.sendIntent(intent);
    }

    /**
     * Returns 1, which sendComment handles as the world trumpet branch.
     */
    public int getTrumpetType() {
        return 1;
    }

    /**
     * onBoardShow fires when the keyboard is detected or the emoji or medal panel opens.
     * onBoardHide and onBoardRestore frame a panel closing while the keyboard is down, and
     * onBoardRestore also follows the keyboard closing without edit focus.
     */
    public interface InputBoardListener {

        /**
         * Input board shown
         */
        void onBoardShow();

        /**
         * Input board hidden
         */
        void onBoardHide();

        /**
         * Input board hidden and restore
         */
        void onBoardRestore();

        /**
         * Edit text focused
         */
        void onBoardFocus();
    }

    /**
     * Called with true from showGiftBag and with false from resetPanels when it closes a visible
     * bag.
     */
    public interface GiftBagLayoutListener {
        void onGiftBagLayoutChange(boolean isGiftBagShown);
    }

    /**
     * Fired before the switch button acts and when the medal label is tapped while logged in.
     */
    public interface MedalEmojiClickListener {
        void onMedalEmojiClick();
    }

    /**
     * Called from the layout listener each time the bar's position changes while the view is
     * shown, with the inferred keyboard state.
     */
    public interface KeyBoardListener {
        void onKeyBoardChange(boolean isOpen);
    }
}
