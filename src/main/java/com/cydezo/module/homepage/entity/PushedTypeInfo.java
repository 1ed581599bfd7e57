package com.cydezo.module.homepage.entity;

/** How the user registered, for the share instance type. */
public class PushedTypeInfo {
    public String type;
}
