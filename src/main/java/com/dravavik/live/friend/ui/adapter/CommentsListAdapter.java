/*
 * Feeds a RecyclerView with comment rows taken from the list held by PullRefreshAdapter,
 * optionally followed by one footer view placed after the last comment. Binding fills the avatar,
 * name, owner badge, content and one of two date labels, wires the avatar to a user-page route and
 * wires the row area to an action menu. Tapping the row stores that comment and its position in
 * shared fields; if the viewer wrote the comment, a one-action dialog leads to delete(), which
 * calls the delete API and on success posts a CommentDeletedEvent built from those stored values
 * on the default EventBus. notifyItemChange removes a row by index and refreshes the rows after
 * it.
 */
package com.dravavik.live.friend.ui.adapter;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import account.UserInfoCache;

import com.cydezo.biz.strategy.event.CommentDeletedEvent;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.ClickGuard;
import com.cydezo.lib.widget.swipeLayout.PullRefreshAdapter;
import com.skyline.widget.dialog.ActionDialog;
import com.dravavik.live.friend.R;
import com.dravavik.live.friend.api.ApiServiceQM;
import com.dravavik.live.friend.model.DynamicCommentsBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CommentsListAdapter extends PullRefreshAdapter {

    public final static String USER_TYPE = "user";

    public final static String SKILL_TYPE = "skill";

    /**
     * FOOT_TYPE is the only other type, and it is used only for the single footer position.
     */
    private final static int NORMAL_TYPE = 1;//正常的条目

    private final static int FOOT_TYPE = 2;//脚布局

    /**
     * Stays null until setFooterView is called; while it is null, every position is a comment and
     * NORMAL_TYPE.
     */
    private View footerView;//脚布局view

    private String showtype;

    private Context context;

    public CommentsListAdapter(List<DynamicCommentsBean.CommentsBean> list, Context context, String showtype) {
        super(list);
        this.showtype = showtype;
        this.context = context;
    }


    public View getFooterView() {
        return footerView;
    }


    @Override
    public int getItemCount() {
        // Example: 5 comments plus a footer gives 6 items, and the footer sits at index 5, one
        // past the end of the list.
        if (footerView == null) {
            return getList().size();
        } else {
            //作用就是当创建了脚布局时候，原来的size+1就是新的size了
            return getList().size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (footerView == null) {
            return NORMAL_TYPE;
        } else {
            // Only the final position is the footer, so that index is never looked up in
            // getList().
            if (position == getItemCount() - 1) {
                return FOOT_TYPE;
            } else {
                return NORMAL_TYPE;
            }
        }
    }

    @NonNull
    @Override
    public CommentsListHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        //因为显示类型不一样，所以创建的 ViewHolder 也不同
        if (footerView != null && viewType == FOOT_TYPE) {
            // The footer view is wrapped as it is; the holder constructor skips its findViewById
            // calls for this view.
            return new CommentsListHolder(footerView);
        }

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_friend1v1_item_coments, parent, false);

        return new CommentsListHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding is printed and swallowed, so the row keeps whatever it
        // showed from its last bind.
        try {

            // Footer rows fail this check and receive no binding.
            if (getItemViewType(position) == NORMAL_TYPE) {
                //正常情况

                if (holder instanceof CommentsListHolder) {

                    DynamicCommentsBean.CommentsBean commentsBean = (DynamicCommentsBean.CommentsBean) getList().get(position);

                    CommentsListHolder commentsListHolder = (CommentsListHolder) holder;

                    if (commentsBean != null) {

                        ImageLoader.loadWithPlaceholder(commentsBean.getPortrait(), R.drawable.img_default_avatar, commentsListHolder.avatar);
                        commentsListHolder.avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps that ClickGuard reports as too fast (called with 1000) are
                                // ignored before any routing happens.
                                if (ClickGuard.isFastClick(1000)) {
                                    return;
                                }

                                // Nothing happens when the commenter is the logged-in user;
                                // otherwise the user page opens with the commenter's uid in the
                                // UserPageActivity:uid extra.
                                if (commentsBean.getUid() != UserInfoCache.getUid()) {
                                    ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", commentsBean.getUid()).navigation();
                                }
                            }
                        });
                        commentsListHolder.name.setText(commentsBean.getNickname());

                        // Visibility is set in both branches because holders are recycled between
                        // comments.
                        if (commentsBean.isOwner()) {
                            commentsListHolder.live_status.setVisibility(View.VISIBLE);
                        } else {
                            commentsListHolder.live_status.setVisibility(View.GONE);
                        }

                        // Content shorter than 15 characters, for example a 10-character comment,
                        // puts the date in the single-line label; null, empty or longer content
                        // uses like_datetext. Each branch hides the other label, so a recycled row
                        // never shows both.
                        if (!TextUtils.isEmpty(commentsBean.getContent()) && commentsBean.getContent().length() < 15) {
                            commentsListHolder.like_single_datetext.setVisibility(View.VISIBLE);
                            commentsListHolder.like_single_datetext.setText(commentsBean.getDateText());
                            commentsListHolder.like_datetext.setVisibility(View.GONE);

                        } else {
                            commentsListHolder.like_datetext.setVisibility(View.VISIBLE);
                            commentsListHolder.like_datetext.setText(commentsBean.getDateText());
                            commentsListHolder.like_single_datetext.setVisibility(View.GONE);
                        }

                        commentsListHolder.content.setText(commentsBean.getContent());


                        commentsListHolder.rl_like_mid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickGuard.isFastClick()) {
                                    return;
                                }
                                // position is the index captured when this row was bound, and it
                                // is passed on to be stored for the delete event.
                                showMoreEdit(commentsBean, context, position);
                            }
                        });

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置脚布局最终加入到list
     *
     * @param footerView
     */
    public void setFooterView(View footerView) {
        // The field is set first so that getItemCount already counts the footer; the inserted
        // index is then the last one, for example 5 when there are 5 comments.
        this.footerView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }


    class CommentsListHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;

        RelativeLayout rl_like_mid;

        TextView name,
                live_status,
                content,
                like_single_datetext,
                like_datetext;


        CommentsListHolder(@NonNull View convertView) {
            super(convertView);
            // Footer holders leave every view field null, and binding never reads them because the
            // footer's type is FOOT_TYPE.
            if (convertView == footerView) {
                //如果是脚布局，则直接结束
                return;
            }

            avatar = (CircleImageView) convertView.findViewById(R.id.avatar);

            rl_like_mid = (RelativeLayout) convertView.findViewById(R.id.rl_like_mid);

            name = convertView.findViewById(R.id.name);

            live_status = convertView.findViewById(R.id.live_status);

            content = convertView.findViewById(R.id.content);

            like_single_datetext = convertView.findViewById(R.id.like_single_datetext);

            like_datetext = convertView.findViewById(R.id.like_datetext);

        }

    }

    /*******************************用于记录某个点击事件 start**************************************/

    private DynamicCommentsBean.CommentsBean mItemCommentsInfo;

    /**
     * Together with mItemCommentsInfo, this is written by showMoreEdit and read in delete's
     * callbacks, so both always hold the most recently tapped row.
     */
    private int mPosition;


    /**
     * 移除指定位置的条目
     *
     * @param mPosition 索引
     */
    public void notifyItemChange(int mPosition) {

        // Indices at or past the list size are ignored. The element at the index is removed
        // through remove(Object). The removal and a change range starting at that index are then
        // announced, so later rows rebind with their new positions.
        if (getList().size() > mPosition) {
            getList().remove(getList().get(mPosition));
            notifyItemRemoved(mPosition);
            notifyItemRangeChanged(mPosition, getList().size());
        }
    }


    class MeActionListener implements ActionDialog.OnEventListener {

        @Override
        public void onCancelItemClick(ActionDialog dialog) {

        }

        @Override
        public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
            // Only the first action, the only one added in showMoreEdit, starts a deletion; cancel
            // does nothing.
            if (position == 0) {
                delete();
            }
        }
    }

    private void showMoreEdit(DynamicCommentsBean.CommentsBean commentsBean, Context context, int position) {
        // Logged-out users are sent to the phone-login route, and nothing is stored.
        if (!UserInfoCache.isLoggedIn()) {
            RoutePaths.navigate("/login/phone/on");
            return;
        }

        // These values are stored before the ownership check, so they change even when no dialog
        // appears.
        mItemCommentsInfo = commentsBean;
        mPosition = position;

        // The delete dialog is offered only on comments the viewer wrote.
        if (UserInfoCache.getUid() == commentsBean.getUid()) {
            ActionDialog actionDialog = new ActionDialog(context);
            actionDialog.addAction("删除评论");
            actionDialog.setEventListener(new MeActionListener());
            actionDialog.show();
        }
    }

    private void delete() {

        // Nothing is sent if no row has been tapped yet.
        if (mItemCommentsInfo != null) {
            // Results are observed on the Android main thread, so the toasts and the event post
            // run there.
            ApiFactory.create(ApiServiceQM.class)
                    .delComments(mItemCommentsInfo.getId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<GeneralResponse>() {
                        @Override
                        public void onFail(Throwable e) {
                            // The base handling runs first, then the error message is shown as a
                            // toast.
                            super.onFail(e);
                            ToastUtil.show(e.getMessage());
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse generalResponse) {
                            ToastUtil.show("删除成功！");
                            // The adapter's own list is not changed here; the event carries the
                            // dynamic id, the stored position and the comment id, all read when
                            // the callback runs.
                            EventBus.getDefault().post(new CommentDeletedEvent(mItemCommentsInfo.getDynamicId(), mPosition, mItemCommentsInfo.getId()));
                        }
                    });
        }

    }
    /*******************************用于记录某个点击事件 end**************************************/


}
