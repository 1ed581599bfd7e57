/*
 * Adapter for the user's skills that always adds one trailing tile for adding a skill, so its
 * count is the list size plus one. setData replaces a private copy of the list, and the counters
 * and updateSwitchOpen read and change that copy. Both holder types receive the listener when they
 * are created, so holders made before setOnSkillItemClickListener keep the earlier value.
 */
package com.dravavik.live.friend.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.live.friend.R;
import com.dravavik.live.friend.model.SkillItemInfo;
import com.dravavik.live.friend.ui.holder.BaseSkillHolder;
import com.dravavik.live.friend.ui.holder.MySkillAddViewHolder;
import com.dravavik.live.friend.ui.holder.MySkillViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * My skills: one tile per skill (type 1) and the "add a skill" tile last (type 2).
 */
public class MySkillAdapter extends RecyclerView.Adapter<BaseSkillHolder<SkillItemInfo>> {

    public static final int TYPE_SKILL = 1;
    public static final int TYPE_ADD = 2;

    /**
     * A private copy: setData copies the elements in, so later changes to the caller's list do not
     * show until setData is called again.
     */
    private final List<SkillItemInfo> mList = new ArrayList<>();
    private OnSkillItemClickListener mListener;

    public void setOnSkillItemClickListener(OnSkillItemClickListener listener) {
        mListener = listener;
    }

    public void setData(List<SkillItemInfo> list) {
        mList.clear();
        // A null list counts as empty, which leaves only the add tile.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeAllSkillData() {
        // After clearing, the add tile still shows, since the count is never below one.
        mList.clear();
        notifyDataSetChanged();
    }

    /** Skills that passed review and are switched on. */
    public int getOpenSkillCount() {
        int count = 0;
        for (SkillItemInfo info : mList) {
            // Example: three skills that are verified and open, verified and closed, and pending
            // and open give a count of 1.
            if (info.status == SkillItemInfo.SKILL_STATUS_VERIFED && info.is_online == SkillItemInfo.SKILL_SWITCH_STATUS_OPEN) {
                count++;
            }
        }
        return count;
    }

    /** Whether a skill that passed review is switched off (so it could be switched on). */
    public boolean hasNormalCloseSkill() {
        for (SkillItemInfo info : mList) {
            if (info.status == SkillItemInfo.SKILL_STATUS_VERIFED && info.is_online == SkillItemInfo.SKILL_SWITCH_STATUS_CLOSE) {
                return true;
            }
        }
        return false;
    }

    public void updateSwitchOpen(SkillItemInfo skillItemInfo, boolean isOpen) {
        // indexOf compares with SkillItemInfo.equals, and an item not in the list is ignored.
        int index = mList.indexOf(skillItemInfo);
        if (index >= 0) {
            mList.get(index).is_online = isOpen ? SkillItemInfo.SKILL_SWITCH_STATUS_OPEN : SkillItemInfo.SKILL_SWITCH_STATUS_CLOSE;
            // Only that row is redrawn.
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 2 skills, positions 0 and 1 are skills and position 2 is the add tile.
        return position < mList.size() ? TYPE_SKILL : TYPE_ADD;
    }

    @NonNull
    @Override
    public BaseSkillHolder<SkillItemInfo> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SKILL) {
            return new MySkillViewHolder(inflater.inflate(R.layout.module_friend_item_my_skill, parent, false), viewType, mListener);
        }
        // Any type other than TYPE_SKILL builds the add tile.
        return new MySkillAddViewHolder(inflater.inflate(R.layout.module_friend_item_my_skill_add, parent, false), viewType, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSkillHolder<SkillItemInfo> holder, int position) {
        // The add tile gets null as its data, since it has no skill behind it.
        holder.bindData(position < mList.size() ? mList.get(position) : null, position);
    }

    @Override
    public int getItemCount() {
        // The extra one is the add tile.
        return mList.size() + 1;
    }

    /**
     * Callbacks from the holders: a tap, closing a skill, opening one, and onVefiyAgain.
     */
    public interface OnSkillItemClickListener {
        void onItemClick(SkillItemInfo skillInfo, int adapterPosition, int type);

        void onSkillClose(SkillItemInfo skillItemInfo, int adapterPosition, int type);

        void onSkillOpen(SkillItemInfo skillItemInfo, int adapterPosition, int type);

        void onVefiyAgain(SkillItemInfo skillItemInfo, int adapterPosition, int type);
    }
}
