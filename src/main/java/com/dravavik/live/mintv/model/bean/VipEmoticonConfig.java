/*
 * Emoticon config sorted by id: compareTo parses both ids as ints and subtracts, so "7" comes
 * before "11"; if either id fails to parse, the raw strings are compared instead.
 */
package com.dravavik.live.mintv.model.bean;

/**
 * Title: VipEmoticonConfig
 * <p>
 * Description:会员表情配置
 * </p>
 */
public class VipEmoticonConfig implements Comparable<VipEmoticonConfig> {

    public String id;
    public String name;
    public String image;
    public String gif;
    public String type;

    @Override
    public int compareTo(VipEmoticonConfig o) {
        try {
            int thisId = Integer.parseInt(this.id);
            int otherId = Integer.parseInt(o.id);
            return thisId - otherId;
        } catch (Exception e) {
            return (this.id.compareTo(o.id));
        }
    }
}
