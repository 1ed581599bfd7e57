// Stand-in for the GeTui push SDK (com.igexin.sdk.message): a command result with its serial number and code.
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    public SetTagCmdMessage(String sn, String code, String pkgName, String clientId) {
        super(10009, pkgName, clientId);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() { return sn; }
    public String getCode() { return code; }
}
