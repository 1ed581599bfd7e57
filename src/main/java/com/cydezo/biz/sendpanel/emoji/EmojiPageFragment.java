/*
 * Builds a paged emoji picker whose grids, paging and delete slots match the comments picker: a
 * 14×3 or 8×5 layout from the horizontal-live argument, one prebuilt GridView per page, and a
 * delete placeholder in each page's last slot. Cell taps reach the EmojiSendListener as the emoji
 * text or "/DEL". The send button broadcasts a horizontal or vertical send action. Broadcasts
 * about the input field being empty or not switch the button between a clickable and a greyed-out
 * state, but only when the flag in the broadcast matches this fragment's mode.
 */
package com.cydezo.biz.sendpanel.emoji;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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

public class EmojiPageFragment extends Fragment implements BroadcastListener, View.OnClickListener {

    /**
     * One prebuilt grid per page, indexed by page number; the pager adapter attaches and detaches
     * these same instances.
     */
    private GridView[] pages;
    private CirclePageIndicator indicator;
    private ViewPager viewPager;
    private List<Emojicon> emojis;
    /**
     * Read by the grid adapter to find the last page, where the delete key sits on the final item.
     */
    private int pageCount;
    /**
     * Either 40 or 42; placeholder insertion and the delete-slot test both depend on this exact
     * value.
     */
    private int emojiPerPage;
    private int verticalSpacing;
    private boolean isHorizontalLive;
    /**
     * Only onConfigurationChanged sets this.
     */
    private boolean isLandscape;  //是否是横屏

    private EmojiSendListener listener;
    private ListBroadCastReceiver receiver;
    private LinearLayout bottomLayout;
    private TextView sendButton;

