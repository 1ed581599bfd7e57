/*
 * Turns a vendor push payload in JSON into a QmMessageModel and hands it, along with vendor push
 * ids, to the QmPushInstance singleton. A "type" of "1" fills the live id from "body"; "2" fills
 * the web URL from "body" and the title from "title"; any other type leaves all three empty.
 */
package com.fennevel.live.bizpush.common;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataTransferStation {
    private Context mContext;
    private QmMessageModel mQmMessageModel;

    public DataTransferStation(Context context) {
        // One model object is reused, so every call overwrites all three fields and the listener
        // receives the same instance each time.
        mQmMessageModel = new QmMessageModel();
        mContext = context;
    }

    /**
     * Parse errors and non-string values are printed and swallowed; fields not yet read stay ""
     * and the model is still dispatched. Example: {"type":"2","body":"u"} gives webUrl "u", title
     * "" and liveId "".
     */
    public void meizuMessageArrived(String content) {
        String liveId = "";
        String webUrl = "";
        String title = "";
        try {
            JSONObject jsonObject = new JSONObject(content);
            if(jsonObject.has("type")) {
                if(TextUtils.equals((String) jsonObject.get("type"),"1")){
                    if(jsonObject.has("body")) liveId = (String) jsonObject.get("body");
                }else if(TextUtils.equals((String) jsonObject.get("type"),"2")){
                    if(jsonObject.has("body")) webUrl = (String) jsonObject.get("body");
                    if(jsonObject.has("title")) title = (String) jsonObject.get("title");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        mQmMessageModel.setLiveId(liveId);
        mQmMessageModel.setWebUrl(webUrl);
        mQmMessageModel.setWebTitle(title);
        QmPushInstance.getInstance(mContext).meizuMessageArrived(mQmMessageModel);
    }

    public void meizuPushId(String id) {
        QmPushInstance.getInstance(mContext).meizuPushId(id);
    }

    public void miuiRegId(String regId) {
        QmPushInstance.getInstance(mContext).miuiRegId(regId);
    }

}
