/*
 * Applies page events from WebJsBridge to WebViewActivity: it stores a new page type and retitles
 * the bar, logs page events, and closes the activity on request.
 */
package com.unicom.xiaowo.inner.core.ui;

import org.json.JSONObject;

import app.log.send.LogUtils;

class WebPageCallback implements PageListener{
    final WebViewActivity activity;
    WebPageCallback(WebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void updatePageType(int pageType) {
        // Stored even when there is no title view, so a later updateTitle still sees the latest
        // type.
        activity.pageType = pageType;

        if (null != activity.titleView) {
            String title;

            // Same mapping as WebViewActivity.updateTitle: 0 ordering, 1 unsubscribe, 2
            // activation, 3 query, and any other value a blank title.
            switch (pageType) {
                case 0:
                    title = "流量订购";
                    break;
                case 1:
                    title = "流量退订";
                    break;
                case 2:
                    title = "流量激活";
                    break;
                case 3:
                    title = "流量查询";
                    break;
                default: title = "";
            }
            activity.titleView.setText(title);
        }
    }

    @Override
    public void onPageEvent(int type, String subtype, String msg, JSONObject jsonObject) {
        LogUtils.logDebug("WebViewActivity", msg);
    }

    @Override
    public void closePage() {
        activity.finish();
    }
}
