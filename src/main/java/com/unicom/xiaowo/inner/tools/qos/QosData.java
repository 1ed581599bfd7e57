/*
 * Holds one row of the QosDataInfo table: phone numbers, IMSI and several credential strings, plus
 * the row id. The no-argument constructor gives empty defaults for callers that fill a new record
 * through the setters. The Cursor constructor rebuilds a stored record. Fields from the IMSI
 * onward pass through StringCodec.transform with mode 1 here, the counterpart of the mode 0 that
 * QosDataDao applies when writing them.
 */
package com.unicom.xiaowo.inner.tools.qos;

import android.database.Cursor;

import app.util.codec.StringCodec;

import java.io.Serializable;

public class QosData
implements Serializable {
    private String appId;
    private String clientSecretKey;
    private String cpid;
    private String encryptKey;
    private String encryptPhoneNumber;
    private String imsi;
    private String licence;
    private String phoneNumber;
    private String phonePseudoCode;
    private int rowId;

    /**
     * Every string starts empty except clientSecretKey, which stays null until setClientSecretKey
     * is called. A rowId of -1 marks a record not read from the table.
     */
    public QosData() {
        this.rowId = -1;
        this.phoneNumber = "";
        this.encryptPhoneNumber = "";
        this.imsi = "";
        this.phonePseudoCode = "";
        this.cpid = "";
        this.appId = "";
        this.encryptKey = "";
        this.licence = "";
    }

    /**
     * Reads by column position, so indices 0 to 9 must follow the table's column order.
     * QosDataDao.queryByImsi asks for all columns and relies on this. The two phone-number columns
     * are read as stored, without the codec.
     */
    public QosData(Cursor cursor) {
        this.rowId = cursor.getInt(0);
        this.phoneNumber = cursor.getString(1);
        this.encryptPhoneNumber = cursor.getString(2);
        this.imsi = StringCodec.transform(cursor.getString(3), 1);
        this.phonePseudoCode = StringCodec.transform(cursor.getString(4), 1);
        this.cpid = StringCodec.transform(cursor.getString(5), 1);
        this.appId = StringCodec.transform(cursor.getString(6), 1);
        this.encryptKey = StringCodec.transform(cursor.getString(7), 1);
        this.licence = StringCodec.transform(cursor.getString(8), 1);
        this.clientSecretKey = StringCodec.transform(cursor.getString(9), 1);
    }

    public String getAppId() {
        return this.appId;
    }

    public String getClientSecretKey() {
        return this.clientSecretKey;
    }

    public String getCpid() {
        return this.cpid;
    }

    public String getEncryptKey() {
        return this.encryptKey;
    }

    public String getEncryptPhoneNumber() {
        return this.encryptPhoneNumber;
    }

    public String getImsi() {
        return this.imsi;
    }

    public String getLicence() {
        return this.licence;
    }

    /**
     * phoneNumber and encryptPhoneNumber have no setters, so a record built with the no-argument
     * constructor keeps them empty.
     */
    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getPhonePseudoCode() {
        return this.phonePseudoCode;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClientSecretKey(String clientSecretKey) {
        this.clientSecretKey = clientSecretKey;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }
}
