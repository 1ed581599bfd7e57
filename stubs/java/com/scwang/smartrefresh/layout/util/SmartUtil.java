// Stand-in for SmartRefreshLayout v1 (SmartUtil).
package com.scwang.smartrefresh.layout.util;

public class SmartUtil {

    public static int dp2px(float dp) {
        return DensityUtil.dp2px(dp);
    }
}
