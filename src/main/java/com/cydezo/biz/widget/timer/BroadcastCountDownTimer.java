/*
 * Timer that broadcasts the remaining time as "mm:ss" on each tick and also stores it in
 * SettingManager.cachedKey. When it finishes, it broadcasts a finish action and clears the cached
 * key and the sleepTimerOn flag.
 */
package com.cydezo.biz.widget.timer;

import android.content.Context;
import android.content.Intent;

import com.cydezo.biz.strategy.setting.SettingManager;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;

public class BroadcastCountDownTimer extends BaseCountDownTimer {


    public BroadcastCountDownTimer(Context context, long millisInFuture, long countDownInterval) {
        super(context, millisInFuture, countDownInterval);

    }

    /**
     * Takes whole seconds despite the parameter name. For example, 125 gives minute 2 and second
     * 5, and the padding checks turn that into "02:05". Minutes are not wrapped at an hour, so
     * 5400 gives "90:00".
     */
    public String formatTime(int millisUntilFinished) {

        int minute = millisUntilFinished / 60;

        int second = millisUntilFinished % 3600 % 60;
        String time = minute + ":" + second;


        if (minute < 10) {
            time = "0" + minute + ":" + second;
        }

        if (second < 10) {
            time = minute + ":0" + second;
        }

        if (minute < 10 && second < 10) {
            time = "0" + minute + ":0" + second;
        }

        return time;
    }

    @Override
    public void onFinish() {
        finish(false);
        SettingManager.cachedKey = null;
        SettingManager.sleepTimerOn = false;


    }

    @Override
    public void onTick(long millisUntilFinished) {
        Intent intent = new Intent("BROAD_START_COUNTDOWN");
        // The cast applies before the division and the result truncates, so 899999 ms becomes 899
        // s, shown as "14:59".
        int time = (int) millisUntilFinished / 1000;

        intent.putExtra("intent_start_count_time", "" + formatTime(time));
        String s = "" + formatTime(time);
        SettingManager.cachedKey = formatTime(time);
        BroadcastHelper.sendIntent(intent);

    }

    public void finish(boolean sendMsg) {

        cancel();
        unregisterReceiver();

        // Only finish(false), as called by onFinish, broadcasts the finish action; finish(true)
        // stops silently.
        if (!sendMsg) {
            BroadcastHelper.sendAction("BROAD_FINISH_COUNTDOWN");
        }

    }

}
