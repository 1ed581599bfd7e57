/*
 * Holds a count together with title and content text.
 */
package com.dravavik.live.mintv.model;

public class CashBack {
    public int count;
    public String title;
    public String content;
}
