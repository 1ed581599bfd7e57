/*
 * Singleton that POSTs a JSON log to a server and, when sending fails, appends the record as one
 * JSON line to an app-private file. sendLog passes the request to RequestManager with a
 * SendLogCallback. Failures reported by that callback, and exceptions thrown while starting the
 * request, both go to saveSendFiledLogInfo. Appends are serialized on a private lock so concurrent
 * failures cannot interleave within a line. The static Context must be set through getInstance
 * before anything is saved.
 */
package app.log.send;

import android.content.Context;

import net.rentarex.RequestManager;

import java.io.FileOutputStream;

import org.json.JSONObject;

public class SendLogStore {
    /**
     * Replaced on every getInstance call, so saves use the most recently passed Context.
     */
    private static Context appContext;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile SendLogStore instance;
    /**
     * Guards the whole open/write/close sequence of saveSendFiledLogInfo.
     */
    private Object lock;
    private final String logFileName = "SendFiledLogInfo.txt";

    
    private SendLogStore()
    {
        lock = new Object();
    }

    public static SendLogStore getInstance(Context context)
    {
        appContext = context;
        if(instance == null)
        {
            synchronized(app.log.send.SendLogStore.class)
            {
                if(instance == null)
                {
                    instance = new SendLogStore();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false if opening the file, building the JSON or writing fails, and true otherwise.
     * Each record is one line, for example url "U", eventKey "chkuser", logInfo "{}" gives
     * {"serverUrl":"U","eventKey":"chkuser","logInfo":"{}"} followed by a newline.
     */
    final boolean saveSendFiledLogInfo(String url, String logInfo, String eventKey)
    {
        FileOutputStream fOutputStream;
        synchronized(lock)
        {
            try
            {
                // MODE_APPEND, so each record is added after earlier ones instead of truncating
                // the file.
                fOutputStream = appContext.openFileOutput("SendFiledLogInfo.txt", Context.MODE_APPEND);
            }
            catch(Exception ex)
            {
                StringBuilder stringbuilder = new StringBuilder();
                stringbuilder.append("saveSendFiledLogInfo(): ").append("Context.openFileOutput() failed");
                stringbuilder.toString();
                return false;
            }
            // The finally block closes the stream on every path once it has opened, including the
            // early false returns below.
            try
            {
                JSONObject logJSONObject;
                try
                {
                    logJSONObject = new JSONObject();
                }
                catch(Exception ex)
                {
                    StringBuilder stringbuilder = new StringBuilder();
                    stringbuilder.append("saveSendFiledLogInfo(): ").append("new JSONObject() failed");
                    stringbuilder.toString();
                    return false;
                }
                try
                {
                    logJSONObject.put("serverUrl", url);
                }
                catch(Exception ex)
                {
                    StringBuilder stringbuilder = new StringBuilder();
                    stringbuilder.append("saveSendFiledLogInfo(): ").append("JSONObject.put() url failed");
                    stringbuilder.toString();
                    return false;
                }
                try
                {
                    logJSONObject.put("eventKey", eventKey);
                }
                catch(Exception ex)
                {
                    StringBuilder stringbuilder = new StringBuilder();
                    stringbuilder.append("saveSendFiledLogInfo(): ").append("JSONObject.put() eventKey failed");
                    stringbuilder.toString();
                    return false;
                }
                try
                {
                    logJSONObject.put("logInfo", logInfo);
                }
                catch(Exception ex)
                {
                    StringBuilder stringbuilder = new StringBuilder();
                    stringbuilder.append("saveSendFiledLogInfo(): ").append("JSONObject.put()  logInfo failed");
                    stringbuilder.toString();
                    return false;
                }
                String logMessage = "saveSendFiledLogInfo(): log=" + logJSONObject.toString();
                // The trailing newline keeps the file one record per line. getBytes uses the
                // platform default charset.
                byte[] bytes = (logJSONObject.toString() + "\n").getBytes();
                try
                {
                    fOutputStream.write(bytes);
                }
                catch(Exception ex)
                {
                    StringBuilder stringbuilder = new StringBuilder();
                    stringbuilder.append("saveSendFiledLogInfo(): ").append("FileOutputStream.write() failed");
                    stringbuilder.toString();
                    return false;
                }
            }
            finally
            {
                try
                {
                    fOutputStream.close();
                }
                catch(Exception ex)
                {
                    StringBuilder stringbuilder = new StringBuilder();
                    stringbuilder.append("saveSendFiledLogInfo(): ").append("FileOutputStream.close() failed");
                    stringbuilder.toString();
                }
            }

            // Also reached when close failed, because that catch only builds a message and does
            // not return.
            return true;
        }
    }

    //发送上传日志的POST请求
    public void sendLog(final String url,final String jsonLog,final String tag) {
        try {
            LogUtils.logDebug("LogUtils", "1---start sendLog，eventKey:=" + tag);

            // The request URL is the base url with the tag appended, for example base "B/" and tag
            // "chkuser" give "B/chkuser". The callback keeps the base url and the tag separately,
            // so saved records store them apart.
            RequestManager.getInstance().requestRaw(url + tag, "POST", jsonLog,
                    new SendLogCallback(this, tag, url, jsonLog), "sendLog&" + tag);
        } catch (Exception e) {
            // An exception while building or queueing the request saves the record straight away.
            // A null exception gives an empty message instead of failing.
            LogUtils.logError("LogUtils", tag + " 5、---sendLog catch error, errorMsg:" + (e != null ? e.getMessage() : ""));
            saveSendFiledLogInfo(url, jsonLog, tag);
        }
    }
}
