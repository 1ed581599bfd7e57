/*
 * Result of a friend gift send, carrying only one string field.
 */
package com.dravavik.live.mintv.model;

public class FriendGiftSendResult {

    //交易uuid
    public String uuid;
}
