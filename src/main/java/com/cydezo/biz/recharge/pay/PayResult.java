/*
 * Pulls three named entries out of a raw string map once, at construction, and exposes them
 * read-only.
 */
package com.cydezo.biz.recharge.pay;

import java.util.Map;

/**
 * Alipay's payV2 result map: resultStatus ("9000" paid, "8000" being confirmed, "6001" cancelled),
 * result and memo.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves every field null instead of throwing; absent keys likewise give null
        // from their getters.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
