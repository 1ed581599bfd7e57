/*
 * Shows a paged list of either received comments or received likes, chosen by likeType, which
 * ARouter injects from the launching intent. afterCreate wires the views and adapter, then
 * reloadFirstPage starts loadPage. Each successful response fills or extends the adapter, advances
 * page, and may set isLastPage. Scrolling near the end calls loadPage for the next page. The
 * loading and isLastPage flags, shared by the request callbacks and the scroll handler, stop
 * overlapping or surplus requests. Tapping a row's avatar opens that user's page and logs an
 * analytics event, while tapping its picture or middle area fetches the dynamic's details and
 * opens a viewer route with them as JSON.
 */
package com.cydezo.module.userpage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.ToolbarActivity;
import com.cydezo.biz.widget.verify.VerifyImageView;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.ClickGuard;
import com.cydezo.lib.util.JsonUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.LRecyclerView;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.module.userpage.ApiServiceQM;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;
import com.dravavik.live.friend.model.DynamicCommentsBean;

import account.UserInfoCache;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * Registered under an ARouter path so it can be opened by route, and it receives reload clicks
 * from its MultiStateView.
 */
@Route(path = "/userpage/user/likeandcomments")
public class LikeAndCommentsActivity extends ToolbarActivity implements MultiStateView.OnReloadClickListener {
    // 1 lists received comments, anything else lists received likes
    @Autowired(name = "UserPageActivity:liketype")
    int likeType = 0;
    LikeAndCommentsAdapter adapter;
    private LRecyclerView recyclerView;
    private FrameLayout rootLayout;
    MultiStateView multiStateView;
    LinearLayout emptyView;
    /**
     * Next page number to request. It starts at 1 and grows by one after each successful response,
     * so after pages 1 and 2 load it holds 3.
     */
    private int page = 1;
    /**
     * True while a request is in flight, and loadPage ignores calls until a success or error
     * callback clears it.
     */
    private boolean loading = false;
    /**
     * Set once a response reports fewer than 10 per page, and it blocks further loadPage calls
     * until reloadFirstPage clears it.
     */
    boolean isLastPage;

    /**
     * Restarts paging from page 1, but because loadPage still checks loading, a reload requested
     * while a request is running does nothing.
     */
    private void reloadFirstPage() {
        isLastPage = false;
        page = 1;
        loadPage(page);
    }

