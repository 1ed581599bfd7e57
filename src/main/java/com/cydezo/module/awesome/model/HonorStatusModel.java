package com.cydezo.module.awesome.model;

/**
 * State of the medal the anchor applied for: -2 none yet, -1 refused (message, reason).
 */
public class HonorStatusModel {
    public int status;
    public String message;
    public String reason;
}
