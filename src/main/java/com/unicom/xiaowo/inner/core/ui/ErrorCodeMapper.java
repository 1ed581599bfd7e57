/*
 * Turns an internal error code into the page type to open: -1 means no page, 0 ordering, 2
 * activation and 3 query, the same numbers WebViewActivity uses for its titles. Codes 1012 and
 * 1013 are the only ones whose result depends on stored order state rather than the code alone.
 */
package com.unicom.xiaowo.inner.core.ui;

import android.text.TextUtils;

import app.db.table.CommHelper;

public class ErrorCodeMapper {

    /**
     * 对错误码映射到对外
     * @return pageType
     * */
    public static int mapErrorCode(int error, int sdkType) {
        int pageType;
        switch (error) {
            case 1040:
            case 1002:
            case 1024:
            case 1014:
            case 9998:
                // Any code not listed also yields -1 through the default branch.
                pageType = -1;
                break;

            case 1005:
            case 1025:
                pageType = 2;
                break;

            case 0:
            case 9995:
            case 9999:
            case 9991:
            case 9990:
            case 9992:
            case 9997:
                pageType = 3;
                break;

            case 1011:
            case 1015:
            case 1003:
            case 1004:
                pageType = 0;
                break;

            case 1016:
            case 1017:
            case 1018:
            case 1019:
            case 1020:
            case 1021:
            case 1022:
            case 1023:
            case 1010:
                pageType = 3;
                break;

            case 1012:
            case 1013:
            // orderId 为空走订购，否则走查询
            {
                // Looks up the saved flow order for this SDK type; for example error 1012 with no
                // saved orderId gives 0, and with one saved gives 3.
                String orderId = CommHelper.getInstance().getFlowOrder(sdkType);
                pageType = TextUtils.isEmpty(orderId) ? 0 : 3;
                break;
            }
            default:
                pageType = -1;
                break;
        }

        return pageType;
    }
}
