/*
 * Shows a bottom sheet for sending a gift to the friend whose id arrives through the router. Each
 * time it starts, it requires login, then fetches the gift list and the diamond balance and fills
 * a paged grid through FriendGiftAdapter. Touches on cells go to a FriendGiftItemControl, which
 * keeps the selection and calls back here to refresh the count field, send button and balance. The
 * send button compares the balance with price times count: a short balance opens recharge, and
 * otherwise it posts the send request and shows a result dialog on success. The gifts list is
 * shared with the adapter, so it is refilled in place rather than replaced.
 */
package com.cydezo.module.live_room.friendgift;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cydezo.biz.floatwindow.FloatWindowHelper;
import com.cydezo.biz.recharge.fragment.RechargeDialogFragment;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.module.live_room.api_service.ApiServiceQM;
import com.cydezo.module.live_room.api_service.ApiServiceSY;
import com.cydezo.module.live_room.api_service.ApiServiceUData;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagPresenter;
import com.cydezo.module.live_room.model.FriendGiftConfig;
import com.cydezo.module.live_room.popupwindow.gift_select_count.GiftCountPopup;
import com.cydezo.module_live_room.R;
import com.dravavik.live.friend.ui.fragment.FriendGiftResultDialogFragment;
import com.dravavik.live.mintv.model.FriendGiftSendResult;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

import account.UserInfoCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

import la.shanggou.live.models.User;
import la.shanggou.live.widget.RadioPickerView;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.query.QueryBuilder;
import tv.fennevel.api.migration.ApiMigrater;

@Route(path = "/liveroom/friendGiftFragment")
public class FriendGiftDialogFragment extends BottomSheetDialogFragment implements FriendGiftItemControl.PickListener{

    private LinearLayout sendRow;
    private TextView sendButton;
    private RadioPickerView giftPager;
    private CheckedTextView countView;
    private ConstraintLayout sendLayout;
    private FriendGiftAdapter giftAdapter;
    private TextView rechargeButton, balanceView;
    /**
     * Owned here and handed to the adapter by reference. loadFriendGifts clears and refills it
     * instead of assigning a new list, which keeps the fragment and the adapter reading the same
     * contents.
     */
    private List<FriendGiftConfig> gifts = new ArrayList<>();
    private FriendGiftItemControl itemControl;

