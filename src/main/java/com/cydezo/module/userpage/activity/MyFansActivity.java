/*
 * Shows a paged list of users fetched from ApiServiceSY.getFans for one uid, where each row has
 * follow and unfollow actions and may show a live icon that opens that user's live room.
 * afterCreate injects the uid, registers for EventBus, installs FansAdapter and calls refresh.
 * refresh resets paging and goes through loadData to loadPage, and near-bottom scroll callbacks
 * request further pages. The page, loading and noMore fields together decide when a request may
 * start. Follow changes made from a row are posted as BoolIntHolder events, which this activity
 * also receives in onMessage to refresh matching rows.
 */
package com.cydezo.module.userpage.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.ToolbarActivity;
import com.cydezo.biz.core.base.router.LifecycleHandler;
import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.strategy.HomeApi;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.biz.widget.verify.VerifyImageView;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.LRecyclerView;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.dravavik.live.mintv.model.bean.IsBlockData;

import account.UserInfoCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * Callers route here and may pass the int extra "MyFansActivity:uid", and when it is omitted uid
 * keeps -1 and afterCreate switches to the logged-in user.
 */
@Route(path = "/userpage/my/fans")
public class MyFansActivity extends ToolbarActivity {
    private LRecyclerView recyclerView;
    private FansAdapter adapter;
    /**
     * Filled by the ARouter syringe during afterCreate, and -1 is the sentinel for "not supplied"
     * that is replaced by UserInfoCache.getUidOrZero().
     */
    @Autowired(name = "MyFansActivity:uid")
    int uid = -1;
    /**
     * 1-based number of the next page to request, advanced only after a successful response, so a
     * failed page is requested again on the next attempt.
     */
    private int page = 1;
    /**
     * True while a getFans request is in flight, and loadPage returns early while it is set, so
     * repeated scroll callbacks start only one request.
     */
    private boolean loading = false;
    /**
     * Set once a response reports fewer than 20 in total, and it stops all further loads until
     * refresh clears it.
     */
    boolean noMore;
    /**
     * Overlay for the reload and empty states, created lazily and set back to null by hideState,
     * so null means no overlay is shown.
     */
    private MultiStateView stateView;
    private ViewGroup container;


    @Override
    protected int getLayoutId() {
        return R.layout.module_userpage_activity_my_fans;
    }

