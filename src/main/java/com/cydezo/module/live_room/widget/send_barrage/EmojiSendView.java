/*
 * Shows a paged emoji picker. The entries of EmojiData.DATA are split into GridView pages inside a
 * ViewPager with a circle indicator, and the last slot of each page is reserved as a delete key.
 * Tapping a cell passes the emoji text, or "/DEL" for a delete slot, to the EmojiSendListener. The
 * send button does not call that listener; it broadcasts an action instead. Broadcasts saying
 * whether the input box is empty enable or disable the send button. Outside edit mode,
 * construction inflates the layout, builds every page and registers for broadcasts, so the owner
 * should call unregisterReceiver when done.
 */
package com.cydezo.module.live_room.widget.send_barrage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydezo.biz.core.base.adapter.BaseListAdapter;
import com.cydezo.biz.sendpanel.emoji.EmojiData;
import com.cydezo.biz.sendpanel.emoji.EmojiSendListener;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.widget.indicator.CirclePageIndicator;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class EmojiSendView extends FrameLayout implements BroadcastListener, View.OnClickListener {

    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    /**
     * Flat list of all slots, delete placeholders included. Each page's adapter holds a subList
     * view into it, so this list must not be structurally changed after the pages are built.
     */
    private List<Emojicon> emojis;
    private TextView sendButton;
    /**
     * Slot count per page including the delete slot: 40 in vertical mode, 42 in horizontal mode.
     */
    private int itemsPerPage;
    private int pageCount;
    private GridView[] pages;
    private int spacing;
    /**
     * initViews sets this to false. It chooses the page geometry, which send action is broadcast,
     * and which intent_data value onBroadcast reacts to.
     */
    private boolean horizontal;
    private ListBroadCastReceiver receiver;
    private EmojiSendListener listener;
    private boolean landscape;
    private LinearLayout bottomLayout;

    public EmojiSendView(@NonNull Context context) {
        super(context);
        // In the layout editor the view returns here before inflating or registering, so every
        // view field stays null.
        if (isInEditMode()) {
            return;
        }
        initReceiver();
    }

    public EmojiSendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initReceiver();
    }

    public EmojiSendView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        initReceiver();
    }

    /**
     * Besides the colour change, a non-clickable send button ignores taps, so onClick only fires
     * while the input has text.
     */
    private void setSendClickable(boolean clickable) {
        if (clickable) {
            sendButton.setBackgroundColor(Color.parseColor("#fe655e"));
            sendButton.setTextColor(Color.parseColor("#ffffff"));
            sendButton.setClickable(true);
        } else {
            sendButton.setBackgroundColor(Color.parseColor("#e6e6e6"));
            sendButton.setTextColor(Color.parseColor("#aeaeae"));
            sendButton.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The broadcast action is chosen by mode so that only the matching input panel reacts to
        // the send.
        if (v.getId() == R.id.tv_send) {
            if (horizontal) {
                BroadcastHelper.sendAction("ACTION_HOR_LIVE_HOR_EMOJI_SEND");
            } else {
                BroadcastHelper.sendAction("ACTION_HOR_LIVE_VER_EMOJI_SEND");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the bottom bar, which holds the send button, visible only in landscape.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (bottomLayout != null) {
            bottomLayout.setVisibility(landscape ? VISIBLE : GONE);
        }
    }

    public void setListener(EmojiSendListener listener) {
        this.listener = listener;
    }

    /**
     * Inflating with this as the root attaches the layout to the view and returns the root, so
     * initViews searches the whole inflated tree.
     */
    private void initReceiver() {
        initViews(LayoutInflater.from(getContext()).inflate(R.layout.biz_sendpanel_fragment_emoji_page,
                this));
    }

    protected void initViews(View view) {
        horizontal = false;
        int columnWidth;
        if (horizontal) {
            itemsPerPage = 42;
            columnWidth = 14;
            spacing = DensityUtil.dp2px(9);
        } else {
            itemsPerPage = 40;
            spacing = DensityUtil.dp2px(5);
            columnWidth = 8;
        }

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        sendButton = (TextView) view.findViewById(R.id.tv_send);
        bottomLayout = view.findViewById(R.id.ll_bottom);

        sendButton.setOnClickListener(this);
        setSendClickable(false);
        // Making the bottom bar clickable stops its taps from reaching views underneath. onClick
        // ignores its id.
        view.findViewById(R.id.ll_bottom).setOnClickListener(this);

        // Rows per page: 40 / 8 = 5 in vertical mode and 42 / 14 = 3 in horizontal mode.
        int rowNum = itemsPerPage / columnWidth;
        int itemHeight = DensityUtil.dp2px(33);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager is sized to fit exactly one page, with no scrolling. In vertical mode that is
        // 5 × 33dp plus 4 × 5dp of spacing, which is 185dp converted to pixels. The cast requires
        // the pager's parent in the layout to be a LinearLayout.
        params.height = itemHeight * rowNum + (rowNum - 1) * spacing;
        viewPager.setLayoutParams(params);
        // The bottom layout starts from the current orientation. onConfigurationChanged keeps it
        // in step afterwards.
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        bottomLayout.setVisibility(landscape ? VISIBLE : GONE);
        emojis = new ArrayList<>();
        // Placeholder object for delete slots. The grid adapter recognises a delete slot by its
        // position, not by this object.
        Emojicon deleteIcon = Emojicon.fromCodePoint(0x1F603);
        Emojicon[] data = EmojiData.DATA;
        // Inserting the placeholder before data[i] puts it at the last index of a page. With 40
        // per page, i = 39 lands at index 39; i = 78 lands at 78 + 1 = 79, the end of page two; i
        // = 117 lands at 117 + 2 = 119. Only the first three page breaks are covered.
        for (int i = 0; i < data.length; i++) {
            if (itemsPerPage == 40) {
                // Reserve the last slot of each page for the delete key
                if (i == 39 || i == 78 || i == 117) {
                    emojis.add(deleteIcon);
                }
            } else {
                // Reserve the last slot of each page for the delete key
                if (i == 41 || i == 82 || i == 123) {
                    emojis.add(deleteIcon);
                }
            }
            emojis.add(data[i]);
        }

        // The final placeholder makes the last page, full or partial, also end with a delete slot.
        emojis.add(deleteIcon);

        int total = emojis.size();

        // Rounds up, so a total of 100 slots at 40 per page gives 2 full pages plus a third page
        // of 20.
        pageCount = total / itemsPerPage;
        int remain = total % itemsPerPage;
        if (remain > 0) {
            pageCount += 1;
        }
        pages = new GridView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            int start = itemsPerPage * i;
            int end = start + itemsPerPage;
            // Clamps the last page so that subList stays within the list. In the example above,
            // page three covers indices 80 to 100.
            if (end > total) {
                end = total;
            }
            List<Emojicon> list = emojis.subList(start, end);
            GridView page = new GridView(getContext());
            EmojiGridAdapter adapter = new EmojiGridAdapter(getContext(), list, i);
            page.setNumColumns(columnWidth);
            page.setHorizontalSpacing(1);
            page.setVerticalSpacing(spacing);
            page.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            page.setCacheColorHint(0);
            view.setBackgroundResource(android.R.color.transparent);
            page.setSelector(android.R.color.transparent);
            page.setVerticalScrollBarEnabled(false);
            page.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            page.setLayoutParams(layoutParams);
            page.setAdapter(adapter);
            pages[i] = page;
        }

        viewPager.setAdapter(new EmojiPagerAdapter());
        indicator.setViewPager(viewPager);
        indicator.setPadding(DensityUtil.dp2px(5));
        // The returned receiver is kept so that unregisterReceiver can detach it later.
        receiver = BroadcastHelper.registerListener(this, "ACTION_HOR_LIVE_ET_EMPTY", "ACTION_HOR_LIVE_ET_NOT_EMPTY");
    }

    /**
     * Serves the prebuilt GridViews, so each position always shows the same instance. Adding it on
     * instantiate and removing it on destroy keeps it attached to only one parent at a time.
     */
    class EmojiPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = pages[position];
            container.addView(gridView);
            return gridView;
        }

        @Override
        public boolean isViewFromObject(View source, Object object) {
            return source == object;
        }
    }

    /**
     * Stores its page index so getView can recognise the last page, which may be shorter than
     * itemsPerPage.
     */
    class EmojiGridAdapter extends BaseListAdapter<Emojicon> {
        int page;

        EmojiGridAdapter(Context context, List<Emojicon> datas, int page) {
            super(context, datas);
            this.page = page;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.biz_sendpanel_item_emoji,
                        parent, false);
            }
            final Emojicon emojicon = getItem(position);
            String emojiStr;
            TextView icon = (TextView) convertView.findViewById(R.id.textView);
            // A cell is a delete slot if it is the last slot of a full page, or the last item of
            // the final page. With 40 per page, position 39 of any page qualifies, and so does
            // position 19 of a final page holding 20 items.
            if (position == itemsPerPage - 1 || (page == pageCount - 1 && position == getCount() - 1)) {
                icon.setBackgroundResource(R.drawable.nim_emoji_del);
                emojiStr = "/DEL";
            } else {
                icon.setText(emojicon.getEmoji());
                emojiStr = emojicon.getEmoji();
            }

            final String finalEmojiStr = emojiStr;
            // The listener is read when the tap happens, so setListener may be called after
            // construction. Taps are ignored while it is null.
            convertView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.emojiSelect(finalEmojiStr);
                }
            });
            return convertView;
        }
    }

    /**
     * Does nothing if no receiver was registered, which is the case in edit mode.
     */
    public void unregisterReceiver() {
        if (receiver != null) {
            receiver.unregister();
        }
    }

    /**
     * The intent_data flag says which input box the event concerns and defaults to false when
     * missing. Only events whose flag equals horizontal toggle this panel's send button.
     */
    @Override
    public void onBroadcast(String action, Intent intent) {
        if ("ACTION_HOR_LIVE_ET_EMPTY".equals(action)) {
            boolean boo = intent.getBooleanExtra("intent_data", false);
            if (boo == horizontal) {
                setSendClickable(false);
            }
        } else if ("ACTION_HOR_LIVE_ET_NOT_EMPTY".equals(action)) {
            boolean boo = intent.getBooleanExtra("intent_data", false);
            if (boo == horizontal) {
                setSendClickable(true);
            }
        }
    }
}
