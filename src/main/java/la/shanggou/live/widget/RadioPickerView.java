package la.shanggou.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

/** A picker whose items are chosen one at a time: a tapped item is selected, the others not. */
public class RadioPickerView extends PickerPagerView {

    public RadioPickerView(@NonNull Context context) {
        this(context, null);
    }

    public RadioPickerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Marks item as the selected one. */
    public void select(View item) {
        for (View child : getChildList()) {
            child.setSelected(child == item);
        }
    }
}
