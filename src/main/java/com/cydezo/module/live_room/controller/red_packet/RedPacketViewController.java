/*
 * Drives the live-room red packet UI: a button showing how many packets are queued and a countdown
 * to the first one's start, SVGA animations for entry, stacking, waiting, dismissal, rain, bubble
 * pops and sending, a guide popup listing the packets, and the grab request with its result
 * dialog. Packets live in the shared list held by RedPacketConfigManager. startCountDown times the
 * head of that list against server time, consumeRedPacket removes it and posts a RoomMessageEvent,
 * and updateButtonState then either times the next packet or plays the dismissal. Both view stubs
 * are inflated lazily, and decoded drawables are kept as soft references in the manager's
 * svgaCache under numbered slots, so later plays skip decoding. initialize must look up the stubs
 * before any view work, because a null stub skips inflation and leaves the views null.
 */
package com.cydezo.module.live_room.controller.red_packet;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.model2.RoomMessageEvent;
import com.cydezo.biz.redpacket.RedPacketViewModel;
import com.cydezo.biz.redpacket.fragment.RedPacketOpenDialogFragment;
import com.cydezo.biz.strategy.config.RedPacketConfigManager;
import com.cydezo.biz.widget.bubble.BubbleView;
import com.cydezo.biz.widget.bubble.FloatBubbleLayoutTv;
import com.cydezo.biz.widget.bubble.FloatFrame;
import com.cydezo.biz.widget.svg.SvgPlayer;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.danmu.base.DanmuListContract;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.GradRedPacketRoomResultModel;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Random;

import la.shanggou.live.proto.gateway.CashPacketSend;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

public class RedPacketViewController extends BaseController<RedPacketContract.RedPacketContractPresenter> implements RedPacketContract.RedPacketContractView, View.OnClickListener {

    private static final String TAG = "RedPacketViewController";

    /**
     * Shows the number of queued packets, and only when there is more than one.
     */
    private TextView countText;
    /**
     * Shows the seconds left to the head packet's start, formatted as "Ns".
     */
    private TextView countDownText;
    /**
     * Button animation view driven by animPresenter for the entry, stack and dismissal animations.
     */
    private SVGAImageView redPacketView;
    /**
     * Loops the waiting animation; each of the button animations hides it or stops it while they
     * run.
     */
    private SVGAImageView loadingView;
    /**
     * Plays both the rain animation and the send animation, so the two share this one view.
     */
    private SVGAImageView envelopesRainView;
    /**
     * Moved over a tapped bubble to play its pop animation, then hidden again.
     */
    private SVGAImageView bubbleAnimView;
    private FrameLayout animLayout;
    /**
     * Root of the inflated button; null until redPacketStub has been inflated.
     */
    private View container;
    /**
     * Both stubs are set to null after inflation so it runs once, because ViewStub.inflate throws
     * if called a second time.
     */
    private ViewStub redPacketStub;
    private ViewStub animStub;
    /**
     * Single player for redPacketView; every play first replaces its callback, so only the latest
     * animation's end action runs.
     */
    private SvgPlayer animPresenter;
    /**
     * Null means no countdown has started since the last dismissal, which makes
     * refreshRedPacketState choose the entry animation over the stack animation.
     */
    private CountDownTimer countDownTimer;
    /**
     * Created on the first click on the button and set back to null whenever it is dismissed.
     */
    private PopupWindow guidePopup;

    private Random random = new Random();
    private int roomId;

    private boolean rainReady = true;
    /**
     * Copied straight from onVisibilityChanged's argument; while true, the button and the
     * animation layer are set to GONE.
     */
    private boolean hidden;
    /**
     * 130 dp converted to pixels, subtracted from a bubble's point to place the pop animation over
     * it.
     */
    private int bubbleSize = DimenUtil.dp2px(130.0F);
    private FloatBubbleLayoutTv bubbleLayout;

    private RedPacketOpenDialogFragment openDialog;
    private RedPacketInfoAdapter infoAdapter;
    private DanmuListContract.DanmuView listener;
    /**
     * Guards startCountDown so only one timer runs for the head packet; it is cleared when the
     * timer finishes or the packet is already due.
     */
    private boolean timerRunning;

    /**
     * True from the start of the dismissal until hideRedPacket; entry and stack callbacks check it
     * so a late-finishing animation does not start the waiting loop on a button that is going
     * away.
     */
    private boolean animDismissed;
    /**
     * Drops showPacketCountdown calls while a send animation is still playing.
     */
    private boolean sending = false;

