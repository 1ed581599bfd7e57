/*
 * Pairs a Long time with an int content and a msg string, and sorts ascending by time through
 * Long.compareTo.
 */
package com.dravavik.live.mintv.model.bean;

import androidx.annotation.NonNull;

public class ComparableGif implements Comparable<ComparableGif> {
    Long time;

    int content;

    String msg;

    public ComparableGif(Long time, int content, String msg) {
        this.time = time;
        this.content = content;
        this.msg = msg;
    }

    public int getContent() {
        return content;
    }

    public String getMsg() {
        return msg;
    }

    public Long getTime() {
        return time;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * Both times must be non-null, because this.time is dereferenced and Long.compareTo reads the
     * other value; times 5 and 9 give a negative result.
     */
    @Override
    public int compareTo(@NonNull ComparableGif ht) {
        return this.time.compareTo(ht.time);
    }
}
