/*
 * Lists the user's fan medals in a horizontal strip and lets the user wear one by tapping it, or
 * take off the worn one through the adapter's add action. Network work goes through
 * MedalPresenter, which reports back through the MedalView callbacks implemented here. initView
 * wires the views and the adapter, then sends the presenter's refresh broadcast. setMedal and
 * refreshMedal store the current anchor's medal and redraw the empty-state text, and
 * onFansListLoaded reorders the fetched list and fills the adapter. medalList keeps the adapter's
 * order, so click positions index it, and currentOwId holds the worn medal id as a string that
 * loading, wearing and unwearing all read.
 */
package com.cydezo.biz.sendpanel.medal;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.fragment.BaseCommFragment;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.core.model.MedalStatusModel;
import com.cydezo.biz.live.R;
import com.cydezo.biz.sendpanel.medal.adapter.MedalFansAdapter;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.recyclerview.SpaceItemDecoration;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.model.FansMedalBean;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;
import tv.fennevel.analytics.Analytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MedalFansFragment extends BaseCommFragment<MedalPresenter> implements MedalView{

    private TextView dearNum;
    private TextView wearMedal;
    private int anchorLevel;
    private TextView progressText;
    private RecyclerView recyclerView;
    /**
     * Position in medalList of the last clicked item. It is 0 until a click. onWearSuccess marks
     * this index as worn.
     */
    private int selectedIndex;
    /**
     * Id of the current anchor's medal; 0 means there is none, and refreshMedal then draws no
     * medal tag.
     */
    private int medalOwid;
    private String medalName;
    private MedalFansAdapter adapter;
    /**
     * Same order as the list last handed to the adapter, so a click position from the adapter
     * indexes it directly.
     */
    private List<UserFansMedalBean> medalList = new ArrayList<>();
    private RelativeLayout wearLayout;
    /**
     * Passed to the adapter only when initView creates it, so it must be set before the view is
     * built to have any effect.
     */
    boolean fansOnly;
    private TextView wearStatusText;
    private ImageView wearStatusImg;
    private ProgressBar progressBar;
    private View hasMedalLayout;
    private View noMedalLayout;
    private TextView currentMedalText;
    private RelativeLayout loadingLayout;
    private View introduceView;
    /**
     * Null until a status update or wear result arrives, "" after a successful unwear, otherwise
     * the decimal owid that is compared with "" + medal.owid.
     */
    private String currentOwId;
    private int medalCount;
    private String anchorName;

    /**
     * INVISIBLE keeps the worn panel's space in the layout, while GONE removes the medal text from
     * the layout entirely.
     */
    private void showUnwornState() {
        wearStatusText.setText("未佩戴");
        wearLayout.setVisibility(View.INVISIBLE);
        wearMedal.setVisibility(View.GONE);
        wearStatusImg.setImageResource(R.drawable.biz_live_img_unwear);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingAfterWearFail() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFansListFail() {
        ToastUtil.show("粉丝列表获取失败");
    }

    @Override
    public void onUnwearSuccess() {
        BroadcastHelper.sendAction("ACTION_REFRESH_MEDAL_STATUS");
        ToastUtil.show("卸下成功");
        loadingLayout.setVisibility(View.GONE);
        // "" never equals "" + owid for any int, so after this no medal is treated as worn when
        // the list next loads.
        currentOwId = "";
        for (UserFansMedalBean medal : medalList) medal.wear = false;
        showUnwornState();
        adapter.setMedals(medalList, false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onWearSuccess(int owId) {
        loadingLayout.setVisibility(View.GONE);
        BroadcastHelper.sendAction("ACTION_REFRESH_MEDAL_STATUS");
        ToastUtil.show("佩戴成功");
        // owId is the id that was sent with the wear request. Every other entry is set to false,
        // so at most one medal is flagged: with selectedIndex 2 in a list of four the flags become
        // false, false, true, false, and the panel is filled from item 2.
        currentOwId = "" + owId;
        for (int i = 0; i < medalList.size(); i++) {
            UserFansMedalBean medal = medalList.get(i);
            medal.wear = i == selectedIndex;
            if (medal.wear) showWornState(medal);
        }

        adapter.setMedals(medalList, true);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.biz_live_layout_fans_medal_recreation;
    }

    @Override
    public void onFansListLoaded(List<UserFansMedalBean> medals) {
        // The layouts are switched before setMedal, so refreshMedal sees the no-medal layout as
        // visible and draws its label.
        if (medals == null || medals.size() == 0) {
            hasMedalLayout.setVisibility(View.GONE);
            noMedalLayout.setVisibility(View.VISIBLE);
            setMedal(medalOwid, medalName);
            return;
        }
        // Stores the anchor medal and updates the adapter header before the list is rebuilt.
        setMedal(medalOwid, medalName);
        try {
            UserFansMedalBean selectedMedal = null;
            UserFansMedalBean wornMedal = null;
            // First pass: the worn medal is moved to the front. Example with owids 5, 7, 9,
            // currentOwId "9" and medalOwid 7: this pass gives 9, 5, 7, and the next pass gives 7,
            // 9, 5. With currentOwId null or "", nothing matches here.
            for (Iterator<UserFansMedalBean> iterator = medals.iterator(); iterator.hasNext(); ) {
                UserFansMedalBean medal = iterator.next();
                if (TextUtils.equals("" + medal.owid, currentOwId)) {
                    iterator.remove();
                    wornMedal = medal;
                }
            }
            if (wornMedal != null) {
                // Both passes change the passed list in place, and that same list goes to the
                // adapter below.
                medals.add(0, wornMedal);
                showWornState(wornMedal);
            }
            //当前主播的勋章放到最前
            for (Iterator<UserFansMedalBean> iterator = medals.iterator(); iterator.hasNext(); ) {
                UserFansMedalBean medal = iterator.next();
                if (TextUtils.equals("" + medal.owid, "" + medalOwid)) {
                    iterator.remove();
                    selectedMedal = medal;
                }
            }
            boolean showHeader;
            // showHeader is true only when the current anchor's medal is not among the user's
            // medals. If the anchor's medal is also the worn one, it is moved twice and still ends
            // up once, at index 0.
            if (selectedMedal != null) {
                medals.add(0, selectedMedal);
                showHeader = false;
            }
            else {
                showHeader = true;
            }
            // medalList is copied after the reordering, so its indices match the positions the
            // adapter reports.
            medalList.clear();
            medalList.addAll(medals);
            adapter.setMedalData(medals, showHeader, currentOwId, medalOwid, medalName);
            noMedalLayout.setVisibility(View.GONE);
            hasMedalLayout.setVisibility(View.VISIBLE);

        }
        catch (Exception e) {
            // Any exception is printed and the remaining steps are skipped, so the layouts keep
            // their previous visibility.
            e.printStackTrace();
        }
    }

    public MedalPresenter getPresenter() {
        return presenter;
    }

    public void setMedalCount(int medalCount) {
        this.medalCount = medalCount;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public MedalPresenter getMedalPresenter() {
        return presenter;
    }

    public int getMedalCount() {
        return medalCount;
    }

    private void showWornState(UserFansMedalBean medal) {
        wearStatusText.setText("佩戴中");
        wearStatusImg.setImageResource(R.drawable.biz_live_img_medal_wear);
        wearMedal.setVisibility(View.VISIBLE);
        wearLayout.setVisibility(View.VISIBLE);
        // When nextScore is 0 the bar is set to 0 of 100 instead of a zero maximum, though the
        // text still reads, for example, "30/0". Score 30 with nextScore 100 gives a bar at 30 of
        // 100 and the text "30/100".
        if (medal.nextScore != 0) {
            progressBar.setMax(medal.nextScore);
            progressBar.setProgress(medal.score);
        }
        else {
            progressBar.setMax(100);
            progressBar.setProgress(0);
        }
        dearNum.setText("今日亲密度：" + medal.today);
        progressText.setText(medal.score + "/" + medal.nextScore);
        int honorLevel = medal.level;
        // The tag is drawn only if the config manager has an entry for this owid and level;
        // otherwise wearMedal keeps whatever text it had before.
        FansMedalBean um = FansMedalConfigManager.getInstance().getMedal(medal.owid, honorLevel);
        if (um != null) {
            Spannable.Builder builder = new Spannable.Builder(getContext());
            builder.appendText(" ");
            builder.appendTagSpan(new FansMedalSpan(getContext(), medal.owHonorName, honorLevel, medal.gray, wearMedal, 12, 8, 13f, DimenUtil.dp2px(28f), um));
            builder.appendText(" ");
            wearMedal.setText(builder.build());
        }
    }

    @Override
    protected void initView(View rootView) {
        noMedalLayout = rootView.findViewById(R.id.fansmedal_no_medal_layout);
        hasMedalLayout = rootView.findViewById(R.id.fansmedal_has_medal_layout);
        currentMedalText = rootView.findViewById(R.id.fansmedal_current_medal);
        introduceView = rootView.findViewById(R.id.fansmedal_introduce);
        recyclerView = rootView.findViewById(R.id.fansmedal_recycleview);
        loadingLayout = rootView.findViewById(R.id.fansmedal_loading_layout);
        wearStatusText = rootView.findViewById(R.id.fansmedal_wear_status_text);
        wearStatusImg = rootView.findViewById(R.id.fansmedal_wear_status_img);
        wearLayout = rootView.findViewById(R.id.fansmedal_wear_layout);
        progressBar = rootView.findViewById(R.id.fansmedal_progress);
        progressText = rootView.findViewById(R.id.fansmedal_progress_text);
        dearNum = rootView.findViewById(R.id.fansmedal_dear_num);
        wearMedal = rootView.findViewById(R.id.fansmedal_wear_medal);

        introduceView.setOnClickListener(this);
        // The adapter reads fansOnly here once; later changes to the field do not reach it.
        adapter = new MedalFansAdapter(getContext(), fansOnly);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new MedalFansAdapter.FansMedalListener() {
            @Override
            public void onItemClicked(RecyclerView.ViewHolder holder, int position) {
                // The overlay stays up until onWearSuccess or hideLoadingAfterWearFail hides it.
                loadingLayout.setVisibility(View.VISIBLE);
                wearMedal(medalList.get(position));
                // This is set after the request starts. Results are delivered through the Android
                // main-thread scheduler, which posts them, so onWearSuccess runs after this
                // handler returns and sees this index.
                selectedIndex = position;
            }

            @Override
            public void onAddClicked() {
                Analytics.getInstance().trackEvent(4335);
                // Acts on the currently worn medal, looked up in medalList as it is now.
                UserFansMedalBean wornMedal = null;
                for (UserFansMedalBean medal : medalList) {
                    if (medal.wear || TextUtils.equals("" + medal.owid, currentOwId)) {
                        wornMedal = medal;
                        break;
                    }
                }
                // Returning before the overlay is shown keeps the screen from staying covered when
                // there is nothing to take off.
                if (wornMedal == null) {
                    return;
                }
                loadingLayout.setVisibility(View.VISIBLE);
                unwearMedal(wornMedal);
            }
        });
        recyclerView.addItemDecoration(new SpaceItemDecoration(DimenUtil.dp2px(16f), 2));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // 拦截所有触摸事件
        noMedalLayout.setOnTouchListener((v, event) -> {
            return true;
        });
        hasMedalLayout.setOnTouchListener((v, event) -> {
            return true;
        });

        // This comes last because setMedal reaches refreshMedal, which reads noMedalLayout and
        // currentMedalText without null checks, so those views must already be bound.
        getMedalPresenter().requestFansMedalRefresh();
    }

    @Override
    protected void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.fansmedal_introduce) {
            // Opens the fixed activity URL through the BrowserService obtained from the router
            // path, and only while the fragment has a context.
            if (getContext() != null) {
                BrowserService browserService = (BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation();
                browserService.openUrl(getContext(), StrategyUrls.ActivityUrls.ZT_LOVE_URL);
            }
        }
    }

    @Override
    public void setMedal(int medalOwid, String medalName) {
        this.medalOwid = medalOwid;
        this.medalName = medalName;
        refreshMedal(this.medalOwid, this.medalName);
    }

    public void onMedalStatusChanged(MedalStatusModel statusModel) {
        // An empty incoming id is ignored once any id has been recorded, including the "" left by
        // an unwear: after an unwear, a status with an empty id keeps currentOwId at "". A
        // non-empty id, such as "12", always replaces it.
        if (currentOwId != null && TextUtils.isEmpty(statusModel.data.currentOwId)) {
            return;
        }
        currentOwId = "" + statusModel.data.currentOwId;
        if (adapter != null) {
            adapter.refresh(currentOwId);
        }
    }

    public void unwearMedal(UserFansMedalBean userMedal) {
        presenter.unwearMedal(userMedal);
    }

    public void setAnchorLevel(int level) {
        this.anchorLevel = level;
    }

    public void refreshMedal(int medalOwid, String medalName) {
        this.medalOwid = medalOwid;
        this.medalName = medalName;
        // The adapter's stored anchor medal is updated only when it is showing its header row.
        if (adapter != null && adapter.getHasHeader()) {
            adapter.setMedalInfo(medalOwid, medalName);
        }
        // The label is rebuilt only while the no-medal layout is visible and the fragment is
        // attached. With medalOwid 0 or an empty name the label is shown alone, and otherwise a
        // level-1 tag is appended when the config manager knows the medal.
        if (noMedalLayout.getVisibility() == View.VISIBLE && getContext() != null) {
            Spannable.Builder builder = new Spannable.Builder(getContext());
            builder.appendText("当前主播真爱勋章 ");
            if (medalOwid != 0 && !TextUtils.isEmpty(medalName)) {
                FansMedalBean um = FansMedalConfigManager.getInstance().getMedal(medalOwid, 1);
                if (um != null) {
                    builder.appendTagSpan(new FansMedalSpan(getContext(), medalName, 1, true, true, currentMedalText, 10, 6, 9f, um));
                }
            }
            currentMedalText.setText(builder.build());
        }
    }

    public void wearMedal(UserFansMedalBean userMedal) {
        // The presenter reports back through onWearSuccess or hideLoadingAfterWearFail.
        presenter.wearMedal(userMedal);
    }
}
