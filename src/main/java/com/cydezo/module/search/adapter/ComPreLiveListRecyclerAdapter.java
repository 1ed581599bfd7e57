/*
 * Adapter for a mixed search-result list in which each SearchResultUser row is a section title or
 * a user or skill card, chosen by its item_type string. getItemViewType maps that string to one of
 * four view types. onCreateViewHolder inflates either a shared title layout or a shared card
 * layout, and onBindViewHolder fills whichever holder it gets. Title rows post a SearchSkipEvent
 * for the activity. Tapping a card opens a live room or a user page. The follow button checks
 * block status first, then follows and posts a BoolIntHolder to the subscribed fragments.
 */
package com.cydezo.module.search.adapter;

import com.alibaba.android.arouter.launcher.ARouter;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import account.UserInfoCache;

import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.LevelBadgeSpan;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.biz.strategy.UserApi;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.search.R;
import com.cydezo.module.search.model.SearchResultUser;
import com.cydezo.module.search.model.event.SearchSkipEvent;
import com.cydezo.module.search.ui.activity.SearchActivity2;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.dravavik.live.mintv.model.bean.IsBlockData;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseViewModel;

public class ComPreLiveListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order. The adapter reads them but never changes them, and a null list shows
     * nothing.
     */
    private List<SearchResultUser> items;
    /**
     * May be null from the constructor. onCreateViewHolder then fills it from the parent view, and
     * binding and follow handling use it afterwards.
     */
    private Context context;
    /**
     * Created lazily from context on the first onCreateViewHolder call.
     */
    private LayoutInflater inflater;
    private View loadingView;
    private View titleView;
    private long lastClickTime = 0;
    /**
     * Numeric view types. Both title types use the title layout, and the other two use the card
     * layout.
     */
    private static final int TYPE_USER_TITLE = 0;
    private static final int TYPE_USER = 1;
    private static final int TYPE_SKILL_TITLE = 2;
    private static final int TYPE_SKILL = 3;

    public ComPreLiveListRecyclerAdapter(Context context, List<SearchResultUser> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * String values compared with getItem_type() to pick the view type and the title text.
     */
    public static class LiveItemType {
        public static final String USER_TITLE_TYPE = "USER_TITLE_TYPE";
        public static final String USER_TYPE = "USER_TYPE";
        public static final String SKILL_TITLE_TYPE = "SKILL_TITLE_TYPE";
        public static final String SKILL_TYPE = "SKILL_TYPE";
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The constant is compared first, so a null item_type simply fails every match.
        if ((LiveItemType.USER_TITLE_TYPE).equals(items.get(position).getItem_type())) {
            return TYPE_USER_TITLE;
        } else if ((LiveItemType.USER_TYPE).equals(items.get(position).getItem_type())) {
            return TYPE_USER;
        } else if ((LiveItemType.SKILL_TITLE_TYPE).equals(items.get(position).getItem_type())) {
            return TYPE_SKILL_TITLE;
        } else if ((LiveItemType.SKILL_TYPE).equals(items.get(position).getItem_type())) {
            return TYPE_SKILL;
        }
        // Any unmatched item_type, null included, is shown as a user card.
        return TYPE_USER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final SearchResultUser item = items.get(position);

        // Title rows. USER_TITLE_TYPE gets the related-users heading, and every other title row is
        // treated as the skill section.
        if (holder instanceof LiveTitleViewHolder) {

            if ((LiveItemType.USER_TITLE_TYPE).equals(item.getItem_type())) {

                (((LiveTitleViewHolder) holder)).tvSearchLeftTitle.setText("相关用户");
                (((LiveTitleViewHolder) holder)).llSearchMoreAnchor.setOnClickListener((v) -> {
                    // SearchActivity2 has an indexed main-thread handler for SearchSkipEvent. This
                    // key and search_live_more below tell the two sections apart.
                    EventBus.getDefault().post(new SearchSkipEvent("search_anchor_more"));

                });

            } else {
                (((LiveTitleViewHolder) holder)).tvSearchLeftTitle.setText("相关技能");
                (((LiveTitleViewHolder) holder)).llSearchMoreAnchor.setOnClickListener((v) -> {
                    EventBus.getDefault().post(new SearchSkipEvent("search_live_more"));

                });
            }
        }

        // Cards serve both USER_TYPE and SKILL_TYPE rows. isSkill decides whether the description
        // line or the skill price line is shown.
        if (holder instanceof LiveSkillViewHolder) {

            boolean isSkill = (LiveItemType.SKILL_TYPE).equals(item.getItem_type());
            LiveSkillViewHolder liveSkillViewHolder = ((LiveSkillViewHolder) holder);
            ImageLoader.loadWithPlaceholder(item.getAvatar(), R.drawable.img_default_avatar, liveSkillViewHolder.ivAnchorAvatar);

            // INVISIBLE rather than GONE keeps the live badge's space in the layout when the user
            // is not live.
            if (item.isPlay_status()) {
                liveSkillViewHolder.liveStatus.setVisibility(View.VISIBLE);

            } else {
                liveSkillViewHolder.liveStatus.setVisibility(View.INVISIBLE);
            }

            // is_follow 0 shows the follow button, and any other value shows the followed label.
            // Both views are set on every bind because holders are reused.
            if (item.getIs_follow() == 0) {
                liveSkillViewHolder.ivBtnUnfollow.setVisibility(View.VISIBLE);
                liveSkillViewHolder.tvAnchorFollow.setVisibility(View.GONE);

            } else {
                liveSkillViewHolder.ivBtnUnfollow.setVisibility(View.GONE);
                liveSkillViewHolder.tvAnchorFollow.setVisibility(View.VISIBLE);

            }

            // Empty or null fields are cleared explicitly, so a recycled holder does not keep the
            // previous row's text.
            if (!TextUtils.isEmpty(item.getNick())) {
                liveSkillViewHolder.tvAnchorName.setText(item.getNick());

            } else {
                liveSkillViewHolder.tvAnchorName.setText("");
            }

            if (!TextUtils.isEmpty(item.getNo())) {
                liveSkillViewHolder.tvAnchorRoom.setText(item.getNo());

            } else {
                liveSkillViewHolder.tvAnchorRoom.setText("");
            }

            if (!TextUtils.isEmpty(item.getDes())) {
                liveSkillViewHolder.tvAnchorSlug.setText(item.getDes());
            } else {
                liveSkillViewHolder.tvAnchorSlug.setText("");
            }

            if (isSkill) {
                liveSkillViewHolder.tvAnchorSlug.setVisibility(View.GONE);
                liveSkillViewHolder.llSkillDes.setVisibility(View.VISIBLE);
                // Built from the skill name, a space, the price field divided by ten, 元/ and the
                // unit.
                String skillPrice = item.getSkill_name() + " " + item.getSkill_price() / 10 + "元/" + item.getUnit();
                liveSkillViewHolder.tvSkillDes.setText(skillPrice);
            } else {
                liveSkillViewHolder.tvAnchorSlug.setVisibility(View.VISIBLE);
                liveSkillViewHolder.llSkillDes.setVisibility(View.GONE);

            }

            // The level line is one spannable. It starts with a gender icon when gender is zero or
            // more, otherwise a space, and then a level badge.
            Spannable.Builder builder = new Spannable.Builder(context);

            if (item.getGender() >= 0) {
                builder.appendDrawable(User.getGenderDrawableBy(context, item.getGender())).appendText(" ");
            } else {
                builder.appendText(" ");
            }

            // Level 0 is drawn as level 1, so the badge never shows 0. For example, level 0 shows
            // 1 and level 7 shows 7.
            int level = item.getLevel() == 0 ? 1 : item.getLevel();

            builder.appendLevelSpan(new LevelBadgeSpan(context, level, liveSkillViewHolder.searchLevel));
            liveSkillViewHolder.searchLevel.setText(builder.build());

            // Shows the follow count as a plain number.
            liveSkillViewHolder.tvAnchorPerson.setText(String.valueOf(item.getFollow()));

            // The avatar area and the text block both call onItemClick, using the position
            // captured at bind time.
            liveSkillViewHolder.flImage.setOnClickListener(v -> {

                onItemClick(position, item);

            });

            liveSkillViewHolder.llTxtContext.setOnClickListener(v -> {

                onItemClick(position, item);

            });

            // The holder is passed so that a successful follow can swap the button for the
            // followed label without a rebind.
            liveSkillViewHolder.ivBtnUnfollow.setOnClickListener(v -> {

                onFollowClick(position, item, liveSkillViewHolder);

            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only needed when the constructor got a null context.
        if (context == null) context = parent.getContext();
        if (inflater == null) inflater = LayoutInflater.from(context);

        // viewType comes from getItemViewType, which only returns these four constants.
        switch (viewType) {
            case TYPE_USER_TITLE: {

                View itemView = inflater.inflate(R.layout.search_item_search_title, parent, false);
                return new LiveTitleViewHolder(itemView);
            }
            case TYPE_SKILL_TITLE: {

                View itemView = inflater.inflate(R.layout.search_item_search_title, parent, false);
                return new LiveTitleViewHolder(itemView);
            }
            case TYPE_USER: {

                View itemView = inflater.inflate(R.layout.search_item_anchor_adapter, parent, false);
                return new LiveSkillViewHolder(itemView);
            }
            case TYPE_SKILL: {

                View itemView = inflater.inflate(R.layout.search_item_anchor_adapter, parent, false);
                return new LiveSkillViewHolder(itemView);
            }

        }
        return null;
    }

    /**
     * Holder for section titles: the heading text and the clickable more area.
     */
    private static class LiveTitleViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llSearchMoreAnchor;
        TextView tvSearchLeftTitle;

        LiveTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            llSearchMoreAnchor = itemView.findViewById(R.id.ll_search_more_anchor);
            tvSearchLeftTitle = itemView.findViewById(R.id.tv_search_left_title);
        }
    }

    /**
     * Holder for user and skill cards. llSkillDes and tvSkillDes hold the price line that skill
     * rows show in place of the description.
     */
    private static class LiveSkillViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flImage;
        RelativeLayout rlAnchor;
        ImageView ivAnchorAvatar;
        ImageButton ibState;
        TextView tvAnchorName;
        TextView tvAnchorRoom;
        TextView tvAnchorPerson;
        TextView searchLevel;
        ImageView liveStatus;
        ImageView ivBtnUnfollow;
        TextView tvAnchorFollow;
        TextView tvAnchorSlug;
        LinearLayout llTxtContext;
        TextView tvSkillDes;
        LinearLayout llSkillDes;

        LiveSkillViewHolder(final @NonNull View itemView) {
            super(itemView);
            flImage = itemView.findViewById(R.id.fl_image);
            rlAnchor = itemView.findViewById(R.id.rl_anchor);
            ivAnchorAvatar = itemView.findViewById(R.id.iv_anchor_avter);
            ibState = itemView.findViewById(R.id.ib_state);
            tvAnchorName = itemView.findViewById(R.id.tv_anchor_name);
            tvAnchorRoom = itemView.findViewById(R.id.tv_anchor_room);
            tvAnchorPerson = itemView.findViewById(R.id.tv_anchor_person);
            searchLevel = itemView.findViewById(R.id.search_level);
            liveStatus = itemView.findViewById(R.id.live_status);
            ivBtnUnfollow = itemView.findViewById(R.id.iv_btn_unfollow);
            tvAnchorFollow = itemView.findViewById(R.id.tv_anchor_follow);
            tvAnchorSlug = itemView.findViewById(R.id.tv_anchor_slug);
            llTxtContext = itemView.findViewById(R.id.ll_txt_context);
            tvSkillDes = itemView.findViewById(R.id.tv_skill_des);
            llSkillDes = itemView.findViewById(R.id.ll_skill_des);
        }
    }

    /**
     * Has the same card views as LiveSkillViewHolder, without the skill price line.
     */
    private static class LiveAnchorViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flImage;
        RelativeLayout rlAnchor;
        ImageView ivAnchorAvatar;
        ImageButton ibState;
        TextView tvAnchorName;
        TextView tvAnchorRoom;
        TextView tvAnchorPerson;
        TextView searchLevel;
        ImageView liveStatus;
        ImageView ivBtnUnfollow;
        TextView tvAnchorFollow;
        TextView tvAnchorSlug;
        LinearLayout llTxtContext;

        LiveAnchorViewHolder(final @NonNull View itemView) {
            super(itemView);
            flImage = itemView.findViewById(R.id.fl_image);
            rlAnchor = itemView.findViewById(R.id.rl_anchor);
            ivAnchorAvatar = itemView.findViewById(R.id.iv_anchor_avter);
            ibState = itemView.findViewById(R.id.ib_state);
            tvAnchorName = itemView.findViewById(R.id.tv_anchor_name);
            tvAnchorRoom = itemView.findViewById(R.id.tv_anchor_room);
            tvAnchorPerson = itemView.findViewById(R.id.tv_anchor_person);
            searchLevel = itemView.findViewById(R.id.search_level);
            liveStatus = itemView.findViewById(R.id.live_status);
            ivBtnUnfollow = itemView.findViewById(R.id.iv_btn_unfollow);
            tvAnchorFollow = itemView.findViewById(R.id.tv_anchor_follow);
            tvAnchorSlug = itemView.findViewById(R.id.tv_anchor_slug);
            llTxtContext = itemView.findViewById(R.id.ll_txt_context);
        }
    }

    /**
     * Does anything only when is_follow is 0. A logged-out user is sent to the phone login route.
     * Otherwise the block status is queried, and the follow request goes out only for status 0.
     */
    private void onFollowClick(final int position, @NonNull final SearchResultUser item, LiveSkillViewHolder holder) {
        if (item.getIs_follow() == 0) {

            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on")
                        .navigation();
                return;
            }

            // check the block relation first, follow only when neither side has blocked the other
            (new ApiMigrater(this))
                    .addTask(ApiFactory.create(UserApi.class)
                            .isblock("" + item.getUid())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<GeneralResponse<IsBlockData>>() {
                                @Override
                                public void accept(GeneralResponse<IsBlockData> response) throws Exception {
                                    // isBlock 0 means no block, and only then is the follow sent.
                                    // Values 1 to 3 only show a toast, and any other value does
                                    // nothing. An exception, such as null data, is printed and
                                    // passed to the error handler.
                                    try {
                                        switch (response.getData().isBlock) {
                                            case 0:
                                                // The observer needs context to be a
                                                // SearchActivity2. Any other context throws here,
                                                // the catch below reports it, and no follow is
                                                // sent.
                                                ApiFactory.create(UserApi.class)
                                                        .follow(item.getUid())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new ResponseObserver<GeneralResponse<Object>>(BaseViewModel.get((SearchActivity2) context)) {
                                                            // A failed follow request goes to the shared error
                                                            // handler.
                                                            @Override
                                                            public void onFail(Throwable throwable) {
                                                                ErrorHandler.handle(throwable);
                                                            }

                                                            @Override
                                                            public void onSuccess(@NonNull GeneralResponse<Object> response) {
                                                                // On success it shows a toast and posts
                                                                // BoolIntHolder(true, uid) for the fragments'
                                                                // onMessage handlers. It also sets a push topic for
                                                                // that uid and swaps the button for the followed
                                                                // label.
                                                                ToastUtil.showToast("关注成功");
                                                                EventBus.getDefault().post(new BoolIntHolder(true, item.getUid()));
                                                                QmPushInstance.getInstance(context).setTopic(item.getUid(), true);
                                                                holder.ivBtnUnfollow.setVisibility(View.GONE);
                                                                holder.tvAnchorFollow.setVisibility(View.VISIBLE);

                                                            }
                                                        });
                                                break;

                                            case 1:
                                                ToastUtil.showToast("对方在您的黑名单中，无法关注");
                                                break;

                                            case 2:
                                                ToastUtil.showToast("您在对方的黑名单中，无法关注");
                                                break;

                                            case 3:
                                                ToastUtil.showToast("互相拉黑，无法关注");
                                                break;
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ErrorHandler.handle(e, "关注失败");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                // Errors from the block query itself are only printed, and the
                                // user sees no message.
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            }));
        }
    }

    /**
     * Records an analytics event with the row index and the uid. It then opens the live room if
     * the user is live, or the user page otherwise.
     */
    private void onItemClick(int position, @NonNull SearchResultUser item) {
        Analytics.getInstance().trackEvent(619, model -> {
            model.listindex = String.valueOf(position);
            model.evtname = String.valueOf(item.getUid());
            return model;
        });
        // Live users open the room directly, with uid, serial number and category, the thumbnail
        // as the portrait, and marked as coming from home.
        if (item.isPlay_status()) {
            new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(item.getUid()).setSerialNo(item.getNo())
                    .setLiveRoomCategoryId(item.getCategory_id()).setPortrait(item.getThumb())
                    .setFromHome(true).launchDirect();
        } else {
            // Users who are not live open their user page, keyed by uid, with isShowing false.
            ARouter.getInstance().build("/userpage/user/page")
                    .withInt("UserPageActivity:uid", item.getUid())
                    .withBoolean("UserPageActivity:isShowing", false)
                    .navigation();
        }
    }

}
