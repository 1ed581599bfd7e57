/*
 * Wraps the single task_new_show string, which starts as "0".
 */
package com.dravavik.live.mintv.model;

public class BeiBeiIsShowBean {

    /**
     * task_new_show : 1:N-接入背背，0正常状态
     */

    public String task_new_show = "0";
}
