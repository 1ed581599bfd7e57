/*
 * Keeps the state needed to start a live stream: the chosen category, title, room id, push URL,
 * resolution defaults, camera flags and error details from the start calls. Server results are
 * loaded through the setters, then verityMes checks the title and category before the flow goes
 * on. The whole object can be saved as JSON to preferences named after the class with
 * saveToLocalSP and read back with getLocalSP. A separate pair of methods keeps plain strings in
 * the default preferences under a prefixed key.
 */
package com.dravavik.live.mintv.model;

import android.content.Context;
import android.text.TextUtils;

import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.LiveCategory;
import la.shanggou.live.models.LiveCategoryList;
import la.shanggou.live.models.LiveInfo;
import la.shanggou.live.models.data.LiveStreamData;

public class PushStreamModel implements Serializable {

    /**
     * 错误集合，开关相关接口
     */
    public static final int ERROR_TYPE_PUSH_STREAM_PATH = 1;
    /**
     * Values for errorType, telling which switch call failed: the push path, the live start, or
     * the room update.
     */
    public static final int ERROR_TYPE_START_LIVE = 2;
    public static final int ERROR_TYPE_UPDATE_ROOM = 3;

    /**
     * 分类id和名称
     */
    public int id = 0;
    public String name = "";

    public List<LiveCategory> categoryList = new ArrayList<>();
    /**
     * 分辨率列表
     */
    public List<PushRateBean> mLeftList = new ArrayList<>();
    /**
     * 直播间标题
     */
    public String title = "";
    /**
     * 直播推流地址
     */
    public String streamPath = "";
    /**
     * 默认分辨率
     */
    public String mwidth = "1280";
    public String mheight = "720";
    public String mRate = "12";
    public String mBitRate = "1200";
    /**
     * This key holds the serialized model inside the preferences file named after the class's
     * simple name.
     */
    private static final String SP_TAG = "pushstreamjson";
    /**
     * 直播间id号
     */
    public String mRoomId = "";
    /**
     * true:向下传递推流url和房间信息
     */
    public boolean isAllowToNext = false;

    /**
     * 开关接口错误信息集合
     */
    public int errorType = 0;

    public int no;
    public boolean multiTextures;
    public Throwable throwable;

    /**
     * Defaults to "0". Only persistData changes it.
     */
    public String isHor="0";

    /**
     * If nothing has been saved, the lookup yields the empty default string, and that is passed to
     * JsonUtil as is.
     */
    public static PushStreamModel getLocalSP() {
        return JsonUtil.fromJson(PrefsUtil.get(PushStreamModel.class.getSimpleName()).getString(SP_TAG, ""), PushStreamModel.class);
    }

    /**
     * This only sets isHor in memory. Nothing is written to preferences here.
     */
    public void persistData(String s) {
        isHor= s;
    }

    public void isAllowed(boolean isAllowToNext) {
        try {
            this.isAllowToNext = isAllowToNext;
        } catch (Exception e) {
        }
    }

    public void putSelectCategoryIntoModel(LiveCategory liveCategory) {
        this.id = liveCategory.getId();
        this.name = liveCategory.getName();
    }

    public void setCameraFont(boolean isCameraFont) {
        this.isCameraFont = isCameraFont;
    }

    public void isFlash(boolean isFlash) {
        this.isFlash = isFlash;
    }

    public boolean isCameraFont = true;
    public boolean isFlash = false;
    public int beautifyFaceType = 2;

    public void setBeautifyFaceType(int beautifyFaceType) {
        this.beautifyFaceType = beautifyFaceType;
    }

    public boolean isMirror() {
        return isMirror;
    }

    public void setMirror(boolean mirror) {
        isMirror = mirror;
    }

    private boolean isMirror = true;

    /**
     * The JSON comes from toString, which returns "" when serialization fails. An empty result
     * skips the write, so the last saved copy stays.
     */
    public void saveToLocalSP() {
        String json = toString();
        if (!TextUtils.isEmpty(json)) {
            PrefsUtil.get(PushStreamModel.class.getSimpleName()).putString(SP_TAG, json);
        }
    }

    @Override
    public String toString() {
        try {
            return JsonUtil.toJson(this);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The title is replaced only when the live info has a non-empty one, so a title the user
     * already typed survives. If the category id is 0, the activity values are used, e.g.
     * categoryId 0 and activityId 12 give id 12 and name activityTitle. A null mLiveInfo throws
     * inside the try and is swallowed, leaving the fields unchanged.
     */
    public void setLiveInfo(LiveInfo mLiveInfo, int activityId, String activityTitle) {
        try {
            if (!TextUtils.isEmpty(mLiveInfo.getTitle())) {
                this.title = mLiveInfo.getTitle();
            }
            this.no = mLiveInfo.getNo();
            this.id = mLiveInfo.getCategoryId();
            this.name = mLiveInfo.getCategoryName();
            if (this.id == 0) {
                this.id = activityId;
                this.name = activityTitle;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 保存真实名单
     */
    public void saveChirtyToLocalSp(String flag, String message) {
        // The key is SP_CHIRTY_TAG followed by flag, so each flag gets its own entry in the
        // default preferences.
        PrefsUtil.getDefault().putString(SP_CHIRTY_TAG + flag, message);
    }

    /**
     * 领取真实名单信息
     */
    public String takeChirtyMes(String flag) {
        // Reads the same prefixed key and returns "0" when nothing was stored for that flag.
        return PrefsUtil.getDefault().getString(SP_CHIRTY_TAG + flag, "0");
    }

    private static final String SP_CHIRTY_TAG = "pushstreamchirty";

    public void setCategoryList(LiveCategoryList categoryList) {
        try {
            // The list is replaced only when the response holds one, so the empty default list
            // survives a null result.
            if (categoryList.getLists() != null) {
                this.categoryList = categoryList.getLists();
            }
        } catch (Exception e) {
        }
    }


    public void setPushRateList(List<PushRateBean> list) {
        try {
            // This keeps the caller's list reference, and null replaces the empty default list.
            this.mLeftList = list;
        } catch (Exception e) {
        }
    }

    /**
     * 设置推流地址
     */
    public void setPushStreamUrl(LiveStreamData dataBean) {
        try {
            this.streamPath = dataBean.publish;
        } catch (Exception e) {
        }
    }

    /**
     * 校验信息是否正确，并弹出toast
     */
    public boolean verityMes(Context context) {
        // The title is checked first so the user gets a specific prompt. After that, an id of 0 or
        // an empty category name shows a generic retry message. It returns true only when every
        // check passes.
        if (TextUtils.isEmpty(this.title)) {
            ToastUtil.show(context, "请输入直播标题");
            return false;
        }
        //判断分类的id号是否正确
        if (this.id == 0 || TextUtils.isEmpty(this.name)
                || TextUtils.isEmpty(this.title)
        ) {
            ToastUtil.show(context, "数据获取有误，请重新尝试");
            return false;
        }
        return true;
    }

}
