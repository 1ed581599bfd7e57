/*
 * One stream setting entry, keyed by category id or user id.
 */
package com.dravavik.live.mintv.model;

public class P2PStreamConfigBean {
    public int cid;
    public int uid;
    public int no;
    public int isTrue;
}
