package com.cydezo.module.search.dao;

/** A keyword the user searched, stored in the search history table. */
public class SearchHistory {
    private Long id;
    private String keyword;

    public SearchHistory(Long id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }
}
