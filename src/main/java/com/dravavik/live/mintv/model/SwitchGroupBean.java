/*
 * One named switch entry from a switch group, with every value kept as a string.
 */
package com.dravavik.live.mintv.model;

public class SwitchGroupBean {

    public String switch_title;

    public String switch_id; // 动画投票开关:votes

    /**
     * 是否显示
     * 1 显示
     * 其他 暂不显示
     */
    public String switch_value;

    public String switch_call_config;

    public String switch_doc;

    @Override
    public String toString() {
        // Builds a debug string with every field quoted. A null field prints as 'null' inside the
        // quotes, for example switch_id='null'.
        return "SwitchGroupBean{" +
                "switch_title='" + switch_title + '\'' +
                ", switch_id='" + switch_id + '\'' +
                ", switch_value='" + switch_value + '\'' +
                ", switch_call_config='" + switch_call_config + '\'' +
                ", switch_doc='" + switch_doc + '\'' +
                '}';
    }
}
