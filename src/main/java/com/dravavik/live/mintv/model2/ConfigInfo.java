/*
 * Plain mutable holder for one configuration entry: a name, a url, an integer type, a status
 * wrapped in ConfigLevel and display text in ConfigDetail. It has no logic. Every getter returns
 * the stored field as set, and unset fields stay null, or 0 for type and level.
 */
package com.dravavik.live.mintv.model2;

public class ConfigInfo {
    private String name;
    /**
     * Status is an object rather than an int, so a missing status is null and callers must check
     * it before reading getLevel.
     */
    private ConfigLevel status;
    private String url;
    private int type;
    /**
     * Null until setDetail is called; the nested object is never created here.
     */
    private ConfigDetail detail;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ConfigLevel getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public void setStatus(ConfigLevel status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ConfigDetail getDetail() {
        return detail;
    }

    public void setDetail(ConfigDetail detail) {
        this.detail = detail;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Display strings for the entry. All eight fields are independent, and each stays null until
     * its setter is called.
     */
    public static class ConfigDetail {
        private String title;
        private String buttonText;
        private String summary;
        private String linkUrl;
        private String imageUrl;
        private String tag;
        private String subtitle;
        private String iconUrl;

        public String getTitle() {
            return title;
        }

        public String getButtonText() {
            return buttonText;
        }

        public String getSummary() {
            return summary;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTag() {
            return tag;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }


    /**
     * Holds a single level; a fresh instance reports 0.
     */
    public static class ConfigLevel {
        private int level;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

}
