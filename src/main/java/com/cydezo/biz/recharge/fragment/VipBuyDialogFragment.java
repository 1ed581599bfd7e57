/*
 * Shows a bottom-sheet dialog for buying or renewing VIP membership and walks the purchase through
 * to payment. onCreateView binds the views, reads the arguments and registers this fragment as the
 * PayManager callback. It then requests the price list from the activity-scoped RechargeViewModel
 * and renders it in a grid. Price taps arrive as VipPriceSelectEvent over EventBus, registered
 * only between onStart and onStop, and they move selectedIndex. Confirm either redirects to
 * diamond recharge or shows a tip dialog and creates an order. Diamond orders finish at once;
 * WeChat and Alipay orders hand their credential to PayManager, whose callbacks finish the flow.
 */
package com.cydezo.biz.recharge.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.live.R;
import com.cydezo.biz.recharge.RechargeViewModel;
import com.cydezo.biz.recharge.adapter.VipPriceAdapterItem;
import com.cydezo.biz.recharge.event.PaySuccessEvent;
import com.cydezo.biz.recharge.event.VipPriceSelectEvent;
import com.cydezo.biz.recharge.pay.PayManager;
import com.cydezo.biz.recharge.model.Order;
import com.cydezo.biz.recharge.model.VipPriceItemBean;
import com.cydezo.biz.recharge.model.VipPriceListData;
import com.cydezo.biz.strategy.dialog.OpenVipTipDialog;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;

import account.UserInfoCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * VIP会员购买弹窗：选择价格和支付方式后，弹出确认dialog，确认后创建订单并支付
 */
public class VipBuyDialogFragment extends DialogFragment implements View.OnClickListener, PayManager.PayCallback {
    private FrameLayout flClose;//关闭按钮
    private TextView titleView;//弹窗标题
    private RecyclerView priceList;//会员价格列表
    private RadioGroup payGroup;//支付方式分组
    private RadioButton wechatRadio;//微信支付
    private RadioButton diamondRadio;//钻石支付
    private RadioButton alipayRadio;//支付宝支付
    private RechargeViewModel rechargeViewModel;
    private TextView confirmButton;//确认按钮
    private long sourceId;
    private int rechargeAmount;
    private int months;//购买月份
    private String payCredential;
    private String payDesc;
    private String payTitle;
    /**
     * Holds one of "wx", "alipay" or "diamond". It is rewritten by the radio listener, sent with
     * the order and decides the price shown and the balance check.
     */
    private String payType;
    private OpenVipTipDialog vipTipDialog;
    private CommonRcvAdapter<VipPriceItemBean> adapter;
    /**
     * The adapter is built on this same list, so loadVipPrices only appends to it and notifies the
     * adapter instead of handing over a new list.
     */
    private List<VipPriceItemBean> priceItems;
    private boolean renew;//是否是续费
    /**
     * Index into priceItems of the chosen price. It starts at 0 to match the first item, which
     * loadVipPrices marks selected.
     */
    private int selectedIndex;

    /**
     * payType defaults to diamond and the list starts empty, so the adapter can be built before
     * any prices arrive.
     */
    public VipBuyDialogFragment() {
        payType = "diamond";
        priceItems = new ArrayList<>();
    }

