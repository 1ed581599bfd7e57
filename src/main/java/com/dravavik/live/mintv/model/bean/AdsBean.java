/*
 * Holds one ad slot record: a position id and index, a tid string, and a list of MaterialBean
 * items, each with its own display fields and a list of MonitorsBean type/url pairs. Every
 * accessor reads or writes a field directly with no checks, so a missing list stays null and
 * callers must test for it before iterating.
 */
package com.dravavik.live.mintv.model.bean;

import java.util.List;

public class AdsBean {


    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through getMaterial.
     */
    private List<MaterialBean> material;

    /**
     * posIndex and posid are separate ints, and setting one never changes the other.
     */
    private int posIndex;
    private int posid;
    private String tid;

    public List<MaterialBean> getMaterial() {
        return material;
    }

    public int getPosIndex() {
        return posIndex;
    }

    public int getPosid() {
        return posid;
    }

    public String getTid() {
        return tid;
    }

    public void setMaterial(List<MaterialBean> material) {
        this.material = material;
    }

    public void setPosIndex(int posIndex) {
        this.posIndex = posIndex;
    }

    public void setPosid(int posid) {
        this.posid = posid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * One material in the slot; its ints default to 0, and its strings and monitor list default to
     * null until a setter runs.
     */
    public static class MaterialBean {

        private int adsIndex;
        private int h;
        private int sequence;
        private String src;
        private String ln;
        private String text;
        private String tcol;
        /**
         * The getter is isShow() and the setter is setShow(boolean), so accessor-based tools see a
         * property named show, not isShow.
         */
        private boolean isShow;
        private int tsize;
        private int w;
        private int duration;  //文字通栏 播放时间
        private List<MonitorsBean> monitors;


        public int getAdsIndex() {
            return adsIndex;
        }


        public int getDuration() {
            return duration;
        }

        public String getLn() {
            return ln;
        }


        public int getH() {
            return h;
        }

        public List<MonitorsBean> getMonitors() {
            return monitors;
        }

        public int getSequence() {
            return sequence;
        }


        public String getSrc() {
            return src;
        }

        public String getTcol() {
            return tcol;
        }

        public String getText() {
            return text;
        }

        public int getTsize() {
            return tsize;
        }

        public int getW() {
            return w;
        }

        public boolean isShow() {
            return isShow;
        }


        public void setAdsIndex(int adsIndex) {
            this.adsIndex = adsIndex;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }


        public void setH(int h) {
            this.h = h;
        }

        public void setLn(String ln) {
            this.ln = ln;
        }


        /**
         * Stores the list reference as given; no copy is made here.
         */
        public void setMonitors(List<MonitorsBean> monitors) {
            this.monitors = monitors;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public void setTcol(String tcol) {
            this.tcol = tcol;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTsize(int tsize) {
            this.tsize = tsize;
        }

        public void setW(int w) {
            this.w = w;
        }

        /**
         * A single type and url string pair; neither value is checked or parsed in this class.
         */
        public static class MonitorsBean {

            private String type;
            private String url;

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