    /**
     * 服务器与本地的时间差
     */
    public static           int      timeOffset;
    private RedPacketViewModel viewModel;
    private RoomViewModel      roomViewModel;

    /**
     * Both view models are scoped to the activity, so they are shared with other controllers of
     * it; the room id is read once, here.
     */
    public RedPacketViewController(ControllerActivity context) {
        super(context);
        viewModel = ViewModelProviders.of(getActivity3()).get(RedPacketViewModel.class);
        roomViewModel = ViewModelProviders.of(getActivity3()).get(RoomViewModel.class);
        roomId = roomViewModel.getRoomId();
    }

    /**
     * Creates the presenter and passes it this view.
     */
    @Override
    protected void autoInject() {
        new RedPacketPresenter(this);
    }

    @Override
    public void dismissRedPacketPanel() {
        presenter.registerEvents(roomId);
    }

    @Override
    public void initialize() {
        // Only the stubs are found here; the views inside them are looked up after inflation.
        redPacketStub = (ViewStub) findViewById(R.id.vs_red_packet);
        animStub = (ViewStub) findViewById(R.id.vs_red_packet_anim);
    }

    /**
     * Called when a send animation ends, so the button exists before its state is refreshed from
     * the packet list.
     */
    private void refreshViews() {
        inflateRedPacketView();
        refreshRedPacketState();
    }

    @Override
    public void onDestroy() {
        // Teardown order: unregister events, drop the pending popup dismissal, cancel the timer,
        // close the popup, stop the button animations, then empty the packet list.
        super.onDestroy();
        presenter.unregisterEvents();
        // Keeps dismissTask from touching the popup after this controller is gone.
        ThreadUtil.removeCallbacks(dismissTask);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (guidePopup != null) {
            guidePopup.dismiss();
            guidePopup = null;
        }
        //释放SVGA 相关资源
        if (redPacketView != null) {
            redPacketView.stopAnimation();
        }
        if (loadingView != null) {
            loadingView.stopAnimation();
        }
        // The list belongs to the singleton and outlives this controller, so it is emptied here
        // and later controllers start without old packets.
        RedPacketConfigManager.getInstance().clearCashPackets();
    }

    @Override
    public void loadRedPacketConfig() {
        presenter.loadRedPacketConfig();
    }

    private void hideRedPacket() {
        // Last step of the dismissal: it clears the flag, stops the waiting loop, hides the
        // button, restores full alpha and closes the popup.
        animDismissed = false;
        LogUtil.tagObject(TAG, (Object) "showRedPacketAnimDismiss : gone");
        if (loadingView.isAnimating()) {
            loadingView.stopAnimation();
        }
        container.setVisibility(View.GONE);
        container.setAlpha(1f);
        if (guidePopup != null) {
            guidePopup.dismiss();
            guidePopup = null;
        }
    }

    private void inflateRedPacketView() {
        // The whole block runs only while the stub is non-null, so later calls return at once.
        if (redPacketStub != null) {
            redPacketStub.inflate();
            container = findViewById(R.id.cl_red_packet);
            countText = container.findViewById(R.id.tv_red_packet_count);
            countDownText = container.findViewById(R.id.text_red_packet_count_down);
            redPacketView = container.findViewById(R.id.svg_red_packet_view);
            loadingView = container.findViewById(R.id.svg_red_packet_loading_view);
            // Right after inflation the button is hidden if the room is hidden, or shown if a
            // countdown is already running.
            if (container != null && container.isShown() && hidden) {
                container.setVisibility(View.GONE);
            } else if (container != null && !container.isShown() && timerRunning) {
                container.setVisibility(View.VISIBLE);
            }

            // Created once per inflation; all button animations go through this one player.
            animPresenter = new SvgPlayer(redPacketView, null);
            container.setOnClickListener(this);
            redPacketStub = null;
        }
    }