    /**
     * When there is a connection, the overlay is hidden as soon as the request starts, not when it
     * returns, and the response handlers may show the empty state again. Without a connection,
     * only the reload overlay is shown and no request is made.
     */
    public void loadData(final int targetPage) {
        if (NetworkUtils.isConnected()) {
            loadPage(targetPage);
            hideState();
        } else {
            showReload();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterCreate, and without it EventBus would keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Matches holder.count against each row's uid and applies holder.enabled as the followed
     * state. For example, BoolIntHolder(true, 42) marks every listed user with uid 42 as followed
     * and redraws those rows. The follow callbacks below post this event as well, so their own row
     * is redrawn both there and here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BoolIntHolder holder) {
        for (User userData : adapter.users) {
            if (holder.count == userData.uid) {
                userData.setFollowed(holder.enabled);
                adapter.updateItem(userData);
            }
        }
    }

    @Override
    protected void onPause() {
        // Logs event 3329 with action "leave" before the activity pauses, and onResume logs the
        // same id with action "view", so the two are told apart only by action.
        Analytics.getInstance().trackEvent(3329, model -> {
            model.category = "page";
            model.action = "leave";
            return model;
        });
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().trackEvent(3329, model -> {
            model.category = "page";
            model.action = "view";
            return model;
        });
    }


    @Override
    protected void afterCreate(@Nullable Bundle bundle) {
        super.afterCreate(bundle);
        // Must run before uid is read below, because the generated syringe copies the intent extra
        // into uid here.
        ARouter.getInstance().inject(this);
        // Registered before the first load so that follow events posted while the list is loading
        // still reach onMessage.
        EventBus.getDefault().register(this);
        recyclerView = (LRecyclerView) $(R.id.recycler_view);
        container = (ViewGroup) $(R.id.lay_container);
        adapter = new FansAdapter();
        recyclerView.setAdapter(adapter);
        // Scrolling drives paging: each position-from-bottom change may trigger loadData for the
        // current page.
        recyclerView.setPositionFromBottomChangeListener(this::onPositionFromBottomChanged);
        // The -1 sentinel means the list belongs to the current user, so uid becomes the cached
        // uid (or zero) and the title reads as the user's own fans, while any other uid gets the
        // generic title.
        if (uid == -1) {
            uid = UserInfoCache.getUidOrZero();
            setTitle("我的粉丝");
        } else {
            setTitle("粉丝");
        }
        refresh();
    }


    /**
     * A null value is ignored. Any value below 10 asks for the next page, and calls that arrive
     * while a page is loading, or after the last page, are dropped by the guards in loadPage.
     */
    public void onPositionFromBottomChanged(Integer positionFromBottom) {
        if (positionFromBottom == null) return;


        if (positionFromBottom < 10) {
            loadData(page);
        }
    }

    private void loadPage(final int targetPage) {
        // Both guards are checked before loading is set, so at most one request runs at a time and
        // nothing is requested after the last page.
        if (loading || noMore) {
            return;
        }
        loading = true;
        new ApiMigrater(this)
                .addDisposable(ApiFactory.create(ApiServiceSY.class)
                        .getFans(uid, targetPage)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            ApiMigrater.checkResponse(response);
                            // Page 1 replaces the whole list, which is how refresh drops old rows,
                            // and every later page appends.
                            if (targetPage == 1) {
                                adapter.setData(response.data.list);
                            } else {
                                adapter.addAll(response.data.list);
                            }
                            // Advanced before the end-of-list check, so after the last page page
                            // points past it, but noMore already blocks any further request.
                            page++;
                            loading = false;
                            // A total under 20 is taken as the last page. For example, a response
                            // with total 12 sets noMore, while a response with total 20 leaves
                            // paging open.
                            if (response.data.getTotal() < 20) {
                                noMore = true;
                            }
                            // An empty adapter after the response shows the empty overlay, and
                            // otherwise any overlay is removed.
                            if (adapter.getItemCount() <= 0) {
                                showEmpty();
                            } else {
                                hideState();
                            }
                        }, throwable -> {
                            // Clearing loading on failure lets the next scroll or retry try again,
                            // and page is unchanged, so the same page is requested.
                            loading = false;
                            throwable.printStackTrace();
                            // Existing rows stay visible after a failure, and only an empty list
                            // shows the empty overlay.
                            runOnUiThread(() -> {
                                if (adapter.getItemCount() <= 0) {
                                    showEmpty();
                                } else {
                                    hideState();

                                }
                            });
                        }));
    }

    /**
     * The overlay is created at most once until hideState clears it. Its retry action calls
     * loadPage(page) directly, so it skips the connectivity check in loadData but still obeys the
     * loading and noMore guards.
     */
    private void initStateView() {
        if (stateView == null) {
            stateView = MultiStateView.createInto(container, () -> loadPage(page));
        }
    }

    private void showReload() {
        initStateView();
        stateView.setShowReload(true);
    }

    private void showEmpty() {
        initStateView();
        // initStateView has just assigned stateView, so this check only guards against createInto
        // returning null.
        if (stateView != null) {
            stateView.showCustomContent("暂无内容", true, R.drawable.ic_state_no_data);
        }
    }

    /**
     * Resets the paging state so that loadPage's guards pass and page 1 replaces the list. loading
     * is not reset, so a refresh made during an in-flight request is ignored.
     */
    private void refresh() {
        noMore = false;
        page = 1;
        loadData(page);
    }

    private void hideState() {
        // Detaching and clearing the field means the next showReload or showEmpty builds a fresh
        // overlay.
        if (stateView != null) {
            stateView.detach();
            stateView = null;
        }
    }

    /**
     * One list row. The follow button, the area around it and the rest of the row all share this
     * single onClick, which branches on the clicked view's id.
     */
    private class FanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView avatar;
        public TextView name;
        public TextView content;
        private VerifyImageView vip;
        private RelativeLayout followedParent;
        private Button followButton;
        public ImageView liveStatus;

        public FanViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            content = (TextView) itemView.findViewById(R.id.content);
            vip = (VerifyImageView) itemView.findViewById(R.id.vip);
            followedParent = (RelativeLayout) itemView.findViewById(R.id.followed_parent);
            followButton = (Button) itemView.findViewById(R.id.followed);
            liveStatus = (ImageView) itemView.findViewById(R.id.live_status);
            followedParent.setOnClickListener(this);
            followButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // setTextDirection exists only from API 17, so older devices keep the default
            // direction for the name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                name.setTextDirection(View.TEXT_DIRECTION_LTR);
            }

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns a negative value while the row is being removed or
            // rebound, and the bounds check drops clicks made in that window.
            int position = getAdapterPosition();
            if (position < 0 || position >= adapter.getItemCount()) {
                return;
            }
            User userData = adapter.getItem(position);
            if (v.getId() == R.id.followed) {
                // A followed user is unfollowed at once, while following first asks isblock
                // whether either side has blocked the other.
                if (userData.isFollowed()) {
                    new ApiMigrater(this)
                            .addDisposable(ApiFactory.create(ApiServiceSY.class)
                                    .unfollow("" + userData.uid)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(response -> {
                                        ApiMigrater.checkResponse(response);
                                        // Flips the local flag instead of setting it to 0, so a
                                        // followed user (isfollow 1) becomes 0 and the following
                                        // lines see the new state.
                                        userData.isfollow = userData.isFollowed() ? 0 : 1;
                                        adapter.updateItem(userData);
                                        EventBus.getDefault().post(new BoolIntHolder(userData.isFollowed(), userData.uid));
                                        // Turns off the push topic for this uid after an unfollow,
                                        // and the follow path turns it on.
                                        QmPushInstance.getInstance(getApplicationContext()).setTopic(userData.uid, false);
                                        if (userData.isFollowed()) {
                                            UserInfoCache.addFollowedUser(userData);
                                        } else {
                                            UserInfoCache.removeFollowedUser(userData);
                                        }
                                    }, Throwable::printStackTrace));
                } else {
                    // isBlock 0 starts the follow request, values 1, 2 and 3 each show their own
                    // toast, and any other value does nothing.
                    new ApiMigrater(this)
                            .addDisposable(ApiFactory.create(ApiServiceSY.class)
                                    .isblock("" + userData.uid)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<GeneralResponse<IsBlockData>>() {

                                        @Override
                                        public void accept(GeneralResponse<IsBlockData> response) throws Exception {
                                            // Any exception raised while reading the response or
                                            // starting the follow, such as a null data object, is
                                            // printed and not passed on.
                                            try {
                                                int isBlock = response.getData().isBlock;
                                                switch (isBlock) {
                                                    case 0:
                                                        new ApiMigrater(this)
                                                                .addDisposable(ApiFactory.create(ApiServiceSY.class)
                                                                        .follow(userData.uid)
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(new Consumer<GeneralResponse<Object>>() {

                                                                            @Override
                                                                            public void accept(GeneralResponse<Object> response) throws Exception {
                                                                                ApiMigrater.checkResponse(response);
                                                                                // Toggles the flag from 0 to 1 after a successful
                                                                                // follow, then redraws the row, posts the event and
                                                                                // records the user in UserInfoCache.
                                                                                userData.isfollow = userData.isFollowed() ? 0 : 1;
                                                                                adapter.updateItem(userData);
                                                                                EventBus.getDefault().post(new BoolIntHolder(userData.isFollowed(), userData.uid));
                                                                                if (userData.isFollowed()) {
                                                                                    UserInfoCache.addFollowedUser(userData);
                                                                                } else {
                                                                                    UserInfoCache.removeFollowedUser(userData);
                                                                                }
                                                                                QmPushInstance.getInstance(getApplicationContext()).setTopic(userData.uid, true);
                                                                            }
                                                                        }, Throwable::printStackTrace));
                                                        break;
                                                    case 1:
                                                        ToastUtil.show("对方在您的黑名单中，无法关注");
                                                        break;
                                                    case 2:
                                                        ToastUtil.show("您在对方的黑名单中，无法关注");
                                                        break;
                                                    case 3:
                                                        ToastUtil.show("互相拉黑，无法关注");
                                                        break;
                                                    default:
                                                        break;
                                                }


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            String tag = MyFansActivity.this.TAG;
                                            String message = "accept: " + response.getData().isBlock;
                                        }
                                    }, Throwable::printStackTrace));
                }
            } else if (v.getId() == R.id.followed_parent) {
                // Clicks on the area around the button take exactly the same unfollow or
                // block-check-then-follow path as the button itself.
                if (userData.isFollowed()) {
                    new ApiMigrater(this)
                            .addDisposable(ApiFactory.create(ApiServiceSY.class)
                                    .unfollow("" + userData.uid)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(response -> {
                                        ApiMigrater.checkResponse(response);
                                        userData.isfollow = userData.isFollowed() ? 0 : 1;
                                        adapter.updateItem(userData);
                                        EventBus.getDefault().post(new BoolIntHolder(userData.isFollowed(), userData.uid));
                                        QmPushInstance.getInstance(getApplicationContext()).setTopic(userData.uid, false);
                                        if (userData.isFollowed()) {
                                            UserInfoCache.addFollowedUser(userData);
                                        } else {
                                            UserInfoCache.removeFollowedUser(userData);
                                        }
                                    }, Throwable::printStackTrace));
                } else {
                    new ApiMigrater(this)
                            .addDisposable(ApiFactory.create(ApiServiceSY.class)
                                    .isblock("" + userData.uid)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<GeneralResponse<IsBlockData>>() {
                                        @Override
                                        public void accept(GeneralResponse<IsBlockData> response) throws Exception {
                                            try {
                                                int isBlock = response.getData().isBlock;
                                                switch (isBlock) {
                                                    case 0:
                                                        new ApiMigrater(this)
                                                                .addDisposable(ApiFactory.create(ApiServiceSY.class)
                                                                        .follow(userData.uid)
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(new Consumer<GeneralResponse<Object>>() {

                                                                            @Override
                                                                            public void accept(GeneralResponse<Object> response) throws Exception {
                                                                                ApiMigrater.checkResponse(response);
                                                                                userData.isfollow = userData.isFollowed() ? 0 : 1;
                                                                                adapter.updateItem(userData);
                                                                                EventBus.getDefault().post(new BoolIntHolder(userData.isFollowed(), userData.uid));
                                                                                if (userData.isFollowed()) {
                                                                                    UserInfoCache.addFollowedUser(userData);
                                                                                } else {
                                                                                    UserInfoCache.removeFollowedUser(userData);
                                                                                }
                                                                                QmPushInstance.getInstance(getApplicationContext()).setTopic(userData.uid, true);
                                                                            }
                                                                        }, Throwable::printStackTrace));
                                                        break;
                                                    case 1:
                                                        ToastUtil.show("对方在您的黑名单中，无法关注");
                                                        break;
                                                    case 2:
                                                        ToastUtil.show("您在对方的黑名单中，无法关注");
                                                        break;
                                                    case 3:
                                                        ToastUtil.show("互相拉黑，无法关注");
                                                        break;
                                                    default:
                                                        break;
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            String tag = MyFansActivity.this.TAG;
                                            String message = "accept: " + response.getData().isBlock;
                                        }
                                    }, Throwable::printStackTrace));
                }
            } else {
                // Clicks anywhere else on the row open that user's page.
                startActivity(UserPageActivity.newIntent(MyFansActivity.this, userData));
            }
        }
    }

    /**
     * Holds the users shown in the list, and also fetches room info and launches a live room when
     * a row's live icon is clicked.
     */
    private class FansAdapter extends RecyclerView.Adapter<FanViewHolder> {
        /**
         * Replaced by the list object from the first page in setData, and later pages are appended
         * to that same list.
         */
        private List<User> users = new ArrayList<User>();
        /**
         * The last room info fetched, which the UI-thread callback reads after the request
         * completes.
         */
        private NewRoomInfoModel roomInfo;

        /**
         * Requests HomeApi room info for the clicked user's uid. When data is present, it launches
         * the live room with anchor uid, serial number, category and thumbnail, then notifies the
         * lifecycle handler service if one is routed. When data is null, it logs crash event 9030
         * with the uid instead.
         */
        private void fetchRoomInfo(final int uid) {
            new ApiMigrater(this)
                    .addDisposable(ApiFactory.create(HomeApi.class).getRoomInfo(uid)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                ApiMigrater.checkResponse(response);
                                roomInfo = response.data;
                                ThreadUtil.runOnUiThread(() -> {
                                    if (roomInfo != null) {
                                        if (roomInfo.playerType == 2) {
                                            try {
                                                new DiamondDialogHelper.LiveRoomRouter()
                                                        .setAnchorUid(uid).setSerialNo("" + roomInfo.no)
                                                        .setLiveRoomCategoryId(roomInfo.categoryId)
                                                        .setPortrait(roomInfo.thumb)
                                                        .setFromHome(true)
                                                        .launchDirect();
                                            } catch (NumberFormatException e) {
                                                ToastUtil.show("房间信息有误");
                                            }
                                        } else {
                                            try {
                                                new DiamondDialogHelper.LiveRoomRouter()
                                                        .setAnchorUid(uid).setSerialNo("" + roomInfo.no)
                                                        .setLiveRoomCategoryId(roomInfo.categoryId)
                                                        .setPortrait(roomInfo.thumb)
                                                        .setFromHome(true)
                                                        .launchDirect();
                                            } catch (NumberFormatException e) {
                                                ToastUtil.show("房间信息有误");
                                            }

                                        }
                                        LifecycleHandler lifecycleHandler = (LifecycleHandler) ARouter.getInstance().build("/app/lifecycle/handler/service").navigation();
                                        if (lifecycleHandler != null) {
                                            lifecycleHandler.notifyEvent();
                                        }
                                    } else {
                                        CrashLogger.getInstance().logEvent(9030, "请求房间信息", "LiveTransitPresenter $ getRoomInfo() { 请求房间信息失败, mRoomId = " + uid + ", mRoomInfoModel为null}");
                                    }
                                });
                            }, Throwable::printStackTrace));

        }

        /**
         * Appends one user at a time, so each row gets its own insert notification rather than a
         * full data change.
         */
        public void addAll(List<User> userData) {
            for (User user : userData) {
                addItem(user);
            }
        }

        /**
         * Keeps the given list itself as the backing list and redraws every row.
         */
        public void setData(List<User> userData) {
            users = userData;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so callers that check getItemCount see 0 rather than a
            // crash.
            return users == null ? 0 : users.size();
        }

        /**
         * Has no bounds check, and callers such as onClick check the position against getItemCount
         * first.
         */
        public User getItem(int position) {
            return users.get(position);
        }

        @Override
        public FanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FanViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.module_userpage_item_list_fans, parent, false));
        }

        @Override
        public void onBindViewHolder(FanViewHolder holder, int position) {
            // Rows render the user as returned by UserInfoCache.markFollowed, so the button label
            // reflects that result and not only the server's flag.
            User data = UserInfoCache.markFollowed(users.get(position));
            ImageLoader.load(data.getSmallPortraitUri(), R.drawable.img_default_avatar, holder.avatar);
            holder.name.setText(Spannable.userInfoText(getApplicationContext(), 16.0F, data, holder.name));
            holder.content.setText(data.description);
            holder.vip.setVerify(data.verified);
            holder.followButton.setText(data.isFollowed() ? "已关注" : "关注");
            // Both follow targets stay visible, so a row offers following or unfollowing.
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followedParent.setVisibility(View.VISIBLE);
            // Copied into a local so that the click listener created below captures this row's
            // uid, and rebinding a recycled row replaces the listener with the new uid.
            int uid = data.uid;
            // The live icon appears only for friend status "1" or "4". Otherwise it is made
            // INVISIBLE, which keeps its space in the layout, and its old listener is left but
            // cannot be clicked.
            if (data.getFriendStatus() != null && (data.getFriendStatus().equals("1") || data.getFriendStatus().equals("4"))) {
                holder.liveStatus.setVisibility(View.VISIBLE);
                holder.liveStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the app-wide user flag is set, the click only shows a toast and no
                        // room info is requested.
                        if (AppConfigManager.getInstance().getUserFlag()) {
                            ToastUtil.show("当前正在连麦，需先结束连麦才可操作");
                        } else {
                            fetchRoomInfo(uid);
                        }
                    }
                });
            } else {
                holder.liveStatus.setVisibility(View.INVISIBLE);
            }
        }


        /**
         * Finds rows with User.equals and notifies every matching index, so duplicates of the same
         * user are all redrawn.
         */
        public void updateItem(User userData) {
            for (int i = 0; i < users.size(); i++) {
                User finalUserData = userData;
                if (users.get(i).equals(finalUserData)) {
                    notifyItemChanged(i);
                }
            }
        }

        /**
         * The insert notification uses the new last index, for example index 5 after adding to a
         * list of 5.
         */
        public void addItem(User userData) {
            users.add(userData);
            notifyItemInserted(users.size() - 1);
        }

    }

    /**
     * Sets the same category and action that onResume logs with event 3329.
     */
    static LogEventModel fillViewEvent(LogEventModel model) {
        model.category = "page";
        model.action = "view";
        return model;
    }

    /**
     * Sets the same category and action that onPause logs with event 3329.
     */
    static LogEventModel fillLeaveEvent(LogEventModel model) {
        model.category = "page";
        model.action = "leave";
        return model;
    }
}
