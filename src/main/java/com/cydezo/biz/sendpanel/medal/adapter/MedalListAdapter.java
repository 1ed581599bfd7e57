/*
 * Lists the user's fan medals as rows showing name, live badge, medal tag, score progress and
 * today's intimacy, optionally preceded by a header row with the current room's medal. The
 * highlighted row is remembered through the tags of two placeholder Views that are never added to
 * a layout: selectItem clears the previous row and tags the new one, and forgetSelection drops the
 * tags. While binding, the row whose owid matches selectedAnchorId, or else the first medal row,
 * clicks itself, so the listener learns of the initial selection without user input. setData and
 * setSelectedAnchorId call forgetSelection before rebinding so that this auto-click can run again.
 */
package com.cydezo.biz.sendpanel.medal.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.magicprogresswidget.MagicProgressBar;
import com.cydezo.biz.live.R;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.lib.util.DimenUtil;
import com.dravavik.live.mintv.model.FansMedalBean;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import java.util.ArrayList;
import java.util.List;

public class MedalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<UserFansMedalBean> medals = new ArrayList<>();
    private boolean hasHeader;
    /**
     * Holds the string form of the selected medal's owid, or "" after the header row is clicked.
     * onBindViewHolder compares it against each row to restore the selection after rebinding.
     */
    private String selectedAnchorId;
    private int medalId;
    private String medalName;

    /**
     * These are never shown. Their tags hold the selected row's root layout and check icon, or
     * null when nothing is selected.
     */
    private View selectedRoot;
    private View selectedIcon;

    public MedalListAdapter(Context context) {
        selectedRoot = new View(context);
        selectedIcon = new View(context);
        this.context = context;

       }

    public boolean getHasHeader() {
        return hasHeader;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header row, which exists only at position 0 when hasHeader is true. Every
        // other position is type 1, a medal row.
        return hasHeader && position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.biz_sendpanel_item_rv_medal_spe, null);
            return new SpcHolder(view);
        }

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.biz_sendpanel_item_rv_medal, null);
        return new NorHolder(view);
    }

    /**
     * Ignores both arguments. It un-selects whatever row the tags point at and hides its icon, but
     * keeps the tags so a later selectItem overwrites them.
     */
    public void clearSelection(RecyclerView.ViewHolder viewHolder, int position) {
        RelativeLayout temp = (RelativeLayout) selectedRoot.getTag();
        if (temp != null) {
            temp.setSelected(false);
        }

        ImageView icon = (ImageView) selectedIcon.getTag();
        if (icon != null) {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Un-highlights the remembered row and forgets it, so the next bind selects afresh.
     */
    private void forgetSelection() {
        clearSelection(null, 0);
        selectedRoot.setTag(null);
        selectedIcon.setTag(null);
    }

    /**
     * The holder's class decides which views become tagged and highlighted. Any other holder type
     * only clears the old selection.
     */
    public void selectItem(RecyclerView.ViewHolder viewHolder, int position) {
        clearSelection(viewHolder, position);

        if (viewHolder instanceof NorHolder) {
            NorHolder holder = (NorHolder) viewHolder;
            selectedRoot.setTag(holder.rootView);
            selectedIcon.setTag(holder.selectedIcon);
            holder.rootView.setSelected(true);
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }

        if (viewHolder instanceof SpcHolder) {
            SpcHolder spcHolder = (SpcHolder) viewHolder;
            selectedRoot.setTag(spcHolder.rootView);
            selectedIcon.setTag(spcHolder.selectedIcon);
            spcHolder.rootView.setSelected(true);
            spcHolder.selectedIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof NorHolder) {
            NorHolder holder = (NorHolder) viewHolder;
            UserFansMedalBean anchorInfo;
            if (hasHeader) {
                // With a header, medal i sits at position i + 1.
                anchorInfo = medals.get(position - 1);
            } else {
                anchorInfo = medals.get(position);
            }

            // Resets the recycled row to unselected before the auto-click logic below may select
            // it again.
            holder.rootView.setSelected(false);
            holder.selectedIcon.setVisibility(View.GONE);
            holder.nameView.setText(anchorInfo.nickname);
            holder.liveView.setVisibility(anchorInfo.alive == 1 ? View.VISIBLE : View.GONE);
            int medalLevel = anchorInfo.level;
            // The tag is drawn only when the config manager knows this owid and level. Otherwise
            // the medal text is cleared so a recycled row shows none.
            FansMedalBean fansMedalBean = FansMedalConfigManager.getInstance().getMedal(anchorInfo.owid, medalLevel);
            if (fansMedalBean != null) {
                Spannable.Builder builder = new Spannable.Builder(context);
                builder.appendTagSpan(new FansMedalSpan(context, anchorInfo.owHonorName, medalLevel,
                        anchorInfo.gray, holder.medalView, 10, 6, 9f, DimenUtil.dpToPx(19f), fansMedalBean));
                builder.appendText(" ");

                holder.medalView.setText(builder.build());
            } else {
                holder.medalView.setText("");
            }

            float score = anchorInfo.score;
            float nextScore = anchorInfo.nextScore;

            // Guards against a zero target. For example, score 30 and nextScore 120 fill the bar
            // to 0.25.
            holder.progressBar.setPercent(nextScore == 0 ? 0 : score / nextScore);
            holder.progressText.setText(anchorInfo.score + "/" + anchorInfo.nextScore);
            holder.intimacyView.setText("今日亲密度:" + anchorInfo.today);

            // Acts only when a listener is set, so performClick below selects nothing before
            // setListener. It records the owid first so that later rebinds treat this row as
            // selected, then reports the list index with normalMedal true.
            holder.rootView.setOnClickListener((view) -> {
                if (listener != null) {
                    selectedAnchorId = "" + anchorInfo.owid;
                    listener.onMedalSelected(holder, hasHeader ? position - 1 : position, true);
                    selectItem(holder, hasHeader ? position - 1 : position);
                }
            });

            // Binding a row fires its click. The row whose owid matches selectedAnchorId is
            // selected. Otherwise, when no listed medal matches it, the first medal row is clicked
            // while no row has been selected yet.
            if (TextUtils.equals(selectedAnchorId, "" + anchorInfo.owid)) {
                holder.rootView.performClick();
            } else if (!hasMedal(selectedAnchorId)) {
                // Trace with a header and a null selectedAnchorId: no medal matches, so binding
                // position 1 clicks it if no row is tagged. That click tags the row and stores its
                // owid, so later binds do not fall back again.
                if (hasHeader && position == 1 && selectedRoot.getTag() == null) {
                    holder.rootView.performClick();
                }

                if (!hasHeader && position == 0 && selectedRoot.getTag() == null) {
                    holder.rootView.performClick();
                }
            }
        }

        if (viewHolder instanceof SpcHolder) {
            SpcHolder holder = (SpcHolder) viewHolder;
            // Sets selectedAnchorId to "" and reports normalMedal false with the adapter position,
            // which is 0. The tagged header then blocks the first-row fallback.
            holder.rootView.setOnClickListener((view) -> {
                if (listener != null) {
                    selectedAnchorId = "";
                    listener.onMedalSelected(holder, position, false);
                    selectItem(holder, position);
                }
            });

            // The click listener is already attached at this point, so the header stays selectable
            // even when the medal text is skipped.
            if (context == null) {
                return;
            }

            Spannable.Builder builder = new Spannable.Builder(context);
            // Looks up the current room's medal at level 1 and draws it only when medalId is
            // non-zero, medalName is non-empty and the config manager knows it. The trailing space
            // is always appended.
            if (medalId != 0 && !TextUtils.isEmpty(medalName)) {
                FansMedalBean bean = FansMedalConfigManager.getInstance().getMedal(medalId, 1);
                if (bean != null) {
                    builder.appendTagSpan(new FansMedalSpan(context, medalName, 1, true, holder.medalView, 10, 6, 9f, DimenUtil.dpToPx(19f), bean));
                }
            }

            builder.appendText(" ");
            holder.medalView.setText(builder.build());
        }

    }

    /**
     * Scans the whole list, comparing the string form of each owid. A null anchorId matches
     * nothing, so the first-row fallback applies.
     */
    private boolean hasMedal(String anchorId) {
        for (UserFansMedalBean medal : medals) {
            if (TextUtils.equals(anchorId, "" + medal.owid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // There is no trailing row here, so an empty list without a header gives 0 rows.
        int count = 0;
        if (hasHeader) {
            count++;
        }
        return medals.size() + count;
    }

    /**
     * Caches the medal row's views in package-private fields that the adapter reads directly.
     */
    public static class NorHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootView;
        ImageView selectedIcon;
        TextView nameView;
        TextView liveView;
        TextView medalView;
        TextView progressText;
        TextView intimacyView;
        MagicProgressBar progressBar;

        public NorHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rl_root_item);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            nameView = itemView.findViewById(R.id.tv_name_anchor);
            liveView = itemView.findViewById(R.id.tv_live);

            medalView = itemView.findViewById(R.id.tv_medal);
            progressText = itemView.findViewById(R.id.tv_progress);
            progressBar = itemView.findViewById(R.id.mpb_progress);
            intimacyView = itemView.findViewById(R.id.tv_today_intimacy);
            // setTextDirection exists from API 17 on. Forcing left-to-right keeps the medal tag
            // and its trailing space in order under right-to-left locales.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                medalView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
         }
    }

    /**
     * Holder for the header row, using the same view ids as the medal row but without the live,
     * progress and intimacy views.
     */
    public static class SpcHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootView;
        ImageView selectedIcon;
        TextView nameView;
        TextView medalView;


        public SpcHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rl_root_item);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            nameView = itemView.findViewById(R.id.tv_name_anchor);
            medalView = itemView.findViewById(R.id.tv_medal);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                medalView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Replaces the list and every selection input. forgetSelection then clears the old highlight
     * and tags, so the rebinding below can auto-click the matching or first row again.
     */
    public void setData(List<UserFansMedalBean> medals, boolean hasHeader, String selectedAnchorId, int medalId, String medalName) {
        this.medals.clear();
        this.medals.addAll(medals);
        this.hasHeader = hasHeader;
        this.selectedAnchorId = selectedAnchorId;
        this.medalId = medalId;
        this.medalName = medalName;
        forgetSelection();
        notifyDataSetChanged();
    }

    /**
     * Uses the same reset as setData, so the row for the new id, or the first medal row if none
     * matches, is clicked again while binding.
     */
    public void setSelectedAnchorId(String selectedAnchorId) {
        this.selectedAnchorId = selectedAnchorId;
        forgetSelection();
        notifyDataSetChanged();
    }

    /**
     * Rebinds without forgetSelection. The tags still point at the old row, so the first-row
     * fallback does not fire, but a row matching selectedAnchorId still clicks itself.
     */
    public void setMedalInfo(int medalId, String medalName) {
        this.medalId = medalId;
        this.medalName = medalName;
        notifyDataSetChanged();
    }

    public void setListener(MedalSelectListener listener) {
        this.listener = listener;
    }

    private MedalSelectListener listener;

    /**
     * position is the medal list index for medal rows and the adapter position for the header;
     * normalMedal tells which of the two it is.
     */
    public interface MedalSelectListener {

        void onMedalSelected(RecyclerView.ViewHolder viewHolder, int position, boolean normalMedal);
    }
}
