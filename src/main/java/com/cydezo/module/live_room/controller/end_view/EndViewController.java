/*
 * Drives the page shown when a live room's broadcast ends, together with EndViewPresenter, which
 * calls showEndView, hideEndView and the follow-guide methods as socket status updates arrive.
 * showEndView quiets the other room components (player, game menu, red packet dialogs, bottom
 * menu). It then inflates the end layout from a ViewStub once and fills it with the anchor's
 * avatar and name and two recommended rooms. hideEndView reverses the visible part and restarts
 * playback. The follow guide and the end page's follow button both follow the current room's uid
 * through the activity-scoped EndViewViewModel, which showEndView or showFollowGuide fetches
 * before any follow click can happen.
 */
package com.cydezo.module.live_room.controller.end_view;

import com.alibaba.android.arouter.launcher.ARouter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.image.RoundedCornersTransform;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.RoomViewProvider;
import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuContract;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.GameMenuContract;
import com.cydezo.module.live_room.controller.lucky_redpacket.LuckyRedPacketContract;
import com.cydezo.module.live_room.controller.player.recreation.RecreationPlayerContract;
import com.cydezo.module.live_room.controller.player.recreation.RecreationPlayerUC;
import com.cydezo.module.live_room.model.CategorySubBean;
import com.cydezo.module.live_room.model.VodShowingRecModel;
import com.cydezo.module.live_room.util.d0.ViewStubInflater;
import com.cydezo.module.live_room.util.d0.ViewStubRequest;
import com.cydezo.module_live_room.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.List;

import account.UserInfoCache;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

