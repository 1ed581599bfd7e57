/*
 * Shows the user's fan medals in a two-column grid, with one button that wears or takes off the
 * selected medal. The adapter listener records the selected position and sets the button's enabled
 * state and label. The button click then sends the presenter's wear or unwear request for the
 * medal at that position in medalList. onFansListLoaded reorders the fetched list with the worn
 * medal and then the current anchor's medal in front, and setMedal redraws the empty-state tip.
 * This screen has no loading overlay, so hideLoading and hideLoadingAfterWearFail do nothing.
 */
package com.cydezo.biz.sendpanel.medal;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.fragment.BaseCommFragment;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.core.model.MedalStatusModel;
import com.cydezo.biz.live.R;
import com.cydezo.biz.sendpanel.medal.adapter.MedalListAdapter;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.serviceutil.AppServiceHelper;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ToastUtil;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.model.FansMedalBean;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MedalFragment extends BaseCommFragment<MedalPresenter> implements MedalView {

    private TextView medalDocText;
    private TextView guideText;
    private TextView tipText;
    private LinearLayout tipsLayout;
    private RelativeLayout guideAndWearLayout;
    private RelativeLayout medalListLayout;

    private RecyclerView medalRecycler;

    private MedalListAdapter adapter;
    private List<UserFansMedalBean> medalList = new ArrayList<>();
    private RecyclerView.ViewHolder selectedHolder;
    /**
     * 0 until an item is selected; the button click and onWearSuccess both read it.
     */
    private int selectedPosition;
    private Button wareButton;
    /**
     * Null until a status update or wear result arrives, "" after a successful unwear, otherwise a
     * decimal owid compared with "" + medal.owid.
     */
    private String currentOwId;
    /**
     * 当前主播勋章id
     */
    private int medalOwid;
    /**
     * 当前主播勋章名字
     */
    private String medalName;

    @Override
    public void onFansListFail() {
        ToastUtil.show("粉丝列表获取失败");
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void hideLoadingAfterWearFail() {

    }

    @Override
    protected void initView(View rootView) {
        medalListLayout = rootView.findViewById(R.id.layout_medal_list);
        tipsLayout = rootView.findViewById(R.id.ll_tips);
        guideAndWearLayout = rootView.findViewById(R.id.layout_medal_guide_and_wear);
        guideAndWearLayout.setOnClickListener(this);
        guideText = rootView.findViewById(R.id.tv_fans_guide);
        guideText.setOnClickListener(this);
        tipText = rootView.findViewById(R.id.tv_fans_tip);
        medalRecycler = rootView.findViewById(R.id.rv_medal);
        medalDocText = rootView.findViewById(R.id.tv_medal_doc);
        medalDocText.setOnClickListener(this);
        wareButton = rootView.findViewById(R.id.btn_ware);
        wareButton.setOnClickListener(this);

        medalRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new MedalListAdapter(getContext());

        medalRecycler.setAdapter(adapter);
        adapter.setListener((holder, position, clickable) -> {
            selectedHolder = holder;
            selectedPosition = position;
            // The adapter's clickable flag drives both clickability and the enabled look, so the
            // button cannot be pressed for a row the adapter marks as not clickable.
            wareButton.setClickable(clickable);
            wareButton.setEnabled(clickable);
            // SpcHolder rows are always labelled for wearing, without looking up medalList.
            if (holder instanceof MedalListAdapter.SpcHolder) {
                wareButton.setText("佩戴");
            }
            else {
                if (medalList == null) return;
                // Other rows take their label from the wear flag of the entry at the same
                // position.
                if (medalList.get(position).wear) {
                    wareButton.setText("取下");
                }
                else {
                    wareButton.setText("佩戴");
                }
            }
        });

        // This is sent after every view is bound, because setMedal reads tipsLayout and tipText
        // without null checks.
        getMedalPresenter().requestFansMedalRefresh();
    }

    @Override
    public void onUnwearSuccess() {
        BroadcastHelper.sendAction("ACTION_REFRESH_MEDAL_STATUS");
        // "" never equals "" + owid, so no medal is moved to the front as worn on the next load.
        // Only the flags and the button label change here; this method does not tell the grid to
        // redraw.
        currentOwId = "";
        for (UserFansMedalBean medal : medalList) {
            medal.wear = false;
        }
        if (wareButton != null) {
            wareButton.setText("佩戴");
        }
    }

    @Override
    public void onWearSuccess(int owId) {
        BroadcastHelper.sendAction("ACTION_REFRESH_MEDAL_STATUS");
        currentOwId = "" + owId;
        for (int i = 0; i < medalList.size(); i++) {
            UserFansMedalBean medal = medalList.get(i);
            // Only the entry at selectedPosition keeps the flag: with position 1 in a list of
            // three, the flags become false, true, false.
            medal.wear = i == selectedPosition;
        }

        if (wareButton != null) {
            wareButton.setText("取下");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.biz_sendpanel_frag_medal;
    }

    @Override
    public void onFansListLoaded(List<UserFansMedalBean> medals) {
        String medalId;
        String medalName;
        // medalId is the anchor medal id as a string. medalOwid 42 gives "42", while medalOwid 0,
        // or a fragment that is not added, gives "".
        if (isAdded()) {
            medalId = medalOwid != 0 ? String.valueOf(medalOwid) : "";   //勋章id
            medalName = this.medalName;    //勋章名称
        }
        else {
            medalId = "";
            medalName = "";
        }
        int intMedal = 0;
        try {
            // Integer.parseInt("") throws NumberFormatException, which is swallowed here, so
            // intMedal stays 0. "42" parses back to 42.
            intMedal = Integer.parseInt(medalId);
        }
        catch (Exception e) {

        }
        // When the fragment is not added, this resets the stored anchor medal to 0 and "".
        this.medalOwid = intMedal;
        this.medalName = medalName;

        if (medals == null || medals.size() == 0) {
            // The tips layout is made visible before setMedal, so setMedal sees it and draws the
            // tip text.
            medalListLayout.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
            setMedal(medalOwid, this.medalName);
            return;
        }

        try {
            UserFansMedalBean selectedMedal = null;
            UserFansMedalBean wornMedal = null;
            // First pass: the entry whose owid matches currentOwId moves to index 0. Example with
            // owids 3, 8, currentOwId "8" and medalId "3": the list becomes 8, 3 and then 3, 8.
            for (Iterator<UserFansMedalBean> iterator = medals.iterator(); iterator.hasNext(); ) {
                UserFansMedalBean medal = iterator.next();
                if (TextUtils.equals("" + medal.owid, currentOwId)) {
                    iterator.remove();
                    wornMedal = medal;
                }
            }
            if (wornMedal != null) {
                medals.add(0, wornMedal);
            }
            //当前主播的勋章放到最前
            for (Iterator<UserFansMedalBean> iterator = medals.iterator(); iterator.hasNext(); ) {
                UserFansMedalBean medal = iterator.next();
                // Matching is done on the string medalId. "" matches no owid, so showHeader ends
                // up true whenever there is no anchor medal.
                if (TextUtils.equals("" + medal.owid, medalId)) {
                    iterator.remove();
                    selectedMedal = medal;
                }
            }
            boolean showHeader;
            if (selectedMedal != null) {
                medals.add(0, selectedMedal);
                showHeader = false;
            }
            else {
                showHeader = true;
            }
            // medalList is copied in the same order given to the adapter, so positions from the
            // listener index it.
            medalList.clear();
            medalList.addAll(medals);
            adapter.setData(medals, showHeader, currentOwId, medalOwid, this.medalName);
            tipsLayout.setVisibility(View.GONE);
            medalListLayout.setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MedalPresenter getMedalPresenter() {
        return presenter;
    }

    @Override
    protected void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_fans_guide) {
            if (getContext() != null) {
                BrowserService browserService = (BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation();
                if (browserService != null)
                    browserService.openUrl(getContext(), StrategyUrls.ActivityUrls.ZT_LOVE_URL);
            }
        }
        else if (id == R.id.tv_medal_doc) {
            if (getContext() != null) {
                BrowserService browserService = (BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation();
                if (browserService != null)
                    browserService.openUrl(getContext(), StrategyUrls.ActivityUrls.ZT_LOVE_URL);
            }
        }
        else if (id == R.id.layout_medal_guide_and_wear) {

        }
        else if (id == R.id.btn_ware) {
            // Wears or takes off the medal at selectedPosition, depending on its current flag, and
            // uses position 0 if nothing has been selected yet.
            UserFansMedalBean medal = medalList.get(selectedPosition);
            if (medal.wear) {
                presenter.unwearMedal(medalList.get(selectedPosition));
            }
            else {
                presenter.wearMedal(medalList.get(selectedPosition));
            }
        }
    }

    @Override
    public void setMedal(int medalOwid, String medalName) {
        this.medalOwid = medalOwid;
        this.medalName = medalName;
        // The adapter's stored anchor medal is updated only when its header row is shown.
        if (adapter != null && adapter.getHasHeader()) {
            adapter.setMedalInfo(medalOwid, medalName);
        }
        // The tip is rebuilt only while the tips layout is visible and the fragment is attached. A
        // level-1 tag follows the text when medalOwid is non-zero, the name is non-empty and the
        // config manager knows the medal.
        if (tipsLayout.getVisibility() == View.VISIBLE && getContext() != null) {
            Spannable.Builder builder = new Spannable.Builder(getContext());
            builder.appendText("即可获得当前主播粉丝勋章 ");
            if (medalOwid != 0 && !TextUtils.isEmpty(medalName)) {
                FansMedalBean um = FansMedalConfigManager.getInstance().getMedal(medalOwid, 1);
                if (um != null) {
                    builder.appendTagSpan(new FansMedalSpan(getContext(), medalName, 1, true, tipText, 8, 4, 7f, DimenUtil.dp2px(13f), um));
                }
            }
            tipText.setText(builder.build());
        }
    }

    public void onMedalStatusChanged(MedalStatusModel statusModel) {
        // An empty incoming id is ignored once any id has been recorded, including the "" left
        // after an unwear. A non-empty id replaces currentOwId and is passed to the adapter.
        if (currentOwId != null && TextUtils.isEmpty(statusModel.data.currentOwId)) {
            return;
        }
        currentOwId = "" + statusModel.data.currentOwId;
        if (adapter != null) {
            adapter.setSelectedAnchorId(currentOwId);
        }
    }

}
