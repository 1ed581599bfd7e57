/*
 * Betting panel: a list of guess subjects in Betting mode, three preset amount buttons and an
 * amount field. While the view is attached, socket GuessUpdates refresh the list, the clock offset
 * and a map of end times keyed by guessID. Clicking an item in a row records the selected subject
 * and item and turns the amount controls on or off. A preset button click, or the done action in
 * the field, sets betAmount and calls placeBet. placeBet checks the selection, the item's balance
 * and the end time, then submits through RoomViewModel.guessBet. On success it lowers the cached
 * chip count and posts a GuessBetEvent.
 */
package com.cydezo.module.live_room.controller.guess.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.UserInfoCache;

import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil.Logger;
import com.cydezo.lib.widget.recyclerview.PaddingDecoration;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.event.GuessBetEvent;
import com.cydezo.module.live_room.model.GuessBetResult;
import com.cydezo.module_live_room.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.shanggou.live.proto.gateway.GuessItem;
import la.shanggou.live.proto.gateway.GuessSubject;
import la.shanggou.live.proto.gateway.GuessUpdate;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

public class GuessBettingView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = GuessBettingView.class.getSimpleName();
    private GuessBettingAdapter adapter;
    /**
     * Set from a preset button's tag or from the field's text, and kept between bets. A partially
     * accepted bet replaces it with the accepted amount.
     */
    private int betAmount;
    /**
     * Local clock minus server clock, in seconds. serverTime and remainingTime use it to compare
     * server end times against the local clock.
     */
    private long diffTime;
    /**
     * End times from the server, keyed by guessID. Entries are only added or overwritten, so a
     * subject that leaves the list keeps its last end time here.
     */
    private Map<Integer, Integer> endTimes = new HashMap<>();
    private RoomViewModel viewModel;
    private GuessSubjectView selectedSubjectView;
    private GuessItemView selectedItemView;
    private GuessSubject selectedSubject;
    private GuessItem selectedItem;
    private Button amountButton1;
    private Button amountButton2;
    private Button amountButton3;
    private EditText amountEdit;

    public GuessBettingView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SocketThreadController.getInstance().registerHandler(this);
    }

    @Override
    public void onClick(View v) {
        // Marks the clicked control and unselects its siblings in the same parent, so only one
        // amount choice looks selected.
        v.setSelected(true);
        ViewGroup group = (ViewGroup) v.getParent();
        for (int i = 0; i < group.getChildCount(); i++) {
            View c = group.getChildAt(i);
            if (v != c) {
                c.setSelected(false);
            }
        }
        // Clicking the field only moves the selection to it. A bet from the field is placed
        // through its done action in initView.
        if (!(v instanceof EditText)) {
            if (null != v.getTag()) {
                betAmount = Integer.valueOf(v.getTag().toString());
                placeBet();
            }
        }
        // The cast holds because the Button and EditText controls wired to this listener are both
        // TextViews.
        Logger.tagObject(TAG, "onSelectedAmount:" + ((TextView) v).getText());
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
        if (!UserInfoCache.isLoggedIn()) return;
        diffTime = elapsedTime(guessUpdate.nowTime);
        final List<GuessSubject> subjects = guessUpdate.subjects;
        if (subjects != null && !subjects.isEmpty()) {
            adapter.setData(guessUpdate.subjects);
            // End times are cached from the unfiltered list, so subjects the adapter drops are
            // still recorded.
            cacheEndTimes(guessUpdate.subjects);
        }
    }

    private long elapsedTime(long serverTime) {
        return currentTimeSeconds() - serverTime;
    }

    private long serverTime(long local) {
        // Moves a server timestamp onto the local clock. With a server end of 1000 and diffTime
        // 10, this returns 1010 local.
        return local + diffTime;
    }

    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    private class GuessBettingHolder extends RecyclerView.ViewHolder implements GuessSubjectView.OnGuessItemClickListener {

        public GuessSubjectView subjectView;

        GuessBettingHolder(@NonNull View itemView) {
            super(itemView);
            subjectView = itemView.findViewById(R.id.guess_subject_item);
            subjectView.setType(GuessSubjectView.GuessSubjectType.Betting);
            subjectView.setGuessItemClickListener(this);
        }

        @Override
        public void onGuessItemClick(View sender, View item) {
            // Ignores clicks from a holder with no adapter position, such as one being removed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            RecyclerView parent = (RecyclerView) itemView.getParent();
            parent.getAdapter().notifyDataSetChanged();
            onSubjectSelected(sender, item);
        }

        /**
         * Returns the outer selectedSubjectView, not this holder's view, so the bind check means
         * "a selection exists".
         */
        public GuessSubjectView getSubjectView() {
            return selectedSubjectView;
        }
    }

    private class GuessBettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<GuessSubject> subjects = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View sv = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_guess_subject, viewGroup, false);
            return new GuessBettingHolder(sv);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            GuessBettingHolder holder = (GuessBettingHolder) viewHolder;

            holder.subjectView.setGuessSubject(subjects.get(i));

            // Each bind reads the tags of the selected views again. This refreshes
            // selectedSubject, selectedItem and the enabled state of the amount controls from what
            // those views now hold.
            if (selectedSubjectView != null && selectedItemView != null) {
                onSubjectSelected(selectedSubjectView, selectedItemView);
            }
            if (holder.getSubjectView() != null && selectedSubject != null) {
                // Restores the item highlight only on the selected guessID while its status is 1,
                // and clears it on every other row.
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
        public int getItemCount() {
            return subjects.size();
        }

        /**
         * Rebuilds the list from subjects with status 1 or 0 only, then triggers a full rebind.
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

    private void placeBet() {
        // Gives up silently when the amount is not positive or no subject and item views with tags
        // have been selected.
        if (betAmount <= 0 || selectedSubjectView == null || selectedItemView == null ||
                selectedSubjectView.getTag() == null || selectedItemView.getTag() == null) {
            return;
        }
        GuessSubject subject = (GuessSubject) selectedSubjectView.getTag();
        GuessItem guessItem = (GuessItem) selectedItemView.getTag();
        if (subject == null || guessItem == null) {
            return;
        }

        // An item counts as full only when it has no balance left and has taken some stake. For
        // example, balance 0 and stake 500 shows the "full" message, while stake 0 lets the bet
        // continue.
        if (guessItem.balance <= 0 && guessItem.stake > 0) {
            ToastUtil.showMessage(R.string.guess_bet_full);
            return;
        }

        // An end time of 0 skips the time check. Otherwise a remaining time of 0 or less means the
        // guess is over. For example, end 1000, diffTime 10 and local now 1012 give 1010 - 1012 =
        // -2, so it has ended.
        if (endTimes.get(subject.guessID) > 0 && remainingTime(endTimes.get(subject.guessID)) <= 0) {
            ToastUtil.showMessage(R.string.guess_end);
            return;
        }
        // Captures the amount so the response handler uses the value actually sent, even if
        // betAmount changes while the request is pending.
        final int requestedAmount = betAmount;
        viewModel.guessBet(subject.guessID, guessItem.itemID, guessItem.odd, requestedAmount)
                .subscribe(new ResponseObserver<GeneralResponse<GuessBetResult>>() {
                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        ToastUtil.showError(R.string.guess_betting_failed);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<GuessBetResult> response) {
                        Logger.tagObject(TAG, "guessCall:" + JsonUtil.toJson(response));
                        if (ApiMigrater.isSuccess(response)) {//投注成功
                            int spentAmount = requestedAmount;
                            // A smaller decAmount means only part of the bet was accepted. A
                            // request of 100 with decAmount 60 shows the partial message, deducts
                            // 60 and leaves betAmount at 60 for later bets.
                            if (response.data != null && response.data.decAmount < requestedAmount) {//竞猜币金额已满，切分后的押注金额
                                ToastUtil.showText("金额已满，投注" + response.data.decAmount + "竞猜币");
                                betAmount = response.data.decAmount;
                                spentAmount = response.data.decAmount;
                            } else {
                                if (TextUtils.isEmpty(response.message)) {
                                    ToastUtil.showMessage(R.string.guess_betting_success);
                                } else {
                                    ToastUtil.showText(response.message);
                                }
                            }
                            // Lowers the locally cached chip count by the amount actually
                            // accepted. No value from the server is used here.
                            UserInfoCache.setChips(UserInfoCache.getChips() - spentAmount);
                            // Announces a successful bet on the default EventBus for any other
                            // subscribers.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new GuessBetEvent());
                        } else {
                            if (TextUtils.isEmpty(response.message)) {
                                ToastUtil.showMessage(R.string.guess_betting_failed);
                            } else {
                                ToastUtil.showText(response.message);
                            }
                        }
                    }
                });
    }

    public GuessBettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        Logger.tagObject(TAG, "init");
        // The context must be a FragmentActivity. The RoomViewModel comes from the activity scope,
        // so this view shares the instance with the rest of that activity.
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(RoomViewModel.class);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_guess_betting, this);
        RecyclerView recyclerView = root.findViewById(R.id.guess_bet_recycler);
        amountButton1 = root.findViewById(R.id.guess_bet_amount_1);
        amountButton2 = root.findViewById(R.id.guess_bet_amount_2);
        amountButton3 = root.findViewById(R.id.guess_bet_amount_3);
        amountEdit = root.findViewById(R.id.guess_bet_amount_4);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new PaddingDecoration(context, 0, 8));
        adapter = new GuessBettingAdapter();
        recyclerView.setAdapter(adapter);
        // Only the done action places a bet, and empty text is ignored. Text that fails to parse
        // sets betAmount to 0, so placeBet returns early. Returning false leaves the action's
        // default handling in place.
        amountEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!TextUtils.isEmpty(v.getEditableText())) {
                    try {
                        betAmount = Integer.valueOf(v.getEditableText().toString());
                    } catch (Exception e) {
                        betAmount = 0;
                        Toast.makeText(context, "请输入正确的数字", Toast.LENGTH_SHORT).show();
                    }
                    placeBet();
                }
            }
            return false;
        });
        amountEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // Hides the soft keyboard once the field loses focus.
                KeyboardUtils.hideSoftInput(v);
            }
        });
        amountButton1.setOnClickListener(this);
        amountButton2.setOnClickListener(this);
        amountButton3.setOnClickListener(this);
        // Clicking the field takes part in the same sibling-selection handling as the preset
        // buttons.
        amountEdit.setOnClickListener(this);
    }

    public GuessBettingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void cacheEndTimes(List<GuessSubject> subjects) {
        for (GuessSubject guessSubject : subjects) {
            endTimes.put(guessSubject.guessID, guessSubject.endTime);
        }
    }

    /**
     * <p>
     * Get the remaining competition time
     * </p>
     */
    private long remainingTime(long endTime) {
        // Seconds left before the guess closes, measured on the local clock. For example, end 1000
        // and diffTime 10 become 1010, and at local 1005 this returns 5.
        return serverTime(endTime) - currentTimeSeconds();
    }

    public void onSubjectSelected(View sender, View item) {
        selectedItemView = (GuessItemView) item;
        selectedSubjectView = (GuessSubjectView) sender;
        if (selectedSubjectView != null) {
            selectedSubject = (GuessSubject) selectedSubjectView.getTag();
            // Any status other than 1 disables all amount controls. This holds only when no item
            // view is given, because the item branch below runs afterwards.
            if (selectedSubject != null && selectedSubject.status != 1) {
                amountButton1.setEnabled(false);
                amountButton2.setEnabled(false);
                amountButton3.setEnabled(false);
                amountEdit.setEnabled(false);
            }
        }
        if (selectedItemView != null) {
            this.selectedItem = (GuessItem) selectedItemView.getTag();
            // When an item view is present, this branch sets the final enabled state: a balance
            // above 0 enables the amount controls, and anything else disables them.
            if (selectedItem != null && selectedItem.balance > 0) {
                amountButton1.setEnabled(true);
                amountButton2.setEnabled(true);
                amountButton3.setEnabled(true);
                amountEdit.setEnabled(true);
            } else {
                amountButton1.setEnabled(false);
                amountButton2.setEnabled(false);
                amountButton3.setEnabled(false);
                amountEdit.setEnabled(false);
            }
        }
    }
}
