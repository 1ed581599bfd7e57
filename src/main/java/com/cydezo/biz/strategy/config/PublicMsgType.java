package com.cydezo.biz.strategy.config;

/** Kinds of public message the send bar can send. */
public final class PublicMsgType {
    public static final int Chat = 0;
    public static final int ColorChat = 1;
    public static final int NobleChat = 2;
    public static final int Trumpet = 3;
    public static final int NewSpecEmoticon = 4;

    private PublicMsgType() {
    }
}
