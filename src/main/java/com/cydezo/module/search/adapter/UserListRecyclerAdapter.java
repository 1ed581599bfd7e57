/*
 * Binds search-result users into a list with an optional footer after the last user. Each row
 * shows the avatar, live and follow state, a gender and level badge, and either a slug line or,
 * for the skill list type, a skill-and-price line. Footer handling uses getItemCount,
 * getItemViewType and onCreateItemViewHolder together: the extra last position is the footer and
 * is skipped on bind. Taps on the avatar or text area log analytics event 619 and open either the
 * live room or the user page. The follow icon runs a login check, a block-status request and then
 * a follow request, after which the user is marked followed and its row re-bound through
 * notifyUserChanged.
 */
package com.cydezo.module.search.adapter;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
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

import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.LevelBadgeSpan;
import com.cydezo.biz.strategy.UserApi;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.swipeLayout.PullRefreshAdapter;
import com.cydezo.module.search.R;
import com.cydezo.module.search.model.SearchResultUser;
import com.cydezo.module.search.ui.activity.SearchActivity2;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.dravavik.live.mintv.model.bean.IsBlockData;

import account.UserInfoCache;

import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseViewModel;

public class UserListRecyclerAdapter extends PullRefreshAdapter {

    /**
     * Compared with TYPE_SKILL on each bind; any other value, null included, gives the plain user
     * layout.
     */
    private String listType;
    /**
     * Used for the badge builder and the push topic call, and cast to SearchActivity2 in
     * followUser to obtain the view model.
     */
    private Context context;

