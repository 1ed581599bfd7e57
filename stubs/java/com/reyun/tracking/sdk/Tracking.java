// Stand-in for the Reyun tracking (analytics) SDK: records nothing, sends nothing.
package com.reyun.tracking.sdk;

public class Tracking {
    public static void exitSdk() {
    }

    public static void setEvent(String eventName) {
    }

    public static void setLoginSuccessBusiness(String accountId) {
    }

    public static void setRegisterWithAccountID(String accountId) {
    }

    public static void setOrder(String orderId, String currencyType, float amount) {
    }

    public static void setPayment(String orderId, String paymentType, String currencyType, float amount) {
    }
}