    // 要赠送给的好友的id
    @Autowired(name = "_userId")
    int userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills userId from the router's "_userId" extra. This has to run before onSendClick reads
        // it; otherwise the request carries the int default of 0.
        ARouter.getInstance().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skill_send_gift, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after onViewCreated has built the views, so a sheet brought back
        // refetches gifts and balance. Without login the sheet is dismissed and nothing is loaded.
        if (!checkLogin())
            return;
        // 拉取数据
        loadFriendGifts();
        loadRich();
        // The saved first-charge flag switches the button label between the first-charge reward
        // text and plain recharge.
        boolean is_first_recharge = PrefsUtil.getInstance().getBoolean("is_first_charge", false);
        rechargeButton.setText(is_first_recharge ? "首充奖励" : "充值");
    }

    /**
     * 登录检查
     *
     * @return false 表示没有登录; true 表示登录状态
     */
    private boolean checkLogin() {
        // Sends the user to the phone-login route and closes the sheet, so callers must stop when
        // this returns false.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            dismiss();
            return false;
        }
        return true;
    }

    /**
     * 加载好友特有的礼物列表
     */
    private void loadFriendGifts() {
        Map<String, String> query = new QueryBuilder().add("making_friends_gifts").build();
        ApiFactory.create(ApiServiceUData.class).getFriendGiftData(query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<List<FriendGiftConfig>>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<List<FriendGiftConfig>> model) {
                        // A missing or empty list leaves the current gifts and grid untouched.
                        if (model.data == null) {
                            return;
                        }
                        if (model.data.size() > 0) {
                            gifts.clear();
                            Collections.sort(model.data, new Comparator<FriendGiftConfig>() {
                                @Override
                                public int compare(FriendGiftConfig o1, FriendGiftConfig o2) {
                                    // Gifts are ordered by their number as text, so "10" sorts
                                    // before "9". When either number is empty, the pair counts as
                                    // equal.
                                    if (!TextUtils.isEmpty(o1.getNumber()) && !TextUtils.isEmpty(o2.getNumber()))
                                        return o1.getNumber().compareTo(o2.getNumber());
                                    return 0;
                                }
                            });
                            // Refilling the shared list in place is what lets the adapter see the
                            // new gifts.
                            gifts.addAll(model.data);
                            updateGiftGrid();
                        }
                    }
                });
    }

    /**
     * 重置赠以多少
     */
    private void resetCount() {
        // Runs when the item control clears its selection. The count picker and send button become
        // disabled and the shown count goes back to 1.
        countView.setEnabled(false);
        countView.setText("1");
        sendButton.setEnabled(false);
    }

    /**
     * 有选中礼物时更新余额显示
     */
    public void updateSelectedBalance() {
        // Nothing is shown until a gift is selected. The balance text comes from the cached
        // diamond count, with the diamond icon placed to its left.
        if (itemControl == null) {
            return;
        }
        GiftPopCurrentModel giftModel = itemControl.getSelected();
        if (giftModel == null) {
            return;
        }
        balanceView.setText(GiftBagPresenter.formatCount(String.valueOf(UserInfoCache.getDiamond()), false));
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.module_live_room_ic_niubi);
        balanceView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,null);
    }

    public void setCountChecked(boolean checked) {
        // The null check covers calls made before initView has found the view.
        if (countView != null) {
            countView.setChecked(checked);
        }
    }

    /**
     * 获取并显示用户余额
     */
    public void loadRich() {
        ApiFactory.create(ApiServiceSY.class).getRich().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<User.Rich>>() {

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<User.Rich> rich) {
                        // The fetched diamond count is written to UserInfoCache first, so later
                        // balance checks in onSendClick and the recharge dialog read the same
                        // figure.
                        UserInfoCache.setDiamond(rich.data.diamond);
                        updateBalance();
                    }
                });
    }

    /**
     * 初始化控件、设置监听器
     */
    void initView(View v) {
        sendLayout = v.findViewById(R.id.cl_gift_send_ver);
        sendRow = v.findViewById(R.id.ll_gift_send_ver);
        countView = v.findViewById(R.id.tv_count_to_send_ver);
        sendButton = v.findViewById(R.id.tv_gift_send_ver);
        balanceView = v.findViewById(R.id.tv_gift_send_amount_ver);
        rechargeButton = v.findViewById(R.id.tv_recharge_gift_ver);
        countView.setText("1");
        sendButton.setOnClickListener(v1 -> {
            onSendClick();
        });
        countView.setOnClickListener(v1 -> {
            showCountPicker(getContext(), v);
        });
        rechargeButton.setOnClickListener(v1 -> {
            onRechargeClick();
        });
        // The item control is created before the adapter so the adapter receives a non-null
        // control. In the reverse order, every cell touch would be ignored.
        setupItemControl(getActivity());
        giftPager = v.findViewById(R.id.viewpager_gift);
        // The adapter wraps the same gifts list that the network callback refills; giftPager
        // receives it only in updateGiftGrid.
        giftAdapter = new FriendGiftAdapter(gifts, R.layout.item_gift_new);
        giftAdapter.setItemControl(itemControl);
    }

    /**
     * 更新Count 面板显示
     */
    public void refreshCountView() {
        // With no selection the defaults apply: count 1, with the count picker and send button
        // disabled. With a selection, the picker follows the gift's batch flag and send is enabled
        // for any count above 0.
        boolean batchEnabled = false;
        boolean sendEnabled = false;
        String count = "1";
        GiftPopCurrentModel current = itemControl.getSelected();
        if (current != null) {
            batchEnabled = current.batch;
            sendEnabled = current.count > 0;
            count = String.valueOf(current.count);
        }
        countView.setEnabled(batchEnabled);
        countView.setText(count);
        sendButton.setEnabled(sendEnabled);
        updateSelectedBalance();
    }

    /**
     * 充值按钮的点击事件
     */
    public void onRechargeClick() {
        FloatWindowHelper.setNeedShowOut(false);
        // 未登录状态
        if (!UserInfoCache.isLoggedIn()) {
            // Recharging needs an account, so a logged-out user is sent to login. A logged-in user
            // without network gets a toast instead of the dialog.
            ARouter.getInstance().build("/login/phone/on").navigation();
        } else {
            // 登录状态
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtil.show("网络不好，请稍后重试");
            } else {
                showRechargeDialog();
            }
        }
    }

    /**
     * 赠送按钮的点击事件
     */
    public void onSendClick() {
        // 没有选中礼物
        if (itemControl ==null || itemControl.getSelected()==null)
            return;
        // Checks the stored position against the current list: with 5 gifts, positions 0 to 4 pass
        // and 5 returns without any message.
        if (gifts != null && gifts.size() >= itemControl.getSelected().mPosition + 1) {
            final FriendGiftConfig gift = gifts.get(itemControl.getSelected().mPosition);
            final int count = itemControl.getSelected().count;
            // 余额不足，无法赠送
            if (UserInfoCache.getDiamond() < gift.getPrice() * count) {
                onRechargeClick();
            } else {
                // A number that is not numeric cannot name the gift to the server, so the send fails.
                final int giftId;
                try {
                    giftId = Integer.parseInt(gift.getNumber());
                } catch (NumberFormatException e) {
                    ToastUtil.show("礼物赠送失败！");
                    return;
                }
                // 向服务器发送赠送请求
                ApiFactory.create(ApiServiceQM.class)
                        .sendFiendGift(UserInfoCache.getUid(), userId, giftId, gift.getAlias(), count)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<GeneralResponse<FriendGiftSendResult>>(new ApiMigrater(this)) {
                            @Override
                            public void onFail(Throwable e) {
                                super.onFail(e);
                                ToastUtil.show("礼物赠送失败！");
                            }
                            @Override
                            public void onSuccess(@NonNull GeneralResponse<FriendGiftSendResult> result) {
                                // A response without data, or with an empty uuid, counts as a
                                // failed send even though the call itself succeeded.
                                if (result.data == null || TextUtils.isEmpty(result.data.uuid)) {
                                    ToastUtil.show("礼物赠送失败！");
                                    return;
                                }

                                // The sheet closes first; the result dialog then gets the gift's
                                // static image, count, name and detention time.
                                dismiss();
                                FriendGiftResultDialogFragment.newInstance(gift.getStatic_state(), count, gift.getName(), gift.getDetention_time())
                                        .show(getActivity().getSupportFragmentManager(), "sendGift");
                            }
                        });
            }
        }
    }

    /**
     * 更新礼物列表 横向网格
     */
    public void updateGiftGrid() {
        // Old page children are cleared before the adapter is set again, so cells from the
        // previous list are not kept.
        giftPager.getChildList().clear();
        // Because gifts is the same object the adapter holds, setItems returns early here, and the
        // adapter already sees the refilled list.
        giftAdapter.setItems(gifts);
        giftPager.setAdapter(giftAdapter);
        ViewGroup.LayoutParams layoutParams = giftPager.getLayoutParams();
        // 每页最多有两行内容
        if (gifts.size() > 4) {
            layoutParams.height = DimenUtil.dpToPx(186.0F);
            giftPager.setLayoutParams(layoutParams);
            giftPager.setRowSize(2);
        } else {
            layoutParams.height = DimenUtil.dpToPx(100.0F);
            giftPager.setLayoutParams(layoutParams);
            giftPager.setRowSize(1);
        }
    }

    /**
     * 显示充值面板
     */
    public void showRechargeDialog() {
        // The first-charge flag and the cached balance are read at click time, so the dialog
        // receives the balance most recently stored by loadRich.
        RechargeDialogFragment
                .newInstance(0, "", PrefsUtil.getInstance().getBoolean("is_first_charge", false), UserInfoCache.getDiamond())
                .show(getActivity().getSupportFragmentManager(), "rechargeDialogFragment");
    }

    /**
     * 更新用户余额
     */
    public void updateBalance() {
        balanceView.setText(GiftBagPresenter.formatCount(String.valueOf(UserInfoCache.getDiamond()), false));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs here, before onStart, so the loads started in onStart find the views and
        // the adapter in place.
        initView(view);
    }

    /**
     * Returns the popup's screen x and y for showAtLocation. The popup is measured unconstrained
     * to learn its size. If the space under the anchor is smaller than that height, the popup goes
     * above the anchor, 5dp higher and 12dp in from the right edge; otherwise it sits directly
     * below, flush with the right edge. Example: screen height 1920, anchor top 1800 and anchor
     * height 60 leave 60 px below, so a 300 px popup goes above at y = 1800 - 300 - 5dp.
     */
    private int[] computePopupPosition(View anchorView, View contentView) {
        int[] info = new int[2];
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorHeight = anchorView.getHeight();//anchorView 高度
        int anchorY = location[1];
        int screenHeight = ScreenUtil2.getScreenHeight();
        int screenWidth = ScreenUtil2.getScreenWidth();//屏幕宽度
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measuredH = contentView.getMeasuredHeight();//contentView高度
        int w = contentView.getMeasuredWidth();
        boolean useBottomSpace = (screenHeight - anchorY - anchorHeight) < measuredH;
        if (useBottomSpace) {//底部空间不足，显示在anchorView上方
            int x = screenWidth - w - DimenUtil.dpToPx(12.0F);
            int y = anchorY - measuredH - DimenUtil.dpToPx(5.0F);//再向上移动5dp
            info[0] = x;
            info[1] = y;
        } else {//显示在anchorView下方
            int x = screenWidth - w ;
            int y = anchorY + anchorHeight;
            info[0] = x;
            info[1] = y;
        }
        return info;
    }

    /**
     * 设置gift控件
     */
    public void setupItemControl(Context context) {
        // The fragment becomes the pick listener. The count listener routes selection changes to
        // refreshCountView and clearing to resetCount.
        itemControl = new FriendGiftItemControl(context);
        itemControl.setPickListener(this);
        itemControl.setCountListener(new FriendGiftItemControl.CountListener() {
            @Override
            public void onCountChanged() {
                // 选择了礼物，就会触发更新方法
                refreshCountView();
            }

            @Override
            public void onSelectionCleared() {
                resetCount();
            }
        });
    }

    /**
     * 展示 count 数量选择面板
     */
    public void showCountPicker(Context context, View v) {
        GiftCountPopup popupWindow = new GiftCountPopup(context, v);
        View contentView = popupWindow.getContentView();
        // The popup opens only while the send row is visible, since its position is computed from
        // that row; otherwise the click does nothing.
        int visibility = sendRow.getVisibility();
        if (visibility != View.INVISIBLE && visibility != View.GONE) {
            int[] ints = computePopupPosition(sendRow, contentView);
            popupWindow.showAtLocation(sendRow, Gravity.NO_GRAVITY, ints[0], ints[1]);
            popupWindow.setOnConfirmListener(s -> {
                // The chosen value goes both to the count field and to the selected model, which
                // onSendClick reads as the count to send. With no selection, only the text
                // changes.
                int count = Integer.parseInt(s);
                countView.setText(String.valueOf(count));
                // 选择了礼物，才能有 count 值
                if (itemControl.getSelected() != null) {
                    itemControl.getSelected().count = count;
                }
                popupWindow.dismiss();
            });
            // The count field stays checked while the popup is open, and the dismiss listener
            // unchecks it.
            setCountChecked(true);
            popupWindow.setOnDismissListener(() -> setCountChecked(false));
        }
    }

    @Override
    public void onPicked(int pos, FriendGiftConfig gift) {
        // 切换选择礼物后，更新赠送 count
        GiftPopCurrentModel current = itemControl.getSelected();
        if (current != null) {
            countView.setText(String.valueOf(current.count));
        }
    }
}
