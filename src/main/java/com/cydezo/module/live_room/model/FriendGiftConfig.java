package com.cydezo.module.live_room.model;

/**
 * A gift of the friend (dating) room's gift panel.
 */
public class FriendGiftConfig {
    /** Gift number, sent as an int and used for ordering. */
    private String number;
    private String name;
    /** Name the server knows the gift by when it is sent. */
    private String alias;
    /** Price in diamonds. */
    private int price;
    /** Still image url. */
    private String static_state;
    /** Animated image url; may be empty. */
    private String dynamic;
    /** "1" when several can be sent at once. */
    private String batch_delivery;
    /** How long the result is shown. */
    private String detention_time;

    public String getNumber() { return number; }

    public String getName() { return name; }

    public String getAlias() { return alias; }

    public int getPrice() { return price; }

    public String getStatic_state() { return static_state; }

    public String getDynamic() { return dynamic; }

    public String getBatch_delivery() { return batch_delivery; }

    public String getDetention_time() { return detention_time; }
}