    /**
     * Null means no footer; once set, the last position (list size) belongs to it.
     */
    private View footerView;
    /**
     * items type
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    public static final String TYPE_SKILL = "skill";
    public static final String TYPE_USER = "user";

    public UserListRecyclerAdapter(List<SearchResultUser> userList, Context context, String type) {
        super(userList);
        this.listType = type;
        this.context = context;
    }


    public View getFooterView() {
        return footerView;
    }

    @Override
    public int getItemCount() {
        return footerView == null ? getList().size() : getList().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (footerView == null) {
            return TYPE_ITEM;
        }
        // With a footer and five users, position 5 is the footer and positions 0 to 4 are users.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // Footer positions return before getList() is read, since no user exists at that
            // index.
            if (getItemViewType(position) != TYPE_ITEM || !(holder instanceof UserListViewHolder)) {
                return;
            }
            final SearchResultUser user = (SearchResultUser) getList().get(position);
            UserListViewHolder viewHolder = (UserListViewHolder) holder;

            //头像
            ImageLoader.loadWithPlaceholder(user.getAvatar(), R.drawable.img_default_avatar, viewHolder.avatarView);

            //在播状态
            //绑定是否在播状态
            if (user.isPlay_status()) {
                viewHolder.liveStatusIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, unlike GONE, keeps the icon's space, so the row does not shift
                // between live and offline users.
                viewHolder.liveStatusIcon.setVisibility(View.INVISIBLE);
            }

            //是否关注
            if (user.getIs_follow() == 0) {
                // is_follow 0 shows the follow icon, the only view whose click starts followUser.
                // Any other value shows the followed label instead.
                viewHolder.unfollowIcon.setVisibility(View.VISIBLE);
                viewHolder.followView.setVisibility(View.GONE);
            } else {
                viewHolder.unfollowIcon.setVisibility(View.GONE);
                viewHolder.followView.setVisibility(View.VISIBLE);
            }

            //昵称
            if (!TextUtils.isEmpty(user.getNick())) {
                // Nick, room number and slug are each set to empty text when missing, so recycled
                // rows drop old values.
                viewHolder.nameView.setText(user.getNick());
            } else {
                viewHolder.nameView.setText("");
            }

            //房间号
            if (!TextUtils.isEmpty(user.getNo())) {
                viewHolder.roomView.setText(user.getNo());
            } else {
                viewHolder.roomView.setText("");
            }

            //从事游戏名
            if (!TextUtils.isEmpty(user.getSlug())) {
                viewHolder.slugView.setText(user.getSlug());
            } else {
                viewHolder.slugView.setText("");
            }

            //绑定主播/技能标签切换
            if (TYPE_SKILL.equals(listType)) {
                // The skill list hides the slug and shows the skill name, a space, the price
                // divided by 10, "元/" and the unit. Every other list type shows the slug and hides
                // the skill line.
                viewHolder.slugView.setVisibility(View.GONE);
                viewHolder.skillDesContainer.setVisibility(View.VISIBLE);
                viewHolder.skillDesView.setText(user.getSkill_name() + " " + user.getSkill_price() / 10L + "元/" + user.getUnit());
            } else {
                viewHolder.slugView.setVisibility(View.VISIBLE);
                viewHolder.skillDesContainer.setVisibility(View.GONE);
            }

            //等级 & 性别图标
            Spannable.Builder builder = new Spannable.Builder(context);
            // A negative gender adds only a space, so the level badge always follows one space.
            if (user.getGender() >= 0) {
                builder.appendDrawable(la.shanggou.live.models.User.getGenderDrawableBy(context, user.getGender()))
                        .appendText(" ");
            } else {
                builder.appendText(" ");
            }

            // A level of 0 is shown as level 1; other values pass through unchanged.
            int level = user.getLevel() != 0 ? user.getLevel() : 1;
            // levelView is passed to the badge span and also receives the built text.
            builder.appendLevelSpan(new LevelBadgeSpan(context, level, viewHolder.levelView));
            viewHolder.levelView.setText(builder.build());
            //绑定关注人数
            viewHolder.personView.setText(String.valueOf(user.getFollow()));

            // position and user are captured at bind time, so the tap uses the values from this
            // bind.
            viewHolder.imageContainer.setOnClickListener(v ->
                    onUserClick(position, user)
            );

            viewHolder.textContainer.setOnClickListener(v ->
                    onUserClick(position, user)
            );

            //关注
            viewHolder.unfollowIcon.setOnClickListener(v -> {
                // followUser checks is_follow again, so a tap on a user already followed makes no
                // request.
                followUser(position, user, viewHolder);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // The notified index is computed after the field is set, so it is the footer's new
        // position.
        notifyItemInserted(getItemCount() - 1);
    }

    public void notifyUserChanged(SearchResultUser user) {
        // Compares each element with equals and refreshes every match, so repeated entries of the
        // same user are all re-bound.
        for (int i = 0; i < getList().size(); i++) {
            if (getList().get(i).equals(user)) {
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public UserListViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (footerView != null && viewType == TYPE_FOOTER) {
            // The footer holder wraps the shared footerView, and the constructor then skips all
            // view lookups.
            return new UserListViewHolder(footerView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_anchor_adapter, parent, false);
        return new UserListViewHolder(view);
    }


    /**
     * 点击日志：列表位置与主播uid
     */
    static LogEventModel fillUserClickLog(int position, SearchResultUser user, LogEventModel model) {
        // Sets the list position and uid as strings on the given model and returns that same
        // model.
        model.listindex = String.valueOf(position);
        model.evtname = String.valueOf(user.getUid());
        return model;
    }
    class UserListViewHolder extends RecyclerView.ViewHolder {

        //头像部分容器
        FrameLayout imageContainer;
        RelativeLayout anchorLayout;
        //头像
        ImageView avatarView;
        //状态
        ImageButton stateButton;
        //主播昵称
        TextView nameView;
        //房间号
        TextView roomView;
        //关注人数
        TextView personView;
        // 主播等级
        TextView levelView;
        //是否在播状态icon
        ImageView liveStatusIcon;

        ImageView unfollowIcon;

        TextView followView;
        //直播游戏
        TextView slugView;

        LinearLayout textContainer;

        //技能描述
        TextView skillDesView;

        LinearLayout skillDesContainer;


        UserListViewHolder(@NonNull View itemView) {
            super(itemView);
            // Footer holders stop here with null fields, which is why binding must skip
            // TYPE_FOOTER positions.
            if (itemView == footerView) {
                return;
            }
            imageContainer = itemView.findViewById(R.id.fl_image);
            anchorLayout = itemView.findViewById(R.id.rl_anchor);
            avatarView = itemView.findViewById(R.id.iv_anchor_avter);
            stateButton = itemView.findViewById(R.id.ib_state);
            nameView = itemView.findViewById(R.id.tv_anchor_name);
            roomView = itemView.findViewById(R.id.tv_anchor_room);
            personView = itemView.findViewById(R.id.tv_anchor_person);
            levelView = itemView.findViewById(R.id.search_level);
            liveStatusIcon = itemView.findViewById(R.id.live_status);

            unfollowIcon = itemView.findViewById(R.id.iv_btn_unfollow);
            followView = itemView.findViewById(R.id.tv_anchor_follow);
            slugView = itemView.findViewById(R.id.tv_anchor_slug);

            textContainer = itemView.findViewById(R.id.ll_txt_context);
            skillDesView = itemView.findViewById(R.id.tv_skill_des);
            skillDesContainer = itemView.findViewById(R.id.ll_skill_des);
        }
    }


