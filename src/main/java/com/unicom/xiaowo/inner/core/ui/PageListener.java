package com.unicom.xiaowo.inner.core.ui;

import org.json.JSONObject;

/**
 * What the page's JS bridge reports to its activity.
 */
interface PageListener {
    void updatePageType(int pageType);

    void onPageEvent(int type, String subtype, String msg, JSONObject jsonObject);

    void closePage();
}
