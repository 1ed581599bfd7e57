/*
 * Shows one guess subject with two items in a live room, in either betting or banker mode, and
 * places bets through RoomViewModel. setGuessSubject stores the subject as this view's tag and
 * each item on its item view's tag. Clicks, the setSelected overloads and submitBet all read those
 * tags back. setType should come before setGuessSubject, because the item data and progress bars
 * depend on the mode. On a successful bet the cached chip count is lowered and a GuessBetEvent is
 * posted. setDiffTime supplies the offset used to test whether the subject's end time has passed.
 */
package com.cydezo.module.live_room.controller.guess.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.event.GuessBetEvent;
import com.cydezo.module_live_room.R;
import com.cydezo.module_live_room.databinding.ViewGuessSubjectBinding;

import account.UserInfoCache;

import la.shanggou.live.proto.gateway.GuessItem;
import la.shanggou.live.proto.gateway.GuessSubject;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * Each click on one of the two item views updates the selection and odd field here, then is passed
 * on to the registered listener.
 */
public class GuessSubjectView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = GuessSubjectView.class.getSimpleName();
    
    private ViewGuessSubjectBinding binding;
    private RoomViewModel roomViewModel;
    /**
     * Stays null until setType is called, and isBetting() is false for null, so the banker
     * branches run by default.
     */
    private GuessSubjectType type;
    private OnGuessItemClickListener guessItemClickListener;
    /**
     * Added to a server end time before it is compared with the current epoch seconds, so it must
     * be in the same unit as endTime.
     */
    private long diffTime;

    public GuessSubjectView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GuessSubjectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuessSubjectView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GuessSubjectView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be a FragmentActivity, or this cast throws; the view model is shared
        // with the rest of that activity.
        roomViewModel = ViewModelProviders.of((FragmentActivity) context).get(RoomViewModel.class);

        // With attachToRoot set to true, the inflated layout becomes this FrameLayout's child.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_guess_subject, this, true);
        binding.guessItem1.setOnClickListener(this);
        binding.guessItem2.setOnClickListener(this);
        // Hiding the keyboard on focus loss lets the clearFocus calls in onClick also close the
        // keyboard.
        binding.etOdd.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                KeyboardUtils.hideKeyboard(v);
            }
        });
        binding.etAmount.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                KeyboardUtils.hideKeyboard(v);
            }
        });
        // Exposes this view to the layout's binding variables.
        binding.setSubjectView(this);
    }

    /**
     * In banker mode this gives the items row the item-1 background, marks it selected, shows the
     * banker options and hides both progress bars; in betting mode it only unselects the row and
     * hides the options.
     */
    private void showItemOneState() {
        if (!isBetting()) {
            binding.itemsLayout.setBackgroundResource(R.drawable.background_banker_item_1);
            binding.itemsLayout.setSelected(true);
            binding.bankerOptions.setVisibility(VISIBLE);
            binding.guessItem1.setProgressVisibility(GONE);
            binding.guessItem2.setProgressVisibility(GONE);
        } else {
            binding.itemsLayout.setSelected(false);
            binding.bankerOptions.setVisibility(GONE);
        }
    }

    private void showItemTwoState() {
        Logger.tagObject(TAG, "changeLayoutBackgroundItem2:" + isBetting());
        if (!isBetting()) {
            binding.itemsLayout.setBackgroundResource(R.drawable.background_banker_item_2);
            binding.itemsLayout.setSelected(true);
            binding.bankerOptions.setVisibility(VISIBLE);
            binding.guessItem1.setProgressVisibility(GONE);
            binding.guessItem2.setProgressVisibility(GONE);
        } else {
            binding.itemsLayout.setSelected(false);
            binding.bankerOptions.setVisibility(GONE);
        }
    }

    /**
     * Epoch seconds, the unit getRemainingTime compares against.
     */
    private long getCurrentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Fills the odd field from the chosen item, rounded to one decimal, e.g. 1.26 gives 12.6,
     * rounded to 13, giving 1.3; a zero or negative odd is shown as 1.0.
     */
    private void setGuessItemExtendData(GuessItem item) {
        Logger.tagObject(TAG, "setGuessItemExtendData=" + binding.etOdd.hasFocus());
        // Skipped while the odd field has focus, so text the user is typing is not overwritten.
        if (item == null || binding == null || binding.etOdd.hasFocus()) return;
        float odd = Math.round(item.odd * 10) / 10.0f;
        binding.etOdd.setText((odd <= 0 ? 1.0f : odd) + "");
    }

    /**
     * Puts the items row and both item views back to the unselected state for the current type;
     * setGuessSubject calls it when status is 0.
     */
    public void resetState() {
        binding.itemsLayout.setBackgroundDrawable(null);
        binding.itemsLayout.setSelected(false);
        binding.bankerOptions.setVisibility(GONE);
        binding.guessItem1.setSelected(false);
        binding.guessItem2.setSelected(false);
        binding.guessItem1.reset(type);
        binding.guessItem2.reset(type);
    }

    public boolean isBetting() {
        return type == GuessSubjectType.Betting;
    }

    /**
     * Raises the odd by 0.1 until it reaches 9.9; re-rounding to one decimal removes float drift,
     * e.g. 1.2f + 0.1f gives 1.3000001, then 13.000001 rounds to 13, giving 1.3.
     */
    public void increaseOdd() {
        if (TextUtils.isEmpty(binding.etOdd.getText())) return;
        float odd = Float.valueOf(binding.etOdd.getText().toString());
        if (odd >= 9.9f) return;
        odd += 0.1f;
        odd = Math.round(odd * 10) / 10.0f;
        binding.etOdd.setText(odd + "");
    }

    public void decreaseOdd() {
        if (TextUtils.isEmpty(binding.etOdd.getText())) return;
        float odd = Float.valueOf(binding.etOdd.getText().toString());
        // A value of 0.1 can still go down to 0.0, which submitBet then rejects.
        if (odd <= 0) return;
        odd -= 0.1f;
        odd = Math.round(odd * 10) / 10.0f;
        binding.etOdd.setText(odd + "");
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.guess_item_1) {
            showItemOneState();
            binding.guessItem1.setSelected(true);
            binding.guessItem2.setSelected(false);
            // Focus is cleared first because setGuessItemExtendData does nothing while the odd
            // field has focus.
            binding.etOdd.clearFocus();
            setGuessItemExtendData((GuessItem) binding.guessItem1.getTag());
        } else if (id == R.id.guess_item_2) {
            showItemTwoState();
            binding.guessItem2.setSelected(true);
            binding.guessItem1.setSelected(false);
            binding.etOdd.clearFocus();
            setGuessItemExtendData((GuessItem) binding.guessItem2.getTag());
        }
        // The listener is called for every click routed here, whichever item was tapped.
        if (guessItemClickListener != null) {
            guessItemClickListener.onGuessItemClick(this, v);
        }
    }

    public void setDiffTime(long diffTime) {
        this.diffTime = diffTime;
    }

    public void setGuessItemClickListener(OnGuessItemClickListener guessItemClickListener) {
        this.guessItemClickListener = guessItemClickListener;
    }

    /**
     * The subject must hold at least two items; only indexes 0 and 1 are read.
     */
    public void setGuessSubject(GuessSubject guessSubject) {
        Logger.tagObject(TAG, "onMessage GuessUpdate GuessSubject:" + guessSubject);
        if (guessSubject == null) return;
        setTag(guessSubject);
        // Item tags are cleared before the branch below sets them again for the new subject.
        binding.guessItem1.setTag(null);
        binding.guessItem2.setTag(null);
        binding.setSubject(guessSubject);
        binding.guessItem1.setProgressType(1);
        binding.guessItem2.setProgressType(2);
        // Both progress bars share the sum of the two stakes as their maximum, e.g. 300 and 700
        // give 1000.
        int maxProgress = guessSubject.items.get(0).stake + guessSubject.items.get(1).stake;
        binding.guessItem1.setProgressMax(maxProgress);
        binding.guessItem2.setProgressMax(maxProgress);
        GuessItem opposition = guessSubject.items.get(0);
        GuessItem prophase = guessSubject.items.get(1);
        if (isBetting()) {
            binding.guessItem1.setData(opposition, type);
            binding.guessItem2.setData(prophase, type);
            binding.guessItem1.setTag(opposition);
            binding.guessItem2.setTag(prophase);
            refreshItemState(binding.guessItem1, opposition, prophase);
            refreshItemState(binding.guessItem2, prophase, opposition);
        } else {
            // In banker mode each item shows the other item's odd
            GuessItem oppositionItem = opposition.newBuilder().odd(prophase.odd).build();
            binding.guessItem1.setData(oppositionItem, type);
            GuessItem prophaseItem = prophase.newBuilder().odd(opposition.odd).build();
            binding.guessItem2.setData(prophaseItem, type);
            binding.guessItem1.setTag(oppositionItem);
            binding.guessItem2.setTag(prophaseItem);
        }
        // Makes the binding re-read the subject and this view after the new data is set.
        binding.notifyChange();
        if (guessSubject.status == 0) {
            resetState();
        }
    }

    /**
     * Matches the given item by itemID against the tags that setGuessSubject set; if neither
     * matches, the selection is left unchanged.
     */
    public void setSelected(GuessItem item) {
        GuessItem opposition = (GuessItem) binding.guessItem1.getTag();
        GuessItem prophase = (GuessItem) binding.guessItem2.getTag();
        if (isBetting()) {
            if (item.itemID.intValue() == opposition.itemID.intValue()) {
                binding.guessItem2.setSelected(false);
                binding.guessItem1.setSelected(true);
            } else if (item.itemID.intValue() == prophase.itemID.intValue()) {
                binding.guessItem2.setSelected(true);
                binding.guessItem1.setSelected(false);
            }
            // In betting mode both progress bars are shown even when no item matched.
            binding.guessItem1.setProgressVisibility(VISIBLE);
            binding.guessItem2.setProgressVisibility(VISIBLE);
        } else {
            if (item.itemID.intValue() == opposition.itemID.intValue()) {
                showItemOneState();
                binding.guessItem2.setSelected(false);
                binding.guessItem1.setSelected(true);
                binding.guessItem1.setProgressVisibility(GONE);
                binding.guessItem2.setProgressVisibility(GONE);
            } else if (item.itemID.intValue() == prophase.itemID.intValue()) {
                showItemTwoState();
                binding.guessItem2.setSelected(true);
                binding.guessItem1.setSelected(false);
                binding.guessItem1.setProgressVisibility(GONE);
                binding.guessItem2.setProgressVisibility(GONE);
            }
        }
    }

    /**
     * notifyChange lets layout expressions that depend on the mode update before the progress bars
     * are shown or hidden.
     */
    public void setType(GuessSubjectType type) {
        this.type = type;
        binding.notifyChange();
        if (isBetting()) {
            binding.guessItem1.setProgressVisibility(VISIBLE);
            binding.guessItem2.setProgressVisibility(VISIBLE);
        } else {
            binding.guessItem1.setProgressVisibility(GONE);
            binding.guessItem2.setProgressVisibility(GONE);
        }
    }

    /**
     * 投注
     */
    public void submitBet() {
        // Checks run in this order: both fields filled, both parse, amount at least 1000, odd
        // strictly between 0 and 9.9, subject and item present, and guess not ended.
        if (TextUtils.isEmpty(binding.etOdd.getEditableText()) || TextUtils.isEmpty(binding.etAmount.getEditableText())) {
            ToastUtil.show(R.string.odd_and_amount_empty);
            return;
        }
        int amount;
        float odd;
        try {
            // A non-numeric or out-of-range amount makes valueOf throw, which the catch turns into
            // a toast.
            amount = Integer.valueOf(binding.etAmount.getEditableText().toString());
            odd = Float.valueOf(binding.etOdd.getEditableText().toString());
        } catch (Exception e) {
            ToastUtil.show("请输入正确的数字");
            return;
        }
        // Example: amount 999 is refused; odd 9.9 or 0 is refused, while 9.8 and 0.1 pass.
        if (amount < 1000) {
            ToastUtil.show(R.string.amount_tip);
            return;
        } else if (odd >= 9.9f || odd <= 0) {
            ToastUtil.show(R.string.guess_odd_failed);
            return;
        }
        // No subject has been set yet, so there is nothing to bet on.
        if (getTag() == null) return;
        GuessSubject guessSubject = (GuessSubject) getTag();
        GuessItem guessItem;
        // If neither item is selected, item 2 is used.
        if (binding.guessItem1.isSelected()) {
            guessItem = (GuessItem) binding.guessItem1.getTag();
        } else {
            guessItem = (GuessItem) binding.guessItem2.getTag();
        }
        if (guessSubject == null || guessItem == null) return;
        // An endTime of 0 or less skips the deadline check; e.g. endTime 1000 with diffTime 5
        // gives local 1005, and at second 1006 the remaining time is -1, so the bet is refused.
        if (guessSubject.endTime > 0 && getRemainingTime(guessSubject.endTime) <= 0) {
            ToastUtil.show(R.string.guess_end);
            return;
        }
        // Copy of the amount that the observer uses to lower the chip count.
        final int betAmount = amount;
        roomViewModel.guessBet(guessSubject.guessID, guessItem.itemID, odd, amount)
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        ToastUtil.showError(R.string.guess_bank_failed);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse response) {
                        // A response can arrive yet still report failure; either way the server's
                        // message, if any, is shown instead of the default text.
                        if (ApiMigrater.isSuccess(response)) {
                            if (TextUtils.isEmpty(response.message)){
                                ToastUtil.show(R.string.guess_bank_success);
                            }else{
                                ToastUtil.show(response.message);
                            }
                            // The cached chip balance is lowered locally by the amount bet,
                            // without reloading it.
                            UserInfoCache.setChips(UserInfoCache.getChips() - betAmount);
                            // Posted only on success, for subscribers that react to a placed bet.
                            EventBus.getDefault().post(new GuessBetEvent());
                        } else {
                            if (TextUtils.isEmpty(response.message)){
                                ToastUtil.show(R.string.guess_bank_failed);
                            }else{
                                ToastUtil.show(response.message);
                            }
                        }
                    }
                });
    }

    /**
     * Acts only when the item's odd is 0. stake == stake + other holds only when the other stake
     * is 0, so stakes 500 and 0 mark this item full, and 500 and 300 mark it partial. Two zero
     * stakes also count as full.
     */
    private void refreshItemState(GuessItemView itemView, GuessItem guessItem, GuessItem anotherItem) {
        if (guessItem.odd == 0) {
            if (guessItem.stake >= 0 && (guessItem.stake == (guessItem.stake + anotherItem.stake))) {
                itemView.markFullStake();
            } else if (guessItem.stake > 0) {
                itemView.markPartialStake();
            }
        }
    }

    /**
     * Positive while the subject's end time, shifted by diffTime, is still ahead of the current
     * second.
     */
    private long getRemainingTime(long endTime) {
        return toLocalTime(endTime) - getCurrentTimeSeconds();
    }

    /**
     * Unlike resetState, this keeps the row background and does not reset the item views; progress
     * bars are hidden only in banker mode.
     */
    public void clearSelection() {
        binding.itemsLayout.setSelected(false);
        binding.bankerOptions.setVisibility(GONE);
        binding.guessItem1.setSelected(false);
        binding.guessItem2.setSelected(false);
        if (!isBetting()) {
            binding.guessItem1.setProgressVisibility(GONE);
            binding.guessItem2.setProgressVisibility(GONE);
        }
    }

    /**
     * Shifts a server timestamp by the offset from setDiffTime.
     */
    private long toLocalTime(long serverTime) {
        return serverTime + diffTime;
    }

    /**
     * Marks the given view selected first, then applies the same itemID matching as
     * setSelected(GuessItem) using that view's tag; both item tags must already be set.
     */
    public void setSelected(GuessItemView guessItemView) {
        guessItemView.setSelected(true);
        GuessItem item = (GuessItem) guessItemView.getTag();
        GuessItem i1 = (GuessItem) binding.guessItem1.getTag();
        GuessItem i2 = (GuessItem) binding.guessItem2.getTag();
        if (isBetting()) {
            if (item.itemID.intValue() == i1.itemID.intValue()) {
                binding.guessItem2.setSelected(false);
                binding.guessItem1.setSelected(true);
            } else if (item.itemID.intValue() == i2.itemID.intValue()) {
                binding.guessItem2.setSelected(true);
                binding.guessItem1.setSelected(false);
            }
            binding.guessItem1.setProgressVisibility(VISIBLE);
            binding.guessItem2.setProgressVisibility(VISIBLE);
        } else {
            if (item.itemID.intValue() == i1.itemID.intValue()) {
                showItemOneState();
                binding.guessItem2.setSelected(false);
                binding.guessItem1.setSelected(true);
                binding.guessItem1.setProgressVisibility(GONE);
                binding.guessItem2.setProgressVisibility(GONE);
            } else if (item.itemID.intValue() == i2.itemID.intValue()) {
                showItemTwoState();
                binding.guessItem2.setSelected(true);
                binding.guessItem1.setSelected(false);
                binding.guessItem1.setProgressVisibility(GONE);
                binding.guessItem2.setProgressVisibility(GONE);
            }
        }
    }

    /**
     * Betting shows progress bars and the real odds; Banker shows the banker options and each item
     * with the other item's odd.
     */
    public enum GuessSubjectType {
        Betting, Banker; // Banker:庄家竞猜
    }

    /**
     * Receives this subject view and the clicked child view after onClick has updated the
     * selection.
     */
    public interface OnGuessItemClickListener {
        void onGuessItemClick(View subjectView, View itemView);
    }
}
