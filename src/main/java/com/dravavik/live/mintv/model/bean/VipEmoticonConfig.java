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

    /**
     * Numeric ids compare as numbers, for example "3" before "12".
     */
    @Override
    public int compareTo(VipEmoticonConfig o) {
        try {
            int obj = Integer.parseInt(this.id);
            int obj1 = Integer.parseInt(o.id);
            return obj - obj1;
        } catch (Exception e) {
            return (this.id.compareTo(o.id));
        }
    }
}
