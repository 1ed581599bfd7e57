/*
 * Base for chat strategies: each instance carries one type code, checked against a fixed set of
 * five powers of two (1, 2, 4, 8, 16), and subclasses decide what happens to outgoing messages,
 * like notifications and incoming chat notifications.
 */
package com.cydezo.biz.strategy.chat;

import java.util.HashSet;

import la.shanggou.live.proto.gateway.ChatNotify;
import la.shanggou.live.proto.gateway.ChatUp;
import la.shanggou.live.proto.gateway.ZanNotify;

public abstract class ChatStrategy {

    private static final String TAG = "ChatStrategy";

    private static HashSet<Integer> VALID_TYPES = new HashSet<>();

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_4 = 4;
    public static final int TYPE_8 = 8;
    public static final int TYPE_16 = 16;

    protected static final int TYPE_NONE = 0;


    static {
        VALID_TYPES.add(TYPE_2);
        VALID_TYPES.add(TYPE_1);
        VALID_TYPES.add(TYPE_4);
        VALID_TYPES.add(TYPE_8);
        VALID_TYPES.add(TYPE_16);
    }

    public final int type;

    public ChatStrategy(int type) {
        // Any other code, including TYPE_NONE (0), throws IllegalArgumentException, so every
        // constructed strategy holds an allowed type.
        if (!VALID_TYPES.contains(type)) {
            throw new IllegalArgumentException("Bad strategy!");
        }
        this.type = type;
    }

    /**
     * @return Event是否最终能显示
     */
    public abstract boolean onZanNotify(ZanNotify zan);

    public abstract void onChatNotify(ChatNotify chatNotify);

    public abstract boolean onSendMessage(ChatUp chatUp);
}
