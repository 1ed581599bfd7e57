/*
 * Push notification settings screen built as one list: row 0 holds two global switches (broadcast
 * push and message receiving), and the rows after it are the anchor users from getPushAnchorList,
 * each with its own push switch. On creation both global settings are fetched together. Once they
 * arrive, the adapter stores them and, if broadcast push is on, resets paging and loads page one.
 * Further pages load as the list scrolls near its bottom. Each switch sends a request and changes
 * local state only when it succeeds.
 */
package com.cydezo.module.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.nimlib.sdk.NIMClient;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.activity.ToolbarActivity;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.viewholder.BaseBindingHolder;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.widget.LRecyclerView;
import com.cydezo.lib.widget.SwitchView;
import com.cydezo.lib.widget.topbar.TopBarNew;
import com.cydezo.module.setting.ApiServiceSY;
import com.cydezo.module.setting.R;
import com.cydezo.module.setting.databinding.ModuleSettingIncludePushSettingBinding;
import com.cydezo.module.setting.databinding.ModuleSettingItemListPushSettingBinding;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.User;
import la.shanggou.live.widget.Callback;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

@Route(path = "/setting/push/setting")
public class PushSettingActivity extends ToolbarActivity {
    /**
     * Holds the user rows and the loaded settings; the header row at position 0 is not part of its
     * user list.
     */
    private PushSettingAdapter adapter;
    private LRecyclerView recyclerView;
    /**
     * A new instance is created for each page request to track its disposable; resetPaging removes
     * the current subscription from the latest one.
     */
    private ApiMigrater migrater;
    /**
     * Blocks overlapping page requests: set before subscribing, cleared after a non-empty page or
     * an error.
     */
    private volatile boolean loading = false;
    /**
     * Set when a page comes back empty, stopping further requests until resetPaging.
     */
    private boolean reachedEnd = false;
    /**
     * 1-based number of the next page to request; it grows only after a non-empty page.
     */
    private int page = 1;
    /**
     * The latest page request, disposed by resetPaging so an old response cannot append to a list
     * that was just cleared.
     */
    private Disposable subscription;

    /**
     * 推送设置界面切换到后台时上报统计事件
     */
    @Override
    protected void onPause() {
        // Tracked before super.onPause. onPause and onResume use the same event id and differ only
        // in the enricher, which sets action leave or view.
        Analytics.getInstance().trackEvent(3358, PushSettingLeaveEvent.INSTANCE);
        super.onPause();
    }

