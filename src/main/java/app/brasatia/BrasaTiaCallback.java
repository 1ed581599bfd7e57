/*
 * Turns progress reports from the auth SDK into a JSON result for the manager's current listener,
 * adding the plain and the encrypted phone number looked up with type 3.
 */
package app.brasatia;

import app.callback.ProgressCallback;
import app.db.table.CommHelper;
import app.log.send.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BrasaTiaCallback implements ProgressCallback {

    final BrasaTiaManager manager;
    BrasaTiaCallback(BrasaTiaManager m){
        manager = m;
    }
    @Override
    public void onProgress(long countLimit, int status, String result) {
        LogUtils.logInfo(BrasaTiaManager.tag, "UoneBrasaTia---onStatusChange:status=" + status + ",result = " + result);
        // Without a listener the progress is only logged.
        if(manager.listener != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("rescode", status);
                object.put("resmsg", result);
                // Uses the same type 3 that BrasaTiaManager passes to AuthControl.getInstance.
                String phoneNumber = CommHelper.getInstance().getPhoneNumNotEncry(3);
                object.put("phoneNumber", phoneNumber);
                object.put("data", app.auth.AuthControlUtils.encryptPhoneNumber(3, null, phoneNumber));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also runs after a JSONException, so the listener can get an object missing the later
            // keys.
            manager.listener.onResult(status, object.toString());
        }
    }
}
