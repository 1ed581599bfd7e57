package com.dravavik.live.mintv.model;

/** Answer to binding or unbinding the push device id. */
public class UploadPushIdModel {
    public String uid;
    public String device;
    public boolean bound;
}
