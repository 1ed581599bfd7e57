/*
 * Shows the list returned by the blacklist API as pages of users, loads more as the list nears its
 * end, and lets a long press remove a user after confirmation. loadPage requests a page: page 1
 * replaces the adapter's rows and later pages append, while loading and noMoreData allow one
 * request at a time and stop paging after a short page. A tap opens that user's page. A long press
 * opens a dialog whose confirm button calls the remove API and drops the row on success. A
 * multi-state overlay shows loading and, when offline, a reload state whose click calls retry to
 * start over from page 1.
 */
package com.cydezo.module.setting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.ToolbarActivity;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.widget.verify.VerifyImageView;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.widget.LRecyclerView;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.module.setting.ApiServiceSY;
import com.cydezo.module.setting.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.User;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.migration.ApiMigrater;

@Route(path = "/setting/black/list")
public class BlacklistActivity extends ToolbarActivity {

    private LRecyclerView recyclerView;
    private ImageView emptyView;
    TextView tipView;
    private MAdapter adapter;
    /**
     * One-based number of the next page to request. It is advanced only after a successful
     * response.
     */
    private int page = 1;
    /**
     * Set while a request is in flight, so a second loadPage returns at once. Both result branches
     * clear it.
     */
    private boolean loading = false;
    /**
     * Set when a response reports a total below 10, and cleared only by retry.
     */
    boolean noMoreData;
    private MultiStateView multiStateView;
    private LinearLayout container;

    @Override
    protected int getLayoutId() {
        return R.layout.module_setting_activity_recycler;
    }

