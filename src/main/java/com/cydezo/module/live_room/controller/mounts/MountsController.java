/*
 * Shows a mount animation inside a layout inflated lazily from a ViewStub. mountStub doubles as
 * the inflation flag: the show and hide methods go through inflateIfNeeded, and inflateViews
 * clears the stub once the views exist. The presenter decides which format to play. The show
 * methods look the mount up in the JSON cached under "mount_small_data" to pick a large or small
 * widget. The four SVGA and frame widgets report their end through the presenter's callback, and
 * the root's layout params switch with onVisibilityChanged.
 */
package com.cydezo.module.live_room.controller.mounts;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydezo.biz.strategy.cache.MountSmallResourceCache;
import com.cydezo.biz.widget.mount.MountSmallSvgaView;
import com.cydezo.biz.widget.mount.MountView;
import com.cydezo.biz.widget.mp4.Mp4AnimView;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtils;
import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuContract;
import com.cydezo.module.live_room.controller.danmu.widget.DanmuEventListener;
import com.cydezo.module.live_room.controller.enter_room.base.EnterRoomContract;
import com.cydezo.module.live_room.controller.enter_room.recreation_or_voice.RecreationEnterRoomContract;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.MountAnimationBean;
import com.dravavik.live.mintv.model.MountModel;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

/**
 * 坐骑界面控制器
 */
@Presenter(MountsPresenter.class)
public class MountsController extends BaseController<MountsContract.Presenter> implements MountsContract.View {

    private static final String TAG = "MountsController";

    /**
     * 坐骑控件
     **/
    private View mountRoot;
    private MountView jsonMount;
    private MountView jsonMountBig;
    private MountSmallSvgaView svgMount;
    private MountSmallSvgaView svgMountBig;
    private FrameLayout mp4MountBig;
    private FrameLayout mp4Mount;
    private FrameLayout mp4MountFull;
    private ViewStub mountStub;
    private FrameLayout mountFrame;
    /**
     * Built by initLayoutParams at inflation: the normal set covers the whole screen, the other is
     * a 152x88dp box pinned to live_content, 250dp from its left and 60dp from its bottom.
     */
    private ConstraintLayout.LayoutParams normalLayoutParams;
    private ConstraintLayout.LayoutParams fullLayoutParams;
    private BottomMenuContract.View2 bottomMenuListener;

    // mp4
    private Mp4AnimView mp4Anim;
    private Mp4AnimView.PlayerListener mp4Listener;
    private RecreationEnterRoomContract.View enterRoomController;

    /**
     * Last value passed to onVisibilityChanged; kept so inflateViews can apply the matching layout
     * params to a root inflated later.
     */
    private boolean fullScreen = false;

    public MountsController(ControllerActivity context) {
        super(context);
    }

    private void inflateIfNeeded() {
        // After inflateViews the stub is null, so this inflates at most once.
        if (mountStub != null) {
            inflateViews();
        }
    }

    private void initLayoutParams() {
        // 坐骑控制view普通模式和全屏模式layoutParams
        normalLayoutParams = new ConstraintLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        fullLayoutParams = new ConstraintLayout.LayoutParams(DensityUtil.dp2px(152), DensityUtil.dp2px(88));
        fullLayoutParams.leftToLeft = fullLayoutParams.bottomToBottom = R.id.live_content;
        fullLayoutParams.leftMargin = DensityUtil.dp2px(250);
        fullLayoutParams.bottomMargin = DensityUtil.dp2px(60);
    }

