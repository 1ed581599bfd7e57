/*
 * A link span that draws in a fixed yellow with no underline. On click, it opens its URL through
 * the app's in-app web view route with sharing turned off, instead of the default link handling.
 */
package com.dravavik.live.mintv.utils.wawa;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        String title;
        // An exact match on this one URL gives the privacy policy title; any other URL gets the
        // service agreement title.
        if (getURL().equals("http://www.app.example/articles/5a1d1000-8f93-11ea-aff5-edccf35aa0a9")) {
            title = "不止心动隐私政策";
        } else {
            title = "不止心动服务协议";
        }
        ARouter.getInstance()
                .build("/h5/common/webview")
                .withString("title", title)
                .withString("web", getURL())
                .withBoolean("shareable", false)
                .navigation();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The parent sets the default link styling first, and the lines below then override its
        // colour and underline.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#FEC208"));
        ds.setUnderlineText(false);
    }
}
