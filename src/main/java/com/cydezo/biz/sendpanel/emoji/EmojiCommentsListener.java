package com.cydezo.biz.sendpanel.emoji;

/**
 * Receives the emoji picked on the comments emoji page ("/DEL" stands for the delete key) and its
 * send button.
 */
public interface EmojiCommentsListener extends EmojiSendListener {

    void emojiSend();
}
