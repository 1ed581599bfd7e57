package com.cydezo.biz.core.model2;

import com.cydezo.biz.core.model.AudioCallInfoMessage;

/** Posted when an audio call message arrives: its type and info. */
public class AudioCallEvent {
    public int type;
    public AudioCallInfoMessage info;

    public AudioCallEvent(int type, AudioCallInfoMessage info) {
        this.type = type;
        this.info = info;
    }

    public AudioCallEvent() {
    }
}
