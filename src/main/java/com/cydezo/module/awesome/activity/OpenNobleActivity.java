/*
 * Lets the logged-in user buy or renew a noble tier for themselves or, after looking up a receiver
 * by number, for another user, paying by Alipay, WeChat or diamonds. onCreate injects route extras
 * and starts a refresh of the cached user. initView reads any deep-link query, picks the first
 * tier and wires clicks. onResume asks the presenter for prices, which come back through
 * showNoblePrices and build or refresh the grid adapter. Tier taps and pay-type taps recompute
 * price, open-or-renew and the pay button, and confirming the tip dialog posts an order. Diamond
 * orders finish at once, while Alipay and WeChat wait for PayManager callbacks.
 */
package com.cydezo.module.awesome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.model2.AppEvent;
import com.cydezo.biz.recharge.pay.PayManager;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.widget.topbar.TopBar;
import com.cydezo.module.awesome.ApiServiceSY;
import com.cydezo.module.awesome.R;
import com.cydezo.module.awesome.adapter.OpenNobleAdapter;
import com.cydezo.module.awesome.dialog.OpenNobleTipDialog;
import com.cydezo.module.awesome.model.NobleOrderInfoModel;
import com.cydezo.module.awesome.model.NobleOtherInfo;
import com.cydezo.module.awesome.model.NoblePriceModel;
import com.cydezo.module.awesome.presenter.OpenNoblePresenter;
import com.cydezo.module.awesome.view.NoblePriceView;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import account.UserInfoCache;

import com.dravavik.live.mintv.boradcast.BroadcastHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseViewModel;

/**
 * 开通贵族界面
 */
@Route(path = "/awesome/open/noble")
public class OpenNobleActivity extends BaseCommActivity<OpenNoblePresenter> implements NoblePriceView, OpenNobleAdapter.OnNobleSelectListener, PayManager.PayCallback {
    private TextView anchorInfo;
    private ImageView userIcon;
    private ImageView userLevel;
    private TextView userNickname;
    private TextView sendNobleView;
    private TextView userSend;
    private LinearLayout openLayout;
    private TextView paySelect;
    private LinearLayout payWeixin;
    private LinearLayout payAlipay;
    private LinearLayout payDiamond;
    private TextView openMonth;
    private RecyclerView recycleView;
    private NestedScrollView scrollView;
    private TextView rewardView;
    private TextView openButton;
    /**
     * Current user from UserInfoCache, reloaded in initView and on every onResume. Supplies the
     * buyer's own noble weight, status, renewal flag and diamond balance.
     */
    private User user;
    /**
     * Noble data of the receiver found by searchAnchor. It stays null until a lookup succeeds, and
     * the gift-mode paths read it in place of user.
     */
    private NobleOtherInfo otherInfo;
    private OpenNobleAdapter adapter;
    private TopBar topBar;
    /**
     * Tier list held in reverse of the order the presenter delivers it. selectedIndex indexes into
     * it, and it is cleared and set to null in onDestroy.
     */
    private List<NoblePriceModel> priceList;
    /**
     * The default 1 matches the Alipay row that initView highlights.
     */
    private int payType = 1;         //1 支付宝 2 钻石  3 微信
    /**
     * True in gift mode, set by showOpenNobleMode and cleared by showSendNobleMode. It switches
     * price, status and renewal lookups from user to otherInfo.
     */
    private boolean isSendingToOther = false;
    private boolean isOpenOrRenew = true;  //true为开通  false为续费
    private EditText userEdit;
    private LinearLayout openNobleLayout;
    private LinearLayout payLayout;

    /**
     * Requested tier weight. 0 means none was requested; in that case applyNobleWeightFromUser may
     * fill in the user's own active tier, and setSelectedIndexByWeight turns it into a grid
     * position.
     */
    @Autowired(name = "OpenNobleActivity:noble_select")
    int nobleSelect;
    /**
     * Position in priceList of the highlighted tier. updateItemSelection reads it as the previous
     * position before overwriting it.
     */
    private int selectedIndex;
    /**
     * Holds selectedIndex on entering gift mode so showSendNobleMode can restore the buyer's own
     * selection.
     */
    private int lastSelectedIndex;
    /**
     * Receiver number parsed from the edit box. 0 means no receiver; submitOrder compares it with
     * user.no.
     */
    private int targetUserId;

    @Autowired(name = "OpenNobleActivity:noble_anchor_name")
    String anchorName;
    @Autowired(name = "OpenNobleActivity:noble_anchor_no")
    String anchorNo;
    /**
     * Anchor credited with the purchase. -1 means none and is sent to the server as 0.
     */
    @Autowired(name = "OpenNobleActivity:noble_anchor_uid")
    int anchorUid = -1;
    /**
     * Entry source read by updateAnchorInfo and updateItemSelection. A link with a complete anchor
     * sets 1001, and any other link sets 1000.
     */
    @Autowired(name = "OpenNobleActivity:noble_from_mine_info")
    int fromMineInfo;

    @Autowired(name = "OpenNobleActivity:noble_is_actjump")
    boolean isActJump = false;//是否为活动跳转进入

    /**
     * Amount for the selected tier in the current pay unit: diamonds for payType 2, money
     * otherwise. It is set by updatePayButtonState and showPayButton and is shown in the
     * confirmation dialog.
     */
    private int price;
    /**
     * Stops a second order while one request is in flight. Both outcomes of the request reset it.
     */
    private boolean isSubmitting;

    @Autowired(name = "OpenNobleActivity:noble_send")
    boolean isSend = false;//是否赠送贵族

    public static final String CANCEL_ACTION = "cancel";

    private OpenNobleTipDialog tipDialog;

    boolean needsPaySuccessEvent = false;//是否需要发送支付成功事件

    @Override
    protected int getLayoutId() {
        return R.layout.module_awesome_activity_open_noble;
    }

    @Override
    protected void initView() {
        // 是否登录 如果没有登录，跳去登录 然后关闭页面
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            finish();
        }

