/*
 * Binds a list of lotto entry conditions. Each row shows a condition name plus either an action
 * button or a done icon, and reports whether it is met to an OnConditionStateListener, as type 1
 * (follow or fan medal) or type 2 (colored danmu). Binding decides each state from the values
 * passed to the constructor (balance, medal, color config, the owner's fans medals) and from
 * UserInfoCache and AppConfigManager. Button clicks start a follow request, a medal dialog, medal
 * wearing, phone binding or recharge. rewardGift spends from the adapter's balance snapshot to
 * send a gift, then closes the medal dialog.
 */
package com.cydezo.module.live_room.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.router.MobileVerifyService;
import com.cydezo.biz.core.model.DanmuColorConfigModel;
import com.cydezo.biz.sendpanel.giftbag.util.GiftComboHelper;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.activity.RecreationLiveActivity;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftListContract;
import com.cydezo.module.live_room.model.LottoConditionModel;
import com.cydezo.module.live_room.model.bean.LottoWearMedal;
import com.cydezo.module.live_room.model.bean.SingleFansMedalBean;
import com.cydezo.module.live_room.widget.dialog.MedalHonorDialog;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.User;

import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;

import account.UserInfoCache;

/**
 * 活动条件
 */
public class LottoConditionAdapter extends RecyclerView.Adapter<LottoConditionAdapter.ConditionViewHolder> {

    private Context context;
    private List<LottoConditionModel> items;
    // 粉丝勋章
    private SingleFansMedalBean medal;
    // 彩色弹幕
    private DanmuColorConfigModel colorConfig;
    /**
     * Action for the color danmu button: 1 opens phone binding and 2 opens recharge. It is set
     * during binding and read at click time, and one value is shared by every row.
     */
    private int actionType;
    // 余额
    private long balance;
    /**
     * The most recently created medal dialog; dismissDialog and rewardGift close it.
     */
    MedalHonorDialog medalDialog;
    /**
     * type is 1 for the follow/medal row and 2 for the color danmu row; finish says whether that
     * condition is met. One bind can call this several times for the same row, and the last call
     * carries the final state.
     */
    public interface OnConditionStateListener {
        void onStateChanged(int type, boolean finish);
    }
    // 活动条件的监听
    OnConditionStateListener listener;
    private View anchorView;
    private List<UserFansMedalBean> fansMedals;
    /**
     * Parsed from the constructor's String argument. It stays 0 if parsing fails, for example on
     * "abc".
     */
    int ownerId;

    /**
     * Owned color danmu amount, refreshed from colorConfig on each type 2 bind. If that config
     * chain has a null link, the earlier value is kept.
     */
    private int ownedAmount;
    private boolean useDiamondGift;
    private long roomId;

