/*
 * Handler callback that reports an initialization progress event with zero time and code to the
 * controller's listener; returning false lets the Handler's own handleMessage run as well.
 */
package app.auth;

import android.os.Handler;
import android.os.Message;

    class InitSuccessCallback implements Handler.Callback {
        final AuthControl controller;

        InitSuccessCallback(AuthControl controller) { this.controller = controller; }

        @Override
        public boolean handleMessage(Message msg) {
            controller.sdkStatusListener.onProgress(0L, 0, "初始化成功");
            return false;
        }
    } // 初始化成功的回调Callback
