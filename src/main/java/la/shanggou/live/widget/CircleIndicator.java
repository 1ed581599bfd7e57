/*
 * Draws one white circle per adapter page of a ViewPager and fades all but the selected one.
 * setViewPager attaches a page listener that re-tints the dots on selection, then builds them. The
 * DataSetObserver, which the caller registers with the adapter, rebuilds them when the page count
 * changes.
 */
package la.shanggou.live.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/** One dot per page of a ViewPager; the current page's dot is opaque. */
public class CircleIndicator extends LinearLayout {

    private ViewPager viewPager;
    private final int dotSize;
    /**
     * Rebuilds rather than adjusts, since the page count may have grown or shrunk.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            createDots();
        }
    };
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateDots(position);
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts 6 dp to pixels; at density 3 that is 18 px, with 9 px margins on each side.
        dotSize = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        // viewPager must be non-null. The old pager is detached first, so its page changes no
        // longer recolor these dots.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        createDots();
    }

    /** Tell it when the pager's page count changed. */
    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    private void createDots() {
        removeAllViews();
        // No pager or no adapter gives zero dots instead of failing.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFFFFFFFF);
            dot.setBackground(circle);
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            params.leftMargin = params.rightMargin = dotSize / 2;
            addView(dot, params);
        }
        updateDots(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void updateDots(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            // An index beyond the dots, for example from an empty pager, leaves every dot faded.
            getChildAt(i).setAlpha(i == current ? 1f : 0.4f);
        }
    }
}
