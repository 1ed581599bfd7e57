package com.cydezo.module.search.model;

/** A hot search word; red "1" marks it red. */
public class SearchHotWord {
    public String text;
    public String red;
}
