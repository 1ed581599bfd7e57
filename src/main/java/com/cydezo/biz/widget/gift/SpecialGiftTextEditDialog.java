/*
 * Shows a full-screen dialog where the user writes a short banner text for an anchor and sends it.
 * When the send button's 60-second countdown expires, the text is sent automatically. The style
 * argument picks the layout, the endpoint and the hint text read from preferences. A send cancels
 * the countdown and posts the request; result code 0 notifies the listener and closes the dialog,
 * and any other result shows an error and either sends again or restarts the countdown. The timer,
 * the request callbacks and the touch handling share the flags keyboardShown, timedOut and
 * timerStopped.
 */
package com.cydezo.biz.widget.gift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.cydezo.biz.widget.ApiInterfaceQM;
import com.cydezo.biz.widget.R;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.InterceptTouchFrameLayout;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;

public class SpecialGiftTextEditDialog extends AppCompatDialogFragment {
    /**
     * These are the only two accepted style values; any other argument value leaves the default
     * TYPE_ONE.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_THREE = 3;
    public static final String KEY_ANCHOR_NICKNAME = "anchorNickname";
    public static final String KEY_TYPE_STYLE = "typeStyle";
    public static final String KEY_ANCHOR_OWN_ID = "anchorOwnId";
    private TextView nicknameView;
    private EditText inputView;
    private Button sendView;
    private TextView errorView;
    private LinearLayout errorTipsView;
    private InterceptTouchFrameLayout rootView;
    private View contentView;

    private String anchorNickname;
    /**
     * Shown as the input hint, and also sent as the banner text when the input is empty.
     */
    private String hintText = "";
    private int typeStyle = TYPE_ONE;
    /**
     * Stays 0 unless the argument is non-zero; it is sent as "owid" only in the TYPE_ONE request.
     */
    private int anchorOwnId;
    /**
     * Set by the content layout listener and read by both touch handlers to decide whether a tap
     * closes the keyboard or the dialog.
     */
    private boolean keyboardShown;

    private SendCountdownTimer countdownTimer;
    /**
     * Lets cancelCountdown cancel a started timer only once; startCountdown resets it for each new
     * timer.
     */
    private AtomicBoolean timerStopped = new AtomicBoolean(false);
    /**
     * Set when the countdown reaches zero, so the response handler knows whether to send again or
     * restart from 60 seconds.
     */
    private AtomicBoolean timedOut = new AtomicBoolean(false);

    /**
     * Holds each request subscription; it is cleared on dismiss so late responses no longer touch
     * the views.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private OnBannerSentListener bannerSentListener;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Consuming ACTION_DOWN is what lets this listener receive the ACTION_UP that follows.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // While the keyboard is open, an up event only hides it, so closing the dialog
                // from outside takes a second tap.
                if (keyboardShown) {
                    KeyboardUtils.hideSoftInput(inputView);
                    return true;
                }
                if (!isTouchInside(event, contentView)) {
                    dismiss();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Wrapped in runOnUiThread because it runs from the timer, the response handler and the click
     * listener, and it touches views; cancelling first stops the timer from sending a second time.
     */
    private Runnable sendAction = () -> ThreadUtil.runOnUiThread(() -> {
        cancelCountdown();
        KeyboardUtils.hideSoftInput(inputView);
        String input = inputView.getText().toString();
        sendBanner(TextUtils.isEmpty(input) ? hintText : input);
    });
    /**
     * Posted five seconds after a server message is shown, and removed again on dismiss.
     */
    private Runnable clearErrorAction = () -> {
        errorView.setText("");
        setErrorVisible(false);
    };

