package com.cydezo.biz.strategy.config;

/** Types of chat message in the room as received. */
public final class ChatMessageType {
    /** A VIP emoticon (an image in place of text); sent as {@link PublicMsgType#NewSpecEmoticon}. */
    public static final int VIP_EMOTICON = PublicMsgType.NewSpecEmoticon;

    private ChatMessageType() {
    }
}
