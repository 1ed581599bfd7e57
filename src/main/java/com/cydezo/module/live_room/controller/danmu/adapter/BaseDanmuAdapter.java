/*
 * Base for danmu RecyclerView adapters. It holds the danmu list, uses each item's danmuType as its
 * view type, and keeps the icon ids, default color and span list that its subclasses use. Spans
 * collected in replacementSpans are freed by releaseSpans in one pass.
 */
package com.cydezo.module.live_room.controller.danmu.adapter;

import android.content.Context;
import android.text.style.ReplacementSpan;

import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.spannable.span.LevelBadgeSpan2;
import com.cydezo.biz.strategy.gamble.GambleTaskManager;
import com.cydezo.biz.spannable.span.ReleasableSpan;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.GambleTaskConfigListDtaModel;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDanmuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Set by setData by reference, without copying; while it is null, getItemCount reports 0.
     */
    List<NewDanmuSocketModel> danmuList;

    BaseDanmuAdapter(Context context) {
        this.context = context;
    }

    /**
     * The config of a challenge's task. An unknown task id gives an empty task: no name, and the
     * image load fails.
     */
    static GambleTaskConfigListDtaModel gambleTask(int taskId) {
        GambleTaskConfigListDtaModel task = GambleTaskManager.getInstance().getTaskById(taskId);
        return task != null ? task : new GambleTaskConfigListDtaModel();
    }

    /**
     * 释放这个适配器中的所有弹幕资源
     */
    public void releaseSpans() {
        // The null check lets a second call, made after the list was cleared, do nothing.
        if (replacementSpans != null && replacementSpans.size() > 0) {
            for (ReplacementSpan span : replacementSpans) {
                // LevelBadgeSpan2 is checked first, so a span that is also a ReleasableSpan only
                // has its bitmap recycled.
                if (span instanceof LevelBadgeSpan2) {
                    ((LevelBadgeSpan2) span).recycleBitmap();
                } else if (span instanceof ReleasableSpan) {
                    ((ReleasableSpan) span).release();
                }
            }
        }
        // From here on replacementSpans stays null until it is reassigned.
        replacementSpans = null;
    }

    /**
     * An ARGB value with full alpha.
     */
    final int defaultColor = 0xFFFBD972;
    final int medalGoldIcon = R.drawable.br_guard_chat_medal_gold;
    final int medalSilverIcon = R.drawable.br_guard_chat_medal_silver;
    final int userRoleFgIcon = R.drawable.br_user_role_img_fg;
    final int userRoleCgIcon = R.drawable.br_user_role_img_cg;
    final int userRoleZbIcon = R.drawable.br_user_role_img_zb;
    final int systemMedalIcon = R.drawable.br_medal_img_system;
    final int hdtzMedalIcon = R.drawable.br_medal_img_hdtz;
    final int vipMedalIcon = R.drawable.br_vip_medal;
    final int emojiSize = 19;
    final String gifSuffix = ".gif";
    ArrayList<ReplacementSpan> replacementSpans = new ArrayList<>();

    @Override
    public int getItemCount() {
        return danmuList == null ? 0 : danmuList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Requires setData with a list that covers position. The item's danmuType is returned as
        // is, so onCreateViewHolder must handle every type that appears.
        return danmuList.get(position).danmuType;
    }

    public NewDanmuSocketModel getDanmu(int position) {
        return danmuList.get(position);
    }

    public void setData(List<NewDanmuSocketModel> data) {
        this.danmuList = data;
    }
}