    /**
     * 推送设置界面切换到前台时上报统计事件
     */
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().trackEvent(3358, PushSettingViewEvent.INSTANCE);
    }

    /**
     * Mutates and returns the given model; reached through PushSettingLeaveEvent.
     */
    static LogEventModel setLeaveFields(LogEventModel model) {
        model.category = "page";
        model.action = "leave";
        return model;
    }

    /**
     * Mutates and returns the given model; reached through PushSettingViewEvent.
     */
    static LogEventModel setViewFields(LogEventModel model) {
        model.category = "page";
        model.action = "view";
        return model;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_setting_activity_push_setting;
    }

    /**
     * Merged result of the two settings requests, each flag true only when its server value equals
     * 1. The adapter keeps this one instance and flips broadcastEnabled in place after a
     * successful toggle.
     */
    private static class PushSettingState {
        public boolean broadcastEnabled;
        public boolean messageEnabled;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        // The base toolbar is hidden in favour of TopBarNew, whose back image finishes the
        // activity.
        $(R.id.toolbar).setVisibility(View.GONE);

        TopBarNew tbn = (TopBarNew) $(R.id.topbarnew);
        tbn.setLeftImg(R.drawable.module_setting_btn_back);
        tbn.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushSettingActivity.this.finish();
            }
        });

        adapter = new PushSettingAdapter();
        recyclerView = (LRecyclerView) $(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        // The list reports how many items remain below the visible area, and onPositionFromBottom
        // decides from that whether to page.
        recyclerView.setPositionFromBottomChangeListener(this::onPositionFromBottom);

        // Only the settings are requested here; the first user page is started from setSettings
        // once broadcast push is known to be on.
        loadSettings();
    }

    /**
     * Returns early while a request is pending, after the last page, or when broadcast push is off
     * or settings have not loaded yet (isBroadcastEnabled is false while settings is null).
     * Example: on page 2 a non-empty page is appended after the header and page becomes 3.
     */
    private void loadNextPage() {
        if (loading || reachedEnd) {
            return;
        }
        if (!adapter.isBroadcastEnabled()) {
            return;
        }
        loading = true;
        migrater = new ApiMigrater(this);
        subscription = ApiFactory
                .create(ApiServiceSY.class)
                .getPushAnchorList(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ApiMigrater.checkResponse(response);
                    // An empty page ends paging; loading stays true here, so no further request
                    // starts until resetPaging.
                    if (response.data.isEmpty()) {
                        reachedEnd = true;
                    } else {
                        adapter.addAll(response.data.list);
                        page++;
                        loading = false;
                    }
                }, t -> {
                    loading = false;
                });
        migrater.addDisposable(subscription);

    }

    /**
     * combineLatest waits until both requests have emitted and merges them into one
     * PushSettingState. If either fails, ErrorHandler handles the error and settings stay null, so
     * the header switches get no listeners and no page loads.
     */
    private void loadSettings() {
        new ApiMigrater(this)
                .subscribeWithError(Observable.combineLatest(
                        ApiFactory.create(ApiServiceSY.class).getPushSetting(),
                        ApiFactory.create(ApiServiceSY.class).getMessageReceiveSetting(),
                        (pushResp, messageResp) -> {
                            PushSettingState state = new PushSettingState();
                            state.broadcastEnabled = pushResp.data.broadcast == 1;
                            state.messageEnabled = messageResp.data.flag == 1;
                            return state;
                        }),
                        state -> adapter.setSettings(state),
                        e -> ErrorHandler.handle(e));

    }

    /**
     * Disposes any pending page request and returns paging to page 1; it leaves the adapter's list
     * alone, so callers clear it separately.
     */
    private void resetPaging() {
        if (null != subscription) {
            subscription.dispose();
            migrater.removeDisposable(subscription);
            subscription = null;
        }
        reachedEnd = false;
        loading = false;
        page = 1;
    }

    /**
     * Ten or fewer items left below the view, including 0 at the very end, asks for the next page,
     * which loadNextPage may still refuse; null is ignored.
     */
    private void onPositionFromBottom(Integer diff) {
        if (diff != null && diff <= 10) {
            loadNextPage();
        }
    }

    /**
     * Position 0 is always the settings header and position p > 0 maps to users.get(p - 1), so
     * counts and change notifications are shifted by one.
     */
    private class PushSettingAdapter extends RecyclerView.Adapter {
        private final int headerViewType = 1;
        private final int itemViewType = 0;
        private final int headerSpanSize = 1;
        private final int itemSpanSize = 0;
        private List<User> users;
        private PushSettingState settings;

        public PushSettingAdapter() {
            users = new ArrayList<>();
        }

        /**
         * Resetting first disposes any old request so it cannot append after the clear; then page
         * 1 is requested.
         */
        private void reloadAfterReset() {
            resetPaging();
            clear();
            loadNextPage();
        }

        /**
         * Used when broadcast push is off: the list is emptied, and because isBroadcastEnabled is
         * then false, no page loads afterwards.
         */
        private void resetAndClear() {
            resetPaging();
            clear();
        }

        /**
         * Shown only when the system reports notifications disabled for this app; the confirm
         * button opens this package's system app details screen through a package: URI.
         */
        private void showNotificationPermissionDialog() {
            boolean enabled = NotificationManagerCompat.from(PushSettingActivity.this).areNotificationsEnabled();
            if (!enabled) {
                AwesomeDialog.with(PushSettingActivity.this)
                        .setLayout(R.layout.dialog_close_session_tip)
                        .setGravity(Gravity.CENTER)
                        .setText(R.id.tv_title, new AwesomeDialog.DialogTextStyle("提示", "#333333", 18, Gravity.CENTER))
                        .setText(R.id.tv_message, new AwesomeDialog.DialogTextStyle("开启推送通知，主播开播不错过~", "#333333", 16, Gravity.CENTER))
                        .setText(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, Gravity.CENTER))
                        .setText(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("去开启", "#FFC600", 18, Gravity.CENTER))
                        .setOnClickListener(R.id.tv_cancle, (dialog, which) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }).setOnClickListener(R.id.tv_sure, (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", BaseApplication.getApplication().getPackageName(), null));
                    startActivity(intent);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }).build().show(PushSettingActivity.this.getSupportFragmentManager(), "");
            }
        }

        /**
         * Null or empty input is ignored. Rows go after the header: with 5 existing users and 3
         * new ones, the inserted range starts at adapter position 6 and spans 3.
         */
        public void addAll(List<User> data) {
            if (data == null || data.isEmpty()) {
                return;
            }
            int pos = users.size();
            users.addAll(data);
            notifyItemRangeInserted(pos + 1, data.size());
        }

        /**
         * Removes user rows 1 to count and keeps the header; with no users the removed range is
         * empty.
         */
        private void clear() {
            int count = users.size();
            users.clear();
            notifyItemRangeRemoved(1, count);
        }

        /**
         * False until settings have arrived.
         */
        public boolean isBroadcastEnabled() {
            return settings != null && settings.broadcastEnabled;
        }

        @Override
        public int getItemCount() {
            // One extra for the header, so the count is 1 even with no users.
            return users.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int itemViewType = getItemViewType(position);
            if (itemViewType == headerViewType) {
                BaseBindingHolder<ModuleSettingIncludePushSettingBinding> myHolder = (BaseBindingHolder<ModuleSettingIncludePushSettingBinding>) holder;
                // Before settings load, the header shows its switches in their default state with
                // no listeners attached.
                if (settings == null) {
                    return;
                }
                SwitchView broadcastSwitch = myHolder.getBinding().switchBroadcast;
                SwitchView messageSwitch = myHolder.getBinding().switchMessage;
                broadcastSwitch.setOpened(settings.broadcastEnabled);
                messageSwitch.setOpened(settings.messageEnabled);
                // bindBroadcastSwitches runs this callback at once and again after each successful
                // broadcast toggle, so the hint text follows settings.broadcastEnabled.
                bindBroadcastSwitches(broadcastSwitch, messageSwitch, v -> myHolder.getBinding().tvPushHint.setText(settings.broadcastEnabled
                        ? "关闭某主播的开播推送提醒" : "关闭所有开播推送提醒"));
            } else {
                BaseBindingHolder<ModuleSettingItemListPushSettingBinding> myHolder = (BaseBindingHolder<ModuleSettingItemListPushSettingBinding>) holder;
                // Shifted by one for the header row.
                User user = users.get(position - 1);
                SwitchView switchView = myHolder.getBinding().switchPush;
                switchView.setOpened(user.pushable());
                myHolder.getBinding().setUser(user);

                myHolder.getBinding().tvNickname.setText(Spannable.userInfoText(getApplicationContext(), 16
                        , user, myHolder.getBinding().tvNickname));

                TujiImage.loadWithPlaceholder(user.getMediumPortraitUri()
                        , R.drawable.img_default_avatar, myHolder.getBinding().ivAvatar);
                // The listener is replaced on every bind, so a recycled holder acts on the user
                // now bound to it.
                bindUserSwitch(switchView, user);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? headerViewType : itemViewType;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // 1 is the same value as headerViewType.
            if (viewType == 1) {
                return new BaseBindingHolder<>(ModuleSettingIncludePushSettingBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            return new BaseBindingHolder<>(ModuleSettingItemListPushSettingBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        /**
         * Stores the state, then runs the broadcast toggle logic so the list loads or clears to
         * match, and finally rebinds every row so the header switches pick up the values.
         */
        public void setSettings(PushSettingState state) {
            settings = state;
            onBroadcastToggled(state.broadcastEnabled);
            notifyDataSetChanged();
        }

        /**
         * On: reload from page 1 and prompt for notification permission if the system has it off.
         * Off: reset paging and clear the rows.
         */
        public void onBroadcastToggled(boolean enabled) {
            if (enabled) {
                reloadAfterReset();
                showNotificationPermissionDialog();
            } else {
                resetAndClear();
            }
        }

        private void clearSwitchListeners(SwitchView broadcastSwitch, SwitchView messageSwitch) {
            broadcastSwitch.setOnStateChangedListener(null);
            messageSwitch.setOnStateChangedListener(null);
        }

        /**
         * Each listener sends the new value and changes state only in onSuccess. Broadcast push
         * calls setBroadcastPush with -1 and 0 or 1. Message receiving calls setMessageReceive and
         * then passes the same value to NIMClient.toggleNotification.
         */
        private void bindBroadcastSwitches(final SwitchView broadcastSwitch, final SwitchView messageSwitch, Callback<Void> callback) {
            callback.onCall(null);
            broadcastSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOff(View v) {
                    String tag = PushSettingActivity.this.TAG;
                    ApiFactory.create(ApiServiceSY.class).setBroadcastPush(-1, 0).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            e.printStackTrace();
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse<Object> response) {
                            // Set before the callback runs so the hint text reads the new value.
                            settings.broadcastEnabled = false;
                            callback.onCall(null);
                            PushSettingAdapter.this.onBroadcastToggled(false);
                            broadcastSwitch.setOpened(false);
                        }
                    });
                }

                @Override
                public void toggleToOn(View v) {
                    String tag = PushSettingActivity.this.TAG;
                    ApiFactory.create(ApiServiceSY.class).setBroadcastPush(-1, 1).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            e.printStackTrace();
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse<Object> response) {
                            // Must be set before onBroadcastToggled(true), because loadNextPage
                            // returns early unless isBroadcastEnabled is true.
                            settings.broadcastEnabled = true;
                            callback.onCall(null);
                            PushSettingAdapter.this.onBroadcastToggled(true);
                            broadcastSwitch.setOpened(true);
                        }
                    });
                }
            });
            messageSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOff(View v) {
                    ApiFactory.create(ApiServiceSY.class).setMessageReceive(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                        @Override
                        public void onSuccess(@NonNull GeneralResponse<Object> response) {
                            // The IM SDK notification toggle follows the message setting only
                            // after the server accepts it.
                            messageSwitch.setOpened(false);
                            //notify Im
                            NIMClient.toggleNotification(false);
                        }
                    });
                }

                @Override
                public void toggleToOn(View v) {
                    ApiFactory.create(ApiServiceSY.class).setMessageReceive(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                        @Override
                        public void onSuccess(@NonNull GeneralResponse<Object> response) {
                            messageSwitch.setOpened(true);
                            NIMClient.toggleNotification(true);
                        }
                    });
                }
            });
        }


        private void clearSwitchListener(SwitchView switchView) {
            switchView.setOnStateChangedListener(null);
        }

        /**
         * Sends setAnchorPush with the user's uid and 0 or 1. On success it stores the value in
         * the User so a later rebind shows it, then sets the switch; failures are ignored.
         */
        private void bindUserSwitch(SwitchView switchView, User user) {
            switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOff(View v) {
                    ApiFactory.create(ApiServiceSY.class).setAnchorPush(user.uid, 0).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                        @Override
                        public void onFail(Throwable e) {
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse<Object> response) {
                            user.setPushable(0);
                            switchView.setOpened(false);
                        }
                    });
                }

                @Override
                public void toggleToOn(View v) {
                    ApiFactory.create(ApiServiceSY.class).setAnchorPush(user.uid, 1).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                        @Override
                        public void onFail(Throwable e) {
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse<Object> response) {
                            user.setPushable(1);
                            switchView.setOpened(true);
                        }
                    });
                }
            });
        }
    }
}
