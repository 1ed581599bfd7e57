/*
 * Shows an order notice that closes on an outside touch or on cancel. Confirm opens the
 * order-record H5 page through the ARouter webview route, with the session id added as the sid
 * parameter, and then closes the notice. While the notice exists it is registered on the default
 * EventBus and closes itself when a PlaceOrderEvent arrives. On destroy it calls
 * StrategyManager.setNoticeSent(false) and unregisters, which pairs with the registration in
 * onCreate.
 */
package com.cydezo.biz.strategy.activitys;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.strategy.PlaceOrderEvent;
import com.cydezo.biz.strategy.R;
import com.cydezo.biz.strategy.StrategyManager;
import com.cydezo.biz.strategy.StrategyUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import account.UserInfoCache;
import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/strategy/placeorder/globalnotice")
public class GlobalPlaceOrderNoticeActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order_notice);
        EventBus.getDefault().register(this);
        setFinishOnTouchOutside(true);
        findViewById(R.id.tv_cancle).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            ARouter.getInstance()
                    .build("/h5/common/webview")
                    .withString("title", "订单记录")
                    .withString("web", parseUrlWithSID(StrategyUrls.ActivityUrls.ORDER_URL, UserInfoCache.getSessionIdOrStored()))
                    .withBoolean("shareable", false)
                    .navigation();
            finish();
        });
    }

    private String parseUrlWithSID(String url, String sid) {
        if (url == null) {
            return "";
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // The order URL has no query of its own, so the result ends with "?sid=" followed by the
        // encoded session id.
        builder.appendQueryParameter("sid", sid);
        return builder.build().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the notice-sent flag on every destroy, whether the notice was closed by cancel,
        // confirm, an outside touch or an event.
        StrategyManager.getInstance().setNoticeSent(false);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaceOrderEvent event) {
        // Skips the call when the activity is already finishing or destroyed, for example after
        // confirm has already called finish().
        if (!this.isFinishing() && !this.isDestroyed()) {
            finish();
        }
    }

}
