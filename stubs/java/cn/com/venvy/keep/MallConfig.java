// Stand-in for the Venvy mall SDK (MallConfig); the order page address is a setting, blank until set.
package cn.com.venvy.keep;

public class MallConfig {

    private static String orderUrl = "about:blank";

    public static void setOrderUrl(String url) {
        orderUrl = url;
    }

    public static String getOrderUrl() {
        return orderUrl;
    }
}
