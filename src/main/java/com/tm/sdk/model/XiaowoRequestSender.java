// Plain stand-in for the carrier's sign-in service (no such service here): a request is only logged.
package com.tm.sdk.model;

import android.content.Context;

import com.tm.sdk.http.XiaowoRequest;
import com.tm.sdk.utils.Logger;

public class XiaowoRequestSender {
    public static void send(Context context, XiaowoRequest request) {
        Logger.log("XiaowoRequestSender", "carrier sign-in unavailable, request type " + request.type + " not sent");
    }
}