    /**
     * A visible state puts the root into the small anchored box and a hidden state restores screen
     * size; before inflation only the flag is stored.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        fullScreen = visible;
        if (mountRoot != null) {
            if (visible) {
                mountRoot.setLayoutParams(fullLayoutParams);
            } else {
                mountRoot.setLayoutParams(normalLayoutParams);
            }
        }

    }

    @Override
    protected void autoInject() {
        new MountsPresenter(this);
    }

    @Override
    public void initialize() {
        mountStub = (ViewStub) findViewById(R.id.vs_mounts);
    }

    /**
     * 隐藏坐骑相关view
     */
    @Override
    public void hideMount() {
        // Inflates first so the mp4 containers exist before views are removed from them.
        inflateIfNeeded();
        // The enter-room component is looked up lazily and cached for later hides.
        if (enterRoomController == null) {
            enterRoomController = getComponent(RecreationEnterRoomContract.View.class);
        }
        // 隐藏入场动画
        if (enterRoomController != null) {
            enterRoomController.dismiss();
        }
        // 隐藏mp4坐骑
        if (mp4Anim != null) {
            // The mp4 view could sit in any of the three containers, so it is removed from each
            // before the reference is dropped.
            mp4Anim.stopPlayer();
            mp4MountFull.removeView(mp4Anim);
            mp4MountBig.removeView(mp4Anim);
            mp4Mount.removeView(mp4Anim);
            mp4Anim = null;
        }
    }

    /**
     * 坐骑动画是否在播放中
     *
     * @return 是否播放坐骑
     */
    @Override
    public boolean isMountShowing() {
        // Delegates to the presenter, which owns the showing flag.
        return presenter.isMountShowing();
    }

