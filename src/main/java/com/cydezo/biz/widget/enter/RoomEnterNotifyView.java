/*
 * Shows a sliding room-entry banner for each arriving user in one of three mutually exclusive
 * layouts: a compact join row, a noble layout, or a high layout with a frame animation. It can
 * also start a mount animation on SVGA or frame views supplied from outside. The enter methods
 * show a user at once when no slide is running and otherwise append the user to pendingUsers. The
 * slide's end or cancel, the shared mount end listener and the mp4 listener each clear the flags
 * they own and call playNextPending, which picks the layout for the queue head by noble weight.
 * While the banner holds still, a light drawable sweeps across it through the animated
 * drawablePosition value drawn in onDraw. Mount views and mp4 containers come in through setters
 * and must be set before an entry arrives; mount routing reads a mount list stored as JSON under
 * the "mount_small_data" preference.
 */
package com.cydezo.biz.widget.enter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.LevelBadgeSpan;
import com.cydezo.biz.strategy.cache.MountSmallResourceCache;
import com.cydezo.biz.strategy.cache.SdkNobleApproachCache;
import com.cydezo.biz.strategy.config.LevelIconConfig;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.biz.strategy.location.FrameDirLoader;
import com.cydezo.biz.widget.R;
import com.cydezo.biz.widget.mp4.Mp4AnimView;
import com.cydezo.lib.image.html.ResourceDrawables;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.widget.ClickSpanTextView;
import com.cydezo.lib.widget.FrameAnimImageView;
import com.cydezo.lib.widget.HorizontalTextView;
import com.dravavik.live.mintv.model.MountAnimationBean;
import com.dravavik.live.mintv.model.MountModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import la.shanggou.live.models.User;

/**
 * 进房提醒
 */
public class RoomEnterNotifyView extends FrameLayout {
    private static final int SVGA_ANIM_TYPE = 3;
    private static final int FRAME_ANIM_TYPE = 5;
    /**
     * Nicknames of this length or longer are cut in the small banner to nine characters plus an
     * ellipsis, so at most ten characters show. For example, a 12-character name keeps its first 9
     * characters and gains "…", while a 9-character name is shown unchanged.
     */
    private static final int MAX_NICKNAME_LENGTH = 10;
    /**
     * These values are passed to playSlideAnimation. Only ENTER_TYPE_HIGH changes its behaviour:
     * once the banner has slid in, it starts the high layout's frame animation and the scrolling
     * of the user text.
     */
    private static final int ENTER_TYPE_HIGH = 1;
    private static final int ENTER_TYPE_NOBLE = 2;
    private static final int ENTER_TYPE_SMALL = 3;
    /**
     * Shared end listener for all four mount views. It clears mountPlaying and showing and plays
     * the next queued user once no slide is animating. The slide animation's own end clears all
     * three flags and advances the queue.
     */
    private MountAnimationEndListener endCallback = new MountAnimationEndListener() {
        @Override
        public void onFinish() {
            mountPlaying = false;
            showing = false;
            playNextPending();
        }
    };
    /**
     * These are inclusive upper bounds for getLevelBackground, checked in ascending order. For
     * example, level 50 passes the 48 check and stops at 64, so it gets background 2. Level 48 or
     * lower, including 0, gets background 1, and any level above 256 gets no drawable.
     */
    private static final int LEVEL_BUCKET_1_MAX = 48;
    private static final int LEVEL_BUCKET_2_MAX = 64;
    private static final int LEVEL_BUCKET_3_MAX = 80;
    private static final int LEVEL_BUCKET_4_MAX = 96;
    private static final int LEVEL_BUCKET_5_MAX = 112;
    private static final int LEVEL_BUCKET_6_MAX = 128;
    private static final int LEVEL_BUCKET_7_MAX = 144;
    private static final int LEVEL_BUCKET_8_MAX = 160;
    private static final int LEVEL_BUCKET_9_MAX = 176;
    private static final int LEVEL_BUCKET_10_MAX = 192;
    private static final int LEVEL_BUCKET_11_MAX = 208;
    private static final int LEVEL_BUCKET_12_MAX = 224;
    private static final int LEVEL_BUCKET_13_MAX = 240;
    private static final int LEVEL_BUCKET_14_MAX = 256;

    /**
     * These SVGA mount views are optional. The SVGA mount path is taken only when both of them are
     * non-null; each one is handed endCallback when it is set.
     */
    private SvgaMountView svgaSmall;
    private SvgaMountView svgaBig;
    /**
     * These are hosts for the mp4 mount view, picked by type in playMp4. playMp4 does nothing
     * unless all three are set.
     */
    private FrameLayout fullMp4Container;
    private FrameLayout bigMp4Container;
    private FrameLayout smallMp4Container;

    /**
     * These frame mount views are optional. The frame path requires mountListener to be non-null;
     * frame type "1" then plays on mountListenerBig and type "2" plays on mountListener.
     */
    private FrameMountView mountListener;
    private FrameMountView mountListenerBig;
    /**
     * This is 16dp in pixels. It serves as the span text size and as the drawable size for the
     * medals in the noble and high banners.
     */
    protected final int iconSize = DimenUtil.dp2px(16);
    private boolean showing; //是否正在展示入房特效
    /**
     * While this flag is true, every enter call queues the user instead of showing them. Only the
     * slide's end or cancel and the mp4 listener set it back to false.
     */
    private boolean animating; //动画中（以滑动动画为准）
    private boolean mountPlaying; // 座驾动画播放中
    /**
     * This is the context given to the constructor. showHighEnter uses it to resolve the noble
     * approach resource paths.
     */
    private Context context;

