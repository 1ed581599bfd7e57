/*
 * Shows the viewer's fan medals inside the live room's send panel and lets them wear or take off
 * one medal. The attribute constructors pick a layout from the full_screen and is_recreation
 * flags, inflate and bind it, and register the view on EventBus; unregisterEventBus must later
 * undo that registration. getMedalList fetches the list, and showMedalList reorders it, copies it
 * into userMedals and hands it to FansMedalAdapter. Clicks in the adapter call wearMedal or
 * unWearMedal, whose responses run applyWearState or clearWearState. currentOwId, wearIndex and
 * userMedals are the shared state that ties the list order to the worn medal.
 */
package com.cydezo.module.live_room.widget.send_barrage;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.UserInfoCache;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.core.model.MedalStatusModel;
import com.cydezo.biz.recharge.event.FansMedalNameEvent;
import com.cydezo.biz.recharge.event.RechargeRefreshEvent;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.recyclerview.SpaceItemDecoration;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.api_service.ApiServiceSY;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.FansMedalBean;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * 真爱勋章面板
 */
public class FansMedalSendView extends FrameLayout implements View.OnClickListener {

    private View noMedalLayout;
    private View hasMedalLayout;
    private TextView currentMedalText;
    private View introduceView;
    private RecyclerView recyclerView;
    private FansMedalAdapter adapter;
    /**
     * Holds the list in displayed order; adapter click positions and wearIndex index into it, so
     * it must match what the adapter was given.
     */
    private List<UserFansMedalBean> userMedals = new ArrayList<>();
    private int rid;
    private int ownerId;
    private String ownerName;
    /**
     * Position in userMedals of the medal being worn or just clicked; applyWearState marks only
     * this entry as worn.
     */
    private int wearIndex;
    private RelativeLayout loadingLayout;
    /**
     * Read by bindViews when it creates the adapter, so the attribute constructors set it before
     * calling initLayout.
     */
    boolean isRecreation;
    private TextView wearStatusText;
    private ImageView wearStatusImg;
    private RelativeLayout wearLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView dearNumText;
    private TextView wearMedalText;
    /**
     * Owner id of the worn medal as text, compared with owid + "" in showMedalList; it is empty
     * after an unwear.
     */
    private String currentOwId;
    private String honorName;
    private int roomId;


    /**
     * Inflates no layout and binds no views, so the methods that touch child views or the adapter
     * need one of the attribute constructors to have run.
     */
    public FansMedalSendView(Context context) {
        super(context);
        if (isInEditMode())
            return;
    }

    private void showUnwornState() {
        wearStatusText.setText("未佩戴");
        wearLayout.setVisibility(INVISIBLE);
        wearMedalText.setVisibility(GONE);
        wearStatusImg.setImageResource(R.drawable.module_live_room_img_unwear);
    }

    /**
     * Applies a successful unwear: hides the spinner, posts RechargeRefreshEvent, empties
     * currentOwId and sets every medal's wear flag to false before redrawing the list.
     */
    public void clearWearState() {
        loadingLayout.setVisibility(View.GONE);
        EventBus.getDefault().post(new RechargeRefreshEvent());
        currentOwId = "";
        for (UserFansMedalBean bean : userMedals) {
            bean.wear = false;
        }
        showUnwornState();
        adapter.setMedals(userMedals, false);
        adapter.notifyDataSetChanged();
    }

    public void hideWearLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    public String getCurrentHonorName() {
        return honorName;
    }

    public int getCurrentRoomId() {
        return roomId;
    }

