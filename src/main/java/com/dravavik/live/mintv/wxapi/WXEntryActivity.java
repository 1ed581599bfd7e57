/*
 * Receives WeChat SDK callbacks. On create and on each new intent, it hands the intent to an
 * IWXAPI, which calls back onReq or onResp on this activity. onResp posts a WxAuthEvent on the
 * default EventBus for type-2 responses, closes the activity, then passes the response to the
 * parent class.
 */
package com.dravavik.live.mintv.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cydezo.biz.core.model2.WxAuthEvent;
import com.cydezo.lib.util.ClickGuard;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends WXCallbackActivity {

    private IWXAPI api;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this,  "", false);
        // A failure while handling the first intent is only printed; the activity stays open.
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls return the latest intent instead of the one that
        // started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override public void onReq(BaseReq baseReq) {}

    @Override public void onResp(BaseResp baseResp) {
        // When ClickGuard reports a fast repeat, the response is dropped entirely: no event is
        // posted, finish is not called and super.onResp is skipped.
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(baseResp.getType() == 2)
                {
                    EventBus.getDefault().post(new WxAuthEvent(false));
                }
                // There is no break here, so a cancel also runs the finish below.
                Toast.makeText(this, "", Toast.LENGTH_LONG).show();
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                if(baseResp.getType() == 2)
                {
                    EventBus.getDefault().post(new WxAuthEvent(true));
                }
                finish();
                break;
            default:
                finish();
                break;
        }
        super.onResp(baseResp);
    }
}
