/*
 * Plain holder for three fields, task_new_show, task_new_list and task_unreceive_num, exposed
 * through getters and setters with no validation or logic. Its field names match keys used by the
 * JSON conversion, so renaming them would change what gets filled.
 */
package com.dravavik.live.luckyredpacket.beans;

import com.dravavik.live.mintv.model.RPTaskBean;

import java.util.List;

public class RPNewTaskList {

    private int task_new_show;
    private List<RPTaskBean> task_new_list;
    private int task_unreceive_num;

    public List<RPTaskBean> getTask_new_list() {
        return task_new_list;
    }

    public int getTask_new_show() {
        return task_new_show;
    }

    public int getTask_unreceive_num() {
        return task_unreceive_num;
    }

    public void setTask_new_list(List<RPTaskBean> task_new_list) {
        this.task_new_list = task_new_list;
    }

    public void setTask_new_show(int task_new_show) {
        this.task_new_show = task_new_show;
    }

    public void setTask_unreceive_num(int task_unreceive_num) {
        this.task_unreceive_num = task_unreceive_num;
    }
}