    protected int getLayoutId() {
        return R.layout.biz_sendpanel_fragment_emoji_page;
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        // Reachable only while updateSendButton(true) has made the button clickable. The bottom
        // layout also routes here but has no matching id.
        if (i == R.id.tv_send) {

            // The action name tells receivers whether the send came from the horizontal or the
            // vertical picker.
            if (isHorizontalLive) {
                BroadcastHelper.sendAction("ACTION_HOR_LIVE_HOR_EMOJI_SEND");
            } else {
                BroadcastHelper.sendAction("ACTION_HOR_LIVE_VER_EMOJI_SEND");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        // The null check covers a change arriving before onCreateView. The bar is visible only in
        // landscape, and initViews hides it initially.
        if (bottomLayout != null)
            bottomLayout.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs on each view creation, rebuilding pages, adapters and the receiver.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Null if no view was ever created.
        if (receiver != null) {
            receiver.unregister();
        }
        super.onDestroy();
    }

    public void setListener(EmojiSendListener listener) {
        this.listener = listener;
    }

    protected void initViews(View view) {

        // Arguments carrying "intent_data" must be set before the view exists; getArguments()
        // returns null otherwise and this throws.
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
        // The button starts disabled until a not-empty broadcast for this mode arrives.
        EmojiPageFragment.this.updateSendButton(false);

        view.findViewById(R.id.ll_bottom).setOnClickListener(this);

        // Portrait: 5 rows, so 5 × 33dp + 4 × 5dp. Horizontal: 3 rows, so 3 × 33dp + 2 × 9dp. This
        // fits one full grid exactly.
        int page_row_num = emojiPerPage / numColumns;
        int col_height = DensityUtil.dp2px(33f);
        int view_height = col_height * page_row_num + verticalSpacing * (page_row_num - 1);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.height = view_height;
        viewPager.setLayoutParams(layoutParams);
        // Hidden regardless of orientation at creation; only a later landscape configuration
        // change shows it.
        bottomLayout.setVisibility(View.GONE);

        emojis = new ArrayList<>();
        Emojicon[] data = EmojiData.DATA;

        // Placeholders inserted before data items 39, 78 and 117 (or 41, 82, 123) end up at list
        // indices 39, 79 and 119 (or 41, 83, 125). Each is the last slot of one of the first three
        // pages, because each insertion shifts later items by one.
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
        // A partial page gets its own page. For example, 130 items at 40 per page give 3 + 1 = 4
        // pages.
        int fool = (size % emojiPerPage == 0) ? 0 : 1; // 不足一页的部分另占一页
        pageCount = size / emojiPerPage + fool; // 共需几页
        pages = new GridView[pageCount];

        for (int page = 0; page < pageCount; page++) // 循环每一页
        {
            int begin = page * emojiPerPage;
            // Clamps the last page to the list size; 130 items leave 10 cells on page 3.
            int end = (begin + emojiPerPage > size) ? size : begin + emojiPerPage;
            // This is a view backed by emojis, so that list must stay structurally unchanged.
            List<Emojicon> list = emojis.subList(begin, end); // 装入每一页的数据

            GridView gv = new GridView(getActivity());
            // The page index lets the adapter put the delete key on the last cell of the final
            // page.
            EmojiGridAdapter gridAdapter = new EmojiGridAdapter(getActivity(), list, page);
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

        viewPager.setAdapter(new EmojiPagerAdapter());
        indicator.setViewPager(viewPager);
        indicator.setPadding(DensityUtil.dp2px(5f));

        // 想接收哪些action广播
        if (receiver != null) {
            // Unregisters the receiver from a previous view creation so only one stays registered.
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
            //更新发送按钮状态
            boolean shouldUpdate = intent.getBooleanExtra("intent_data", false);
            // Both input states carry a mode flag, and only the fragment whose isHorizontalLive
            // equals it reacts. An absent extra counts as false and so targets the vertical
            // picker.
            if (shouldUpdate == isHorizontalLive) {
                EmojiPageFragment.this.updateSendButton(false);
            }

        } else if ("ACTION_HOR_LIVE_ET_NOT_EMPTY".equals(action)) {
            //更新发送按钮状态
            boolean shouldUpdate = intent.getBooleanExtra("intent_data", false);
            if (shouldUpdate == isHorizontalLive) {
                EmojiPageFragment.this.updateSendButton(true);
            }
        }
    }

    /**
     * Enabled shows a coloured, clickable button; disabled greys it out and turns clicks off,
     * which keeps onClick from broadcasting a send.
     */
    private void updateSendButton(boolean enable) {
        if (enable) {
            sendButton.setBackgroundColor(Color.parseColor("#fe655e"));
            sendButton.setTextColor(Color.parseColor("#ffffff"));
            sendButton.setClickable(true);
        } else {
            sendButton.setBackgroundColor(Color.parseColor("#e6e6e6"));
            sendButton.setTextColor(Color.parseColor("#aeaeae"));
            sendButton.setClickable(false);
        }
    }

    /**
     * Serves the prebuilt grids; the count is the length of pages.
     */
    class EmojiPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return EmojiPageFragment.this.pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity holds because instantiateItem returns the GridView itself.
            return (view == object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView currentGV = EmojiPageFragment.this.pages[position];
            container.addView(currentGV);
            return currentGV;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; pages keeps the grid for re-adding.
            container.removeView((View) object);
        }
    }

    class EmojiGridAdapter extends BaseListAdapter<Emojicon> {

        int pageIndex;

        EmojiGridAdapter(Context context, List<Emojicon> emojiPaths, int pageIndex) {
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
            if (EmojiPageFragment.this.emojiPerPage == position + 1 || (pageIndex == pageCount - 1 && position == getCount() - 1)) {
                // The first test matches the last slot of a full page (position 39 at 40 per
                // page), and the second matches the final cell of the last page. These are the
                // placeholder positions from initViews, and they are shown as the delete key.
                iv.setBackgroundResource(R.drawable.biz_sendpanel_ic_emoji_del);
                click_key = "/DEL";
            } else {
                iv.setText(item.getEmoji());
                click_key = item.getEmoji();
            }

            // listener is read when tapped, so setListener may be called after the grids are
            // built.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.emojiSelect(click_key);
                }
            });

            return view;
        }
    }

}
