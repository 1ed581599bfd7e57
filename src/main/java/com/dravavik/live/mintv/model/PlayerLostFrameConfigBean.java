/*
 * Category and room ids given as strings, used for the player lost-frame config.
 */
package com.dravavik.live.mintv.model;

public class PlayerLostFrameConfigBean {
    public String category_id;
    public String room_id;
}
