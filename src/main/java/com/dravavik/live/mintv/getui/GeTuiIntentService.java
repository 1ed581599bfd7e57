/*
 * Receives callbacks from the GeTui push SDK and turns each pass-through payload into a system
 * notification; the other callbacks only build log strings from state, notification and command
 * results. onReceiveMessageData parses the JSON payload into a QmMessageModel and picks a landing
 * target in HomepageActivity by writing an intoType code and its extras into one intent. For some
 * targets it records an analytics event, then it posts the notification. Notification ids come
 * from the shared counter BaseApplication.sdkVersionFlag, which is raised before every notify so
 * that successive pushes do not replace each other. onReceiveCommandResult hands tag and alias
 * results to helpers that map numeric result codes to string resources.
 */
package com.dravavik.live.mintv.getui;

import com.cydezo.biz.core.base.BaseApplication;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;


import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.module.homepage.activity.HomepageActivity;
import com.fennevel.live.bizpush.common.QmMessageModel;
import com.dravavik.live.mintv.R;

import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public class GeTuiIntentService extends GTIntentService {
    private static final String TAG = GeTuiIntentService.class.getSimpleName();

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        String logStr = "onReceiveServicePid -> " + pid;
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        String logStr = "onReceiveClientId -> clientid = " + clientid;
        // Only this callback writes anything out: the client id goes to standard output, while the
        // other callbacks just build strings and change nothing.
        System.out.println("GeTuiIntentService onReceiveClientId -> clientid = " + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // A message with no payload body is ignored entirely and shows no notification.
        byte[] payload = msg.getPayload();
        if (payload != null) {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String txt = new String(payload);
            QmMessageModel oQmMessageModel = null;
			// A payload that fails to parse only prints its stack trace and leaves the model null.
			// The notification then falls back to the default title and text and carries no
			// landing extras, so tapping it just opens the home page.
			try {
				oQmMessageModel = new Gson().fromJson(txt, QmMessageModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
            // Every branch below only adds extras to this one intent; the target activity is
            // always HomepageActivity.
            Intent intent = new Intent(context, HomepageActivity.class);
            
            String title = "开播啦";
            String conent = "来看看小兔几吧！";
            if(oQmMessageModel ==null){
            	title = "开播啦";
                conent = "来看看小兔几吧！";
            }else{
            	 // Taken from the payload; a missing field keeps the default above.
            	 if (oQmMessageModel.getTitle() != null) title = oQmMessageModel.getTitle();
                 if (oQmMessageModel.getContent() != null) conent = oQmMessageModel.getContent();
                 // Branch order sets precedence: type 1008 first, even when the message is also a
                 // lucky red packet, then the red packet, then a user-info jump, then a live room,
                 // then a web page or another type. For example, a payload with type 1008 and a
                 // live room id opens intoType 1008 and ignores the room.
                 if(oQmMessageModel.getType() == 1008){
                	 intent.putExtra("intoType", 1008);
                	 intent.putExtra("field", oQmMessageModel.getField());
                 }else if(oQmMessageModel.isLuckyRedPacket()){
                	 // Red-packet pushes carry no other extras. The three tracked branches are
                	 // told apart by their verify codes 13000_052, 13000_054 and 13000_053.
                	 intent.putExtra("intoType", 2);
                	 //PUSH红包消息
                	 LogEventModel pushEvent=new LogEventModel();
                	 pushEvent.new_flag=1;
                	  pushEvent.action="view";
                	  pushEvent.verify="13000_052";
                	  pushEvent.block="app";
                	  pushEvent.zone="app";
                	  pushEvent.carrier="red_envelope_news";
                	  pushEvent.evid=13000;
                	  pushEvent.type="s";
                	  pushEvent.uuid=DeviceUtils.getUuid();
                	  Analytics.getInstance().trackEvent(pushEvent);
                 }else if(!TextUtils.isEmpty(oQmMessageModel.getJumpType()) && "userinfopage".equals(oQmMessageModel.getJumpType())) {  // 跳个人中心
					// intoType 9 carries only the uid taken from the payload.
					intent.putExtra("intoType", 9);
					intent.putExtra("uid", oQmMessageModel.getUid());
				}else{
                	 // Within this fallback branch, a non-empty live room id wins over any web url
                	 // or type.
                	 if(!TextUtils.isEmpty(oQmMessageModel.getLive())){
                       	intent.putExtra("intoType", 1);
                   		intent.putExtra("roomId",oQmMessageModel.getLive());
                   		intent.putExtra("fromMipushTestActivity", false);
                   		 //PUSH回调消息
                   	 LogEventModel pushEvent=new LogEventModel();
                   	 pushEvent.new_flag=1;
                   	 	  pushEvent.action="view";
                   	  pushEvent.verify="13000_054";
                   	  pushEvent.block="app";
                   	  pushEvent.zone="app";
                   	  pushEvent.evid=13000;
                   	  pushEvent.type="s";
                   	  pushEvent.carrier="follow_news";
                   	  pushEvent.uuid=DeviceUtils.getUuid();
                   		  Analytics.getInstance().trackEvent(pushEvent);
                   	}else{
                   		// Web target: the string concatenation turns a null web title into the
                   		// text "null".
                   		if(!TextUtils.isEmpty(oQmMessageModel.getWebUrl())){
                   			intent.putExtra("intoType", 3);
                   			intent.putExtra("webUrl", ""+oQmMessageModel.getWebUrl());
                   			intent.putExtra("webTitle", ""+oQmMessageModel.getWebTitle());
                   		}else if(oQmMessageModel.getType() > 0){
                   		    intent.putExtra("intoType", 7);
                   			intent.putExtra("type", oQmMessageModel.getType());
                   			intent.putExtra("field", oQmMessageModel.getField()+"");
                   		}

                	 //PUSH回调消息
                	 LogEventModel pushEvent=new LogEventModel();
                	 pushEvent.new_flag=1;
                	  pushEvent.action="view";
                	  pushEvent.verify="13000_053";
                	  pushEvent.block="app";
                	  pushEvent.zone="app";
                	  pushEvent.carrier="webview_news";
                	  pushEvent.evid=13000;
                	  pushEvent.type="s";
                	  pushEvent.uuid=DeviceUtils.getUuid();
                	  Analytics.getInstance().trackEvent(pushEvent);
                   	}
                 }
            }
		
            NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP with
            // RESET_TASK_IF_NEEDED clears activities above an existing HomepageActivity so the
            // extras reach the home page of the current task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // All intents here target HomepageActivity and extras do not affect PendingIntent
            // matching, so the request code is the upcoming notification id and each
            // notification keeps its own PendingIntent.
            int requestCode = BaseApplication.sdkVersionFlag + 1;
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so a
            // repeated code carries the new extras instead of the old ones.
            PendingIntent pIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Vibration pattern in milliseconds: wait 0, vibrate 500, pause 1000, vibrate 1500.
            long[] vid = {0, 500, 1000, 1500};
            // From Android 8.0 a notification needs a channel. The channel id is the package name,
            // and the channel is created before each notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(context).setContentTitle("" + title)
                        .setContentText("" + conent)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.push_small)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push_small))
                        .setVibrate(vid)
                        .setContentIntent(pIntent)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setChannelId(context.getPackageName())
                        .setAutoCancel(true)
                        .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
                // Creating a channel whose id already exists keeps the user's settings for it, so
                // repeating this call for every message does not reset them.
                NotificationChannel channel = new NotificationChannel(context.getPackageName(), "兔几极速版", NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
                BaseApplication.sdkVersionFlag++;
                manager.notify(BaseApplication.sdkVersionFlag, builder.build());
            } else {

                // Below Android 8.0 the same notification is built without a channel id, using the
                // same shared counter for its id.
                Notification.Builder builder = new Notification.Builder(context).setContentTitle("" + title)
                        .setContentText("" + conent)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.push_small)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push_small))
                        .setVibrate(vid)
                        .setContentIntent(pIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
                BaseApplication.sdkVersionFlag++;
                manager.notify(BaseApplication.sdkVersionFlag, builder.build());
            }
            String logStr = "receiver payload = " + txt;
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        String logStr = "onReceiveOnlineState -> " + (online ? "online" : "offline");
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        String logStr = "onReceiveCommandResult -> " + cmdMessage;
        // The action code decides the cast: 10009 is a tag result, 10010 bind alias, 10011 unbind
        // alias and 10006 feedback; any other action is ignored. A message whose class does not
        // match its action would throw ClassCastException.
        int action = cmdMessage.getAction();

        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            handleBindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            handleUnBindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }
    
    /**
     * Only gathers the feedback fields into a log string; no state changes.
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();
        
        String logStr = "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = "
                + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = "
                + cid + "\ntimestamp = " + timestamp;
    }
    
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // Both notification callbacks only format the message fields into a string and change
        // nothing.
        String content = "onNotificationMessageArrived -> " + "appid = " + msg.getAppid()
                + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = "
                + msg.getTitle() + "\ncontent = " + msg.getContent();
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String content = "onNotificationMessageClicked -> " + "appid = " + msg.getAppid()
                + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = "
                + msg.getTitle() + "\ncontent = " + msg.getContent();
    }

    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // Starts at the unknown-exception text, so any code not listed, such as 20005, keeps it.
        int text = R.string.add_tag_unknown_exception;
        // Integer.valueOf throws NumberFormatException for a null or non-numeric code, and the
        // exception propagates out of onReceiveCommandResult.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;

            case 20001:
                text = R.string.add_tag_error_count;
                break;

            case 20002:
                text = R.string.add_tag_error_frequency;
                break;

            case 20003:
                text = R.string.add_tag_error_repeat;
                break;

            case 20004:
                text = R.string.add_tag_error_unbind;
                break;

            case 20010:
                text = R.string.add_tag_error_exceed;
                break;
            case 20009:
            	text = R.string.add_tag_error_black_list;
            	break;
            case 20006:
            	text = R.string.add_tag_error_null;
            	break;
            case 20008:
            	text = R.string.add_tag_error_not_online;
            	break;
        }

        String logStr = "settag result sn = " + sn + ", code = " + code + ", text = "
                + getResources().getString(text);
    }

    private void handleBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        // Same pattern as the tag result: a default text, then a switch on the parsed code. Code
        // 30004 is not listed, so it reads as unknown.
        int text = R.string.bind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
            default:
                break;

        }

        String logStr = "bindAlias result sn = " + sn + ", code = " + code + ", text = "
                + getResources().getString(text);
    }

    private void handleUnBindAliasResult(UnBindAliasCmdMessage unbindAliasCmdMessage) {
        String sn = unbindAliasCmdMessage.getSn();
        String code = unbindAliasCmdMessage.getCode();

        // Uses the same code table as alias binding, mapped to the unbind strings; for example,
        // code 30006 selects unbind_alias_error_connect_lost.
        int text = R.string.unbind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
            default:
                break;

        }

        String logStr = "unbindAlias result sn = " + sn + ", code = " + code + ", text = "
                + getResources().getString(text);
    }

    /**
     * Returns true when one of the first ten tasks reported has the given activity as its base.
     * Since Android 5.0, getRunningTasks reports only the caller's own tasks, so this checks this
     * app's task stack.
     */
    private boolean isActivityRunning(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // An activity that the package manager cannot resolve yields false without querying any
        // tasks.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            @SuppressWarnings("deprecation")
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);

            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                // Only base activities count; the activity is not matched when it sits higher in a
                // task's stack.
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }
}