    /**
     * Stores the passed lists and models by reference, not as copies. ownerId arrives as a String
     * and is parsed to an int; any parse exception is logged and ownerId stays 0.
     */
    public LottoConditionAdapter(Context context, List<LottoConditionModel> items, SingleFansMedalBean medal, String ownerId, long roomId, long balance, DanmuColorConfigModel colorConfig, boolean useDiamondGift, View anchorView, List<UserFansMedalBean> fansMedals) {
        this.context = context;
        this.items = items;
        this.medal = medal;
        this.roomId = roomId;
        this.balance = balance;
        this.colorConfig = colorConfig;
        this.useDiamondGift = useDiamondGift;
        this.anchorView = anchorView;
        this.fansMedals = fansMedals;
        try {
            this.ownerId = Integer.parseInt(ownerId);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * onCreateViewHolder looks these three views up once and assigns them straight into the
     * fields.
     */
    class ConditionViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        Button conditionButton;
        ImageView finishIcon;

        public ConditionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns true as soon as any fans medal whose owid equals ownerId is not worn. It returns
     * false for an empty list, when nothing matches, or when every matching medal is worn.
     */
    private Boolean hasUnwornMedal() {
        for (UserFansMedalBean bean : fansMedals) {
            if (bean.owid == this.ownerId) {
                if (!bean.wear) {
                    return true;
                }
            }
        }
        return false;
    }

    private void wearMedal() {
        // The activity behind anchorView must be a FragmentActivity. On a successful
        // getRoomSetting response for ownerId, a toast is shown and LottoWearMedal is posted on
        // the default EventBus for any subscriber.
        RoomViewModel roomViewModel = ViewModelProviders.of((FragmentActivity) anchorView.getContext()).get(RoomViewModel.class);
        roomViewModel.getRoomSetting(ownerId)
                .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Object> response) {
                        ToastUtil.show("佩戴成功");
                        EventBus.getDefault().post(new LottoWearMedal());
                    }

                });
    }


    public void dismissDialog() {
        // Does nothing if no medal dialog has been created yet.
        if (medalDialog != null) {
            medalDialog.dismiss();
        }
    }

    /**
     * Medal row action chosen during binding: 1 get, 2 wear, 3 activate. The click handler reads
     * it at click time, so the value left by the last bind is the one used.
     */
    private int medalState;
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public ConditionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //加载条目
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lotto_condition, parent, false);

        ConditionViewHolder holder = new ConditionViewHolder(itemView);
        // 按钮
        holder.conditionButton = (Button) itemView.findViewById(R.id.item_btn_condition);
        // 名称
        holder.nameText = (TextView) itemView.findViewById(R.id.item_tv_condition_name);
        // 是否完成的标识
        holder.finishIcon = (ImageView) itemView.findViewById(R.id.iv_finish);
        return holder;
    }


    @Override
    public void onBindViewHolder(ConditionViewHolder holder, int position) {

        // Any exception during binding is caught and printed, and the row can then be left only
        // partly set up.
        try {
            // 当前的位置的实体类
            LottoConditionModel model = items.get(position);

            // 关注或勋章
            if (model.type == 1) {
                // scope 1 needs nothing from the user, so the row is shown as already met.
                if (model.scope == 1) {
                    holder.nameText.setText("全部用户");
                    holder.finishIcon.setVisibility(View.VISIBLE);
                    holder.conditionButton.setVisibility(View.GONE);
                    // 条件完成
                    listener.onStateChanged(1, true);
                } else if (model.scope == 2) {
                    holder.nameText.setText("关注主播");

                    // Collects the uids of the cached followed users and checks whether ownerId is
                    // among them. contains boxes ownerId to an Integer, which compares by value.
                    List<User> list = UserInfoCache.getFollowedUsers();
                    List<Integer> uids = new ArrayList<>();
                    // 拿到所有的uid
                    for (User user : list) {
                        uids.add(user.uid);
                    }
                    // 判断当前的用户是否在列表中
                    if (uids.contains(ownerId)) {
                        holder.finishIcon.setVisibility(View.VISIBLE);
                        holder.conditionButton.setVisibility(View.GONE);
                        // 条件完成
                        listener.onStateChanged(1, true);
                    } else {
                        holder.nameText.setText("关注主播" + "(未关注)");
                        holder.finishIcon.setVisibility(View.GONE);
                        holder.conditionButton.setVisibility(View.VISIBLE);
                        holder.conditionButton.setText("关注");
                        // 条件未完成
                        listener.onStateChanged(1, false);
                    }
                    // 关注
                    holder.conditionButton.setOnClickListener(v -> {
                        // Asks the activity's RoomViewModel for the room detail of ownerId and
                        // passes the response to FollowAnchorCallback along with this adapter and
                        // holder. context must be a FragmentActivity.
                        ViewModelProviders.of((FragmentActivity) context).get(RoomViewModel.class)
                                .getRoomDetail(ownerId)
                                .subscribe(new FollowAnchorCallback(this, holder));

                    });

                } else if (model.scope == 3) {
                    // With no medal info, only the text, button label and icon are set: no state
                    // is reported and no click handler is attached.
                    if (medal == null) {
                        holder.nameText.setText("主播粉丝勋章(未获取)");
                        holder.conditionButton.setText("获取");
                        holder.finishIcon.setVisibility(View.GONE);
                    } else {
                        // The checks below are separate ifs, not else-if, so a later match
                        // overwrites an earlier one's text, medalState and report. Example:
                        // own=true and gray=true with an unworn medal in fansMedals first sets
                        // state 2, and then the expired state 3 replaces it.
                        boolean own = medal.own;
                        boolean wear = medal.wear;
                        boolean gray = medal.gray;

                        // 未获取
                        if (!own) {
                            holder.nameText.setText("主播粉丝勋章" + "(未获取)");
                            holder.conditionButton.setText("获取");
                            holder.finishIcon.setVisibility(View.GONE);
                            // 1:去获取 状态
                            medalState = 1;
                            listener.onStateChanged(1, false);
                        }
                        // 未佩戴
                        if (hasUnwornMedal()) {
                            holder.nameText.setText("主播粉丝勋章" + "(未佩戴)");
                            holder.conditionButton.setText("佩戴");
                            holder.finishIcon.setVisibility(View.GONE);
                            // 2:佩戴勋章 状态
                            medalState = 2;
                            listener.onStateChanged(1, false);
                        }
                        // 过期
                        if (own && gray) {
                            holder.nameText.setText("主播粉丝勋章" + "(已过期)");
                            holder.conditionButton.setText("激活");
                            holder.finishIcon.setVisibility(View.GONE);
                            // 3:去激活 状态
                            medalState = 3;
                            listener.onStateChanged(1, false);
                        }
                        // 佩戴
                        if (own && wear && !gray) {
                            holder.nameText.setText("主播粉丝勋章");
                            holder.conditionButton.setVisibility(View.GONE);
                            holder.finishIcon.setVisibility(View.VISIBLE);
                            // 条件完成
                            listener.onStateChanged(1, true);
                        }


                        // 状态，皆事件监听
                        holder.conditionButton.setOnClickListener(v -> {
                            // 1:去获取 状态
                            if (medalState == 1) {
                                // State 1 opens the dialog in get mode with setContent(true);
                                // LottoConditionDialogListenerOne receives the result along with
                                // this adapter and holder.
                                medalDialog = new MedalHonorDialog(context);
                                medalDialog.setContent(true);
                                medalDialog.show();
                                // medalDialog的监听
                                medalDialog.setListener(new LottoConditionDialogListenerOne(this, holder));
                            }
                            // 2:佩戴勋章 状态
                            if (medalState == 2) {
                                // The row is marked done at once, before the wear request answers.
                                // wearMedal itself only shows a toast and posts an event, and only
                                // on success.
                                wearMedal();
                                holder.nameText.setText("主播粉丝勋章");
                                holder.conditionButton.setVisibility(View.GONE);
                                holder.finishIcon.setVisibility(View.VISIBLE);
                                // 条件完成
                                listener.onStateChanged(1, true);
                            }
                            // 3:去激活 状态
                            if (medalState == 3) {
                                // State 3 opens the dialog with setContent(false) and handles it
                                // through LottoConditionDialogListenerTwo.
                                medalDialog = new MedalHonorDialog(context);
                                medalDialog.setContent(false);
                                medalDialog.show();
                                medalDialog.setListener(new LottoConditionDialogListenerTwo(this, holder));
                            }
                        });
                    }
                }
            }
            // 彩色
            else if (model.type == 2) {
                // As in the medal row, each check below runs in turn, and the last one that
                // matches sets the text, the button and the reported state.
                if (colorConfig != null && colorConfig.data != null && colorConfig.data.user != null) {
                    ownedAmount = colorConfig.data.user.amount;
                }

                holder.nameText.setText("彩色弹幕");

                // Example: ownedAmount 0, balance 1 and price 2. Neither of the first two checks
                // passes, so the recharge branch sets actionType 2. If chat is enabled and the
                // user lacks auth1, the binding branch then replaces it with actionType 1.
                if (ownedAmount > 0) {
                    holder.nameText.setText("彩色弹幕");
                    holder.conditionButton.setVisibility(View.GONE);
                    holder.finishIcon.setVisibility(View.VISIBLE);
                    // 条件完成
                    listener.onStateChanged(2, true);
                }
                // 判断余额是否足够点亮
                if (balance >= 2) {
                    holder.nameText.setText("彩色弹幕");
                    holder.conditionButton.setVisibility(View.GONE);
                    holder.finishIcon.setVisibility(View.VISIBLE);
                    // 条件完成
                    listener.onStateChanged(2, true);
                }
                // Needs colorConfig and its data to be present; with a null config this branch
                // never runs.
                if (colorConfig != null && colorConfig.data != null && ownedAmount <= 0 && balance < colorConfig.data.price) {
                    actionType = 2; // 充值
                    holder.nameText.setText("彩色弹幕" + "(余额不足)");
                    holder.conditionButton.setVisibility(View.VISIBLE);
                    holder.conditionButton.setText("充值");
                    holder.finishIcon.setVisibility(View.GONE);
                    // 条件未完成
                    listener.onStateChanged(2, false);
                }
                // 判断手机是否绑定
                if (AppConfigManager.getInstance().isChatEnabled() && !UserInfoCache.currentUserHasAuth1()) {
                    actionType = 1; // 绑定手机
                    holder.nameText.setText("彩色弹幕" + "(未绑定手机)");
                    holder.conditionButton.setVisibility(View.VISIBLE);
                    holder.conditionButton.setText("绑定");
                    holder.finishIcon.setVisibility(View.GONE);
                    // 条件未完成
                    listener.onStateChanged(2, false);
                }

                // The action depends on actionType at click time. Any other value, such as 0 when
                // neither branch ran, does nothing. The phone route casts context to an Activity.
                holder.conditionButton.setOnClickListener(v -> {
                    if (actionType == 1) {
                        MobileVerifyService mobileVerifyService = (MobileVerifyService) ARouter.getInstance().build("/login/verify/mobile/service").navigation();
                        mobileVerifyService.verifyMobile((Activity) context);
                    }
                    if (actionType == 2) {
                        ARouter.getInstance().build("/money/my/money").navigation();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
        }
    }

    //打赏
    final void rewardGift(Button conditionButton, TextView nameText, ImageView finishIcon) {
        // Sends ten_zan gifts at once. The cost is giftConfig.diamond times ten_zan, taken from
        // the adapter's balance snapshot.
        int ten_zan = 10;
        // Written before any check, so the preference is set even when the gift lookup or the
        // balance check fails.
        PrefsUtil.getInstance().putInt("ten_zan", 1);
        // With useDiamondGift, the gift is looked up with one id pair and announced through a
        // broadcast. Otherwise a different id pair is used and the gift goes through the
        // activity's gift controller.
        if (useDiamondGift) {
            GiftConfig giftConfig = GiftConfigManager.getInstance().getGift(206, 159, ownerId);

            if (giftConfig == null) {
                ToastUtil.show("礼物信息未获取，操作失败");
                return;
            }

            // This local balance holds the cost and shadows the field. Example: diamond 50 gives a
            // cost of 500, so a field balance of 600 passes the check and drops to 100.
            int balance = giftConfig.diamond * ten_zan;
            if (this.balance >= balance) {
                this.balance -= balance;
                // Stores the reduced balance in UserInfoCache for this room.
                UserInfoCache.setSeedAndDiamond(roomId, this.balance);

                // The combo counter is reset and then raised by ten_zan. The combo used for
                // showTime below is read back from GiftComboHelper.
                GiftComboHelper.reset();
                GiftComboHelper.addCount(ten_zan);

                int newShowTime = giftConfig.newShowTime;
                // A config value of zero or less falls back to a default: 4 for the base time,
                // 0.003 per diamond unit, and 30 for the maximum.
                if (newShowTime <= 0) {
                    newShowTime = 4;
                }

                double appSingleShowTime = giftConfig.appSingleShowTime;
                if (appSingleShowTime <= 0) {
                    appSingleShowTime = 0.003;
                }

                int appMaxShowTime = giftConfig.appMaxShowTime;
                if (appMaxShowTime <= 0) {
                    appMaxShowTime = 30;
                }


                int combo = GiftComboHelper.getCount(false);
                double showTime = giftConfig.diamond * combo * appSingleShowTime;
                // Example: diamond 100, combo 10 and 0.003 give showTime 3.0, which ceil keeps at
                // 3; adding 4 gives 7, under the cap of 30. Diamond 1000 gives 30 + 4 = 34, which
                // is capped to 30.
                int allTime = newShowTime + (int) Math.ceil(showTime);
                allTime = Math.min(allTime, appMaxShowTime);

                // The broadcast carries the gift config, ten_zan as the combo count, the unit
                // diamond price and the computed display time.
                Intent intent = new Intent("BROAD_ACTION_POP_SEND_GIFT");
                intent.putExtra("gift_Model", giftConfig);
                intent.putExtra("intent_data", false);
                intent.putExtra("gift_combo", ten_zan);
                intent.putExtra("intent_gift_diamond", giftConfig.diamond);
                intent.putExtra("intent_gift_newcount", 0);
                intent.putExtra("intent_gift_time_all", allTime);
                BroadcastHelper.sendIntent(intent);

                // 关闭该弹窗
                medalDialog.dismiss();
            } else {
                // Not enough balance: shows the shortage dialog with GiftComboHelper's current
                // count, which this branch has not reset, then closes the medal dialog.
                DiamondDialogHelper.showDiamondShortageDialog(context, giftConfig, GiftComboHelper.getCount(false));
                // 关闭该弹窗
                medalDialog.dismiss();
            }
        } else {
            GiftConfig giftConfig = GiftConfigManager.getInstance().getGift(207, 160, ownerId);

            if (giftConfig == null) {
                ToastUtil.show("礼物信息未获取，操作失败");
                return;
            }

            int balance = giftConfig.diamond * ten_zan;
            // Checked before any deduction. On a shortfall the dialog is given ten_zan as the
            // count and the method returns without sending.
            if (this.balance < balance) {
                //余额不足弹提示充值
                DiamondDialogHelper.showDiamondShortageDialog(context, giftConfig, ten_zan);
                // 关闭该弹窗
                medalDialog.dismiss();
                return;
            }

            this.balance -= balance;
            int newShowTime = giftConfig.newShowTime;
            if (newShowTime <= 0) {
                newShowTime = 4;
            }

            double appSingleShowTime = giftConfig.appSingleShowTime;
            if (appSingleShowTime <= 0) {
                appSingleShowTime = 0.003;
            }

            int appMaxShowTime = giftConfig.appMaxShowTime;
            if (appMaxShowTime <= 0) {
                appMaxShowTime = 30;
            }

            // Unlike the diamond path, combo here is fixed at ten_zan instead of being read from
            // GiftComboHelper.
            int combo = ten_zan;
            double showTime = giftConfig.diamond * combo * appSingleShowTime;
            int allTime = newShowTime + (int) Math.ceil(showTime);
            allTime = Math.min(allTime, appMaxShowTime);
            // The gift is sent only when context is a RecreationLiveActivity that has a
            // GiftListContract.View2 controller. The balance deductions above and below happen
            // either way.
            if (context instanceof RecreationLiveActivity) {
                GiftListContract.View2 controller = ((RecreationLiveActivity) context).getController(GiftListContract.View2.class);
                if (controller != null) {
                    controller.sendGift(giftConfig, ten_zan, ten_zan, combo, 0, allTime);
                }
            }
            // Also lowers the global diamond count in UserInfoCache by the cost.
            UserInfoCache.setDiamond(UserInfoCache.getDiamond() - balance);
            // 关闭该弹窗
            medalDialog.dismiss();
        }
    }

    /**
     * Must be set before rows are bound, because binding calls the listener directly.
     */
    public void setListener(OnConditionStateListener listener) {
        this.listener = listener;
    }

}