    /**
     * 初始化价格列表和支付方式
     */
    private void setupPriceListAndPay() {
        priceList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Every row uses the same VipPriceAdapterItem whatever its type.
        adapter = new CommonRcvAdapter<VipPriceItemBean>(priceItems) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new VipPriceAdapterItem();
            }
        };

        priceList.setAdapter(adapter);

        // Any checked id other than WeChat or Alipay falls back to diamond. The three setSelected
        // calls then keep exactly one radio's selected state in line with payType.
        payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_wechat) {
                    payType = "wx";
                } else if (checkedId == R.id.rb_alipay) {
                    payType = "alipay";
                } else {
                    payType = "diamond";
                }

                wechatRadio.setSelected(payType.equals("wx"));
                alipayRadio.setSelected(payType.equals("alipay"));
                diamondRadio.setSelected(payType.equals("diamond"));
            }
        });
    }

    /**
     * 请求vip价格列表
     */
    private void loadVipPrices() {
        rechargeViewModel.getVipPriceList()
                .subscribe(new ResponseObserver<GeneralResponse<VipPriceListData>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<VipPriceListData> vipPriceListDataGeneralResponse) {
                        // Items are appended, never replaced, with only index 0 flagged selected.
                        // Three returned prices give isSelected true, false, false. A null or
                        // empty list leaves priceItems and the grid unchanged.
                        List<VipPriceItemBean> dataList = vipPriceListDataGeneralResponse.getData().data;

                        if (dataList != null && dataList.size() > 0) {
                            for (int i = 0; i < dataList.size(); i++) {
                                VipPriceItemBean priceItem = dataList.get(i);
                                if (i == 0) {
                                    priceItem.isSelected = true;
                                    priceItems.add(priceItem);
                                } else {
                                    priceItem.isSelected = false;
                                    priceItems.add(priceItem);
                                }
                            }
                            // onCreateView runs loadVipPrices before setupPriceListAndPay, so a
                            // fast response may find no adapter yet. The adapter created
                            // afterwards still sees the filled list.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    private void initData() {
        // Reading the bundle restores sourceId and renew when the system recreates the fragment
        // through the no-arg constructor rather than newInstance.
        Bundle args = getArguments();
        if (args != null) {
            sourceId = args.getLong("sourceId");
            renew = args.getBoolean("renew");
        }
        PayManager.getInstance().setPayCallback(this);
        // Scoped to the activity, so fragments of the same activity share this view model.
        rechargeViewModel = ViewModelProviders.of(getActivity()).get(RechargeViewModel.class);
        // At this point payType still holds its constructor default, because the radio listener is
        // attached later, so the diamond radio gets the selected state.
        if (payType == "wx") {
            wechatRadio.setSelected(true);
        } else if (payType == "alipay") {
            alipayRadio.setSelected(true);
        } else {
            diamondRadio.setSelected(true);
        }
        if (renew) {
            titleView.setText("续费会员");
            confirmButton.setText("续费VIP会员");
        } else {
            titleView.setText("开通会员");
            confirmButton.setText("开通VIP会员");
        }
    }

    /**
     * Must run before initData and setupPriceListAndPay, which both use these view fields.
     */
    private void initView(View view) {
        flClose = view.findViewById(R.id.fl_close);
        titleView = view.findViewById(R.id.tv_title);
        priceList = view.findViewById(R.id.recyclerview);
        payGroup = view.findViewById(R.id.rg_pay);
        wechatRadio = view.findViewById(R.id.rb_wechat);
        diamondRadio = view.findViewById(R.id.rb_diamond);
        alipayRadio = view.findViewById(R.id.rb_alipay);
        confirmButton = view.findViewById(R.id.tv_confirm_recharge);
        confirmButton.setOnClickListener(this);
        flClose.setOnClickListener(this);
    }

    private void showRenewSuccessToast() {
        // months is set in onClick from the chosen item. A renewal of 3 months shows the renew
        // text with 3; otherwise the shorter grant text is shown.
        ToastUtil.show(renew ? String.format(Locale.getDefault(), "恭喜您成功续费%d个月VIP会员特权", months) : String.format(Locale.getDefault(), "恭喜您获得%d个月VIP会员特权", months));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fl_close) {
            // Allows closing even after instance state has been saved, and hides any open soft
            // keyboard.
            dismissAllowingStateLoss();
            KeyboardUtils.hideSoftInput(getActivity());
        } else if (view.getId() == R.id.tv_confirm_recharge) {
            // Nothing happens until prices have loaded: with an empty list, size 0 <=
            // selectedIndex 0.
            if (priceItems == null || priceItems.size() <= selectedIndex) {
                return;
            }

            final VipPriceItemBean priceItem = priceItems.get(selectedIndex);
            // Kept so the success toast can later report the month count.
            months = priceItem.month;

            //最新钻石数量
            if (payType.equals("diamond") && UserInfoCache.getDiamondAmount() < priceItem.diamond) {
                // With diamond pay and a cached balance below the price, for example 50 against
                // 100, the recharge dialog opens in place of this one and no order is made.
                RechargeDialogFragment rechargeDialogFragment = RechargeDialogFragment.newInstance(0, "", PrefsUtil.getInstance().getBoolean("is_first_charge", false), UserInfoCache.getDiamond());
                rechargeDialogFragment.show(getActivity().getSupportFragmentManager(), "rechargeDialogFragment");
                dismiss();
                return;
            }

            // The tip shows the months and the price, as diamonds for diamond pay and as money
            // otherwise. Its confirm button is what actually creates the order.
            vipTipDialog = new OpenVipTipDialog(getContext());
            vipTipDialog.showTipContent(payType,
                    priceItem.month + "",
                    payType.equals("diamond") ? priceItem.diamond + "" : priceItem.money + "",
                    renew);
            vipTipDialog.show();
            vipTipDialog.setTipListener(new OpenVipTipDialog.OpenVipTipListener() {
                @Override
                public void onCancel() {
                    vipTipDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    // Uses the item captured at click time and the current payType.
                    createOrder(priceItem.vid + "", payType);
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setWindowAnimations(R.style.BizRechargeDialogBottomInOut);
        View mRootView = inflater.inflate(R.layout.biz_vip_buy_dialog, container, false);

        // Order matters: views first, then arguments and labels, which need the views, then the
        // price request, then the adapter.
        initView(mRootView);
        initData();
        loadVipPrices();
        setupPriceListAndPay();

        return mRootView;
    }

    /**
     * Runs on the main thread. A position outside the list clears isSelected on every item but
     * leaves selectedIndex at its old value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VipPriceSelectEvent event) {
        //只选中当前点击的价格项
        int pos = event.getPosition();
        if (priceItems != null && priceItems.size() > 0) {
            for (int index = 0; index < priceItems.size(); index++) {
                VipPriceItemBean recommendBean = priceItems.get(index);
                if (index == pos) {
                    selectedIndex = pos;
                }
                recommendBean.isSelected = index == event.getPosition();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPayCancel() {
        // Only the cancel case shows feedback; onPayFail and onPayFinished do nothing here.
        ToastUtil.show("取消支付");
    }

    @Override
    public void onPayFail() {
    }

    /**
     * Reached through PayManager for WeChat and Alipay orders. It gives the same toast and
     * PaySuccessEvent that createOrder gives diamond orders, then closes the dialog.
     */
    @Override
    public void onPaySuccess() {
        showRenewSuccessToast();
        EventBus.getDefault().post(new PaySuccessEvent());
        dismissAllowingStateLoss();
    }

    @Override
    public void onPayFinished() {
    }


    @Override
    public void onStart() {
        super.onStart();
        // Pairs with unregister in onStop, so price selection events are handled only while the
        // dialog is started.
        EventBus.getDefault().register(this);
        // Pins the window to the bottom at full width and content height. The transparent
        // background lets the layout's own background show.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On failure only the tip dialog closes, so the buy dialog stays open for another try. On
     * success both dialogs close even when the order is null.
     */
    private void createOrder(String vid, final String payType) {
        rechargeViewModel.createVipOrder(vid, payType)
                .subscribe(new ResponseObserver<GeneralResponse<Order>>() {
                    @Override
                    public void onFail(Throwable throwable) {
                        super.onFail(throwable);
                        vipTipDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Order> orderGeneralResponse) {
                        Order order = orderGeneralResponse.getData();
                        if (order != null) {
                            // A created diamond order is treated as already paid, since no
                            // third-party payment follows. Other types pass the order credential
                            // on to handlePayResult.
                            if (payType.equals("diamond")) {
                                showRenewSuccessToast();
                                EventBus.getDefault().post(new PaySuccessEvent());
                            } else {
                                handlePayResult(payType, order.credential);
                            }
                        }

                        vipTipDialog.dismiss();
                        dismiss();
                    }
                });
    }

    /**
     * Sets the fields directly and also stores them in the arguments, which initData reads back.
     */
    public static VipBuyDialogFragment newInstance(long sourceId, boolean renew) {
        VipBuyDialogFragment fragment = new VipBuyDialogFragment();
        fragment.sourceId = sourceId;
        fragment.renew = renew;
        Bundle args = new Bundle();
        args.putLong("sourceId", sourceId);
        args.putBoolean("renew", renew);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts the third-party payment for the credential; the outcome comes back through the
     * PayCallback methods. Diamond only logs, and an unknown type does nothing.
     */
    public void handlePayResult(String payType, String credential) {
        switch (payType) {
            case "alipay":
                PayManager.getInstance().payAlipay(credential, getActivity());
                LogUtil.tagObject("vipdev", (Object) "支付宝购买成功");
                break;
            case "wx":
                PayManager.getInstance().payWechat(credential);
                LogUtil.tagObject("vipdev", (Object) "微信购买成功");
                break;
            case "diamond":
                LogUtil.tagObject("vipdev", (Object) "钻石购买成功");
                break;
        }
    }
}
