/*
 * Response holder with two int fields, result and flag.
 */
package com.cydezo.module.homepage.entity;

public class KingCardResultBean {
    public int result;
    public int flag;
}
