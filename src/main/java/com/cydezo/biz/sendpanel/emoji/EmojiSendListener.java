package com.cydezo.biz.sendpanel.emoji;

/**
 * Receives the emoji picked on the emoji page; "/DEL" stands for the delete key.
 */
public interface EmojiSendListener {

    void emojiSelect(String content);
}
