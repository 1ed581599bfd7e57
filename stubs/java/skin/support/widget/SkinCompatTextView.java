// Stand-in for skin-support (SkinCompatTextView).
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import skin.support.content.res.SkinCompatResources;

/**
 * A TextView whose text colour resource follows the skin.
 */
public class SkinCompatTextView extends AppCompatTextView implements SkinCompatSupportable {

    private int textColorResId;

    public SkinCompatTextView(Context context) {
        this(context, null);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor}, defStyleAttr, 0);
        textColorResId = a.getResourceId(0, 0);
        a.recycle();
        applySkin();
    }

    @Override
    public void setTextAppearance(int resId) {
        super.setTextAppearance(resId);
        TypedArray a = getContext().obtainStyledAttributes(resId, new int[]{android.R.attr.textColor});
        textColorResId = a.getResourceId(0, textColorResId);
        a.recycle();
    }

    /**
     * Only the text colour is re-resolved here. Skin-support's SkinCompatTextView also reapplies
     * the skinned background and hint colour.
     */
    @Override
    public void applySkin() {
        if (textColorResId != 0) {
            try {
                setTextColor(getContext().getResources().getColorStateList(
                        SkinCompatResources.getTargetResId(getContext(), textColorResId), getContext().getTheme()));
            } catch (Exception ignored) {
            }
        }
    }
}
