// Stand-in for the GeTui push SDK (com.igexin.sdk.message): a command result with its serial number and code.
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    public BindAliasCmdMessage(String sn, String code, String pkgName, String clientId) {
        super(10010, pkgName, clientId);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() { return sn; }
    public String getCode() { return code; }
}
