/*
 * Shows a notice dialog with a close button and a noble button. The noble button's label depends
 * on the cached noble status, and tapping it opens the noble description page in the in-app
 * webview with the anchor and user parameters appended, then dismisses.
 */
package com.cydezo.module.live_room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.module_live_room.R;

import account.UserInfoCache;

public class NobleVoiceLinkDialog extends Dialog {
    public NobleVoiceLinkDialog(Context context, final int anchorId) {
        super(context);
        setContentView(R.layout.dialog_noble_voice_link_notice);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.findViewById(R.id.bt_close).setOnClickListener(view -> dismiss());
        TextView textView=(TextView)this.findViewById(R.id.bt_open_noble);
        // Status 1 shows the renew label and 2 the open label; any other value keeps the layout's
        // text.
        if(UserInfoCache.getNobleStatus()==1)
        {
            textView.setText("续费贵族");
        }
        else if (UserInfoCache.getNobleStatus()==2){
            textView.setText("开通贵族");
        }
        this.findViewById(R.id.bt_open_noble).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL carries the anchor id, the cached nickname and uid, and null for the
                // last parameter. The page is not shareable.
                ARouter.getInstance().build("/h5/common/webview")
                        .withString("title", "星河贵族")
                        .withString("web", UrlUtils.appendAnchorParams(StrategyUrls.ActivityUrls.NOBLE_DESC_URL, String.valueOf(anchorId), UserInfoCache.getNickname(), String.valueOf(UserInfoCache.getUid()), null))
                        .withBoolean("shareable", false)
                        .withInt("status_bar_color_type", 1)
                        .navigation();
                NobleVoiceLinkDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so every show replaces the default window background with a fully
        // transparent one.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
