package com.cydezo.module.userpage.model;

/**
 * Upload token of auth/upload_token.
 */
public class UploadTokenData {
    public String token;
    public String uploadDomain;
}