    private void inflateAnimView() {

        // Inflation happens once, but the visibility sync below runs on every call, so each
        // animation entry point also reapplies the hidden state.
        if (animStub != null) {
            animStub.inflate();
            envelopesRainView = (SVGAImageView) findViewById(R.id.svg_red_envelopes_rain);
            bubbleLayout = (FloatBubbleLayoutTv) findViewById(R.id.float_bubble_layout);
            bubbleAnimView = (SVGAImageView) findViewById(R.id.svga_image_view);
            animLayout = (FrameLayout) findViewById(R.id.fl_red_packet_anim);
            animStub = null;
        }

        if (animLayout != null && animLayout.isShown() && hidden) {
            animLayout.setVisibility(View.GONE);
        } else if (animLayout != null && !animLayout.isShown() && !hidden) {
            animLayout.setVisibility(View.VISIBLE);
        }
    }


    private void refreshRedPacketState() {
        // Does nothing for a null or empty list.
        List<CashPacketSend> packets = RedPacketConfigManager.getInstance().getCashPackets();
        if (packets == null || packets.isEmpty()) return;
        // Example: the first packet arrives with no timer, so the entry animation plays; a second
        // one arriving mid-countdown finds a timer, so the stack animation plays, but only if the
        // button is not animating.
        if (countDownTimer == null) {
            if (redPacketView != null && redPacketView.isAnimating()) {
                redPacketView.stopAnimation();
            }
            playFirstAnim();
        } else {
            if (redPacketView != null && !redPacketView.isAnimating()) {
                playNewAnim();
            }
        }
        // Also handles the case where a countdown is already running, since startCountDown returns
        // early once timerRunning is set.
        startCountDown();
    }

    private void updateButtonState() {
        // Runs after the head packet was removed: a remaining packet gets its own countdown, an
        // empty list triggers the dismissal.
        List<CashPacketSend> packets = RedPacketConfigManager.getInstance().getCashPackets();
        if (packets != null && !packets.isEmpty()) {
            startCountDown();
        } else {
            stopAnimsAndDismiss();
        }
    }

    private void ensureRedPacketView() {
        // Can be called repeatedly, because inflateRedPacketView only inflates while the stub is
        // non-null.
        inflateRedPacketView();
    }

