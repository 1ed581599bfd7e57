/*
 * Final screen of the binding flow. It shows a QR image that can be saved to the album with a long
 * press, and a button that opens a web page through the router's browser service. ARouter.inject
 * must run before initStepTips, because the injected mode decides whether the step banner shows.
 * The injected targetFor decides which page the button opens. Both values default to the field
 * initializers when no extra was sent.
 */
package com.cydezo.module.money.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.activity.ToolbarActivity;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.imagesave.ImageSaver;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.module.money.R;

@Route(path = "/money/binding/finish")
public class BindingFinishActivity extends ToolbarActivity {

    private static final String TAG = "BindingFinishActivity";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_MAIN = 1;
    /**
     * Only the value 1 selects the guide URL in the button handler. When the caller omits the
     * extra, the default of 1 also selects it.
     */
    @Autowired(name = "BindingWechatActivity:targetFor")
    int targetFor = 1;
    @Autowired(name = "BindingFinishActivity:Mode")
    int mode = MODE_DEFAULT;

    /**
     * In MODE_MAIN, shows the banner as the step-3 label plus two spaces plus the step text, with
     * only the step label coloured. Any other mode hides the banner with GONE so it takes no
     * layout space.
     */
    private void initStepTips() {
        View view = $(R.id.step_tips);
        if (MODE_MAIN == mode) {
            view.setVisibility(View.VISIBLE);
            TextView stepText = (TextView) view.findViewById(R.id.step);
            String stepStr = getResources().getString(R.string.step_3);
            String fullStr = stepStr + "  " + getResources().getString(R.string.step_watch_wechat_fennevel);
            stepText.setText(Spannable.highlightColorText(this, fullStr, stepStr, R.color.color_step));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Fills mode and targetFor from the intent, and has to come before initStepTips, which
        // reads mode.
        ARouter.getInstance().inject(this);
        initStepTips();
        ImageView imageView = (ImageView) $(R.id.qrcode);

        Uri uri = Uri.parse(tv.fennevel.api.impl.env.EnvironmentConfig.serverUrl("http://attachment.example/qrcode.jpg"));
        ImageLoader.load(this, uri.toString(), imageView);
        // Returning true consumes the long press, so no normal click fires after it.
        imageView.setOnLongClickListener(v -> {
            AwesomeDialog.with(BindingFinishActivity.this)
                    .setMessage(getString(R.string.save_to_album))
                    .setClickListener((dialog, which) -> {
                        // Only the positive button saves; dismissing or any other button does
                        // nothing.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ImageSaver.saveImage(BindingFinishActivity.this, uri);
                        }
                    })
                    .create()
                    .show();
            return true;
        });
        $(R.id.startlight_btn_withdraw).setOnClickListener(v -> {
            BrowserService browserService = (BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation();
            // The router returns null when no provider is registered for that path, and then the
            // tap is ignored.
            if (browserService != null) {
                // targetFor 1 opens the guide URL; any other value, for example 2, opens the fixed
                // alternative address.
                browserService.openUrl(BindingFinishActivity.this, targetFor == 1 ? StrategyUrls.ActivityUrls.GUIDE_URL : "http://m.example/", 6);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_money_activity_bingding_finish;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
