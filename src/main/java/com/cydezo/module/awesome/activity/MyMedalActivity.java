/*
 * Shows the user's fan medals in a swipeable list and lets them wear, unwear or delete each one,
 * plus a panel about a medal for their own room. initView binds the views and then starts both
 * loadMedals and checkStatus. loadMedals fills the shared medals list that MedalAdapter reads
 * directly. The wear, unwear and delete handlers change that same list in place after each server
 * call and then redraw every row. checkStatus decides whether loadHonorStatus runs, and
 * onActivityResult runs it again when the setting screen returns RESULT_OK.
 */
package com.cydezo.module.awesome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.module.awesome.ApiServiceSY;
import com.cydezo.module.awesome.R;
import com.cydezo.module.awesome.dialog.MedalDeleteDialog;
import com.dravavik.live.mintv.model.FansMedalBean;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.widget.SwipeMenuLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseCleanActivity;
import tv.fennevel.arch.ToolbarHelper;
import account.UserInfoCache;

@Route(path = "/awesome/my/medal")
public class MyMedalActivity extends BaseCleanActivity implements View.OnClickListener {
    /**
     * Request code passed when opening the setting screen in onClick and matched in
     * onActivityResult, so only that screen's result refreshes the status panel.
     */
    private static final int REQUEST_SETTING = 0x01;
    RecyclerView recyclerView;
    MedalAdapter adapter;
    View emptyView;
    View settingLayout;
    TextView settingText;
    TextView fansMedalSizeText;
    MultiStateView stateView;
    /**
     * Backing list of MedalAdapter, which reads it directly rather than keeping a copy. It is
     * cleared and refilled on each successful load, and changed in place by the wear and delete
     * handlers, so every change must be followed by a notify call.
     */
    List<UserFansMedalBean> medals = new ArrayList<>();
    /**
     * Holds the dialog opened by the latest long press; deleteMedal dismisses it after a
     * successful delete, and it stays null until the first long press.
     */
    private MedalDeleteDialog deleteDialog;

    private void loadMedals() {
        // Results are moved to the main thread because both callbacks touch views; the request
        // arguments are fixed values.
        ApiFactory.create(ApiServiceSY.class).getHonorList(1, 0, 1, 1).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ResponseObserver<GeneralResponse<ListData<UserFansMedalBean>>>() {

                    @Override public void onFail(Throwable e) {
                        super.onFail(e);
                        e.printStackTrace();
                        // On failure the state view offers a reload, and tapping it calls
                        // loadMedals again through the listener set in initView.
                        stateView.setShowReload(true);
                        ToastUtil.show("网络请求失败");
                    }



                    @Override
                    public void onSuccess(@NonNull GeneralResponse<ListData<UserFansMedalBean>> data) {
                        ApiMigrater.checkResponse(data);

                        stateView.setShowLoading(false);
                        if (data.data != null && data.data.list != null) {
                            medals.clear();
                            medals.addAll(data.data.list);
                            // The adapter is created lazily on the first successful load, so there
                            // are no rows, and no wear or delete clicks, before it exists; later
                            // loads only notify it.
                            if (adapter == null) {
                                adapter = new MedalAdapter();
                                recyclerView.setLayoutManager(new LinearLayoutManager(MyMedalActivity.this));
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // The label counts down from a cap of 20; with 7 medals it reads 20 -
                            // 7 = 13.
                            if (medals.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                                fansMedalSizeText.setText("还可以拥有20枚勋章");
                            } else {
                                emptyView.setVisibility(View.GONE);
                                findViewById(R.id.tv_empty).setVisibility(View.GONE);
                                fansMedalSizeText
                                        .setText("还可以拥有" + (20 - medals.size()) + "枚勋章");
                            }
                        } else {
                            // A null payload or list shows the same empty state and full count as
                            // an empty list, without touching medals.
                            emptyView.setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                            fansMedalSizeText.setText("还可以拥有20枚勋章");
                        }
                    }
                });
    }

