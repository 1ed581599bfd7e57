package com.cydezo.module.live_room.controller.heart_drawer.util;


/**
 * Sends the likes (zan) of the heart drawer.
 */
public class ZanSender {
}
