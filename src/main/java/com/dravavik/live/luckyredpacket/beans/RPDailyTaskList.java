/*
 * Response body of the daily-task list: the RPTaskBean entries and an integer unreceive_num,
 * exposed through plain getters and setters with no logic.
 */
package com.dravavik.live.luckyredpacket.beans;

import com.dravavik.live.mintv.model.RPTaskBean;

import java.util.List;

public class RPDailyTaskList {

    private int unreceive_num;
    private List<RPTaskBean> list;

    public List<RPTaskBean> getList() {
        return list;
    }

    public int getUnreceive_num() {
        return unreceive_num;
    }

    public void setList(List<RPTaskBean> list) {
        this.list = list;
    }

    public void setUnreceive_num(int unreceive_num) {
        this.unreceive_num = unreceive_num;
    }
}
