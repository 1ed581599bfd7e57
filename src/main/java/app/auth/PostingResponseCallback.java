/*
 * Listener that hands request outcomes to the given Handler. Errors go to ErrorPostTask and
 * replies to ResponseParseTask; both report through the StringCallback stored here.
 */
package app.auth;

import android.os.Handler;

import app.callback.StringCallback;
import net.rentarex.RequestListener;

class PostingResponseCallback implements RequestListener {
    final AuthControl owner;
    final Handler handler;
    final StringCallback callback;

    PostingResponseCallback(AuthControl owner, Handler handler, StringCallback callback) {
        this.owner = owner;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        handler.post(new ErrorPostTask(this, e));
    }

    @Override
    public void onSuccess(String str) {
        // Parsing and the callback run on the handler's looper thread, not on the thread that
        // delivered the reply.
        handler.post(new ResponseParseTask(this, str));
    }
}
