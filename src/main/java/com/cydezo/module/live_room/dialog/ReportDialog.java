/*
 * Builds the report sheet, a list of five reasons each paired with a numeric code. Tapping a
 * reason dismisses the sheet and sends a report request with the anchor id and that code, observed
 * on the main thread by ReportCallback. A cancel button only dismisses.
 */
package com.cydezo.module.live_room.dialog;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.widget.recyclerview.BindViewHolder;
import com.cydezo.lib.widget.recyclerview.CleanListAdapter;
import com.cydezo.module.live_room.api_service.ApiServiceSY;
import com.cydezo.module_live_room.R;

import java.util.ArrayList;
import java.util.List;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.arch.BaseViewModel;

/**
 * @Description 举报框
 */
public class ReportDialog {

    private View contentView;
    private AwesomeDialog dialog;

    public ReportDialog(int anchorId, FragmentActivity activity) {
        contentView = View.inflate(activity, R.layout.dialog_live_report, null);
        // The second value of each pair is sent as the report type; the last code is 20, not 5.
        List<Pair<String, Integer>> mJbData = new ArrayList<>();

        mJbData.add(new Pair<>("色情低俗", 1));
        mJbData.add(new Pair<>("政治敏感", 2));
        mJbData.add(new Pair<>("广告欺诈", 3));
        mJbData.add(new Pair<>("骚扰谩骂", 4));
        mJbData.add(new Pair<>("其他内容", 20));

        RecyclerView jbListView = findView(R.id.list_jb_content);
        jbListView.setLayoutManager(new LinearLayoutManager(activity));
        jbListView.setNestedScrollingEnabled(true);

        ReportDialog.ReportAdapter mJbAdapter = new ReportAdapter(mJbData);
        // The lambda reads the dialog field, which is assigned further down; this works because a
        // click can only happen after construction finishes.
        mJbAdapter.setOnItemClickListener((view, position) -> {
            // The sheet closes before the request, so it is gone whatever the outcome.
            dialog.dismiss();
            Pair<String, Integer> item = mJbAdapter.getItem(position);
            if (item != null) {

                ApiFactory
                        .create(ApiServiceSY.class)
                        .report(anchorId, item.second, "")
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new ReportCallback(BaseViewModel.get(activity)));
            }
        });
        jbListView.setAdapter(mJbAdapter);

        dialog = AwesomeDialog
                .with(activity)
                .setStyle(0)
                .setView(contentView)
                .setOnClickListener(R.id.txt_jb_cancel, (dialog, which) -> dialog.dismiss())
                .build();

    }

    /**
     * Must be called after construction; the sheet is shown under the given tag in the given
     * FragmentManager.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        dialog.showNow(fragmentManager, tag);
    }

    private <T extends View> T findView(@IdRes int viewId) {
        return contentView.findViewById(viewId);
    }

    private static class ReportViewHolder extends BindViewHolder<Pair<String, Integer>> {
        TextView textView;

        public ReportViewHolder(View itemView) {
            super(itemView);
        }

        @Override public void initView() {
            // The item layout's root must be a TextView, since itemView is cast directly.
            textView = (TextView) itemView;
        }

        @Override public void bindData(@NonNull Pair<String, Integer> stringPair) {
            textView.setText(stringPair.first);
        }
    }

    static class ReportAdapter extends CleanListAdapter<Pair<String, Integer>, ReportViewHolder> {

        public ReportAdapter(List<Pair<String, Integer>> dataList) {
            super(dataList);
        }

        @NonNull
        @Override public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_simple_text, parent, false);
            // Replaces the inflated root's layout params, forcing full width and a 48dp row
            // height.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(48.0F));
            view.setLayoutParams(layoutParams);
            return new ReportViewHolder(view);
        }
    }

}
