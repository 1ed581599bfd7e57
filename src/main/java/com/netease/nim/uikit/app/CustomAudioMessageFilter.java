/*
 * Decides which incoming custom messages are marked ignored, using the audio call codes that
 * CustomAttachment parses into an AudioCallInfoMessage. Most call messages are consumed here: they
 * become a trial invite or an AudioCallEvent on the default EventBus, and return true. Code 1012
 * is posted but kept, and all other messages pass through.
 */
package com.netease.nim.uikit.app;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.cydezo.biz.core.model2.AudioCallEvent;
import com.cydezo.biz.core.model.AudioCallInfoMessage;
import com.cydezo.biz.strategy.nimlogin.TrialManager;

import account.UserInfoCache;

import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class CustomAudioMessageFilter implements IMMessageFilter {


    @Override
    public boolean shouldIgnore(IMMessage message) {

        // Anything that is not a custom message carrying a CustomAttachment is never ignored.
        if (message == null || message.getMsgType() != MsgTypeEnum.custom || message.getAttachment() == null || !(message.getAttachment() instanceof CustomAttachment)) {
            return false;
        }

        CustomAttachment mCustomAttachment = (CustomAttachment) message.getAttachment();

        // getTimeInMillis is the current epoch time whatever zone is set, so the checks below
        // measure how far the message time is from now in either direction.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

        switch (mCustomAttachment.getMsgType()) {
            case 1020: {
                // Example: a message stamped 10 s ago gives 10000 < 15000 and is handled; at 20 s
                // it is ignored with no invite unless the trial is on. Only the receiver triggers
                // the invite.
                if (TrialManager.getInstance().enabled || Math.abs(message.getTime() - calendar.getTimeInMillis()) < 1000 * 15) {
                    AudioCallInfoMessage info = mCustomAttachment.getAudioCallInfoMessage();
                    if (info.receiver == UserInfoCache.getUid()) {
                        TrialManager.getInstance().onAudioCallInvite(info.sender, info.call_uuid);
                    }
                }
                return true;
            }

            case 1013:
            case 1014:
            case 1015:
            case 1021:
            case 1022:
            case 1023:
            case 1030:
            case 1050: {
                // only recent messages are forwarded unless the trial is enabled
                if (TrialManager.getInstance().enabled || Math.abs(message.getTime() - calendar.getTimeInMillis()) < 1000 * 15) {
                    AudioCallInfoMessage info = mCustomAttachment.getAudioCallInfoMessage();
                    EventBus.getDefault().post(new AudioCallEvent(((CustomAttachment) message.getAttachment()).getMsgType(), info));
                }
                return true;
            }
            // Posted regardless of age and not ignored, so the message stays in the normal message
            // flow.
            case 1012:
            {
                AudioCallInfoMessage info = mCustomAttachment.getAudioCallInfoMessage();
                EventBus.getDefault().post(new AudioCallEvent(((CustomAttachment) message.getAttachment()).getMsgType(), info));
                return false;
            }
            default:
                return false;
        }
    }
}
