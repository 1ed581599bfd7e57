/*
 * Builds a RoomInfoModel from a room JSON response. QMJSONHelper maps the general fields, then
 * each entry of the room_lines array becomes a VideoRoadLineModel whose qualities are keyed by
 * number. The quality saved through LineQualityUtils can replace the first line's main road. Any
 * exception during parsing is logged and yields null, so callers must handle a null result.
 */
package com.cydezo.biz.strategy.room;

import android.util.SparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.lib.util.JsonUtil;
import com.dravavik.live.mintv.model.RoomInfoModel;
import com.dravavik.live.mintv.model.VideoQualityModel;
import com.dravavik.live.mintv.model.VideoRoadLineModel;

import java.util.ArrayList;

public class RoomInfoParser {
    private static final String TAG = "RoomInfoParseUtils";

    /**
     * 解析房间信息
     */
    public static RoomInfoModel parseRoomInfo2(String mJson) {
        try {
            JsonObject rootObject = new JsonParser().parse(mJson).getAsJsonObject();
            RoomInfoModel roomInfoModel = new QMJSONHelper(rootObject).parseObject(RoomInfoModel.class);
            // Set to a new list so that roadlist holds exactly the lines built below, in
            // room_lines order.
            roomInfoModel.roadlist = new ArrayList<>();

            // 解析room_lines
            JsonArray lines = rootObject.get("room_lines").getAsJsonArray();
            for (int i = 0; i < lines.size(); i++) {
                JsonObject lineObj = lines.get(i).getAsJsonObject();
                VideoRoadLineModel lineModel = new VideoRoadLineModel();
                lineModel.qulityList = new SparseArray<>();

                lineModel.def_mobile = JsonUtil.getString(lineObj, "def_mobile");
                lineModel.name = JsonUtil.getString(lineObj, "name");
                // def_mobile names the member of this line that holds the quality map. If no such
                // object exists, the calls below throw and the whole parse returns null.
                JsonObject qulityObj = lineObj.getAsJsonObject(lineModel.def_mobile);
                lineModel.main_road = JsonUtil.getInt(qulityObj, "main_mobile", 0);
                // Only the keys "0" to "9" are probed, so a quality under any other key is
                // dropped. Example: with a saved quality of 3 and a first line that has keys "1"
                // and "3", main_road becomes 3 once q reaches 3. On later lines main_road keeps
                // its main_mobile value.
                for (int q = 0; q < 10; q++) {
                    String qk = "" + q;
                    if (qulityObj.has(qk)) {
                        VideoQualityModel qulityModel = JsonUtil.fromJson(qulityObj.get(qk), VideoQualityModel.class);
                        lineModel.qulityList.put(q, qulityModel);
                        //选择清晰度
                        int savedQuality = LineQualityUtils.getNewSaveQuality();
                        if (savedQuality > 0 && i == 0 && lineModel.qulityList.indexOfKey(savedQuality) > -1) {
                            lineModel.main_road = savedQuality;
                        }
                    }
                }
                roomInfoModel.roadlist.add(lineModel);
            }

            return roomInfoModel;
        } catch (Throwable e) {
            CrashLogger.getInstance().logEventWithThrowable(
                    9024, "解析房间信息",
                    "RoomInfoParseUtils $ parseRoomInfo() { response = " + mJson + " }", e);
            return null;
        }
    }
}
