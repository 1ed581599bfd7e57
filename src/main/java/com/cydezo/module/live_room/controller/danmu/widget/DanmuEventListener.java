/*
 * Declares start, stop, pause and resume callbacks for a danmu display.
 */
package com.cydezo.module.live_room.controller.danmu.widget;

public interface DanmuEventListener {
    void onDanmuStart();
    void onDanmuStop();
    void onDanmuPause();
    void onDanmuResume();
}
