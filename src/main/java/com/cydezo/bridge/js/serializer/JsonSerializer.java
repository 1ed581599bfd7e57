package com.cydezo.bridge.js.serializer;

import com.cydezo.bridge.BridgeConfig;
import com.cydezo.bridge.msg.model.MsgNative;
import com.cydezo.bridge.msg.model.MsgNativeRequest;
import com.cydezo.bridge.msg.model.MsgNativeResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a message to the page as the script that hands it over:
 * {@code javascript:window.TujiJsBridge && TujiJsBridge._handleMessageFromNative(<json>)}, where the
 * JSON is a request {@code {"handlerName", "data", "callbackId"}} or an answer
 * {@code {"responseId", "data"}} to the page's call.
 */
public class JsonSerializer {

    public static String serialize(MsgNative msg) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (msg instanceof MsgNativeRequest) {
            MsgNativeRequest<?> request = (MsgNativeRequest<?>) msg;
            map.put("handlerName", request.handlerName);
            map.put("data", request.data);
            map.put("callbackId", request.callbackId);
        } else if (msg instanceof MsgNativeResponse) {
            MsgNativeResponse<?> response = (MsgNativeResponse<?>) msg;
            map.put("responseId", response.callbackId);
            map.put("data", response.data);
        }
        String json = BridgeConfig.ConfigHolder.getInstance().getJsLoader().serialize(map);
        return "javascript:window.TujiJsBridge && TujiJsBridge._handleMessageFromNative(" + json + ")";
    }
}
