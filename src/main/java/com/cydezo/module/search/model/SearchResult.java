package com.cydezo.module.search.model;

/** One page of search results with the page counts of the user and skill lists. */
public class SearchResult {
    private SearchResultBean items;
    private int pageNb;
    private int skillPage;

    public SearchResultBean getItems() {
        return items;
    }

    public int getPageNb() {
        return pageNb;
    }

    public int getSkillPage() {
        return skillPage;
    }
}
