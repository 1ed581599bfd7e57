/*
 * Holds one row of a whitelist flag table as fourteen strings named like the columns of
 * WhitelistFlagTable. WhitelistManager builds it from a number and a flag when the number has no
 * row yet, and the cursor constructor rebuilds it from a query result. Every field starts as an
 * empty string, and the cursor path maps null cells to empty strings, so that path never yields
 * null.
 */
package com.unicom.xiaowo.inner.tools.whitelist;

import android.database.Cursor;

import java.io.Serializable;

/**
 * One row of a whitelist flag table (SocksVpnWhitelistFlag / OpenVpnWhitelistFlag).
 */
public class DialogTypeResolver implements Serializable {
    private String phoneNumber = "";
    private String whiteListFlag = "";
    private String isUploadWhiteFlag = "";
    private String whiteListFlagTime = "";
    private String connectStartTraffic = "";
    private String connectTempTraffic = "";
    private String connectCloseTraffic = "";
    private String trafficStatis = "";
    private String trafficStatisTemp = "";
    private String trafficStatisText = "";
    private String isCalculateTraffic = "";
    private String exchangeListFlag = "";
    private String syncedTime = "";
    private String lastUpdateTime = "";

    /**
     * Null arguments are stored as they are; only the cursor constructor replaces null with an
     * empty string.
     */
    public DialogTypeResolver(String phoneNumber, String whiteListFlag) {
        this.phoneNumber = phoneNumber;
        this.whiteListFlag = whiteListFlag;
        // Only this constructor stamps the time, as the decimal text of
        // System.currentTimeMillis(); the other eleven fields stay empty.
        this.lastUpdateTime = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Reads the cursor's current row by column name, so the query may select the columns in any
     * order but must include all fourteen.
     */
    public DialogTypeResolver(Cursor cursor) {
        phoneNumber = read(cursor, "phoneNumber");
        whiteListFlag = read(cursor, "whiteListFlag");
        isUploadWhiteFlag = read(cursor, "isUploadWhiteFlag");
        whiteListFlagTime = read(cursor, "whiteListFlagTime");
        connectStartTraffic = read(cursor, "connectStartTraffic");
        connectTempTraffic = read(cursor, "connectTempTraffic");
        connectCloseTraffic = read(cursor, "connectCloseTraffic");
        trafficStatis = read(cursor, "trafficStatis");
        trafficStatisTemp = read(cursor, "trafficStatisTemp");
        trafficStatisText = read(cursor, "trafficStatisText");
        isCalculateTraffic = read(cursor, "isCalculateTraffic");
        exchangeListFlag = read(cursor, "exchangeListFlag");
        syncedTime = read(cursor, "syncedTime");
        lastUpdateTime = read(cursor, "lastUpdateTime");
    }

    private static String read(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent from the
        // cursor.
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }

    public String getPhoneNumber() { return phoneNumber; }
    public String getWhiteListFlag() { return whiteListFlag; }
    public String getIsUploadWhiteFlag() { return isUploadWhiteFlag; }
    public String getWhiteListFlagTime() { return whiteListFlagTime; }
    public String getConnectStartTraffic() { return connectStartTraffic; }
    public String getConnectTempTraffic() { return connectTempTraffic; }
    public String getConnectCloseTraffic() { return connectCloseTraffic; }
    public String getTrafficStatis() { return trafficStatis; }
    public String getTrafficStatisTemp() { return trafficStatisTemp; }
    public String getTrafficStatisText() { return trafficStatisText; }
    public String getIsCalculateTraffic() { return isCalculateTraffic; }
    public String getExchangeListFlag() { return exchangeListFlag; }
    public String getSyncedTime() { return syncedTime; }
    public String getLastUpdateTime() { return lastUpdateTime; }

    @Override
    public String toString() {
        // Shows only three of the fourteen fields, so the traffic and sync values never appear in
        // this string.
        return "{phoneNumber=" + phoneNumber + ", whiteListFlag=" + whiteListFlag + ", lastUpdateTime=" + lastUpdateTime + "}";
    }
}
