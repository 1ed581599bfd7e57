/*
 * Runnable that, when run, passes its stored sdkType, context and listener to the controller's
 * handleImsiFailure. The context is cast to Activity, so a non-Activity context throws
 * ClassCastException at run time.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;

import com.unicom.xiaowo.inner.core.request.RequestContext;

    class ShowAuthDialogTask implements Runnable {

        final int sdkType;
        final Context context;
        final RequestContext listener;
        final AuthControl controller;

        ShowAuthDialogTask(AuthControl controller,int sdkType, Context context, RequestContext listener) {
            this.sdkType = sdkType;
            this.context = context;
            this.listener = listener;
            this.controller = controller;
        }

        @Override
        public void run() {
            controller.handleImsiFailure(sdkType, (Activity) context, listener);
        }
    }
