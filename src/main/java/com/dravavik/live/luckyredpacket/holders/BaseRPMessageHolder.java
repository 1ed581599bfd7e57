package com.dravavik.live.luckyredpacket.holders;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.live.luckyredpacket.beans.LuckyRedPacketMessageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A row of the red packet message list; a row of an unknown type shows nothing.
 */
public class BaseRPMessageHolder extends RecyclerView.ViewHolder {

    public BaseRPMessageHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void onBind(LuckyRedPacketMessageInfo messageInfo, int position) {
    }

    /** Shows a message time (ms): the time of day for today, else the date and time. */
    protected void setFormatTime(TextView timeView, long time) {
        if (timeView == null) {
            return;
        }
        String pattern = DateUtils.isToday(time) ? "HH:mm" : "MM-dd HH:mm";
        timeView.setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time)));
    }
}
