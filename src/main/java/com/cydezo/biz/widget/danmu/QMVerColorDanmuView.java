/*
 * Shows scrolling bullet comments in portrait mode for two kinds of chat messages: colored barrage
 * messages and noble-member messages. addDanmu filters each socket model and queues work on a
 * three-thread pool. loadAvatarAndShow applies the saved size and transparency settings to the
 * shared DanmakuContext. It then either shows the message at once with the default avatar, or
 * loads the sender portrait on the UI thread and leaves the showing to QMVerColorAvatarCallback.
 * showDanmaku builds the item with createColorDanmaku or createNobleDanmaku and adds it unless
 * landscape is set; the pool is shut down on detach and recreated on reattach.
 */
package com.cydezo.biz.widget.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.ColorSizeSpan;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.biz.widget.R;
import com.cydezo.lib.image.ImageUrls;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.BitmapUtil;
import com.cydezo.lib.util.ColorUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.thread.NamedThreadFactoryBuilder;
import com.dravavik.live.mintv.model.DanmuSettingModel;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import account.UserInfoCache;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import tv.fennevel.api.impl.env.EnvironmentConfig;

/**
 * 竖屏彩色弹幕展示view
 */

public class QMVerColorDanmuView extends DanmakuView {

	/**
	 * Floor for the saved size slider: any sizeProgress at or below it is raised to it, so through
	 * scaleSize the text scale never drops below 0.4.
	 */
	private static float minSizeProgress = 0.2f;

	private DanmakuContext danmakuContext;
	private DanmuSettingModel settingModel;
	/**
	 * When the engine frees a danmaku whose text is a Spanned, the text is replaced with an empty
	 * string so the span objects are dropped; plain string text is left as is.
	 */
	private final BaseCacheStuffer.Proxy cacheProxy = new BaseCacheStuffer.Proxy() {
		@Override
		public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
		}

