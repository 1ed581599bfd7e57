/*
 * Lists the managers of one anchor's room, loading them page by page. Tapping a row opens that
 * user's page, and a long press offers to revoke manager rights. afterCreate builds the
 * RecyclerView and calls refresh, which resets paging and loads page 1; after that, the scroll
 * listener calls loadManagers as the user nears the bottom. The listener, the loader and its
 * response callback share the page, loading and isEnd fields, which keep one request in flight and
 * stop paging after a short page. Page view and leave events are sent to Analytics on resume and
 * pause.
 */
package com.cydezo.module.awesome.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.ToolbarActivity;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.widget.verify.VerifyImageView;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.module.awesome.ApiServiceSY;
import com.cydezo.module.awesome.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import la.shanggou.live.models.Manager;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;
import tv.fennevel.arch.BaseViewModel;

/**
 * 我的主播管理员列表
 */
@Route(path = "/awesome/manage_list")
public class ManagerListActivity extends ToolbarActivity {

    /**
     * createIntent writes the id under the "anchorUid" extra, which anchorUid is injected from and
     * which drives the list.
     */
    private static final String KEY_RID = "anchorUid";

    /**
     * Set by the generated injector from the anchorUid extra; sent as owid when listing managers
     * and as the room id when revoking one.
     */
    @Autowired(name = "anchorUid")
    public int anchorUid;
    private View emptyView;

    private RecyclerView recyclerView;
    ManagerListAdapter adapter;
    /**
     * Next page to request; starts at 1 and advances only after a successful response.
     */
    private int page = 1;
    /**
     * True while a list request is in flight; loadManagers ignores calls until a callback clears
     * it.
     */
    private boolean loading = false;
    /**
     * Set once a response reports a total below DEFAULT_PAGE_SIZE; blocks further loads until
     * refresh clears it.
     */
    boolean isEnd;

    @Override
    protected int getLayoutId() {
        return R.layout.module_awesome_activity_recycler;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate so anchorUid is filled before the base class's
        // creation steps.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // The leave event is logged before super.onPause and the view event after super.onResume;
        // both use event id 3350 and differ only in the action their builder sets.
        Analytics.getInstance().trackEvent(3350, ManagerListActivity::buildLeaveEvent);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().trackEvent(3350, ManagerListActivity::buildViewEvent);
    }

    /**
     * Fills in the passed model in place and returns that same instance.
     */
    static LogEventModel buildLeaveEvent(LogEventModel logEventModel) {
        logEventModel.category = "page";
        logEventModel.action = "leave";
        return logEventModel;
    }

    static LogEventModel buildViewEvent(LogEventModel logEventModel) {
        logEventModel.category = "page";
        logEventModel.action = "view";
        return logEventModel;
    }

    /**
     * The id is stored as an int extra, matching the injector's getIntExtra read; an extra of
     * another type would leave anchorUid at its default.
     */
    public static Intent createIntent(Context context, int rid) {
        Intent intent = new Intent(context, ManagerListActivity.class);
        intent.putExtra(KEY_RID, rid);
        return intent;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Only -1 ends the activity here; a launch without the extra reaches this point with
        // anchorUid 0 and goes on to request that id.
        if (anchorUid == -1) {
            finish();
            return;
        }

        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new ManagerListAdapter();
        recyclerView.setAdapter(adapter);
        refresh();

    }

