/*
 * Shows a paged list of the users followed by the routed uid, with a follow toggle on each row.
 * afterCreate injects the uid, builds FollowAdapter2 and calls reload, which fetches page 1.
 * loadPage then appends later pages as the list nears its end, and the page, loading and
 * endReached fields let only one request run at a time. Row taps go to FollowViewHolder.onClick,
 * which opens the user's page, unfollows, or checks block state before following, then updates the
 * row, UserInfoCache and an EventBus event. Screen view and leave are reported to Analytics from
 * onResume and onPause.
 */
package com.cydezo.module.userpage.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.ToolbarActivity;
import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.widget.verify.VerifyImageView;
import com.cydezo.lib.image.ImageUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.LRecyclerView;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.dravavik.live.mintv.model.bean.IsBlockData;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import account.UserInfoCache;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * Lists the users that a user follows.
 */
@Route(path = "/userpage/other/follow")
public class OtherFollowActivity extends ToolbarActivity {
    /**
     * ARouter.inject in afterCreate fills this from the extra of the same key. The -1 left when no
     * extra is given is treated by afterCreate as the signed-in user's own list.
     */
    @Autowired(name = "OtherFollowActivity:uid")
    int uid = -1;
    private LRecyclerView recyclerView;
    View emptyView;
    FollowAdapter2 adapter;
    /**
     * Set once a page response reports a total below 20; loadPage then does nothing until reload
     * clears it.
     */
    boolean endReached;
    /**
     * Next page number to request. It starts at 1 and advances only after a successful response,
     * so a failed page is requested again on the next scroll trigger.
     */
    private int page = 1;
    /**
     * Blocks overlapping requests; it is set before the call and cleared in both the success and
     * the error handler.
     */
    private boolean loading = false;

    /**
     * When true, each fetched user is also recorded in UserInfoCache as followed, keeping the
     * cache in step with the signed-in user's own list.
     */
    private boolean isOwnProfile() {
        return uid == UserInfoCache.getUid();
    }

    /**
     * Resets paging so the next response replaces the adapter contents instead of appending, and
     * so a list that had reached its end can load again.
     */
    private void reload()  {
        endReached = false;
        page = 1;
        loadPage(page);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_userpage_activity_recycler;
    }

