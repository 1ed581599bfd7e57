package com.dravavik.live.friend.model;

/**
 * The skill of the other party of a chat, with the latest play order between the two (null when none).
 */
public class MyPlayOrderData {
    public String name;
    public String icon;
    public String trait;
    public int price;
    public String unit;
    public Order order;

    public static class Order {
        public String order_id;
        /** "1" unpaid, "2" waiting to be taken, "3" waiting for service, "4" in service. */
        public String status;
        /** "1" when the current user is the seller of the order. */
        public String is_seller;
        /** Seconds left before an unpaid order closes. */
        public String closed_left;
        public String started_at;
        public String price;
    }
}