        anchorInfo = (TextView) findViewById(R.id.noble_anchorinfo);
        userIcon = (ImageView) findViewById(R.id.noble_user_icon);
        userLevel = (ImageView) findViewById(R.id.noble_user_level);
        userNickname = (TextView) findViewById(R.id.noble_user_nickname);
        sendNobleView = (TextView) findViewById(R.id.noble_send_noble);
        paySelect = (TextView) findViewById(R.id.noble_pay_select);
        payWeixin = (LinearLayout) findViewById(R.id.noble_pay_weixin);
        payAlipay = (LinearLayout) findViewById(R.id.noble_pay_zfb);
        payDiamond = (LinearLayout) findViewById(R.id.noble_pay_niubi);
        openMonth = (TextView) findViewById(R.id.noble_open_moneth);
        recycleView = (RecyclerView) findViewById(R.id.noble_recycleview);
        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        rewardView = (TextView) findViewById(R.id.noble_reward);
        openButton = (TextView) findViewById(R.id.noble_open_btn);

        userSend = (TextView) findViewById(R.id.noble_user_send);
        openLayout = (LinearLayout) findViewById(R.id.noble_open_layout);
        userEdit = (EditText) findViewById(R.id.noble_user_edit);
        openNobleLayout = (LinearLayout) findViewById(R.id.open_noble_layout);
        topBar = (TopBar) findViewById(R.id.noble_topbar);
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        sendNobleView.setOnClickListener(this);
        payWeixin.setOnClickListener(this);
        payAlipay.setOnClickListener(this);
        payDiamond.setOnClickListener(this);
        openButton.setOnClickListener(this);
        userSend.setOnClickListener(this);
        // Registers for payment results; onPause removes the callback only once the page is
        // finishing.
        PayManager.getInstance().setPayCallback(this);

        user = UserInfoCache.getCurrentUser();

