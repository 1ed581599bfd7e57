/*
 * Lists the users muted in one anchor's room, page by page, and lets the viewer lift a mute by
 * long-pressing a row. anchorUid comes from the intent, through ARouter injection or createIntent,
 * and afterCreate binds the views and calls refresh for the first page. The scroll listener asks
 * for later pages through loadSilencedRecords, which shares page, noMore and loading with refresh
 * so that one request runs at a time and paging stops once a short total arrives. Tapping a row
 * opens that user's page; a long press asks for confirmation and then sends the room-management
 * request for that user.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import la.shanggou.live.models.SilencedInfo;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;
import tv.fennevel.arch.BaseViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

@Route(path = "/awesome/silenced")
public class SilencedRecordActivity extends ToolbarActivity {
    /**
     * This is the same key the injector reads, so both createIntent and ARouter routes deliver
     * anchorUid.
     */
    private static final String EXTRA_RID = "anchorUid";

    @Autowired(name = "anchorUid")
    public int anchorUid;

    SilencedAdapter adapter;
    private View emptyView;
    private TextView emptyText;
    private RecyclerView recyclerView;
    /**
     * noMore and loading gate loadSilencedRecords; page is the next page number to request and
     * starts at 1.
     */
    boolean noMore;
    private int page = 1;
    private boolean loading = false;

    private void loadSilencedRecords(int pageNo) {
        // onScrolled fires many times during one scroll, and this guard drops those calls while a
        // request is pending or after the last page.
        if (loading || noMore) {
            return;
        }
        loading = true;

        ApiFactory.create(ApiServiceSY.class)
                .getGagList(anchorUid, pageNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<ListData<SilencedInfo>>>(BaseViewModel.get(this)) {
                    @Override
                    public void onFail(Throwable throwable) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.VISIBLE);
                        // page is left unchanged on failure, so the next qualifying scroll retries
                        // the same page. The empty view is shown even when earlier pages are on
                        // screen.
                        loading = false;
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<ListData<SilencedInfo>> response) {
                        SilencedRecordActivity.this.page++;
                        // A total of 35 leaves noMore false, and the next scroll asks for page 2.
                        // A total of 12 marks the list as finished after this page, and a total of
                        // 0 also shows the empty view below.
                        if (response.data.getTotal() < 20) {
                            noMore = true;
                        }
                        if (response.data.getTotal() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.INVISIBLE);
                            emptyText.setVisibility(View.INVISIBLE);
                        }
                        // addRecords ignores an empty list, so a page without rows does not redraw
                        // the list.
                        adapter.addRecords(response.data.list);
                        loading = false;
                    }
                });
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
            // load the next page when fewer than 10 items remain below the visible area
            if (layout.getItemCount() - 1 - layout.findLastVisibleItemPosition() < 10) {
                if (!noMore) {
                    loadSilencedRecords(page);
                }
            }
        }
    };

    /**
     * loading is not reset here, so a refresh while a request is in flight is dropped by the guard
     * in loadSilencedRecords. clear does not notify the adapter, so the old rows stay drawn until
     * the next notify.
     */
    private void refresh() {
        page = 1;
        noMore = false;
        adapter.clear();
        loadSilencedRecords(page);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_awesome_activity_recycler;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate so that anchorUid is filled before any setup the
        // base onCreate performs.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // Page view and leave events share id 3351 and differ only in the a field.
        Analytics.getInstance().trackEvent(3351, logEventModel -> {
            logEventModel.c = "page";
            logEventModel.a = "leave";
            return logEventModel;
        });
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().trackEvent(3351, logEventModel -> {
            logEventModel.c = "page";
            logEventModel.a = "view";
            return logEventModel;
        });

    }

    /**
     * These set the same field values as the lambdas in onPause and onResume: buildLeaveEvent sets
     * leave, and fillLogEvent sets view.
     */
    static LogEventModel buildLeaveEvent(LogEventModel logEventModel) {
        logEventModel.c = "page";
        logEventModel.a = "leave";
        return logEventModel;
    }

    static LogEventModel fillLogEvent(LogEventModel logEventModel) {
        logEventModel.c = "page";
        logEventModel.a = "view";
        return logEventModel;
    }

    public static Intent createIntent(Context context, int rid) {
        Intent starter = new Intent(context, SilencedRecordActivity.class);
        starter.putExtra(EXTRA_RID, rid);
        return starter;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // A uid of -1 closes the page before any views are bound or any request is sent.
        if (anchorUid == -1) {
            finish();
            return;
        }
        emptyView = findViewById(R.id.empty_view);
        emptyText = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new SilencedAdapter();
        recyclerView.setAdapter(adapter);
        // refresh comes after the adapter is set, because it clears the adapter and
        // loadSilencedRecords adds rows to it.
        refresh();
    }


    class SilencedAdapter extends RecyclerView.Adapter<SilencedViewHolder> {
        private List<SilencedInfo> items = new ArrayList<>();

        private SilencedAdapter() {
        }

        public void addRecords(Collection<SilencedInfo> records) {
            // An empty collection returns without notifying; a non-empty one is appended and the
            // whole list is redrawn.
            if (records.size() == 0) {
                return;
            }
            items.addAll(records);
            notifyDataSetChanged();
        }

        public void clear() {
            items.clear();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public SilencedInfo getItem(int position) {
            // Out-of-range positions, including RecyclerView.NO_POSITION (-1) from a holder that
            // is no longer bound, return null instead of throwing.
            if (position < 0 || position >= getItemCount()) {
                return null;
            }
            return items.get(position);
        }

        /**
         * One formatter is reused for every row. dateline is in seconds and is multiplied by 1000L
         * into milliseconds, then formatted as year/month/day hour:minute.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());

        @Override
        public SilencedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SilencedViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.module_awesome_list_item_silenced, parent, false));
        }

        @Override
        public void onBindViewHolder(SilencedViewHolder holder, int position) {
            SilencedInfo item = getItem(position);
            if (item == null) {
                return;
            }
            ImageLoader.loadWithPlaceholder(item.user.getMediumPortraitUri(), R.drawable.img_default_avatar, holder.avatar);
            holder.nameText.setText(item.user.nickname);
            holder.adminText.setText(item.opUser.nickname);
            holder.verifyIcon.setVerify(item.user.verified);
            holder.timeText.setText(dateFormat.format(item.dateline * 1000L));
            // The click captures this row's item, so each bind replaces the listener on a recycled
            // view.
            holder.rootView.setOnClickListener(v -> ARouter.getInstance()
                    .build("/userpage/user/page")
                    .withInt("UserPageActivity:uid", item.user.uid)
                    .navigation());
        }

        /**
         * Removes entries equal to record and notifies each removed position instead of redrawing
         * the whole list.
         */
        public void removeRecord(SilencedInfo record) {
            for (int i = 0; i < items.size(); ++i) {
                if (!record.equals(items.get(i))) {
                    continue;
                }
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    class SilencedViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        public View rootView;
        public ImageView avatar;
        public VerifyImageView verifyIcon;
        public TextView nameText;
        public TextView contentText;
        public TextView timeText;
        public TextView adminText;

        public SilencedViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatar = itemView.findViewById(R.id.avatar);
            verifyIcon = itemView.findViewById(R.id.vip);
            nameText = itemView.findViewById(R.id.name);
            contentText = itemView.findViewById(R.id.content);
            timeText = itemView.findViewById(R.id.time);
            adminText = itemView.findViewById(R.id.admin);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // The position is read at press time, so a row that is no longer bound resolves to
            // null through getItem, and the press is left unconsumed.
            SilencedInfo info = adapter.getItem(getAdapterPosition());
            if (info == null) {
                return false;
            }
            AwesomeDialog.builder(v.getContext())
                    .setMessage("确定取消禁言吗?")
                    .setPositiveButton("取消", (dialog, which) -> {
                        // Only the positive button, labelled 取消, sends the request, with the muted
                        // user's uid, this room's anchorUid and -2. SilencedRemoveCallback gets
                        // the activity and the record. The negative button has no listener.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ApiFactory.create(ApiServiceSY.class)
                                    .roomManage(info.user.uid, anchorUid, -2)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SilencedRemoveCallback(SilencedRecordActivity.this, info));
                        }
                    })
                    .setNegativeButton("忽略")
                    .create()
                    .show();
            // Returning true consumes the press, even though the request waits for the dialog.
            return true;
        }
    }

}