    /**
     * joinMedal holds the badge spans of the small banner and joinText holds its nickname line.
     * Both are filled in showSmallEnter.
     */
    private ClickSpanTextView joinMedal;

    private TextView joinText;

    private LinearLayout joinLayout;

    /**
     * This image is shown only in the small banner, and only for noble weight 100 to 300, where it
     * carries that weight's medal.
     */
    private ImageView nobleMedalImage;

    private RelativeLayout nobleLayout;

    private ImageView nobleImage;

    private HorizontalTextView nobleUserText;

    protected FrameLayout highLayout;

    protected FrameAnimImageView highAnimImage;

    protected HorizontalTextView highUserText;

    private Mp4AnimView mp4View;

    private Mp4AnimView.PlayerListener mp4Listener;

    /**
     * This highlight is painted by onDraw while drawablePosition is not -1. It stays null if the
     * drawable resource cannot be loaded.
     */
    @Nullable
    private Drawable lightDrawable;

    /**
     * This is the left x, in pixels, of the light highlight, and -1 hides it.
     * startPositionAnimation animates it through setDrawablePosition and puts it back to -1 on end
     * or cancel.
     */
    private int drawablePosition = -1;

    /**
     * This holds the frame paths handed to highAnimImage. It is reassigned only for weights 400,
     * 500 and 600; for any other weight the list from an earlier high entry is passed again, or
     * null if there was none.
     */
    private ArrayList<String> frameDirs;

    /**
     * This is a FIFO queue of users who arrived while a slide was running. Users are appended at
     * the tail, and playNextPending shows and removes the head.
     */
    @NonNull
    private List<User> pendingUsers = new LinkedList<>();

    /**
     * This rect is reused by every onDraw call so that drawing the highlight allocates nothing per
     * frame.
     */
    @NonNull
    private Rect drawRect = new Rect();



    public RoomEnterNotifyView(@NonNull Context context) {
        super(context);
        this.context = context;
        // In the layout editor the child layout is not inflated, so all view fields stay null
        // there. The same guard appears in each constructor.
        if (isInEditMode()) {
            return;
        }
        initViews();
    }

