/*
 * Receives the pseudo-code reply and stores its "result" value for the owner's IMSI through
 * QosDataManager. It then passes the captured context, request, sdkType and handler to
 * owner.handleSpeedUpCallback. The speed-up step is called on failure, on success and after a JSON
 * parse error alike, so a missing pseudo code does not stop that flow.
 */
package app.auth;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.send.LogUtils;
import com.unicom.xiaowo.inner.core.request.RequestContext;
import com.unicom.xiaowo.inner.tools.qos.QosDataManager;
import net.rentarex.RequestListener;

class PseudoCodeCallback implements RequestListener {
    final AuthControl owner;
    final Context context;
    final RequestContext request;
    final int sdkType;
    final Handler handler;

    PseudoCodeCallback(AuthControl owner, Context context, RequestContext request, int sdkType, Handler handler) {
        this.owner = owner;
        this.context = context;
        this.request = request;
        this.sdkType = sdkType;
        this.handler = handler;
    }

    @Override
    public void onFailure(Exception e) {
        // Null-checks the exception, so the log line still builds when the listener is called with
        // null.
        LogUtils.logMessage("getPhonePseudoCode-onError, e.msg:" + (e != null ? e.getMessage() : ""));
        owner.handleSpeedUpCallback(context, request, sdkType, handler);
    }

    @Override
    public void onSuccess(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // optString passes an empty string to savePhonePseudoCode when "result" is absent.
            String pncode = jsonObject.optString("result");
            QosDataManager.getInstance().savePhonePseudoCode(owner.imsi, pncode);
            // Logs the value read back from the manager, not the one just parsed.
            LogUtils.logMessage("onComplete, pncode:" + QosDataManager.getInstance().getPhonePseudoCode(owner.imsi));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.logMessage("onComplete JSONException, response:" + str);
        }
        owner.handleSpeedUpCallback(context, request, sdkType, handler);
    }
}
