package com.cydezo.module.money.model;

/**
 * Reply of user/cash/info: code 0 carries the cash balance in hundredths in data.cashCnt.
 */
public class CashBalanceBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public int cashCnt;
    }
}
