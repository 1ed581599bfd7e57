package com.cydezo.biz.strategy.room;

import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.model.Line;
import com.dravavik.live.mintv.model.RoomLines;

import java.util.ArrayList;
import java.util.List;

public class LineQualityUtils {
    private static final String TAG = "NewLineQualityUtil";

    /**
     * Column, row and quality are stored under separate preference keys, and each getter returns
     * -1 until its setter has run.
     */
    public static void setSaveQualityColumn(int column) {
        PrefsUtil.getDefault().putInt("SAVE_QUALITY_COLUMN", column);
    }

    public static void setSaveQualityRow(int row) {
        PrefsUtil.getDefault().putInt("SAVE_QUALITY_ROW", row);
    }

    public static void setNewSaveQuality(int newSaveQuality) {
        PrefsUtil.getDefault().putInt("NEW_SAVE_QUALITY", newSaveQuality);
    }

    public static int getSaveQualityColumn() {
        return PrefsUtil.getDefault().getInt("SAVE_QUALITY_COLUMN", -1);
    }

    public static int getSaveQualityRow() {
        return PrefsUtil.getDefault().getInt("SAVE_QUALITY_ROW", -1);
    }

    public static int getNewSaveQuality() {
        return PrefsUtil.getDefault().getInt("NEW_SAVE_QUALITY", -1);
    }

    /**
     * Returns the saved quality only when some line in roomLines offers exactly that value;
     * otherwise returns the room's main_mobile, or the saved quality when roomLines is null. An
     * unset preference reads as -1, so it falls back
     * unless a line reports quality -1.
     */
    public static int chooseQuality(RoomLines roomLines) {
        List<Integer> qualityList = new ArrayList<>();
        qualityList.clear();

        if (null != roomLines) {

            for (Line line : roomLines.lines) {
                qualityList.add(line.quality);
            }
        }
        int mCurrentQuality = getNewSaveQuality();


        Logger.tagWarn(TAG, "选择的清晰度是：" + "mCurrentQuality == " + mCurrentQuality, new Object[0]);

        if (qualityList.contains(mCurrentQuality)) {
            return mCurrentQuality;
        } else {
            return null != roomLines ? roomLines.main_mobile : mCurrentQuality;
        }
    }
}
