/*
 * Response wrapper with errno, error, fingerprint and a list of mount animation entries.
 */
package com.dravavik.live.mintv.model;

import java.util.List;

/**
 * Description:座驾列表（座驾）
 */

public class MountModel {

    public int errno;
    public String error;
    public String fingerprint;
    public List<MountAnimationBean> data;


}
