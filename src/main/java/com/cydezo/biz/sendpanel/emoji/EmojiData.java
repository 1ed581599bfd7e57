package com.cydezo.biz.sendpanel.emoji;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * The emoji offered on the emoji pages: the Unicode emoticons block, U+1F600 to U+1F64F.
 */
public class EmojiData {

    public static final Emojicon[] DATA = build(0x1F600, 0x1F64F);

    private static Emojicon[] build(int first, int last) {
        Emojicon[] data = new Emojicon[last - first + 1];
        for (int i = 0; i < data.length; i++) {
            data[i] = Emojicon.fromCodePoint(first + i);
        }
        return data;
    }
}
