/*
 * Runs the input bar and pop-up panels for sending live-room danmu: an emoji-capable edit box, a
 * bottom toolbar, and a container (sendBarrageLayout) that shows one panel at a time (emoji/GIF,
 * colour, noble, trumpet, fans medal or hot danmu) sized to the last keyboard height. The danmu
 * kind is kept as the primary and secondary mode of the shared TextStyleConfig singleton, together
 * with the trumpetMode and nobleMode flags; button icons, hints and the extras on outgoing
 * messages are all derived from them. sendMessage checks length, login, trumpet stock and recent
 * duplicates, then hands an Intent with action "BROAD_LIVE_SEND_COMMENT" to the SendTextListener.
 * Keyboard callbacks, local broadcasts and EventBus events feed state in. setRoomViewModel and
 * setDanmuViewModel must be called before the send, trumpet and noble paths, which dereference
 * them without null checks.
 */
package com.cydezo.module.live_room.controller.danmu.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.core.base.router.MobileVerifyService;
import com.cydezo.biz.core.model.DanmuColorConfigModel;
import com.cydezo.biz.core.model.MedalStatusModel;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.sendpanel.emoji.EmojiSendListener;
import com.cydezo.biz.sendpanel.noble.NobleOpenDialog;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.TextStyleConfig;
import com.cydezo.biz.usercard.event.UserCardEvent;
import com.cydezo.biz.widget.emoji.GifEmojiSendView;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.FlowLayout;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.danmu.DanmuViewModel;
import com.cydezo.module.live_room.util.SoftKeyboardManager;
import com.cydezo.module.live_room.widget.send_barrage.ColorDanmuSendView;
import com.cydezo.module.live_room.widget.send_barrage.EmojiSendView;
import com.cydezo.module.live_room.widget.send_barrage.FansMedalSendView;
import com.cydezo.module.live_room.widget.send_barrage.NobleSendView;
import com.cydezo.module.live_room.widget.send_barrage.trumpet_send.TrumpetSendView;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Handles clicks on its own buttons, local broadcasts, picks from the plain emoji panel and GIF
 * emoticon taps. Every constructor routes into init, and the view needs an Activity (in fact a
 * FragmentActivity) context because panel methods cast getContext() to change the window's
 * soft-input mode.
 */
