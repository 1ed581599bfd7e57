/*
 * Drives the live-room gift panel: it keeps every registered gift box, tracks which tab is active,
 * and turns taps on gifts, props, recharge and noble entries into socket messages, dialogs or page
 * navigation. create() builds an instance and registers it on EventBus, and clear() unregisters
 * it, so the two calls must be paired. initGiftControl() must run before any tab, send-button or
 * gift method, because those read the per-tab selection model from giftControl. Most actions work
 * on the first box whose panel is shown and do nothing when no box is shown. After a send, the
 * cached balances are lowered locally, a GiftCardShowEvent is posted, and the balance text is
 * refreshed.
 */
package com.cydezo.module.live_room.controller.gift_bag_list_new;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import account.UserInfoCache;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.model2.GiftCardShowEvent;
import com.cydezo.biz.core.model2.BalanceEvent;
import com.cydezo.biz.core.model.MedalStatusModel;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.floatwindow.FloatWindowHelper;
import com.cydezo.biz.recharge.fragment.QiongRechargeDialogFragment;
import com.cydezo.biz.sendpanel.giftbag.util.GiftUtils;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.stat.DiamondStat;
import com.cydezo.biz.widget.gift.SpecialGiftTextEditDialog;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.adapter.gift.GiftListener;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.GameMenuContract;
import com.cydezo.module.live_room.controller.danmu.DanmuViewModel;
import com.cydezo.module.live_room.controller.danmu.base.DanmuListContract;
import com.cydezo.module.live_room.controller.gift_anim.GiftAnimContract;
import com.cydezo.module.live_room.controller.gift_card.base.GiftCardContract;
import com.cydezo.module.live_room.popupwindow.gift_select_count.GiftCountPopup;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.PropBean;
import la.shanggou.live.proto.gateway.BagUp;
import la.shanggou.live.proto.gateway.GiftNotify;
import la.shanggou.live.proto.gateway.GiftUp;
import la.shanggou.live.proto.gateway.RoomAttr;
import la.shanggou.live.proto.gateway.RoomJoinResp;
import la.shanggou.live.proto.gateway.User;
import la.shanggou.live.socket.SocketManager;
import la.shanggou.live.socket.SocketMessages;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.arch.ControllerActivity;

/**
 * Keeps no view of its own and delegates every widget change to the GiftBox instances added
 * through addView(); tabType selects which per-tab selection model giftControl returns.
 */
public class GiftBagPresenter implements GiftBagView {

    private ControllerActivity activity;
    /**
     * Registered gift boxes; a HashSet, so iteration order is unspecified and duplicates of the
     * same instance are ignored.
     */
    private Set<GiftBagView.GiftBox> views = new HashSet<>();
    private GiftListener giftControl;
    private int roomId;
    /**
     * Set to 1 by the gift tab, 2 by the noble tab and 3 by the prop tab; stays 0 until one of
     * them runs, and giftControl.getPopModel() is always called with this value.
     */
    private int tabType;
    private String source;



    /**
     * Private so callers go through create(); registration here is undone only by clear().
     */
    private GiftBagPresenter(ControllerActivity activity, int roomId, String source) {
        this.activity = activity;
        this.roomId = roomId;
        this.source = source;
        EventBus.getDefault().register(this);
    }




    //--------刷礼物界面的对外接口方法--------
    @Override
    public void refreshBalanceText() {
        // Updates every registered box, not only the shown one, using the unit-style formatting of
        // formatCount (second argument false).
        for (GiftBagView.GiftBox v : views) {
            if (v.getSendAmountText() != null) {
                v.getSendAmountText().setText(formatCount(String.valueOf(UserInfoCache.getDiamond()), false));
            }
        }
    }


    @Override
    public void selectGiftTabState() {
        // Changes only the stored tab; unlike selectGiftTab it neither touches widgets nor records
        // an analytics event.
        tabType = 1;
    }

    @Override
    public GiftListener getGiftControl() {
        return giftControl;
    }


    @Override
    public void clear() {
        // giftControl is null until initGiftControl() has run, hence the check.
        if (giftControl != null) {
            giftControl.clear();
        }
        if (views != null) {
            views.clear();
        }
        // Pairs with the registration in the constructor; without it EventBus would keep this
        // presenter and its activity reachable.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRechargeClick() {
        // Statistics and the float-window flag are recorded before the login and network checks,
        // so they run even when the method returns early.
        DiamondStat.logGainDiamond();

        FloatWindowHelper.setNeedShowOut(false);
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.show("网络不好，请稍后重试");
            return;
        }