    private void loadHonorStatus() {
        new ApiMigrater(this).addDisposable(
                ApiFactory.create(ApiServiceSY.class).getHonorStatus().observeOn(AndroidSchedulers.mainThread())
                        .subscribe(statusModelGeneralResponse -> {
                            ApiMigrater.checkResponse(statusModelGeneralResponse);
                            if (statusModelGeneralResponse.data != null) {
                                // Status -2 shows a grey prompt to set up a medal, -1 shows a red
                                // rejection notice, and any other value hides the panel; a null
                                // data field leaves the panel as it was.
                                if (statusModelGeneralResponse.data.status == -2) {
                                    settingLayout.setVisibility(View.VISIBLE);
                                    settingText.setText("设置自己直播间真爱勋章?");
                                    settingText.setTextColor(0xff6d6d6d);
                                } else if (statusModelGeneralResponse.data.status == -1) {
                                    settingLayout.setVisibility(View.VISIBLE);
                                    // With no reason from the server a fixed rejection text is
                                    // used; otherwise the server message and reason are joined
                                    // with a comma.
                                    if (TextUtils.isEmpty(
                                            statusModelGeneralResponse.data.reason)) {
                                        settingText.setText("审核不通过，勋章名字和主播无直接关系");
                                    } else {
                                        settingText.setText(
                                                statusModelGeneralResponse.data.message + ","
                                                        + statusModelGeneralResponse.data.reason);
                                    }
                                    settingText.setTextColor(0xfff04442);
                                } else {
                                    settingLayout.setVisibility(View.GONE);
                                }
                            }
                        }));
    }

