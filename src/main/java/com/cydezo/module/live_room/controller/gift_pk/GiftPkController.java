/*
 * Drives the gift PK overlay of a live room. The PK view stays uninflated until the first
 * refreshLinkState, which lays it out for the current orientation and hands the room's own anchor
 * (left) and the linked anchor (right) to a PkController. Link state reaches this class through
 * the contract's view methods (setLinkEnabled, showLinkerWithMode, setLinkMode), which decide
 * whether the change-room button shows; tapping it or the right anchor finishes this activity and
 * opens the linked anchor's room. Most layout and button methods do nothing while the views are
 * still null, and refreshLinkState may also lock the screen orientation when PK is enabled.
 */
package com.cydezo.module.live_room.controller.gift_pk;

import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.giftpk.GiftPkView;
import com.cydezo.biz.giftpk.PkController;
import com.cydezo.biz.strategy.route.DiamondDialogHelper.LiveRoomRouter;
import com.cydezo.biz.usercard.UserCardDialog;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.LogUtil.Logger;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.RoomViewProvider;
import com.cydezo.module.live_room.activity.RecreationLiveActivity;
import com.cydezo.module.live_room.util.OrientationLockHelper;
import com.cydezo.module_live_room.R;

import la.shanggou.live.proto.gateway.User;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

