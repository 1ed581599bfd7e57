/*
 * Finds one gamble task config entry by its numeric id, through a lazily created single instance.
 * The whole config is read as an object from the "com.dravavik.live.mintv" preferences under the
 * key "gambleconfig", and its data list is then scanned. The last lookup result is also kept in
 * currentTask.
 */
package com.cydezo.biz.strategy.gamble;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.lib.util.PrefsUtil;
import com.dravavik.live.mintv.model.GambleTaskConfigListDtaModel;
import com.dravavik.live.mintv.model.GambleTaskConfigModel;

import java.util.HashMap;
import java.util.List;

public class GambleTaskManager {
    private static final String TAG = "a";
    private static GambleTaskManager instance;
    private GambleTaskConfigModel config;
    private Context context;
    private List<GambleTaskConfigListDtaModel> taskList;
    GambleTaskConfigListDtaModel currentTask;

    private GambleTaskManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static GambleTaskManager getInstance() {
        if (instance == null) {
            synchronized (GambleTaskManager.class) {
                if (instance == null) {
                    instance = new GambleTaskManager(BaseApplication.getContext());
                }
            }
        }
        return instance;
    }

    private HashMap<String, GambleTaskConfigListDtaModel> taskMap = new HashMap<>();


    /**
     * Returns the last task whose taskId string equals taskId in decimal, e.g. 7 matches "7". If
     * nothing matches, null is returned.
     */
    public GambleTaskConfigListDtaModel getTaskById(int taskId) {
        // The stored config is read again whenever taskMap is empty, replacing any config from an
        // earlier call. If nothing usable is loaded, config stays null and null is returned.
        if (taskMap.size() == 0) {
            config = PrefsUtil.getInstance("com.dravavik.live.mintv").getObject("gambleconfig", new TypeToken<GambleTaskConfigModel>() {
            });
        }
        // This is cleared first so that a match from an earlier call is not returned when this id
        // matches nothing.
        currentTask = null;
        if (config != null) {
            List<GambleTaskConfigListDtaModel> taskList = config.data;
            for (int i = 0; i < taskList.size(); i++) {
                // The int is turned into a string before the compare, so 7 is checked against "7".
                // A string id such as "07" never matches.
                if (TextUtils.equals(taskList.get(i).taskId, taskId + "")) {
                    currentTask = taskList.get(i);
                }
            }
        }
        return currentTask;
    }
}
