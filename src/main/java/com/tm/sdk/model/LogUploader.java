// Plain stand-in for the SDK's log upload (the vendor's log server is not here): the log stays on the device.
package com.tm.sdk.model;

import com.tm.sdk.utils.Logger;

public class LogUploader extends Thread {
    private final String path;

    public LogUploader(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        Logger.log("LogUploader", "no log server, kept " + path);
    }
}
