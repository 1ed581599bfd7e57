package app.auth;

import android.app.Activity;
import android.content.Context;

import com.unicom.xiaowo.inner.core.request.PostRequest;

class ActivityRetryTask implements Runnable {
    final AuthControl owner;
    final int sdkType;
    final Context context;
    final PostRequest request;

    ActivityRetryTask(AuthControl owner, int sdkType, Context context, PostRequest request) {
        this.owner = owner;
        this.sdkType = sdkType;
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // when the task runs.
        owner.dispatchOrderResult(sdkType, (Activity) context, request);
    }
}
