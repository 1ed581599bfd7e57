package com.cydezo.module.live_room.model.bean;


/**
 * Server model.
 */
public class LinkStreamInfoBean {
}
