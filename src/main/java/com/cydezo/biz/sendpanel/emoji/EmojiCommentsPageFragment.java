/*
 * Builds a paged emoji picker for comments. initViews reads a horizontal-live flag from the
 * arguments and picks a 14×3 or 8×5 grid. It lays the emoji data into one list with a delete
 * placeholder in the last slot of each page, cuts that list into one prebuilt GridView per page,
 * and hands the grids to a ViewPager with a circle indicator. Cell taps reach the
 * EmojiCommentsListener as the emoji text or "/DEL", and the send button calls its emojiSend. A
 * broadcast receiver is registered in initViews and unregistered in onDestroy.
 */
package com.cydezo.biz.sendpanel.emoji;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydezo.biz.core.base.adapter.BaseListAdapter;
import com.cydezo.biz.live.R;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.widget.indicator.CirclePageIndicator;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情页面
 */

public class EmojiCommentsPageFragment extends Fragment implements BroadcastListener, View.OnClickListener {

    /**
     * One prebuilt grid per page, indexed by page number; the pager adapter adds and removes these
     * same instances rather than creating views.
     */
    private GridView[] pages;
    private CirclePageIndicator indicator;
    private ViewPager viewPager;
    private List<Emojicon> emojis;
    /**
     * Read by the grid adapter to tell whether its page is the last one, where the delete key sits
     * on the final item instead of a fixed slot.
     */
    private int pageCount;
    /**
     * Either 40 or 42; the placeholder insertion in initViews and the delete-slot test in the grid
     * adapter both depend on this exact value.
     */
    private int emojiPerPage;
    private int verticalSpacing;
    private boolean isHorizontalLive;
    /**
     * Only onConfigurationChanged sets this, so it stays false until a configuration change
     * reaches this instance.
     */
    private boolean isLandscape;  //是否是横屏

    private EmojiCommentsListener listener;
    private ListBroadCastReceiver receiver;
    private LinearLayout bottomLayout;
    private TextView sendButton;

    protected int getLayoutId() {
        return R.layout.biz_sendpanel_fragment_emoji_comments_page;
    }

