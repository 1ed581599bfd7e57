/*
 * Wraps QosDataDao as a singleton. It applies StringCodec.transform with mode 0 to values before
 * column updates and with mode 1 to columns read back.
 */
package com.unicom.xiaowo.inner.tools.qos;

import android.text.TextUtils;

import app.util.codec.StringCodec;

public class QosDataManager {
    private static QosDataManager instance = null;
    private QosDataDao dao = QosDataDao.getInstance();

    private QosDataManager() {
    }

    public static synchronized QosDataManager getInstance() {
        if (instance == null) {
            instance = new QosDataManager();
        }
        return instance;
    }

    public String getPhonePseudoCode(String imsi) {
        // The DAO returns the raw stored column, which is transformed with mode 1 here. An empty
        // result, such as when no row matched, is returned as "".
        String pseudoCode = StringCodec.transform(this.dao.queryColumnByImsi(imsi, "phonePseudoCode"), 1);
        if (!TextUtils.isEmpty(pseudoCode)) return pseudoCode;
        return "";
    }

    public void saveQosData(QosData qosData) {
        // The DAO's row id or -1 is discarded, so callers cannot tell whether the insert
        // succeeded.
        this.dao.insert(qosData);
    }

    /**
     * Returns true whatever happens, including when no row matches the IMSI.
     */
    public boolean savePhonePseudoCode(String imsi, String pseudoCode) {
        this.dao.updateColumn(imsi, "phonePseudoCode", StringCodec.transform(pseudoCode, 0));
        return true;
    }

    public QosData getQosData(String imsi) {
        return (QosData)this.dao.queryByImsi(imsi);
    }

    /**
     * Also returns true regardless of the update's outcome, and needs an existing row for this
     * IMSI to take effect.
     */
    public boolean saveLicence(String imsi, String licence) {
        new QosData();
        this.dao.updateColumn(imsi, "licence", StringCodec.transform(licence, 0));
        return true;
    }
}
