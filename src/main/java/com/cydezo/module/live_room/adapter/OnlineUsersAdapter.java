/*
 * Keeps the online user list for a RecyclerView, with an optional pinned user held at index 0.
 * insertUser places incoming users in sorted order after the pinned slot, refreshUsers drops
 * entries whose uid is missing from a new list, and setPinnedUser moves, inserts or removes the
 * head entry. Each bound row shows the avatar with a VIP frame, then one of three things: a fixed
 * label for the pinned user, a weekly contribution rank for ranks 1 to 20, or a noble or verify
 * icon. A click reports the position, the user, and whether the pinned user at row 0 was pinned
 * with isRef true.
 */
package com.cydezo.module.live_room.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.biz.widget.verify.VerifyImageView;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.VipBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import la.shanggou.live.models.User;

public class OnlineUsersAdapter extends RecyclerView.Adapter {
    private static final String TAG = "OnlineUsersAdapter";
    private List<User> users = new ArrayList<>();
    private User pinnedUser;
    private Context context;
    private boolean pinnedFlag;
    private OnItemClickListener onItemClickListener;
    /**
     * Highest rank that still gets the contribution label, so ranks 1 through 20 qualify.
     */
    private static final int MAX_CONTRIBUTE_RANK = 20;


    public OnlineUsersAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        if (users == null) {
            return;
        }
        int len = users.size();
        users.clear();
        // The size is captured before clearing, so the removal range covers every former row.
        notifyItemRangeRemoved(0, len);
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public List<User> getList() {
        return users;
    }