    @Override
    public void onClick(View v) {

        // The bottom layout also routes its clicks here, but only the send button's id matches, so
        // taps on the bar are consumed with no action.
        int i = v.getId();
        if (i == R.id.tv_send) {

            if (listener != null) {
                listener.emojiSend();
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        // The null check covers a configuration change that arrives before onCreateView. The bar
        // is shown in either orientation here; only initViews hides it.
        if (bottomLayout != null)
            bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs on every view creation, so the pages, adapters and receiver are rebuilt
        // each time the view is recreated.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // The receiver is null if no view was ever created.
        if (receiver != null) {
            receiver.unregister();
        }
        super.onDestroy();
    }

    public void setListener(EmojiCommentsListener listener) {
        this.listener = listener;

    }

    protected void initViews(View view) {

        // Arguments carrying "intent_data" must be set before the view is created; getArguments()
        // returns null otherwise and this line throws.
        isHorizontalLive = getArguments().getBoolean("intent_data");

        LogUtil.logObject("e_fra_mishor:" + isHorizontalLive);


        int numColumns;

        if (isHorizontalLive) {
            //每页最多表情个数 42 = 3 * 14
            numColumns = 14;
            emojiPerPage = 42;
            //竖向间距
            verticalSpacing = DensityUtil.dp2px(9f);
        } else {
            //每页最多表情个数 40 = 5 * 8
            numColumns = 8;
            emojiPerPage = 40;
            //竖向间距
            verticalSpacing = DensityUtil.dp2px(5f);
        }

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        sendButton = (TextView) view.findViewById(R.id.tv_send);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);

        sendButton.setOnClickListener(this);
        view.findViewById(R.id.ll_bottom).setOnClickListener(this);

        // Portrait: 40 / 8 = 5 rows, so the height is 5 × 33dp + 4 × 5dp. Horizontal: 42 / 14 = 3
        // rows, so it is 3 × 33dp + 2 × 9dp. The pager is sized to fit one full grid with no
        // scrolling.
        int page_row_num = emojiPerPage / numColumns;
        int col_height = DensityUtil.dp2px(33f);
        int view_height = col_height * page_row_num + verticalSpacing * (page_row_num - 1);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.height = view_height;
        viewPager.setLayoutParams(layoutParams);


        // Hidden only if a landscape configuration change already reached this fragment before the
        // view was built.
        if (isLandscape)
            bottomLayout.setVisibility(View.GONE);
        else
            bottomLayout.setVisibility(View.VISIBLE);


        emojis = new ArrayList<>();
        Emojicon[] data = EmojiData.DATA;

        // A placeholder is inserted before data items 39, 78 and 117 (or 41, 82, 123), which puts
        // it at list index 39, 79 and 119 with 40 per page. Each earlier insertion shifts later
        // indices by one, so every placeholder lands in the last slot of the first three pages.
        for (int i = 0; i < data.length; i++) {
            //第n个和 每页个数相同则处理
            if (emojiPerPage == 40) {
                if (i == 39 || i == 78 || i == 117)
                    emojis.add(Emojicon.fromCodePoint(0x1F603));
            } else {
                if (i == 41 || i == 82 || i == 123)
                    emojis.add(Emojicon.fromCodePoint(0x1F603));
            }
            emojis.add(data[i]);
        }
        // 最后一页末尾的删除键占位
        emojis.add(Emojicon.fromCodePoint(0x1F603));

        int size = emojis.size();
        // A partial page counts as a page. For example, 130 items at 40 per page give 130 / 40 = 3
        // full pages plus one, for 4 pages.
        int fool = (size % emojiPerPage == 0) ? 0 : 1; // 不足一页的部分另占一页
        pageCount = size / emojiPerPage + fool; // 共需几页
        pages = new GridView[pageCount];

        for (int page = 0; page < pageCount; page++) // 循环每一页
        {
            int begin = page * emojiPerPage;
            // Clamps the last page. With 130 items, page 3 covers 120 to 130 and holds 10 cells.
            int end = (begin + emojiPerPage > size) ? size : begin + emojiPerPage;
            // subList is a view backed by emojis, so the list must not be structurally changed
            // after this point.
            List<Emojicon> list = emojis.subList(begin, end); // 装入每一页的数据

            GridView gv = new GridView(getActivity());
            // The page index lets the adapter detect the last page and put the delete key on its
            // final cell.
            CommentsEmojiGridAdapter gridAdapter = new CommentsEmojiGridAdapter(getActivity(), list, page);
            gv.setNumColumns(numColumns);
            gv.setHorizontalSpacing(1);
            gv.setVerticalSpacing(verticalSpacing);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gv.setCacheColorHint(0);
            gv.setBackgroundResource(android.R.color.transparent);
            gv.setSelector(android.R.color.transparent);
            gv.setVerticalScrollBarEnabled(false);
            gv.setGravity(Gravity.CENTER);
            gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            gv.setAdapter(gridAdapter);

            pages[page] = gv;
        }

        viewPager.setAdapter(new CommentsEmojiPagerAdapter());
        indicator.setViewPager(viewPager);
        indicator.setPadding(DensityUtil.dp2px(5f));

        // 想接收哪些action广播
        if (receiver != null) {
            // initViews can run again when the view is recreated, so the old receiver is dropped
            // first to keep only one registered.
            receiver.unregister();
        }
        receiver = BroadcastHelper.registerListener(this,
                "ACTION_HOR_LIVE_ET_EMPTY",
                "ACTION_HOR_LIVE_ET_NOT_EMPTY");
    }

    @Override
    public void onBroadcast(String action, Intent intent) {

        LogUtil.logObject("e_f_filter:" + action);

        if ("ACTION_HOR_LIVE_ET_EMPTY".equals(action)) {
            intent.getBooleanExtra("intent_data", false);

        } else if ("ACTION_HOR_LIVE_ET_NOT_EMPTY".equals(action)) {
            intent.getBooleanExtra("intent_data", false);
        }
    }


    /**
     * Serves the prebuilt grids from pages; the page count is fixed by the array length.
     */
    class CommentsEmojiPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return EmojiCommentsPageFragment.this.pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity holds because instantiateItem returns the GridView itself as the key.
            return (view == object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView currentGV = EmojiCommentsPageFragment.this.pages[position];
            container.addView(currentGV);
            return currentGV;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached; pages still holds it, so instantiateItem can re-add the
            // same grid later.
            container.removeView((View) object);
        }
    }

    class CommentsEmojiGridAdapter extends BaseListAdapter<Emojicon> {

        int pageIndex;

        CommentsEmojiGridAdapter(Context context, List<Emojicon> emojiPaths, int pageIndex) {
            super(context, emojiPaths);
            this.pageIndex = pageIndex;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.biz_sendpanel_item_emoji,
                        parent, false);
            }

            Emojicon item = getItem(position);
            TextView iv = (TextView) view.findViewById(R.id.textView);
            String click_key;

            // 删除键的位置
            if (EmojiCommentsPageFragment.this.emojiPerPage == position + 1 || (pageIndex == pageCount - 1 && position == getCount() - 1)) {
                // The first test matches the last slot of a full page (position 39 when 40 per
                // page). The second matches the final item of the last page. Both are where
                // initViews put placeholders, so their emoji is not shown.
                iv.setBackgroundResource(R.drawable.biz_sendpanel_ic_emoji_del);
                click_key = "/DEL";
            } else {
                iv.setText(item.getEmoji());
                click_key = item.getEmoji();
            }

            // listener is read at click time, so a listener set after the grids are built still
            // receives taps.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.emojiSelect(click_key);
                }
            });

            return view;
        }
    }

}
