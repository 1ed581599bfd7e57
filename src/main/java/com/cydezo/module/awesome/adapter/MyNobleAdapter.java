/*
 * Pull-to-refresh list adapter that shows NobleFunBean.ListBean rows, each with an icon, a title
 * and an optional link, below an optional header view. The header, when set, takes position 0, so
 * item count and list indexes are shifted by one. Each row gets a top, middle or bottom background
 * depending on where it sits. Tapping a row that has a link opens a web page route through ARouter
 * with the row's title and a web URL built from the link.
 */
package com.cydezo.module.awesome.adapter;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.widget.swipeLayout.PullRefreshAdapter;
import com.cydezo.module.awesome.R;
import com.cydezo.module.awesome.model.NobleFunBean;

import java.util.List;

public class MyNobleAdapter extends PullRefreshAdapter {


    /**
     * TYPE_HEADER is returned only for position 0 while a header view is set; every other position
     * is TYPE_ITEM.
     */
    public static final int TYPE_HEADER = 0;  // 说明是带有Header的
    public static final int TYPE_ITEM = 1;    // 说明是不带有header的

    private Context context;

    /**
     * Null means no header row; when set, it occupies adapter position 0 and every list item moves
     * down by one.
     */
    private View headerView;

    public MyNobleAdapter(Context mContext, List list) {
        super(list);
        this.context = mContext;
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public int getItemCount() {
        // For example, 5 list items with a header give 6 adapter positions.
        return headerView == null ? getList().size() : getList().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null) {
            return TYPE_ITEM;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Tells RecyclerView that position 0 is new, so existing rows shift down without a full
        // refresh.
        notifyItemInserted(0);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With a header present, position 3 maps to list index 2.
        int offset = headerView == null ? position : position - 1;  // headerView占了一个
        // Any exception while binding, such as a failed cast or an index outside the list, is
        // printed and the row is left as it was.
        try {
            if (holder instanceof FunctionViewHolder) {
                NobleFunBean.ListBean nfb = (NobleFunBean.ListBean) getList().get(offset);
                FunctionViewHolder vh = (FunctionViewHolder) holder;
                // Icon and title are only set when non-empty, so a recycled holder keeps the
                // previous row's icon or title when the new row has none.
                if (!TextUtils.isEmpty(nfb.getIcon())) {
                    TujiImage.load(nfb.getIcon(), vh.icon);
                }
                if (!TextUtils.isEmpty(nfb.getTitle())) {
                    vh.title.setText("" + nfb.getTitle());
                }
                // With no header and 3 items: offset 0 gets the top background, position 2 equals
                // getItemCount() - 1 and gets the bottom one with no divider, and position 1 gets
                // the middle one. A single-item list matches offset 0 first and so gets the top
                // style.
                if (offset == 0) {
                    vh.container.setBackgroundResource(R.drawable.module_awesome_mynoble_item_background_h);
                    vh.divider.setVisibility(View.VISIBLE);
                } else if (position == getItemCount() - 1) {
                    vh.container.setBackgroundResource(R.drawable.module_awesome_mynoble_item_background_b);
                    vh.divider.setVisibility(View.GONE);
                } else {
                    vh.container.setBackgroundResource(R.drawable.module_awesome_mynoble_item_background_c);
                    vh.divider.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(nfb.getLink())) {
                    // The listener captures this row's bean, so a recycled holder always opens the
                    // link of the row it was last bound to.
                    vh.container.setOnClickListener(v -> {
                        ARouter.getInstance().build("/h5/common/webview")
                                .withString("title", nfb.getTitle())
                                .withString("web", UrlUtils.buildWebUrl(nfb.getLink()))
                                .withInt("status_bar_color_type", 1)
                                .withBoolean("shareable", false)
                                .navigation();
                    });
                } else {
                    // Clearing the listener stops a recycled holder from keeping the previous
                    // row's link.
                    vh.container.setOnClickListener(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        // The header view is wrapped as is; it is not inflated again.
        if (headerView != null && viewType == TYPE_HEADER)
            return new FunctionViewHolder(headerView);

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.module_awesome_item_noble_function_adapter, viewGroup, false);
        return new FunctionViewHolder(itemView);
    }

    class FunctionViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        LinearLayout container;

        View divider;

        public FunctionViewHolder(View view) {
            super(view);
            // For the header view the lookups are skipped, so icon, title, container and divider
            // stay null in that holder.
            if (view == headerView)
                return;
            icon = (ImageView) view.findViewById(R.id.iv_fun);
            title = (TextView) view.findViewById(R.id.tv_fun_name);
            container = (LinearLayout) view.findViewById(R.id.rl_fun);
            divider = view.findViewById(R.id.v_item_noble_line);
        }
    }
}
