/*
 * Runs on the handler thread to report a request failure to the caller's StringCallback as code
 * "10001", with a system-error prefix followed by the exception message.
 */
package app.auth;

import app.callback.StringCallback;

class ErrorPostTask implements Runnable {
    final PostingResponseCallback parent;
    final Exception error;

    ErrorPostTask(PostingResponseCallback parent, Exception error) {
        this.parent = parent;
        this.error = error;
    }

    @Override
    public void run() {
        StringCallback callback = parent.callback;
        StringBuilder sb = new StringBuilder();
        sb.append("系统错误，错误信息：");
        Exception exc = error;
        // A null exception appends nothing after the prefix.
        sb.append(exc != null ? exc.getMessage() : "");
        callback.onMessage("10001", sb.toString());
    }
}