public class GiftPkController extends BaseController<GiftPKContract.GiftPKLifecycleHook>
        implements GiftPKContract.GiftPKView {
    private static final String TAG = "GiftPKController";
    private RoomViewModel roomViewModel;
    private ViewStub pkViewStub;
    private FrameLayout videoLayout;
    private ImageButton changeRoomButton;
    private PkController pkHelper;
    private GiftPkView pkView;
    /**
     * Anchor on the right side of the PK; the change-room button and the jump to another room both
     * need it to be non-null.
     */
    private User linkedUser;
    /**
     * Set by showLinkerWithMode; a value of -1 blocks the jump to the linked room.
     */
    private int linkerLandscape;
    private int playerType;
    /**
     * Holds roomViewModel.getRoomId(), which is passed to the presenter and used as the anchor uid
     * on user cards.
     */
    private int roomType;
    private NewRoomInfoModel roomInfo;
    private UserCardDialog userCardDialog;
    private PkStateListener pkStateListener;
    private boolean linkIn, landscape, pkEnabled;
    /**
     * Guards refreshLinkState so that the stub is inflated and the listeners are attached only
     * once.
     */
    private boolean initialized = false;

    private GiftPKPresenter presenter4;

    public GiftPkController(ControllerActivity activity) {
        super(activity);
    }

    /**
     * Starts from a 20dp fallback and uses the system "status_bar_height" dimen when the platform
     * resource is found (id greater than zero).
     */
    private int getStatusBarHeight() {
        int result = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(20.0F);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Pushes linkIn to the PK helper, then shows the change-room button only when linking is
     * enabled and a linked user is known.
     */
    private void updateLinkInButton() {
        if (pkHelper != null) {
            pkHelper.setLinked(linkIn);
        }
        if (changeRoomButton == null) {
            return;
        }
        if (!linkIn || linkedUser == null) {
            changeRoomButton.setVisibility(View.GONE);
        } else {
            Logger.tagObject(TAG, "updateLinkIn: mLinkIn = " + linkIn);
            changeRoomButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVisibilityChanged(boolean orientationIsLandscape) {
        // The orientation is stored first because hideLinkers reads it to pick the landscape or
        // portrait layout.
        this.landscape = orientationIsLandscape;
        hideLinkers();
    }

    @Override
    public void onFollowStateChanged(boolean followed) {
        // Needs pkView, which exists only after refreshLinkState has inflated the stub.
        pkView.setRightJumpButton(followed, linkedUser);
    }

    /**
     * Read when refreshLinkState decides whether to lock the orientation, so it has to be set
     * before that call.
     */
    public void setPkEnabled(boolean pkEnabled) {
        this.pkEnabled = pkEnabled;
    }

    @Override
    public void refreshLinkState() {
        if (initialized) {
            return;
        }
        // The flag is set before inflating because ViewStub.inflate throws if it is called a
        // second time on the same stub.
        initialized = true;
        videoLayout = (FrameLayout) findViewById(R.id.fl_video_layout);
        pkViewStub.inflate();
        pkView = (GiftPkView) findViewById(R.id.gift_pk_view);
        changeRoomButton = (ImageButton) findViewById(R.id.ib_change_room);
        // Applies the orientation-specific layout now that all four views hold values.
        hideLinkers();

        if (pkView != null) {
            pkView.setPkViewChangeListener(new GiftPkView.PkViewChangeListener() {
                @Override
                public void onPkViewChanged(boolean leftClosed, boolean rightClosed) {
                    if (pkStateListener != null) {
                        pkStateListener.onLinkChanged(leftClosed || rightClosed);
                    }
                    setLinkMode(leftClosed || rightClosed);
                }
            });
            pkView.setPkUserClickListener(new GiftPkView.PkUserClickListener() {
                @Override
                public void onRankUserClick(User uid, boolean isSelf) {
                    showUserCard(UrlUtils.fromProtoUser(uid), isSelf);
                }

                @Override
                public void onFollowClick(User uid) {
                    //关注
                    presenter4.followUser(UrlUtils.fromProtoUser(uid));
                }

                @Override
                public void onRightAnchorClick(User user) {
                    // Same guard as the change-room button: there must be a linked user and a
                    // usable orientation value.
                    if (linkedUser == null || linkerLandscape == -1) {
                        return;
                    }
                    showLinker(linkedUser);
                }
            });
        }
        // The helper is created once; a linked user that arrived through showLinkerWithMode before
        // this point is applied here.
        if (pkHelper == null) {
            pkHelper = new PkController(pkView);
            updateLinkInButton();
            if (linkedUser != null) {
                pkHelper.setRightAnchor(linkedUser);
            }
            // Each room-info update resets the left anchor to the room's own user; updates without
            // a user are ignored.
            roomViewModel.getRoomInfoLiveData().observe(getControllerActivity(), roomInfoModel -> {
                        roomInfo = roomInfoModel;
                        if (roomInfo != null && roomInfo.user != null) {
                            pkHelper.setLeftAnchor(UrlUtils.modelToProtoUser(roomInfo.user));
                        }
                    }
            );
        }
        changeRoomButton.setOnClickListener((View v) -> {
            if (linkedUser == null || linkerLandscape == -1) {
                Logger.tagObject(TAG, "change room clicked: mUser = " + linkedUser + ", landscape = " + linkerLandscape);
                return;
            }
            showLinker(linkedUser);
        });
        final OrientationLockHelper helper = ((RecreationLiveActivity) getControllerActivity())
                .getOrientationLockHelper();

        // Category 29 never locks. Category 0 means the category is not known yet, so the decision
        // waits for room info. Any other category locks right away when PK is enabled.
        int categoryId = roomViewModel.getCategoryId();
        if (categoryId == 29) {
            // nothing to do for category 29
        } else if (categoryId == 0) {
            roomViewModel.getRoomInfoLiveData().observe(getControllerActivity(), roomInfoModel -> {
                if (roomInfoModel != null && roomInfoModel.categoryId != 29) {
                    // pkEnabled is read when the room info arrives, not when the observer is
                    // registered.
                    if (pkEnabled) {
                        helper.lockOrientation();
                    }
                }
            });
        } else {
            if (pkEnabled) {
                helper.lockOrientation();
            }
        }
    }

    @Override
    protected void init() {
        // roomViewModel stays null unless the host provides it, and the next line dereferences it.
        if (getHost() instanceof RoomViewProvider) {
            this.roomViewModel = ((RoomViewProvider) getHost()).getRoomViewModel();
        }
        // Read here, before super.init(), so roomType already has its value when autoInject passes
        // it to the presenter.
        roomType = roomViewModel.getRoomId();
        super.init();
    }

    /**
     * Creates the presenter that handles follow requests and gives it the room id stored by init.
     */
    protected void autoInject() {
        this.presenter4 = new GiftPKPresenter(this);
        this.presenter4.setRoomId(roomType);
    }


    @Override
    public void initialize() {
        // Only the stub is looked up here; the views inside it come from refreshLinkState.
        this.pkViewStub = (ViewStub) this.findViewById(R.id.vs_gift_pk_view);
        this.presenter.registerEvents();
    }

    public void release() {
        this.presenter.unregisterEvents();
    }

    /**
     * Despite its name, this re-lays out the PK view and the change-room button for the current
     * orientation. Nothing happens until refreshLinkState has found all four views.
     */
    @Override
    public void hideLinkers() {
        if (pkView == null || pkViewStub == null || videoLayout == null || changeRoomButton == null) {
            return;
        }

        ConstraintLayout.LayoutParams videoLayoutParams = (ConstraintLayout.LayoutParams) videoLayout.getLayoutParams();
        ConstraintLayout.LayoutParams linkeLayoutParams = (ConstraintLayout.LayoutParams) pkViewStub.getLayoutParams();
        FrameLayout.LayoutParams changeRoomParams = (FrameLayout.LayoutParams) changeRoomButton.getLayoutParams();
        FrameLayout.LayoutParams pkViewParams = (FrameLayout.LayoutParams) pkView.getLayoutParams();
        // Landscape gives a PK bar 375dp wide, centred, 50dp above the bottom, with the button
        // 140dp up; the stub's own params are left as they were.
        if (landscape) {
            pkViewParams.bottomMargin = DensityUtil.dp2px(50f);
            pkViewParams.width = DimenUtil.dp2px(375f);
            pkViewParams.gravity = Gravity.CENTER_HORIZONTAL;
            changeRoomParams.bottomMargin = DensityUtil.dp2px(140f);
        } else {
            // Portrait puts the PK area level with the video's top edge.
            linkeLayoutParams.topMargin = videoLayoutParams.topMargin;
            // With no video top margin, the offset is taken from the tv_fennevel_no view's margin
            // plus a spacing and the status bar height.
            if (linkeLayoutParams.topMargin == 0) {
                TextView fennevelNoView = (TextView) findViewById(R.id.tv_fennevel_no);
                if (fennevelNoView != null) {
                    FrameLayout.LayoutParams fennevelNoParams = (FrameLayout.LayoutParams) fennevelNoView.getLayoutParams();
                    if (fennevelNoParams != null) {
                        linkeLayoutParams.topMargin = fennevelNoParams.topMargin + com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(21f) + this
                                .getStatusBarHeight();
                    }
                }
            }

            linkeLayoutParams.height = videoLayoutParams.height + DimenUtil.dp2px(80f);
            // Height is the video area of screen width divided by 1.5 plus 80dp; for example, a
            // 1080 px wide screen gives 720 px plus the 80dp value in pixels.
            linkeLayoutParams.height = (int) (ScreenUtil2.getScreenWidth() / 1.5f + DimenUtil.dp2px(80f));

            // Each landscape value is reset here, so switching back to portrait undoes the narrow
            // centred bar.
            pkViewParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            pkViewParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            pkViewParams.bottomMargin = 0;
            pkViewParams.gravity = Gravity.NO_GRAVITY;
            changeRoomParams.bottomMargin = DensityUtil.dp2px(120f);
        }
        // The params are set again on each view so that the new margins and sizes get laid out.
        pkViewStub.setLayoutParams(linkeLayoutParams);
        pkView.setLayoutParams(pkViewParams);
        changeRoomButton.setLayoutParams(changeRoomParams);
    }

    @Override
    public void destroy() {
        if (pkHelper != null) {
            pkHelper.detach();
        }
    }

    @Override
    public ControllerActivity getActivity() {
        return getControllerActivity();
    }

    @Override
    public boolean isLinking() {
        // Reports false until refreshLinkState has created the helper.
        return pkHelper == null ? false : pkHelper.isLinked();
    }

    @Override
    public void setLinkEnabled(boolean linkEnabled) {
        Logger.tagObject(TAG, "setLinkIn: mLinkIn = " + linkIn);
        this.linkIn = linkEnabled;
        updateLinkInButton();
    }

    @Override
    public void setLinkMode(boolean isHide) {
        if (changeRoomButton == null) {
            return;
        }

        Logger.tagObject(TAG, "showOrHideChangeBtn: isHide = " + isHide);
        // Visibility here depends only on isHide and whether a linked user exists.
        changeRoomButton.setVisibility(!isHide && linkedUser != null ? View.VISIBLE : View.GONE);
    }

    public void setPkStateListener(PkStateListener pkStateListener) {
        this.pkStateListener = pkStateListener;
    }

    /**
     * Builds a user card for a tapped rank user; isSelf selects the card's star mode.
     */
    private void showUserCard(la.shanggou.live.models.User oaUser, boolean isSelf) {
        UserCardDialog.Builder builder = new UserCardDialog.Builder(getControllerActivity(), oaUser)
                .setAnchorUid(roomType)
                .setFlags(roomViewModel.getVoiceLinkState())
                .setSource(oaUser.nickname, oaUser.no)
                .setVertical(landscape);
        userCardDialog = builder
                .setStarMode(isSelf)
                .build();
        userCardDialog.show();
    }

    @Override
    public void showLinkerWithMode(User user, int linkersLandscape, int playerType) {
        Logger.tagObject(TAG, "setLineUserInfo: user = " + (user == null ? "empty" : user.uid)
                + ", linkersLandscape = " + linkersLandscape + ", playerType = " + playerType);
        // The user is stored even before the helper exists, so refreshLinkState can apply it later
        // as the right anchor.
        linkedUser = user;
        if (pkHelper != null) {
            pkHelper.setRightAnchor(linkedUser);
        }
        linkerLandscape = linkersLandscape;
        this.playerType = playerType;
        // Uses the same visibility rule as updateLinkInButton: linking enabled and a linked user
        // present.
        if (changeRoomButton != null) {
            if (!linkIn || linkedUser == null) {
                changeRoomButton.setVisibility(View.GONE);
            } else {
                changeRoomButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showLinker(User user) {
        // Runs after 150 ms. The argument only has to be non-null; the room that opens always
        // belongs to the stored linkedUser.
        ThreadUtil.postDelayed(() -> {
            if (user == null) {
                Logger.tagObject(TAG, "jumpLiveActivityByIdAndType mPlayerType == 2: user == null");
                return;
            }
            if (linkedUser == null) {
                Logger.tagObject(TAG, "jumpLiveActivityByIdAndType mPlayerType == 2: mUserLinked == null");
                return;
            }
            // The current room is finished with a fade-out before the linked anchor's room opens
            // in the current orientation; a missing serial number is sent as an empty string.
            getControllerActivity().finish();
            getControllerActivity().overridePendingTransition(0, android.R.anim.fade_out);
            new LiveRoomRouter()
                    .setAnchorUid(linkedUser.uid)
                    .setSerialNo(linkedUser.no != null ? linkedUser.no.toString() : "")
                    .setPortrait(linkedUser.portrait)
                    .setFromHome(true)
                    .setScreenOrientation(landscape)
                    .launchDirect();
        }, 150L);
    }

    /**
     * Tells the owner whether the PK link is closed; it receives true when either side of the PK
     * view is closed.
     */
    public interface PkStateListener {
        void onLinkChanged(boolean closed);
    }
}