    public RoomEnterNotifyView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (isInEditMode()) {
            return;
        }
        initViews();
    }

    public RoomEnterNotifyView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (isInEditMode()) {
            return;
        }
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoomEnterNotifyView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        if (isInEditMode()) {
            return;
        }
        initViews();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // The highlight is drawn at its intrinsic size with its top at y = 0. For example,
        // position 30 and an intrinsic width of 100 give a rect from x = 30 to x = 130. Because a
        // ViewGroup's onDraw runs before its children are drawn, the light is painted beneath the
        // inflated layout.
        if (drawablePosition != -1) {
            drawRect.setEmpty();
            drawRect.left = drawablePosition;
            drawRect.right = drawablePosition + lightDrawable.getIntrinsicWidth();
            drawRect.top = 0;
            drawRect.bottom = lightDrawable.getIntrinsicHeight();
            lightDrawable.setBounds(drawRect);
            lightDrawable.draw(canvas);
        }
    }

    private void initViews() {
        // Without this call a FrameLayout skips onDraw, and the light sweep would never appear.
        // The view starts INVISIBLE rather than GONE, so it is still measured and getWidth is
        // valid when the first slide is built.
        setWillNotDraw(false);
        setVisibility(INVISIBLE);
        // Inflating with a null root means the layout root's own layout_ attributes are not
        // applied. addView then gives it the FrameLayout default params.
        View view = View.inflate(getContext(), R.layout.biz_widget_view_room_enter, null);
        joinMedal = view.findViewById(R.id.join_medal);
        joinText = view.findViewById(R.id.join_tx);
        joinLayout = view.findViewById(R.id.join_rl);
        nobleMedalImage = view.findViewById(R.id.image_room_enter_noble_medal);
        nobleLayout = view.findViewById(R.id.rl_noble);
        nobleImage = view.findViewById(R.id.iv_enter_noble);
        nobleUserText = view.findViewById(R.id.tv_user_noble);
        highLayout = view.findViewById(R.id.fl_high);
        highAnimImage = view.findViewById(R.id.iv_enter_bg_high);
        highUserText = view.findViewById(R.id.tv_user_high);
        lightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.biz_widget_resource_enter_light);
        if (lightDrawable != null) {
            lightDrawable.setBounds(0, 0, lightDrawable.getIntrinsicWidth(), lightDrawable.getIntrinsicHeight());
        }

        addView(view);
    }

    /**
     * ObjectAnimator calls this setter for the "drawablePosition" property in
     * startPositionAnimation. postInvalidate makes onDraw repaint the highlight at the new x;
     * passing -1 hides it.
     */
    public void setDrawablePosition(int drawablePosition) {
        this.drawablePosition = drawablePosition;
        postInvalidate();
    }

    public void setMountListener(FrameMountView mountListener) {
        // Registering endCallback makes the end of a frame mount animation clear the mount flags
        // and recheck the queue.
        this.mountListener = mountListener;
        if (this.mountListener != null) this.mountListener.setMountAnimationEndListener(endCallback);
    }

    public void setMountListenerBig(FrameMountView mountListenerBig) {
        this.mountListenerBig = mountListenerBig;
        if (this.mountListenerBig != null)
            this.mountListenerBig.setMountAnimationEndListener(endCallback);
    }

    public void setShowMountMp4Big(FrameLayout bigMp4Container) {
        // The three mp4 setters only store the containers. Unlike the mount view setters, they
        // register no listener, because playMp4 sets its own player listener.
        this.bigMp4Container = bigMp4Container;
    }

    public void setShowMountMp4Full(FrameLayout fullMp4Container) {
        this.fullMp4Container = fullMp4Container;
    }

    public void setShowMountMp4Small(FrameLayout smallMp4Container) {
        this.smallMp4Container = smallMp4Container;
    }



    public void setShowMountSvga(SvgaMountView svgaSmall) {
        this.svgaSmall = svgaSmall;
        // Both SVGA views share endCallback, so whichever one played the mount reports its end the
        // same way.
        if (this.svgaSmall != null) this.svgaSmall.setMountAnimationEndListener(endCallback);
    }

    public void setShowMountSvgaBig(SvgaMountView svgaBig) {
        this.svgaBig = svgaBig;
        if (this.svgaBig != null) this.svgaBig.setMountAnimationEndListener(endCallback);
    }


    /** 进房提示接口，正在展示时加入等待队列 */
    public void enterSmall(User user) {
        // A queued user is later shown by playNextPending according to noble weight, not through
        // the method that queued them. For example, a weight-200 user passed here while a slide
        // runs is later shown as a noble entry.
        if (!animating) {
            showSmallEnter(user);
        } else {
            pendingUsers.add(user);
        }
    }

    /** 进房提示接口，正在展示时加入等待队列 */
    public void enterHigh(User user) {
        // Any user passed here while a slide runs is queued and later routed by weight, so the
        // high layout is used only if that weight is above 300.
        if (!animating) {
            showHighEnter(user);
        } else {
            pendingUsers.add(user);
        }
    }

    /** 进房提示接口，正在展示时加入等待队列 */
    public void enterNoble(User user) {
        // Calling this directly shows the noble layout for any weight. Only the queue path checks
        // the 100 to 300 range.
        if (!animating) {
            showNobleEnter(user);
        } else {
            pendingUsers.add(user);
        }
    }

    private void playNextPending() {
        // Any mp4 mount view still attached is stopped and taken out of whichever container holds
        // it before the next user is shown.
        if (mp4View != null) {
            mp4View.stopPlayer();
            smallMp4Container.removeView(mp4View);
            bigMp4Container.removeView(mp4View);
            fullMp4Container.removeView(mp4View);
            mp4View = null;
        }

        // The queue advances only when no slide is running. For that reason the mount end
        // listener, which leaves animating untouched, advances it only if the slide has already
        // finished.
        if (!pendingUsers.isEmpty() && !animating) {
            int levelArenaId = 0;
            // Users without a noble keep weight 0, so they fall through to the small banner.
            if (pendingUsers.get(0).noble != null) {
                levelArenaId = pendingUsers.get(0).getNobleWeight();
            }
            // Routing works like this: weight 100 to 300 gives the noble layout, above 300 gives
            // the high layout, and anything else gives the small banner. For example, weight 500
            // goes to enterHigh and weight 50 to enterSmall.
            if (levelArenaId >= 100 && levelArenaId <= 300) {
                enterNoble(pendingUsers.get(0));
            } else if (levelArenaId > 300) {
                enterHigh(pendingUsers.get(0));
            } else {
                enterSmall(pendingUsers.get(0));
            }
            // Because animating was false, the enter call above showed the head at once instead of
            // queueing it again. Removing index 0 therefore drops exactly the user just shown.
            pendingUsers.remove(0);
        }

    }

    /**
     * This returns a freshly loaded drawable for the first bucket whose upper bound is at least
     * the given level. For example, level 100 skips buckets 1 to 4 (the 96 bound) and returns
     * background 5. Levels above 256 return null, which leaves the join row with no background.
     */
    private Drawable getLevelBackground(int level) {
        if (level <= LEVEL_BUCKET_1_MAX) {
            return ContextCompat.getDrawable(getContext(), R.drawable.biz_widget_resource_enter_1);
        } else if (level <= LEVEL_BUCKET_2_MAX) {
            return ContextCompat.getDrawable(getContext(), R.drawable.biz_widget_resource_enter_2);
        } else if (level <= LEVEL_BUCKET_3_MAX) {
            return ContextCompat.getDrawable(getContext(), R.drawable.biz_widget_resource_enter_3);
        } else if (level <= LEVEL_BUCKET_4_MAX) {
            return ContextCompat.getDrawable(getContext(), R.drawable.biz_widget_resource_enter_4);
        } else if (level <= LEVEL_BUCKET_5_MAX) {
            return ContextCompat.getDrawable(getContext(), R.drawable.biz_widget_resource_enter_5);
        } else if (level <= LEVEL_BUCKET_6_MAX) {
            return ContextCompat.getDrawable(getContext(), R.drawable.biz_widget_resource_enter_6);
        } else if (level <= LEVEL_BUCKET_7_MAX) {
            return ContextCompat.getDrawable(getContext(), R.drawable.biz_widget_resource_enter_7);
        } else if (level <= LEVEL_BUCKET_8_MAX) {
            return ContextCompat.getDrawable(getContext(), R.drawable.biz_widget_resource_enter_8);
        } else if (level <= LEVEL_BUCKET_9_MAX) {
            return ContextCompat.getDrawable(getContext(), R.drawable.biz_widget_resource_enter_9);
        } else if (level <= LEVEL_BUCKET_10_MAX) {
            return ContextCompat.getDrawable(getContext(), R.drawable.biz_widget_resource_enter_10);
        } else if (level <= LEVEL_BUCKET_11_MAX) {
            return ContextCompat.getDrawable(getContext(), R.drawable.biz_widget_resource_enter_11);
        } else if (level <= LEVEL_BUCKET_12_MAX) {
            return ContextCompat.getDrawable(getContext(), R.drawable.biz_widget_resource_enter_12);
        } else if (level <= LEVEL_BUCKET_13_MAX) {
            return ContextCompat.getDrawable(getContext(), R.drawable.biz_widget_resource_enter_13);
        } else if (level <= LEVEL_BUCKET_14_MAX) {
            return ContextCompat.getDrawable(getContext(), R.drawable.biz_widget_resource_enter_14);
        } else {
            return null;
        }
    }
    /**
     * Used as the applyCallback body in showSmallEnter. The gold guard medal goes onto the outer
     * builder, and the noType medal goes onto the callback's builder, always measured against
     * joinMedal. The int parameter is forwarded as the drawable size; showSmallEnter passes the
     * 16dp icon size.
     */
    public void appendGoldGuardMedal(User user,
            Spannable.Builder builder, Context context, int level, Spannable.Builder userTextBuilder) {
        if (user.isGoldGuard()) {
            builder.appendDrawable(ContextCompat.getDrawable(context, R.drawable.br_guard_chat_medal_gold));
            builder.appendText(" ");
        }
        appendNoTypeMedal(userTextBuilder, level, joinMedal, user);
    }

    private void appendGuardMedal(User user, Spannable.Builder userTextBuilder) {
        // Guard value 1 gives the gold medal, 2 gives the silver medal, and any other value adds
        // nothing.
        boolean isGoldGuard = user.roomAttr.guard == 1;
        boolean isSilverGuard = user.roomAttr.guard == 2;
        if (isGoldGuard) {
            userTextBuilder.appendDrawable(ContextCompat.getDrawable(getContext(), R.drawable.br_guard_chat_medal_gold));
            userTextBuilder.appendText(" ");
        } else if (isSilverGuard) {
            userTextBuilder.appendDrawable(ContextCompat.getDrawable(getContext(), R.drawable.br_guard_chat_medal_silver));
            userTextBuilder.appendText(" ");

        }
    }

    private void showNobleEnter(@Nullable User user) {
        if (user == null) {
            return;
        }
        // Callers already check animating, so this guard matters only when the method is reached
        // while a slide is running; it then drops the user rather than queueing them.
        if (animating) {
            return;
        }
        animating = true;
        showing = true;
        int levelArenaId = 0;
        if (user.noble != null) {
            levelArenaId = user.getNobleWeight();
        }

        joinLayout.setVisibility(GONE);
        highLayout.setVisibility(GONE);
        nobleLayout.setVisibility(VISIBLE);
        // The background comes from NobleConfig by weight. A user without a noble passes weight 0.
        nobleImage.setImageResource(NobleConfig.getEnterBackgroundRes(levelArenaId));

        // The text reads "欢迎", then the guard medal, the noType medal, the level badge (from level
        // 18 up) and the nickname, then "进入直播间".
        Spannable.Builder builder = new Spannable.Builder(getContext());
        builder.setTextSize(iconSize);
        builder.appendText("欢迎");
        appendGuardMedal(user, builder);
        appendNobleMedal(builder, user.noType, iconSize, nobleUserText.getView());
        appendLevelBadge(builder, nobleUserText.getView(), user);
        builder.appendText(" " + user.nickname);
        builder.appendText("进入直播间");
        nobleUserText.setText(builder.build());

        playSlideAnimation(ENTER_TYPE_NOBLE);


        // The mount list is parsed again from preferences on every entry. It is null if the stored
        // string does not parse to a MountModel.
        MountModel mountModel = JsonUtil.fromJson(PrefsUtil.getInstance().getString("mount_small_data"), MountModel.class);

        // The mount plays alongside the slide, not after it. A rider value of 0 means no mount.
        if (user.rider != 0) {//有座驾时播放座驾动画

            int rider = user.rider;

            // The SVGA path needs both SVGA views, a cached small SVGA for this rider and a
            // non-empty SVGA URL and md5 in the stored list. Otherwise the frame path is tried.
            if (svgaSmall != null && svgaBig != null && MountSmallResourceCache.isSmallSvgaCached(String.valueOf(rider)) && hasMountAnimation(String.valueOf(user.rider), true)) {
                // The flag is set before the matching bean is found. If no bean has this id, or
                // its type matches no branch, nothing plays and the flag stays true until the
                // slide ends.
                mountPlaying = true;
                if (mountModel != null && mountModel.data != null && mountModel.data.size() > 0) {
                    for (MountAnimationBean bean : mountModel.data) {
                        // Beans are matched by the numeric value of their id. An id that is not a
                        // valid integer makes Integer.parseInt throw NumberFormatException.
                        if (Integer.parseInt(bean.id) == user.rider) {
                            // new_type "1" and "3" both play on the big SVGA view, and "2" plays
                            // on the small one.
                            if (bean.new_type.equals("1")) {//大屏
                                svgaBig.playSvga(user.rider);
                                return;
                            } else if (bean.new_type.equals("2")) {//小屏
                                svgaSmall.playSvga(user.rider);
                                return;
                            } else if (bean.new_type.equals("3")) {//大屏
                                svgaBig.playSvga(user.rider);
                                return;
                            }
                        }

                    }

                }
            } else if (mountListener != null && hasMountAnimation(String.valueOf(user.rider), false)) {
                // The frame path needs mountListener and a non-empty frame URL and md5. Type "1"
                // then plays on mountListenerBig and type "2" on mountListener.
                mountPlaying = true;
                if (mountModel != null && mountModel.data != null && mountModel.data.size() > 0) {
                    for (MountAnimationBean bean : mountModel.data) {
                        if (Integer.parseInt(bean.id) == user.rider) {
                            if (bean.type.equals("1")) {//大屏
                                mountListenerBig.playFrameAnim(user.rider);
                                return;
                            } else if (bean.type.equals("2")) {//小屏
                                mountListener.playFrameAnim(user.rider);
                                return;
                            }
                        }

                    }
                }
            }
        }

    }

    private void showHighEnter(@Nullable User user) {
        if (user == null) {
            return;
        }
        if (animating) {
            return;
        }
        animating = true;
        showing = true;
        int levelArenaId = 0;
        if (user.noble != null) {
            levelArenaId = user.getNobleWeight();
        }

        // Exactly one of the three layouts is visible at a time. This method shows only the high
        // layout.
        joinLayout.setVisibility(GONE);
        nobleLayout.setVisibility(GONE);
        highLayout.setVisibility(VISIBLE);

        // For weights 400, 500 and 600, this loop collects 100 drawable ids by name; getIdentifier
        // gives 0 for any name that is not in the package.
        List<Integer> drawables = new ArrayList<>();
        Resources resources = getContext().getResources();
        String packageName = getContext().getPackageName();
        if (levelArenaId == 600) {//大帝
            // Frame paths are listed from the cached noble approach resources for this weight.
            frameDirs = FrameDirLoader.listFramePaths(new File(SdkNobleApproachCache.getResourcePath(context, "600")));
            for (int i = 1; i <= 100; i++) {
                int id = resources
                        .getIdentifier("enter_room_dadi_" + i, "drawable", packageName);
                drawables.add(id);
            }
        } else if (levelArenaId == 500) {//国王
            frameDirs = FrameDirLoader.listFramePaths(new File(SdkNobleApproachCache.getResourcePath(context, "500")));
            for (int i = 1; i <= 100; i++) {
                int id = resources
                        .getIdentifier("enter_room_guowang_" + i, "drawable", packageName);
                drawables.add(id);
            }
        } else if (levelArenaId == 400) {//公爵
            frameDirs = FrameDirLoader.listFramePaths(new File(SdkNobleApproachCache.getResourcePath(context, "400")));
            for (int i = 1; i <= 100; i++) {
                int id = resources
                        .getIdentifier("enter_room_gongjue_" + i, "drawable", packageName);
                drawables.add(id);
            }
        }
        // The frames are handed over here but only start playing when the slide-in ends, through
        // the ENTER_TYPE_HIGH branch in playSlideAnimation.
        highAnimImage.setFrameDir(frameDirs);
        Spannable.Builder builder = new Spannable.Builder(getContext());
        builder.setTextSize(iconSize);
        builder.appendText("欢迎");
        appendGuardMedal(user, builder);
        appendNobleMedal(builder, user.noType, iconSize, highUserText.getView());
        appendLevelBadge(builder, highUserText.getView(), user);
        builder.appendText(" " + user.nickname);
        builder.appendText("进入直播间");
        highUserText.setText(builder.build());
        // After this the mount is routed exactly as in showNobleEnter.
        playSlideAnimation(ENTER_TYPE_HIGH);

        // The same preference JSON is read here as in showNobleEnter and in hasMountAnimation.
        MountModel mountModel = JsonUtil.fromJson(PrefsUtil.getInstance().getString("mount_small_data"), MountModel.class);

        if (user.rider != 0) {//有座驾时播放座驾动画

            int rider = user.rider;

            // The same SVGA-then-frame choice as in showNobleEnter applies. A missing bean or an
            // unknown type leaves mountPlaying true until the slide ends.
            if (svgaSmall != null && svgaBig != null && MountSmallResourceCache.isSmallSvgaCached(String.valueOf(rider)) && hasMountAnimation(String.valueOf(user.rider), true)) {
                mountPlaying = true;
                if (mountModel != null && mountModel.data != null && mountModel.data.size() > 0) {
                    for (MountAnimationBean bean : mountModel.data) {
                        if (Integer.parseInt(bean.id) == user.rider) {
                            if (bean.new_type.equals("1")) {//大屏
                                svgaBig.playSvga(user.rider);
                                return;
                            } else if (bean.new_type.equals("2")) {//小屏
                                svgaSmall.playSvga(user.rider);
                                return;
                            } else if (bean.new_type.equals("3")) {//大屏
                                svgaBig.playSvga(user.rider);
                                return;
                            }
                        }

                    }

                }
            } else if (mountListener != null && hasMountAnimation(String.valueOf(user.rider), false)) {
                // The frame branch needs mountListener, but type "1" plays on mountListenerBig.
                mountPlaying = true;
                if (mountModel != null && mountModel.data != null && mountModel.data.size() > 0) {
                    for (MountAnimationBean bean : mountModel.data) {
                        if (Integer.parseInt(bean.id) == user.rider) {
                            if (bean.type.equals("1")) {//大屏
                                mountListenerBig.playFrameAnim(user.rider);
                                return;
                            } else if (bean.type.equals("2")) {//小屏
                                mountListener.playFrameAnim(user.rider);
                                return;
                            }
                        }

                    }
                }
            }
        }
    }

    private void showSmallEnter(@Nullable User user) {
        if (user == null) {
            return;
        }
        if (animating) {
            return;
        }
        animating = true;
        showing = true;
        Context context = getContext();
        String nickname = user.nickname;
        // A name of exactly 10 characters is also cut, to 9 characters plus "…".
        if (nickname.length() >= MAX_NICKNAME_LENGTH) {
            nickname = nickname.substring(0, (MAX_NICKNAME_LENGTH - 1)) + "…";
        }
//        highLayout, nobleLayout, joinLayout三者互斥
        joinLayout.setVisibility(VISIBLE);
        // The small banner shows only the join row; the noble and high layouts are hidden.
        nobleLayout.setVisibility(GONE);
        highLayout.setVisibility(GONE);
        int levelArenaId = 0;
        if (user.noble != null) {
            levelArenaId = user.getNobleWeight();
        }
        // Background priority is: noble weight 100 to 300 first, then having a mount, then the
        // level bucket. For example, a noble with a mount still gets the noble background and
        // medal.
        if (levelArenaId >= 100 && levelArenaId <= 300) {
            joinLayout.setBackgroundResource(NobleConfig.getEnterBackgroundRes(levelArenaId));
            nobleMedalImage.setVisibility(VISIBLE);
            nobleMedalImage.setImageResource(NobleConfig.getMedalRes(levelArenaId));
        } else if (user.rider != 0) {
            joinLayout.setBackgroundResource(R.drawable.biz_widget_resource_enter_mount);
            nobleMedalImage.setVisibility(GONE);
        } else {
            // If the level is above 256, getLevelBackground returns null and the background is
            // cleared.
            joinLayout.setBackground(getLevelBackground(user.level));
            nobleMedalImage.setVisibility(GONE);
        }
        // This local variable shadows the field of the same name, with the same 16dp value.
        int iconSize = DimenUtil.dp2px(16);
        Spannable.Builder builder = new Spannable.Builder(context).setTextSize(iconSize);
        // Only nobles get the white "欢迎" prefix. The leading spaces leave room for the medal image
        // shown beside the text.
        if (levelArenaId >= 100 && levelArenaId <= 300) {
            builder.appendColoredText("    欢迎 ", ContextCompat.getColor(context, R.color.white));
        }
        // Unlike the noble and high banners, the small banner always adds a level badge, even
        // below level 18.
        builder.appendText(" ").applyCallback(medalBuilder ->
                appendGoldGuardMedal(user, builder, context, iconSize, medalBuilder))
                .appendLevelSpan(new LevelBadgeSpan(context, user.level, joinMedal));
        joinMedal.setText(builder.build());

        Spannable.Builder joinTextBuilder = new Spannable.Builder(context).setTextSize(DimenUtil.dp2px(16));
        // Nickname colours depend on the user: nobles get a lavender name followed by a white
        // "光临", mount owners a blue name with grey text, and everyone else a gold name with white
        // text.
        if (levelArenaId >= 100 && levelArenaId <= 300) {
            joinTextBuilder.appendColoredText(" " + nickname, Color.parseColor("#CAC3D8")).appendText(" ").appendColoredText("光临", ContextCompat.getColor(context, R.color.white));
        } else if (user.rider != 0) {
            joinTextBuilder.appendColoredText(" " + nickname, 0xFF35AAF6).appendColoredText("进入了房间!", 0xFF4C4C4C);
        } else {
            joinTextBuilder.appendColoredText(" " + nickname, 0xFFFBD972).appendColoredText("进入了房间!", 0xFFFFFFFF);
        }
        joinText.setText(joinTextBuilder.build());

        playSlideAnimation(ENTER_TYPE_SMALL);

        // This is the same mount routing as in the other two enter methods; it runs after the
        // slide has already started.
        MountModel mountModel = JsonUtil.fromJson(PrefsUtil.getInstance().getString("mount_small_data"), MountModel.class);

        if (user.rider != 0) {//有座驾时播放座驾动画

            int rider = user.rider;

            // The SVGA path again needs both SVGA views, a cached small SVGA and non-empty SVGA
            // URL and md5.
            if (svgaSmall != null && svgaBig != null && MountSmallResourceCache.isSmallSvgaCached(String.valueOf(rider)) && hasMountAnimation(String.valueOf(user.rider), true)) {
                mountPlaying = true;
                if (mountModel != null && mountModel.data != null && mountModel.data.size() > 0) {
                    for (MountAnimationBean bean : mountModel.data) {
                        if (Integer.parseInt(bean.id) == user.rider) {
                            if (bean.new_type.equals("1")) {//大屏
                                svgaBig.playSvga(user.rider);
                                return;
                            } else if (bean.new_type.equals("2")) {//小屏
                                svgaSmall.playSvga(user.rider);
                                return;
                            } else if (bean.new_type.equals("3")) {//大屏
                                svgaBig.playSvga(user.rider);
                                return;
                            }
                        }

                    }

                }
            } else if (mountListener != null && hasMountAnimation(String.valueOf(user.rider), false)) {
                // mountPlaying is set here even when no matching bean or type is found later.
                mountPlaying = true;
                if (mountModel != null && mountModel.data != null && mountModel.data.size() > 0) {
                    for (MountAnimationBean bean : mountModel.data) {
                        if (Integer.parseInt(bean.id) == user.rider) {
                            if (bean.type.equals("1")) {//大屏
                                mountListenerBig.playFrameAnim(user.rider);
                                return;
                            } else if (bean.type.equals("2")) {//小屏
                                mountListener.playFrameAnim(user.rider);
                                return;
                            }
                        }

                    }
                }
            }
        }
    }

    private void playMp4(int rider, int type) {
        // This returns without doing anything when there is no cached mp4 path for the rider or
        // when any of the three containers is missing.
        String smallMp4Path = MountSmallResourceCache.getSmallMp4Path(getContext(), rider);
        if (TextUtils.isEmpty(smallMp4Path) || smallMp4Container == null || bigMp4Container == null || fullMp4Container == null) {
            return;
        }

        // An existing mp4 view is reused. playNextPending and the listener callbacks drop the
        // reference once playback is over.
        if (mp4View == null) {
            mp4View = new Mp4AnimView(getContext());
        }

        // Type 3 uses the full container, type 1 the big one and type 2 the small one. Any other
        // type attaches the view nowhere, although the video path is still set.
        if (type == 3) {
            fullMp4Container.setVisibility(VISIBLE);
            mp4View.attachTo(fullMp4Container);
        } else if (type == 1) {
            bigMp4Container.setVisibility(VISIBLE);
            mp4View.attachTo(bigMp4Container);

        } else if (type == 2) {
            smallMp4Container.setVisibility(VISIBLE);
            mp4View.attachTo(smallMp4Container);

        }
        // onDismiss and onComplete run the same steps. Clearing mp4View first means the
        // playNextPending call that follows skips its own container teardown.
        mp4Listener = new Mp4AnimView.PlayerListener() {
            @Override
            public void onDismiss() {
                mp4View = null;
                smallMp4Container.setVisibility(INVISIBLE);
                bigMp4Container.setVisibility(INVISIBLE);
                fullMp4Container.setVisibility(INVISIBLE);
                mountPlaying = false;
                showing = false;
                animating = false;
                playNextPending();
            }

            @Override
            public void onStart() {
                // The view is revealed only once playback actually starts.
                if (mp4View != null) mp4View.setVisibility(VISIBLE);
            }

            @Override
            public void onComplete() {
                mp4View = null;
                smallMp4Container.setVisibility(INVISIBLE);
                bigMp4Container.setVisibility(INVISIBLE);
                fullMp4Container.setVisibility(INVISIBLE);
                mountPlaying = false;
                showing = false;
                animating = false;
                playNextPending();
            }
        };
        mp4View.setIPlayerListener(mp4Listener);
        mp4View.setVideoPath(smallMp4Path);

        String debugHW =
                "showMp4: " + mp4View.getVideoHeight() + "+++" + mp4View.getVideoWidth();
    }

    private void playSlideAnimation(int type) {
        setVisibility(VISIBLE);
        // The parent must be a View. Its width is the off-screen start point of the slide-in.
        View surface = (View) getParent();
        int parentWidth = surface.getWidth();
        setAlpha(1f);
        // Phase 1: enter from the parent's right edge and stop 18dp from the resting spot, over
        // 400ms with ObjectAnimator's default ease-in-out.
        ObjectAnimator slideRight = ObjectAnimator
                .ofFloat(this, "translationX", parentWidth, DimenUtil.dp2px(18));
        // Phase 2: drift the last 18dp at constant speed over 2800ms, holding the banner in view.
        // The light sweep starts with this phase.
        ObjectAnimator slideMid = ObjectAnimator
                .ofFloat(this, "translationX", DimenUtil.dp2px(18), 0f);
        // Phase 3: leave to the left by the view's own width over 400ms. That width is read when
        // the slide is set up, so it is the width from the last layout pass.
        ObjectAnimator slideLeft = ObjectAnimator
                .ofFloat(this, "translationX", 0, -getWidth());

        slideMid.setInterpolator(new LinearInterpolator());
        slideMid.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                startPositionAnimation();
            }
        });
        slideRight.setDuration(400);
        slideMid.setDuration(2800);
        slideLeft.setDuration(400);

        slideRight.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the high layout animates after the slide-in: its frame sequence starts and
                // its user text begins to scroll.
                if (type == ENTER_TYPE_HIGH) {
                    highAnimImage.playFramesWithDelay(false, 40, 0);
                    highUserText.startScroll(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        slideLeft.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The high frame animation is stopped once the banner has left, whichever layout
                // was shown.
                if (highAnimImage != null) {
                    highAnimImage.stopAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // The three phases run back to back for 3600ms in total. Cancelling the set ends the
        // banner early, and the cancel branch also resets translationX so the next slide starts
        // from a known position.
        animatorSet.playSequentially(slideRight, slideMid, slideLeft);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel, all three flags are cleared and the queue advances, even if a mount
                // animation is still playing.
                setTranslationX(0f);
                setVisibility(INVISIBLE);
                showing = false;
                mountPlaying = false;
                animating = false;
                playNextPending();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the normal end, the flags are cleared and the queue advances whether or not
                // the mount has finished. If the mount's end listener fires later, its
                // playNextPending call does nothing while a new slide is running.
                setVisibility(INVISIBLE);
                showing = false;
                mountPlaying = false;
                animating = false;
                playNextPending();
            }
        });
        animatorSet.start();
    }

    /** 判断该座驾是否存在可播放的动画资源 */
    private boolean hasMountAnimation(String mountId, boolean isSvga) {
        // This returns false when the stored list does not parse, when no bean's id equals mountId
        // exactly, or when the requested kind lacks its URL or md5.
        MountModel mountModel = JsonUtil.fromJson(PrefsUtil.getInstance().getString("mount_small_data"), MountModel.class);
        if (mountModel == null) {
            return false;
        }


        MountAnimationBean mountAnimationBean = null;


        // Only the first bean with a matching id is checked.
        for (MountAnimationBean bean : mountModel.data) {
            if (bean.id.equals(mountId)) {
                mountAnimationBean = bean;
                break;
            }
        }

        if (mountAnimationBean == null) {
            return false;
        }

        if (isSvga) {
            if (TextUtils.isEmpty(mountAnimationBean.svga_animation) || TextUtils.isEmpty(mountAnimationBean.svga_md5)) {
                return false;
            }
        } else {
            if (TextUtils.isEmpty(mountAnimationBean.frame_animation) || TextUtils.isEmpty(mountAnimationBean.frame_md5)) {
                return false;
            }
        }

        return true;
    }

    private void appendNobleMedal(Spannable.Builder builder, int levelArenaId, int size,
            TextView textView) {
        // LevelIconConfig returns -1 when there is no icon for this value. In that case, or when
        // the drawable cannot be loaded, nothing is appended, not even the trailing space.
        if (LevelIconConfig.getIconRes(levelArenaId) != -1) {
            Drawable drawable = ResourceDrawables.load(LevelIconConfig.getIconRes(levelArenaId), size, 0, 0, textView, false);
            if (drawable != null) {
                builder.appendDrawable(drawable);
                builder.appendText(" ");
            }
        }
    }

    private void appendNoTypeMedal(@Nullable Spannable.Builder builder, int tag, TextView textView, @Nullable User user) {
        // Only a positive noType adds a medal. The tag argument is passed on as the drawable size.
        if (user != null && user.noType > 0 && builder != null) {
            if (LevelIconConfig.getIconRes(user.noType) != -1) {
                Drawable drawable = ResourceDrawables.load(LevelIconConfig.getIconRes(user.noType), tag, 0, 0, textView, false);
                if (drawable != null) {
                    builder.appendDrawable(drawable);
                    builder.appendText(" ");
                }
            }
        }
    }

    private void appendLevelBadge(Spannable.Builder builder, TextView textView, User user) {
        // The badge appears only from level 18 up. For example, a level 17 user gets no badge in
        // the noble or high banner.
        if (user != null && user.level >= 18) {
            builder.appendLevelSpan(new LevelBadgeSpan(getContext(), user.level, textView));
            builder.appendText(" ");
        }
    }

    /**
     * 开始位置的动画，光影从左到右出现消失
     */
    private void startPositionAnimation() {
        // The highlight runs from 6dp to the width minus 6dp, starting 250ms after the hold phase
        // begins. Its 1450ms fits inside the 2800ms hold.
        int leftMargin = DimenUtil.dp2px(6);
        ObjectAnimator objectAnimator = ObjectAnimator
                .ofInt(this, "drawablePosition", leftMargin, getWidth() - leftMargin);
        objectAnimator.setDuration(1200);
        // With this interpolator the light crosses the banner twice, 600ms each time. Partway
        // through it snaps back to the left and sweeps again; for example, t = 0.25 and t = 0.75
        // both place it halfway.
        objectAnimator.setInterpolator(new HalfSymmetricInterpolator());
        objectAnimator.setStartDelay(250);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting -1 hides the highlight, both on end and on cancel.
                setDrawablePosition(-1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setDrawablePosition(-1);
            }
        });
        objectAnimator.start();
    }

    /**
     * Implementations receive endCallback through setMountAnimationEndListener. Calling its
     * onFinish clears the mount flags and rechecks the queue.
     */
    public interface FrameMountView {
        void playFrameAnim(int mountId);
        void setMountAnimationEndListener(MountAnimationEndListener mountAnimationEndListener);
    }

    /**
     * This plays like FrameMountView but for SVGA mounts; both SVGA views handed in get the same
     * end listener.
     */
    public interface SvgaMountView {
        void playSvga(int mountId);
        void setMountAnimationEndListener(MountAnimationEndListener mountAnimationEndListener);
    }

    /**
     * The only implementation used here is endCallback.
     */
    public interface MountAnimationEndListener {
        void onFinish();
    }

    /**
     * This maps each half of the animation onto the full 0 to 1 range. For example, t = 0.5 gives
     * 1.0, t = 0.6 gives 0.2 and t = 1 gives 1.0, so the animated value runs from start to end
     * twice.
     */
    private static class HalfSymmetricInterpolator implements Interpolator {

        private static final float HALF_POINT = 0.5f;

        @Override
        public float getInterpolation(float t) {
            if (t <= HALF_POINT) {
                return t * 2;
            }
            return (t - HALF_POINT) * 2;
        }
    }
}
