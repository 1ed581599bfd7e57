package com.dravavik.live.luckyredpacket.beans;

/** Whether the new-user task red packet is to be shown (1) or not (0). */
public class RPShowTaskNew {
    private int task_new_show;

    public int getTask_new_show() {
        return task_new_show;
    }
}
