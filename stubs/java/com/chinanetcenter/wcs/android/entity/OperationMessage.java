// Stand-in for the Wangsu cloud storage upload SDK (com.chinanetcenter.wcs): uploads the file to the upload URL the app sets (its own upload server).
package com.chinanetcenter.wcs.android.entity;

/** Why an upload failed: the HTTP status (0 when no answer came) and a message. */
public class OperationMessage {
    private final int status;
    private final String message;

    public OperationMessage(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "OperationMessage{status=" + status + ", message='" + message + "'}";
    }
}
