/*
 * Parses a server reply on the handler thread. On code "0000" it stores a licence for the owner's
 * IMSI and the requested number. It then passes rescode and resmsg to the caller's StringCallback.
 */
package app.auth;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.unicom.xiaowo.inner.tools.qos.QosDataManager;

class PhoneNumberResponseTask implements Runnable {
    final PhoneNumberResponseCallback parent;
    final String responseText;

    PhoneNumberResponseTask(PhoneNumberResponseCallback parent, String responseText) {
        this.parent = parent;
        this.responseText = responseText;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(responseText)) {
            // An empty reply returns without calling the callback, so the caller receives no
            // message.
            return;
        }
        try {
            JSONObject json = new JSONObject(responseText);
            // optString gives an empty string for a missing rescode, so such a reply is forwarded
            // with code "" rather than treated as an error.
            String code = json.optString("rescode");
            if ("0000".equals(code)) {
                QosDataManager.getInstance().saveLicence(parent.owner.imsi, parent.phoneNumber);
            }
            parent.callback.onMessage(json.optString("rescode"), json.optString("resmsg"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Only malformed JSON reaches this point, because optString never throws.
            parent.callback.onMessage("10001", "系统错误，错误信息：" + e.getMessage());
        }
    }
}