    /**
     * 关注用户
     */
    private void followUser(int position, @NonNull SearchResultUser user, UserListViewHolder userListViewHolder) {
        // Only users not yet followed go further; for others the method returns without any
        // request.
        if (user.getIs_follow() == 0) {
            if (!UserInfoCache.isLoggedIn()) {
                // Logged-out users are sent to the login route and no request is made.
                ARouter.getInstance().build("/login/phone/on").navigation();
                return;
            }
            // The block check runs first and its subscription is passed to ApiMigrater. Results
            // are observed on the main thread so toasts and list updates can run there. Errors on
            // this stream are only printed.
            new ApiMigrater(this)
                    .addTask(ApiFactory.create(UserApi.class).isblock(user.getUid() + "")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new io.reactivex.functions.Consumer<GeneralResponse<IsBlockData>>() {
                                @Override
                                public void accept(GeneralResponse<IsBlockData> isBlockDataGeneralResponse) throws Exception {
                                    try {
                                        // isBlock 0 means no block and starts the follow request.
                                        // 1 means the target is on the user's blacklist, 2 that
                                        // the user is on the target's, and 3 both; each shows its
                                        // message. Any other value does nothing. A null response
                                        // body or data throws here and is reported through
                                        // ErrorHandler as a follow failure.
                                        switch (isBlockDataGeneralResponse.getData().isBlock) {
                                            case 0:
                                                // The context cast requires the adapter to have been
                                                // built with a SearchActivity2. Any other context
                                                // throws ClassCastException, caught below and
                                                // reported as a follow failure.
                                                ApiFactory.create(UserApi.class).follow(user.getUid())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new ResponseObserver<GeneralResponse<Object>>(BaseViewModel.get((SearchActivity2) UserListRecyclerAdapter.this.context)) {
                                                            @Override
                                                            public void onFail(Throwable e) {
                                                                ErrorHandler.handle(e);
                                                            }

                                                            @Override
                                                            public void onSuccess(@NonNull GeneralResponse<Object> response) {
                                                                ToastUtil.show("关注成功");
                                                                //发送关注推送 订阅
                                                                EventBus.getDefault().post(new BoolIntHolder(true, user.getUid()));
                                                                // After the toast and the EventBus post, subscribes
                                                                // to this user's push topic. It then sets is_follow
                                                                // to 1 on the same user object so the re-bound row
                                                                // shows the followed label.
                                                                QmPushInstance.getInstance(UserListRecyclerAdapter.this.context).setTopic(user.getUid(), true);
                                                                user.setIs_follow(1);
                                                                notifyUserChanged(user);

                                                            }
                                                        });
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

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ErrorHandler.handle(e, "关注失败");
                                    }
                                }
                            }, Throwable::printStackTrace));


        }
    }

    private void onUserClick(int position, @NonNull SearchResultUser item) {
        // Logs event 619 with the list index and uid before navigating. There is no repeat-tap
        // guard here.
        Analytics.getInstance().trackEvent(619, model -> {
            model.listindex = String.valueOf(position);
            model.evtname = String.valueOf(item.getUid());
            return model;
        });
        // A live user opens the live room with the room number string passed as-is. Otherwise the
        // user page opens for that uid with isShowing set to false.
        if (item.isPlay_status()) {
            new DiamondDialogHelper.LiveRoomRouter()
                    // 主播id
                    .setAnchorUid(item.getUid())
                    // 房间号
                    .setSerialNo(item.getNo())
                    // 分类id
                    .setLiveRoomCategoryId(item.getCategory_id())
                    // 封面
                    .setPortrait(item.getThumb())
                    .launchDirect();
        } else {
            ARouter.getInstance().build("/userpage/user/page")
                    .withInt("UserPageActivity:uid", item.getUid())
                    .withBoolean("UserPageActivity:isShowing", false)
                    .navigation();
        }
    }
}
