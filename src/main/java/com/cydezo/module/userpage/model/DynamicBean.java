/*
 * Plain data holder for a response with a status code, a message and a DataBean that wraps a list
 * of ListBean entries. Each entry holds ids, text content, a list of strings, vip data, counters
 * and flags, exposed only through getters and setters, so nothing is validated or derived. Unset
 * references stay null, numbers stay 0 and flags stay false.
 */
package com.cydezo.module.userpage.model;

import com.dravavik.live.mintv.model.VipBean;

import java.util.List;

public class DynamicBean {

    private int code;
    private String message;
    /**
     * May be null when no data was set; callers reach the entries through getData().getList().
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Inner wrapper whose only content is the entry list.
     */
    public static class DataBean {
        /**
         * Null until setList is called; the getter returns the stored list object itself.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One list entry; uid and pid are ints, while id is a String.
         */
        public static class ListBean {
            private int uid;
            private int pid;
            private String content;
            private int type;
            private int status;
            private String id;
            private String time;
            /**
             * is_top is a boolean flag while is_like below is an int, so the two are read
             * differently: isIs_top() versus getIs_like().
             */
            private boolean is_top;
            private String nickname;
            private String portrait;
            private boolean havenodate;
            private List<String> data;

            private VipBean vip;
            /**
             * is_like, comments and likes are not parameters of the 13-argument constructor, so
             * they stay 0 unless set through their setters.
             */
            private int is_like;
            private int comments;
            private int likes;

            /**
             * The no-argument constructor leaves every field at its default, for code that fills
             * the entry through setters.
             */
            public ListBean() {
            }

            public int getComments() {
                return comments;
            }

            public String getContent() {
                return content;
            }

            public List<String> getData() {
                return data;
            }

            public String getId() {
                return id;
            }

            public int getIs_like() {
                return is_like;
            }

            public int getLikes() {
                return likes;
            }

            public String getNickname() {
                return nickname;
            }

            public int getPid() {
                return pid;
            }

            public String getPortrait() {
                return portrait;
            }

            public int getStatus() {
                return status;
            }

            public String getTime() {
                return time;
            }

            public int getType() {
                return type;
            }

            public int getUid() {
                return uid;
            }

            public VipBean getVip() {
                return vip;
            }

            public boolean isHavenodate() {
                return havenodate;
            }

            public boolean isIs_top() {
                return is_top;
            }

            public void setComments(int comments) {
                this.comments = comments;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setData(List<String> data) {
                this.data = data;
            }

            public void setHavenodate(boolean havenodate) {
                this.havenodate = havenodate;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIs_like(int is_like) {
                this.is_like = is_like;
            }

            public void setIs_top(boolean is_top) {
                this.is_top = is_top;
            }

            public void setLikes(int likes) {
                this.likes = likes;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public void setVip(VipBean vip) {
                this.vip = vip;
            }

            /**
             * Arguments follow field declaration order from uid to vip; the list and VipBean are
             * stored by reference, so later changes the caller makes to them show through the
             * getters.
             */
            public ListBean(int uid, int pid, String content, int type, int status, String id, String time,
                            boolean is_top, String nickname, String portrait, boolean havenodate, List<String> data, VipBean vip) {
                this.uid = uid;
                this.pid = pid;
                this.content = content;
                this.type = type;
                this.status = status;
                this.id = id;
                this.time = time;
                this.is_top = is_top;
                this.nickname = nickname;
                this.portrait = portrait;
                this.havenodate = havenodate;
                this.data = data;
                this.vip = vip;
            }
        }
    }
}
