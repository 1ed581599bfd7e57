/*
 * Lets an outgoing chat message through unless this strategy is active and the cached current
 * user's level is below the configured one. It passes TYPE_2 with its own type and time to
 * ChatFlowStrategy, whose mAvailable flag switches the check on.
 */
package com.cydezo.biz.strategy.chat;

import com.cydezo.lib.util.logger.Logger;

import account.UserInfoCache;

import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.ChatNotify;
import la.shanggou.live.proto.gateway.ChatUp;
import la.shanggou.live.proto.gateway.ZanNotify;

/**
 * Level限制弹幕发送
 */
public class ChatLevelStrategy extends ChatFlowStrategy {

    private static final String TAG = "ChatLevelFlowStrategy";

    private final int level;

    /**
     * @param level 限制级别
     */
    public ChatLevelStrategy(int type, long time, int level) {
        super(TYPE_2, type, time);
        this.level = level;
    }

    @Override
    public boolean onSendMessage(ChatUp chatUp) {
        Logger.tagObject(TAG, (Object) ("[onSendMessage] mAvailable: " + mAvailable));
        if (!mAvailable.get()) {
            return true;
        }

        User user = UserInfoCache.getCurrentUser();
        if (user == null) return true;

        // Example: with level 10, a level-10 user may send and a level-9 user is refused.
        return user.level >= level;
    }

    @Override
    public boolean onZanNotify(ZanNotify zan) {
        return true;
    }

    @Override
    public void onChatNotify(ChatNotify chatNotify) {
    }
}