    /**
     * paramPage only chooses between replacing and appending the rows.
     */
    private void loadPage(final int paramPage) {
        if (loading || noMoreData) return;
        loading = true;

        new ApiMigrater(this).addDisposable(
                ApiFactory.create(ApiServiceSY.class).getBlacklist(page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                response -> {
                                    if (multiStateView != null)
                                        multiStateView.setShowLoading(false);
                                    ApiMigrater.checkResponse(response);
                                    response.data.assertEmpty();
                                    if (paramPage == 1) {
                                        adapter.setUsers(response.data.list);
                                    } else {
                                        adapter.addAll(response.data.list);
                                    }
                                    // Posts BlacklistHideRunnable to run 3000 ms later, on a
                                    // Handler bound to the current thread's looper, which is the
                                    // main thread because of observeOn.
                                    new Handler().postDelayed(new BlacklistHideRunnable(BlacklistActivity.this), 3000);
                                    // After page 1 loads, page becomes 2, so the next scroll
                                    // trigger asks for page 2.
                                    page++;
                                    loading = false;
                                    // For example, a total of 7 sets noMoreData, and later scroll
                                    // triggers then return early in loadPage.
                                    if (response.data.getTotal() < 10) {
                                        noMoreData = true;
                                    }

                                    // The empty image and empty text appear only when no rows are
                                    // held after this response.
                                    if (adapter.getItemCount() <= 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        emptyView.setImageResource(R.drawable.ic_state_no_data);
                                        findViewById(com.cydezo.module.setting.R.id.tv_empty).setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                        findViewById(com.cydezo.module.setting.R.id.tv_empty).setVisibility(View.GONE);
                                    }
                                },
                                throwable -> {
                                    // page is not advanced on failure, so the next trigger asks
                                    // for the same page again.
                                    loading = false;
                                    if (multiStateView != null)
                                        multiStateView.setShowLoading(false);
                                    tipView.setVisibility(View.GONE);
                                    runOnUiThread(() -> {
                                        // Offline, the reload state is shown when the multi-state
                                        // view exists. Any other error shows the empty image when
                                        // the list has no rows.
                                        if (!NetworkUtils.isNetworkConnected(BlacklistActivity.this)) {
                                            if (multiStateView != null)
                                                multiStateView.setShowReload(true);
                                            else {
                                                emptyView.setVisibility(View.VISIBLE);
                                                emptyView.setImageResource(R.drawable.ic_state_no_data);
                                                findViewById(com.cydezo.module.setting.R.id.tv_empty).setVisibility(View.VISIBLE);
                                            }
                                        } else if (adapter.getItemCount() <= 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                            emptyView.setImageResource(R.drawable.ic_state_no_data);
                                            findViewById(com.cydezo.module.setting.R.id.tv_empty).setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                        )
        );
    }

    /**
     * When offline, only the reload state is shown and nothing is requested. Otherwise paging
     * restarts at page 1, whose response replaces all rows. A request still in flight makes
     * loadPage return without a new request.
     */
    private void retry() {
        if (!NetworkUtils.isNetworkConnected(BlacklistActivity.this)) {
            if (multiStateView != null)
                multiStateView.setShowReload(true);
            return;
        }
        noMoreData = false;
        page = 1;
        loadPage(page);
    }

    /**
     * Row holder. Both its click and long-click listeners sit on the whole item view and look the
     * user up by adapter position.
     */
    public class VH extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

        public ImageView avatarView;
        public TextView nameView;
        public TextView contentView;
        public ImageView badgeView;
        public TextView statusView;
        private VerifyImageView vipView;

        public VH(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            contentView = itemView.findViewById(R.id.content);
            vipView = itemView.findViewById(R.id.vip);
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be -1 (NO_POSITION) or stale, so the position is
            // range-checked before reading the list.
            int position = getAdapterPosition();
            if (position >= 0 && position < adapter.getItemCount()) {
                User user = adapter.getUser(position);
                // Passes both the uid and the user serialized to JSON as extras to the user page
                // route.
                ARouter.getInstance().build("/userpage/user/page")
                        .withInt("UserPageActivity:uid", user.uid)
                        .withString("UserPageActivity:info", JsonUtil.toJson(user))
                        .navigation();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            final int position = getAdapterPosition();
            if (position < 0 || position >= adapter.getItemCount()) {
                return false;
            }
            final User user = adapter.getUser(position);
            // Returning true below consumes the long press. The dialog is shown through the
            // fragment manager with an empty tag.
            AwesomeDialog.builder(BlacklistActivity.this)
                    .layout(R.layout.dialog_close_session_tip)
                    .gravity(Gravity.CENTER)
                    .text(R.id.tv_title, new AwesomeDialog.DialogTextStyle("提示", "#333333", 18, Gravity.CENTER))
                    .text(R.id.tv_message, new AwesomeDialog.DialogTextStyle("确认解除拉黑？", "#333333", 16, Gravity.CENTER))
                    .text(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, Gravity.CENTER))
                    .text(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("解除拉黑", "#FFC600", 18, Gravity.CENTER))
                    .onClick(R.id.tv_cancle, (dialog, which) -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    })
                    .onClick(R.id.tv_sure, (dialog, which) -> {
                        // The dialog is dismissed right after the request starts, without waiting
                        // for its result. A failed request prints the stack trace and shows a
                        // toast.
                        new ApiMigrater(BlacklistActivity.this).addDisposable(
                                ApiFactory.create(ApiServiceSY.class).removeFromBlacklist(user.uid)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(response -> {
                                                    ApiMigrater.checkResponse(response);
                                                    // Removes the same User object that was read from
                                                    // the adapter for this row, then redraws the whole
                                                    // list.
                                                    adapter.users.remove(user);
                                                    adapter.notifyDataSetChanged();
                                                }, throwable -> {
                                                    throwable.printStackTrace();
                                                    Toast.makeText(BlacklistActivity.this, "解除拉黑失败", Toast.LENGTH_SHORT).show();
                                                }
                                        )
                        );
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show(getSupportFragmentManager(), "");

            return true;
        }
    }

    /**
     * Holds the users shown in the list.
     */
    public class MAdapter extends RecyclerView.Adapter<VH> {

        private List<User> users = new ArrayList<>();

        /**
         * Appends one user at a time, so each row gets its own insert notification.
         */
        public void addAll(List<User> users) {
            for (User user : users)
                addUser(user);
        }

        /**
         * Replaces the list reference with the given list, so later addAll calls append into that
         * same list.
         */
        public void setUsers(List<User> users) {
            this.users = users;
            this.notifyDataSetChanged();
        }

        public void clear() {
            if (users != null)
                users.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        public User getUser(int position) {
            return users.get(position);
        }

        public void addUser(User user) {
            users.add(user);
            // The inserted row is the last index, for example 10 after the list grows from 10 to
            // 11 users.
            this.notifyItemInserted(users.size() - 1);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_setting_item_list_blacklist, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Binds the avatar with a default placeholder, the name text styled by Spannable at
            // 16, the description and the verified badge.
            User user = users.get(position);
            TujiImage.loadWithPlaceholder(user.getMediumPortraitUri(),
                    R.drawable.img_default_avatar, holder.avatarView);
            holder.nameView.setText(Spannable.userInfoText(getApplicationContext(), 16.0F, user, holder.nameView));
            holder.contentView.setText(user.description);
            holder.vipView.setVerify(user.verified);
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MAdapter();
        recyclerView.setAdapter(adapter);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Turns off change animations when the animator supports the setting.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.setPositionFromBottomChangeListener(new LRecyclerView.Callback<Integer>() {
            @Override
            public void onCall(Integer positionFromBottom) {
                // Fires when fewer than two rows remain below the visible position, for example
                // positionFromBottom 1. loadPage's own guards drop repeated triggers.
                if (positionFromBottom != null && positionFromBottom < 2)
                    loadPage(page);
            }
        });
    }

    @Override
    protected void onPause() {
        Analytics.getInstance().trackEvent(3356, model -> {
            model.category = "page";
            model.action = "leave";
            return model;
        });
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().trackEvent(3356, model -> {
            model.category = "page";
            model.action = "view";
            return model;
        });
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // The standard toolbar is hidden, and a separate back button finishes the activity.
        $(R.id.toolbar).setVisibility(View.GONE);
        $(R.id.txt_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (LRecyclerView) $(R.id.recycler_view);
        tipView = (TextView) $(R.id.recycler_tip);
        emptyView = (ImageView) $(R.id.empty_view);
        initRecyclerView();

        //multiView
        container = (LinearLayout) findViewById(R.id.lay_container);
        multiStateView = MultiStateView.createInto(container);
        // A reload click shows the loading state and then runs retry, which shows the reload state
        // again if still offline.
        multiStateView.setOnClickReloadListener(() -> {
            if (multiStateView != null) {
                multiStateView.setShowLoading(true);
            }
            retry();
        });
        if (multiStateView != null) {
            multiStateView.setShowLoading(true);
        }
        // First request, with page still at its initial value of 1.
        loadPage(page);
    }
}
