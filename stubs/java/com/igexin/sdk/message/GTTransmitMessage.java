// Stand-in for the GeTui push SDK (com.igexin.sdk.message): a pass-through message and its payload.
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {
    private final byte[] payload;

    public GTTransmitMessage(String taskId, String messageId, String pkgName, String clientId, byte[] payload) {
        super(taskId, messageId, pkgName, clientId);
        this.payload = payload;
    }

    public byte[] getPayload() { return payload; }
}