    private void checkStatus() {
        new ApiMigrater(this).addDisposable(
                ApiFactory.create(ApiServiceSY.class)
                        .checkHonor(UserInfoCache.getUid()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(statusModelGeneralResponse -> {
                            // Response code 2032 hides the setting panel and skips the status
                            // request; any other code falls through to loadHonorStatus.
                            if (2032 == statusModelGeneralResponse.code) {
                                settingLayout.setVisibility(View.GONE);
                            } else {
                                loadHonorStatus();
                            }

                        }));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_awesome_activity_my_medal;
    }

    @Override
    protected void initView() {
        // The toolbar action resolves BrowserService through ARouter and opens the love-medal help
        // page.
        ToolbarHelper.builder((Toolbar) findViewById(R.id.toolbar))
                .title("我的真爱勋章")
                .actionText("了解")
                .actionTextColor(Color.parseColor("#FDB800"))
                .actionClickListener(view -> ((BrowserService) ARouter.getInstance()
                        .build("/app/browser/activity/service").navigation())
                        .open(this, StrategyUrls.ActivityUrls.ZT_LOVE_URL))
                .homeAsUp(true)
                .homeIcon(ContextCompat.getDrawable(this, R.drawable.biz_core_ic_back_dark))
                .apply((AppCompatActivity) this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off change animations stops the cross-fade that would otherwise play on rows
        // redrawn by notifyDataSetChanged after a wear or delete.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        emptyView = findViewById(R.id.empty_view);
        settingLayout = findViewById(R.id.ll_setting);
        settingText = findViewById(R.id.tv_setting);
        fansMedalSizeText = findViewById(R.id.tv_fans_love_medal_size);
        findViewById(R.id.btn_setting).setOnClickListener(this);

        // The state view is inserted into the container, and its reload button repeats the medal
        // request.
        stateView = MultiStateView.createInto((FrameLayout) findViewById(R.id.lay_container));
        stateView.setOnClickReloadListener(() -> loadMedals());
        // Both requests start only after every view field is bound, because their callbacks write
        // to those fields.
        loadMedals();
        checkStatus();
    }

    class MedalAdapter extends RecyclerView.Adapter<MedalViewHolder> {

        @Override
        public MedalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.module_awesome_item_my_medal, parent, false);
            return new MedalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MedalViewHolder holder, int position) {
            UserFansMedalBean bean = medals.get(position);
            // The wear flag drives both the selected state and the label, and the click handler
            // below reads view.isSelected() to choose unwear or wear, so the two must stay in
            // step.
            if (bean.wear) {
                holder.wearText.setSelected(true);
                holder.wearText.setText("取消");
            } else {
                holder.wearText.setSelected(false);
                holder.wearText.setText("佩戴");
            }
            if (bean.alive == 1) {
                holder.liveText.setVisibility(View.VISIBLE);
            } else {
                holder.liveText.setVisibility(View.GONE);
            }
            // Holders are recycled, so any swipe menu left open on a reused row is closed when it
            // is bound again.
            holder.swipeLayout.closeMenu();
            holder.wearText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (view.isSelected()) {
                        unwearMedal(bean);
                    } else {
                        wearMedal(bean);
                    }
                }
            });
            // Deleting from the swipe menu calls the server and closes the menu straight away,
            // without waiting for the result.
            holder.deleteText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteMedal(bean);
                    holder.swipeLayout.closeMenu();
                }
            });
            // The medal style is looked up from the owner id and level; when it is null the long
            // press still opens the dialog, but the row label is not rebuilt.
            final FansMedalBean mb = FansMedalConfigManager.getInstance()
                    .getMedal(Integer.valueOf(bean.owid), Integer.valueOf(bean.level));
            holder.parentView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override public boolean onLongClick(View v) {
                    showDeleteDialog(bean, mb);
                    return false;
                }
            });
            if (mb != null) {
                Spannable.Builder builder = new Spannable.Builder(MyMedalActivity.this);
                // The span draws the medal name at the given level, greyed when bean.gray is set,
                // followed by two spaces and the nickname in a dark font colour.
                FansMedalSpan span = new FansMedalSpan(MyMedalActivity.this, bean.owHonorName,
                        bean.level, bean.gray, true, holder.leftText, 10, 6, 9.0F, mb);
                builder.appendTagSpan(span);
                builder.appendText("  ");
                builder.appendForegroundText(bean.nickname, R.color.font_black6);
                holder.leftText.setText(builder.build());
            }
        }

        @Override
        public int getItemCount() {
            return medals.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MyMedalSettingActivity sets RESULT_OK for server codes 0, 1 and 2, and only then is the
        // status panel reloaded here.
        if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK) {
            loadHonorStatus();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_setting) {
            // The request code makes the setting screen's result come back through
            // onActivityResult.
            ARouter.getInstance().build("/awesome/my/medal/setting").navigation(this, REQUEST_SETTING);
        }

    }

    private class MedalViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeLayout;
        TextView deleteText;
        TextView leftText;
        TextView wearText;
        TextView liveText;
        View parentView;

        public MedalViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeMenuLayout) itemView.findViewById(R.id.my_medal_swipelayout);
            deleteText = (TextView) itemView.findViewById(R.id.my_medal_delete);
            leftText = itemView.findViewById(R.id.tv_left);
            wearText = itemView.findViewById(R.id.tv_right);
            liveText = itemView.findViewById(R.id.tv_live);
            parentView = itemView.findViewById(R.id.parent);
            // setTextDirection exists only from API 17, so older devices keep the default
            // direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                leftText.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * After the server accepts, only this bean's flag is cleared and every row is redrawn.
     */
    private void unwearMedal(UserFansMedalBean bean) {
        new ApiMigrater(this).addDisposable(
                ApiFactory.create(ApiServiceSY.class).unWearHonor(bean.owid)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                    ApiMigrater.checkResponse(data);
                    bean.wear = false;
                    adapter.notifyDataSetChanged();
                }));
    }

    private void wearMedal(UserFansMedalBean bean) {
        new ApiMigrater(this).addDisposable(
                ApiFactory.create(ApiServiceSY.class).wearHonor(bean.owid)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                    ApiMigrater.checkResponse(data);
                    // Every medal is cleared before this one is marked, so at most one row shows
                    // as worn afterwards.
                    for (UserFansMedalBean b : medals) {
                        b.wear = false;
                    }
                    bean.wear = true;
                    adapter.notifyDataSetChanged();
                }));
    }

    private void deleteMedal(UserFansMedalBean bean) {
        new ApiMigrater(this).addDisposable(
                ApiFactory.create(ApiServiceSY.class).deleteHonor(bean.owid)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                    ApiMigrater.checkResponse(data);
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }
                    // The bean is removed by object equality from the shared list; deleting the
                    // last of 1 medals shows the empty view and sets the label to 20.
                    medals.remove(bean);
                    adapter.notifyDataSetChanged();
                    if (medals.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        findViewById(R.id.tv_empty).setVisibility(View.GONE);
                    }
                    fansMedalSizeText.setText("还可以拥有" + (20 - medals.size()) + "枚勋章");
                }));
    }

    /**
     * A new dialog is built on each long press and replaces the field, so deleteMedal dismisses
     * the latest one. Confirm starts the delete, which dismisses the dialog only after the server
     * succeeds; cancel dismisses it at once.
     */
    private void showDeleteDialog(final UserFansMedalBean bean, FansMedalBean mb) {
        deleteDialog = new MedalDeleteDialog(this);
        deleteDialog.showMedal(bean, mb);
        deleteDialog.show();
        deleteDialog.setListener(new MedalDeleteDialog.MedalDeleteListener() {

            @Override public void onCancel() {
                deleteDialog.dismiss();
            }

            @Override public void onConfirm() {
                deleteMedal(bean);
            }
        });
    }
}
