/*
 * Holds one rule string for safe account sign-in.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

/**
 * desc: 安全上号规则
 */
public class PhoneRule implements Serializable {
    public String rule;
}
