/*
 * Turns a flat ItemAdapter into ViewPager pages. An inner PagerAdapter works out how many
 * rows-by-columns grids are needed and builds each page from nested LinearLayouts filled with the
 * adapter's views and blank spacers. Each real item view it builds is recorded in childList, which
 * is cleared whenever the pages are rebuilt, so subclasses can walk the item views built since.
 * Changes to the adapter, grid size or data go through setAdapter or notifyDataSetChanged, which
 * rebuild all pages.
 */
package la.shanggou.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** A pager that lays an adapter's item views out as pages of rows x columns. */
public class PickerPagerView extends ViewPager {

    /** The items to show. */
    public interface ItemAdapter {
        int getItemCount();

        View getView(ViewGroup container, int position);
    }

    /** Told when an item is tapped. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private ItemAdapter itemAdapter;
    private OnItemClickListener onItemClickListener;
    private int rowSize = 2;
    private int columnSize = 4;
    private final List<View> childList = new ArrayList<>();
    private final PagerAdapter pages = new PagerAdapter() {
        @Override
        public int getCount() {
            if (itemAdapter == null) {
                return 0;
            }
            int perPage = rowSize * columnSize;
            // Ceiling division: 9 items at 2x4, which is 8 per page, gives (9+7)/8 = 2 pages; 0
            // items gives 0.
            return (itemAdapter.getItemCount() + perPage - 1) / perPage;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so new
            // sizes or data show at once.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int page) {
            LinearLayout pageView = new LinearLayout(getContext());
            pageView.setOrientation(LinearLayout.VERTICAL);
            int count = itemAdapter.getItemCount();
            for (int row = 0; row < rowSize; row++) {
                LinearLayout rowView = new LinearLayout(getContext());
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                for (int column = 0; column < columnSize; column++) {
                    // Items fill row by row. With 2 rows of 4, page 1, row 0, column 2 is
                    // (1*2+0)*4+2 = 10.
                    int position = (page * rowSize + row) * columnSize + column;
                    // Slots past the last item get an empty View, so each row keeps columnSize
                    // equal cells.
                    View item = position < count ? itemAdapter.getView(rowView, position) : new View(getContext());
                    if (position < count) {
                        childList.add(item);
                        if (onItemClickListener != null) {
                            final int itemPosition = position;
                            // The position is copied into a final local, so each lambda keeps its
                            // own item's position.
                            item.setOnClickListener(v -> onItemClickListener.onItemClick(v, itemPosition));
                        }
                    }
                    // A view handed back by the adapter may still sit in another parent. It is
                    // detached first, because addView throws for a view that already has a parent.
                    if (item.getParent() instanceof ViewGroup) {
                        ((ViewGroup) item.getParent()).removeView(item);
                    }
                    // Width 0 with weight 1 splits the row evenly among the columns; the rows
                    // split the page height the same way.
                    rowView.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                pageView.addView(rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int page, @NonNull Object object) {
            container.removeView((View) object);
        }
    };

    public PickerPagerView(@NonNull Context context) {
        this(context, null);
    }

    public PickerPagerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ItemAdapter adapter) {
        itemAdapter = adapter;
        childList.clear();
        setAdapter(pages);
    }

    /** Set before the adapter; it replaces the items' own click listeners. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Rebuilds the pages from the adapter. */
    public void notifyDataSetChanged() {
        childList.clear();
        pages.notifyDataSetChanged();
    }

    public void setRowSize(int rowSize) {
        this.rowSize = Math.max(1, rowSize);
        notifyDataSetChanged();
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = Math.max(1, columnSize);
        notifyDataSetChanged();
    }

    /** The item views made so far. */
    public List<View> getChildList() {
        return childList;
    }
}
