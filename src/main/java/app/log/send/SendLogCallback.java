/*
 * Receives the outcome of one log upload started by SendLogStore.sendLog. A null response or an
 * onFailure call hands the base URL, payload and event key back to the owning store, which appends
 * them to its failure file. A non-null response is only logged.
 */
package app.log.send;

import net.rentarex.RequestListener;

class SendLogCallback implements RequestListener {
    final String eventKey;
    final String serverUrl;
    final String logInfo;
    final SendLogStore owner;

    SendLogCallback(SendLogStore ownerT, String k, String url, String info) {
        owner = ownerT;
        eventKey = k;
        serverUrl = url;
        logInfo = info;
    }

    @Override
    public void onSuccess(String response) {
        if (response == null) {
            LogUtils.logError("LogUtils", eventKey + " 4、------sendLog Failure:response == null");
            owner.saveSendFiledLogInfo(serverUrl, logInfo, eventKey);
        } else {
            LogUtils.logInfo("LogUtils", eventKey + " 2---sendLog ok，sendLog:=" + response);
        }
    }

    @Override
    public void onFailure(Exception e) {
        LogUtils.logError("LogUtils", eventKey + " 3、---sendLog Failure: onError" + e.getMessage());
        owner.saveSendFiledLogInfo(serverUrl, logInfo, eventKey);
    }
}
