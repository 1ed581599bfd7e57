package com.dravavik.live.mintv.model;

/** {"code": 0, "message": "", "data": { "world": { "amount": 4 }, "zone": { "amount": 58 } }} */
public class TrumpetCountModel {

    /** code : 0 message : data : {"world":{"amount":4},"zone":{"amount":58}} */
    public int code;

    public String message;
    public DataBean data;

    /**
     * Field initializers make world.amount and zone.amount read as 0 until the beans are replaced.
     * nobleInfo has no initializer and stays null.
     */
    public static class DataBean {
        /** world : {"amount":4} zone : {"amount":58} nobleInfo : {"level":0,"type":0,"endTime":0} */
        // 世界喇叭
        public WorldBean world = new WorldBean();

        public static class WorldBean {
            /** amount : 4 */
            public int amount;
        }

        // 地区喇叭
        public ZoneBean zone = new ZoneBean();

        public static class ZoneBean {
            /** amount : 58 */
            public int amount;
        }

        public NobleInfoBean nobleInfo;

        /**
         * Only level and endTime are mapped. The sample's type value has no field here.
         */
        public static class NobleInfoBean {
            /** level : 0 type : 0 endTime : 0 */
            public int level;

            public int endTime;
        }
    }
}
