/*
 * Holds a single string switch value for one-click login.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

/**
 * Describe:接口总开关
 */

public class OneKeyLoginSwitchBean implements Serializable {

    public String oneclick;
}