        // With no shown panel there is no box to open the dialog on, and the analytics event is
        // not recorded.
        GiftBagView.GiftBox activeItem = getCurrentView();
        if (activeItem == null) {
            return;
        }
        activeItem.setCheckedState(false);
        activeItem.showRechargeDialog();
        Analytics.getInstance().trackEvent(4326);
    }

    @Override
    public void selectGiftTab() {
        Analytics.getInstance().trackEvent(631);
        tabType = 1;
        // updateTab() runs before the view lookup, so the send buttons follow the gift tab's model
        // even when no panel is shown.
        updateTab(tabType);
        GiftBagView.GiftBox currentView = getCurrentView();
        if (currentView == null) {
            return;
        }
        setButtonsVisibility(currentView, View.GONE);
        setComboViewVisibility(currentView, View.VISIBLE);
        setBalanceVisibility(currentView, View.VISIBLE);
        currentView.showGiftList();
    }

    @Override
    public void selectPropTab() {
        tabType = 3;
        updateTab(tabType);
        GiftBagView.GiftBox currentView = getCurrentView();
        if (currentView == null) {
            return;
        }
        // The prop list is shown first and the controls afterwards; the final state matches
        // selectGiftTab, only the list differs.
        currentView.showPropList();
        setButtonsVisibility(currentView, View.GONE);
        setComboViewVisibility(currentView, View.VISIBLE);
        setBalanceVisibility(currentView, View.VISIBLE);

    }

    @Override
    public void refreshSendButtons() {

        boolean enableCount = false;
        boolean enableSend = false;
        String count = "1";
        GiftPopCurrentModel currentModel;

        // giftControl must already exist; this line has no null check.
        currentModel = giftControl.getPopModel(tabType);

        if (currentModel == null) {
            enableCount = false;
            enableSend = false;
            count = "1";
        } else {

            // Batch selection decides whether the count field is editable, and sending is enabled
            // only for a count above zero; with no selection the count shows 1 and both are
            // disabled.
            enableCount = currentModel.batch;
            if (currentModel.count > 0) {
                enableSend = true;
            } else {
                enableSend = false;
            }
            count = String.valueOf(currentModel.count);
        }


        GiftBagView.GiftBox activeItem = getCurrentView();
        if (activeItem != null && activeItem.getCountToSendView() != null) {
            activeItem.getCountToSendView().setEnabled(enableCount);
            activeItem.getCountToSendView().setText(count);
        }

        // The send button is enabled or disabled only when the count view also exists.
        if (activeItem != null && activeItem.getSendTextView() != null && activeItem.getCountToSendView() != null ) {
            activeItem.getSendTextView().setEnabled(enableSend);
        }


        if (activeItem != null) {
            activeItem.updateSendAmount();
        }
    }

    @Override
    public int getTabType() {
        return tabType;
    }

    @Override
    public void setCurrentCount(int index) {
        // No-op when the current tab has no selection model; the count is written straight into
        // the shared model that calcShowTime and onPropUse later read.
        if (giftControl.getPopModel(tabType) != null) {
            giftControl.getPopModel(tabType).count = index;
        }
    }

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BalanceEvent event) {
        // 更新对话框余额
        refreshBalanceText();
        // 立即刷新礼物弹窗
        if (2 == tabType) {
            // Only on tab 2 (the noble tab) is the gift page re-requested for every box, since its
            // content depends on the balance.
            for (GiftBagView.GiftBox v : views) {
                v.requestGiftPage();
            }
        }
    }


    @NonNull
    public static GiftBagView create(ControllerActivity activity, int roomId, String source) {
        return new GiftBagPresenter(activity, roomId, source);
    }


    public static boolean isNumeric(String str) {
        // Accepts an optional sign followed by zero or more digits, so decimals such as "1.5" fail
        // and formatCount returns "0" for them.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    private static CharSequence buildNobleExpireText(Context context) {
        long nowTime = System.currentTimeMillis() / 1000L;
        // Seconds left are divided down to whole days with integer division, then 1 is added; for
        // example 90000 seconds left gives 1 + 1 = 2 days.
        int day = (int) ((UserInfoCache.getNoble().endTime - nowTime) / 60 / 60 / 24 + 1);
        String expireInfo = String.format(Locale.getDefault(), "(保护区剩余:%d天)", day);
        return new Spannable.Builder(context)
                .appendColoredText("贵族已过期", SkinCompatResources.getColor(context, R.color.skin_noble_expire))
                .appendColoredText(expireInfo, SkinCompatResources.getColor(context, R.color.skin_noble_product_day))
                .build();
    }

    private void resetSendButtons() {
        GiftBagView.GiftBox activeItem = getCurrentView();
        if (activeItem == null) {
            return;
        }

        // Puts the controls into the no-selection state: count 1, both count and send disabled.
        activeItem.getCountToSendView().setEnabled(false);
        activeItem.getCountToSendView().setText("1");
        activeItem.getSendTextView().setEnabled(false);
    }

    /**
     * Two modes: with number true, values below 1000 come back as given and 1000 or more become
     * "999+"; otherwise values below 10000 come back plain and larger ones are scaled to the 万 or
     * 亿 unit with at most one decimal digit.
     */
    public static String formatCount(String count, Boolean number) {
        StringBuffer result = new StringBuffer();
        // Input that fails the pattern, such as "12.5" or "abc", is shown as "0" rather than
        // parsed.
        if (!isNumeric(count)) {
            return "0";
        }
        // A null flag is treated as false, so it selects the unit mode.
        Boolean isNumericCount = number == null ? false : number;
        //定义 1000 ；10000 ；100000000 为了比较大小用的
        BigDecimal thousand = new BigDecimal("1000");
        BigDecimal tenThousand = new BigDecimal("10000");
        BigDecimal hundredMillion = new BigDecimal("100000000");
        BigDecimal bigDecimalCount = new BigDecimal(count);
        String frontUnit = "";
        String backUnit = "";

        if (isNumericCount) {
            // True only when count is below 1000; for example 999 returns "999" and 1000 returns
            // "999+".
            if (bigDecimalCount.compareTo(thousand) != 0 && bigDecimalCount.compareTo(thousand) != 1) {
                return count;
            } else {
                return "999+";
            }

        } else if (bigDecimalCount.compareTo(tenThousand) == -1) {
            // Negative counts also land here, since they compare below 10000.
            result.append(bigDecimalCount.toString());

        } else {

            // Because of the ||, this branch is taken for every count below 100000000 that reaches
            // it; for example 12345 gives 12345 / 10000 = 1.2345.
            if ((bigDecimalCount.compareTo(tenThousand) == 0) && bigDecimalCount.compareTo(tenThousand) == 1 || bigDecimalCount.compareTo(hundredMillion) == -1) {
                // Dividing by a power of ten always ends, so divide() without a rounding mode
                // cannot fail here.
                frontUnit = bigDecimalCount.divide(tenThousand).toString();
                backUnit = "万";

            } else if (bigDecimalCount.compareTo(hundredMillion) == 0 || bigDecimalCount.compareTo(hundredMillion) == 1) {
                frontUnit = bigDecimalCount.divide(hundredMillion).toString();
                backUnit = "亿";
            }


        }

        if (!"".equals(frontUnit)) {
            // A quotient such as 2 (from 20000) has no point and is appended whole, giving "2万".
            int indexOfPoint = frontUnit.indexOf(".");

            //判断小数点后面 是否有小数
            if (indexOfPoint == -1) {
                result.append(frontUnit);
                result.append(backUnit);
            } else if (!frontUnit.substring(indexOfPoint + 1, indexOfPoint + 2).equals("0")) {
                result.append(frontUnit.substring(0, indexOfPoint + 2));
                result.append(backUnit);

            } else {
                // A zero first decimal digit is dropped together with the point: 10500 gives 1.05
                // and becomes "1万".
                result.append(frontUnit.substring(0, indexOfPoint));
                result.append(backUnit);
            }
        }


        if (result.length() == 0) {
            return "0";
        }

        return result.toString();

    }


    private void sendGift(GiftConfig config, int finalCount, int combo, int showTime, int anchorId) {

        // The send request goes out first; everything after it updates the local display and
        // cached balances without waiting for a server reply.
        GiftUp.Builder builder = new GiftUp.Builder()
                .setGiftId(config.id)
                .setAttrId(config.attrId)
                .setToUid(anchorId)
                .setCount(finalCount);
        SocketMessages.send(builder.build());

        // For locally rendered gifts, the sender sees their own animation, card and chat line
        // right away.
        if (config.isLocal()) {
            if (2 == config.type || 6 == config.type
                    || 4 == config.type || 7 == config.type) {
                GiftAnimContract.GiftAnimView animView = activity.getController(GiftAnimContract.GiftAnimView.class);
                if (animView != null) {
                    animView.showGiftConfig(config, UserInfoCache.getNickname());
                }
            }
            if (views.size() == 0) {
                return;
            }
            // Takes whichever box the set's iteration returns first, which need not be the one
            // whose panel is shown.
            GiftBagView.GiftBox targetView = (GiftBagView.GiftBox) views.toArray()[0];

            if (config.type == 1
                    || config.isARGift()
                    || 2 == config.type
                    || 6 == config.type
                    || 8 == config.type
                    || 9 == config.type
                    || 7 == config.type) {
                GiftCardContract.GiftCardView cardView = targetView.getGiftCardController();
                if (cardView != null) {
                    // The card gets the single-send count and the running total, finalCount *
                    // combo; for example 10 gifts at combo 3 show 10 and 30.
                    cardView.showGiftCard(config, finalCount, finalCount * combo, 0, 0, showTime);
                }
            }
            DanmuListContract.DanmuView danmuView = targetView.getDanmuController();
            if (danmuView != null) {
                danmuView.showDanmu(buildNotify(config, finalCount, combo * finalCount, anchorId));
            }

        }
        // The cached diamond balance is lowered by price times count; for example 100 per gift
        // times 5 lowers it by 500.
        long newDiamond = UserInfoCache.getDiamond() - (config.diamond * finalCount);
        UserInfoCache.setDiamond(newDiamond);
        if (config.isGoldCoinGift()) {
            // For gold-coin gifts, the coin price is diamond * 1000 per gift, the same rate used
            // by the balance check in onGiftClick.
            UserInfoCache.setCoin(UserInfoCache.getCoin() - (config.diamond * 1000 * finalCount));
            EventBus.getDefault().post(new GiftCardShowEvent(UserInfoCache.getCoin()));
        } else  {
            EventBus.getDefault().post(new GiftCardShowEvent(newDiamond));
        }
        refreshBalanceText();

        // Refreshes prop lists only for gifts that can combo.
        onComboChanged(config.canCombo());
    }

    private void setComboViewVisibility(GiftBagView.GiftBox activeItem, int visibility) {
        if (activeItem.getSendContainer() != null) {
            activeItem.getSendContainer().setVisibility(visibility);
        }
    }

    /**
     * Only unchecks the shown box; no popup is dismissed directly here.
     */
    private void dismissPopups() {
        GiftBagView.GiftBox activeItem = getCurrentView();
        if (activeItem == null) {
            return;
        }
        activeItem.setCheckedState(false);

    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void initGiftControl(Context context) {
        // Each call replaces the previous controller, and its selection models, with a new one.
        giftControl = new GiftItemControl(context);
        giftControl.setPanelCallback(new GiftListener.PanelCallback() {
            @Override
            public void onPanelShow() {
                // On show, selections in all boxes are cleared, the buttons are recalculated, and
                // the current model restarts at combo 1.
                resetAllViews();
                refreshSendButtons();
                GiftPopCurrentModel model = giftControl.getPopModel(tabType);
                if (model != null) {
                    model.combo = 1;
                }
            }

            @Override
            public void onPanelHide() {
                LogUtil.Logger.tagWarn("UserInfo", "Helper, onPickedClear");
                // On hide, the controls return to the no-selection state; on the noble tab the
                // gift page is also requested again.
                resetSendButtons();
                if (2 == tabType) {
                    GiftBagView.GiftBox activeItem = getCurrentView();
                    if (activeItem == null) {
                        return;
                    }
                    activeItem.requestGiftPage();
                }
            }
        });
    }

    @Override
    public void onGiftClick(Context context, GiftConfig config, int count, int combo, FragmentManager fragmentManager, int anchorId, String anchorName) {
        if (config == null) {
            return;
        }
        // 礼物送出逻辑：判断余额是否足够
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            dismissPopups();
            return;
        }

        if (UserInfoCache.getUid() == anchorId) {
            ToastUtil.show("不能给自己送礼物!");
            return;
        }

        // A missing connection starts a connect and asks the user to wait; the tap is not queued,
        // so the user must tap again.
        if (!SocketManager.getInstance().isConnected()) {
            SocketManager.getInstance().connect();
            ToastUtil.show(context, "正在连接聊天服务，请稍候");
            return;
        }

        // Priced gifts are paid in coins or diamonds; gifts with diamond <= 0 are paid in seeds.
        if (config.diamond > 0) {
            if (config.isGoldCoinGift()) {
                // Coin cost is diamond * 1000 * count; for example 2 * 1000 * 3 = 6000 coins
                // needed.
                if (UserInfoCache.getCoin() < config.diamond * 1000 * count) {
                    AwesomeDialog.create(context)
                            .setContentLayout(R.layout.module_live_room_dialog_no_gift_coint_tip)
                            .addClickListener(R.id.tv_cancle, (dialog, which) -> {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            })
                            .addClickListener(R.id.tv_sure, (dialog, which) -> {
                                        // Confirming resets the game menu panel and refreshes prop
                                        // lists only when that menu controller exists; the dialog
                                        // is dismissed either way.
                                        GameMenuContract.View2 controller = activity.getController(GameMenuContract.View2.class);
                                        if (controller != null) {
                                            controller.resetPanel();
                                            for (GiftBagView.GiftBox v : views) {
                                                v.refreshPropList();
                                            }
                                        }
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                            )
                            .setCancelable(false)
                            .build()
                            .show(activity.getSupportFragmentManager(), "");
                    resetAllViews();
                    return;
                }
            } else if (UserInfoCache.getDiamond() < config.diamond * count) {
                showRechargeDialog(config.diamond, count, fragmentManager);
                resetAllViews();
                return;
            }
        } else {
            // Seed cost is seed per gift times count, for example 10 * 5 = 50; seeds are deducted
            // here, before the send, unlike diamonds, which sendGift deducts.
            long seeds = config.seed * count;
            long userSeeds = UserInfoCache.getSeed();
            //种子不足时提示
            if (userSeeds < seeds) {
                resetAllViews();
                ToastUtil.show("种子已经用完");
                return;
            }
            userSeeds -= seeds;
            UserInfoCache.setSeed(userSeeds);
            EventBus.getDefault().post(new GiftCardShowEvent(userSeeds));

        }
        // Show time is worked out from the current tab's selection model, not from the count
        // argument.
        int showTime = calcShowTime(config);
        int finalCount = count;

        // For these two attrIds, when the stored switch equals "1", sending waits for the text
        // dialog and happens only if it reports a send.
        if (config.attrId == 225 || config.attrId == 380) {
            String switch_ = PrefsUtil.getPrefs().getString("SP_SPECIAL_GIFT_TEXT_SWITCH");
            if (TextUtils.equals("1", switch_)) {
                //          如果是flag特殊礼物 弹出dialog
                showSpecialGiftDialog(config, finalCount, combo, fragmentManager, anchorId, anchorName, showTime);
            } else {

                sendGift(config, finalCount, combo, showTime, anchorId);
            }
        } else {
            sendGift(config, finalCount, combo, showTime, anchorId);
        }
    }

    @Override
    public void refreshNobleState(Context context) {
        // Entering this state always switches to tab 2 and refreshes the send buttons before the
        // shown box is checked.
        tabType = 2;
        updateTab(tabType);
        GiftBagView.GiftBox activeItem = getCurrentView();
        if (activeItem == null) {
            return;
        }
        TextView noblePropView = activeItem.getSendNoteText();
        Button nobleButton = activeItem.getBuyNobleButton();
        // Three states: active noble, noble pending, or neither; only the first shows the send and
        // balance controls.
        boolean isNoble = UserInfoCache.hasActiveNobleWeight();

        if (isNoble) {

            setButtonsVisibility(activeItem, View.GONE);

            setComboViewVisibility(activeItem, View.VISIBLE);
            setBalanceVisibility(activeItem, View.VISIBLE);

        } else if (UserInfoCache.isNoblePending()) {

            // In the pending state only the texts change; the note colour set in the third state
            // is not set here.
            noblePropView.setText("续费贵族，尊享贵族专属礼物 ！");
            nobleButton.setText("续费贵族");

            setButtonsVisibility(activeItem, View.VISIBLE);

            setComboViewVisibility(activeItem, View.GONE);
            setBalanceVisibility(activeItem, View.GONE);

        } else {
            noblePropView.setText(R.string.module_live_room_noble_recharge);
            noblePropView.setTextColor(SkinCompatResources.getColor(context, R.color.color_tab_bg));
            nobleButton.setText("开通贵族");
            setButtonsVisibility(activeItem, View.VISIBLE);

            setComboViewVisibility(activeItem, View.GONE);
            setBalanceVisibility(activeItem, View.GONE);
        }

        activeItem.showNobleList();
    }

    @Override
    public void resetAllViews() {
        for (GiftBagView.GiftBox v : views) {
            v.resetGiftSelection();
        }
    }


    @Override
    public void removeView(GiftBagView.GiftBox view) {
        if (view == null) {
            return;
        }
        // Removing an absent box has no effect; a null box is ignored.
        if (views.contains(view)) {
            views.remove(view);
        }
    }

    private void setButtonsVisibility(@NonNull GiftBagView.GiftBox activeItem, int visibility) {
        if (activeItem.getBuyNobleButton() != null) {
            activeItem.getBuyNobleButton().setVisibility(visibility);
        }
        if (activeItem.getSendNoteText() != null) {
            activeItem.getSendNoteText().setVisibility(visibility);
        }
    }

    private void showSpecialGiftDialog(GiftConfig config, int finalCount, int combo, FragmentManager fragmentManager, int anchorId, String anchorName, int showTime) {
        // 如果是flag特殊礼物 弹出dialog
        SpecialGiftTextEditDialog specialDialog = new SpecialGiftTextEditDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("anchorOwnId", anchorId);
        // typeStyle is 1 for attrId 225 and 3 for the other special attr (380).
        bundle.putInt("typeStyle", (config.attrId == 225 ? 1 : 3));
        bundle.putString("anchorNickname", anchorName);
        specialDialog.setArguments(bundle);
        // The gift is sent only from this callback, so closing the dialog without sending leaves
        // balances and socket untouched.
        specialDialog.setOnBannerSentListener(() -> {

            sendGift(config, finalCount, combo, showTime, anchorId);

        });

        specialDialog.show(fragmentManager, "");
        // Runs the show transaction at once instead of leaving it queued on the fragment manager.
        fragmentManager.executePendingTransactions();


    }

    /**
     * Returns base time + ceil(perDiamondTime * diamond * count), capped at maxTime; zero or
     * negative config values fall back to 4, 0.003 and 30.
     */
    private int calcShowTime(GiftConfig config) {
        int constTime = config.newShowTime;
        if (constTime <= 0) {
            // 加上默认值
            constTime = 4;
        }
        double unitPrice = config.appSingleShowTime;
        if(unitPrice <= 0) {
            unitPrice = 0.003;
        }
        int maxPrice = config.appMaxShowTime;
        if(maxPrice <= 0) {
            maxPrice = 30;
        }
        GiftPopCurrentModel currentModel = giftControl.getPopModel(tabType);
        int count = 1;
        if(currentModel != null) {
            count  = currentModel.count;
        }
        // Example with defaults: 100 diamonds * 1 gives ceil(0.3) + 4 = 5; 1000 * 10 gives 30 + 4
        // = 34, capped to 30.
        return Math.min((int) Math.ceil(unitPrice * (config.diamond * count)) + constTime, maxPrice);

    }

    private void onComboChanged(boolean canCombo) {
        if(!canCombo) {
            return;
        }
        GiftBagView.GiftBox currentView = null;
        // Every box refreshes its prop list, but only the last box iterated gets updateTip().
        for (GiftBagView.GiftBox i : views) {
            currentView = i;
            i.refreshPropList();
        }
        if (currentView != null) {
            currentView.updateTip();
        }
    }

    @Override
    public void onPropUse(PropBean prop, Context context, int anchorId) {
        if (prop == null) {
            return;
        }

        // A prop must be open (value 1) and available before anything is sent; each case shows its
        // own toast with the server-given text.
        if (1 != prop.getIsOpen()) {
            GiftUtils.showUnusableToast(prop.getOpenTips());
            return;
        }
        // 判断道具状态
        if (prop.getIsAvailable() == 0) {
            GiftUtils.showExclusiveToast(prop.getReason());
            return;
        }

        // Using a prop on oneself returns silently, unlike onGiftClick, which shows a toast.
        if (UserInfoCache.getUid() == anchorId) {
            return;
        }

        if (!SocketManager.getInstance().isConnected()) {
            SocketManager.getInstance().connect();
            CrashLogger.getInstance().logEvent(9020,
                    "正在连接聊天服务", "LiveActivity $ LivePropController.OnClickPropUseListener $ onClickPropUse() ");
            ToastUtil.show(context, "正在连接聊天服务，请稍候");
            return;
        }

        boolean isEmpty = true;
        // A missing model or a count of 0 counts as no selection, and the method does nothing.
        if (giftControl != null && giftControl.getPopModel(tabType) != null && giftControl.getPopModel(tabType).count != 0)
            isEmpty = false;

        if (!isEmpty) {

            GiftPopCurrentModel model = giftControl.getPopModel(tabType);
            final int selectedCount = model.count;
            boolean countExcess = selectedCount > prop.getNum();
            // The sent count is capped at the owned number: selecting 5 while owning 3 sends 3.
            int count = countExcess ? prop.getNum() : selectedCount;

            BagUp.BagUpBuilder builder = new BagUp.BagUpBuilder()
                    .setOwid(anchorId)
                    .setPid(prop.getPid())
                    .setCount(count)
                    .setPlatform(1);
            SocketMessages.send(builder.build());
            if (views.isEmpty()) {
                return;
            }

            // Remaining stock is owned minus selected, floored at 0: owning 3, selecting 5 gives
            // 0, selecting 2 gives 1.
            int num = prop.getNum() - selectedCount;
            if (num < 0) {
                num = 0;
            }

            for (GiftBagView.GiftBox view : views) {
                view.onPropUsed(num, model.mPosition);
            }

            GiftBagView.GiftBox activeItem = getCurrentView();

            if (activeItem == null) {
                return;
            }
            // When the selection exceeded the stock, the selection is cleared; otherwise prop
            // lists are refreshed through the combo path.
            if (countExcess) {
                activeItem.resetGiftSelection();
            } else {
                onComboChanged(true);
            }

        }
    }

    @Override
    public void openNobleH5(String anchorUid, String anchorNo, String anchorName, String source) {
        Analytics.getInstance().trackEvent(4313);
        ARouter.getInstance().build("/h5/common/webview")
                .withString("title", "星光贵族")
                .withString("web", UrlUtils.appendAnchorParams(StrategyUrls.ActivityUrls.NOBLE_DESC_URL, String.valueOf(anchorUid), anchorNo, anchorName, source))
                .withBoolean("noble_h5_right_btn", true)
                .withBoolean("shareable", false)
                .withInt("status_bar_color_type", 1)
                .withInt("OpenNobleActivity:noble_from_mine_info", 1001)
                .navigation();
        // Prop lists are refreshed right after navigation starts, without waiting for the page to
        // return.
        for (GiftBagView.GiftBox view : views) {
            view.refreshPropList();
        }
    }


    @Override
    public void openNobleSettings(int anchorUid, String anchorName, String anchorNo) {
        Analytics.getInstance().trackEvent(4314);
        ARouter.getInstance().build("/awesome/open/noble")
                .withBoolean("OpenNobleActivity:noble_is_actjump", true)
                .withInt("OpenNobleActivity:noble_select", UserInfoCache.getNobleWeight())
                .withInt("OpenNobleActivity:noble_anchor_uid", anchorUid)
                .withString("OpenNobleActivity:noble_anchor_no", anchorNo)
                .withString("OpenNobleActivity:noble_anchor_name", anchorName)
                .withInt("OpenNobleActivity:noble_from_mine_info", 1001)
                .navigation();

    }

    private void updateTab(int tabType) {
        // Chooses between the no-selection button state and the state built from the tab's model.
        if (giftControl.getPopModel(tabType) == null) {
            resetSendButtons();
        } else {
            refreshSendButtons();
        }


    }

    /**
     * Balance text and combo view are shown or hidden together.
     */
    private void setBalanceVisibility(GiftBagView.GiftBox activeItem, int visibility) {
        if (activeItem.getSendAmountText() != null) {
            activeItem.getSendAmountText().setVisibility(visibility);
        }
        if (activeItem.getComboView() != null) {
            activeItem.getComboView().setVisibility(visibility);
        }
    }

    @Override
    public void showCountPicker(Context context, View view) {
        GiftBagView.GiftBox activeItem = getCurrentView();
        if (activeItem == null) {
            return;
        }
        if (!activeItem.isGiftPanelShown()) {
            return;
        }
        GiftCountPopup countPicker = new GiftCountPopup(context, view);
        ViewGroup popAnchorView = activeItem.getSendContainer();

        // The popup is only created, not shown, when the send container is hidden.
        if(popAnchorView.getVisibility() == View.INVISIBLE || popAnchorView.getVisibility() == View.GONE ) {
            return;
        }
        int[] pos = computePopupPosition(popAnchorView, countPicker.getContentView());
        countPicker.showAtLocation(popAnchorView, Gravity.NO_GRAVITY, pos[0], pos[1]);
        countPicker.setOnConfirmListener(text -> {
            // The picker's text is parsed as an int; the value is written both to the box and to
            // the current selection model.
            int count = Integer.parseInt(text);
            activeItem.setCountText(count);
            this.setCurrentCount(count);
            countPicker.dismiss();
        });
        // The box stays checked while the picker is open and is unchecked by the dismiss listener.
        activeItem.setCheckedState(true);
        countPicker.setOnDismissListener(() -> activeItem.setCheckedState(false));
        Analytics.getInstance().trackEvent(4307);
    }

    private int[] computePopupPosition(View anchorView, View contentView) {
        int[] pos = new int[2];
        int[] rawPos = new int[2];
        anchorView.getLocationOnScreen(rawPos);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = ScreenUtil2.getScreenHeight();
        int screenwidth = ScreenUtil2.getScreenWidth();
        // Measured with UNSPECIFIED so the popup's natural size is known before it is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentHeight = contentView.getMeasuredHeight();
        int contentWidth = contentView.getMeasuredWidth();
        // 下方空间不足时向上弹出
        final boolean reverse = (screenHeight - rawPos[1] - anchorHeight) < contentHeight;
        if (reverse) {
            // Upward popups are right-aligned 12dp from the screen edge and end 5dp above the
            // anchor; downward ones touch the right edge and start at the anchor's bottom.
            pos[0] = screenwidth - contentWidth - DimenUtil.dpToPx(12.0F);
            pos[1] = rawPos[1] - contentHeight - DimenUtil.dpToPx(5.0F);
        } else {
            pos[0] = screenwidth - contentWidth;
            pos[1] = rawPos[1] + anchorHeight;
        }
        return pos;
    }

    @Override
    public CharSequence buildEmptyText(Context context, FragmentManager manager) {
        return new Spannable.Builder(context)
                .appendColoredText("背包空空如也，", SkinCompatResources.getColor(context, R.color.skin_gift_empty))
                .appendClickableText("去充值", SkinCompatResources.getColor(context, R.color.gift_panel_bag_empty_recharge), v -> onRechargeClick())
                .appendColoredText("可免费获取道具哦~", SkinCompatResources.getColor(context, R.color.skin_gift_empty))
                .build();
    }

    @Override
    public void showRechargeDialog(int diamond, int count, FragmentManager fragmentManager) {
        FloatWindowHelper.setNeedShowOut(false);
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }

        // Counts below 1 return without a dialog; login is checked first, so a logged-out user is
        // sent to login anyway.
        if (count < 1) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.show("网络不好，请稍后重试");
            return;
        }
        dismissPopups();
        RoomViewModel roomViewModel = ViewModelProviders.of(activity).get(RoomViewModel.class);
        // 埋点
        LogEventModel logEventModel = new LogEventModel();
        logEventModel.new_flag = 1;
        logEventModel.action = "view";
        logEventModel.verify = "13000_050";
        logEventModel.block = "live_room";
        logEventModel.zone = "popup_frame";
        logEventModel.carrier = "balance_charge";
        String uuid = DeviceUtils.getDeviceId();
        logEventModel.uuid = uuid;
        Analytics.getInstance().trackEvent(logEventModel);
        // The dialog gets the room id, the room password, a first-charge flag (default false), the
        // diamonds needed (diamond * count) and the current balance.
        QiongRechargeDialogFragment.newInstance(roomId,
                roomViewModel.getRoomPassword(),
                PrefsUtil.getPrefs().getBoolean("is_first_charge", false),
                diamond * count,
                UserInfoCache.getDiamond())
                .show(fragmentManager, "qiongRechargeDialogFragment");
    }

    @Override
    public void addView(GiftBagView.GiftBox view) {
        if (view == null) {
            return;
        }
        views.add(view);
    }

    /**
     * Returns the first box whose panel is shown, or null when none is shown; most actions return
     * early on null.
     */
    private GiftBagView.GiftBox getCurrentView() {
        GiftBagView.GiftBox result = null;
        for (GiftBagView.GiftBox v : views) {
            if (v.isGiftPanelShown()) {
                result = v;
                break;
            }
        }
        return result;
    }

    private NewDanmuSocketModel buildNotify(GiftConfig giftConfig, int shownCount, int finalCount, int anchorId) {
        DanmuViewModel danmuViewModel = ViewModelProviders.of(activity).get(DanmuViewModel.class);
        RoomJoinResp roomJoinResp = danmuViewModel.getRoomJoin();
        MedalStatusModel medalInfo = danmuViewModel.getMedalStatus();
        // Without a join response, an empty room attribute with no medals is used so the notify
        // can still be built.
        RoomAttr roomAttr = roomJoinResp == null ? new RoomAttr.Builder().medalList(new ArrayList<>()).medal(0).priv(0).guard(0).build() : roomJoinResp.roomAttr;
        int owId = 0;
        int owLevel = 0;
        String owHonorName = "";
        // Any failure while reading medal data, including null medal info or a non-numeric id, is
        // caught; values already assigned before the failure are kept and the rest stay 0 and "".
        try {
            owId = Integer.parseInt(medalInfo.data.currentOwId);
            owLevel = Integer.parseInt(medalInfo.data.currentOwLevelNew);
            owHonorName = medalInfo.data.owHonorName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        User user = UrlUtils.toProtoUser(UserInfoCache.getCurrentUser()).newBuilder().setHonorName(owHonorName).setHonorLevel(owLevel).setHonorOwid(owId).setHonorOwIsGray(medalInfo != null && medalInfo.data != null && medalInfo.data.gray).build();
        GiftNotify.Builder builder = new GiftNotify.Builder();
        builder.gid = giftConfig.id;
        builder.attrId = giftConfig.attrId;
        builder.toUid = anchorId;
        builder.sendType = -1;
        // count is the single-send count and total the combo total; sendGift passes 10 and 30 for
        // 10 gifts at combo 3.
        builder.count = shownCount;
        builder.total = finalCount;
        builder.user = user;
        builder.roomAttr = roomAttr;
        NewDanmuSocketModel model = new NewDanmuSocketModel();
        model.typeGiftNotify(builder.build(), giftConfig);
        return model;
    }
}