public class RecreationSendDanmuView extends ConstraintLayout
        implements View.OnClickListener, BroadcastListener, EmojiSendListener, GifEmojiSendView.ImClickListener {

    private static final String TAG = "RecreationSendBarrageVi";
    // 键盘是否显示
    private boolean keyboardVisible;
    // 是否是全屏
    private boolean fullScreen;
    // 当前选中的弹幕颜色，默认是红色
    private String selectedColor = "#ea5455";

    private DismissListener dismissListener;
    /**
     * Receives start, pause, stop and resume signals as the keyboard and panels open and close;
     * every call site checks it for null first.
     */
    private DanmuEventListener inputChangeListener;
    /**
     * Receives each built message Intent; when null, sendMessage still records the text in
     * recentMessages and clears the input, but nothing is sent.
     */
    private SendTextListener sendTextListener;
    private HotDanmuShowListener hotDanmuShowListener;
    /**
     * May be null; sendMessage and the noble dialog fall back to empty strings, and updateHintText
     * drops the category prefix from zone hints.
     */
    private NewRoomInfoModel roomInfoModel;
    /**
     * Dereferenced without a null check by the send button, the noble and trumpet dialogs and
     * fans-medal toggling, so it must be set through setRoomViewModel first.
     */
    private RoomViewModel roomViewModel;
    /**
     * Stays null until setMedalStatusModel receives a non-null model; only while it is null does
     * initMedalStatus reset the medal button.
     */
    private MedalStatusModel medalStatusModel;
    /**
     * Created in init and again in onAttachedToWindow after onDetachedFromWindow has unregistered
     * it and set it to null.
     */
    private ListBroadCastReceiver broadcastReceiver;
    private User atUser;
    /**
     * Built on the constructing thread's looper; runs the recentMessages expiry timers and the
     * delayed focus request, and is emptied in onDetachedFromWindow.
     */
    private Handler handler = new Handler();
    // 统计用的设备标识
    private String uuid;
    /**
     * Created lazily on first need and then reused; each caller calls configure with its own first
     * argument (1, 2 or 5) before show, so the dialog is refreshed with the current noble weight,
     * status and renewal every time.
     */
    private NobleOpenDialog sendPanelDialog;

    // 最近发送的消息，用于防止重复发言
    private List<String> recentMessages = new ArrayList<>();

    /**
     * Shared singleton, so setting its primary or secondary mode here also changes what any other
     * holder of TextStyleConfig.getInstance() reads.
     */
    private TextStyleConfig danmuTypeConfig;

    /**
     * Cached from danmuViewModel by refreshColorConfig and setDanmuColorConfig, then pushed into
     * the colour panel again by syncPanelData.
     */
    private DanmuColorConfigModel colorConfigModel;
    // 选中的喇叭
    private boolean trumpetSelected;
    /**
     * Source of trumpet counts and colour config; sendMessage and the trumpet branch of
     * updateHintText call it without a null check.
     */
    private DanmuViewModel danmuViewModel;

    /**
     * Posted 200 ms after focusInput so an open panel closes once the keyboard is on its way;
     * every show*Panel method removes it first so the panel it opens is not hidden by an earlier
     * focus request.
     */
    private Runnable hideRunnable = RecreationSendDanmuView.this::hideSendPanel;

    /**
     * Posted 200 ms after a panel opens while the keyboard is up; refreshInputState then hides the
     * keyboard so the panel takes its place in the same space.
     */
    private Runnable showRunnable = RecreationSendDanmuView.this::refreshInputState;

    /**
     * Events are ignored while this view or an ancestor is hidden, so keyboardVisible only tracks
     * the keyboard while the bar is on screen.
     */
    private SoftKeyboardManager.KeyboardListener keyboardListener = (visibility, keyboardHeight) -> {
        if (!isShown()) {
            return;
        }

        this.keyboardVisible = visibility;
        boolean needRefreshInputState = false;
        if (visibility) {
            // 键盘显示了
            onKeyboardVisibilityChanged(true);

            // 调整发送弹幕面板高度
            ViewGroup.LayoutParams params = this.sendBarrageLayout.getLayoutParams();
            // The container takes the keyboard's height so a panel opened next occupies exactly
            // the space the keyboard used, with no jump in layout.
            params.height = keyboardHeight;
            this.sendBarrageLayout.setLayoutParams(params);
            if (null != inputChangeListener && isShown()) {
                inputChangeListener.onDanmuStart();
            }
        } else {
            // 键盘隐藏了
            int[] location = new int[2];
            this.bottomLayout.getLocationOnScreen(location);
            // The float cast avoids integer division, which would give 0. With a 2000 px screen, a
            // bar at y=1700 gives 0.85, so the panel is closed and focus moved away; at y=1500
            // (0.75) the bar is treated as not docked at the bottom and nothing is reset.
            if (((float) location[1] / ScreenUtil2.getScreenHeight() > 0.8F)) {
                needRefreshInputState = true;
            }
            // Pausing only when the edit has lost focus lets a switch from keyboard to panel,
            // which keeps focus in the edit box, go on without a pause signal.
            if (null != inputChangeListener && !this.inputEdit.hasFocus() && isShown()) {
                inputChangeListener.onDanmuPause();
            }
            if (getVisibility() == View.VISIBLE && needRefreshInputState) {
                onKeyboardVisibilityChanged(false);
            }
        }
    };

    //弹幕界面属性

    private FrameLayout sendBarrageLayout;
    /**
     * Holds the emoji tab buttons with both the plain and GIF emoji panels; hiding it hides both
     * panels at once.
     */
    private LinearLayout emojiLayout;
    /**
     * GIF 表情面板
     */
    private GifEmojiSendView gifEmojiSendView;
    /**
     * 表情面板
     */
    private EmojiSendView emojiSendView;
    /**
     * keyboardButton shows as selected only while the mode is ZERO_VALUE and no panel is open.
     */
    private ImageView keyboardButton, gifEmojiTabButton;
    private ImageView emojiTabButton;
    private ColorDanmuSendView colorSendView;
    private NobleSendView nobleSendView;
    private TrumpetSendView trumpetSendView;
    private FansMedalSendView fansMedalSendView;
    private ScrollView hotDanmuScroll;
    private FlowLayout hotDanmuLayout;
    public ImageView fansMedalButton, emojiButton;
    public TextView sendButton;
    private TextView textNumView;
    private TextView fansMedalText;
    /**
     * Label above the input naming the current danmu kind, e.g. plain, noble or the world trumpet
     * count.
     */
    private TextView descText;//未输入文字时的文字描述，标识弹出什么
    private ImageView colorButton, nobleButton, trumpetButton;
    public LinearLayout bottomLayout;
    public ImageView giftButton;
    public EmojiconEditText inputEdit;
    /**
     * Handed to trumpetSendView each time the trumpet panel opens; the trumpet button resets it to
     * false and only the delayed action in openTrumpetAfterLogin sets it to true.
     */
    private boolean showPopCreate;

    /**
     * At most one of these is true: each place that sets one to true sets the other to false, and
     * the remaining paths clear both. updatePanelButtons(-1, ...) and updateDanmuType read them.
     */
    private boolean trumpetMode, nobleMode;

    /**
     * Must be called by the owner when done; besides unregistering this view from EventBus it lets
     * the fans-medal and emoji child views drop their own subscriptions.
     */
    public void release() {
        if (null != fansMedalSendView) {
            fansMedalSendView.unregisterEventBus();
        }
        if (null != emojiSendView) {
            emojiSendView.unregisterReceiver();
        }
        EventBus.getDefault().unregister(this);
    }

    public ImageView getNormalBtn() {
        return this.keyboardButton;
    }

    @Override
    public void emojiSelect(String emoji) {
        // The emoji panel's delete entry arrives as the "/DEL" string; a soft-keyboard DEL
        // key-down is dispatched so the edit removes the character or selection before the cursor,
        // just as backspace would. Any other string is appended to the end of the text, not
        // inserted at the cursor.
        if ("/DEL".equals(emoji)) {
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            inputEdit.dispatchKeyEvent(event);
        } else {
            inputEdit.append(emoji);
        }
    }

    /**
     * Given both typed messages and GIF emoticon messages; the Intent carries the text and type
     * extras set in sendMessage or onImClick.
     */
    public interface SendTextListener {
        void onSendText(Intent intent);
    }

    public interface HotDanmuShowListener {
        void onVisibilityChanged(boolean isShown);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public RecreationSendDanmuView(Context context) {
        super(context);
        // Here fullScreen is assigned after init, so initKeyboardListener reads its default false;
        // the attribute constructors assign it before init, and that order matters because the
        // keyboard manager is built with !fullScreen.
        init(context, false, false);
        fullScreen = false;
    }

    public RecreationSendDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the full_screen and is_recreation flags from the SendView styleable, both false
        // when absent; the TypedArray is recycled only after init has used the values.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SendView);
        boolean isFullScreen = a.getBoolean(R.styleable.SendView_full_screen, false);
        boolean isRecreation = a.getBoolean(R.styleable.SendView_is_recreation, false);
        fullScreen = isFullScreen;
        init(context, isFullScreen, isRecreation);
        a.recycle();
    }

    public RecreationSendDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Same flow as the two-argument constructor, with the default style attribute passed up to
        // ConstraintLayout.
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SendView);
        boolean isFullScreen = a.getBoolean(R.styleable.SendView_full_screen, false);
        boolean isRecreation = a.getBoolean(R.styleable.SendView_is_recreation, false);
        fullScreen = isFullScreen;
        init(context, isFullScreen, isRecreation);
        a.recycle();
    }

    /**
     * No expiry timer is scheduled, so the text blocks duplicates until removeRecentMessage is
     * called or the view is detached.
     */
    public void addRecentMessage(String message) {
        recentMessages.add(message);
    }

    private void registerBroadcastReceiver() {
        // Four actions are registered; onBroadcast acts on three of them and ignores any other
        // action.
        broadcastReceiver = ListBroadCastReceiver.create(getContext(), this);
        broadcastReceiver.addAction("ACTION_HOR_LIVE_VER_CLICK_TOP");
        broadcastReceiver.addAction("ACTION_HOR_LIVE_VER_EMOJI_SEND");
        broadcastReceiver.addAction("BROAD_CLICK_NAME");
        broadcastReceiver.addAction("BROAD_LONG_CLICK_CONTENT");
        broadcastReceiver.register();
    }

    @Override
    public void onBroadcast(String action, Intent intent) {
        switch (action) {
            case "ACTION_HOR_LIVE_VER_CLICK_TOP": {
                // A tap on the top area of the room resets the bar: panel closed, keyboard hidden
                // and focus moved off the input.
                resetInputState();
                break;
            }
            case "BROAD_CLICK_NAME": {
                try {
                    // A missing extra leaves newUser null, so the field access throws; the catch
                    // prints it and no user-card event is posted.
                    NewUser newUser = (NewUser) intent.getSerializableExtra("click_up_keyboard");
                    User user = new User(newUser.uid, newUser.nickname);
                    EventBus.getDefault().post(new UserCardEvent(user));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case "BROAD_LONG_CLICK_CONTENT": {
                // A long press on chat content copies that text into the input; a null extra is
                // ignored by fillInputText.
                fillInputText(intent.getStringExtra("long_up_keyboard"));
                break;
            }
        }
    }

    private void fillInputText(String s) {
        if (s != null) {
            try {
                // Replaces the whole text, puts the cursor at its end and focuses the input, which
                // also opens the keyboard; any exception is printed and the old state left as it
                // was.
                inputEdit.setText(s);
                Editable text = inputEdit.getText();
                String str = text.toString();
                inputEdit.setSelection(str.length());
                focusInput();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void init(Context context, boolean isFullScreen, boolean isRecreation) {
        // Order matters: views are looked up before any listener uses them, the keyboard listener
        // runs onKeyboardVisibilityChanged(false) which needs inputEdit, and the start mode is set
        // last.
        int layoutId = R.layout.module_live_room_recreation_sendbarrage_recreation;
        uuid = DeviceUtils.getDeviceId();
        View view = LayoutInflater.from(context).inflate(layoutId, this);

        sendBarrageLayout = (FrameLayout) view.findViewById(R.id.send_barrage_layout);
        emojiLayout = (LinearLayout) view.findViewById(R.id.layout_emoji);
        gifEmojiSendView = (GifEmojiSendView) view.findViewById(R.id.layout_gif_emoji_view);
        emojiSendView = (EmojiSendView) view.findViewById(R.id.layout_emoji_view);
        emojiTabButton = (ImageView) view.findViewById(R.id.iv_emoji_view);
        gifEmojiTabButton = (ImageView) view.findViewById(R.id.iv_gif_emoji_view);

        colorSendView = (ColorDanmuSendView) view.findViewById(R.id.layout_color);
        nobleSendView = (NobleSendView) view.findViewById(R.id.layout_noble);
        trumpetSendView = (TrumpetSendView) view.findViewById(R.id.layout_trumpet);
        fansMedalSendView = (FansMedalSendView) view.findViewById(R.id.layout_fans_medal);
        hotDanmuScroll = (ScrollView) view.findViewById(R.id.scroll_hot_danmu);
        hotDanmuLayout = (FlowLayout) view.findViewById(R.id.layout_hot_danmu);
        fansMedalButton = (ImageView) findViewById(R.id.sendbarrage_fans_medal);
        fansMedalText = (TextView) findViewById(R.id.sendbarrage_fans_text);
        inputEdit = (EmojiconEditText) findViewById(R.id.sendbarrage_edit);
        emojiButton = (ImageView) findViewById(R.id.sendbarrage_emoji);
        sendButton = (TextView) findViewById(R.id.sendbarrage_send);
        textNumView = (TextView) findViewById(R.id.sendbarrage_text_num);
        keyboardButton = (ImageView) findViewById(R.id.sendbarrage_keyboard);
        descText = (TextView) findViewById(R.id.tv_des);
        colorButton = (ImageView) findViewById(R.id.sendbarrage_color_danmu);
        nobleButton = (ImageView) findViewById(R.id.sendbarrage_noble_danmu);
        trumpetButton = (ImageView) findViewById(R.id.sendbarrage_trumpet);
        bottomLayout = (LinearLayout) findViewById(R.id.sendbarrage_bottom);
        giftButton = (ImageView) findViewById(R.id.sendbarrage_gift);
        // The bottom toolbar is visible only when the forceLogin config flag is true;
        // dismissPanels hides it again.
        bottomLayout.setVisibility(AppConfigManager.getInstance().forceLogin ? VISIBLE : GONE);

        fansMedalButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        nobleButton.setOnClickListener(this);
        trumpetButton.setOnClickListener(this);
        emojiTabButton.setOnClickListener(this);
        gifEmojiTabButton.setOnClickListener(this);

        // vipEnabled decides whether the GIF emoticon panel and its tab exist; without it only the
        // plain emoji panel and tab are used.
        if (AppConfigManager.getInstance().vipEnabled) {
            gifEmojiSendView.setVisibility(VISIBLE);
            emojiSendView.setVisibility(GONE);
            gifEmojiTabButton.setVisibility(VISIBLE);
            emojiTabButton.setBackgroundColor(Color.parseColor("#ffffff"));
            gifEmojiTabButton.setBackgroundColor(Color.parseColor("#00ffffff"));
        } else {
            gifEmojiSendView.setVisibility(GONE);
            emojiSendView.setVisibility(VISIBLE);
            gifEmojiTabButton.setVisibility(GONE);
            emojiTabButton.setBackgroundColor(Color.parseColor("#00ffffff"));
            gifEmojiTabButton.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        gifEmojiSendView.setOnBottomMoreFunListener(this);

        danmuTypeConfig = TextStyleConfig.getInstance();

        initKeyboardListener();

        initSendListeners();

        bindInputListeners();
        registerBroadcastReceiver();

        sendBarrageLayout.setVisibility(GONE);
        // initSendListeners has just set ZERO_VALUE and both mode flags are false, so this call
        // leaves the primary mode at ZERO_VALUE.
        updateDanmuType();

        // Consumes every touch that reaches this view's background, so taps in the bar's empty
        // areas do not reach views beneath it.
        setOnTouchListener((v, event) -> true);

        // Logged-in users for whom hasActiveNobleWeight300 holds start with the literal primary
        // mode 4, the noble label in descText and freshly synced panel data.
        if (UserInfoCache.isLoggedIn() && UserInfoCache.hasActiveNobleWeight300()) {
            trumpetMode = nobleMode = false;
            syncPanelData();
            danmuTypeConfig.setPrimaryMode(4);
            updatePanelButtons(danmuTypeConfig.getPrimaryMode(), false);
            descText.setText("贵族弹幕");
        }
    }

    private void initKeyboardListener() {
        keyboardVisible = false;
        // Starts from the hidden-keyboard state: focus cleared and panel container hidden before
        // any keyboard event arrives.
        onKeyboardVisibilityChanged(false);
        // Casts the context to FragmentActivity, so inflating this view with any other context
        // throws here.
        new SoftKeyboardManager((FragmentActivity) getContext(), !fullScreen).addKeyboardListener(keyboardListener);
    }

    private void initSendListeners() {
        emojiSendView.setListener(this);

        // Stores the picked hex string; setColorBtnColor later maps it to the colour button icon
        // when the mode is MODE_SIX.
        colorSendView.setOnColorSelectedListener(color -> selectedColor = color);

        trumpetSendView.setOnTrumpetSelect(isSelected -> {
            // Selecting a trumpet gives MODE_EIGHT. Deselecting gives MODE_SEVEN for
            // hasActiveNobleWeight300 users, keeps MODE_SIX if that was current, and otherwise
            // falls back to ZERO_VALUE.
            trumpetSelected = isSelected;
            if (trumpetSelected) {
                danmuTypeConfig.setPrimaryMode(TextStyleConfig.MODE_EIGHT);
            } else {
                if (UserInfoCache.hasActiveNobleWeight300()) {
                    danmuTypeConfig.setPrimaryMode(TextStyleConfig.MODE_SEVEN);
                } else if(danmuTypeConfig.getPrimaryMode() == TextStyleConfig.MODE_SIX) {
                    danmuTypeConfig.setPrimaryMode(TextStyleConfig.MODE_SIX);
                }else{
                    danmuTypeConfig.setPrimaryMode(TextStyleConfig.ZERO_VALUE);
                }
            }
            updatePanelButtons(danmuTypeConfig.getPrimaryMode(), false);
        });

        // Resets the shared singleton on every construction, so a new instance always starts as
        // plain danmu whatever the last instance left.
        danmuTypeConfig.setPrimaryMode(TextStyleConfig.ZERO_VALUE);
    }

    private void bindInputListeners() {
        inputEdit.setOnTouchListener((v, event) -> {
            // A touch-down focuses the input and opens the keyboard; returning false lets the
            // EditText still handle the touch, e.g. to place the cursor.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                focusInput();
                performClick();
            }
            return false;
        });

        inputEdit.setBackListener(v -> {
            // Sends the stop signal when the back key is pressed while the input holds focus.
            if (null != inputChangeListener && hasInputFocus()) {
                inputChangeListener.onDanmuStop();
            }
        });

        inputEdit.setOnFocusChangeListener((v, hasFocus) -> {
            // Losing focus while the edit is on screen reports a dismissal; gaining focus reports
            // a resume.
            if (!hasFocus && inputEdit.isShown()) {
                if (null != dismissListener) {
                    dismissListener.onDismiss();
                }
            }
            if (v == inputEdit && inputEdit.isShown()) {
                if (null != inputChangeListener && hasFocus) {
                    inputChangeListener.onDanmuResume();
                }
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // The limit of 20 matches sendMessage. At 25 characters the counter shows "-5"
                // while the send button keeps its active look; at 0 the button turns grey.
                // sendMessage trims first, so 20 characters plus a trailing space show "-1" here
                // yet still send.
                int length = inputEdit.getText().length();
                int lastCount = 20;
                if (length > lastCount) {
                    textNumView.setVisibility(VISIBLE);
                    textNumView.setText("-" + (length - lastCount));
                    sendButton.setBackgroundResource(R.drawable.module_live_room_shape_can_send_bg);
                    sendButton.setTextColor(Color.parseColor("#222222"));
                } else if (length > 0) {
                    textNumView.setVisibility(GONE);
                    sendButton.setBackgroundResource(R.drawable.module_live_room_shape_can_send_bg);
                    sendButton.setTextColor(Color.parseColor("#222222"));
                } else {
                    textNumView.setVisibility(GONE);
                    sendButton.setBackgroundResource(R.drawable.module_live_room_shape_send_bg);
                    sendButton.setTextColor(Color.parseColor("#808394"));
                }
                if (atUser != null) {
                    // Once the user edits away the "@nickname" prefix the mention is dropped, so
                    // sendMessage no longer attaches intent_chat_at_user.
                    if (!s.toString().startsWith("@" + atUser.nickname)) {
                        atUser = null;
                        inputEdit.setTag(null);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sent on every text change so other listeners can follow whether the input is
                // empty; both carry false as intent_data.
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
        });

        inputEdit.setOnEditorActionListener((v, actionId, event) -> {
            // The IME send, go and done actions and a hardware Enter all send. For key events only
            // ACTION_DOWN sends, so one Enter press sends once, and returning true consumes it.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                sendMessage();
                Analytics.getInstance().trackEvent(3935);
                return true;
            }
            return false;
        });
    }

    private void onKeyboardVisibilityChanged(boolean visibility) {
        // When the keyboard appears it replaces any panel. When it hides, focus moves to this view
        // so the edit does not regain it and reopen the keyboard.
        if (visibility) {
            hideSendPanel();
            updatePanelButtons(danmuTypeConfig.getPrimaryMode(), false);
        } else {
            inputEdit.clearFocus();
            requestFocus();
            hideSendPanel();
        }
    }

    @Override
    public void onClick(View v) {
        // Separate if blocks rather than else-if, but the ids differ so at most one branch runs;
        // the login-guarded branches return early.
        int id = v.getId();
        if (id == R.id.sendbarrage_fans_medal) {
            if (UserInfoCache.isLoggedIn()) {
                Analytics.getInstance().trackEvent(4332);
                toggleFansMedalPanel();
            } else {
                // Without a login, tapping the medal button only routes to the phone login page.
                ARouter.getInstance().build("/login/phone/on").navigation();
            }
        }
        if (id == R.id.sendbarrage_emoji) {
            Analytics.getInstance().trackEvent(fullScreen ? 4345 : 4331);
            toggleEmojiPanel();

        }
        if (id == R.id.sendbarrage_send) {
            LogEventModel logEventModel = new LogEventModel();
            logEventModel.new_flag = 1;
            logEventModel.action = "click";
            logEventModel.verify = "13000_039";
            logEventModel.block = "live_room";
            logEventModel.zone = "room_bottom";
            logEventModel.carrier = "send_message_button";
            // roomViewModel is used here without a null check; the room id goes into the log
            // event's extra field.
            logEventModel.extra = roomViewModel.getRoomId() + "";
            logEventModel.uuid = uuid;
            Analytics.getInstance().trackEvent(logEventModel);
            sendMessage();
        }
        if (id == R.id.sendbarrage_keyboard) {
            showKeyboard();
        }

        if (id == R.id.sendbarrage_color_danmu) {
            // ensureLoggedIn returns true after starting login or mobile verification, and the
            // click is abandoned.
            if (ensureLoggedIn()) {

                return;
            }
            toggleColorPanel();
            Analytics.getInstance().trackEvent(fullScreen ? 4346 : 4336);
        }
        if (id == R.id.sendbarrage_noble_danmu) {
            if (ensureLoggedIn()) {

                return;
            }
            Analytics.getInstance().trackEvent(fullScreen ? 4348 : 4336);
            handleNobleClick();
        }
        if (id == R.id.sendbarrage_trumpet) {
            if (ensureLoggedIn()) {

                return;
            }
            Analytics.getInstance().trackEvent(fullScreen ? 4347 : 4337);
            showPopCreate = false;
            // Users without hasActiveNobleWeight200 get the noble dialog, configured with 1, and
            // the keyboard is closed; trumpet mode is not entered.
            if (!UserInfoCache.hasActiveNobleWeight200()) {
                if (sendPanelDialog == null) {
                    String aid = roomViewModel.getRoomId() + "";
                    String anchorName = roomInfoModel == null ? "" : roomInfoModel.user.nickname;
                    String no = roomInfoModel == null ? "" : roomInfoModel.user.no + "";
                    sendPanelDialog = new NobleOpenDialog(getContext(), aid, anchorName, no);
                }
                sendPanelDialog.configure(1, UserInfoCache.getNobleWeight(), UserInfoCache.getNoble().status, UserInfoCache.getNoble().renewal);
                KeyboardUtils.hideKeyboard(inputEdit);
                sendPanelDialog.show();
                return;
            }
            syncPanelData();
            trumpetMode = true;
            nobleMode = false;
            // Trumpet mode uses secondary mode 1, which sendMessage checks against the world
            // trumpet count, and sets the primary mode to MODE_EIGHT because trumpetSelected is
            // true at this point.
            TextStyleConfig.getInstance().setSecondaryMode(1);
            trumpetSelected = true;
            if (trumpetSelected) {
                danmuTypeConfig.setPrimaryMode(TextStyleConfig.MODE_EIGHT);
            } else {
                if (UserInfoCache.hasActiveNobleWeight300()) {
                    danmuTypeConfig.setPrimaryMode(TextStyleConfig.MODE_SEVEN);
                } else if(danmuTypeConfig.getPrimaryMode() == TextStyleConfig.MODE_SIX) {
                    danmuTypeConfig.setPrimaryMode(TextStyleConfig.MODE_SIX);
                }else{
                    danmuTypeConfig.setPrimaryMode(TextStyleConfig.ZERO_VALUE);
                }
            }
            // With a world amount of 3 the label reads "全站喇叭3个"; when the count or its world part
            // is missing, the label keeps its previous text.
            if (danmuViewModel.getTrumpetCount() != null && danmuViewModel.getTrumpetCount().world != null) {
                descText.setText("全站喇叭" + danmuViewModel.getTrumpetCount().world.amount + "个");
            }
            updatePanelButtons(danmuTypeConfig.getPrimaryMode(), false);

        }

        if (id == R.id.iv_gif_emoji_view) {
            // The tab buttons switch between the GIF and plain emoji panels; their background
            // colours mark which tab is current.
            gifEmojiSendView.setVisibility(VISIBLE);
            emojiSendView.setVisibility(GONE);
            emojiTabButton.setBackgroundColor(Color.parseColor("#ffffff"));
            gifEmojiTabButton.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        if (id == R.id.iv_emoji_view) {
            gifEmojiSendView.setVisibility(GONE);
            emojiSendView.setVisibility(VISIBLE);
            gifEmojiTabButton.setBackgroundColor(Color.parseColor("#ffffff"));
            emojiTabButton.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
    }

    private boolean ensureLoggedIn() {
        // Returns true when the user was sent elsewhere, so callers must stop. Logged-out users go
        // to the phone login route; when chat is enabled in the config but currentUserHasAuth1 is
        // false, the mobile verify service starts on the Activity.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return true;
        } else if (AppConfigManager.getInstance().isChatEnabled() && !UserInfoCache.currentUserHasAuth1()) {
            // The navigation result is cast and used at once, so a null service would throw here.
            MobileVerifyService verifyService = (MobileVerifyService) ARouter.getInstance().build("/login/verify/mobile/service").navigation();
            verifyService.start((Activity) getContext());
            return true;
        }
        return false;
    }

    private void handleNobleClick() {
        // Without hasActiveNobleWeight300 the noble dialog opens, configured with 2. Otherwise
        // both mode flags are cleared, the keyboard is opened and the literal mode 4 is stored;
        // the noble panel itself is not shown here.
        if (!UserInfoCache.hasActiveNobleWeight300()) {
            if (sendPanelDialog == null) {
                String aid = roomViewModel.getRoomId() + "";
                String anchorName = roomInfoModel == null ? "" : roomInfoModel.user.nickname;
                String no = roomInfoModel == null ? "" : roomInfoModel.user.no + "";
                sendPanelDialog = new NobleOpenDialog(getContext(), aid, anchorName, no);
            }
            sendPanelDialog.configure(2, UserInfoCache.getNobleWeight(), UserInfoCache.getNoble().status, UserInfoCache.getNoble().renewal);
            KeyboardUtils.hideKeyboard(inputEdit);
            sendPanelDialog.show();
            return;
        }
        trumpetMode = nobleMode = false;
        focusInput();
        syncPanelData();
        danmuTypeConfig.setPrimaryMode(4);
        updatePanelButtons(danmuTypeConfig.getPrimaryMode(), false);
    }

    private void toggleColorPanel() {
        trumpetMode = nobleMode = false;
        // Sets the literal mode 3 before branching. colorButton is selected only after
        // updatePanelButtons(-1, ...) ran with both flags clear, i.e. while the colour panel is
        // open, so a second tap returns to the keyboard.
        danmuTypeConfig.setPrimaryMode(3);
        if (colorButton.isSelected()) {
            focusInput();
            updatePanelButtons(danmuTypeConfig.getPrimaryMode(), false);
        } else {
            showColorPanel();
            refreshColorConfig();
            updatePanelButtons(-1, false);
        }
    }


    private void toggleTrumpet() {
        // The same toggle pattern: trumpetButton is selected only after updatePanelButtons(-1,
        // ...) with trumpetMode set, so a tap while the panel is open goes back to the keyboard.
        if (trumpetButton.isSelected()) {
            focusInput();
            updatePanelButtons(danmuTypeConfig.getPrimaryMode(), false);
        } else {
            showTrumpetPanel();
            syncPanelData();
            trumpetMode = true;
            nobleMode = false;
            trumpetSendView.refresh();
            updatePanelButtons(-1, false);
        }
    }

    private void toggleNoble() {
        // A tap while the noble panel is open returns to the keyboard and, for
        // hasActiveNobleWeight300 users, stores the literal mode 4; otherwise the mode stays as it
        // was.
        if (nobleButton.isSelected()) {
            focusInput();
            danmuTypeConfig.setPrimaryMode(UserInfoCache.hasActiveNobleWeight300() ? 4 : danmuTypeConfig.getPrimaryMode());
            updatePanelButtons(danmuTypeConfig.getPrimaryMode(), false);
        } else {
            nobleMode = true;
            trumpetMode = false;
            showNoblePanel();
            syncPanelData();
            updatePanelButtons(-1, false);
        }
    }

    private void showKeyboard() {
        // Returns to plain typing: keyboard opened, both flags cleared and the literal mode 0
        // stored.
        focusInput();
        trumpetMode = nobleMode = false;
        danmuTypeConfig.setPrimaryMode(0);
        updatePanelButtons(danmuTypeConfig.getPrimaryMode(), false);
    }

    private void sendMessage() {
        // Skipped entirely while the bar or an ancestor is hidden, so an IME action from an
        // off-screen input sends nothing.
        if (!isShown()) {
            return;
        }
        // Trimmed before all checks, e.g. "  hi " is checked, deduplicated and sent as "hi".
        String message = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            ToastUtil.showToast(getContext(), "输入为空");
            return;
        }
        // Counts UTF-16 chars of the trimmed text; 23 chars give a toast that the 20-char limit
        // was passed by 3, shown 100 dp from the configured toast position.
        if (message.length() > 20) {
            ToastUtil.showToast(getContext(), ToastUtil.POSITION, DimenUtil.dpToPx(100.0F), "最多可输入20字,已超过" + (message.length() - 20) + "字");
            return;
        }
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }
        // Keeps the input focused with the keyboard up; through hideRunnable this also closes an
        // open panel 200 ms later.
        focusInput();

        TrumpetCountModel.DataBean trumpetCount = danmuViewModel.getTrumpetCount();
        // Trumpet sends are checked against stock first. In every failing case below the method
        // returns and the text stays in the input.
        if (danmuTypeConfig.getPrimaryMode() == TextStyleConfig.MODE_EIGHT) {
            // Secondary mode 2 uses the zone count; with zone.amount 0, openTrumpetAfterLogin
            // opens login or the trumpet panel.
            if (danmuTypeConfig.getSecondaryMode() == 2) {
                if (trumpetCount == null) {
                    return;
                }
                TrumpetCountModel.DataBean.ZoneBean zone = trumpetCount.zone;
                if (zone == null) {
                    return;
                }
                if (zone.amount == 0) {
                    // openTrumpetAfterLogin always returns true, so both paths end the send here.
                    if (openTrumpetAfterLogin()) {

                        return;
                    }
                    return;
                }
            } else if (danmuTypeConfig.getSecondaryMode() == 1) {
                // Secondary mode 1 uses the world count: users without hasActiveNobleWeight200Tier
                // go through openTrumpetAfterLogin, and those with zero world trumpets get the
                // noble dialog configured with 5.
                if (trumpetCount == null || trumpetCount.world == null) {
                    return;
                }
                if (!UserInfoCache.hasActiveNobleWeight200Tier()) {
                    if (openTrumpetAfterLogin()) {

                        return;
                    }
                    return;
                } else if (trumpetCount.world.amount == 0) {
                    if (sendPanelDialog == null) {
                        String aid = roomViewModel.getRoomId() + "";
                        String anchorName = roomInfoModel == null ? "" : roomInfoModel.user.nickname;
                        String no = roomInfoModel == null ? "" : roomInfoModel.user.no + "";
                        sendPanelDialog = new NobleOpenDialog(getContext(), aid, anchorName, no);
                    }
                    sendPanelDialog.configure(5, UserInfoCache.getNobleWeight(), UserInfoCache.getNoble().status, UserInfoCache.getNoble().renewal);
                    sendPanelDialog.show();
                    return;
                }
            }
        }
        // Uses the same action string as onImClick; the extras below tell the receiver how to
        // style the message.
        Intent intent = new Intent("BROAD_LIVE_SEND_COMMENT");
        intent.putExtra("live_comment", message);
        // MODE_EIGHT adds trumpet_type from the secondary mode, and type 3 only for an active
        // noble. A pending or lapsed noble sees a renewal toast, but the message is still sent
        // without a type extra. MODE_SEVEN works the same way with type 2.
        if (danmuTypeConfig.getPrimaryMode() == TextStyleConfig.MODE_EIGHT) {
            intent.putExtra("trumpet_type", danmuTypeConfig.getSecondaryMode());
            if (UserInfoCache.isNobleActive()) {
                intent.putExtra("INTENT_DANMU_TYPE", 3);
            } else if (UserInfoCache.isNoblePending()) {
                ToastUtil.showToast("您的贵族过期了，续费可继续享受特权~");
            } else if (UserInfoCache.isNobleLapsed()) {
                ToastUtil.showToast("您的贵族过期了，续费可继续享受特权~");
            }
        } else if (danmuTypeConfig.getPrimaryMode() == TextStyleConfig.MODE_SEVEN) {
            if (UserInfoCache.isNobleActive()) {
                intent.putExtra("INTENT_DANMU_TYPE", 2);
            } else if (UserInfoCache.isNoblePending()) {
                ToastUtil.showToast("您的贵族过期了，续费可继续享受特权~");
            } else if (UserInfoCache.isNobleLapsed()) {
                ToastUtil.showToast("您的贵族过期了，续费可继续享受特权~");
            }
        } else if (danmuTypeConfig.getPrimaryMode() == TextStyleConfig.ZERO_VALUE) {
            // ZERO_VALUE sends type 0; any other mode, such as MODE_SIX or the literal 3 or 4,
            // sends type 1 with the text attribute from the style config.
            intent.putExtra("INTENT_DANMU_TYPE", 0);
        } else {
            intent.putExtra("INTENT_DANMU_TYPE", 1);
            intent.putExtra("INTENT_TEXT_ATTRIBE", TextStyleConfig.getInstance().getTextAttribe());
        }

        // The tag is set by showInputAtUser and cleared once the "@" prefix is edited away.
        User user = (User) inputEdit.getTag();
        if (user != null) {
            intent.putExtra("intent_chat_at_user", user);
        }
        // 2333 房间普通弹幕 30 秒内不可重复发言
        if (TextUtils.equals(roomInfoModel == null ? "" : roomInfoModel.uid + "", "2333")) {
            // In that room only plain messages are checked, yet every send there schedules its 30
            // s removal.
            if (danmuTypeConfig.getPrimaryMode() == TextStyleConfig.ZERO_VALUE && recentMessages.contains(message)) {
                ToastUtil.showToast("请不要重复发言");
                return;
            }
            Runnable removeRunnable = () -> recentMessages.remove(message);
            handler.postDelayed(removeRunnable, 30 * 1000);
        } else {
            // In other rooms every non-trumpet message is checked over a 3 s window: "hi" sent at
            // t=0 is rejected at t=2 s and accepted at t=3.1 s, after its removal has run.
            if (danmuTypeConfig.getPrimaryMode() != TextStyleConfig.MODE_EIGHT && recentMessages.contains(message)) {
                ToastUtil.showToast("3秒内请不要重复发言");
                return;
            }
            Runnable removeRunnable = () -> {
                recentMessages.remove(message);
            };
            handler.postDelayed(removeRunnable, 3000);
        }
        // Added only after the duplicate check passes and before the listener runs, so the
        // listener can read it through isRecentMessage.
        recentMessages.add(message);
        if (null != sendTextListener) {
            sendTextListener.onSendText(intent);
        }
        // Clearing the text fires the TextWatcher with an empty string; clearing the tag and
        // atUser here as well ensures the next message carries no mention.
        inputEdit.setText("");
        inputEdit.setTag(null);
        atUser = null;
        if (fullScreen) {
            // 全屏的下关闭输入框
            refreshInputState();
        }
    }

    /**
     * 需要登录时弹出登录，否则打开喇叭面板
     *
     * @return 始终返回 true
     */
    private boolean openTrumpetAfterLogin() {
        // Returns at once when login or verification was started instead.
        if (ensureLoggedIn()) {
            return true;
        }
        // Runs the trumpet button's click path (stats, noble dialog or trumpet mode), then opens
        // the trumpet panel with showPopCreate set 300 ms later.
        trumpetButton.callOnClick();
        Runnable action = () -> {
            showPopCreate = true;
            showTrumpetPanel();
        };
        postDelayed(action, 300);

        return true;
    }

    private void refreshInputState() {
        // Counts as showing only if a listener exists and the keyboard or any panel is visible.
        // With nothing showing, stop is sent before the keyboard hides and pause after it; the
        // keyboard hides in both cases.
        boolean isPanelShowing = null != inputChangeListener && ((keyboardVisible || emojiSendView.isShown() || gifEmojiSendView.isShown() || fansMedalSendView.isShown() ||
                colorSendView.isShown() || nobleSendView.isShown() || trumpetSendView.isShown() || (null != hotDanmuScroll && hotDanmuScroll.isShown())));
        boolean needPause = false;
        if (!isPanelShowing) {
            if (null != inputChangeListener) {
                inputChangeListener.onDanmuStop();
            }
            needPause = true;
        }
        KeyboardUtils.hideKeyboard(inputEdit);
        if (null != inputChangeListener && needPause) {
            inputChangeListener.onDanmuPause();
        }
    }

    private void showColorPanel() {
        // Each show*Panel method follows this pattern: cancel the pending hide, set
        // SOFT_INPUT_ADJUST_NOTHING so the keyboard does not resize the window while the panel
        // holds its space, show the container with one child, and if the keyboard is up hide it
        // after 200 ms.
        removeCallbacks(hideRunnable);
        WindowManager.LayoutParams p = ((Activity) getContext()).getWindow().getAttributes();
        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        ((Activity) getContext()).getWindow().setAttributes(p);
        sendBarrageLayout.setVisibility(VISIBLE);
        colorSendView.setVisibility(VISIBLE);
        nobleSendView.setVisibility(GONE);
        emojiLayout.setVisibility(GONE);
        hideHotDanmu();
        trumpetSendView.setVisibility(GONE);
        fansMedalSendView.setVisibility(GONE);
        if (keyboardVisible) {
            postDelayed(showRunnable, 200);
        }
        if (null != inputChangeListener) {
            inputChangeListener.onDanmuStart();
        }
    }

    private void showNoblePanel() {
        removeCallbacks(hideRunnable);
        WindowManager.LayoutParams p = ((Activity) getContext()).getWindow().getAttributes();
        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        ((Activity) getContext()).getWindow().setAttributes(p);
        sendBarrageLayout.setVisibility(VISIBLE);
        nobleSendView.setVisibility(VISIBLE);
        colorSendView.setVisibility(GONE);
        emojiLayout.setVisibility(GONE);
        hideHotDanmu();
        trumpetSendView.setVisibility(GONE);
        fansMedalSendView.setVisibility(GONE);
        if (keyboardVisible) {
            postDelayed(showRunnable, 200);
        }
        if (null != inputChangeListener) {
            inputChangeListener.onDanmuStart();
        }
    }

    private void showTrumpetPanel() {

        removeCallbacks(hideRunnable);
        WindowManager.LayoutParams p = ((Activity) getContext()).getWindow().getAttributes();
        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        ((Activity) getContext()).getWindow().setAttributes(p);
        sendBarrageLayout.setVisibility(VISIBLE);
        trumpetSendView.setVisibility(VISIBLE);
        // The flag is read here, so openTrumpetAfterLogin sets it before calling this method.
        trumpetSendView.setShowPopCreate(showPopCreate);
        emojiLayout.setVisibility(GONE);
        hideHotDanmu();
        colorSendView.setVisibility(GONE);
        fansMedalSendView.setVisibility(GONE);
        nobleSendView.setVisibility(GONE);
        if (keyboardVisible) {
            postDelayed(showRunnable, 200);
        }
        if (null != inputChangeListener) {
            inputChangeListener.onDanmuStart();
        }
    }

    private void showFansMedalPanel() {
        // The list is fetched only on a first show; when toggleFansMedalPanel leads here the view
        // is already VISIBLE and the fetch was done there.
        if (fansMedalSendView.getVisibility() != VISIBLE) {
            fansMedalSendView.getMedalList();
        }
        Analytics.getInstance().trackEvent(3926);
        removeCallbacks(hideRunnable);
        WindowManager.LayoutParams p = ((Activity) getContext()).getWindow().getAttributes();
        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        ((Activity) getContext()).getWindow().setAttributes(p);
        sendBarrageLayout.setVisibility(VISIBLE);
        fansMedalSendView.setVisibility(VISIBLE);
        emojiLayout.setVisibility(GONE);
        hideHotDanmu();
        trumpetSendView.setVisibility(GONE);
        colorSendView.setVisibility(GONE);
        nobleSendView.setVisibility(GONE);
        if (keyboardVisible) {
            postDelayed(showRunnable, 200);
        }
        if (null != inputChangeListener) {
            inputChangeListener.onDanmuStart();
        }
    }

    private void showHotDanmu() {
        // Both views are null-checked, so a layout without the hot danmu area leaves these calls
        // as no-ops.
        if (hotDanmuScroll != null) {
            hotDanmuScroll.setVisibility(VISIBLE);
        }
        if (hotDanmuLayout != null) {
            hotDanmuLayout.setVisibility(VISIBLE);
        }
    }

    private void hideHotDanmu() {
        if (hotDanmuScroll != null) {
            hotDanmuScroll.setVisibility(GONE);
        }
        if (hotDanmuLayout != null) {
            hotDanmuLayout.setVisibility(GONE);
        }
    }

    /**
     * The only public panel opener: it shows the hot danmu list and hides emojiLayout, which holds
     * both emoji panels.
     */
    public void showHotDanmuPanel() {
        removeCallbacks(hideRunnable);
        WindowManager.LayoutParams p = ((Activity) getContext()).getWindow().getAttributes();
        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        ((Activity) getContext()).getWindow().setAttributes(p);

        sendBarrageLayout.setVisibility(VISIBLE);
        emojiLayout.setVisibility(GONE);
        showHotDanmu();
        trumpetSendView.setVisibility(GONE);
        colorSendView.setVisibility(GONE);
        fansMedalSendView.setVisibility(GONE);
        nobleSendView.setVisibility(GONE);
        if (keyboardVisible) {
            postDelayed(showRunnable, 200);
        }
        if (null != inputChangeListener) {
            inputChangeListener.onDanmuStart();
        }
    }

    private void showEmojiPanel() {
        Analytics.getInstance().trackEvent(3926);
        removeCallbacks(hideRunnable);
        WindowManager.LayoutParams p = ((Activity) getContext()).getWindow().getAttributes();
        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        ((Activity) getContext()).getWindow().setAttributes(p);
        sendBarrageLayout.setVisibility(VISIBLE);
        emojiLayout.setVisibility(VISIBLE);
        // Always opens on the GIF tab with its tab highlight, whatever tab was current before.
        gifEmojiSendView.setVisibility(VISIBLE);
        emojiSendView.setVisibility(GONE);
        emojiTabButton.setBackgroundColor(Color.parseColor("#ffffff"));
        gifEmojiTabButton.setBackgroundColor(Color.parseColor("#00ffffff"));
        hideHotDanmu();
        trumpetSendView.setVisibility(GONE);
        colorSendView.setVisibility(GONE);
        fansMedalSendView.setVisibility(GONE);
        nobleSendView.setVisibility(GONE);
        if (keyboardVisible) {
            postDelayed(showRunnable, 200);
        }
        if (null != inputChangeListener) {
            inputChangeListener.onDanmuStart();
        }
    }

    public void toggleFansMedalPanel() {
        // Buttons are refreshed first; fansMedalButton is not touched there, so its selected state
        // still tells whether the panel was open.
        updatePanelButtons(danmuTypeConfig.getPrimaryMode(), false);
        if (fansMedalButton.isSelected() && sendBarrageLayout.isShown()) {
            focusInput();
            fansMedalButton.setSelected(false);
            fansMedalSendView.setVisibility(GONE);
        } else {
            fansMedalButton.setSelected(true);
            // Marks the current medal for this room, using its id and password, and starts a list
            // fetch before the panel is shown.
            fansMedalSendView.updateCurrentMedal(roomViewModel.getRoomId(), roomViewModel.getRoomPassword());
            fansMedalSendView.getMedalList();
            fansMedalSendView.setVisibility(VISIBLE);
            showFansMedalPanel();
        }
    }

    public void toggleEmojiPanel() {
        // emojiButton is selected only by updatePanelButtons(..., true), so with the container
        // visible a second tap goes back to the keyboard.
        if (emojiButton.isSelected() && sendBarrageLayout.isShown()) {
            focusInput();
            updatePanelButtons(danmuTypeConfig.getPrimaryMode(), false);
        } else {
            showEmojiPanel();
            updatePanelButtons(danmuTypeConfig.getPrimaryMode(), true);
        }
    }

    public void focusInput() {
        inputEdit.requestFocus();
        KeyboardUtils.showKeyboard(inputEdit);
        updatePanelButtons(danmuTypeConfig.getPrimaryMode(), false);
        // Focus is requested again 200 ms later on the handler; hideRunnable goes through the
        // view's own queue, so show*Panel can cancel it.
        Runnable runnable = () -> {
            inputEdit.requestFocus();
        };
        handler.postDelayed(runnable, 200);
        Analytics.getInstance().trackEvent(625);
        postDelayed(hideRunnable, 200);
    }

    public void resetInputState() {
        // Closes everything: panel hidden, keyboard hidden, focus moved from the edit to this
        // view, and a pause signal sent.
        hideSendPanel();
        refreshInputState();
        inputEdit.clearFocus();
        requestFocus();
        if (null != inputChangeListener) {
            inputChangeListener.onDanmuPause();
        }
    }

    private void updatePanelButtons(int type, boolean emojiSelected) {
        // A type of -1 means a panel is open: the button whose flag is set gets the highlighted
        // icon and is selected. With trumpetMode, the trumpet icon is highlighted, noble and
        // colour show their normal icons, and colour is selected only under MODE_SIX. With neither
        // flag, colour is selected.
        if (type == -1) {
            keyboardButton.setSelected(false);
            emojiButton.setSelected(emojiSelected);

            colorButton.setImageResource((nobleMode || trumpetMode) ?
                    R.drawable.module_live_room_img_cd_nor :
                    danmuTypeConfig.getPrimaryMode() == TextStyleConfig.MODE_SIX
                            ? R.drawable.module_live_room_img_jp_black
                            : R.drawable.module_live_room_img_cd_nor);
            colorButton.setSelected(!(nobleMode || trumpetMode) || danmuTypeConfig.getPrimaryMode() == TextStyleConfig.MODE_SIX);

            trumpetButton.setImageResource(trumpetMode ?
                    R.drawable.module_live_room_img_jp_black :
                    nobleMode ?
                            R.drawable.module_live_room_img_glab_nor :
                            danmuTypeConfig.getPrimaryMode() == TextStyleConfig.MODE_EIGHT
                                    ? R.drawable.module_live_room_img_jp_black
                                    : R.drawable.module_live_room_img_glab_nor);
            trumpetButton.setSelected(trumpetMode);

            nobleButton.setImageResource(nobleMode ?
                    R.drawable.module_live_room_img_jp_black :
                    trumpetMode ?
                            R.drawable.module_live_room_img_gz_nor :
                            danmuTypeConfig.getPrimaryMode() == TextStyleConfig.MODE_SEVEN
                                    ? R.drawable.module_live_room_img_jp_black
                                    : R.drawable.module_live_room_img_gz_nor);
            nobleButton.setSelected(nobleMode);
        } else {
            // Any other type value only picks this branch: icons follow the stored primary mode,
            // e.g. MODE_EIGHT gives the selected trumpet icon, and the hint is refreshed.
            keyboardButton.setSelected(danmuTypeConfig.getPrimaryMode() == TextStyleConfig.ZERO_VALUE);
            emojiButton.setSelected(emojiSelected);

            colorButton.setSelected(false);
            trumpetButton.setSelected(false);
            trumpetButton.setImageResource(danmuTypeConfig.getPrimaryMode() == TextStyleConfig.MODE_EIGHT
                    ? R.drawable.biz_strategy_ic_sp_selected_trumpet : R.drawable.biz_strategy_ic_sp_normal_trumpet);
            nobleButton.setImageResource(danmuTypeConfig.getPrimaryMode() == TextStyleConfig.MODE_SEVEN
                    ? R.drawable.biz_strategy_ic_sp_selected_noble : R.drawable.biz_strategy_ic_sp_normal_noble);
            nobleButton.setSelected(false);
            // Under MODE_SIX the colour button takes the icon for the last picked colour.
            if (danmuTypeConfig.getPrimaryMode() == TextStyleConfig.MODE_SIX) {
                setColorBtnColor(selectedColor);
            } else {
                colorButton.setImageResource(R.drawable.module_live_room_img_cd_nor);
            }
            updateHintText();
        }
    }

    public void updateDanmuType() {

        // Promotes the stored mode to MODE_EIGHT or MODE_SEVEN only when the matching flag is set
        // and the user holds the noble right for it; otherwise the mode is stored back unchanged.
        int type = danmuTypeConfig.getPrimaryMode();
        if (trumpetMode && UserInfoCache.hasActiveNobleWeight200()) {
            type = TextStyleConfig.MODE_EIGHT;
        } else if (nobleMode && UserInfoCache.hasActiveNobleWeight300()) {
            type = TextStyleConfig.MODE_SEVEN;
        }
        danmuTypeConfig.setPrimaryMode(type);
    }

    public boolean dismissPanels() {
        // Returns true when it closed any panel other than hot danmu, also hiding the bottom
        // toolbar; false means there was nothing to close.
        if (fansMedalSendView.isShown() || nobleSendView.isShown() || emojiSendView.isShown() || gifEmojiSendView.isShown() || colorSendView.isShown() || trumpetSendView.isShown()) {
            resetInputState();
            bottomLayout.setVisibility(GONE);
            return true;
        } else {
            return false;
        }
    }

    private void hideSendPanel() {
        WindowManager.LayoutParams p = ((Activity) getContext()).getWindow().getAttributes();
        // Restores SOFT_INPUT_ADJUST_RESIZE, which the show*Panel methods replaced. Stop and pause
        // are sent only while the keyboard is hidden, since a visible keyboard means input goes
        // on.
        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        ((Activity) getContext()).getWindow().setAttributes(p);
        if (null != inputChangeListener && !keyboardVisible) {
            inputChangeListener.onDanmuStop();
        }
        sendBarrageLayout.setVisibility(GONE);
        if (null != inputChangeListener && !keyboardVisible) {
            inputChangeListener.onDanmuPause();
        }
    }

    private void setColorBtnColor(String selectedColor) {
        // Matches the exact lowercase hex strings the colour panel reports; an empty string keeps
        // the current icon and any unmatched value, e.g. "#EA5455", uses the default icon.
        if (TextUtils.isEmpty(selectedColor)) {
            return;
        }
        switch (selectedColor) {
            case "#ea5455":
                colorButton.setImageResource(R.drawable.module_live_room_img_cd_red);
                break;
            case "#63abf7":
                colorButton.setImageResource(R.drawable.module_live_room_img_cd_blue);
                break;
            case "#45c981":
                colorButton.setImageResource(R.drawable.module_live_room_img_cd_green);
                break;
            case "#a827f9":
                colorButton.setImageResource(R.drawable.module_live_room_img_cd_yellow);
                break;
            case "#e86c9c":
                colorButton.setImageResource(R.drawable.module_live_room_img_cd_z);
                break;
            case "#f19e57":
                colorButton.setImageResource(R.drawable.module_live_room_img_cd_zh);
                break;
            default:
                colorButton.setImageResource(R.drawable.module_live_room_img_cd_red);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending recentMessages removals are dropped with the handler's messages, so the list
        // is cleared as well to keep stale entries from blocking messages after reattach.
        broadcastReceiver.unregister();
        broadcastReceiver = null;
        handler.removeCallbacksAndMessages(null);
        recentMessages.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On first attach the receiver from init still exists, so only EventBus registration
        // happens; after a detach both are redone.
        if (broadcastReceiver == null) {
            registerBroadcastReceiver();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void showInputAtUser(User user) {
        // Uses EventBus's default posting thread mode, so User events must be posted on the main
        // thread because this method changes views. Any typed text is replaced by "@nickname "
        // with the cursor at its end.
        atUser = user;
        String atUserContent = "@" + atUser.nickname + " ";
        inputEdit.setTag(user);
        inputEdit.setText(atUserContent);
        inputEdit.setSelection(atUserContent.length());
        Analytics.getInstance().trackEvent(3924);
    }

    public void refreshColorConfig() {
        // The cached model is replaced before its data is checked, so a model without user data is
        // still cached here but not pushed to the colour panel.
        if (danmuViewModel == null) {
            return;
        }
        colorConfigModel = danmuViewModel.getColorConfig();
        if (colorConfigModel == null) {
            return;
        }
        if (colorConfigModel.data == null || colorConfigModel.data.user == null) {
            return;
        }
        colorSendView.setmDanmuColorConfigData(colorConfigModel);
        updateHintText();
    }

    public void refreshSendState() {
        // Redraws the buttons for the stored mode, as when no panel is open.
        updatePanelButtons(danmuTypeConfig.getPrimaryMode(), false);
    }

    public void refreshTrumpetHint() {
        if (danmuViewModel == null) {
            return;
        }
        // Without a loaded trumpet count the hint is left as it is.
        if (danmuViewModel.getTrumpetCount() == null) {
            return;
        }
        updateHintText();
    }

    private void initMedalStatus() {
        // Resets the medal button only while no status was ever stored; after one was set, a null
        // update leaves the display alone.
        if (medalStatusModel == null) {
            fansMedalButton.setImageResource(R.drawable.module_live_room_img_fsxz_recreation);
            fansMedalText.setVisibility(GONE);
        }
    }

    public void syncPanelData() {
        // Pushes cached room, colour and trumpet data into the child panels; each part is skipped
        // when its source is null.
        if (colorConfigModel != null) {
            if (colorConfigModel.data != null && colorConfigModel.data.user != null) {
                colorSendView.setmDanmuColorConfigData(colorConfigModel);
            }
        }
        if (danmuViewModel != null) {
            trumpetSendView.setTrumpetCountModel(danmuViewModel.getTrumpetCount());
        }
        if (roomViewModel != null) {
            trumpetSendView.setAnchorUid(roomViewModel.getRoomId() + "");
            trumpetSendView.setRoomInfoModel(roomViewModel.getRoomInfoModel());
            nobleSendView.setAnchorUid(roomViewModel.getRoomId() + "");
            nobleSendView.setRoomInfo(roomViewModel.getRoomInfoModel());
            fansMedalSendView.setRid(roomViewModel.getRoomId());
        }
    }

    public void updateHintText() {
        int mode = danmuTypeConfig.getPrimaryMode();
        // Only ZERO_VALUE and MODE_SEVEN also set descText; the MODE_SIX and zone-trumpet branches
        // change only the hint.
        if (mode == TextStyleConfig.ZERO_VALUE) {

            inputEdit.setHint("骚年发个弹幕吧");
            descText.setText("普通弹幕");
        } else if (mode == TextStyleConfig.MODE_SIX) {

            // With a card amount of 5 the hint reads "彩色弹幕卡 剩余:5"; an amount of 0 or missing data
            // shows the per-message price hint.
            if (colorConfigModel == null || colorConfigModel.data == null || colorConfigModel.data.user == null || colorConfigModel.data.user.amount <= 0) {

                inputEdit.setHint("彩色弹幕 2钻石/条");

            } else {
                inputEdit.setHint("彩色弹幕卡 剩余:" + colorConfigModel.data.user.amount);
            }


        } else if (mode == TextStyleConfig.MODE_SEVEN) {
            inputEdit.setHint("贵族弹幕，与众不同");
            descText.setText("贵族弹幕");
        } else if (mode == TextStyleConfig.MODE_EIGHT) {
            // World trumpets: with world 0, zone 2 and category "Games" the hint reads "Games分区可见
            // 剩余:2". With any non-negative world count otherwise, the world hint and count are
            // shown. A negative world count with no zone stock changes nothing.
            if (danmuTypeConfig.getSecondaryMode() == 1) {
                if (danmuViewModel.getTrumpetCount() == null || danmuViewModel.getTrumpetCount().world == null) {
                    return;
                } else if (danmuViewModel.getTrumpetCount().world.amount <= 0 && danmuViewModel.getTrumpetCount().zone != null && danmuViewModel.getTrumpetCount().zone.amount > 0) {
                    if (roomInfoModel != null && !TextUtils.isEmpty(roomInfoModel.categoryName)) {
                        inputEdit.setHint(roomInfoModel.categoryName + "分区可见 剩余:" + danmuViewModel.getTrumpetCount().zone.amount);
                    } else {
                        inputEdit.setHint("分区可见 剩余:" + danmuViewModel.getTrumpetCount().zone.amount);
                    }

                } else if (danmuViewModel.getTrumpetCount().world.amount >= 0) {


                    inputEdit.setHint("输入喇叭内容，最多20字");
                    descText.setText("全站喇叭" + danmuViewModel.getTrumpetCount().world.amount + "个");

                }
            } else {
                // Any other secondary mode always shows the zone hint and returns early when the
                // zone count is missing.
                if (danmuViewModel.getTrumpetCount() == null || danmuViewModel.getTrumpetCount().zone == null) {

                    return;
                }
                if (roomInfoModel != null && !TextUtils.isEmpty(roomInfoModel.categoryName)) {
                    inputEdit.setHint(roomInfoModel.categoryName + "分区可见 剩余:" + danmuViewModel.getTrumpetCount().zone.amount);
                } else {
                    inputEdit.setHint("分区可见 剩余:" + danmuViewModel.getTrumpetCount().zone.amount);
                }

            }
        }
    }

    public void setHotDanmuList(List<TextView> list) {
        // Removes the old entries before adding the new ones; each TextView must not already have
        // a parent, since ViewGroup.addView throws for one that does.
        hotDanmuLayout.removeAllViews();
        if (hotDanmuLayout == null || list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            hotDanmuLayout.addView(list.get(i));
        }
    }

    public void setMedalStatusModel(MedalStatusModel info) {
        // A null model only resets the button through initMedalStatus.
        if (info == null) {
            initMedalStatus();
            return;
        }
        medalStatusModel = info;
        fansMedalSendView.setMedalStatusOwId(medalStatusModel);
        int number = 0;
        try {
            // An unparseable number keeps 0, so e.g. "abc" or "0" gives the default button with no
            // medal text, just as an unworn medal does.
            number = Integer.parseInt(info.data.number);
        } catch (Exception e) {
        }

        if (number == 0) {
            fansMedalButton.setImageResource(R.drawable.module_live_room_img_fsxz_recreation);
            fansMedalText.setVisibility(GONE);
            return;
        }
        if (!info.data.wear) {
            fansMedalButton.setImageResource(R.drawable.module_live_room_img_fsxz_recreation);
            fansMedalText.setVisibility(GONE);
            return;
        }
        int ow = 0;
        int level;
        try {
            // If the id fails to parse, ow stays 0 and level becomes 1; if only the level fails,
            // the parsed id is kept and level is 1.
            ow = Integer.parseInt(info.data.currentOwId);
            level = Integer.parseInt(info.data.currentOwLevelNew);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            level = 1;
        }
        FansMedalBean bean = FansMedalConfigManager.getInstance().getMedal(ow, level);
        // With no medal config for that id and level the display is left as it was; otherwise a 14
        // dp medal span padded by a space on each side is shown.
        if (bean != null) {
            Spannable.Builder builder = new Spannable.Builder(getContext());
            builder.setTextSize(DimenUtil.dpToPx(14.0F));
            builder.appendText(" ");
            builder.appendTagSpan(new FansMedalSpan(getContext(), info.data.owHonorName,
                    level, info.data.gray, fansMedalText, 8, 4, 7.0F, DimenUtil.dpToPx(14.0F), bean));
            builder.appendText(" ");

            fansMedalText.setText(builder.build());
            fansMedalText.setVisibility(VISIBLE);
            fansMedalButton.setImageResource(R.drawable.module_live_room_img_fsxz_nor);
        }
    }

    public void setOnDismissLister(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnInputChangeListener(DanmuEventListener inputChangeListener) {
        this.inputChangeListener = inputChangeListener;
    }

    public void setOnSendTextListener(SendTextListener listener) {
        sendTextListener = listener;
    }

    public void setOnHotDanmuShowListener(HotDanmuShowListener hotDanmuShowListener) {
        this.hotDanmuShowListener = hotDanmuShowListener;
    }

    public void setRoomInfoModel(NewRoomInfoModel roomInfoModel) {
        this.roomInfoModel = roomInfoModel;
    }

    public void setRoomViewModel(RoomViewModel roomViewModel) {
        this.roomViewModel = roomViewModel;
        // Dereferences the argument at once, so passing null throws.
        fansMedalSendView.setRid(roomViewModel.getRoomId());
    }

    public void setDanmuViewModel(DanmuViewModel danmuViewModel) {
        this.danmuViewModel = danmuViewModel;
    }

    /**
     * Writes the new card count into the cached config, pushes it to the colour panel and
     * refreshes the hint; without user data in the config nothing changes.
     */
    public void setDanmuColorConfig(int amount) {
        if (danmuViewModel == null) {
            return;
        }
        colorConfigModel = danmuViewModel.getColorConfig();
        if (colorConfigModel == null) {
            return;
        }
        if (colorConfigModel.data != null && colorConfigModel.data.user != null) {
            colorConfigModel.data.user.amount = amount;
            colorSendView.setmDanmuColorConfigData(colorConfigModel);
        } else {
            return;
        }
        updateHintText();
    }

    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE reports true; INVISIBLE and GONE both report false to the hot danmu
        // listener.
        super.setVisibility(visibility);
        if (hotDanmuShowListener != null) {
            if (visibility == VISIBLE) {
                hotDanmuShowListener.onVisibilityChanged(true);
            } else {
                hotDanmuShowListener.onVisibilityChanged(false);
            }
        }
    }

    public boolean hasInputFocus() {
        // Used by the back-key listener to decide whether to send the stop signal.
        return inputEdit.hasFocus();
    }

    public void removeRecentMessage(String message) {
        // Removes a single occurrence, matching how each timed removal in sendMessage works.
        recentMessages.remove(message);
    }

    public boolean isRecentMessage(String message) {
        return recentMessages.contains(message);
    }

    /**
     * 发送表情弹幕
     */
    @Override
    public void onImClick(VipEmoticonConfig config) {
        // GIF emoticons go straight to the listener, without the length, login, trumpet or
        // duplicate checks that sendMessage runs; the config's name is the text and its id goes in
        // trumpet_pic.
        Intent intent = new Intent("BROAD_LIVE_SEND_COMMENT");
        intent.putExtra("live_comment", config.name);
        intent.putExtra("INTENT_DANMU_TYPE", TextStyleConfig.MODE_EMOTICON);
        intent.putExtra("trumpet_pic", config.id);
        if (sendTextListener != null) {
            sendTextListener.onSendText(intent);
        }
    }
}
