/*
 * Typed accessors over the CommonData table, with one row per integer field. Every call turns the
 * field into the sdkType key with StringCodec.transform(..., 0) and reads or writes one column
 * through CommonDataDao. Most reads also pass the stored text through StringCodec.transform(...,
 * 1) before returning it. Empty results become "" for strings, -1 for time and index values, and 0
 * for debug mode and auth info. Setters return true whether or not a row matched, and clear and
 * setDebugMode reset many columns of a row in a single update.
 */
package app.db.table;

import android.text.TextUtils;

import app.log.send.LogUtils;
import app.util.codec.StringCodec;

import java.util.ArrayList;
import java.util.List;

public class CommHelper {
    private final String tag = "CommHelper";

    /**
     * Obtained once in the constructor; CommonDataDao's constructor calls
     * DatabaseManager.getInstance, so DatabaseManager must already be initialized or this throws
     * IllegalStateException.
     */
    private CommonDataDao dao;

    private static CommHelper instance;
    private CommHelper() {
        dao = CommonDataDao.getInstance();
    }

    /**
     * Lazily created under the class lock, so the first call fixes the dao held in the static
     * instance.
     */
    public synchronized static CommHelper getInstance() {
        if (instance == null) {
            instance = new CommHelper();
        }
        return instance;
    }

