package com.unicom.xiaowo.inner.tools.whitelist;

/**
 * Keeps the whitelist flag row of a phone number (WhiteListDao).
 */
public final class WhitelistManager {

    private static WhitelistManager instance;

    private WhitelistManager() {
    }

    public static synchronized WhitelistManager getInstance() {
        if (instance == null) {
            instance = new WhitelistManager();
        }
        return instance;
    }

    /** Inserts the flag row of the number, or sets the flag of the row it already has. */
    public void saveWhitelist(int flowType, String phoneNumber, String whiteListFlag) {
        String type = String.valueOf(flowType);
        WhiteListDao dao = WhiteListDao.getInstance();
        if (dao.queryByPhoneNumber(type, phoneNumber) == null) {
            dao.insertWhiteList(type, new DialogTypeResolver(phoneNumber, whiteListFlag));
        } else {
            dao.updateColumn(type, "whiteListFlag", whiteListFlag, phoneNumber);
            dao.updateColumn(type, "lastUpdateTime", String.valueOf(System.currentTimeMillis()), phoneNumber);
        }
    }
}
