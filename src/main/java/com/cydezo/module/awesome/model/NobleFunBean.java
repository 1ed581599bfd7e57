/*
 * Holds a list of entries, each an icon, a title and a link, kept in private fields with getters
 * only. A deserializer must fill them, and getList returns null if nothing did.
 */
package com.cydezo.module.awesome.model;

import java.util.List;

/**
 * Rights of one noble tier (jsons/nobleright).
 */
public class NobleFunBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String icon;
        private String title;
        private String link;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }
}
