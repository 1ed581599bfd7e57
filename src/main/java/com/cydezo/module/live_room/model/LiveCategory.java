package com.cydezo.module.live_room.model;


/**
 * Server model.
 */
public class LiveCategory {
}
