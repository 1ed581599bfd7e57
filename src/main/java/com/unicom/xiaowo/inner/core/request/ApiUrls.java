/*
 * Supplies server addresses for the request code in this package. Most getters ask CommHelper for
 * the debug mode of the given sdkType, choose a debug address when it is 1 and a release address
 * otherwise, and pass the choice through EnvironmentConfig.serverUrl. getIpConvergenceUrl ignores
 * both debug mode and sdkType. getAuthBaseUrl also adds a path suffix chosen by sdkType.
 */
package com.unicom.xiaowo.inner.core.request;

import app.db.table.CommHelper;
import tv.fennevel.api.impl.env.EnvironmentConfig;

public class ApiUrls {
    public static String getIpConvergenceUrl() {
        return EnvironmentConfig.serverUrl("http://vpn.example:9093/wf-service/ipconvergence/");
    }

    public static String getLogServerUrl(int sdkType) {
        if (CommHelper.getInstance().getDebugMode(sdkType) == 1) {
            return EnvironmentConfig.serverUrl("http://203.0.113.10:8060/logserver/flow/");
        }
        return EnvironmentConfig.serverUrl("https://oms.example/web/logserver/app/flow/");
    }

    public static String getAuthBaseUrl(int sdkType) {
        // This is the default suffix for any sdkType not listed below, such as 4. Types 0 and 1
        // get no suffix, type 3 gets ipconvergence/, and types 2 and 5 keep proxy/. For example,
        // sdkType 3 in release mode yields the release wf-service base followed by ipconvergence/.
        String suffix = "proxy/";
        switch (sdkType) {
            case 0:
                suffix = "";
                break;
            case 1:
                suffix = "";
                break;
            case 2:
                suffix = "proxy/";
                break;
            case 3:
                suffix = "ipconvergence/";
                break;
            case 5:
                suffix = "proxy/";
                break;
        }
        if (CommHelper.getInstance().getDebugMode(sdkType) == 1) {
            return EnvironmentConfig.serverUrl("http://203.0.113.11:9093/wf-service/" + suffix);
        }
        return EnvironmentConfig.serverUrl("https://auth.example:9094/wf-service/" + suffix);
    }

    public static String getFlowVpnLogUrl(int sdkType) {
        if (CommHelper.getInstance().getDebugMode(sdkType) == 1) {
            return EnvironmentConfig.serverUrl("http://203.0.113.10:8060/logserver/flowvpn/");
        }
        return EnvironmentConfig.serverUrl("http://log.example:8061/logserver/flowvpn/");
    }

    /**
     * This address already ends in a query string, so getProvinceCanBeOrder appends its parameters
     * with &.
     */
    public static String getProvinceForbidUrl(int sdkType) {
        if (CommHelper.getInstance().getDebugMode(sdkType) == 1) {
            return EnvironmentConfig.serverUrl("http://203.0.113.12:50010/server/store/servicedata.do?serviceid=getPidProvinceForbid");
        }
        return EnvironmentConfig.serverUrl("https://oms.example/server/store/servicedata.do?serviceid=getPidProvinceForbid");
    }

    public static String getH5UrlListUrl(int sdkType) {
        if (CommHelper.getInstance().getDebugMode(sdkType) == 1) {
            return EnvironmentConfig.serverUrl("http://203.0.113.11:9093/wf-service/common/api/getH5UrlList.do");
        }
        return EnvironmentConfig.serverUrl("https://auth.example:9094/wf-service/common/api/getH5UrlList.do");
    }

    public static String getPnCodeUrl(int sdkType) {
        if (CommHelper.getInstance().getDebugMode(sdkType) == 1) {
            return EnvironmentConfig.serverUrl("http://203.0.113.13/mobileauth/store/");
        }
        return EnvironmentConfig.serverUrl("http://203.0.113.13/mobileauth/store/");
    }

    public static String getQosApplyUrl(int sdkType) {
        // Both alternatives are the same string, so the debug flag leaves the result unchanged;
        // getQosLicenceBindingUrl and getPnCodeUrl behave the same way.
        return EnvironmentConfig.serverUrl(!(CommHelper.getInstance().getDebugMode(sdkType) == 1) ? "http://203.0.113.14:18121/wf-appservice/qos/applyQosResource" : "http://203.0.113.14:18121/wf-appservice/qos/applyQosResource");
    }

    public static String getUserPublicIpUrl(int sdkType) {
        if (CommHelper.getInstance().getDebugMode(sdkType) == 1) {
            return "";
        }
        return "";
    }

    public static String getQosLicenceBindingUrl(int sdkType) {
        return EnvironmentConfig.serverUrl(!(CommHelper.getInstance().getDebugMode(sdkType) == 1) ? "http://203.0.113.14:18121/wf-appservice/qos/qosUserLicenceBinding" : "http://203.0.113.14:18121/wf-appservice/qos/qosUserLicenceBinding");
    }
}