    /**
     * 根据uid移除一个人
     */
    public void removeUserByUid(int uid) {
        for (int i = 0; i < users.size(); i++) {
            if (uid == users.get(i).uid) {
                users.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserVH) {
            UserVH userVH = (UserVH) holder;
            User user = users.get(position);
            ImageLoader.loadWithPlaceholder(context, user.getSmallPortraitUri(),
                    R.drawable.img_default_avatar, userVH.avatarView);
            VipBean vip = user.vip;
            // VIP status 0 gets the VIP frame. Every other user gets a transparent background, so
            // a reused holder does not keep a previous user's frame.
            if (vip != null && vip.status == 0) {
                userVH.avatarView.setBackgroundResource(R.drawable.biz_widget_bg_user_vip);
            } else {
                userVH.avatarView.setBackgroundColor(Color.parseColor("#00000000"));
            }

            // Compared by reference, so only the exact pinned object matches, not another User
            // with the same uid.
            if (user == pinnedUser) {
                userVH.levelIcon.setVisibility(View.GONE);
                userVH.rankText.setVisibility(View.VISIBLE);
                userVH.rankText.setBackgroundResource(R.drawable.module_live_room_lianmai_user);
                userVH.rankText.setText("正在连麦");
            } else if (user.rank > 0 && MAX_CONTRIBUTE_RANK >= user.rank) {
                userVH.levelIcon.setVisibility(View.GONE);
                userVH.rankText.setVisibility(View.VISIBLE);
                userVH.rankText.setBackgroundResource(R.drawable.module_live_room_online_user_contribute);
                userVH.rankText.setText("周贡" + user.rank);
            } else {
                userVH.rankText.setVisibility(View.GONE);
                userVH.levelIcon.setVisibility(View.VISIBLE);
                if (user.isNoble() && user.statusIsNomal()) {
                    userVH.levelIcon.setImageResource(NobleConfig.getNobleIcon(user.getNobleWeight()));
                } else {
                    userVH.levelIcon.setVerify(user.verified);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.module_live_room_item_online_user, viewGroup, false);
        return new UserVH(rootView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Each user goes through the same sorted insert, one after another, under this adapter's lock.
     */
    public synchronized void addUsers(List<User> list) {
        for (int i = 0; i < list.size(); i++) {
            User user = list.get(i);
            insertUser(user);
        }
    }

    /**
     * 刷新用户列表
     */
    public synchronized void refreshUsers(List<User> list) {
        if (users == null) return;
        // An empty new list clears every row. When a user is pinned it keeps only index 0.
        if (list != null && list.size() == 0) {
            if (pinnedUser != null) {
                int len = users.size();
                if (1 < len) {
                    users.removeAll(users.subList(1, users.size()));
                    notifyDataSetChanged();
                }
            } else {
                users.clear();
                notifyDataSetChanged();
            }
            return;
        }
        Iterator<User> iterator = users.iterator();
        // the pinned user sits at the head and is never removed here
        boolean pinnedFirst = pinnedUser != null && !users.isEmpty() && users.get(0) == pinnedUser;
        if (pinnedFirst) {
            iterator.next();
        }
        // This pass only removes rows; users in the new list that are not shown are not added.
        // Example: shown uids 1,2,3 and new list 2,4 leave only uid 2.
        while (iterator.hasNext()) {
            User data = iterator.next();
            int j;
            for (j = 0; j < list.size(); j++) {
                if (list.get(j).uid == data.uid) break;
            }
            if (j >= list.size()) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A null user removes the current pinned user from the list. Otherwise the user is pinned,
     * isRef is stored for click reports, and the user is placed at index 0.
     */
    public void setPinnedUser(User user, boolean isRef) {
        if (user == null) {
            if (users == null) return;
            if (pinnedUser != null) {
                users.remove(pinnedUser);
                notifyDataSetChanged();
                pinnedUser = null;
            }
            return;
        }

        pinnedUser = user;
        pinnedFlag = isRef;
        if (users == null) {
            users = new ArrayList<>();
        }

        // The lookup is by uid, so an existing entry with the same uid is removed and the new
        // object goes to the head.
        int index = indexOfUser(pinnedUser);
        if (-1 == index) {
            users.add(0, pinnedUser);
            notifyDataSetChanged();
        } else {
            users.remove(index);
            users.add(0, pinnedUser);
            notifyDataSetChanged();
        }

    }

    private synchronized void insertUser(User user) {

        // The pinned user is never inserted a second time.
        if (pinnedUser != null && pinnedUser.uid == user.uid) return;

        // An existing entry with the same uid is removed first, so re-adding a user moves it
        // instead of duplicating it.
        int index = indexOfUser(user);
        if (-1 != index) {
            users.remove(index);
            notifyDataSetChanged();
        }
        // Sorting starts after the pinned head: k is 1 only when the pinned user sits at index 0.
        int k = pinnedUser != null && !users.isEmpty() && users.get(0) == pinnedUser ? 1 : 0;
        int i = k;
        // ordered by noble weight, then VIP status, then exp
        for (i = k; i < users.size(); i++) {
            // Goes before the first entry with lower noble weight. Among equal weight, a VIP
            // (status 0) goes first, otherwise it goes before the first non-VIP with lower exp. Example:
            // weights 5,3,3 with exps 9,20,5; inserting weight 3, exp 10, non-VIP lands at index
            // 2.
            if (users.get(i).noble.weight <= user.noble.weight) {
                if (users.get(i).noble.weight != user.noble.weight) {
                    users.add(i, user);
                    notifyDataSetChanged();
                    return;
                }
                if (user.vip != null && user.vip.status == 0) {
                    users.add(i, user);
                    notifyDataSetChanged();
                    return;
                }
                if (!(users.get(i).vip != null && users.get(i).vip.status == 0) && users.get(i).exp < user.exp) {
                    users.add(i, user);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
        // No slot qualified, so the user is appended at the end. That is index 0 in an empty list,
        // or 1 after the pinned head.
        if (i == users.size()) {
            users.add(user);
            notifyDataSetChanged();
        }
    }

    public synchronized void addUser(User user) {
        insertUser(user);
    }

    /**
     * Matches by uid rather than by object, and returns -1 for a null or absent user.
     */
    private int indexOfUser(User tar) {
        if (tar == null) return -1;
        for (int i = 0; i < users.size(); i++) {
            if (tar.uid == users.get(i).uid) {
                return i;
            }
        }
        return -1;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, User user, boolean isPinned);
    }

    public class UserVH extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView rankText;
        VerifyImageView levelIcon;

        UserVH(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_user);
            levelIcon = itemView.findViewById(R.id.verify_iv_level);
            rankText = itemView.findViewById(R.id.tv_contribute_rank);

            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                boolean flag = false;
                // isPinned is true only for row 0, while a pinned user exists that was set with
                // isRef true.
                if (position == 0 && pinnedUser != null && pinnedFlag) {
                    flag = true;
                }
                // onItemClickListener must be set before any row is clicked. The user is read at
                // the layout position.
                onItemClickListener.onItemClick(position,  users.get(getLayoutPosition()), flag);
            });

        }
    }

}