    /**
     * 红包列表为空时的消失动画
     */
    private void playDismissAnim() {
        // Set before anything plays, so entry and stack callbacks still pending skip the waiting
        // loop.
        animDismissed = true;
        LogUtil.tagObject(TAG, (Object) "showRedPacketAnimDismiss");
        loadingView.setVisibility(View.INVISIBLE);
        // A soft reference can be cleared by the garbage collector, so both the reference and its
        // referent are checked; on a miss the asset is decoded and stored back in slot 7.
        SoftReference<SVGADrawable> reference = RedPacketConfigManager.getInstance().svgaCache.get(7);
        if (reference != null && reference.get() != null) {
            animPresenter.setCallback(this::hideRedPacket);
            animPresenter.play(reference.get());
            return;
        }
        SVGAParser parser = new SVGAParser(container.getContext());
        InputStream inputStream = RedPacketConfigManager.openAsset(container.getContext(), "xiaoshi.svga");
        // With no asset, or below on a decode error, the button is hidden at once without an
        // animation.
        if (inputStream == null) {
            hideRedPacket();
            return;
        }
        // The true argument asks the parser to close the stream once it is read; the same call
        // shape is used for every decode in this class.
        parser.decodeFromInputStream(inputStream, "", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                SoftReference<SVGADrawable> softReference = new SoftReference<>(drawable);
                RedPacketConfigManager.getInstance().svgaCache.put(7, softReference);
                animPresenter.setCallback(() -> hideRedPacket());
                animPresenter.play(drawable);
            }

            @Override
            public void onError() {
                hideRedPacket();
            }
        }, true);
    }

    /**
     * 红包入场动画
     */
    private void playFirstAnim() {
        // Hides the countdown and the waiting loop while the entry plays; afterwards the loop
        // starts only if no dismissal has begun and the button is visible.
        LogUtil.tagObject(TAG, (Object) "showRedPacketAnimFirst");
        countDownText.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        // Slot 4 caches the drawable decoded from ruchang.svga.
        SoftReference<SVGADrawable> reference = RedPacketConfigManager.getInstance().svgaCache.get(4);
        if (reference != null && reference.get() != null) {
            animPresenter.setCallback(() -> {
                if (animDismissed) return;
                if (container.getVisibility() == View.VISIBLE) {
                    playWaitingAnim();
                }
            });
            animPresenter.play(reference.get());
            return;
        }
        SVGAParser parser = new SVGAParser(container.getContext());
        InputStream inputStream = RedPacketConfigManager.openAsset(container.getContext(), "ruchang.svga");
        // A missing asset or a decode error skips the entry and goes straight to the waiting
        // state, under the same checks.
        if (inputStream == null) {
            if (animDismissed) return;
            if (container.getVisibility() == View.VISIBLE) {
                playWaitingAnim();
            }
            return;
        }
        parser.decodeFromInputStream(inputStream, "", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                SoftReference<SVGADrawable> softReference = new SoftReference<>(drawable);
                RedPacketConfigManager.getInstance().svgaCache.put(4, softReference);
                animPresenter.setCallback(() -> {
                    if (animDismissed) return;
                    if (container.getVisibility() == View.VISIBLE) {
                        playWaitingAnim();
                    }
                });
                animPresenter.play(drawable);
            }

            @Override
            public void onError() {
                if (animDismissed) return;
                if (container.getVisibility() == View.VISIBLE) {
                    playWaitingAnim();
                }
            }
        }, true);
    }

    /**
     * 新红包叠加动画
     */
    private void playNewAnim() {
        // Unlike the entry, the countdown text stays visible, and the waiting loop is made visible
        // again when the animation ends; there is no check on the button's visibility.
        LogUtil.tagObject(TAG, (Object) "showRedPacketAnimNew");
        loadingView.setVisibility(View.INVISIBLE);
        // Slot 5 caches the drawable decoded from diejia.svga.
        SoftReference<SVGADrawable> reference = RedPacketConfigManager.getInstance().svgaCache.get(5);
        if (reference != null && reference.get() != null) {
            animPresenter.setCallback(() -> {
                if (animDismissed) return;
                loadingView.setVisibility(View.VISIBLE);
                playWaitingAnim();
            });
            animPresenter.play(reference.get());
            return;
        }
        SVGAParser parser = new SVGAParser(container.getContext());
        InputStream inputStream = RedPacketConfigManager.openAsset(container.getContext(), "diejia.svga");
        if (inputStream == null) {
            if (animDismissed) return;
            loadingView.setVisibility(View.VISIBLE);
            playWaitingAnim();
            return;
        }
        parser.decodeFromInputStream(inputStream, "", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                SoftReference<SVGADrawable> softReference = new SoftReference<>(drawable);
                RedPacketConfigManager.getInstance().svgaCache.put(5, softReference);

                animPresenter.setCallback(() -> {
                    if (animDismissed) return;
                    loadingView.setVisibility(View.VISIBLE);
                    playWaitingAnim();
                });
                animPresenter.play(drawable);
            }

            @Override
            public void onError() {
                if (animDismissed) return;
                loadingView.setVisibility(View.VISIBLE);
                playWaitingAnim();
            }
        }, true);
    }

    /**
     * 播放等待状态
     */
    private void playWaitingAnim() {
        LogUtil.tagObject(TAG, (Object) "showRedPacketAnimWaiting");
        // Shows the countdown and hides the rain and bubble layer while the button waits.
        countDownText.setVisibility(View.VISIBLE);
        animLayout.setVisibility(View.GONE);
        SoftReference<SVGADrawable> reference = RedPacketConfigManager.getInstance().svgaCache.get(6);
        if (reference != null && reference.get() != null) {
            // Each call builds a new looping player on loadingView with an empty callback, so the
            // loop runs until another animation stops it or hides its view.
            SvgPlayer player = new SvgPlayer(loadingView, null);
            player.setCallback(() -> {
            });
            player.play(reference.get(), true);
            return;
        }
        SVGAParser parser = new SVGAParser(container.getContext());
        InputStream inputStream = RedPacketConfigManager.openAsset(container.getContext(), "daiji.svga");
        // A missing asset or a decode error leaves the loop off, and the countdown text alone is
        // shown.
        if (inputStream == null) {
            return;
        }
        parser.decodeFromInputStream(inputStream, "", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SvgPlayer player = new SvgPlayer(loadingView, null);
                SVGADrawable drawable = new SVGADrawable(videoItem);
                SoftReference<SVGADrawable> softReference = new SoftReference<>(drawable);
                RedPacketConfigManager.getInstance().svgaCache.put(6, softReference);
                player.setCallback(() -> {
                });
                player.play(drawable, true);
            }

            @Override
            public void onError() {
            }
        }, true);
    }


    private void showGuidePopup() {
        // The popup is 216 by 132 dp; both sizes are reused for the offsets below.
        int wid = DimenUtil.dp2px(216.0F);
        int heit = DimenUtil.dp2px(132.0F);
        // Built on the first click; later clicks only refresh the adapter, which holds the shared
        // packet list itself.
        if (guidePopup == null) {
            View pop = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_red_packet_guide, null);
            bindGuideList(pop);
            guidePopup = new PopupWindow(pop, wid, heit);
            guidePopup.setAnimationStyle(R.style.right_anim_style_with_scale);
            guidePopup.setFocusable(true);
            guidePopup.setBackgroundDrawable(new ColorDrawable(0));
            guidePopup.setOutsideTouchable(true);
        } else {
            infoAdapter.notifyDataSetChanged();
        }
        if (guidePopup != null) {
            // Shifted left by its width and up by half the button's height plus half its own, so
            // the popup sits left of the button with their centres level; e.g. a 60 px button and
            // a 264 px popup give a y offset of -162, putting the popup's centre 30 px below the
            // button's top.
            guidePopup.showAsDropDown(container, -wid, -(container.getHeight() / 2 + heit / 2));
        }
        // Removing first makes every click restart the full 6 second timer.
        ThreadUtil.removeCallbacks(dismissTask);
        ThreadUtil.postDelayed(dismissTask, 6000L);
    }

    /**
     * Kept in a field so the same instance can be removed in showGuidePopup and in onDestroy.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (guidePopup != null) {
                guidePopup.dismiss();
                guidePopup = null;
            }
        }
    };

    /**
     * 红包为0的时候 去除动画隐藏红包按钮
     */
    private void stopAnimsAndDismiss() {
        // Setting the timer to null makes the next packet count as a first arrival and get the
        // entry animation.
        countDownTimer = null;
        if (redPacketView.isAnimating()) {
            redPacketView.stopAnimation();
        }
        if (loadingView.isAnimating()) {
            loadingView.stopAnimation();
        }
        // The dismissal runs after both animations are stopped, so the waiting loop does not keep
        // running behind it.
        playDismissAnim();
    }

    private void startCountDown() {
        // Inflates the button if needed and shows it unless the room is hidden.
        ensureRedPacketView();
        if (!hidden && !container.isShown()) {
            container.setVisibility(View.VISIBLE);
            container.setClickable(true);
        }

        // Only one countdown at a time; the rest of the method runs only when none is active.
        if (timerRunning) return;
        timerRunning = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Always times the head of the list; example: a starttime of 1000 and a server time of 970
        // give 30 seconds.
        CashPacketSend packet = RedPacketConfigManager.getInstance().getCashPackets().get(0);
        int countDown = packet.starttime - getServerTimeSec();
        // A packet that is already due is consumed now, and consumeRedPacket calls
        // updateButtonState, which calls back here, so a run of expired packets is drained in one
        // call chain.
        if (countDown <= 0) {
            timerRunning = false;
            consumeRedPacket(packet);
            return;
        }

        // The extra 100 ms makes the first tick report the whole seconds; for 30 seconds, 30100 ms
        // divided by 1000 gives 30, while 29998 would give 29.
        countDownTimer = new CountDownTimer(countDown * 1000 + 100, 1000L) {
            @Override
            public void onFinish() {
                timerRunning = false;
                consumeRedPacket(packet);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                onCountTick(packet, (int) (millisUntilFinished / 1000L));
                // Refreshes the popup list each second while it is open.
                if (guidePopup != null && infoAdapter != null) {
                    infoAdapter.notifyDataSetChanged();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 返回本地时间(单位 秒)
     */
    private static int getCurrentTimeSec() {
        // Adding 500 ms rounds to the nearest second: 1499 ms gives 1, 1999 ms gives 2.
        return (int) ((System.currentTimeMillis() + 500L) / 1000L);
    }

    public static int getServerTimeSec() {
        // Static, so it can be read without an instance; it relies on the shared static offset.
        return getCurrentTimeSec() + timeOffset;
    }

    @SuppressLint("DefaultLocale")
    private void updateCountText(int time) {
        // Example: three packets show "3"; a single packet leaves the count blank and invisible.
        List<CashPacketSend> packetList = RedPacketConfigManager.getInstance().getCashPackets();
        countText.setText(packetList.size() > 1 ? String.format("%d", packetList.size()) : "");
        countText.setVisibility(packetList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        countDownText.setText(String.format("%ds", time));
    }

    @Override
    public void showRedPacketPanel() {
        // Takes the same path as dismissRedPacketPanel and registers the room's events.
        dismissRedPacketPanel();
    }

    @Override
    public void onVisibilityChanged(boolean isShow) {
        // Uses the same rules as inflation: the button is shown again only while a countdown runs,
        // and the animation layer whenever hidden is false.
        super.onVisibilityChanged(isShow);
        hidden = isShow;
        if (container != null && container.isShown() && hidden) {
            container.setVisibility(View.GONE);
        } else if (container != null && !container.isShown() && timerRunning) {
            container.setVisibility(View.VISIBLE);
        }
        if (animLayout != null && animLayout.isShown() && hidden) {
            animLayout.setVisibility(View.GONE);
        } else if (animLayout != null && !animLayout.isShown() && !hidden) {
            animLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the button registers this listener; a click tracks an analytics event and opens the
        // guide popup.
        if (v == container) {
            Analytics.getInstance().trackEvent(3617);
            showGuidePopup();
        }
    }

    /**
     * 已经有红包失效了
     */
    private void consumeRedPacket(CashPacketSend packet) {
        // Removes the packet from the shared list, then updates the button before the event is
        // posted.
        RedPacketConfigManager.getInstance().getCashPackets().remove(packet);
        updateButtonState();
        //发送一个事件 通知已发一个消息失效了
        org.greenrobot.eventbus.EventBus.getDefault().post(new RoomMessageEvent(packet));
    }

    private void requestOpenRedPacket(final CashPacketSend packet) {
        // Grabs using the packet's owid and id.
        viewModel.grabPacket(packet.owid, packet.id).
            subscribe(new ResponseObserver<GeneralResponse<GradRedPacketRoomResultModel>>() {
                @Override
                public boolean onAssert(@NonNull GeneralResponse<GradRedPacketRoomResultModel> result) {
                    // For the listed codes the server message is toasted and true returned; all
                    // other codes go to the base observer's check.
                    switch (result.code) {
                        case 2025:
                        case 2028:
                        case 2030:
                        case 2017:
                        case 2018:
                        case 2023:
                        case 2024:
                            ToastUtil.show(result.message);
                            return true;
                    }
                    return super.onAssert(result);
                }

                @Override
                public void onSuccess(@NonNull GeneralResponse<GradRedPacketRoomResultModel> result) {
                    GradRedPacketRoomResultModel model = result.data;
                    // A response without data only shows a toast and opens no dialog.
                    if (model == null) {
                        ToastUtil.show("抢红包接口请求失败");
                        return;
                    }
                    // Copies the response code and message into the model before it is passed to
                    // the dialog.
                    model.code = result.code;
                    model.message = result.message;
                    // The dialog fragment is created once and reused; its comment listener
                    // forwards intents to the danmu view when one is set.
                    if (openDialog == null) {
                        openDialog = RedPacketOpenDialogFragment.newInstance(packet, model, 1);
                        openDialog.setCommentListener(intent -> {
                            if (listener != null) {
                                listener.handleIntent(intent);
                            }
                        });
                    }
                    // Shown only when it has no dialog, so a grab while the dialog is open does
                    // not show a second one; before showing, the arguments are replaced with the
                    // new packet and result.
                    if (openDialog.getDialog() == null) {
                        openDialog.setArguments(RedPacketOpenDialogFragment.createArguments(packet, model, 1));
                        openDialog.show(getActivity3().getSupportFragmentManager(), "");
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    // After the base handling, a dialog offers to retry the same grab.
                    super.onFail(e);
                    showReconnectDialog(packet);
                }
            });
    }

    /**
     * 显示红包冒泡
     */
    private void showBubble(CashPacketSend packet) {
        // Inflates the animation layer first, so bubbleLayout and bubbleAnimView exist.
        inflateAnimView();
        // An empty layout first gets 1 to 3 extra bubbles for the same packet, added with false;
        // e.g. nextInt returning 2 adds 3 extras, then the one below with true, 4 in all.
        if (bubbleLayout.getChildCount() == 0) {
            int childNum = random.nextInt(3) + 1;
            for (int i = 0; i < childNum; i++) {
                BubbleView bubbleView = new BubbleView(getContext());
                bubbleView.cashPacket = packet;
                bubbleLayout.addBubble(String.valueOf(packet.id),
                        String.valueOf(packet.owid), false, bubbleView);
            }
        }
        BubbleView bubbleView = new BubbleView(getContext());
        bubbleView.cashPacket = packet;
        bubbleLayout.addBubble(String.valueOf(packet.id),
                String.valueOf(packet.owid), true, bubbleView);
        // The listener is set again on every call; the tapped bubble's point, minus bubbleSize,
        // plus its frame offset and a small dp nudge, places the pop animation over it.
        bubbleLayout.setOnBubbleItemClickListener(bubbleView1 -> {
            Point point = bubbleView1.getPoint();
            FloatFrame frame = bubbleView1.getFloatFrame();
            bubbleAnimView.setTranslationX(point.x - bubbleSize + frame.offsetX - DimenUtil.dp2px(2.0F));
            bubbleAnimView.setTranslationY(point.y - bubbleSize + frame.offsetY + DimenUtil.dp2px(1.0F));
            bubbleAnimView.setVisibility(View.VISIBLE);
            playBubbleAnim(bubbleAnimView, bubbleView1.getBubbleId(), bubbleView1.cashPacket);
        });
    }

    /**
     * 播放红包雨动画
     */
    private void playRainAnim(CashPacketSend packet) {
        // Rain and bubbles share the animation layer, which is inflated here if needed.
        inflateAnimView();
        // While rainReady is false, showGrabbedPacket shows only bubbles. It becomes true again
        // 120 s after a rain animation ends, or at once on a decode error, which shows the bubble
        // without the rain.
        rainReady = false;
        // Slot 1 caches the rain drawable read through openAnimationStream(true).
        SoftReference<SVGADrawable> softReference = RedPacketConfigManager.getInstance().svgaCache.get(1);
        if (softReference != null && softReference.get() != null) {
            SvgPlayer rainPlayer = new SvgPlayer(envelopesRainView, null);
            // Bubbles appear after the rain ends, and rainReady is restored 120 s later.
            rainPlayer.setCallback(() -> {
                showBubble(packet);
                // 2分钟后重置
                ThreadUtil.postDelayed(() -> {
                    rainReady = true;
                }, 120000L);
            });
            rainPlayer.play(softReference.get());
            return;
        }
        SVGAParser parser = new SVGAParser(getContext());
        FileInputStream inputStream = RedPacketConfigManager.openAnimationStream(true);
        // With no stream, the bubble is shown without the rain and rainReady is restored at once.
        if (inputStream == null) {
            rainReady = true;
            showBubble(packet);
            return;
        }
        parser.decodeFromInputStream(inputStream, "", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                SoftReference<SVGADrawable> softReference = new SoftReference<>(drawable);
                RedPacketConfigManager.getInstance().svgaCache.put(1, softReference);
                SvgPlayer rainPlayer = new SvgPlayer(envelopesRainView, null);
                rainPlayer.setCallback(() -> {
                    showBubble(packet);
                    // 2分钟后重置
                    ThreadUtil.postDelayed(() -> {
                        rainReady = true;
                    }, 120000L);
                });
                rainPlayer.play(drawable);
            }

            @Override
            public void onError() {
                rainReady = true;
                showBubble(packet);
            }
        }, true);

    }

    private void showReconnectDialog(CashPacketSend packet) {
        // Retrying calls requestOpenRedPacket again, which can open this dialog again on another
        // failure.
        AwesomeDialog.with(getContext())
                .setMessage("与服务器失去连接，请重新加载")
                .setPositiveButton("重新加载", (dialog, which) -> requestOpenRedPacket(packet))
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    /**
     * 展示发送的过程
     */
    @Override
    public void showPacketCountdown(CashPacketSend packet) {
        // Inflates the layer before the guard, so envelopesRainView exists even when the call is
        // dropped.
        inflateAnimView();
        if (sending) return;
        sending = true;
        // Tracked only for calls that start a send animation.
        Analytics.getInstance().trackEvent(3618);
        // Slot 3 caches the send drawable; when it ends, or its stream or decode fails, sending is
        // cleared and the views are refreshed from the shared list.
        SoftReference<SVGADrawable> softReference = RedPacketConfigManager.getInstance().svgaCache.get(3);
        if (softReference != null && softReference.get() != null) {
            SvgPlayer afterPlayer = new SvgPlayer(envelopesRainView, null);
            afterPlayer.setCallback(() -> {
                sending = false;
                refreshViews();
            });
            afterPlayer.play(softReference.get());
            return;
        }
        SVGAParser parser = new SVGAParser(getContext());
        FileInputStream inputStream = RedPacketConfigManager.openAfterStream();
        if (inputStream == null) {
            sending = false;
            refreshViews();
            return;
        }
        parser.decodeFromInputStream(inputStream, "", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                SoftReference<SVGADrawable> softReference = new SoftReference<>(drawable);
                RedPacketConfigManager.getInstance().svgaCache.put(3, softReference);
                SvgPlayer afterPlayer = new SvgPlayer(envelopesRainView, null);
                afterPlayer.setCallback(() -> {
                    sending = false;
                    refreshViews();
                });
                afterPlayer.play(drawable);
            }

            @Override
            public void onError() {
                sending = false;
                refreshViews();
            }
        }, true);
    }

    private void bindGuideList(View popup) {
        // The adapter is given the shared list itself, so removals in consumeRedPacket show up
        // after notifyDataSetChanged.
        RecyclerView mListView = popup.findViewById(R.id.red_packet_guide_list);
        List<CashPacketSend> packetList = RedPacketConfigManager.getInstance().getCashPackets();
        infoAdapter = new RedPacketInfoAdapter(R.layout.item_red_packet_info, packetList);
        mListView.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.VERTICAL, false));
        mListView.setAdapter(infoAdapter);
    }

    @Override
    public void showSendingPacket(CashPacketSend packet) {
        // Forwards a packet to the danmu view only when one is set, the packet has retetionAttr,
        // its id is not in idList, and nowTime equals startTime.
        if (listener != null && packet.retetionAttr != null && !RedPacketConfigManager.getInstance().idList.contains(packet.id)) {
            if (packet.retetionAttr.nowTime.equals(packet.retetionAttr.startTime)) {
                listener.showCashPacket(packet);
            }
        }
    }

    @Override
    public void addDanmu(DanmuListContract.DanmuView listener) {
        // This view is used both to show cash packets and to handle intents from the open dialog.
        this.listener = listener;
    }

    private void onCountTick(final CashPacketSend packet, final int time) {
        // A null packet is ignored; otherwise the count and countdown texts are updated.
        if (packet == null) return;
        updateCountText(time);
    }

    @Override
    public void showGrabbedPacket(CashPacketSend packet) {
        // While rainReady is true a new grabbed packet plays the rain; otherwise it only adds
        // bubbles.
        if (rainReady) {
            playRainAnim(packet);
        } else {
            showBubble(packet);
        }
    }

    private void playBubbleAnim(SVGAImageView imageView, String bubbleId, CashPacketSend packet) {
        // Slot 2 caches the pop drawable read through openAnimationStream(false); the bubble is
        // removed when the pop starts, and the grab is requested when it ends.
        inflateAnimView();
        SoftReference<SVGADrawable> softReference = RedPacketConfigManager.getInstance().svgaCache.get(2);
        if (softReference != null && softReference.get() != null) {
            SvgPlayer svgPlayer = new SvgPlayer(imageView, null);
            svgPlayer.setCallback(() -> {
                bubbleAnimView.setVisibility(View.INVISIBLE);
                requestOpenRedPacket(packet);
            });
            bubbleLayout.removeBubble(bubbleId);
            svgPlayer.play(softReference.get());
            return;
        }
        SVGAParser parser = new SVGAParser(getContext());
        FileInputStream inputStream = RedPacketConfigManager.openAnimationStream(false);
        // With no stream nothing else happens: the bubble stays and no grab is requested.
        if (inputStream == null) return;
        parser.decodeFromInputStream(inputStream, "", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                bubbleLayout.removeBubble(bubbleId);
                SVGADrawable drawable = new SVGADrawable(videoItem);
                SoftReference<SVGADrawable> softReference = new SoftReference<>(drawable);
                RedPacketConfigManager.getInstance().svgaCache.put(2, softReference);
                SvgPlayer svgPlayer = new SvgPlayer(imageView, null);
                svgPlayer.setCallback(() -> {
                    bubbleAnimView.setVisibility(View.INVISIBLE);
                    requestOpenRedPacket(packet);
                });
                svgPlayer.play(drawable);
            }

            @Override
            public void onError() {
                // On a decode error the grab is still requested, just without the pop animation.
                bubbleLayout.removeBubble(bubbleId);
                bubbleAnimView.setVisibility(View.INVISIBLE);
                requestOpenRedPacket(packet);
            }
        }, true);
    }
}
