/*
 * Runnable that retries an auth request: when run, it logs the controller's current retryTimes and
 * calls requestAuthWithImsi with the original request time, so the retry reports under the same
 * request.
 */
package app.auth;

import app.log.send.LogUtils;

    class AuthRetryTask implements Runnable {

        final long requestTime;
        final AuthControl controller;

        AuthRetryTask(AuthControl controller,long requestTime) {
            this.requestTime = requestTime;
            this.controller = controller;
        }

        @Override
        public void run() {
            LogUtils.logError(controller.logTag, "----request Auth failed,retry to req auth at: " + controller.retryTimes);
            controller.requestAuthWithImsi(requestTime);
        }
    } // 重复请求鉴权