    @Override
    public int getTheme() {
        return R.style.AlertDialogStyle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments the defaults remain: TYPE_ONE, anchorOwnId 0 and a null nickname.
        Bundle bundle = getArguments();
        if (bundle != null) {
            anchorNickname = bundle.getString(KEY_ANCHOR_NICKNAME);
            int style = bundle.getInt(KEY_TYPE_STYLE);
            // A missing key gives getInt 0, so a style of 0 or 2 keeps TYPE_ONE.
            if (style == TYPE_ONE || style == TYPE_THREE) {
                typeStyle = style;
            }
            int anchorOwnId = bundle.getInt(KEY_ANCHOR_OWN_ID);
            if (anchorOwnId != 0) {
                this.anchorOwnId = anchorOwnId;
            }
        }
        return inflater.inflate(typeStyle == TYPE_ONE ? R.layout.dialog_special_gift_text_one : R.layout.dialog_special_gift_text_three, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops pending requests, the error reset and the countdown so none of them runs against a
        // dismissed dialog.
        if (disposables != null) {
            disposables.clear();
        }
        errorView.removeCallbacks(clearErrorAction);
        cancelCountdown();
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // The window fills the screen with a transparent background, so the root layout covers the
        // whole screen and receives every tap outside the content.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        Drawable background = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(background);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initData();
    }

    private void showCountdownText(int remainingSeconds) {
        sendView.setText(String.format("送出 (%ds)", remainingSeconds));
    }

    /**
     * A non-positive value returns without creating a timer; otherwise both flags are reset and a
     * new one-second-interval timer starts, e.g. 60 gives 60000 ms.
     */
    private void startCountdown(int seconds) {
        if (seconds <= 0) {
            return;
        }
        timedOut.set(false);
        timerStopped.set(false);
        showCountdownText(seconds);
        countdownTimer = new SendCountdownTimer(seconds * 1000, 1000);
        countdownTimer.start();
    }

    private void cancelCountdown() {
        if (!timerStopped.get()) {
            countdownTimer.cancel();
            timerStopped.set(true);
        }
    }

    private void initData() {
        String one = PrefsUtil.getInstance().getString("SP_SPECIAL_GIFT_TEXT_TITLE_1314");
        String three = PrefsUtil.getInstance().getString("SP_SPECIAL_GIFT_TEXT_TITLE_3344");
        // Each style reads its own preference key for the hint.
        this.hintText = typeStyle == TYPE_ONE ? one : three;
        refreshViews();
    }

    private void refreshViews() {
        if (!TextUtils.isEmpty(hintText)) {
            inputView.setHint(hintText);
        }
        if (!TextUtils.isEmpty(anchorNickname)) {
            nicknameView.setText(anchorNickname);
        }
        // The countdown always starts at 60 seconds once the views are filled.
        startCountdown(60);
    }

    private void sendBanner(String msg) {
        // The button stays disabled while the request is pending and is re-enabled on failure or
        // on a non-zero result code.
        sendView.setEnabled(false);
        // TYPE_ONE posts owid, type and txt to its endpoint; TYPE_THREE posts only txt to the
        // other one.
        String url = (typeStyle == TYPE_ONE) ? "clutter/setBannerTxt" : "peach/bannerTxt";
        Map<String, String> params = new HashMap<>();
        if (typeStyle == TYPE_ONE) {
            params.put("owid", "" + anchorOwnId);
            params.put("type", "room");
        }
        params.put("txt", msg);
        // The request runs on the io scheduler and reports on the main thread, so its callbacks
        // can change views.
        ApiFactory.create(ApiInterfaceQM.class).sendSpecialGiftBanner(url, params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> disposables.add(d))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse value) {
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        Logger.logException(throwable);
                        sendView.setEnabled(true);
                        // If the timer had already run out, the countdown restarts at a full 60
                        // seconds; otherwise it resumes from the last tick's whole seconds.
                        startCountdown(timedOut.get() ? 60 : countdownTimer.remainingSeconds);
                        ToastUtil.show(throwable.getMessage());
                    }

                    @Override
                    public boolean onAssert(@NonNull GeneralResponse response) {
                        // Only code 0 counts as sent: the error is hidden, the listener runs, and
                        // the dialog closes.
                        if (response.code == 0) {
                            setErrorVisible(false);
                            if (bannerSentListener != null) {
                                bannerSentListener.onBannerSent();
                            }
                            dismiss();
                            return true;
                        } else if (!TextUtils.isEmpty(response.message)) {
                            // The rejected text is cleared and the server message stays for five
                            // seconds; with an empty input, a later send uses hintText.
                            inputView.setText("");
                            inputView.setHint(hintText);
                            errorView.setText(response.message);
                            errorView.postDelayed(clearErrorAction, 5000);
                        } else {
                            errorView.setText("");
                        }
                        setErrorVisible(true);
                        sendView.setEnabled(true);
                        // getAndSet also clears the flag. After a timed-out send the text is sent
                        // again at once, and with an input cleared above that means the hint.
                        // Otherwise the countdown resumes from the remaining seconds.
                        if (timedOut.getAndSet(false)) {
                            sendAction.run();
                        } else {
                            startCountdown(countdownTimer.remainingSeconds);
                        }
                        return super.onAssert(response);
                    }
                });
    }

    private void bindViews(View view) {
        nicknameView = (TextView) view.findViewById(R.id.tvNickname);
        inputView = (EditText) view.findViewById(R.id.etGiftText);
        sendView = (Button) view.findViewById(R.id.btnSendGiftText);
        errorView = (TextView) view.findViewById(R.id.tvInputError);
        errorTipsView = (LinearLayout) view.findViewById(R.id.llErrorTips);
        rootView = (InterceptTouchFrameLayout) view.findViewById(R.id.flRootView);
        contentView = view.findViewById(R.id.clContent);
        rootView.setOnTouchListener(touchListener);
        // Returns true for touches outside the send button while the keyboard is shown, and for
        // touches outside the content otherwise.
        rootView.setTouchInterceptor(event -> {
            if (keyboardShown) {
                return !isTouchInside(event, sendView);
            }
            return !isTouchInside(event, contentView);
        });
        sendView.setOnClickListener(view1 -> {
            // Empty input stays valid and sends the hint. Whitespace-only input is cleared with a
            // toast. Other input has each whitespace run collapsed to one space, e.g. "a \n b"
            // becomes "a b".
            boolean validInput = true;
            String rawInput = inputView.getText().toString();
            if (!TextUtils.isEmpty(rawInput)) {
                if (rawInput.matches("^\\s+$")) {
                    ToastUtil.show("不能全部为空格");
                    validInput = false;
                    inputView.setText("");
                } else {
                    inputView.setText(rawInput.replaceAll("\\s+", " "));
                }
            }

            if (validInput) {
                sendAction.run();
                // Resets the label to plain text, without the seconds counter.
                sendView.setText("送出");
            }
        });
        // A limit of 30 with each CJK character counted twice allows at most 15 such characters.
        inputView.setFilters(new InputFilter[]{new ChineseLengthFilter(30)});
        // The content moving up means the soft keyboard was opened, moving down that it was closed.
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The top > 0 check keeps an upward move that ends at or above the parent's top
                // from counting as the keyboard opening.
                if (top > 0 && oldTop > top) {
                    keyboardShown = true;
                } else if (oldTop < top) {
                    keyboardShown = false;
                }
            }
        });
    }

    /**
     * The listener is called only for result code 0, just before the dialog closes.
     */
    public void setOnBannerSentListener(OnBannerSentListener listener) {
        this.bannerSentListener = listener;
    }

    /**
     * INVISIBLE keeps the tips' layout space, so hiding them does not shift the content.
     */
    private void setErrorVisible(boolean visible) {
        if (errorTipsView != null) {
            errorTipsView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Compares the raw screen point with the view's on-screen rectangle, edges included; a null
     * view gives false. E.g. a view at (100, 200) measuring 300x80 accepts x 100 to 400 and y 200
     * to 280.
     */
    private boolean isTouchInside(MotionEvent event, View view) {
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            if (x >= location[0] && x <= location[0] + view.getMeasuredWidth() && y >= location[1] && y <= location[1] + view.getMeasuredHeight()) {
                return true;
            }
        }
        return false;
    }

    public interface OnBannerSentListener {
        void onBannerSent();
    }

    /**
     * Stores the whole seconds left on each tick for restarts after a failed send; on finish it
     * marks the timeout and triggers a send.
     */
    private class SendCountdownTimer extends CountDownTimer {
        private int remainingSeconds;

        public SendCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timedOut.set(true);
            sendAction.run();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Truncating division, e.g. 45999 ms left shows 45.
            remainingSeconds = (int) (millisUntilFinished / 1000);
            showCountdownText(remainingSeconds);
        }
    }

    /**
     * Limits the input length, counting each Chinese character twice.
     */
    private static class ChineseLengthFilter implements InputFilter {
        int maxLength;
        String chineseRegex = "[\\u4e00-\\u9fa5]";

        public ChineseLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        /**
         * The pattern matches one character and has no groups, so groupCount is 0 and each match
         * adds exactly one. The result is the number of characters from U+4E00 to U+9FA5.
         */
        private int countChineseChars(String str) {
            int count = 0;
            Pattern pattern = Pattern.compile(chineseRegex);
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                for (int i = 0; i <= matcher.groupCount(); i++) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Every CJK character in the range is counted twice: once by length() and once by
            // countChineseChars(). The existing text minus the replaced range and the inserted
            // range are counted. For example, dest "ab你" gives 3 + 1 = 4 and source "好" gives 1 + 1 = 2, so
            // the total is 6, which is within 30.
            String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
            String added = source.subSequence(start, end).toString();
            int targetLength = kept.length() + countChineseChars(kept) +
                    added.length() + countChineseChars(added);
            // An insertion that would go over the limit is dropped whole rather than cut short.
            // E.g. 14 CJK characters count 28, adding "ab" reaches 30 and is kept, but adding one
            // more CJK character would give 32 and is rejected.
            if (targetLength > maxLength) {
                return "";
            }
            return source;
        }
    }

}
