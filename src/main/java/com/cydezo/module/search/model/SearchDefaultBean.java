package com.cydezo.module.search.model;

/** The search box's default word, and where it leads (type "html" or "app" with link). */
public class SearchDefaultBean {
    public String text;
    public String title;
    public String type;
    public String link;
    public String start_time;
    public String end_time;
}
