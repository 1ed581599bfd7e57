package com.cydezo.biz.strategy.chat;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.proto.gateway.ChatNotify;
import la.shanggou.live.proto.gateway.ChatUp;
import la.shanggou.live.proto.gateway.ZanNotify;

/**
 * Runs the room's chat strategies over chat traffic. A check answers (allowed, type): allowed is
 * false as soon as one strategy refuses, and type is that strategy's type (0 when all allow).
 * With no strategy added everything is allowed.
 */
public class ChatTracker {

    private final List<ChatStrategy> strategies = new ArrayList<>();

    public synchronized void addStrategy(ChatStrategy strategy) {
        if (strategy != null) {
            strategies.add(strategy);
        }
    }

    public synchronized void clear() {
        strategies.clear();
    }

    /** A message the user is about to send. */
    public synchronized Pair<Boolean, Integer> check(ChatUp chatUp) {
        for (ChatStrategy s : strategies) {
            if (!s.onSendMessage(chatUp)) {
                return new Pair<>(false, s.type);
            }
        }
        return new Pair<>(true, 0);
    }

    /** A like ("zan") message from the room: shown only when allowed. */
    public synchronized Pair<Boolean, Integer> check(ZanNotify zan) {
        for (ChatStrategy s : strategies) {
            if (!s.onZanNotify(zan)) {
                return new Pair<>(false, s.type);
            }
        }
        return new Pair<>(true, 0);
    }

    /** A chat message from the room: every strategy counts it; always allowed. */
    public synchronized Pair<Boolean, Integer> check(ChatNotify notify) {
        onChatNotify(notify);
        return new Pair<>(true, 0);
    }

    public synchronized void onChatNotify(ChatNotify notify) {
        for (ChatStrategy s : strategies) {
            s.onChatNotify(notify);
        }
    }
}
