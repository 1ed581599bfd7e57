/*
 * Holds one config document as name, content and detail strings.
 */
package com.dravavik.live.mintv.model;

public class AppBannerConfigBean {
    public String doc_name;
    public String doc_content;
    public String doc_detail;
}
