/*
 * Serializable data for one gift banner: an integer id, a delay and three type codes, many string
 * fields for text, targets, pictures and MD5 values, and a list of color models. toString joins
 * most of these fields into one debug string.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;
import java.util.List;

public class GiftBannerModel implements Serializable {

    public List<ColorModel> colorModel;

    public int id, delayTime, bannerType, bannerArticleType, bannerTagType;

    public String title, bannerLeft, bannerRight, bannerColor, content, target, target_url, longPic, name, update_time, md5BannerArticle, md5BannerTag,md5LongPic;

    @Override
    public String toString() {
        // Leaves out update_time, md5BannerArticle and md5BannerTag, so two banners that differ
        // only in those fields print the same; null strings print as 'null'.
        return "GiftBannerModel{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", bannerLeft='" + bannerLeft + '\'' +
                ", bannerRight='" + bannerRight + '\'' +
                ", bannerColor='" + bannerColor + '\'' +
                ", content='" + content + '\'' +
                ", target='" + target + '\'' +
                ", target_url='" + target_url + '\'' +
                ", longPic='" + longPic + '\'' +
                ", delayTime=" + delayTime +
                ", name='" + name + '\'' +
                ", colorModel=" + colorModel +
                ", bannerType=" + bannerType +
                ", bannerArticleType=" + bannerArticleType +
                ", bannerTagType=" + bannerTagType +
                ", bannerArticle=" + bannerArticle +
                ", bannerTag=" + bannerTag +
                ", md5LongPic=" + md5LongPic +
                '}';
    }

    /**
     * Declared after toString but still an ordinary instance field, and toString prints it.
     */
    public String bannerArticle;
    public String bannerTag;

    /**
     * Explicit no-argument constructor; every int starts at 0, and every string and the list start
     * as null.
     */
    public GiftBannerModel() {
    }
}
