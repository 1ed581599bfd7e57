/*
 * A dialog that lists guess awards in a RecyclerView, styled for a dark horizontal mode or a
 * vertical mode. The mode is set at construction and can be changed by updateAwards, which
 * restyles the title and details backgrounds and hands the new awards to the adapter. Each row
 * reads the shared horizontal field when it is bound. The adapter and list divider are created in
 * onPostCreate, so awards passed before then only change the styling.
 */
package com.cydezo.module.live_room.controller.guess.window;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.core.base.dialog.BaseDialog;
import com.cydezo.lib.widget.recyclerview.DividerItemDecoration;
import com.cydezo.module_live_room.R;
import com.cydezo.module_live_room.databinding.DialogGuessWinBinding;
import com.cydezo.module_live_room.databinding.ItemGuessResultBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import la.shanggou.live.proto.gateway.GuessAward;

public class GuessWinDialog extends BaseDialog<DialogGuessWinBinding> {

    private static final String TAG = "GuessWinDialog";

    /**
     * AwardViewHolder reads this at bind time, so a change shows in rows only after they are
     * rebound.
     */
    private boolean horizontal;

    public GuessWinDialog(@NonNull Context context, int themeResId, boolean horizontal) {
        super(context, themeResId);
        this.horizontal = horizontal;
        binding.setDarkMode(this.horizontal);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_guess_win;
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        adapter = new AwardAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The divider depends on the mode in effect when the list is set up, and later mode
        // changes through updateAwards do not replace it.
        Drawable drawable = horizontal ? ContextCompat.getDrawable(context, R.drawable.divider_guess_win)
                : ContextCompat.getDrawable(context, R.drawable.divider_guess_win_ver);
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(drawable));
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        dismiss();
    }

    @Override
    protected void onShown() {
        super.onShown();
        show();
    }

    public AwardAdapter adapter;

    /**
     * Colors are set directly and notifyChange refreshes the bound layout expressions. setData
     * then calls notifyDataSetChanged, which rebinds every row so existing rows also take the new
     * mode.
     */
    public void updateAwards(List<GuessAward> awards, boolean horizontal) {
        this.horizontal = horizontal;
        this.binding.setDarkMode(this.horizontal);
        if (this.horizontal) {
            binding.titleView.setBackgroundColor(context.getResources().getColor(R.color.guess_win_title_bg));
            binding.detailsView.setBackgroundColor(context.getResources().getColor(R.color.guess_win_details_bg));
        } else {
            binding.titleView.setBackgroundColor(context.getResources().getColor(R.color.guess_win_ver_title_bg));
            binding.detailsView.setBackgroundColor(context.getResources().getColor(R.color.guess_win_ver_details_bg));
        }
        binding.notifyChange();
        if (adapter != null) {
            adapter.setData(awards);
        }
    }

    private class AwardViewHolder extends RecyclerView.ViewHolder {
        private ItemGuessResultBinding binding;

        public AwardViewHolder(ItemGuessResultBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bindAward(GuessAward award) {
            binding.setDarkMode(horizontal);
            binding.setAward(award);
        }

    }

    private class AwardAdapter extends RecyclerView.Adapter {
        private List<GuessAward> items = new ArrayList<>();

        /**
         * Each incoming award not already present (by equals) is inserted at index 0, so the last
         * new award in the batch ends up first. For example, with items [A] and awards [B, C, A]
         * the list becomes [B, A], then [C, B, A], and A is skipped. A null list throws
         * NullPointerException.
         */
        public void setData(List<GuessAward> awards) {
            Iterator<GuessAward> iterator = awards.iterator();

            // newer awards are put at the top
            while (iterator.hasNext()) {
                GuessAward award = iterator.next();
                if (!this.items.contains(award)) {
                    this.items.add(0, award);
                }
            }

            this.notifyDataSetChanged();
        }

        public void clearData() {
            this.items.clear();
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AwardViewHolder((ItemGuessResultBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_guess_result, parent, false));
        }

        /**
         * The cast holds because onCreateViewHolder creates only AwardViewHolder.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((AwardViewHolder) holder).bindAward(this.items.get(position));
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }
}