    /**
     * Requests pageNum for uid unless a request is pending or the last page was seen, and handles
     * the result on the main thread. Page 1 replaces the rows and any other page appends them;
     * e.g. after page 2 succeeds, its users are appended and page becomes 3.
     */
    public void loadPage(final int pageNum) {
        if (!loading  && !endReached) {
            loading = true;
            new ApiMigrater(this)
                    .addDisposable(
                    ApiFactory.create(ApiServiceSY.class)
                            .getFollowing(uid, pageNum)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                // These checks run first, so a failed or empty response goes to
                                // the error handler before page, the cache or the adapter are
                                // touched.
                                ApiMigrater.checkResponse(response);
                                response.data.assertEmpty();

                                //先更新缓存
                                if (isOwnProfile()) {
                                    for (User user : response.data.list) {
                                        UserInfoCache.addFollowedUser(user.toOnlyUid());
                                    }
                                }
                                // The captured pageNum, not the page field, decides between
                                // replacing and appending.
                                if (pageNum == 1) {
                                    adapter.setUsers(response.data.list);
                                } else {
                                    adapter.addAll(response.data.list);
                                }


                                page ++;

                                loading = false;

                                // A total below 20 marks the last page: a total of 12 stops
                                // further loads, while 20 keeps paging.
                                if (response.data.getTotal() < 20) {
                                    endReached = true;
                                }

                                // emptyView is visible only when the adapter holds no rows after
                                // this response.
                                if (adapter.getItemCount() <= 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }

                                // Redraws the whole list after the per-item notifications made by
                                // addAll.
                                adapter.notifyDataSetChanged();

                            }, e -> {
                                // Only loading is reset; page stays the same, so the next scroll
                                // trigger asks for the same page again.
                                loading = false;
                                runOnUiThread(new OtherFollowEmptyTask(this));
                            }));
        }
    }

    @Override
    protected void onPause() {
        // The leave event is reported before the superclass pause; the view event in onResume is
        // reported after the superclass resume.
        Analytics.getInstance().trackEvent(3331, OtherFollowActivity::reportLeave);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().trackEvent(3331, OtherFollowActivity::reportView);
    }

    /**
     * Analytics passes in a model; this fills in category and action and returns the same object.
     */
    static LogEventModel reportView(LogEventModel model) {
        model.category = "page";
        model.action = "view";
        return model;
    }

    static LogEventModel reportLeave(LogEventModel model) {
        model.category = "page";
        model.action = "leave";
        return model;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        // Must come before the uid check below, because injection overwrites uid from the intent
        // extra.
        ARouter.getInstance().inject(this);

        recyclerView = (LRecyclerView) $(R.id.recycler_view);
        emptyView = $(R.id.empty_view);

        adapter = new FollowAdapter2();
        recyclerView.setAdapter(adapter);
        // Each value the list reports is forwarded to onPositionFromBottom, which decides whether
        // to load more.
        recyclerView.setPositionFromBottomChangeListener((Integer holder) -> {
            onPositionFromBottom(holder);
        });

        // With no uid extra, fall back to the cached own uid, or zero when none is cached, and use
        // the own-list title.
        if (uid == -1) {
            uid = UserInfoCache.getUidOrZero();
            setTitle("我的关注");
        } else {
            setTitle("关注");
        }

        reload();
    }

    /**
     * Loads the next page when the value is below 10: 9 loads and 10 does not. A null value is
     * ignored, and loadPage itself drops calls while a request is pending.
     */
    public void onPositionFromBottom(Integer holder) {
        if (holder != null && holder < 10) {
            loadPage(page);
        }
    }

    /**
     * Holds the rows. setUsers keeps the response list itself, so later addUser calls append to
     * that same list.
     */
    class FollowAdapter2 extends RecyclerView.Adapter<FollowViewHolder> {
        private List<User> users = new ArrayList<>();

        private FollowAdapter2() {}

        @Override
        public void onBindViewHolder(FollowViewHolder holder, int position) {
            // The button label below follows the user object returned by
            // UserInfoCache.markFollowed, not just the stored entry.
            User user = UserInfoCache.markFollowed(users.get(position));
            ImageUtil.loadWithPlaceholder(user.getSmallPortraitUri(), R.drawable.img_default_avatar, holder.avatar);

            holder.nameView.setText(Spannable.userInfoText(getApplicationContext(), 13.0F, user, holder.nameView));

            holder.contentView.setText(user.description);
            holder.vipView.setVerify(user.verified);

            holder.followButton.setText(user.isFollowed() ? "已关注" : "关注" );

            // The button stays visible, so a row offers following or unfollowing.
            holder.followButton.setVisibility(View.VISIBLE);

        }

        /**
         * Adds the users one at a time, sending an insert notification for each.
         */
        public void addAll(List<User> list) {
            for (User user : list) {
                addUser(user);
            }
        }

        public void setUsers(List<User> users) {
            this.users = users;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return users == null ? 0 : users.size();
        }

        public User getUser(int index) {
            return users.get(index);
        }

        @Override
        public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // If inflation throws, the stack trace is printed and null is returned.
            try {
                return new FollowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_userpage_item_list_fans, parent, false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        /**
         * Notifies every index whose entry equals the user, so duplicate entries all redraw.
         */
        public void refreshUser(User user) {
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).equals(user)) {
                    notifyItemChanged(i);
                }
            }
        }

        public void addUser(User user) {
            users.add(user);
            notifyItemInserted(users.size() - 1);
        }
    }

    private class FollowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CircleImageView avatar;
        public TextView nameView;
        public TextView contentView;
        private VerifyImageView vipView;
        private Button followButton;

        public FollowViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.name);
            contentView = (TextView) itemView.findViewById(R.id.content);
            vipView = (VerifyImageView) itemView.findViewById(R.id.vip);
            followButton = (Button) itemView.findViewById(R.id.followed);

            followButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * The follow button and the whole row share this handler. The view id tells them apart,
         * and any view other than the button opens the user page.
         */
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition is negative when the holder is no longer bound, so taps during
            // such moments are ignored.
            if (position < 0 || position >= adapter.getItemCount()) {
                return;
            }
            final User user = adapter.getUser(position);
            if (v.getId() == R.id.followed) {
                // Unfollowing goes straight to the server, while following first asks isblock for
                // the block state.
                if (user.isFollowed()) {

                    new ApiMigrater(this)
                            .addDisposable(
                                    ApiFactory.create(ApiServiceSY.class)
                                            .unfollow("" + user.uid)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(response -> {
                                                ApiMigrater.checkResponse(response);
                                                // The flag is flipped from its current value, and
                                                // the row refresh, EventBus event, push topic and
                                                // cache update all read the flipped state.
                                                user.isfollow = user.isFollowed() ? 0 : 1;
                                                adapter.refreshUser(user);
                                                EventBus.getDefault().post(new BoolIntHolder(user.isFollowed(), user.uid));
                                                // 取消关注自动取消订阅
                                                QmPushInstance.getInstance(getApplicationContext()).setTopic(user.uid, false);

                                                // The cache is updated to match the flipped flag,
                                                // adding or removing the user.
                                                if (user.isFollowed()) {
                                                    UserInfoCache.addFollowedUser(user);
                                                } else {
                                                    UserInfoCache.removeFollowedUser(user);
                                                }


                                            }, throwable ->  {
                                                throwable.printStackTrace();
                                            }));
                } else {

                    // The follow request is sent only from inside this isblock response handler.
                    new ApiMigrater(this)
                            .addDisposable(
                            ApiFactory.create(ApiServiceSY.class)
                                    .isblock("" + user.uid)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<GeneralResponse<IsBlockData>>() {
                                        @Override
                                        public void accept(GeneralResponse<IsBlockData> isBlockDataGeneralResponse) throws Exception {

                                            try {
                                                // Values 1 to 3 show a message and stop; only 0
                                                // sends the follow request, and any other value does
                                                // nothing. Exceptions while reading the response are
                                                // caught and printed.
                                                switch (isBlockDataGeneralResponse.getData().isBlock) {
                                                    case 3:
                                                        ToastUtil.show("互相拉黑，无法关注");
                                                        break;
                                                    case 2:
                                                        ToastUtil.show("您在对方的黑名单中，无法关注");
                                                        break;
                                                    case 1:
                                                        ToastUtil.show("对方在您的黑名单中，无法关注");
                                                        break;
                                                    case 0:
                                                        new ApiMigrater(this)
                                                                .addDisposable(
                                                                ApiFactory.create(ApiServiceSY.class)
                                                                        .follow(user.uid)
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(genRespDataV2 -> {
                                                                            ApiMigrater.checkResponse(genRespDataV2);
                                                                            // Same flip as the unfollow path. Here the push
                                                                            // topic for the user is set to true after the row
                                                                            // and the event are updated.
                                                                            user.isfollow = user.isFollowed() ? 0 : 1;
                                                                            adapter.refreshUser(user);
                                                                            EventBus.getDefault().post(new BoolIntHolder(user.isFollowed(), user.uid));
                                                                            QmPushInstance.getInstance(getApplicationContext()).setTopic(user.uid, true);


                                                                            if (user.isFollowed()) {
                                                                                UserInfoCache.addFollowedUser(user);
                                                                            } else {
                                                                                UserInfoCache.removeFollowedUser(user);
                                                                            }


                                                                        }, throwable -> {
                                                                            throwable.printStackTrace();
                                                                        }));
                                                        break;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, Throwable::printStackTrace));
                }
            } else {
                // Any tap outside the follow button opens that user's page.
                startActivity(UserPageActivity.newIntent(OtherFollowActivity.this, user));
            }
        }
    }
}
