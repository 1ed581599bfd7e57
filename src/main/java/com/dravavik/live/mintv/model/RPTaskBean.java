/*
 * A task entry with its id, slug, title, type, stage, weight, button text and logic, counters,
 * description, icon, link and coin reward. Each field is private and reached only through a
 * matching getter and setter that pass the value through unchanged. The getters are named after
 * the snake_case fields, so the JSON keys and the accessors line up.
 */
package com.dravavik.live.mintv.model;

public class RPTaskBean {
    /**
     * Every field is a string, including counters such as complete_num, finish_num and
     * receive_num, so callers parse them before any arithmetic. Only coin_num has a default; every
     * other field stays null until it is set.
     */
    private String task_id;
    private String task_slug;
    private String h5_button_name;
    private String task_title;
    private String task_type;
    private String task_stage;
    private String task_weight;
    private String button_logic;
    private String complete_num;
    private String task_description;
    private String task_pc;
    private String task_icon;
    private String link;
    private String finish_num;
    private String receive_num;
    /**
     * Defaults to "0", so getCoin_num returns "0" rather than null when no value was set or the
     * data left it out.
     */
    private String coin_num="0";

    /**
     * The getters do no conversion or null handling and return the stored reference as is.
     */
    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_slug() {
        return task_slug;
    }

    public void setTask_slug(String task_slug) {
        this.task_slug = task_slug;
    }

    public String getH5_button_name() {
        return h5_button_name;
    }

    public void setH5_button_name(String h5_button_name) {
        this.h5_button_name = h5_button_name;
    }

    public String getTask_title() {
        return task_title;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getTask_stage() {
        return task_stage;
    }

    public void setTask_stage(String task_stage) {
        this.task_stage = task_stage;
    }

    public String getTask_weight() {
        return task_weight;
    }

    public void setTask_weight(String task_weight) {
        this.task_weight = task_weight;
    }

    public String getButton_logic() {
        return button_logic;
    }

    public void setButton_logic(String button_logic) {
        this.button_logic = button_logic;
    }

    public String getComplete_num() {
        return complete_num;
    }

    public void setComplete_num(String complete_num) {
        this.complete_num = complete_num;
    }

    public String getTask_description() {
        return task_description;
    }

    public void setTask_description(String task_description) {
        this.task_description = task_description;
    }

    public String getTask_pc() {
        return task_pc;
    }

    public void setTask_pc(String task_pc) {
        this.task_pc = task_pc;
    }

    public String getTask_icon() {
        return task_icon;
    }

    public void setTask_icon(String task_icon) {
        this.task_icon = task_icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getFinish_num() {
        return finish_num;
    }

    public void setFinish_num(String finish_num) {
        this.finish_num = finish_num;
    }

    public String getReceive_num() {
        return receive_num;
    }

    public void setReceive_num(String receive_num) {
        this.receive_num = receive_num;
    }

    /**
     * This can still return null if setCoin_num(null) was called, because the setter replaces the
     * default without checking.
     */
    public String getCoin_num() {
        return coin_num;
    }

    public void setCoin_num(String coin_num) {
        this.coin_num = coin_num;
    }
}
