// Stand-in for the GeTui push SDK (com.igexin.sdk.message): the result of a command, by action number.
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    private final int action;

    public GTCmdMessage(int action, String pkgName, String clientId) {
        super(null, null, pkgName, clientId);
        this.action = action;
    }

    public int getAction() { return action; }
}
