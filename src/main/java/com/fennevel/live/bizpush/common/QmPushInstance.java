/*
 * Holds, process-wide, the latest MIUI and Meizu push ids and a single message listener.
 * Package-private entry points, called by DataTransferStation and other receiver-side code,
 * forward messages to that listener. Arrival callbacks go to onMessageReceiver and click callbacks
 * go to onMessageClick. If no listener is registered, messages are dropped without error. The ids
 * and the debug flag are static, so they are shared regardless of which context obtained the
 * instance.
 */
package com.fennevel.live.bizpush.common;

import android.content.Context;

import com.fennevel.live.bizpush.common.util.RomUtil;

import java.util.List;

public class QmPushInstance {

    private Context mContext;
    private static QmPushInstance mQmPushInstance;
    private static boolean isDebug = false;
    private static String mMiuiRegId = "";
    private static String mMeizuPushID = "";
    private List<String> stringList;
    private OnMessageReceiverListener mOnMessageReceiverListener;
    public interface OnMessageReceiverListener{
        void onMessageReceiver(QmMessageModel qmMessageModel);
        void onMessageClick(QmMessageModel qmMessageModel);
    }

    /**
     * Only the context from the first call is kept; contexts passed by later callers are ignored.
     */
    public static QmPushInstance getInstance(Context context) {
        if (mQmPushInstance == null) {
            synchronized (QmPushInstance.class) {
                if (mQmPushInstance == null) {
                    mQmPushInstance = new QmPushInstance(context);
                }
            }
        }
        return mQmPushInstance;
    }

    public static boolean isDebug(){
        return isDebug;
    }

    public static interface Constants {
        String MIUIREGID = QmPushInstance.mMiuiRegId;
        String MEIZUPUSHID = QmPushInstance.mMeizuPushID;
    }

    private QmPushInstance(Context context) {
        // Keeping the application context stops the long-lived singleton from holding on to an
        // activity or service passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and passing null stops
     * delivery.
     */
    public void setOnMessageReceiverListener(OnMessageReceiverListener onMessageReceiverListener){
        mOnMessageReceiverListener = onMessageReceiverListener;
    }

    /**
     * Although this is an instance method, it writes the static flag that isDebug() reads.
     */
    public void setDebug(boolean debug){
        isDebug = debug;
    }

    public void init(final String miBetaID, final String miBetaKey, final String miRelID, final String miRelKey, final String meizuAppID, final String meizuAppKey) {
        if(RomUtil.isMiui()){

        } else if(RomUtil.isFlyme()){

        }
    }

    public void setTopic(String topic, boolean isMIUI) {
    }

    public void clearAllTopic() {
    }

    public void setTopic(int topic, boolean isMIUI) {
    }

    public void setTopic(List<String> topic, boolean isMIUI) {
        String[] strings = topic.toArray(new String[topic.size()]);
    }

    public void addAlias(String alias, Boolean isMIUI) {
    }

    public void setUserAccount(String alias) {
    }

    public void unsetUserAccount(String alias) {
    }


    public void closeUmengPush() {
    }

    /**
     * Overwrites any earlier id; DataTransferStation.miuiRegId forwards it here.
     */
    void miuiRegId(String regId) {
        mMiuiRegId = regId;
    }


    /**
     * The MIUI and Meizu arrival paths both end at onMessageReceiver, so the listener cannot tell
     * the vendor apart from this call alone.
     */
    void miuiMessageArrived(QmMessageModel qmMessageModel) {
        if(mOnMessageReceiverListener!=null){
            mOnMessageReceiverListener.onMessageReceiver(qmMessageModel);
        }
    }

    void miuiMessageClick(QmMessageModel qmMessageModel){
        if(mOnMessageReceiverListener!=null){
            mOnMessageReceiverListener.onMessageClick(qmMessageModel);
        }
    }

    /**
     * The Umeng, MIUI and Meizu click paths all report through the same onMessageClick callback.
     */
    void umengMessaggeClick(QmMessageModel qmMessageModel){
        if(mOnMessageReceiverListener!=null){
            mOnMessageReceiverListener.onMessageClick(qmMessageModel);
        }
    }

    /**
     * Overwrites any earlier id; DataTransferStation.meizuPushId forwards it here.
     */
    void meizuPushId(String pushId) {
        mMeizuPushID = pushId;
    }

    /**
     * Reached from DataTransferStation.meizuMessageArrived once the JSON payload has been parsed
     * into the model.
     */
    void meizuMessageArrived(QmMessageModel qmMessageModel) {
        if(mOnMessageReceiverListener!=null){
            mOnMessageReceiverListener.onMessageReceiver(qmMessageModel);
        }
    }

    void meizuMessageClick(QmMessageModel qmMessageModel){
        if(mOnMessageReceiverListener!=null){
            mOnMessageReceiverListener.onMessageClick(qmMessageModel);
        }
    }

}
