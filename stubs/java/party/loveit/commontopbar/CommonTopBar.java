// Stand-in for commontopbar (CommonTopBar).
package party.loveit.commontopbar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar: left text (with an optional icon), middle text and right text; taps on the left
 * and right parts go to the CommonTopBarClick.
 */
public class CommonTopBar extends RelativeLayout {

    private final TextView leftView;
    private final TextView midView;
    private final TextView rightView;
    private CommonTopBarClick click;

    public CommonTopBar(Context context) {
        this(context, null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftView = new TextView(context);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(leftView, lp);
        midView = new TextView(context);
        midView.setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(midView, lp);
        rightView = new TextView(context);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(rightView, lp);
        leftView.setOnClickListener(v -> {
            if (click != null) {
                click.onClickLeft();
            }
        });
        rightView.setOnClickListener(v -> {
            if (click != null) {
                click.onClickRight();
            }
        });
    }

    public void setCommonTopBarClick(CommonTopBarClick click) {
        this.click = click;
    }

    public void isShowLeftView(boolean show) {
        leftView.setVisibility(show ? VISIBLE : GONE);
    }

    public void isShowRightView(boolean show) {
        rightView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLeftText(String text) {
        leftView.setText(text);
    }

    public void setLeftTextViewDrawLeft(int resId) {
        leftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLefTextViewDrawPadding(int padding) {
        leftView.setCompoundDrawablePadding(padding);
    }

    public void addLeftMargin(int dp) {
        ((LayoutParams) leftView.getLayoutParams()).leftMargin = DensityUtils.dp2px(getContext(), dp);
        leftView.requestLayout();
    }

    public void setMidText(String text) {
        midView.setText(text);
    }

    public void setMidTextBold(boolean bold) {
        midView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void setMidTextSize(float sp) {
        midView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setMidTextColor(int color) {
        midView.setTextColor(color);
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }

    public void setRightTextBold(boolean bold) {
        rightView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void setRightTextSize(float sp) {
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setRightTextColor(int color) {
        rightView.setTextColor(color);
    }

    public void addRightMargin(int dp) {
        ((LayoutParams) rightView.getLayoutParams()).rightMargin = DensityUtils.dp2px(getContext(), dp);
        rightView.requestLayout();
    }

    public View getRightView() {
        return rightView;
    }
}