    @Override
    public void showSvgMount(int mountId) {
        inflateIfNeeded();
        // Reads the mount list cached as JSON; a missing or empty list means nothing plays.
        String mountInfo = PrefsUtil.getInstance().getString("mount_small_data");
        MountModel mountModel = JsonUtil.fromJson(mountInfo, MountModel.class);
        if (mountModel == null || mountModel.data == null || mountModel.data.size() <= 0) {
            return;
        }
        // 获取该id坐骑数据
        for (MountAnimationBean bean : mountModel.data) {
            // Bean ids must parse as integers here. The first bean with this id and a known
            // new_type decides: 1 and 3 play on the large SVGA view, 2 on the small one, and only
            // when an svga_animation address is present; other new_type values keep scanning.
            if (Integer.parseInt(bean.id) == mountId) {
                boolean svga = !TextUtils.isEmpty(bean.svga_animation);
                if (bean.new_type.equals("1")) {
                    if (svga) {
                        svgMountBig.playSvga(mountId);
                    }
                    return;
                } else if (bean.new_type.equals("2")) {
                    if (svga) {
                        svgMount.playSvga(mountId);
                    }
                    return;
                } else if (bean.new_type.equals("3")) {
                    if (svga) {
                        svgMountBig.playSvga(mountId);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void bindListener(Class<?> clazz) {
        // Only a BottomMenuContract.View2 is kept. It must be bound before inflateViews for the
        // danmu listener to be registered.
        Object listener = getComponent(clazz);
        if (listener instanceof BottomMenuContract.View2) {
            bottomMenuListener = (BottomMenuContract.View2) listener;
        }
    }

    @Override
    public void inflateViews() {
        // Calling again after inflation does nothing, since the stub is cleared at the end.
        if (mountStub == null) {
            return;
        }
        // Layout params are built before inflating so the onVisibilityChanged call below has them
        // to apply.
        initLayoutParams();
        mountRoot = mountStub.inflate();
        jsonMount = (MountView) findViewById(R.id.mv_json_mount);
        jsonMountBig = (MountView) findViewById(R.id.mv_json_mount_big);
        svgMount = (MountSmallSvgaView) findViewById(R.id.mv_svg_mount);
        svgMountBig = (MountSmallSvgaView) findViewById(R.id.mv_svg_mount_big);
        mountFrame = (FrameLayout) findViewById(R.id.fl_mount);
        mp4MountFull = (FrameLayout) findViewById(R.id.mv_mp4_mount_full);
        mp4MountBig = (FrameLayout) findViewById(R.id.mv_mp4_mount_big);
        mp4Mount = (FrameLayout) findViewById(R.id.mv_mp4_mount);
        // All four widgets share the presenter's single callback, so any of them finishing runs
        // the same end handling.
        jsonMount.setMountAnimationEndListener(presenter.getEnterNotifyCallback());
        jsonMountBig.setMountAnimationEndListener(presenter.getEnterNotifyCallback());
        svgMount.setMountAnimationEndListener(presenter.getEnterNotifyCallback());
        svgMountBig.setMountAnimationEndListener(presenter.getEnterNotifyCallback());
        // The danmu listener is only registered if bindListener ran earlier.
        if (bottomMenuListener != null) {
            bottomMenuListener.addMenuListener(new VisibilityListener());
        }
        // Re-applies the last visibility so the new root gets the right size and position.
        onVisibilityChanged(fullScreen);
        mountStub = null;
    }

    @Override
    public boolean isEnterRoomVisible() {
        // Looked up on every call rather than cached; a missing component counts as not visible.
        EnterRoomContract.View2 enterRoomController =
                getComponent(RecreationEnterRoomContract.View.class);
        return enterRoomController != null && enterRoomController.isAnimating();
    }

    @Override
    public void showJsonMount(int mountId) {
        inflateIfNeeded();
        String mountInfo = PrefsUtil.getInstance().getString("mount_small_data");
        MountModel mountModel = JsonUtil.fromJson(mountInfo, MountModel.class);
        if (mountModel == null || mountModel.data == null || mountModel.data.size() <= 0) {
            return;
        }
        // 获取该id坐骑数据
        for (MountAnimationBean bean : mountModel.data) {
            if (Integer.parseInt(bean.id) == mountId) {
                // Same lookup as showSvgMount but by type: 1 plays on the large frame view, 2 on
                // the small one.
                if (bean.type.equals("1")) {
                    jsonMountBig.playFrameAnim(mountId);
                    return;
                } else if (bean.type.equals("2")) {
                    jsonMount.playFrameAnim(mountId);
                    return;
                }
            }
        }
    }

    @Override
    public void playMount(int mountId) {
        // The presenter checks the cache and data first and then calls back into the matching show
        // method.
        presenter.showMount(mountId);
    }

    private void playMp4Animation(int mountId, int newType) {
        String path = MountSmallResourceCache.getSmallMp4Path(getContext(), mountId);
        if (TextUtils.isEmpty(path) || mp4MountFull == null || mp4MountBig == null || mp4Mount == null) {
            return;
        }
        if (mp4Anim == null) {
            mp4Anim = new Mp4AnimView(getContext());
        }
        if (newType == 3) {
            // 全屏
            mp4MountFull.setVisibility(View.VISIBLE);
            mp4Anim.attachTo(mp4MountFull);
        } else if (newType == 1) {
            // 大
            mp4MountBig.setVisibility(View.VISIBLE);
            mp4Anim.attachTo(mp4MountBig);
        } else if (newType == 2) {
            // 小
            mp4Mount.setVisibility(View.VISIBLE);
            mp4Anim.attachTo(mp4Mount);
        }

        mp4Listener = new Mp4AnimView.PlayerListener() {
            @Override
            public void onDismiss() {
                mp4Anim = null;
                mp4Mount.setVisibility(View.INVISIBLE);
                mp4MountBig.setVisibility(View.INVISIBLE);
                presenter.getEnterNotifyCallback().onFinish();
            }

            @Override
            public void onStart() {
                if (mp4Anim != null) {
                    mp4Anim.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete() {
                mp4Anim = null;
                mp4Mount.setVisibility(View.INVISIBLE);
                mp4MountBig.setVisibility(View.INVISIBLE);
                mp4MountFull.setVisibility(View.INVISIBLE);
                presenter.getEnterNotifyCallback().onFinish();
            }
        };
        mp4Anim.setIPlayerListener(mp4Listener);
        mp4Anim.setVideoPath(path);
    }

    /**
     * Hides the whole mount frame while danmu runs and shows it again on resume; stop and pause
     * leave it unchanged.
     */
    class VisibilityListener implements DanmuEventListener {

        @Override
        public void onDanmuStart() {
            // 隐藏
            mountFrame.setVisibility(View.GONE);
        }

        @Override
        public void onDanmuStop() {

        }

        @Override
        public void onDanmuResume() {
            // 显示
            mountFrame.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDanmuPause() {

        }
    }
}
