package com.cydezo.biz.strategy.remind;

import androidx.annotation.Nullable;

/**
 * What the mobile-data reminder says for each free-traffic status of {@link WspxTrafficManager}:
 * {title, message, positive, negative, neutral}.
 */
public final class WspxDialogHelper {

    private WspxDialogHelper() {
    }

    /** No reminder while free traffic works (status 0); every other status reminds. */
    public static boolean shouldShowDialog(int status) {
        return status != WspxTrafficManager.STATUS_ENABLED;
    }

    @Nullable
    public static String[] getDialogTexts(int status) {
        if (!shouldShowDialog(status)) {
            return null;
        }
        String title = "您正在使用非Wi-Fi网络";
        switch (status) {
            case WspxTrafficManager.STATUS_NOT_SUBSCRIBED:
                return new String[]{title, "继续播放会消耗通用流量，建议开通兔几免流服务", "开通免流", "停止播放", "继续播放"};
            case WspxTrafficManager.STATUS_NO_SERVICE_AREA:
                return new String[]{title, "当前地区暂不支持免流服务，继续播放会消耗通用流量", "了解详情", "停止播放", "继续播放"};
            case WspxTrafficManager.STATUS_SIM_CHANGED:
            case WspxTrafficManager.STATUS_SIM_CHANGED_PENDING:
                return new String[]{title, "检测到手机卡变更，免流服务需要重新验证", "重新验证", "停止播放", "继续播放"};
            default:
                return new String[]{title, "免流服务暂不可用，继续播放会消耗通用流量", "查看详情", "停止播放", "继续播放"};
        }
    }
}
