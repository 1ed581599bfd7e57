/*
 * Shows the live guess subjects as a vertical list in Banker mode and keeps the user's chosen
 * subject and item highlighted as the list refreshes. The view registers with
 * SocketThreadController only while attached to a window. Each GuessUpdate sets a clock offset and
 * gives the subjects to the adapter, which keeps only those with status 0 or 1. Clicking an item
 * in a row asks for a full rebind and records the selection from the clicked views' tags. Each
 * bind then restores or clears the highlight by comparing guessID and status against that stored
 * selection.
 */
package com.cydezo.module.live_room.controller.guess.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.UserInfoCache;

import com.cydezo.lib.util.LogUtil.Logger;
import com.cydezo.lib.widget.recyclerview.PaddingDecoration;
import com.cydezo.module_live_room.R;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.proto.gateway.GuessItem;
import la.shanggou.live.proto.gateway.GuessSubject;
import la.shanggou.live.proto.gateway.GuessUpdate;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

public class GuessBankerView extends FrameLayout {
    private static final String TAG = GuessBankerView.class.getSimpleName();
    private GuessBankerAdapter adapter;
    /**
     * Seconds by which the local clock is ahead of the server's nowTime. For example, local 1000
     * and server 990 give 10. It is handed to every row's subject view at bind time.
     */
    private long diffTime;
    /**
     * Selection state shared by every holder and the adapter, and written only by
     * onSubjectSelected.
     */
    private GuessSubjectView selectedSubjectView;
    private GuessSubject selectedSubject;
    private GuessItem selectedItem;

    public GuessBankerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so socket updates reach this view only while it
        // is on screen.
        SocketThreadController.getInstance().registerHandler(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SocketThreadController.getInstance().removeHandler(this);
    }

    @CallHandlerMethod
    public void onMessage(GuessUpdate guessUpdate) {
        Logger.tagObject(TAG, "onMessage GuessUpdate:" + guessUpdate);
        if (guessUpdate == null) return;
        // Updates are dropped for logged-out users, so the list keeps its previous contents.
        if (!UserInfoCache.isLoggedIn()) return;
        // The offset is refreshed on every accepted update, even one whose subject list is empty.
        diffTime = elapsedTime(guessUpdate.nowTime);
        final List<GuessSubject> subjects = guessUpdate.subjects;
        // A null or empty subject list leaves the current rows untouched rather than clearing
        // them.
        if (subjects != null && !subjects.isEmpty()) {
            adapter.setData(guessUpdate.subjects);
        }
    }

    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public GuessBankerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.view_guess_banker, this);
        RecyclerView recyclerView = root.findViewById(R.id.guess_banker_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new PaddingDecoration(context, 0, 8));
        // Every click and update calls notifyDataSetChanged. Removing the animator stops those
        // full refreshes from running change animations.
        recyclerView.setItemAnimator(null);
        adapter = new GuessBankerAdapter();
        // Stable ids come from getItemId, which returns the position itself.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    public GuessBankerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private long elapsedTime(long serverTime) {
        // A positive result means the local clock is ahead of the server.
        return currentTimeSeconds() - serverTime;
    }

    private class GuessBankerHolder extends RecyclerView.ViewHolder implements GuessSubjectView.OnGuessItemClickListener {
        public GuessSubjectView subjectView;

        GuessBankerHolder(View itemView) {
            super(itemView);
            subjectView = itemView.findViewById(R.id.guess_subject_item);
            subjectView.setType(GuessSubjectView.GuessSubjectType.Banker);
            subjectView.setGuessItemClickListener(this);
        }

        @Override
        public void onGuessItemClick(View sender, View item) {
            // Ignores clicks from a holder that no longer has an adapter position, such as one
            // being removed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            RecyclerView parent = (RecyclerView) itemView.getParent();
            // The requested rebind runs on a later layout pass, after onSubjectSelected below has
            // stored the new selection.
            parent.getAdapter().notifyDataSetChanged();
            onSubjectSelected(sender, item);
        }

        /**
         * Returns the outer selectedSubjectView, not this holder's view. The non-null check in
         * onBindViewHolder therefore tests whether any selection has been made.
         */
        public GuessSubjectView getSubjectView() {
            return selectedSubjectView;
        }
    }

    private class GuessBankerAdapter extends RecyclerView.Adapter {

        private List<GuessSubject> subjects = new ArrayList<>();

        @Override
        public int getItemCount() {
            return subjects.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            GuessBankerHolder holder = (GuessBankerHolder) viewHolder;

            holder.subjectView.setDiffTime(diffTime);
            holder.subjectView.setGuessSubject(subjects.get(i));

            // Until something has been selected, a row keeps whatever state setGuessSubject gave
            // it.
            if (holder.getSubjectView() != null && selectedSubject != null) {
                // The highlight is restored only on the row with the selected guessID whose status
                // is 1. For example, with guessID 7 selected, row 7 at status 1 shows
                // selectedItem. Row 7 at status 0, or any other row, has its selection cleared.
                if (selectedSubject.guessID.intValue() == subjects.get(i).guessID.intValue() && subjects.get(i).status == 1) {
                    if (selectedItem != null) {
                        holder.subjectView.setSelected(selectedItem);
                    }
                } else {
                    holder.subjectView.clearSelection();
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View sv = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_guess_subject, viewGroup, false);
            return new GuessBankerHolder(sv);
        }

        /**
         * Replaces the whole list, keeping only subjects with status 1 or 0. Incoming statuses [1,
         * 2, 0] yield two rows.
         */
        public void setData(List<GuessSubject> newData) {
            subjects.clear();
            for (int i = 0; i < newData.size(); i++) {
                final GuessSubject newSubject = newData.get(i);

                if (newSubject.status == 1 || newSubject.status == 0) {
                    Logger.tagObject(TAG, "newSubject=" + newSubject + " i=" + i);
                    subjects.add(newSubject);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The sender's tag is read as a GuessSubject and the item's tag as a GuessItem. A null sender
     * clears selectedSubjectView but leaves the previous selectedSubject in place.
     */
    public void onSubjectSelected(View sender, View item) {
        selectedSubjectView = (GuessSubjectView) sender;
        if (sender != null) selectedSubject = (GuessSubject) sender.getTag();
        if (item != null) selectedItem = (GuessItem) item.getTag();
    }
}
