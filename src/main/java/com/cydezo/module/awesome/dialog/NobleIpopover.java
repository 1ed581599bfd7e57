/*
 * Chooses one of four navigation actions from the cached noble weight and noble status, and runs
 * it when onActionClick is called. refreshState runs once, in the constructor, and turns the two
 * cached values into actionType. onActionClick sends logged-out users to the login route.
 * Otherwise it opens the noble web page for types 1 and 2 or the my-noble page for types 3 and 4,
 * then dismisses the dialog. Because actionType is set only at construction, later changes to the
 * cache are not seen unless refreshState runs again.
 */
package com.cydezo.module.awesome.dialog;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.dialog.BaseDialog;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.module.awesome.R;
import com.cydezo.module.awesome.databinding.ModuleAwesomeIncludeDialogIpopoverBinding;

import account.UserInfoCache;

import la.shanggou.live.models.User;

/**
 * 贵族弹窗
 */
public class NobleIpopover extends BaseDialog<ModuleAwesomeIncludeDialogIpopoverBinding> {

    private Context context2;
    private User user;
    private int balance;
    private int nobleLevel = 0;
    private int actionType = 0;     //1、2 跳贵族网页 3、4 跳我的贵族页

    public NobleIpopover(Context context, User user) {
        super(context, R.style.TranslucentDialog);
        this.context2 = context;
        this.user = user;
        refreshState();
    }

    /**
     * Branch order decides the result. Weight 0 with status 1 gives 1, because the first test
     * wins. Weight 300 with status 0 gives 2, weight 800 with status 0 gives 3, and weight 800
     * with status 1 gives 4. Any other pair, such as weight 800 with status 3, matches no branch
     * and leaves actionType at its previous value, 0 on first run.
     */
    private void refreshState() {
        balance = UserInfoCache.getNobleWeight();
        nobleLevel = UserInfoCache.getNobleStatus();
        if (balance == 0 || nobleLevel == 2) {
            binding.tvAction.setText("");
            actionType = 1;
        } else if (balance < 500 && nobleLevel == 0) {
            binding.tvAction.setText("");
            actionType = 2;
        } else if (balance >= 500 && nobleLevel == 0) {
            binding.tvAction.setText("");
            actionType = 3;
        } else if (nobleLevel == 1) {
            binding.tvAction.setText("");
            actionType = 4;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_awesome_include_dialog_ipopover;
    }

    public void dismissDialog() {
        super.dismiss();
    }

    /**
     * Adds the user's uid, nickname and no to the noble description URL, so user must be non-null
     * here. The new-task flag lets the start succeed when the context is not an Activity.
     */
    private void openNobleWeb() {
        ARouter.getInstance()
                .build("")
                .withString("title", "")
                .withString("web", UrlUtils.appendAnchorParams(
                        StrategyUrls.ActivityUrls.NOBLE_DESC_URL, "" + user.uid, user.nickname, user.no, null))
                .withBoolean("shareable", false)
                .withInt("status_bar_color_type", 1)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    private void openNobleCenter() {
        ARouter.getInstance().build("/awesome/my/noble")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    /**
     * The login check comes first, and the logged-out path returns without dismissing the dialog.
     */
    public void onActionClick() {
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }
        switch (actionType) {
            case 1:
                openNobleWeb();
                break;
            case 2:
                openNobleWeb();
                break;
            case 3:
                openNobleCenter();
                break;
            case 4:
                openNobleCenter();
                break;
            default:
                break;
        }
        // Runs for every logged-in tap, including actionType 0, where nothing is opened.
        dismiss();
    }

}