    /**
     * Counterpart of showLoading: it calls hideAll on the same MultiStateView that showLoading
     * switches to its loading state.
     */
    public void showContent() {
        multiStateView.hideAll(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_userpage_like_comments;
    }

    /**
     * The page argument is captured by the callbacks and decides replace versus append, while
     * this.page is the field that advances. For example, loadPage(1) replaces the items and moves
     * the field to 2.
     */
    public void loadPage(int page) {
        if (!loading && !isLastPage) {
            showLoading();
            // Set before the request starts so that scroll callbacks arriving while it runs are
            // ignored.
            loading = true;
            // The two branches handle responses the same way and differ only in the endpoint and
            // in reading data through a field or a getter.
            if (likeType == 1) {
                // observeOn moves the callbacks onto the main thread, where the adapter and views
                // are updated.
                new ApiMigrater(this)
                        .addDisposable(ApiFactory.create(ApiServiceQM.class).getMyComments(page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // checkResponse runs before the list is touched. If it throws,
                            // RxJava's lambda observer passes the exception to the error callback
                            // below.
                            ApiMigrater.checkResponse(response);
                            showContent();
                            // Page 1 replaces the list so a reload drops old rows, and later pages
                            // append.
                            if (page == 1) {
                                adapter.setItems(response.data.getList());
                            } else {
                                adapter.addAll(response.data.getList());
                            }
                            // this.page is the field, while the bare page here is the method
                            // parameter.
                            this.page++;
                            loading = false;
                            // a short page means there is nothing more to load
                            if (response.data.getPerPage() < 10) {
                                isLastPage = true;
                            }
                            // Checked after the update so the empty view reflects the merged list.
                            // For example, a page 1 response with no rows shows it.
                            if (adapter.getItemCount() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        }, e -> {
                            showContent();
                            // Clearing loading lets later scrolls or reloads retry. page is not
                            // advanced, so the same page is requested again.
                            loading = false;
                            runOnUiThread(new LikeAndCommentsEmptyTask(this));
                        }));
            } else {
                // Same flow as the comments branch, but against the likes endpoint and reading
                // data through getData().
                new ApiMigrater(this)
                        .addDisposable(ApiFactory.create(ApiServiceQM.class).getMyLikes(page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            ApiMigrater.checkResponse(response);
                            showContent();
                            if (page == 1) {
                                adapter.setItems(response.getData().getList());
                            } else {
                                adapter.addAll(response.getData().getList());
                            }
                            this.page++;
                            loading = false;
                            // Same short-page rule as the comments branch: a reported per-page of
                            // 10 keeps paging, while 7 stops it.
                            if (response.getData().getPerPage() < 10) {
                                isLastPage = true;
                            }
                            if (adapter.getItemCount() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        }, e -> {
                            showContent();
                            loading = false;
                            runOnUiThread(new LikeAndCommentsEmptyCheckTask(this));
                        }));

            }
        }
    }

    @Override
    public void onClickReload() {
        reloadFirstPage();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Order matters here. inject must run before likeType is read for the title and the first
     * request, and the MultiStateView must exist before showLoading and loadPage use it.
     */
    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        recyclerView = $(R.id.recycler_view);
        emptyView = $(R.id.empty_view);
        rootLayout = $(R.id.fl_layout_root);
        // createInto attaches the state view inside the root layout found just above.
        multiStateView = MultiStateView.createInto(rootLayout);
        showLoading();
        multiStateView.setOnClickReloadListener(this);
        adapter = new LikeAndCommentsAdapter();
        recyclerView.setAdapter(adapter);
        // Scroll position reports drive paging through onPositionFromBottom.
        recyclerView.setPositionFromBottomChangeListener(this::onPositionFromBottom);
        if (likeType == 1) {
            setTitle("评论列表");
        } else {
            setTitle("点赞列表");
        }

        reloadFirstPage();
    }


    public void showLoading() {
        multiStateView.showLoadingState(0);
    }

    // loads the next page once the list is scrolled close to its end
    public void onPositionFromBottom(Integer integer) {
        // A null value is ignored. For example, 3 triggers loadPage with the current page, while 5
        // or more does nothing.
        if (integer != null && integer < 5) {
            loadPage(page);
        }
    }


    /**
     * Binds one row and handles taps on its avatar, picture and middle area. As an inner class it
     * reads the activity's adapter and likeType.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CircleImageView avatar;
        public TextView nameText;
        public TextView contentText;
        private VerifyImageView vipIcon;
        private ImageView pictureView;
        private ImageView lastTag;
        public TextView dateText;
        private RelativeLayout midLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            nameText = itemView.findViewById(R.id.name);
            contentText = itemView.findViewById(R.id.content);
            vipIcon = itemView.findViewById(R.id.vip);
            pictureView = itemView.findViewById(R.id.like_dynamic_pic);
            lastTag = itemView.findViewById(R.id.like_last_tag);
            dateText = itemView.findViewById(R.id.like_datetext);
            midLayout = itemView.findViewById(R.id.rl_like_mid);

            pictureView.setOnClickListener(this::onClick);
            avatar.setOnClickListener(this::onClick);
            midLayout.setOnClickListener(this::onClick);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be -1 while the layout is changing, so this range check keeps
            // getItem within bounds.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition >= 0 && adapterPosition < adapter.getItemCount()) {
                DynamicCommentsBean.CommentsBean listBean = adapter.getItem(adapterPosition);
                // Avatar taps open the row's user page. Both analytics branches log the same event
                // apart from block and verify, which are chosen by likeType.
                if (v.getId() == R.id.avatar) {
                    startActivity(UserPageActivity.newIntent(LikeAndCommentsActivity.this, listBean.getUid()));
                    if (likeType == 1) {
                        LogEventModel model = new LogEventModel();
                        model.type = "s";
                        model.evid = 18000;
                        model.evname = "user_analysis";
                        model.new_flag = 1;
                        model.extra = null;
                        model.block = "received_comment_page";
                        model.zone = "user_list";
                        model.carrier = "image";
                        model.action = "click";
                        model.verify = "18000_085";
                        Analytics.getInstance().trackEvent(model);
                    } else {
                        LogEventModel model = new LogEventModel();
                        model.type = "s";
                        model.evid = 18000;
                        model.evname = "user_analysis";
                        model.new_flag = 1;
                        model.extra = null;
                        model.block = "received_support_page";
                        model.zone = "user_list";
                        model.carrier = "image";
                        model.action = "click";
                        model.verify = "18000_084";
                        Analytics.getInstance().trackEvent(model);
                    }
                } else {

                    // Picture and middle-area taps are throttled by ClickGuard and ignored for
                    // rows without a cover, which are the rows whose picture is hidden.
                    if (ClickGuard.isFastClick())
                        return;
                    if (TextUtils.isEmpty(listBean.getDynamicCover())) {
                        return;
                    }

                    // Fetches the dynamic for the current user and this row's dynamic id, then
                    // opens the viewer route with it serialized as JSON.
                    new ApiMigrater(LikeAndCommentsActivity.this)
                            .addDisposable(ApiFactory.create(ApiServiceSY.class).getDynamicInfo(UserInfoCache.getUid(), listBean.getDynamicId())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {

                        ApiMigrater.checkResponse(response);
                        // A null body or a uid of 0 or less counts as a failed lookup and shows a
                        // toast instead of navigating.
                        if (response.data == null || response.data.getUid() <= 0) {
                            ToastUtil.show("获取当前动态异常了，请稍后重试！");
                        } else {
                            ARouter.getInstance()
                                    .build("/userpage/user/checkuserbg")
                                    .withInt("bg_type", 1)
                                    .withInt("bg_position", 0)
                                    .withString("dynamic_bean", JsonUtils.toJson(response.data))
                                    .withTransition(R.anim.module_userpage_popup_scale_small_to_big, 0)
                                    .navigation();
                        }

                    }, e -> {
                        // Request errors only show a similar toast and change nothing else.
                        ToastUtil.show("获取当前动态异常，请稍后重试！");
                    }));
                }

            }
        }
    }

    /**
     * Holds the rows. setItems stores the response list itself, so later addAll calls append into
     * that same list object.
     */
    class LikeAndCommentsAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private List<DynamicCommentsBean.CommentsBean> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Null entries skip binding entirely.
            DynamicCommentsBean.CommentsBean listBean = items.get(position);
            if (listBean == null) {
                return;
            }
            ImageLoader.loadWithPlaceholder(listBean.getPortrait(), R.drawable.img_default_avatar, holder.avatar);

            holder.nameText.setText(listBean.getNickname());
            // Comment rows show the text as is, while like rows fall back to a fixed message when
            // the content is empty.
            if (likeType == 1) {
                holder.contentText.setText(listBean.getContent());
            } else {

                if (TextUtils.isEmpty(listBean.getContent())) {
                    holder.contentText.setText("点赞了您的动态");
                } else {
                    holder.contentText.setText(listBean.getContent());
                }
            }
            holder.dateText.setText(listBean.getDateText());
            // The tag is shown only for unread entries.
            if (listBean.isRead()) {
                holder.lastTag.setVisibility(View.GONE);
            } else {
                holder.lastTag.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(listBean.getDynamicCover())) {
                holder.pictureView.setVisibility(View.VISIBLE);
                ImageLoader.loadWithPlaceholder(listBean.getDynamicCover(), R.drawable.module_homepage_img_live, holder.pictureView);
            } else {
                // INVISIBLE rather than GONE keeps the picture's space in the layout.
                holder.pictureView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Appends one item at a time so each gets its own insert notice.
         */
        public void addAll(List<DynamicCommentsBean.CommentsBean> list) {
            for (DynamicCommentsBean.CommentsBean pkTimeBean : list) {
                addItem(pkTimeBean);
            }
        }

        public void setItems(List<DynamicCommentsBean.CommentsBean> list) {
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Returns 0 when setItems has stored a null list.
            if (items == null) return 0;

            return items.size();
        }

        public DynamicCommentsBean.CommentsBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_userpage_item_list_likecomments, parent, false);

                return new ItemViewHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }


        /**
         * Compares with equals and notifies every matching index, so duplicates are each refreshed
         * and an absent item changes nothing.
         */
        public void refreshItem(DynamicCommentsBean.CommentsBean listBean) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).equals(listBean)) {
                    notifyItemChanged(i);
                }
            }
        }

        /**
         * The inserted index is the new last one, for example 10 when the list grows to 11 items.
         */
        public void addItem(DynamicCommentsBean.CommentsBean listBean) {
            items.add(listBean);
            notifyItemInserted(items.size() - 1);
        }
    }
}