        if (isActJump) {//活动跳转进入时不解析链接参数
            needsPaySuccessEvent = false;
        } else {
            // Link entry: a successful payment will post an AppEvent, and the data URI is
            // URL-decoded once before its query is read. If decoding throws, the raw string is
            // kept.
            needsPaySuccessEvent = true;
            Uri uri = getIntent().getData();
            if (uri != null) {
                String url = uri.toString();
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(url)) {
                    uri = Uri.parse(url);
                    try {
                        // nobleWeight takes priority over nobleType. For example, ?nobleWeight=300
                        // gives nobleSelect 300 and selectedIndex 3, while
                        // nobleWeight=0&nobleType=500 gives 500. An empty or literal "null" value
                        // leaves the injected extra in place.
                        String nobleWeight = uri.getQueryParameter("nobleWeight");
                        if (!TextUtils.isEmpty(nobleWeight) && !"null".equals(nobleWeight)) {
                            nobleSelect = Integer.parseInt(nobleWeight);
                        }
                        if (nobleSelect == 0) {   //nobleWeight 为 0 时再读取 nobleType
                            String nobleType = uri.getQueryParameter("nobleType");
                            if (!TextUtils.isEmpty(nobleType) && !"null".equals(nobleType)) {
                                nobleSelect = Integer.parseInt(nobleType);
                            }
                        }
                        applyNobleWeightFromUser();
                        setSelectedIndexByWeight(nobleSelect);
                    } catch (Exception ex) {
                        // A non-numeric value drops the selection back to the top position.
                        nobleSelect = 0;
                        selectedIndex = 0;
                    }
                    try {
                        // anchorID is parsed first, so a missing or non-numeric anchorID clears
                        // all three anchor fields, even when a name and number are present.
                        anchorUid = Integer.parseInt(uri.getQueryParameter("anchorID"));
                        anchorName = uri.getQueryParameter("anchorName");
                        anchorNo = uri.getQueryParameter("anchorNo");
                    } catch (Exception exception) {
                        anchorUid = -1;
                        anchorName = "";
                        anchorNo = "";
                    }

                    // 初始化跳转来源
                    if (anchorUid != 0 && !TextUtils.isEmpty(anchorNo) && !TextUtils.isEmpty(anchorName)) {
                        fromMineInfo = 1001;
                    } else {
                        fromMineInfo = 1000;
                    }
                }
            }
        }

        // Runs for every entry path, so the user's own active tier is preselected whenever nothing
        // else chose one.
        applyNobleWeightFromUser();
        setSelectedIndexByWeight(nobleSelect);
        updateAnchorInfo();

        topBar.setBackgroundColor(Color.parseColor("#171C3A"));
        topBar.setTitleTextColor(Color.parseColor("#FFD790"));
        topBar.setLeftImg(R.drawable.biz_core_ic_back);
        ImageLoader.loadWithPlaceholder(user.getMediumPortraitUri().toString(), R.drawable.img_default_avatar, userIcon);
        userNickname.setText(user.getName());
        // Matches the default payType 1; later highlighting comes from updatePriceAdapter.
        payAlipay.setSelected(true);
        updateLevelIcon(user.getNobleWeight(), user.getNoble().status);
        // Gift-mode entry skips the keyboard listener, so a search then starts only from the
        // userSend button.
        if (isSend) {
            showOpenNobleMode();
        } else {
            userEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        searchAnchor();
                    }
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    /**
     * With a complete anchor, 1001 shows its name and number, 1000 shows the no-beneficiary
     * notice, and other codes leave the text unchanged. Without one, 1001 or a link entry
     * (needsPaySuccessEvent) clears the text, and any other case shows the notice.
     */
    private void updateAnchorInfo() {
        if (anchorUid != 0 && !TextUtils.isEmpty(anchorNo) && !TextUtils.isEmpty(anchorName)) {
            if (fromMineInfo == 1000) {
                anchorInfo.setText("本次开通无收益主播");

            } else if (fromMineInfo == 1001) {
                anchorInfo.setText("受益主播: " + anchorName + "(" + anchorNo + ")");
            }
        } else {
            if (fromMineInfo == 1000) {
                anchorInfo.setText("本次开通无收益主播");
            } else if (fromMineInfo == 1001) {
                anchorInfo.setText("");
            } else if (needsPaySuccessEvent) {
                anchorInfo.setText("");
            } else {
                anchorInfo.setText("本次开通无收益主播");
            }
        }
    }

    private void applyNobleWeightFromUser() {
        // Status 0 counts as an active noble, as in updateLevelIcon. For example, an active user
        // of weight 400 with nothing requested gets nobleSelect 400, which maps to index 2.
        if (user.getNoble().status == 0 && user.getNobleWeight() > 0 && user.getNobleWeight() <= 600 && nobleSelect == 0) {
            nobleSelect = user.getNobleWeight();//未指定时默认选中自己当前有效的贵族
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills the @Autowired fields from the intent extras before super.onCreate runs.
        ARouter.getInstance().inject(this);
        //传true时只刷新用户信息，不关闭页面
        fetchUserInfoAndFinish(Boolean.valueOf(true));
        super.onCreate(savedInstanceState);
    }

    /**
     * Leaves gift mode and returns to buying for oneself. It restores the buyer's avatar, name,
     * tier icon and the selection saved by showOpenNobleMode, then clears the receiver number.
     * otherInfo is kept but ignored while isSendingToOther is false.
     */
    private void showSendNobleMode() {
        payLayout.setVisibility(View.VISIBLE);
        openLayout.setVisibility(View.VISIBLE);
        userNickname.setVisibility(View.VISIBLE);

        userEdit.setVisibility(View.GONE);
        userSend.setVisibility(View.GONE);
        ImageLoader.load(user.getMediumPortraitUri().toString(), userIcon);
        userNickname.setText(user.getName());

        updateLevelIcon(user.getNobleWeight(), user.getNoble().status);

        // onViewClick compares this exact text to decide which mode to switch to next.
        sendNobleView.setText("赠送贵族");

        selectedIndex = lastSelectedIndex;
        hideKeyboard();
        // The adapter exists only after the first price list has arrived.
        if (adapter != null) {
            adapter.update(payType, selectedIndex, user.getNobleWeight(), user.getNoble().status, priceList, user.getNoble().renewal);
            adapter.notifyDataSetChanged();
        }

        isSendingToOther = false;
        targetUserId = 0;
    }

    /**
     * Enters gift mode. The payment and tier panels stay hidden until searchAnchor finds a
     * receiver, while the number box and search button are shown.
     */
    private void showOpenNobleMode() {
        payLayout.setVisibility(View.GONE);
        openLayout.setVisibility(View.GONE);
        userNickname.setVisibility(View.GONE);

        userEdit.setVisibility(View.VISIBLE);
        userIcon.setImageResource(R.drawable.img_default_avatar);
        userSend.setVisibility(View.VISIBLE);
        userLevel.setVisibility(View.GONE);
        sendNobleView.setText("开通贵族");

        lastSelectedIndex = selectedIndex;
        isSendingToOther = true;
    }


    /**
     * Highlights the row for payType. If prices are loaded, it refreshes the grid and the pay
     * button against the buyer or the found receiver. It returns true only when no prices are
     * loaded yet, and onViewClick then returns early.
     */
    private boolean updatePriceAdapter() {
        payAlipay.setSelected(this.payType == 1);
        payWeixin.setSelected(this.payType == 3);
        payDiamond.setSelected(this.payType == 2);

        if (this.priceList != null && this.priceList.size() > 0) {
            if (!isSendingToOther) {
                adapter.update(payType, selectedIndex, user.getNobleWeight(), user.getNoble().status, this.priceList, user.getNoble().renewal);
                updatePayButtonState(selectedIndex, payType);
            } else {
                // In gift mode before a receiver is found, only the redraw below runs; the tier
                // data and pay button stay as they were.
                if (otherInfo != null) {
                    adapter.update(payType, selectedIndex, otherInfo.getWeight(), otherInfo.status, this.priceList, otherInfo.renewal);
                    updatePayButtonState(selectedIndex, payType);
                }
            }
            adapter.notifyDataSetChanged();
            return false;
        }

        return true;
    }

    /**
     * Checks the typed number, then fetches that user's noble data and rebuilds the avatar, tier
     * icon, grid and panels around them.
     */
    private void searchAnchor() {
        try {
            String userText = userEdit.getText().toString().trim();
            if (userText == null || userText.length() == 0) {
                Toast.makeText(OpenNobleActivity.this, "星云号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The parse comes before the self check. A non-numeric entry shows the invalid-number
            // toast, and an entry equal to the user's own number leaves targetUserId set to it.
            // submitOrder repeats the self check.
            targetUserId = Integer.parseInt(userText);
            if (userText.equals(user.no)) {
                Toast.makeText(OpenNobleActivity.this, "不能赠送给自己", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(OpenNobleActivity.this, "请输入正确星云号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both panels stay hidden while the request runs, and only a successful response shows
        // them again.
        openLayout.setVisibility(View.GONE);
        userLevel.setVisibility(View.GONE);

        ApiFactory.create(ApiServiceSY.class)
                .getNobleInfo(targetUserId).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<GeneralResponse<NobleOtherInfo>>(BaseViewModel.get(this)) {
            @Override
            public void onFail(Throwable throwable) {
                Toast.makeText(OpenNobleActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse<NobleOtherInfo> res) {
                ApiMigrater.checkResponse(res);

                otherInfo = res.data;
                // Any non-zero status starts at the top tier, while a receiver with an active
                // noble gets their own tier preselected.
                if (otherInfo.status != 0) {
                    selectedIndex = 0;
                } else {
                    setSelectedIndexByWeight(otherInfo.getWeight());
                }

                if (adapter != null) {
                    adapter.update(payType, selectedIndex, otherInfo.getWeight(), otherInfo.status, priceList, otherInfo.renewal);
                }

                userEdit.setText(otherInfo.getNickname());
                userEdit.setSelection(otherInfo.getNickname().length());

                Uri portraitUri;
                try {
                    // If parsing the portrait throws, the code falls back to Uri.EMPTY before
                    // loading with the default avatar as placeholder.
                    portraitUri = Uri.parse(otherInfo.getProtrait());
                } catch (Exception e) {
                    portraitUri = Uri.EMPTY;
                }
                ImageLoader.loadWithPlaceholder(portraitUri.toString(), R.drawable.img_default_avatar, userIcon);
                updateLevelIcon(otherInfo.getWeight(), otherInfo.status);

                hideKeyboard();

                openLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.VISIBLE);
                openNobleLayout.invalidate();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 获取预计到账时间
     */
    @NonNull
    private String getArrivalText() {
        // Keeps the immediate-arrival text unless the relevant noble still runs: the receiver's in
        // gift mode, otherwise the user's. In that case it reports the day after endTime, which is
        // stored in seconds. Any exception, such as a missing receiver, keeps the default text.
        String text = "立即到账";
        try {
            long endTime = (isSendingToOther ? otherInfo.getEndTime() : user.getNoble().endTime);
            if (endTime * 1000L >= System.currentTimeMillis()) {
                Date date = new Date(Long.valueOf(isSendingToOther ? otherInfo.getEndTime() : user.getNoble().endTime) * 1000L);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.DATE, 1);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                text = "预计" + formatter.format(cal.getTime()) + "到账";
            }
        } catch (Exception ignore) {
        }
        return text;
    }

    private void hideKeyboard() {
        KeyboardUtils.hideSoftInput(this.userEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user each time, so the balance text and later price checks use the latest
        // cached state.
        user = UserInfoCache.getCurrentUser();

        // Prices arrive asynchronously through showNoblePrices.
        presenter.loadNoblePrices();
        if (payType == 1) {
            paySelect.setText("支付宝支付");
        } else if (payType == 3) {
            paySelect.setText("微信单笔支付最高限额3000元");
        } else if (payType == 2) {
            paySelect.setText("普通钻石余额：" + formatNumber(String.valueOf(user.getRich().normalDiamond)));
        }

    }

    @Override
    protected void setLightStatusBarForDevice() {
        StatusBarUtil.setStatusBarColor(OpenNobleActivity.this, Color.parseColor("#171C3A"));
        StatusBarUtil.setLightStatusBar(OpenNobleActivity.this);
    }

    /**
     * 更新贵族图标
     */
    private void updateLevelIcon(int nobleWeight, int status) {
        // The icon appears only for weight 1 to 600 with status 0; every other case hides it.
        if (nobleWeight > 0 && nobleWeight <= 600 && status == 0) {
            userLevel.setVisibility(View.VISIBLE);
            userLevel.setImageResource(NobleConfig.getNobleIconRes(nobleWeight));
        } else {
            userLevel.setVisibility(View.GONE);
        }
    }

    /**
     * 显示立即支付按钮
     */
    private void showPayButton(int money) {
        // Also stores money in price, so the confirmation dialog shows the amount last displayed.
        price = money;
        openButton.setTextColor(Color.parseColor("#222222"));
        openButton.setEnabled(true);
        openButton.setBackgroundResource(R.drawable.module_awesome_shape_open_noble_btn);
        // For example, 12800 reads "12,800钻石 立即支付" for diamonds and "¥12,800 立即支付" otherwise.
        String data = formatNumber("" + money);
        openButton.setText(payType == 2 ?
                (data + "钻石 立即支付") : ("¥" + data + " 立即支付"));
    }

    /**
     * 显示禁用的立即支付按钮
     */
    private void showDisabledPayButton(int money) {
        // For diamonds the button stays enabled with the recharge label, which onViewClick matches
        // to open the wallet. Other pay types get a disabled button that shows the price. Unlike
        // showPayButton, it leaves price unchanged.
        openButton.setTextColor(Color.parseColor(payType == 2 ? "#5e4e2e" : "#222222"));
        openButton.setEnabled(payType == 2);
        openButton.setBackgroundResource(R.drawable.module_awesome_shape_open_noble_btn_no);
        String data = formatNumber("" + money);
        openButton.setText(payType == 2 ? "钻石不足 立即充值" : ("¥" + data + " 立即支付"));
    }

    private void setSelectedIndexByWeight(int nobleSelect) {
        // Maps a tier weight to its grid position from the highest weight down: 600→0, 500→1 and
        // so on to 50→6. Any other value, including 0 and -1, selects 0.
        switch (nobleSelect) {
            case 50:
                selectedIndex = 6;
                break;
            case 100:
                selectedIndex = 5;
                break;
            case 200:
                selectedIndex = 4;
                break;
            case 300:
                selectedIndex = 3;
                break;
            case 400:
                selectedIndex = 2;
                break;
            case 500:
                selectedIndex = 1;
                break;
            case 600:
                selectedIndex = 0;
                break;
            case 0:
            case -1:
                selectedIndex = 0;
                break;
            default:
                selectedIndex = 0;
                break;
        }
    }

    /**
     * 每三位数字插入一个逗号
     */
    private String formatNumber(String number) {
        // Both null and "0" give "0".
        if (number == null || number.equals("0")) {
            return "0";
        }
        char[] chars = number.toCharArray();

        List<Character> list = new ArrayList<>();
        List<Character> aveList = new ArrayList<>();
        StringBuffer strBuffer = new StringBuffer();
        // Walks the digits from the end. Before every third digit that is not the leftmost it
        // inserts a comma. For example, "1234567" becomes "1,234,567", while "123" stays "123"
        // because its third digit is the last.
        for (int i = chars.length - 1; i >= 0; i--) {
            list.add(chars[i]);
        }

        int count = 0;
        while (count < list.size()) {
            if ((++count) % 3 == 0 && count < list.size()) {
                aveList.add(0, list.get(count - 1));
                aveList.add(0, ',');
            } else {
                aveList.add(0, list.get(count - 1));
            }
        }
        for (int i = 0; i < aveList.size(); i++) {
            strBuffer.append(aveList.get(i));
        }
        list.clear();
        aveList.clear();

        return strBuffer.toString();
    }

    @Override
    public void showNoblePrices(List<NoblePriceModel> noblePrices) {
        // Reuses the existing list object when present and refills it in reverse of the delivered
        // order.
        if (priceList != null) {
            priceList.clear();
        } else {
            priceList = new ArrayList<>();
        }
        for (int i = 0; i < noblePrices.size(); i++) {
            priceList.add(noblePrices.get(noblePrices.size() - i - 1));
        }
        if (adapter == null) {
            // A receiver found before the prices arrived gets the adapter built from their noble.
            if (isSendingToOther && otherInfo != null) {
                adapter = new OpenNobleAdapter(otherInfo.getWeight(), otherInfo.status, priceList, selectedIndex, otherInfo.renewal);
            } else {
                adapter = new OpenNobleAdapter(user.getNobleWeight(), user.getNoble().status, priceList, selectedIndex, user.getNoble().renewal);
            }
            recycleView.setAdapter(adapter);
            // Three tiers per row.
            recycleView.setLayoutManager(new GridLayoutManager(this, 3));
            adapter.setListener(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls the page to the bottom half a second after the grid is first
                    // attached.
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 500);
        } else {
            // Later loads, such as the one after each onResume, only push the new list and
            // selection into the existing adapter.
            if (!isSendingToOther) {
                adapter.update(payType, selectedIndex, user.getNobleWeight(), user.getNoble().status, priceList, user.getNoble().renewal);
            } else {
                if (otherInfo != null) {
                    adapter.update(payType, selectedIndex, otherInfo.getWeight(), otherInfo.status, priceList, otherInfo.renewal);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.noble_send_noble) {
            //赠送贵族按钮
            if (sendNobleView.getText().toString().equals("赠送贵族")) {
                showOpenNobleMode();
            } else if (sendNobleView.getText().toString().equals("开通贵族")) {
                showSendNobleMode();
            }
        } else if (id == R.id.noble_pay_weixin) {
            //微信支付
            payType = 3;
            // The text matches the 3000 limit that updatePayButtonState enforces for WeChat.
            paySelect.setText("微信单笔支付最高限额3000元");
            if (updatePriceAdapter()) {
                return;
            }
        } else if (id == R.id.noble_pay_zfb) {
            //支付宝支付
            payType = 1;
            paySelect.setText("支付宝支付");
            if (updatePriceAdapter()) {
                return;
            }
        } else if (id == R.id.noble_pay_niubi) {
            //钻石支付
            paySelect.setText("普通钻石余额：" + formatNumber(String.valueOf(user.getRich().normalDiamond)));
            payType = 2;
            if (updatePriceAdapter()) {
                return;
            }
        } else if (id == R.id.noble_open_btn) {
            //开通按钮
            String openText = openButton.getText().toString();
            // In diamond mode the disabled-looking button still fires. Its recharge label sends
            // the user to the wallet instead of placing an order.
            if (payType == 2 && openText.equals("钻石不足 立即充值")) {
                RoutePaths.navigate("/money/my/money");
                return;
            }
            // No order can start before prices load, and in gift mode none can start before a
            // receiver is found.
            if (priceList == null) {
                return;
            }

            // Each tap builds a new dialog and stores it in tipDialog, which the callbacks in
            // submitOrder dismiss.
            tipDialog = new OpenNobleTipDialog(this);

            if (isSendingToOther) {
                if (otherInfo == null) {
                    return;
                } else {
                    // The amount is the last stored price with its unit; for example, price 3000
                    // with diamonds reads "3,000钻石".
                    tipDialog.showTip(otherInfo.getNickname(), otherInfo.getNo(), priceList.get(selectedIndex).getTitle() + "贵族",
                            payType == 2 ? (formatNumber("" + price)) + "钻石" : "¥" + formatNumber("" + price),
                            true, isOpenOrRenew);
                }
            } else {
                tipDialog.showTip("", "", priceList.get(selectedIndex).getTitle() + "贵族",
                        payType == 2 ? (formatNumber("" + price)) + "钻石" : "¥" + formatNumber("" + price),
                        false, isOpenOrRenew);

            }
            tipDialog.show();

            tipDialog.setListener(new OpenNobleTipDialog.OpenNobleTipListener() {
                @Override
                public void onCancel() {
                    tipDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    // Confirming does not dismiss the dialog here; the order callbacks dismiss it.
                    submitOrder();
                }
            });
        } else if (id == R.id.noble_user_send) {
            //搜索按钮
            searchAnchor();
        }
    }

    /**
     * Posts the order, then either hands the returned credential to the Alipay or WeChat SDK or,
     * for diamonds, treats the order as paid at once.
     */
    private void submitOrder() {
        if (isSubmitting) {
            return;
        }
        // targetUserId is 0 outside gift mode, so this blocks only a receiver whose number equals
        // the user's own.
        if (TextUtils.equals(user.no, targetUserId + "")) {
            Toast.makeText(OpenNobleActivity.this, "不能赠送给自己", Toast.LENGTH_SHORT).show();
            return;
        }
        isSubmitting = true;
        // A payType other than 1, 2 or 3 keeps the alipay default.
        String type = "alipay";
        if (payType == 1) {
            type = "alipay";
        } else if (payType == 3) {
            type = "wx";
        } else if (payType == 2) {
            type = "diamond";
        }
        //anchorUid 为收益主播，uid 为接收贵族的人
        ApiFactory.create(ApiServiceSY.class)
                .buyNoble(anchorUid == -1 ? 0 : anchorUid, isSendingToOther ? otherInfo.uid : 0, priceList.get(selectedIndex).getWeight(), type).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<GeneralResponse<NobleOrderInfoModel>>(BaseViewModel.get(this)) {
            @Override
            public void onFail(Throwable throwable) {
                tipDialog.dismiss();
                Toast.makeText(OpenNobleActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                isSubmitting = false;
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse<NobleOrderInfoModel> res) {
                ApiMigrater.checkResponse(res);
                //服务器创建订单数据成功，取出数据传入支付SDK
                tipDialog.dismiss();
                if (payType == 1) { //支付宝SDK

                    // For Alipay and WeChat the page stays open, and onPaySuccess later runs the
                    // success steps.
                    rechargeByChannel("alipay", res.data.credential);
                }
                if (payType == 3) { //微信SDK

                    rechargeByChannel("wx", res.data.credential);
                }

                if (payType == 2) { //钻石支付
                    //发送广播 提示开通贵族成功
                    Intent intent = new Intent("BROAD_OPEN_NOBLE_SUCCESS");
                    // Repeats the success steps of onPaySuccess. It then closes at once instead of
                    // waiting for the delayed finish that fetchUserInfoAndFinish(false) schedules.
                    intent.putExtra("noble_select", priceList.get(selectedIndex).getWeight());
                    BroadcastHelper.sendIntent(intent);
                    ARouter.getInstance()
                            .build("/awesome/open/noble/success")
                            .withString("OpenNobleSuccessActivity:nobleName",
                                    priceList.get(selectedIndex).getTitle())
                            .withBoolean("OpenNobleSuccessActivity:openOrRenew", isOpenOrRenew)
                            .withBoolean("OpenNobleSuccessActivity:toOther", isSendingToOther)
                            .navigation();
                    if (needsPaySuccessEvent) {
                        //支付成功埋点
                        EventBus.getDefault().post(new AppEvent());
                    }

                    fetchUserInfoAndFinish(Boolean.valueOf(false));
                    OpenNobleActivity.this.finish();
                }
                // Reset on success for every pay type, so another order can start while a
                // third-party payment is still pending.
                isSubmitting = false;
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position == selectedIndex) {
            return;
        }
        updatePayButtonState(position, payType);
        updateItemSelection(position);
    }

    private void updatePayButtonState(int position, int payType) {
        // In gift mode otherInfo must be set before this runs, because it is read without a null
        // check.
        int currentNobleWeight = isSendingToOther ? otherInfo.getWeight() : user.getNobleWeight();
        boolean isCurrentUserStatusDangOrSafe = isSendingToOther ? otherInfo.status <= 1 : user.getNoble().status <= 1;
        // Renewal pricing applies only when the owner's status is 0 or 1, their renewal flag is
        // not "0", and the tier weight equals their current weight; every other case uses the buy
        // price and counts as opening. For example, an active weight-300 user who may renew and
        // taps weight 300 with diamonds pays getExtend().getCoin(), and isOpenOrRenew becomes
        // false.
        if (isCurrentUserStatusDangOrSafe) {
            if ("0".equals(isSendingToOther ? otherInfo.renewal : user.noble.renewal)) {//不能续费
                if (payType == 2) {
                    price = priceList.get(position).getBuy().getCoin();
                } else {
                    price = priceList.get(position).getBuy().getMoney();
                }
                isOpenOrRenew = true;
            } else {
                //当前档次按续费价格计算
                if (payType == 2) {
                    price = priceList.get(position).getWeight() == currentNobleWeight ? priceList.get(position).getExtend().getCoin() :
                            priceList.get(position).getBuy().getCoin();
                } else {
                    price = priceList.get(position).getWeight() == currentNobleWeight ? priceList.get(position).getExtend().getMoney() :
                            priceList.get(position).getBuy().getMoney();
                }
                isOpenOrRenew = priceList.get(position).getWeight() != currentNobleWeight;
            }
        } else {
            //这个时候都属于开通
            if (payType == 2) {
                price = priceList.get(position).getBuy().getCoin();
            } else {
                price = priceList.get(position).getBuy().getMoney();
            }
            isOpenOrRenew = true;
        }
        boolean canContinuePay = true;
        // Diamonds above the cached normal balance, or any other amount above 3000 with WeChat,
        // switch to the disabled button. Alipay is never limited here.
        if (payType == 2) {
            if (price > user.getRich().normalDiamond) {
                canContinuePay = false;
            }
        } else if (payType == 3) {
            if (price > 3000) {
                canContinuePay = false;
            }
        }
        if (canContinuePay) {
            showPayButton(price);
        } else {
            showDisabledPayButton(price);
        }
    }

    @Override
    public void onPriceSelected(int position, int price, String token) {
        selectedIndex = position;
        updateRewardInfo(position, price, token);
    }

    /**
     * 文本字符颜色转化
     */
    private SpannableStringBuilder buildColoredText(String srcText) {
        // Colours the first two characters grey and the rest gold, so srcText needs at least two
        // characters.
        SpannableStringBuilder style = new SpannableStringBuilder(srcText);
        ForegroundColorSpan whiteColor = new ForegroundColorSpan(Color.parseColor("#999999"));
        ForegroundColorSpan blueColor = new ForegroundColorSpan(Color.parseColor("#E4A600"));
        style.setSpan(whiteColor, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置的文字颜色
        style.setSpan(blueColor, 2, srcText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Uses the same open-or-renew rule as updatePayButtonState, but takes the price from the
     * adapter instead of priceList.
     */
    private void updateRewardInfo(int position, int price, String token) {
        int currentNobleWeight = isSendingToOther ? otherInfo.getWeight() : user.getNobleWeight();
        boolean isCurrentUserStatusDangOrSafe = isSendingToOther ? otherInfo.status <= 1 : user.getNoble().status <= 1;
        if (isCurrentUserStatusDangOrSafe) {
            if ("0".equals(isSendingToOther ? otherInfo.renewal : user.noble.renewal)) {//不能续费
                isOpenOrRenew = true;
            } else {
                isOpenOrRenew = priceList.get(position).getWeight() != currentNobleWeight;
            }
        } else {
            isOpenOrRenew = true;
        }
        boolean canContinuePay = true;
        if (payType == 2) {
            if (price > user.getRich().normalDiamond) {
                canContinuePay = false;
            }
        } else if (payType == 3) {
            if (price > 3000) {
                canContinuePay = false;
            }
        }
        // A token above 10000 is shown in 万 to one decimal, rounded half up. For example, 25000
        // gives 2.5万, and 30000 gives 3.0, which has no fractional tenth, so it becomes 3万. 10000
        // itself stays as is, and non-numeric tokens go through formatNumber.
        try {
            long tokenNumber = Long.parseLong(token);
            if (tokenNumber > 10000L) {
                BigDecimal number = new BigDecimal(tokenNumber);
                BigDecimal number2 = new BigDecimal(10000);
                if (number.divide(number2, 1, BigDecimal.ROUND_HALF_UP).doubleValue() * 10 % 10 == 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append((int)number.divide(number2, 1, BigDecimal.ROUND_HALF_UP).doubleValue()).append("");
                    token = String.valueOf(stringBuilder.toString() + "万");
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(number.divide(number2, 1, BigDecimal.ROUND_HALF_UP).doubleValue()).append("");
                    token = String.valueOf(stringBuilder.toString() + "万");
                }
            }
        } catch (NumberFormatException e) {
            token = formatNumber(token);
            e.printStackTrace();
        }
        String tipStr = (isOpenOrRenew ? "开通奖励" : "续费奖励") + token + "贵族钻石，立即到账";
        rewardView.setText(buildColoredText(tipStr));
        // The beneficiary line shows only when opening, not renewing, and only if an anchor number
        // is known.
        if (!TextUtils.isEmpty(anchorNo)) {
            anchorInfo.setVisibility(isOpenOrRenew ? View.VISIBLE : View.GONE);
        }
        if (canContinuePay) {
            showPayButton(price);
        } else {
            showDisabledPayButton(price);
        }
    }

    /**
     * Restyles the grid views directly: it highlights position, resets the old selectedIndex item,
     * then stores position. getChildAt indexes attached child views, so it matches adapter
     * positions only while all items are laid out. If either view is missing, the method returns
     * before updating selectedIndex.
     */
    private void updateItemSelection(int position) {
        View itemView = recycleView.getChildAt(position);
        if (itemView == null) {
            return;
        }
        OpenNobleAdapter.OpenNobleVH holder = (OpenNobleAdapter.OpenNobleVH) recycleView.getChildViewHolder(itemView);
        TextView levelView = (TextView) holder.itemView.findViewById(R.id.item_open_noble_level);
        TextView moneyView = (TextView) holder.itemView.findViewById(R.id.item_open_noble_money);
        LinearLayout bgView = (LinearLayout) holder.itemView.findViewById(R.id.item_open_noble_bg);
        levelView.setTextColor(Color.parseColor("#c6a66b"));
        moneyView.setTextColor(Color.parseColor("#c6a66b"));
        String token;
        // Picks the reward token. In gift mode the receiver's status alone chooses the extend or
        // buy giveback; for the buyer, extend is used only with status 0 or 1 when isOpenOrRenew,
        // just set by updatePayButtonState, marks a renewal.
        if (isSendingToOther && otherInfo != null) {
            if (otherInfo.status <= 1) {
                token = "" + priceList.get(position).getExtend().getGiveback();
            } else {
                token = "" + priceList.get(position).getBuy().getGiveback();
            }
        } else {
            if (user.getNoble().status <= 1 && !isOpenOrRenew) {
                token = "" + priceList.get(position).getExtend().getGiveback();
            } else {
                token = "" + priceList.get(position).getBuy().getGiveback();
            }
        }

        // Same 万 formatting as in updateRewardInfo.
        try {
            long tokenNumber = Long.parseLong(token);
            if (tokenNumber > 10000L) {
                BigDecimal number = new BigDecimal(tokenNumber);
                BigDecimal number2 = new BigDecimal(10000);
                if (number.divide(number2, 1, BigDecimal.ROUND_HALF_UP).doubleValue() * 10 % 10 == 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append((int)number.divide(number2, 1, BigDecimal.ROUND_HALF_UP).doubleValue()).append("");
                    token = String.valueOf(stringBuilder.toString() + "万");
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(number.divide(number2, 1, BigDecimal.ROUND_HALF_UP).doubleValue()).append("");
                    token = String.valueOf(stringBuilder.toString() + "万");
                }
            }
        } catch (NumberFormatException e) {
            token = formatNumber(token);
            e.printStackTrace();
        }

        boolean isAlreadyBuy = false;
        if (otherInfo != null && isSendingToOther) {
            int resId;
            // The renew background marks the receiver's current tier when their status is 0 or 1.
            // A receiver with weight 0 always gets the open background.
            if (otherInfo.getWeight() == 0) {
                resId = R.drawable.module_awesome_img_pay_selected_open;
            } else if (otherInfo.status <= 1 && otherInfo.getWeight() == priceList.get(position).getWeight()) {
                isAlreadyBuy = true;
                resId = R.drawable.module_awesome_img_pay_selected_renew;
            } else {
                resId = R.drawable.module_awesome_img_pay_selected_open;
            }
            bgView.setBackgroundResource(resId);

            String tipStr = (isOpenOrRenew ? "开通奖励" : "续费奖励") + token + "贵族钻石，立即到账";

            rewardView.setText(buildColoredText(tipStr));
            // With a linked anchor, the beneficiary line is hidden on the renew tier and rewritten
            // with the anchor's name and number.
            if (!TextUtils.isEmpty(anchorNo) && (fromMineInfo == 1001)) {
                anchorInfo.setVisibility(isAlreadyBuy ? View.GONE : View.VISIBLE);
                anchorInfo.setText("受益主播: " + anchorName + "(" + anchorNo + ")");
            }
        } else {
            int resId;
            if (user.getNobleWeight() == 0) {
                resId = R.drawable.module_awesome_img_pay_selected_open;
            } else if (user.getNoble().status <= 1 && user.getNobleWeight() == priceList.get(position).getWeight()) {
                // For the buyer, the renew background also requires a renewal flag other than "0".
                if (!"0".equals(user.noble.renewal)) {
                    isAlreadyBuy = true;
                    resId = R.drawable.module_awesome_img_pay_selected_renew;
                } else {
                    resId = R.drawable.module_awesome_img_pay_selected_open;
                }
            } else {
                resId = R.drawable.module_awesome_img_pay_selected_open;
            }
            bgView.setBackgroundResource(resId);

            String tipStr = (isOpenOrRenew ? "开通奖励" : "续费奖励") + token + "贵族钻石，立即到账";

            rewardView.setText(buildColoredText(tipStr));
            if (!TextUtils.isEmpty(anchorNo) && (fromMineInfo == 1001)) {
                anchorInfo.setVisibility(isAlreadyBuy ? View.GONE : View.VISIBLE);
                anchorInfo.setText("受益主播: " + anchorName + "(" + anchorNo + ")");
            }
        }

        // selectedIndex still holds the previous position here, so this resets the old tier's
        // colours and background.
        View lastView = recycleView.getChildAt(selectedIndex);
        if (lastView == null) {
            return;
        }
        holder = (OpenNobleAdapter.OpenNobleVH) recycleView.getChildViewHolder(lastView);
        levelView = (TextView) holder.itemView.findViewById(R.id.item_open_noble_level);
        moneyView = (TextView) holder.itemView.findViewById(R.id.item_open_noble_money);
        bgView = (LinearLayout) holder.itemView.findViewById(R.id.item_open_noble_bg);
        levelView.setTextColor(Color.parseColor("#3e3e3e"));
        moneyView.setTextColor(Color.parseColor("#3e3e3e"));
        if (otherInfo != null && isSendingToOther) {
            int id;
            if (otherInfo.getWeight() == 0) {
                id = R.drawable.module_awesome_shape_noble_normal;
            } else if (otherInfo.status <= 1 && otherInfo.getWeight() == priceList.get(selectedIndex).getWeight()) {
                id = R.drawable.module_awesome_img_pay_normal_renew;
            } else {
                id = R.drawable.module_awesome_shape_noble_normal;
            }
            bgView.setBackgroundResource(id);
        } else {
            // Renewal "0" always restores the plain background; otherwise the old tier keeps the
            // renew style only if it is the buyer's active tier.
            if ("0".equals(user.noble.renewal)) {
                bgView.setBackgroundResource(R.drawable.module_awesome_shape_noble_normal);
            } else {
                bgView.setBackgroundResource((user.getNobleWeight() == 0) ?
                        R.drawable.module_awesome_shape_noble_normal :
                        ((user.getNoble().status <= 1 && user.getNobleWeight() == priceList.get(selectedIndex).getWeight()) ?
                        R.drawable.module_awesome_img_pay_normal_renew : R.drawable.module_awesome_shape_noble_normal));
            }
        }

        selectedIndex = position;
    }

    /**
     * 充值
     *
     * @param payType     支付类型
     * @param credential 充值需要的数据
     */
    public void rechargeByChannel(String payType, String credential) {
        // Hands the server credential to PayManager, and the result arrives later through the
        // PayCallback methods. Other channel names do nothing.
        switch (payType) {
            case "wx":
                PayManager.getInstance().payWechat(credential);
                LogUtil.tagObject("noble_pay", (Object) "微信充值成功");
                break;
            case "alipay":
                PayManager.getInstance().payAlipay(credential, getActivity());
                LogUtil.tagObject("noble_pay", (Object) "支付宝充值成功");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPayFinished() {
    }

    /**
     * Refreshes the cached user from the server. With true it stops after caching; with false it
     * waits one second, broadcasts the notify action and closes the page. A failure closes the
     * page in both cases, including the refresh started in onCreate.
     */
    private void fetchUserInfoAndFinish(Boolean ret) {
        ApiFactory.create(ApiServiceSY.class).getMyUserInfo().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<User>>(BaseViewModel.get(this)) {

                    @Override
                    public void onFail(Throwable e) {
                        OpenNobleActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<User> res) {
                        ApiMigrater.checkResponse(res);
                        UserInfoCache.setCurrentUser(res.data);
                        if (ret) {
                            return;
                        }

                        ThreadUtil.postDelayed(() -> {
                            BroadcastHelper.sendAction("BROAD_NOTIFY_OPEN_NOBLE_SUCCESS");
                            OpenNobleActivity.this.finish();
                        }, 1000);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (priceList != null) {
            priceList.clear();
            priceList = null;
        }
    }

    @Override
    public void onPaySuccess() {
        //发送广播 提示开通贵族成功
        Intent intent = new Intent("BROAD_OPEN_NOBLE_SUCCESS");
        intent.putExtra("noble_select", priceList.get(selectedIndex).getWeight());
        BroadcastHelper.sendIntent(intent);
        ARouter.getInstance()
                .build("/awesome/open/noble/success")
                .withString("OpenNobleSuccessActivity:nobleName", priceList.get(selectedIndex).getTitle())
                .withBoolean("OpenNobleSuccessActivity:openOrRenew", isOpenOrRenew)
                .withBoolean("OpenNobleSuccessActivity:toOther", isSendingToOther)
                .navigation();
        if (needsPaySuccessEvent) {
            //支付成功埋点
            EventBus.getDefault().post(new AppEvent());
        }
        fetchUserInfoAndFinish(Boolean.valueOf(false));
    }

    @Override
    public void onPayCancel() {
        ToastUtil.show("取消支付");
    }

    @Override
    public void onPayFail() {
        ToastUtil.show(this, "购买失败");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is removed only when finishing, so a payment app opened over this page can
        // still report back after an ordinary pause.
        if (isFinishing()) {
            PayManager.getInstance().setPayCallback(null);
        }
    }
}
