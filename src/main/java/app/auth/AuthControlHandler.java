/*
 * Dispatches messages arriving on the given Looper to the AuthControl it was built with. Message
 * 4096 asks the controller to send its reload broadcast. Messages 4100 and 4101 are timeouts that
 * report a status for the controller's current request state. Both timeout paths read msg.obj as
 * the decimal text of a request time and pass it back with the state, so the status can be matched
 * to its request.
 */
package app.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.log.send.LogUtils;

public class AuthControlHandler extends Handler {
        private final String tag = "AuthControlHander";
        private AuthControl controller;

        public AuthControlHandler(Looper mainloop, AuthControl authControl) {
            super(mainloop);
            controller = authControl;
            LogUtils.logDebug(tag, "--------" + tag + "---------this=" + this.hashCode());
        }

        /**
         * Only states 1003, 1011 and 1012 produce a status change; in any other state the timeout
         * is dropped. Long.valueOf throws if msg.obj is not numeric text, and a null obj throws
         * before that.
         */
        private void handleStepTimeout(Message msg) {
            long requestTime = Long.valueOf(msg.obj.toString());
            int requestState = controller.getRequestState();

            switch (requestState) {
                case 1003:
                    controller.sendStatusChange(requestTime, requestState, "获取手机号码失败");
                    break;
                case 1011:
                    controller.sendStatusChange(requestTime, requestState, "订购查询系统超时");
                    break;
                case 1012:
                    controller.sendStatusChange(requestTime, requestState, "鉴权系统超时");
                    break;
            }
        }

        private void handleAuthTimeout(Message msg) {
            long requestTime = Long.valueOf(msg.obj.toString());
            int requestState = controller.getRequestState();

            switch (requestState) {
                case 1003:
                    controller.sendStatusChange(requestTime, requestState, "获取手机号码失败");
                    break;
                case 1011:
                    controller.sendStatusChange(requestTime, requestState, "订购查询系统超时");
                    break;
                case 1012:
                    controller.sendStatusChange(requestTime, requestState, "鉴权系统超时");
                    break;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Any what value other than these three is ignored without logging.
            switch (msg.what) {
                case 4096:
                    LogUtils.logError(tag, "--------" + tag + "---------handleMessage=Message_What_Show_WebView_Dialog");
                    controller.sendReloadBroadcast();
                    break;
                case 4100:
                    handleAuthTimeout(msg);
                    break;
                case 4101:
                    handleStepTimeout(msg);
                    break;
            }
        }
    } // 消息处理Handler
