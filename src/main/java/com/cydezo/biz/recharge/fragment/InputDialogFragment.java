/*
 * Full-screen input dialog where the user types a diamond amount. It shows the price beside the
 * amount at 10 diamonds per yuan and reports every change to an optional listener. A text watcher
 * keeps diamondCount in step with the input, clamps it to MAX_AMOUNT and strips leading zeros. The
 * dialog closes when confirm is tapped with a positive amount, when the surrounding area is
 * tapped, or when a layout listener sees the soft keyboard go from shown to hidden.
 */
package com.cydezo.biz.recharge.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cydezo.biz.live.R;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.ToastUtil;

public class InputDialogFragment extends DialogFragment {

    /**
     * Preset by newInstance, then rewritten by the text watcher on every change; 0 means the input
     * is empty.
     */
    private int diamondCount;
    private EditText amountInput;
    private TextView rmbText;
    private TextView confirmView;
    private OnAmountChangeListener listener;
    /**
     * Typed values above this bound are replaced by it in onTextChanged.
     */
    public static final int MAX_AMOUNT = 1000000;
    private static final int KEYBOARD_THRESHOLD_PX = 100; // 键盘的高度，低于这个值则认为收起了键盘
    /**
     * Set the first time the keyboard appears, so the layout listener dismisses only on a
     * shown-to-hidden change and not before the keyboard has come up.
     */
    private boolean keyboardShown = false;
    private FrameLayout contentLayout;


    /**
     * The count is set on the instance, not in arguments. A value of 0 or less leaves the input
     * empty in onViewCreated.
     */
    public static InputDialogFragment newInstance(int count) {
        InputDialogFragment fragment = new InputDialogFragment();
        fragment.diamondCount = count;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去除标题栏
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //点击输入面板外部可取消
        getDialog().setCanceledOnTouchOutside(true);

        View view = inflater.inflate(R.layout.biz_recharge_dialog_input, container, false);
        amountInput = view.findViewById(R.id.et_nb);
        rmbText = view.findViewById(R.id.tv_rmb);
        confirmView = view.findViewById(R.id.tv_confirm_input);
        contentLayout = view.findViewById(R.id.fl_content);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        //设置宽高
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //去除背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Resources res = getResources();
        // getIdentifier returns 0 when the platform has no such id, so the check below skips the
        // divider lookup there.
        int colorId = res.getIdentifier("titleDivider", "id", "android");
        //去除顶部分界线
        if (colorId > 0) {
            View topDivider = getDialog().findViewById(colorId);
            if (topDivider != null) {
                topDivider.setBackgroundColor(res.getColor(android.R.color.transparent));
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (diamondCount > 0) {
            amountInput.setText(diamondCount + "");
            // The price is count * 10 / 100.0F, that is count / 10 yuan. For example, 60 gives 600
            // / 100 = 6.0, shown as "¥6.0", and 15 gives "¥1.5". At MAX_AMOUNT the int product is
            // 10,000,000, which fits.
            rmbText.setText(String.format("¥%.1f", diamondCount * 10 / 100.0F));
            // With the preset text selected on focus, the first keystroke replaces it.
            amountInput.setSelectAllOnFocus(true);
        }
        amountInput.requestFocus();
        //延迟弹出键盘
        amountInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(amountInput, 0);
            }
        }, 50);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String moneyStr = "";
                if (!TextUtils.isEmpty(charSequence)) {
                    try {
                        diamondCount = Integer.parseInt(charSequence.toString());
                    } catch (NumberFormatException e) {
                        // Too many digits for an int: treat as above the limit so it is clamped.
                        diamondCount = Integer.MAX_VALUE;
                    }
                    // Example: typing 1000001 clamps to 1000000. setText re-enters this watcher
                    // with "1000000", which is not above the limit, so the reset happens once, and
                    // the cursor is then moved to the end.
                    if (diamondCount > MAX_AMOUNT) {
                        diamondCount = MAX_AMOUNT;
                        amountInput.setText(diamondCount + "");
                        amountInput.setSelection(amountInput.getText().toString().length());
                        ToastUtil.show("最大充值数\uf97e为1000000钻石");
                    }
                } else {
                    diamondCount = 0;
                }
                // The listener hears every change, including the clamped value and 0 for empty
                // input. The confirm button does not call it again.
                if (listener != null) {
                    listener.onAmountChanged(diamondCount);
                }
                // The price text is cleared when the amount is 0.
                moneyStr = diamondCount > 0 ? String.format("¥%.1f", diamondCount * 10 / 100.0F) : moneyStr;
                rmbText.setText(moneyStr);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String textStr = editable.toString();
                // One leading zero is removed per pass, and the replace re-runs the watcher. So
                // "007" becomes "07" and then "7", with onTextChanged updating diamondCount each
                // time. A lone "0" stays, with a count of 0.
                if (editable.toString().length() > 1 && textStr.startsWith("0")) {
                    editable.replace(0, 1, "");
                }
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An amount of 0 shows a toast and keeps the dialog open. Otherwise it dismisses
                // and hides the keyboard; the amount has already reached the listener through the
                // watcher.
                if (diamondCount <= 0) {
                    ToastUtil.show("钻石数量必须大于零");
                    return;
                }
                dismissAllowingStateLoss();
                KeyboardUtils.hideSoftInput(amountInput);
            }
        });
        // A tap on the surrounding content area closes the dialog without checking the amount.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                KeyboardUtils.hideSoftInput(amountInput);
            }
        });

        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                //获取当前界面可视部分
                getView().getWindowVisibleDisplayFrame(r);

                //获取屏幕的高度
                int screenHeight = getView().getRootView().getHeight();

                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;

                // Example: with a root height of 2000 and a visible bottom of 1200, the difference
                // is 800, above 100, so the keyboard counts as shown. When the bottom returns to
                // 2000, the difference is 0 and the dialog is dismissed, so hiding the keyboard
                // closes it.
                if (Math.abs(heightDifference) > KEYBOARD_THRESHOLD_PX) {
                    if (!keyboardShown) {
                        keyboardShown = true;
                    }
                } else {
                    if (keyboardShown) {
                        keyboardShown = false;
                        dismiss();
                    }
                }

            }
        });
    }

    /**
     * The listener is held until replaced; null means changes are not reported.
     */
    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 额度改变回调
     */
    public interface OnAmountChangeListener {
        /**
         * 额度改变了
         *
         * @param amount 额度
         */
        void onAmountChanged(int amount);
    }
}
