package com.dravavik.live.friend.controller.iview;

import io.github.rockerhieu.emojicon.EmojiconEditText;

/**
 * What the half-screen send bar hands on to its owner: sending, the comment click, the keyboard or
 * emoji panel showing, and the danmu switch.
 */
public interface IHorVodControllerInterface {

    void sendDanmu(String content, EmojiconEditText etEmoji);

    void onClickComment();

    void keyBoardOrEmojiViewShow(boolean isShow);

    void danmuSwitch(boolean isChecked);
}
