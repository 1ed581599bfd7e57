/*
 * Parses a reply on the handler thread and reports it to the caller's StringCallback. On rescode
 * "0000" the data field is decrypted with the encrypt key from the owner's QoS data, and its
 * corRelationId is passed on. Any other code passes resmsg instead.
 */
package app.auth;

import android.text.TextUtils;

import org.json.JSONObject;

import app.util.codec.StringCodec;
import com.unicom.xiaowo.inner.tools.qos.QosData;
import com.unicom.xiaowo.inner.tools.qos.QosDataManager;

class ResponseParseTask implements Runnable {
    final PostingResponseCallback parent;
    final String responseText;

    ResponseParseTask(PostingResponseCallback parent, String responseText) {
        this.parent = parent;
        this.responseText = responseText;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(responseText)) {
            // An empty reply returns without calling the callback.
            return;
        }
        try {
            JSONObject resultJson = new JSONObject(responseText);
            String resultCode = resultJson.optString("rescode");
            if ("0000".equals(resultCode)) {
                QosData qosData = QosDataManager.getInstance().getQosData(parent.owner.imsi);
                String encryptKey = qosData.getEncryptKey();
                // The decrypted text must itself be a JSON object. A missing corRelationId is sent
                // as an empty string.
                JSONObject dataJson = new JSONObject(StringCodec.decrypt(resultJson.optString("data"), encryptKey));
                parent.callback.onMessage(resultCode, dataJson.optString("corRelationId"));
                return;
            }
            parent.callback.onMessage(resultCode, resultJson.optString("resmsg"));
        } catch (Exception e) {
            e.printStackTrace();
            parent.callback.onMessage("10001", "系统错误，错误信息：" + e.getMessage());
        }
    }
}
