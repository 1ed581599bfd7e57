package com.cydezo.module.login.model;

/**
 * Reply of auth/cdn_upload_token: the token and upload domain an avatar upload goes with.
 */
public class UploadTokenData {
    public String token;
    public String uploadDomain;
}