    /**
     * Requests only the first page, and only when logged in; without a login nothing is fetched
     * and the panel keeps its state. A failure shows a toast, and a success goes to showMedalList.
     */
    public void getMedalList() {
        if (UserInfoCache.isLoggedIn()) {
            int page = 1;
            int mark = 0;
            int sort = 1;
            ApiFactory.create(ApiServiceSY.class)
                    .getHonorList(page, mark, sort, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<GeneralResponse<ListData<UserFansMedalBean>>>() {
                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            showFetchListError();
                        }


                        @Override
                        public void onSuccess(@NonNull GeneralResponse<ListData<UserFansMedalBean>> response) {
                            ApiMigrater.checkResponse(response);
                            List<UserFansMedalBean> list = response.data.list;
                            showMedalList(list);
                        }

                    });
        }
    }

    public int getRid() {
        return rid;
    }

    @Override
    public void onClick(View v) {
        // Only the introduce view is wired to this listener; a tap opens the medal strategy page
        // through the routed browser service.
        if (v.getId() == R.id.fansmedal_introduce && getContext() != null) {
            ((BrowserService) ARouter.getInstance().build("/app/browser/activity/service")
                    .navigation())
                    .openUrl(getContext(), StrategyUrls.ActivityUrls.ZT_LOVE_URL);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FansMedalNameEvent event) {
        // Keeps rid as the owner id and takes the new name from the event; it runs on the main
        // thread because it touches views.
        updateCurrentMedal(rid, event.name);
    }

    public void setCurrentHonorName(String currentHonorName) {
        this.honorName = currentHonorName;
    }

    public void setCurrentRoomId(int currentRoomId) {
        this.roomId = currentRoomId;
    }

    /**
     * Once currentOwId holds a value, a status with an empty id is ignored so a known worn medal
     * is not blanked; the first call, while currentOwId is still null, always stores the id.
     */
    public void setMedalStatusOwId(MedalStatusModel medalStatus) {
        if (currentOwId != null && TextUtils.isEmpty(medalStatus.data.currentOwId)) {
            return;
        }
        this.currentOwId = medalStatus.data.currentOwId + "";
        // adapter stays null until bindViews has run.
        if (adapter != null) adapter.refresh(currentOwId);
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    private void showWornMedal(UserFansMedalBean bean) {
        wearStatusText.setText("佩戴中");
        wearStatusImg.setImageResource(R.drawable.module_live_room_img_medal_wear);
        wearMedalText.setVisibility(VISIBLE);
        wearLayout.setVisibility(VISIBLE);
        int nextScore = bean.nextScore;
        // A nextScore of 0 would give the bar a zero maximum, so it falls back to 100 with no
        // progress; e.g. score 40 and nextScore 100 show 40/100, while nextScore 0 shows an empty
        // bar and the text "40/0".
        if (nextScore != 0) {
            progressBar.setMax(nextScore);
            progressBar.setProgress(bean.score);
        } else {
            progressBar.setMax(100);
            progressBar.setProgress(0);
        }
        dearNumText.setText("今日亲密度：" + bean.today);
        progressText.setText(bean.score + "/" + bean.nextScore);
        int level = bean.level;
        // Without a config entry for this owner and level, no medal tag is drawn and wearMedalText
        // keeps its earlier content.
        FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(bean.owid, level);
        if (medal != null) {
            Spannable.Builder builder = new Spannable.Builder(getContext());
            builder.appendText(" ");
            builder.appendTagSpan(new FansMedalSpan(getContext(), bean.owHonorName, bean.level, bean.gray,
                    wearMedalText, 12, 8, 13f, DimenUtil.dp2px(28), medal));
            builder.appendText(" ");
            wearMedalText.setText(builder.build());
        }
    }

    public void showFetchListError() {
        ToastUtil.show("粉丝列表获取失败");
    }

    /**
     * Full screen takes priority over recreation; with neither flag set, the portrait layout is
     * used.
     */
    private void initLayout(boolean isFullScreen, boolean isRecreation) {
        int layoutResId = R.layout.module_live_room_layout_fans_medal;
        if (isFullScreen) {
            layoutResId = R.layout.module_live_room_layout_fans_medal_land;
        } else if (isRecreation) {
            layoutResId = R.layout.module_live_room_layout_fans_medal_recreation;
        }
        View rootView = LayoutInflater.from(getContext()).inflate(layoutResId, this);
        bindViews(rootView);
        // Registration happens on every inflate; unregisterEventBus must be called when the view
        // is discarded so that EventBus drops its reference.
        EventBus.getDefault().register(this);
    }

    public void wearMedal(UserFansMedalBean bean) {
        // Casts the context to FragmentActivity, so this view must be hosted in one; the request
        // goes through RoomViewModel.getRoomSetting with the medal owner's id.
        ViewModelProviders.of((FragmentActivity) getContext()).get(RoomViewModel.class).getRoomSetting(bean.owid)
                .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        ToastUtil.show(e.getMessage());
                        hideWearLoading();
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Object> response) {
                        // Only the owner id is passed; which entry gets marked as worn comes from
                        // wearIndex.
                        applyWearState(bean.owid);
                        ToastUtil.show("佩戴成功");
                    }
                });
    }

    public FansMedalSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode())
            return;

        // Attributes come from the SendView styleable shared with NobleSendView; the TypedArray is
        // recycled once the layout is built.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SendView);
        boolean isFullScreen = a.getBoolean(R.styleable.SendView_full_screen, false);
        isRecreation = a.getBoolean(R.styleable.SendView_is_recreation, false);
        initLayout(isFullScreen, isRecreation);
        a.recycle();
    }

    protected void bindViews(View root) {
        noMedalLayout = root.findViewById(R.id.fansmedal_no_medal_layout);
        hasMedalLayout = root.findViewById(R.id.fansmedal_has_medal_layout);
        currentMedalText = root.findViewById(R.id.fansmedal_current_medal);
        introduceView = root.findViewById(R.id.fansmedal_introduce);
        recyclerView = root.findViewById(R.id.fansmedal_recycleview);
        loadingLayout = root.findViewById(R.id.fansmedal_loading_layout);
        wearStatusText = root.findViewById(R.id.fansmedal_wear_status_text);
        wearStatusImg = root.findViewById(R.id.fansmedal_wear_status_img);
        wearLayout = root.findViewById(R.id.fansmedal_wear_layout);
        progressBar = root.findViewById(R.id.fansmedal_progress);
        progressText = root.findViewById(R.id.fansmedal_progress_text);
        dearNumText = root.findViewById(R.id.fansmedal_dear_num);
        wearMedalText = root.findViewById(R.id.fansmedal_wear_medal);
        introduceView.setOnClickListener(this);
        // Needs isRecreation to be set already, which the constructors ensure by reading it before
        // initLayout.
        adapter = new FansMedalAdapter(getContext(), isRecreation);
        recyclerView.setAdapter(adapter);
        adapter.setOnMedalClickListener(new FansMedalAdapter.OnMedalClickListener() {
            @Override
            public void onMedalClick(RecyclerView.ViewHolder holder, int position) {
                loadingLayout.setVisibility(View.VISIBLE);
                wearMedal(userMedals.get(position));
                // wearIndex is assigned after the request starts; applyWearState reads it when the
                // response is handled, so by then it must hold this position.
                wearIndex = position;
            }

            @Override
            public void onNoMedalClick() {
                // 卸下勋章
                Analytics.getInstance().trackEvent(4335);
                loadingLayout.setVisibility(View.VISIBLE);
                // wearIndex is set in onMedalClick, and in showMedalList to the medal already
                // worn, so this unwears the worn medal.
                unWearMedal(userMedals.get(wearIndex));
            }
        });
        recyclerView.addItemDecoration(new SpaceItemDecoration(DimenUtil.dp2px(16), 2));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Consuming every touch keeps taps on blank panel areas from reaching the views
        // underneath.
        noMedalLayout.setOnTouchListener((v, event) -> true);
        hasMedalLayout.setOnTouchListener((v, event) -> true);
    }

    public FansMedalSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode())
            return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SendView);
        boolean isFullScreen = a.getBoolean(R.styleable.SendView_full_screen, false);
        isRecreation = a.getBoolean(R.styleable.SendView_is_recreation, false);
        initLayout(isFullScreen, isRecreation);
        a.recycle();
    }

    public void hideUnwearLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Changes the passed list in place and then copies it into userMedals.
     */
    public void showMedalList(List<UserFansMedalBean> list) {
        if (list == null || list.size() == 0) {
            hasMedalLayout.setVisibility(GONE);
            noMedalLayout.setVisibility(VISIBLE);
            // noMedalLayout was made visible first because updateCurrentMedal redraws the hint
            // text only while that layout is visible.
            updateCurrentMedal(ownerId, ownerName);
        } else {
            // Here it mainly refreshes the adapter's owner; the hint text updates only if
            // noMedalLayout is still visible from an earlier state.
            updateCurrentMedal(ownerId, ownerName);
            try {
                // 当前佩戴的勋章和当前主播的勋章移到最前
                boolean currentMedal = true;
                UserFansMedalBean current = null;
                UserFansMedalBean currentSeller = null;
                // Every entry whose owid matches currentOwId is removed, and only the last one
                // found is reinserted at the front.
                Iterator<UserFansMedalBean> iterator = list.iterator();
                while (iterator.hasNext()) {
                    UserFansMedalBean next = iterator.next();
                    if (TextUtils.equals(next.owid + "", currentOwId)) {
                        iterator.remove();
                        current = next;
                    }
                }
                if (current != null) {
                    list.add(0, current);
                    showWornMedal(current);
                }
                // A second pass does the same for the anchor's medal, so it ends up before the
                // worn one; e.g. [A1,B2,C3] with currentOwId "3" and ownerId 2 becomes [C3,A1,B2]
                // and then [B2,C3,A1], giving wearIndex 1.
                iterator = list.iterator();
                while (iterator.hasNext()) {
                    UserFansMedalBean next = iterator.next();
                    if (TextUtils.equals(next.owid + "", ownerId + "")) {
                        iterator.remove();
                        currentSeller = next;
                    }
                }
                if (currentSeller != null) {
                    list.add(0, currentSeller);
                    // currentMedal stays true only when the anchor has no medal in the list.
                    currentMedal = false;
                }
                userMedals.clear();
                userMedals.addAll(list);
                // Looked up after both moves, because the anchor pass can shift the worn medal
                // away from index 0.
                if (current != null) wearIndex = userMedals.indexOf(current);
                adapter.setMedalData(list, currentMedal, currentOwId, ownerId, ownerName);
                noMedalLayout.setVisibility(View.GONE);
                hasMedalLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // Any exception is only logged, and the layout visibility is then left as it was.
                e.printStackTrace();

            }
        }
    }

    /**
     * Hides the spinner, posts RechargeRefreshEvent and stores owid as currentOwId, then flags
     * only the entry at wearIndex as worn and shows its details in the header.
     */
    public void applyWearState(int owid) {
        loadingLayout.setVisibility(View.GONE);
        EventBus.getDefault().post(new RechargeRefreshEvent());
        currentOwId = owid + "";
        for (int i = 0, len = userMedals.size(); i < len; i++) {
            UserFansMedalBean bean = userMedals.get(i);
            bean.wear = i == wearIndex;
            if (bean.wear) {
                showWornMedal(bean);
            }
        }
        adapter.setMedals(userMedals, true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the owner for later list builds; the adapter's owner is updated only when the adapter
     * has a gift header.
     */
    public void updateCurrentMedal(int ownerId, String ownerName) {
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        if (adapter != null && adapter.getHasGiftHeader()) {
            adapter.setMedalOwner(ownerId, ownerName);
        }

        if (noMedalLayout.getVisibility() == VISIBLE && getContext() != null) {
            Spannable.Builder builder = new Spannable.Builder(getContext());
            builder.appendText("当前主播真爱勋章 ");
            // The tag is drawn only for a non-zero id and a non-empty name, using the level 1
            // config entry; otherwise only the label text is shown.
            if (ownerId != 0 && !TextUtils.isEmpty(ownerName)) {
                FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(ownerId, 1);
                if (medal != null) {
                    FansMedalSpan span = new FansMedalSpan(getContext(), ownerName, 1, true,
                            true, currentMedalText, 10, 6, 9f, medal);
                    builder.appendTagSpan(span);
                }
            }
            currentMedalText.setText(builder.build());
        }
    }


    /**
     * Pairs with the register call in initLayout.
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unwears by owner id; a success runs clearWearState, and a failure shows the error message
     * and hides the spinner.
     */
    public void unWearMedal(UserFansMedalBean bean) {

        // 卸下勋章接口
        ApiFactory.create(ApiServiceSY.class)
                .unWearHonor(bean.owid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        ToastUtil.show(e.getMessage());
                        hideUnwearLoading();
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse response) {
                        clearWearState();
                        ToastUtil.show("卸下成功");
                    }
                });
    }
}