    private void loadManagers(int page) {
        // Stops overlapping requests from repeated scroll events and stops requests past the last
        // page.
        if (loading || isEnd) {
            return;
        }
        loading = true;
        ApiFactory.create(ApiServiceSY.class)
                .getManagerList(anchorUid, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<ListData<Manager>>>(BaseViewModel.get(this)) {

                    @Override
                    public void onFail(Throwable e) {
                        // A failure shows the empty view even over rows already loaded; because
                        // page is not advanced, the next scroll near the end asks for the same
                        // page again.
                        emptyView.setVisibility(View.VISIBLE);
                        loading = false;
                    }


                    @Override
                    public void onSuccess(@NonNull GeneralResponse<ListData<Manager>> response) {
                        // Advances the shared field, not the page parameter, so the next call from
                        // the scroll listener requests the following page.
                        ManagerListActivity.this.page++;
                        // The end is judged from the reported total rather than the list size: a
                        // total of 12 is under 20 and stops paging, while 20 or more lets the next
                        // scroll load again.
                        if (response.data.getTotal() < ApiServiceSY.DEFAULT_PAGE_SIZE) {
                            isEnd = true;
                        }
                        // The empty view follows only the latest page's total, so a later page
                        // reporting 0 shows it over earlier rows.
                        if (response.data.getTotal() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.INVISIBLE);
                        }
                        adapter.addAll(response.data.list);
                        loading = false;
                    }
                });
    }

    private void refresh() {
        // page and isEnd are reset before loading but loading is not, so a refresh during an
        // in-flight request clears the rows and issues no new request.
        page = 1;
        isEnd = false;
        adapter.clear();

        loadManagers(page);
    }


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();

            // Loads when fewer than 10 items lie below the last visible one. With 20 items and
            // position 12 visible, 20 - 1 - 12 = 7, so the next page is requested. onScrolled
            // fires often, and the loading flag drops the repeats.
            if (totalItemCount - 1 - lastVisibleItemPosition < 10 && !isEnd) {
                loadManagers(page);
            }
        }
    };


    /**
     * Handles taps and long presses on the whole row, reading the Manager at the holder's current
     * adapter position.
     */
    class ManagerViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener{

        public View itemView;
        public ImageView avatarView;
        public VerifyImageView vipIcon;
        public TextView nameView;
        public TextView contentView;

        public ManagerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            avatarView = itemView.findViewById(R.id.avatar);
            vipIcon = itemView.findViewById(R.id.vip);
            nameView = itemView.findViewById(R.id.name);
            contentView = itemView.findViewById(R.id.content);

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = this.getAdapterPosition();
            // A negative position means the holder no longer maps to an adapter item, for example
            // while it is being removed, so the event is ignored.
            if (position < 0) {
                return;
            }
            final Manager manager = adapter.getItem(position);

            // Opens the user page route with the manager's uid under the UserPageActivity:uid key.
            ARouter.getInstance().build("/userpage/user/page")
                    .withInt("UserPageActivity:uid", manager.uid)
                    .navigation();
        }

        @Override
        public boolean onLongClick(View v) {
            int position = this.getAdapterPosition();
            if (position < 0) {
                return false;
            }
            final Manager manager = adapter.getItem(position);
            // Revocation runs only when the positive button is pressed; its result goes to
            // ManagerRemoveCallback, which receives the activity and the manager.
            AwesomeDialog dialog =
                    AwesomeDialog.builder(v.getContext())
                            .setMessage("取消管理权限?")
                            .setOnClickListener((dialogInterface, which) -> {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // 类型 -4：取消管理权限
                                    Observable<GeneralResponse<Object>> roomManagerObservable =
                                            ApiFactory.create(ApiServiceSY.class).roomManage(manager.uid, anchorUid, -4);
                                    roomManagerObservable
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ManagerRemoveCallback(ManagerListActivity.this, manager));
                                }
                            })
                            .create();
            dialog.show();
            // Returning true consumes the long press, so the row's click handler does not also
            // run.
            return true;
        }
    }

    class ManagerListAdapter extends RecyclerView.Adapter<ManagerViewHolder> {
        /**
         * setManagers can replace this list outright, even with null, which is why the other
         * methods check for null.
         */
        private List<Manager> managers = new ArrayList<>();

        private ManagerListAdapter() {
        }

        /**
         * Matches entries by equals and notifies RecyclerView of each removed index, so rows
         * animate out instead of the whole list being rebound.
         */
        public void removeManager(Manager manager) {
            for (int i = 0; i < managers.size(); i++) {
                if (manager.equals(managers.get(i))) {
                    managers.remove(i);
                    notifyItemRemoved(i);
                }
            }
        }


        /**
         * A null page is ignored; a null backing list is recreated first, and the whole list is
         * rebound after appending.
         */
        public void addAll(List<Manager> rankList) {
            if (rankList == null) {
                return;
            }
            if (managers == null) {
                managers = new ArrayList<>();
            }
            managers.addAll(rankList);
            notifyDataSetChanged();
        }


        /**
         * Keeps the passed list itself rather than a copy, so later changes the caller makes to it
         * show in the adapter.
         */
        public void setManagers(List<Manager> messageTemplates) {
            this.managers = messageTemplates;
            this.notifyDataSetChanged();
        }

        /**
         * Does nothing when the backing list is null.
         */
        public void clear() {
            if (managers != null) {
                this.managers.clear();
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return managers == null ? 0 : managers.size();
        }

        /**
         * Returns null for any position outside 0 to getItemCount() - 1, which onBindViewHolder
         * checks for.
         */
        public Manager getItem(int position) {
            if (position < 0 || position >= getItemCount()) {
                return null;
            }
            return managers.get(position);
        }

        @NonNull
        @Override
        public ManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_awesome_listitem_manager, parent, false);
            return new ManagerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ManagerViewHolder holder, int position) {
            Manager manager = getItem(position);
            if (manager == null) {
                return;
            }
            ImageLoader.loadWithPlaceholder(manager.portrait, R.drawable.img_default_avatar, holder.avatarView);
            holder.vipIcon.setVerify(manager.verified);
            holder.nameView.setText(manager.nickname);
            holder.contentView.setText(manager.description);
        }
    }
}
