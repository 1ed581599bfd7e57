package com.cydezo.module.setting.model;

/**
 * Upload token for one file key.
 */
public class UploadToken {
    public String key;
    public String token;
}
