/*
 * A page with one switch for lucky red packet push notices. The switch starts from the locally
 * stored value, which defaults to on. Each toggle sends the new state to the server. Only a
 * successful answer stores the state locally and sets the switch; a failure shows the error
 * message.
 */
package com.dravavik.live.luckyredpacket.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.SwitchView;
import com.dravavik.live.luckyredpacket.R;
import com.dravavik.live.luckyredpacket.api.ApiServiceSY;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;

/** Whether lucky red packet notices are pushed to the user (kept on the server and remembered here). */
@Route(path = "/luckyredpacket/push")
public class RedPacketPushActivity extends AppCompatActivity {

    /**
     * Preference key for the last state the server accepted.
     */
    private static final String KEY_PUSH = "lucky_red_packet_push";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_luckyredpacket_activity_push);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        SwitchView switchView = findViewById(R.id.sv_push);
        // With nothing stored yet, the switch starts as on.
        switchView.setOpened(PrefsUtil.getInstance().getBoolean(KEY_PUSH, true));
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                setPush(switchView, true);
            }

            @Override
            public void toggleToOff(View view) {
                setPush(switchView, false);
            }
        });
    }

    private void setPush(SwitchView switchView, boolean on) {
        // The request sends 1 for on and 0 for off.
        ApiFactory.create(ApiServiceSY.class).setLuckyRedPacketPush(on ? 1 : 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse response) {
                        // The stored value and the switch change together, and only after the
                        // server has accepted the new state.
                        PrefsUtil.getInstance().put(KEY_PUSH, on);
                        switchView.setOpened(on);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastUtil.show(e.getMessage());
                    }
                });
    }
}
