package com.cydezo.module.setting.model;

/**
 * The device's public address as the server sees it.
 */
public class PublicIpData {
    public String ip;
}
