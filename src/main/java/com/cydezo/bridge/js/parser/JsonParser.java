package com.cydezo.bridge.js.parser;

import android.net.Uri;

import com.cydezo.bridge.BridgeConfig;
import com.cydezo.bridge.msg.model.MsgJs;
import com.cydezo.bridge.msg.model.MsgJsRequest;
import com.cydezo.bridge.msg.model.MsgJsResponse;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Reads a message from the page. The page sends it by navigating to a bridge URL,
 * {@code tujibridge://mobile.app/message?data=<URL-encoded JSON>}, whose JSON is either a request
 * {@code {"handlerName": name, "data": ..., "callbackId": n}} or an answer to a native call
 * {@code {"responseId": n, "code": 200, "message": ..., "data": ...}}. A request's data is decoded
 * into the type registered for its handler name.
 */
public class JsonParser {

    public static MsgJs parse(String message) throws Exception {
        String json = message;
        if (message != null && !message.trim().startsWith("{")) {
            json = Uri.parse(message).getQueryParameter("data");
        }
        if (json == null) {
            throw new IllegalArgumentException("no message data");
        }
        JSONObject object = new JSONObject(json);
        if (object.has("responseId")) {
            MsgJsResponse response = new MsgJsResponse();
            response.callbackIdNative = object.getInt("responseId");
            response.code = object.optInt("code", 200);
            response.message = object.optString("message", null);
            response.data = object.opt("data");
            if (response.data == JSONObject.NULL) response.data = null;
            return response;
        }
        MsgJsRequest request = new MsgJsRequest();
        request.handlerName = object.optString("handlerName", null);
        request.callbackIdJs = object.has("callbackId") ? object.getInt("callbackId") : null;
        Object data = object.opt("data");
        if (data == null || data == JSONObject.NULL) {
            request.data = null;
        } else {
            BridgeConfig config = BridgeConfig.ConfigHolder.getInstance();
            Type type = config == null || request.handlerName == null ? null : config.typeMap.get(request.handlerName);
            if (type != null && config.getJsEngine() != null) {
                request.data = config.getJsEngine().parse(type, data.toString());
            } else {
                request.data = data instanceof JSONObject || data instanceof org.json.JSONArray ? data.toString() : data;
            }
        }
        return request;
    }
}