		@Override
		public void releaseResource(BaseDanmaku danmaku) {
			if(danmaku.text instanceof Spanned){
				danmaku.text = "";
			}
		}
	};
	/**
	 * While true, addDanmu ignores every message and showDanmaku skips adding; initDanmaku sets it
	 * from the device check, and setScreenOrientation can override it later.
	 */
	boolean landscape = false;
	/**
	 * Starts as 17 and is replaced once in initDanmaku by DimenUtil.scale, which runs only from
	 * the constructor; every danmaku built here copies the converted value.
	 */
	private float textSize = 17;
	/**
	 * Used instead of the saved values when the stored sizeProgress is -1.
	 */
	private float defaultTransparency = 1.0f;
	private float defaultScale = 1.0f;

	public QMVerColorDanmuView(Context context) {
		this(context, null);
	}

	public QMVerColorDanmuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private boolean isSupported(){
		return ScreenUtil2.isSupportedDevice();
	}

	public QMVerColorDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// setTextDirection exists only from API 17, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			setTextDirection(View.TEXT_DIRECTION_LTR);
		}
		initDanmaku();
	}

	private ExecutorService executor;
	private static final int MAX_THREADS = 3;
	/**
	 * Fixed pool of three threads with an unbounded queue, so AbortPolicy rejects tasks
	 * (RejectedExecutionException) only after the pool has been shut down.
	 */
	private static ExecutorService newPool() {
		ThreadFactory threadFactory = new NamedThreadFactoryBuilder().setNameFormat("json-pool-%d").build();
		return new ThreadPoolExecutor(MAX_THREADS, MAX_THREADS, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory, new ThreadPoolExecutor.AbortPolicy());
	}

	private void initDanmaku() {
		// 1. 创建线程池
		executor = newPool();
		// 2. 配置弹幕展示样式
		//设置最大显示行数
		// 最大显示行数 用一个 map
		landscape = isSupported();//这里统一设置，不在addDanmu那里设置
		textSize = DimenUtil.scale(null,textSize);
		// Right-to-left scrolling comments are limited to 16 rows on screen.
		HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
		maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 16);
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
		overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
		overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
		danmakuContext = DanmakuContext.create();
		// Stroke width 3, scroll speed factor 3 and merging of duplicates off; QMVerCacheStuffer
		// draws each item and cacheProxy handles its release.
		danmakuContext
				.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3f)//描边
				.setDuplicateMergingEnabled(false)
				.setScrollSpeedFactor(3f)
				.setScaleTextSize(1.0f)
				.setCacheStuffer(new QMVerCacheStuffer(getContext()), cacheProxy) // 设置弹幕外观
				.setMaximumLines(maxLinesPair);
		// 3. 初始化弹幕引擎
		prepare(new BaseDanmakuParser() {
			@Override
			protected IDanmakus parse() {
				// No danmaku is preloaded; all content arrives live through addDanmaku.
				return new Danmakus();
			}
		}, danmakuContext);
		// 4. 弹幕回调设置
		setCallback(new DrawHandler.Callback() {
			@Override
			public void prepared() {
				// Playback starts as soon as the engine reports it is prepared, so items added
				// later are drawn without a separate start call.
				QMVerColorDanmuView.this.start();
			}

			@Override
			public void updateTimer(DanmakuTimer timer) {
			}

			@Override
			public void danmakuShown(BaseDanmaku danmaku) {
			}

			@Override
			public void drawingFinished() {
			}
		});

		boolean isProduction = "release".equals(DebugConfig.getBuildType());
		// The FPS overlay appears only in a non-release build, in the debug environment, and with
		// the enable_test_danmu preference on.
		showFPS(!isProduction && EnvironmentConfig.isDebug() && PrefsUtil.getPrefs().getBoolean("enable_test_danmu"));

		enableDanmakuDrawingCache(true);
	}

	/**
	 * Only two cases are queued: type 1 with a nonzero barrageColor takes the colored path (1),
	 * and type 0 with asNobleman takes the noble path (2); every other message is dropped.
	 */
	public void addDanmu(final NewDanmuSocketModel data) {
		if(data == null){
			return;
		}
		// A hidden or detached view drops the message before any pool work is queued.
		if(!isShown()){
			return;
		}
		if(landscape){
			return;
		}
		if(data.roomChatDown == null) return;
		if(data.roomChatDown.type == 1 && data.roomChatDown.barrageColor != 0){
			executor.execute(() -> loadAvatarAndShow(data, 1));
		}
		if(data.roomChatDown.type == 0 && data.roomChatDown.asNobleman){
			executor.execute(() -> loadAvatarAndShow(data, 2));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A pool shut down by onDetachedFromWindow rejects new tasks, so a fresh one is built when
		// the view is attached again.
		if(executor != null && executor.isShutdown()){
			executor = newPool();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Playback is paused, stopped and cleared before the pool shuts down; tasks already queued
		// still run.
		pause();
		stop();
		clear();
		if(executor != null){
			executor.shutdown();
		}
	}

	/**
	 * Changes the shared context, so the new value applies to every danmaku drawn afterwards, not
	 * only to the next one.
	 */
	public void setDanmakuTransparency(float transparency) {
		this.danmakuContext.setDanmakuTransparency(transparency);
	}

	public void setScaleTextSize(float textSizeScaleFactor) {
		this.danmakuContext.setScaleTextSize(textSizeScaleFactor);
	}

	public void setScreenOrientation(boolean landscape) {
		this.landscape = landscape;
	}

	/**
	 * Builds a right-to-left item stamped with the current playback time; any exception, such as
	 * an unparsable color, makes it return null, and showDanmaku then drops the message.
	 */
	private BaseDanmaku createColorDanmaku(NewDanmuSocketModel data){
		try {
			if(data == null || data.roomChatDown == null) return null;
			BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
			if(danmaku == null)
				return null;
			danmaku.text = data.roomChatDown.txt;
			danmaku.padding = 7;
			danmaku.priority = 0;
			danmaku.isLive = true;
			danmaku.setTime(getCurrentTime());
			danmaku.textSize = textSize;
			if(data.roomChatDown.type == 1 && data.roomChatDown.barrageColor != 0){
				// The barrage color becomes a "#" hex string for Color.parseColor; if that string
				// is not a valid color, parseColor throws and the catch below returns null.
				int color = Color.parseColor("#" + ColorUtil.toHexString(data.roomChatDown.barrageColor));
				String showTxt = data.roomChatDown.txt;
				if(data.roomChatDown.user != null && !TextUtils.isEmpty(data.roomChatDown.user.nickname)){
					// With nickname "nick" and text "hello", the shown text becomes "nick:hello";
					// with no user or an empty nickname, only the text is shown.
					showTxt = data.roomChatDown.user.nickname + ":" +data.roomChatDown.txt;
				}
				danmaku.text = Spannable.sizedText(showTxt,color);
				danmaku.textColor = Color.WHITE;
			}else{
				// Messages sent by the current user get a border.
				if(data.roomChatDown.user != null && data.roomChatDown.user.uid == UserInfoCache.getUidOrZero()){
					danmaku.borderColor = Color.parseColor("#62CAE4");
				}
				if(data.golden_guard()){
					danmaku.textColor = getResources().getColor(R.color.danmu_guard_name);
				}else{
					// For example, color 0x1234 gives "#001234"; zero falls back to white.
					danmaku.textColor = data.roomChatDown.color == 0 ? Color.WHITE :
							Color.parseColor(String.format("#%06x", data.roomChatDown.color));
				}
				danmaku.textShadowColor = Color.BLACK;
			}
			return danmaku;
		}catch (Exception e){
		}
		return null;
	}

	/**
	 * Type 1 uses the color builder, and type 2 uses the noble builder with the avatar bitmap;
	 * other types show nothing. landscape is checked again because it may change between queueing
	 * and showing.
	 */
	final void showDanmaku(NewDanmuSocketModel data, Bitmap targetBitmap, int type){
		BaseDanmaku danmaku = null;
		if(type == 1){
			danmaku = createColorDanmaku(data);
		}else  if(type == 2){
			danmaku = createNobleDanmaku(data,targetBitmap);
		}
		if(danmaku == null)
			return;
		if(!landscape){
			addDanmaku(danmaku);
		}
	}

	private BaseDanmaku createNobleDanmaku(NewDanmuSocketModel data,Bitmap targetBitmap){
		try {
			if(data == null || data.roomChatDown == null) return null;
			BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
			if(danmaku == null)
				return null;
			danmaku.text = data.roomChatDown.txt;
			danmaku.padding = 7;
			danmaku.priority = 0;
			danmaku.isLive = true;
			danmaku.setTime(getCurrentTime());
			danmaku.textSize = textSize;
			// A null weight counts as 0; a null nobleman throws, and the catch returns null.
			int noble = data.roomChatDown.nobleman.weight != null? data.roomChatDown.nobleman.weight : 0;
			String color = NobleConfig.getColorString(noble);
			Bitmap nobleBmp = BitmapUtil.drawableToBitmap(NobleConfig.getBadgeDrawable(noble,getContext()));
			// An empty color string for the weight falls back to the plain style, with no avatar
			// or badge tags.
			if(!TextUtils.isEmpty(color)){
				int useColor = Color.parseColor(color);
				String showTxt = data.roomChatDown.txt;
				if(data.roomChatDown.user != null && !TextUtils.isEmpty(data.roomChatDown.user.nickname)){
					showTxt = data.roomChatDown.user.nickname + ":" +data.roomChatDown.txt;
				}
				danmaku.text = Spannable.sizedDpText(showTxt,useColor);
				danmaku.textColor = Color.WHITE;
				// The avatar, the badge bitmap and the color string travel in the tag under fixed
				// keys; any code that reads the tag must use the same keys.
				HashMap<String,Object> extraTags = new HashMap<>();
				extraTags.put("headBitmap",targetBitmap);
				extraTags.put("nobleBitmap",nobleBmp);
				extraTags.put("nobleColor",color);
				danmaku.setTag(extraTags);
			}else{
				if(data.roomChatDown.user != null && data.roomChatDown.user.uid == UserInfoCache.getUidOrZero()){
					danmaku.borderColor = Color.parseColor("#62CAE4");
				}
				danmaku.textShadowColor = Color.BLACK;
			}
			return danmaku;
		}catch (Exception e){
		}
		return null;
	}


	/**
	 * Applies ColorSizeSpan at 15dp across the whole text; the inclusive flags also extend the
	 * span to text inserted at either end.
	 */
	private SpannableStringBuilder buildSpannable(String text,int color){
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		ColorSizeSpan colorSizeSpan = new ColorSizeSpan(
				color,DimenUtil.dpToPx(15.0f));
		ssb.setSpan(colorSizeSpan,0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return ssb;
	}

	private void loadAvatarAndShow(final NewDanmuSocketModel data, final int type) {
		try {
			// The settings are read again for each message, and the shared danmakuContext is
			// changed from a pool thread.
			settingModel = PrefsUtil.getJsonStore().get(DanmuSettingModel.class);
			if (settingModel != null) {
				if(settingModel.sizeProgress == -1){
					setDanmakuTransparency(defaultTransparency);
					setScaleTextSize(defaultScale);
				}else{
					setDanmakuTransparency(settingModel.alphaProgress);
					// For example, sizeProgress 0.1 is raised to 0.2 and gives scale 0.4, while
					// 0.5 gives 1.0.
					if(settingModel.sizeProgress <= minSizeProgress){
						setScaleTextSize(scaleSize(minSizeProgress));
					}else{
						setScaleTextSize(scaleSize(settingModel.sizeProgress));
					}
				}
			}
			// Noble messages with user data load the sender's portrait from the UI thread, and the
			// callback shows the danmaku later. Other messages use the bundled default avatar and
			// are shown at once from this pool thread.
			if(type == 2 && data.roomChatDown.user != null){
				ThreadUtil.runOnUiThread(() -> TujiImage.loadBitmap(getContext(), ImageUrls.normalizeUrl(data.roomChatDown.user.portrait),
						new QMVerColorAvatarCallback(this,data,type)));
			}else{
				Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.img_default_avatar);
				// If the default avatar drawable or its bitmap cannot be made, the message is
				// dropped without showing anything.
				if(drawable == null) return;
				Bitmap targetBitmap = BitmapUtil.drawableToBitmap(drawable);
				if(targetBitmap == null) return;
				showDanmaku(data,targetBitmap,type);
			}
		}catch (Exception e){
		}
	}

	/**
	 * Maps the slider value linearly to a text scale, so 0.5 becomes 1.0 and 1.0 becomes 2.0.
	 */
	public float scaleSize(float progress){
		return progress * 2.0f;
	}
}
