/*
 * Defers a call to the owner's order-result handling so it can run later with the SDK type,
 * context and request captured at construction.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;

import com.unicom.xiaowo.inner.core.request.RequestContext;

class ActivityRetryTask implements Runnable {
    final AuthControl owner;
    final int sdkType;
    final Context context;
    final RequestContext request;

    ActivityRetryTask(AuthControl owner, int sdkType, Context context, RequestContext request) {
        this.owner = owner;
        this.sdkType = sdkType;
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        // Precondition: the stored context must be an Activity, because the cast happens only when
        // the task runs.
        owner.handleOrderResult(sdkType, (Activity) context, request);
    }
}
