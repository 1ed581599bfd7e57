/*
 * Reruns owner.requestStatusAuth with the original request time, logging the owner's current retry
 * count first.
 */
package app.auth;

import app.log.send.LogUtils;

class RetryAuthTask implements Runnable {
    final AuthControl owner;
    final long requestTime;

    RetryAuthTask(AuthControl owner, long requestTime) {
        this.owner = owner;
        this.requestTime = requestTime;
    }

    @Override
    public void run() {
        LogUtils.logDebug(owner.logTag, "----request H5Url failed,retry to req auth at: " + owner.retryTimes);
        owner.requestStatusAuth(requestTime);
    }
}
