/*
 * Serializable bean for a prop: private fields with plain getters and setters, plus a nested
 * AttrBean that holds the prop's display attributes. getAttr never returns null. Several AttrBean
 * getters normalize values, either mapping icon paths through UrlUtils.toCdnUrl or replacing null
 * or empty strings with "", while others return the raw field. Setters store their arguments
 * unchanged with no validation.
 */
package la.shanggou.live.models;

import android.text.TextUtils;

import com.cydezo.biz.core.util.UrlUtils;

import java.io.Serializable;

public class PropBean implements Serializable {

    public static final int OPEN_AVAILABLE = 1;
    public static final int OPEN_UNAVAILABLE = 0;
    public static final int SPECIAL = 0;

    /**
     * Private state with one getter and one setter per field. No range is enforced, so isAvailable
     * and isOpen hold whatever int is set.
     */
    private int pid;
    private int isAvailable;
    private String openTips;
    private int isOpen;
    private String link;
    private String expire;
    private int num;
    private int type;
    private String reason;
    private AttrBean attr;

    /**
     * When attr is null, this builds a new AttrBean on each call without storing it, so values set
     * on the returned object are lost and the next call returns another empty one; use setAttr to
     * attach a bean. On that fallback, the int getters give 0, getName, getIcon and
     * getAppIconCorner give "", and getDesc, getTips, getTitle and getAppIconLarge give null.
     */
    public AttrBean getAttr() {
        return attr == null ? new AttrBean() : attr;
    }

    public String getExpire() {
        return expire;
    }

    public int getIsAvailable() {
        return isAvailable;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public String getLink() {
        return link;
    }

    public int getNum() {
        return num;
    }

    public String getOpenTips() {
        return openTips;
    }

    public int getPid() {
        return pid;
    }

    public String getReason() {
        return reason;
    }

    public int getType() {
        return type;
    }

    public void setAttr(AttrBean attr) {
        this.attr = attr;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setIsAvailable(int isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOpenTips(String openTips) {
        this.openTips = openTips;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Both classes implement Serializable, so an attached AttrBean is serialized along with its
     * PropBean.
     */
    public static class AttrBean implements Serializable{

        public static final int BATCH_AVAILABLE = 1;

        private String desc;
        private int diamond;
        private int exp;
        private int attrId;
        private String appIconHorGif;
        private String tips;
        private String icon;
        private String appIconSmall;
        private String title;
        private String appIconLarge;
        private int batch;
        private int lucky;
        private String name;
        private int seed;
        private String appIconVerGif;
        private String appIconCorner;
        private int type;

        /**
         * Returns "" for null or empty, otherwise the raw value. Unlike the other app icon
         * getters, it is not passed through UrlUtils.toCdnUrl.
         */
        public String getAppIconCorner() {
            return TextUtils.isEmpty(appIconCorner) ? "" : appIconCorner;
        }

        /**
         * Maps the stored path through UrlUtils.toCdnUrl. getAppIconSmall and getAppIconVerGif do
         * the same, while getAppIconLarge returns its field unchanged.
         */
        public String getAppIconHorGif() {
            return UrlUtils.toCdnUrl(appIconHorGif);
        }

        public String getAppIconLarge() {
            return appIconLarge;
        }

        public String getAppIconSmall() {
            return UrlUtils.toCdnUrl(appIconSmall);
        }

        public String getAppIconVerGif() {
            return UrlUtils.toCdnUrl(appIconVerGif);
        }

        public int getAttrId() {
            return attrId;
        }

        public int getBatch() {
            return batch;
        }

        public String getDesc() {
            return desc;
        }

        public int getDiamond() {
            return diamond;
        }

        public int getExp() {
            return exp;
        }

        /**
         * Like getAppIconCorner, this turns null or empty into "" without CDN mapping; getName
         * applies the same rule.
         */
        public String getIcon() {
            return TextUtils.isEmpty(icon) ? "" : icon;
        }

        public int getLucky() {
            return lucky;
        }

        public String getName() {
            return TextUtils.isEmpty(name) ? "" : name;
        }

        public int getSeed() {
            return seed;
        }

        /**
         * tips, title and desc are returned raw and may be null.
         */
        public String getTips() {
            return tips;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setAppIconCorner(String appIconCorner) {
            this.appIconCorner = appIconCorner;
        }

        public void setAppIconHorGif(String appIconHorGif) {
            this.appIconHorGif = appIconHorGif;
        }

        public void setAppIconLarge(String appIconLarge) {
            this.appIconLarge = appIconLarge;
        }

        public void setAppIconSmall(String appIconSmall) {
            this.appIconSmall = appIconSmall;
        }

        public void setAppIconVerGif(String appIconVerGif) {
            this.appIconVerGif = appIconVerGif;
        }

        public void setAttrId(int attrId) {
            this.attrId = attrId;
        }

        public void setBatch(int batch) {
            this.batch = batch;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDiamond(int diamond) {
            this.diamond = diamond;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setLucky(int lucky) {
            this.lucky = lucky;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSeed(int seed) {
            this.seed = seed;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
