package com.dravavik.live.mintv.model;

public class NewUpdateBean {
    /**
     link 链接地址
     type  包名 后台多业务使用
     force_version  强制最低版本
     pic  图片
     version 版本号
     version_name 版本名字
     doc 更新内容，或者文档
     release_time 发布时间
     */

    public String link;
    public String type;
    /**
     * Versions are held as strings, so plain text comparison puts "10" before "9".
     */
    public String force_version;
    public String pic;
    public String version;
    public String version_name;
    public String doc;
    public String release_time;
}
