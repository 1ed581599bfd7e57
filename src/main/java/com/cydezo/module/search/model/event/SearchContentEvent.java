package com.cydezo.module.search.model.event;

/** The keyword just searched, for the result pages. */
public class SearchContentEvent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
