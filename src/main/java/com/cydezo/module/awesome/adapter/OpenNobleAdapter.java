/*
 * Adapter that lists priced tiers, one row per NoblePriceModel, each with a tier icon, a tier name
 * and a price. The price shown is the buy price, or the extend price for the tier matching the
 * current level, depending on renewStatus and renewal. The row at selectedPosition is highlighted
 * and its cost and gift are reported through OnNobleSelectListener.onPriceSelected while it binds.
 * Row taps go to OnNobleSelectListener.onItemClick with the row position. State is set in the
 * constructor or update, and the caller decides when to refresh.
 */
package com.cydezo.module.awesome.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.module.awesome.R;
import com.cydezo.module.awesome.model.NoblePriceModel;

import java.util.ArrayList;
import java.util.List;

public class OpenNobleAdapter extends RecyclerView.Adapter<OpenNobleAdapter.OpenNobleVH>
        implements View.OnClickListener {
    private List<NoblePriceModel> priceList = new ArrayList<>();
    /**
     * Indexed by adapter position, as is levelIcons; both hold seven entries, so the list may show
     * at most seven rows.
     */
    private String[] levelNames = {
            "开通大帝贵族",
            "开通国王贵族",
            "开通公爵贵族",
            "开通侯爵贵族",
            "开通伯爵贵族",
            "开通子爵贵族",
            "开通骑士贵族"
    };
    private int[] levelIcons = {
            R.drawable.br_guizu_dadi_small,
            R.drawable.br_guizu_guowang_small,
            R.drawable.br_guizu_gongjue_small,
            R.drawable.br_guizu_houjue_small,
            R.drawable.br_guizu_bojue_small,
            R.drawable.br_guizu_zijue_small,
            R.drawable.br_guizu_qishi_small
    };
    /**
     * Row highlighted when bound and reported to onPriceSelected.
     */
    private int selectedPosition; // 默认会被选中的
    private int payType = 1; // 支付类型 1--人民币 2--钻石
    private OnNobleSelectListener listener = null;
    /**
     * Zero means no current level; it also drives how many rows are hidden in getItemCount and
     * which row uses extend prices.
     */
    private int currentWeight; // 当前 的贵族等级
    private int renewStatus;
    private String renewal;

    public OpenNobleAdapter(int currentWeight, int renewStatus, List<NoblePriceModel> priceList, int selectedPosition, String renewal) {
        this.priceList = priceList;
        this.currentWeight = currentWeight;
        this.renewStatus = renewStatus;
        this.selectedPosition = selectedPosition;
        this.renewal = renewal;
    }

    /**
     * Only replaces state; rows already shown change only once the caller notifies the adapter.
     */
    public void update(int payType, int selectedPosition, int currentWeight, int renewStatus, List<NoblePriceModel> priceList, String renewal) {
        this.payType = payType;
        this.selectedPosition = selectedPosition;
        this.priceList = priceList;
        this.currentWeight = currentWeight;
        this.renewStatus = renewStatus;
        this.renewal = renewal;
    }

    @Override
    public int getItemCount() {
        // renewStatus 为 0 时按当前等级减少条目数
        if ("0".equals(renewal)) {
            // With renewal "0" every price row is shown, whatever renewStatus is.
            return priceList.size();
        } else {
            if (renewStatus == 0) {
                // Hides one row per 100 of current weight after the first: weight 300 gives 400 /
                // 100 - 1 = 3, so 7 prices show 4 rows; integer division makes 150 give 1. Rows
                // are cut from the end of the list.
                return priceList.size() - (currentWeight == 0 ? 0 : (currentWeight + 100) / 100 - 1);
            } else {
                return priceList.size();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is the position set in onBindViewHolder, so the listener gets the row that
            // was last bound to this view.
            listener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public OpenNobleVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_awesome_item_open_noble, null);
        return new OpenNobleVH(view);
    }

    @Override
    public void onBindViewHolder(OpenNobleVH holder, int position) {
        // Stored for onClick, which reads it back as the clicked row.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        // Position picks the icon and the name, so it must stay below seven.
        holder.iconView.setImageResource(levelIcons[position]);

        int cost = 0;
        int gift = 0;
        // payType 2 reads coin prices and shows a diamond suffix; any other value reads money
        // prices and shows a yuan sign.
        if (renewStatus <= 1) {
            if ("0".equals(renewal)) {
                cost = payType == 2 ? priceList.get(position).getBuy().getCoin() : priceList.get(position).getBuy().getMoney();
                gift = priceList.get(position).getBuy().getGiveback();
            } else {
                // When renewal is not "0", the row whose weight equals currentWeight shows the
                // extend price and its giveback, and every other row shows the buy price.
                cost = payType == 2 ? (priceList.get(position).getWeight() == currentWeight ? priceList.get(position).getExtend().getCoin() : priceList.get(position).getBuy().getCoin()) : (priceList.get(position).getWeight() == currentWeight ? priceList.get(position).getExtend().getMoney() : priceList.get(position).getBuy().getMoney());
                gift = payType == 2 ? (priceList.get(position).getWeight() == currentWeight ? priceList.get(position).getExtend().getGiveback() : priceList.get(position).getBuy().getGiveback()) : (priceList.get(position).getWeight() == currentWeight ? priceList.get(position).getExtend().getGiveback() : priceList.get(position).getBuy().getGiveback());
            }

            String thousands = formatThousands("" + cost);
            holder.moneyView.setText(payType == 2 ? thousands + "钻石" : "¥" + thousands);
            holder.levelView.setText(levelNames[position]);
        } else {
            // With renewStatus above 1 every row shows the buy price, even the current tier.
            cost = payType == 2 ? priceList.get(position).getBuy().getCoin() : priceList.get(position).getBuy().getMoney();
            gift = payType == 2 ? priceList.get(position).getBuy().getGiveback() : priceList.get(position).getBuy().getGiveback();
            String thousands = formatThousands("" + cost);
            holder.moneyView.setText(payType == 2 ? thousands + "钻石" : "¥" + thousands);
            holder.levelView.setText(levelNames[position]);
        }
        // With no current level the selected row always gets the open-style highlight, and the
        // renew checks below are skipped.
        if (currentWeight == 0 && position == selectedPosition) {
            holder.background.setBackgroundResource(R.drawable.module_awesome_img_pay_selected_open);
            holder.moneyView.setTextColor(Color.parseColor("#E4A600"));
            holder.levelView.setTextColor(Color.parseColor("#E4A600"));
            // A listener must be set before the selected row binds, as onPriceSelected is called
            // here directly; it fires again on each rebind of that row.
            listener.onPriceSelected(position, cost, gift + "");
            return;
        }
        // Non-selected rows get grey and dark text and a plain background, except the current tier
        // in the renewal branch, which gets the renew-style background.
        if (renewStatus <= 1) {
            if ("0".equals(renewal)) {
                if (position == selectedPosition) {//默认选中状态
                    holder.moneyView.setTextColor(Color.parseColor("#E4A600"));
                    holder.levelView.setTextColor(Color.parseColor("#E4A600"));
                    listener.onPriceSelected(position, cost, gift + "");
                    holder.background.setBackgroundResource(R.drawable.module_awesome_img_pay_selected_open);
                } else {
                    holder.moneyView.setTextColor(Color.parseColor("#999999"));
                    holder.levelView.setTextColor(Color.parseColor("#222222"));
                    holder.background.setBackgroundResource(R.drawable.module_awesome_shape_noble_normal);
                }
            } else {
                if (position == selectedPosition) {//默认选中状态
                    holder.moneyView.setTextColor(Color.parseColor("#E4A600"));
                    holder.levelView.setTextColor(Color.parseColor("#E4A600"));
                    listener.onPriceSelected(position, cost, gift + "");
                    holder.background.setBackgroundResource(priceList.get(position).getWeight() == currentWeight ? R.drawable.module_awesome_img_pay_selected_renew : R.drawable.module_awesome_img_pay_selected_open);
                } else {
                    holder.moneyView.setTextColor(Color.parseColor("#999999"));
                    holder.levelView.setTextColor(Color.parseColor("#222222"));
                    holder.background.setBackgroundResource(priceList.get(position).getWeight() == currentWeight ? R.drawable.module_awesome_img_pay_normal_renew : R.drawable.module_awesome_shape_noble_normal);
                }
            }
        } else {
            if (position == selectedPosition) {//默认选中状态
                holder.moneyView.setTextColor(Color.parseColor("#E4A600"));
                holder.levelView.setTextColor(Color.parseColor("#E4A600"));
                listener.onPriceSelected(position, cost, gift + "");
                holder.background.setBackgroundResource(R.drawable.module_awesome_img_pay_selected_open);
            } else {
                holder.moneyView.setTextColor(Color.parseColor("#999999"));
                holder.levelView.setTextColor(Color.parseColor("#222222"));
                holder.background.setBackgroundResource(R.drawable.module_awesome_shape_noble_normal);
            }
        }
    }

    /**
     * Builds groups of three digits from the right: reading the reversed characters, after every
     * third one a comma is put in front unless it was the last. For "1234567" this gives
     * "1,234,567", and "123" stays "123" with no leading comma.
     */
    private String formatThousands(String amount) {
        char[] ac = amount.toCharArray();
        List<Character> list = new ArrayList<>();
        List<Character> grouped = new ArrayList<>();
        StringBuffer result = new StringBuffer();
        for (int i = ac.length - 1; i >= 0; i--) {
            list.add(ac[i]);
        }
        int len = list.size();
        for (int k = 0; k < len; k++) {
            // The (k + 1) < size check stops a comma before the first digit when the length is a
            // multiple of three.
            if ((k + 1) % 3 == 0 && (k + 1) < list.size()) {
                grouped.add(0, list.get(k));
                grouped.add(0, ',');
            } else {
                grouped.add(0, list.get(k));
            }
        }
        for (int k = 0; k < grouped.size(); k++) {
            result.append(grouped.get(k));
        }
        list.clear();
        grouped.clear();
        return result.toString();
    }

    /**
     * Must be called before rows bind, since both onClick and the selected-row callback go through
     * this listener.
     */
    public void setListener(OnNobleSelectListener listener) {
        this.listener = listener;
    }

    public class OpenNobleVH extends RecyclerView.ViewHolder {
        private TextView moneyView;
        private TextView levelView;
        private ImageView iconView;
        private LinearLayout background;

        public OpenNobleVH(View itemView) {
            super(itemView);
            moneyView = (TextView) itemView.findViewById(R.id.item_open_noble_money);
            levelView = (TextView) itemView.findViewById(R.id.item_open_noble_level);
            background = (LinearLayout) itemView.findViewById(R.id.item_open_noble_bg);
            iconView = (ImageView) itemView.findViewById(R.id.item_open_noble_img);
        }
    }

    public interface OnNobleSelectListener {
        void onPriceSelected(int id, int cost, String gift);

        void onItemClick(View view, int position);
    }
}
