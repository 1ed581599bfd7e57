package com.unicom.xiaowo.inner.tools.whitelist;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone number whose whitelist is current, per flow type. A new number drops the cached
 * whitelist rows of that number (WhiteListInfoDao), so they are fetched again.
 */
public final class WhitelistCache {

    private static WhitelistCache instance;
    private final Map<Integer, String> phones = new HashMap<>();

    private WhitelistCache() {
    }

    public static synchronized WhitelistCache getInstance() {
        if (instance == null) {
            instance = new WhitelistCache();
        }
        return instance;
    }

    public synchronized void saveWhitelistPhone(int flowType, String phoneNumber) {
        if (!phoneNumber.equals(phones.put(flowType, phoneNumber))) {
            WhiteListInfoDao.getInstance().deleteById(String.valueOf(flowType), phoneNumber);
        }
    }

    public synchronized String getWhitelistPhone(int flowType) {
        return phones.get(flowType);
    }
}