public class EndViewController extends BaseController<EndViewContract.Presenter2>
        implements EndViewContract.View2 {


    /**
     * Set on the first showEndView; once it is non-null, inflation has already been requested, so
     * later calls only re-show rootView and bind data again.
     */
    private ViewStub endViewStub;

    // 主播头像
    private CircleImageView anchorAvatar;
    // 主播名称
    private TextView anchorName;

    /**
     * Activity-scoped view model fetched in showEndView and showFollowGuide; package-private
     * because FollowClickListener reads it, along with roomViewModel.
     */
    EndViewViewModel endViewModel;

    /**
     * Bound through bindBottomMenu; if it stays null, showEndView skips the menu reset.
     */
    private BottomMenuContract.View2 bottomMenu;

    private int mode = 2;

    private int roomId;
    RoomViewModel roomViewModel;

    public EndViewController(ControllerActivity activity) {
        super(activity);
    }

    /**
     * Reads the room id and category from the host's RoomViewModel before super.init(); autoInject
     * hands roomId to the presenter.
     */
    @Override
    protected void init() {
        if (getHost() instanceof RoomViewProvider) {
            roomViewModel = ((RoomViewProvider) getHost()).getRoomViewModel();
        }
        roomId = roomViewModel.getRoomId();
        isRecreation = roomViewModel.getCategoryId() == 29;
        super.init();
    }

    @Override
    protected void autoInject() {
        // setRoomType receives roomId, and the presenter passes that value to
        // SocketThreadController when it registers on resume.
        presenter2 = new EndViewPresenter(this);
        presenter2.setRoomType(roomId);
    }

    private EndViewPresenter presenter2;
    private boolean isRecreation;

    private LinearLayout recommendBlock;

    private ImageView thumb1, thumb2;
    private TextView title1, title2;
    private TextView hotValue1, hotValue2;

    private RelativeLayout guideFollowParent;
    private RelativeLayout followButtonLayout;
    private LinearLayout followLayout;
    private LinearLayout followedLayout;

    private LinearLayout backPanel;
    private View rootView;

    private ImageView floatCloseButton;

    /**
     * Player bound through bindPlayerView and reset by showEndView; this is separate from the
     * RecreationPlayerUC lookup used to stop and restart playback.
     */
    private RecreationPlayerContract.RecreationPlayerView playerView;

    @Override
    public void initialize() {
        floatCloseButton = (ImageView) findViewById(R.id.iv_float_close);
        guideFollowParent = (RelativeLayout) findViewById(R.id.guide_follow_ll_parent);
        // INVISIBLE keeps the guide's layout space while it is hidden; hideFollowGuide later uses
        // GONE.
        guideFollowParent.setVisibility(View.INVISIBLE);
        followLayout = (LinearLayout) findViewById(R.id.guide_follow_ll);
        followButtonLayout = (RelativeLayout) findViewById(R.id.guide_follow_rl);
        followedLayout = (LinearLayout) findViewById(R.id.guide_followed_ll);
    }

    private void bindData() {
        // The observer is owned by the activity, so it fires with the current room info and again
        // on each later change; anchorAvatar and anchorName are set in the inflation callback
        // before bindData runs.
        roomViewModel.getRoomInfoLiveData().observe(getActivity(), (data) -> {
            if (data != null && data.user != null) {
                TujiImage.loadWithPlaceholder(UrlUtils.toMediumUri(data.user.getPortrait()), R.drawable.img_default_avatar, anchorAvatar);
                anchorName.setText(data.user.nickname);
            }
        });
        // The recommended list from the view model goes straight to showRecommendations; only
        // onSuccess is overridden here.
        endViewModel.getRecommendRooms().subscribe(new ResponseObserver<GeneralResponse<List<CategorySubBean.LiveRoomInfoBean>>>() {
            @Override
            public void onSuccess(@NonNull GeneralResponse<List<CategorySubBean.LiveRoomInfoBean>> roomInfoBeans) {
                showRecommendations(roomInfoBeans.data);
            }
        });
    }

    @Override
    public void showFollowGuide() {
        // Fetched here as well, because the follow click below needs it even if showEndView has
        // not run; ViewModelProviders returns the same activity-scoped instance.
        endViewModel = ViewModelProviders.of(getActivity()).get(EndViewViewModel.class);
        guideFollowParent.setVisibility(View.VISIBLE);
        // The follow button is offered only when room info is loaded, the user is logged in and is
        // not yet following the anchor's uid; otherwise the guide shows the followed state.
        if (roomViewModel.getRoomInfoModel() != null && UserInfoCache.isLoggedIn()
                && !UserInfoCache.isFollowing(roomViewModel.getRoomInfoModel().uid)) {
            followLayout.setVisibility(View.VISIBLE);
            followedLayout.setVisibility(View.INVISIBLE);
            followButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endViewModel.follow(roomViewModel.getRoomInfoModel().uid).subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                        @Override
                        public void onFail(Throwable e) {
                            ErrorHandler.handle(e, "关注失败");
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse<Object> response) {
                            // On success the guide flips to the followed state, the local cache
                            // records the new follow, and a BoolIntHolder(true, uid) event reaches
                            // other EventBus subscribers.
                            ToastUtil.show("关注成功");
                            followLayout.setVisibility(View.INVISIBLE);
                            followedLayout.setVisibility(View.VISIBLE);
                            UserInfoCache.addFollowedUser(new User(roomViewModel.getRoomInfoModel().uid));
                            EventBus.getDefault().post(new BoolIntHolder(true, roomViewModel.getRoomInfoModel().uid));
                        }
                    });
                }
            });
        } else {
            followLayout.setVisibility(View.INVISIBLE);
            followedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFollowGuide() {
        if (guideFollowParent != null) {
            guideFollowParent.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEndView() {
        // An active red packet dialog blocks the end page entirely and nothing is queued, so the
        // page appears only if a later status update calls showEndView again.
        LuckyRedPacketContract.RedPacketView redPacketView = getComponent(LuckyRedPacketContract.RedPacketView.class);
        if (redPacketView != null && redPacketView.hasActiveDialog()) {
            return;
        }
        // A local lookup by the RecreationPlayerUC class, not the bound player; it refreshes room
        // data and stops playback, which hideEndView restarts.
        RecreationPlayerContract.RecreationPlayerView playerView = getComponent(RecreationPlayerUC.class);
        if (playerView != null) {
            playerView.onRoomDataRefresh();
            playerView.getVideoView().stopPlayback();
        }
        GameMenuContract.View2 menu = getComponent(GameMenuContract.View2.class);
        if (menu != null) {
            menu.showPanel();
        }
        LuckyRedPacketContract.RedPacketView redView = getComponent(LuckyRedPacketContract.RedPacketView.class);
        if (redView != null) {
            redView.hideDialogs();
        }

        if (bottomMenu != null) {
            bottomMenu.resetMenu();
        }

        if (this.playerView != null) {
            this.playerView.resetPlayer();
        }

        if (floatCloseButton != null) {
            floatCloseButton.setVisibility(View.GONE);
        }

        // Must be fetched before inflation, because the callback's bindData and the follow button
        // listener both read it.
        endViewModel = ViewModelProviders.of(getActivity()).get(EndViewViewModel.class);
        if (endViewStub == null) {
            endViewStub = (ViewStub) findViewById(R.id.vs_end_view);
            ViewStubRequest request = new ViewStubRequest();
            request.viewStub = endViewStub;
            // rootView and the other page views are null until this callback runs, and hideEndView
            // ignores calls made before then.
            request.callback = (view) -> {
                rootView = findViewById(R.id.end_view_root);
                // Closing the end page finishes the whole activity.
                findViewById(R.id.ib_end_close).setOnClickListener(v -> {
                    getActivity().finish();
                });
                anchorAvatar = (CircleImageView) findViewById(R.id.anchor_avatar);
                ImageButton followButton = (ImageButton) findViewById(R.id.ib_follow);
                anchorName = (TextView) findViewById(R.id.anchor_name);
                Button playButton = (Button) findViewById(R.id.btn_enter_room);
                recommendBlock = (LinearLayout) findViewById(R.id.ll_recommand_block);
                thumb1 = (ImageView) findViewById(R.id.riv_thumb_2);
                thumb2 = (ImageView) findViewById(R.id.riv_thumb_3);
                title1 = (TextView) findViewById(R.id.tv_title_2);
                title2 = (TextView) findViewById(R.id.tv_title_3);
                hotValue1 = (TextView) findViewById(R.id.tv_hotvalue2);
                hotValue2 = (TextView) findViewById(R.id.tv_hotvalue3);
                followButton.setOnClickListener(new FollowClickListener(this, followButton));


                anchorAvatar.setOnClickListener(v -> {
                    // Opens the user page, passing roomId as the uid extra.
                    ARouter.getInstance().build("/userpage/user/page")
                            .withInt("UserPageActivity:uid", roomId)
                            .navigation();
                });

                playButton.setOnClickListener(v-> {
                    // hideEndView runs while rootView is still visible, so it hides the page and
                    // restarts playback. The float close button is also restored here.
                    // Keeps later status 0 updates from reopening the page until status 2 clears
                    // the flag.
                    presenter2.dismissed = true;
                    hideEndView();
                    rootView.setVisibility(View.GONE);
                    if (floatCloseButton != null) {
                        floatCloseButton.setVisibility(View.VISIBLE);
                    }
                });

                bindData();
            };
            ViewStubInflater.inflate(request);
        } else {
            // On later calls, rootView is still null if the callback has not run yet; bindData
            // subscribes again so the recommendations are fetched again.
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
            }
            bindData();
        }
    }

    /**
     * Loads full room info for the chosen recommendation, then routes to it with uid, room number
     * as a string, category and cover, flagged as coming from a recommendation; on failure the
     * exception is logged after super.onFail.
     */
    private void jumpToRoom(int roomId) {
        roomViewModel.getRoomInfo(roomId).subscribe(new ResponseObserver<NewRoomInfoModel>() {
            @Override
            public void onSuccess(@NonNull NewRoomInfoModel data) {
                new DiamondDialogHelper
                        .LiveRoomRouter()
                        .setUid(data.uid)
                        .setRoomNo(""+data.no)
                        .setCategoryId(data.categoryId)
                        .setThumb(data.thumb)
                        .setFromRecommend(true)
                        .navigate();
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                Logger.logException(e);
            }
        });
    }

    @Override
    public void hideEndView() {
        // Acts only while the page is showing, so a repeated status-2 update or a second call
        // after the play button does not restart playback again.
        if (rootView != null && rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
            if (floatCloseButton != null) {
                floatCloseButton.setVisibility(View.VISIBLE);
            }
            RecreationPlayerContract.RecreationPlayerView playerView = getComponent(RecreationPlayerUC.class);
            if (playerView != null && playerView.getVideoView() != null) {
                playerView.getVideoView().startPlayback();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (backPanel != null && backPanel.getVisibility() == View.VISIBLE) {
            getActivity().finish();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void bindBottomMenu(Class<?> clazz) {
        // The component is looked up by class; one that does not implement the expected interface
        // is ignored, and the previous binding is kept.
        Object component = getComponent(clazz);
        if (component instanceof BottomMenuContract.View2) {
            bottomMenu = (BottomMenuContract.View2) component;
        }
    }

    @Override
    public void bindPlayerView(Class<?> clazz) {
        Object component = getComponent(clazz);
        if (component instanceof RecreationPlayerContract.RecreationPlayerView) {
            playerView = (RecreationPlayerContract.RecreationPlayerView) component;
        }
    }

    private void jumpToVodReplay(VodShowingRecModel.DataBean.ListBean item, boolean jumpType) {
        if (item.screen == 0) {
            ARouter.getInstance().build("/vod/hor")
                    .withString("room_id", "" + item.uid)
                    .withString("vidoe_id", item.videoId)
                    .withBoolean("jump_type_anchor", jumpType)
                    .navigation();
        } else {
            ARouter.getInstance().build("/vod/ver")
                    .withString("room_id", "" + item.uid)
                    .withString("vidoe_id", item.videoId)
                    .withBoolean("jump_type_anchor", jumpType)
                    .navigation();
        }

        getActivity().finish();
    }

    /**
     * 展示推荐房间
     *
     * @param rooms 服务端推荐房间
     */
    private void showRecommendations(List<CategorySubBean.LiveRoomInfoBean> rooms) {
        // Needs at least two rooms; any rooms after the second are not shown.
        if (rooms == null || rooms.size() < 2) { // 显示两个推荐， 不够隐藏整行
            recommendBlock.setVisibility(View.GONE);
            return;
        }
        // A 5dp corner radius converted to pixels, shared by both thumbnails.
        float radius = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5.0F);
        CategorySubBean.LiveRoomInfoBean item = rooms.get(0); // 第一个位置推荐
        if (item != null) {
            RequestBuilder<?> requestBuilder = Glide.with(getContext())
                    .load(UrlUtils.toMediumUri(item.beauty_cover))
                    .placeholder(R.drawable.module_homepage_img_live)
                    .transform(new Transformation[]{
                            new CenterCrop(),
                            new RoundedCornersTransform(getContext(), radius, radius, radius, radius)
                    });
            requestBuilder.into(thumb1);

            // A blank title falls back to the anchor's nick plus "的直播间".
            title1.setText(StringUtils.isBlank(item.title) ? item.nick + "的直播间" : item.title);
            long totalValue = 0;
            // view holds a numeric string; an empty or unparsable value counts as 0.
            if (!TextUtils.isEmpty(item.view)) {
                try {
                    totalValue = Long.valueOf(item.view);
                } catch (Exception e){
                    totalValue = 0;
                }
            }
            // Counts above 10000 are shown in units of 万 with one decimal, rounded half up: 123456
            // becomes 12.3456, rounded to 12.3 and shown as "12.3万"; exactly 10000 is shown as
            // "10000".
            if (totalValue > 10000) {
                BigDecimal zeroDecimal = new BigDecimal(totalValue);
                BigDecimal right = new BigDecimal(10000);
                hotValue1.setText(String.valueOf(zeroDecimal.divide(right, 1, BigDecimal.ROUND_HALF_UP).doubleValue() + "万"));
            } else {
                hotValue1.setText(String.valueOf(totalValue));
            }
            // The activity finishes first; jumpToRoom then loads room info and navigates once the
            // request returns.
            thumb1.setOnClickListener(v -> {
                getActivity().finish();
                jumpToRoom(item.uid);
            });
        }
        CategorySubBean.LiveRoomInfoBean item2 = rooms.get(1);  // 第二个位置 推荐
        if (item2 != null) {
            RequestBuilder<?> requestBuilder = Glide.with(getContext())
                    .load(UrlUtils.toMediumUri(item2.beauty_cover))
                    .placeholder(R.drawable.module_homepage_img_live)
                    .transform(new Transformation[]{
                            new CenterCrop(),
                            new RoundedCornersTransform(getContext(), radius, radius, radius, radius)
                    });
            requestBuilder.into(thumb2);
            title2.setText(StringUtils.isBlank(item2.title) ? item2.nick + "的直播间" : item2.title);
            long totalValue = 0;
            if (!TextUtils.isEmpty(item2.view)) {
                try {
                    totalValue = Long.valueOf(item2.view);
                } catch (Exception e){
                    totalValue = 0;
                }
            }
            // Same parsing and 万 formatting as the first slot.
            if (totalValue > 10000) {
                BigDecimal zeroDecimal = new BigDecimal(totalValue);
                BigDecimal right = new BigDecimal(10000);
                hotValue2.setText(String.valueOf(zeroDecimal.divide(right, 1, BigDecimal.ROUND_HALF_UP).doubleValue() + "万"));
            } else {
                hotValue2.setText(String.valueOf(totalValue));
            }
            if (item != null) {
                thumb1.setOnClickListener(v -> {
                    getActivity().finish();
                    jumpToRoom(item.uid);
                });
            }
            thumb2.setOnClickListener(v -> {
                getActivity().finish();
                jumpToRoom(item2.uid);
            });
        }
        // The row becomes visible only after both slots are filled.
        recommendBlock.setVisibility(View.VISIBLE);
    }

}