    public String getClientEntryKey(int field) {
        // Reads the client entry key column, which is a different column from the one getEntryKey
        // reads. The dao gives null when no row has this sdkType or the query fails, and whatever
        // transform returns is then checked for emptiness.
        String key = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_CLIENT_ENTRY_KEY), 1);

        if (TextUtils.isEmpty(key))
            key = "";

        return key;
    }

    public String getEntryKey(int field) {
        String key = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_ENTRY_KEY), 1);

        if (TextUtils.isEmpty(key))
            key = "";

        return key;
    }

    public boolean setIdKey(int field, String idKey) {
        // String.valueOf turns a null idKey into the text "null" before encoding, so null is
        // stored as that four-letter string rather than as an empty value.
        dao.updateStatus(StringCodec.transform(String.valueOf(field), 0),  CommonDataSchema.COLUMN_ID_KEY, StringCodec.transform(String.valueOf(idKey), 0));
        return true;
    }

    public String getIdKey(int field) {
        // This is the column that clear(field, true) blanks.
        String key = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_ID_KEY), 1);

        if (TextUtils.isEmpty(key))
            key = "";

        return key;
    }

    public long getLastIndex(int field) {
        String index = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_LAST_INDEX), 1);
        // A non-numeric stored value makes Long.valueOf throw NumberFormatException out of this
        // method; only empty text maps to -1.
        long Numindex = -1;
        if (TextUtils.isEmpty(index))
            Numindex = -1;
        else
            Numindex = Long.valueOf(index);

        return Numindex;
    }

    public boolean setLastIndex(int field, long lastIndex) {
        dao.updateStatus(StringCodec.transform(String.valueOf(field), 0),  CommonDataSchema.COLUMN_LAST_INDEX, StringCodec.transform(String.valueOf(lastIndex), 0));
        return true;
    }

    public String getAppId(int field) {
        String id = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_APPID), 1);

        if (TextUtils.isEmpty(id))
            id = "";

        return id;
    }


    public String getCpid(int field) {
        String cpid = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_CPID), 1);

        if (TextUtils.isEmpty(cpid))
            cpid = "";

        return cpid;
    }


    public int getDebugMode(int field) {
        String mode = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_DEBUG_MODE), 1);

        // Integer.valueOf throws NumberFormatException on non-numeric text, so only empty text
        // falls back to 0.
        int Nummode = 0;
        if (TextUtils.isEmpty(mode))
            Nummode = 0;
        else
            Nummode = Integer.valueOf(mode);

        return Nummode;
    }


    public boolean setDebugMode(int field, int debugMode) {
        // Writes only on a change, and every change also runs clear with the flag set, which wipes
        // session columns including the ID key. For example, with 0 stored, setDebugMode(f, 1)
        // writes 1 and clears; a repeated call with 1 does nothing.
        if(debugMode != getDebugMode(field)) {
            dao.updateStatus(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_DEBUG_MODE, StringCodec.transform(String.valueOf(debugMode), 0));

            // Safe to run after the mode is stored, because clear leaves the debug mode column out
            // of its list.
            clear(field,true);
        }

        return true;
    }

    public String getImsi(int field) {
        String imsi = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_IMSI), 1);

        if (TextUtils.isEmpty(imsi))
            imsi = "";

        return imsi;
    }
    
    public boolean setImsi(int field, String imsi) {
        // As in setIdKey, a null imsi is stored as the text "null".
        dao.updateStatus(StringCodec.transform(String.valueOf(field), 0),  CommonDataSchema.COLUMN_IMSI, StringCodec.transform(String.valueOf(imsi), 0));
        return true;
    }

    public String getPhoneNumNotEncry(int field) {
        String phoneNum = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_PHONENUMNOTENCRY), 1);

        if (TextUtils.isEmpty(phoneNum))
            phoneNum = "";

        return phoneNum;
    }

    public String getPhoneNumEncry(int field) {
        String phoneNum = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_PHONENUMENCRY), 1);

        if (TextUtils.isEmpty(phoneNum))
            phoneNum = "";

        return phoneNum;
    }

    public String getFlowOrder(int field) {
        String flowOrder = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_FLOWORDER), 1);

        if (TextUtils.isEmpty(flowOrder))
            flowOrder = "";

        return flowOrder;
    }

    public boolean setFlowOrder(int field, String order) {
        // Unlike most setters here, the order goes to transform without String.valueOf, so a null
        // order reaches StringCodec unchanged.
        dao.updateStatus(StringCodec.transform(String.valueOf(field), 0),  CommonDataSchema.COLUMN_FLOWORDER, StringCodec.transform(order, 0));
        return true;
    }

    public boolean setFlowOrderSaveTime(int field, long saveTime) {
        dao.updateStatus(StringCodec.transform(String.valueOf(field), 0),  CommonDataSchema.COLUMN_FLOWORDERSAVETIME, StringCodec.transform(String.valueOf(saveTime), 0));
        return true;
    }

    public String getCanOrderInfo(int field) {
        String canOrderInfo = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_CANORDERINFO), 1);

        if (TextUtils.isEmpty(canOrderInfo))
            canOrderInfo = "";

        return canOrderInfo;
    }

    public boolean setCanOrderInfo(int field, String canOrderInfo) {
        dao.updateStatus(StringCodec.transform(String.valueOf(field), 0),  CommonDataSchema.COLUMN_CANORDERINFO, StringCodec.transform(String.valueOf(canOrderInfo), 0));
        return true;
    }

    public long getCanOrderInfoSaveTime(int field) {
        String index = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_CANORDERINFOSAVETIME), 1);
        // Parses the same way as getLastIndex: empty gives -1, digits give the number, and
        // anything else throws.
        long t = -1;
        if (TextUtils.isEmpty(index))
            t = -1;
        else
            t = Long.valueOf(index);

        return t;
    }

    public boolean setCanOrderInfoSaveTime(int field, long saveTime) {
        dao.updateStatus(StringCodec.transform(String.valueOf(field), 0),  CommonDataSchema.COLUMN_CANORDERINFOSAVETIME, StringCodec.transform(String.valueOf(saveTime), 0));
        return true;
    }

    public long getLastGetTokenTime(int field) {
        // Within this class, only clear writes this column, setting it to "0".
        String index = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_LASTGETTOKENTIME), 1);
        long t = -1;
        if (TextUtils.isEmpty(index))
            t = -1;
        else
            t = Long.valueOf(index);

        return t;
    }

    public int getAuthInfo(int field) {
        String auth = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_AUTHINFO), 1);

        // Empty reads as 0; note that clear writes "-1" to this column, not empty text.
        int nuth = 0;
        if (TextUtils.isEmpty(auth))
            nuth = 0;
        else
            nuth = Integer.valueOf(auth);

        return nuth;
    }

    public boolean setAuthInfo(int field, int info) {
        dao.updateStatus(StringCodec.transform(String.valueOf(field), 0),  CommonDataSchema.COLUMN_AUTHINFO, StringCodec.transform(String.valueOf(info), 0));
        return true;
    }


    public String getPhoneModel(int field) {
        // The getters for phone model, system version, signal type, SIM state and IMEI return the
        // column text as stored, without the mode-1 transform the other getters apply.
        String phoneModel = dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_PHONEMODEL);
        if (TextUtils.isEmpty(phoneModel))
            phoneModel = "";

        return phoneModel;
    }


    public String getPhoneSystemVersion(int field) {
        String phoneSystemVersion = dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_PHONESYSTEMVERSION);
        if (TextUtils.isEmpty(phoneSystemVersion))
            phoneSystemVersion = "";

        return phoneSystemVersion;
    }

    public String getPhoneSignalType(int field) {
        String phoneSignalType = dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_PHONESIGNALTYPE);
        if (TextUtils.isEmpty(phoneSignalType))
            phoneSignalType = "";

        return phoneSignalType;
    }

    public String getSimState(int field) {
        String phoneSimState = dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_SIMSTATE);
        if (TextUtils.isEmpty(phoneSimState))
            phoneSimState = "";

        return phoneSimState;
    }

    public String getImei(int field) {
        String imei = dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_IMEI);
        if (TextUtils.isEmpty(imei))
            imei = "";

        return imei;
    }

    public String getCpuType(int field) {
        // Unlike the neighbouring device-info getters, the CPU type does go through the mode-1
        // transform.
        String cpuType = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_CPUTYPE), 1);
        if (TextUtils.isEmpty(cpuType))
            cpuType = "";

        return cpuType;
    }

    public boolean setAuthDes(int field, String authDes) {
        dao.updateStatus(StringCodec.transform(String.valueOf(field), 0),  CommonDataSchema.COLUMN_AUTHDES, StringCodec.transform(String.valueOf(authDes), 0));

        return true;
    }

    /**
     * Raw values are handed over as they are. CommonDataDao.updateCommonData encodes each one with
     * mode 0 and skips the write if the lists are null, empty or of unequal length.
     */
    public void updateValues(int field, List columns, List values) {
        dao.updateCommonData(field, columns, values);
    }

    public String getH5UrlList(int field) {
        String h5UrlList = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_H5URLLIST), 1);

        if (TextUtils.isEmpty(h5UrlList))
            h5UrlList = "";

        return h5UrlList;
    }

    public boolean setH5UrlList(int field, String h5UrlList) {
        dao.updateStatus(StringCodec.transform(String.valueOf(field), 0),  CommonDataSchema.COLUMN_H5URLLIST, StringCodec.transform(h5UrlList, 0));
        return true;
    }

    public long getH5UrlListSaveTime(int field) {
        // Parses the same way as getLastIndex.
        String index = StringCodec.transform(dao.queryCommonData(StringCodec.transform(String.valueOf(field), 0), CommonDataSchema.COLUMN_H5URLLISTSAVETIME), 1);
        long t = -1;
        if (TextUtils.isEmpty(index))
            t = -1;
        else
            t = Long.valueOf(index);

        return t;
    }

    public boolean setH5UrlListSaveTime(int field, long saveTime) {
        dao.updateStatus(StringCodec.transform(String.valueOf(field), 0),  CommonDataSchema.COLUMN_H5URLLISTSAVETIME, StringCodec.transform(String.valueOf(saveTime), 0));
        return true;
    }

    public void clear(int field, boolean clearLastIndex) {
        LogUtils.logDebug(tag,"-------------------------------clear--------");

        // Column names and values are parallel lists: entry i of value goes into column i, so
        // every addition must go into both lists in the same order.
        ArrayList column = new ArrayList<String>();
        ArrayList value = new ArrayList<String>();


        column.add(CommonDataSchema.COLUMN_APPID);
        value.add("");

        column.add(CommonDataSchema.COLUMN_CPID);
        value.add("");

        column.add(CommonDataSchema.COLUMN_ENTRY_KEY);
        value.add("");

        column.add(CommonDataSchema.COLUMN_IMSI);
        value.add("");

        column.add(CommonDataSchema.COLUMN_PHONENUMNOTENCRY);
        value.add("");

        column.add(CommonDataSchema.COLUMN_PHONENUMENCRY);
        value.add("");

        column.add(CommonDataSchema.COLUMN_FLOWORDER);
        value.add("");

        column.add(CommonDataSchema.COLUMN_FLOWORDERSAVETIME);
        // The save-time and token-time columns reset to "0" and auth info to "-1" instead of empty
        // text; the dao encodes these like every other value.
        value.add(String.valueOf(0));

        column.add(CommonDataSchema.COLUMN_AUTHINFO);
        value.add(String.valueOf(-1));

        column.add(CommonDataSchema.COLUMN_TOKENINFO);
        value.add("");

        column.add(CommonDataSchema.COLUMN_LASTGETTOKENTIME);
        value.add(String.valueOf(0));

        column.add(CommonDataSchema.COLUMN_H5URLLIST);
        value.add("");

        // The flag adds the ID key column; the last-index column is left as it is in either case.
        if(clearLastIndex) {
            column.add(CommonDataSchema.COLUMN_ID_KEY);
            value.add("");
        }

        // A single update sets every listed column on the rows whose sdkType matches the encoded
        // field.
        dao.updateCommonData(field, column, value);
    }
}
