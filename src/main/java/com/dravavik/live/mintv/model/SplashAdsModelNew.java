/*
 * Holds a splash ad response: a list of ad entries plus a total count. Each entry is a ListBean
 * with private fields and direct getters and setters. total is stored separately, and nothing here
 * keeps it equal to list.size(). No method validates or converts values, so times stay as strings
 * and missing fields stay null or 0.
 */
package com.dravavik.live.mintv.model;

import java.util.List;

public class SplashAdsModelNew {

    /**
     * Null until set. setList stores the passed reference as is, without copying.
     */
    private List<ListBean> list;
    private int total;

    public List<ListBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<ListBean> listBeans) {
        list = listBeans;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Static nested class, so entries can be built without an outer SplashAdsModelNew instance.
     */
    public static class ListBean {
        /**
         * begin_time 开始时间
         */
        private String begin_time;
        private String client;
        /**
         * end_time 结束时间
         */
        private String end_time;
        /**
         * jump_mode 0 无跳转 1跳转h5页面
         */
        private int jump_mode;
        /**
         * link is stored whatever jump_mode holds. Only the comment above ties a value of 1 to
         * opening an h5 page.
         */
        private String link;
        private int live_status;
        private String name;
        private String pic;
        private int time;
        private String uid;
        private String url;

        /**
         * Returns the raw string. Comparing it with end_time means parsing both strings in the
         * caller.
         */
        public String getBegin_time() {
            return begin_time;
        }

        public String getClient() {
            return client;
        }

        public String getEnd_time() {
            return end_time;
        }

        /**
         * Returns the raw int. Values other than the 0 and 1 described on the field are passed
         * through unchanged.
         */
        public int getJump_mode() {
            return jump_mode;
        }

        public String getLink() {
            return link;
        }

        public int getLive_status() {
            return live_status;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public int getTime() {
            return time;
        }

        public String getUid() {
            return uid;
        }

        public String getUrl() {
            return url;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setJump_mode(int jump_mode) {
            this.jump_mode = jump_mode;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setLive_status(int live_status) {
            this.live_status = live_status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
