/*
 * Read-only holder for one page of dynamic comments or likes. Only getters are declared, so its
 * values come from whatever fills the fields directly. Each CommentsBean entry carries its author,
 * text, date, read state and the dynamic it points to.
 */
package com.dravavik.live.friend.model;

import java.util.List;

/**
 * A page of comments (or likes) of dynamics: the entries, the total count and the paging numbers.
 */
public class DynamicCommentsBean {

    /**
     * The field has no initializer, so getList returns null until a value is filled in.
     */
    private List<CommentsBean> list;
    /**
     * count, pageCount and perPage are primitives, so they read 0 when never filled.
     */
    private int count;
    private int pageCount;
    private int perPage;

    public List<CommentsBean> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPerPage() {
        return perPage;
    }

    /** One comment: its author, text and date, and the dynamic it belongs to. */
    public static class CommentsBean {
        private int id;
        private int uid;
        private String nickname;
        private String portrait;
        private String content;
        private String dateText;
        /**
         * owner and read are primitives, so an entry with no value for them reads as false.
         */
        private boolean owner;
        private boolean read;
        /**
         * A dynamicId that was never filled reads as 0, and dynamicCover reads as null.
         */
        private int dynamicId;
        private String dynamicCover;

        public int getId() {
            return id;
        }

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getContent() {
            return content;
        }

        public String getDateText() {
            return dateText;
        }

        public boolean isOwner() {
            return owner;
        }

        public boolean isRead() {
            return read;
        }

        public int getDynamicId() {
            return dynamicId;
        }

        public String getDynamicCover() {
            return dynamicCover;
        }
    }
}
