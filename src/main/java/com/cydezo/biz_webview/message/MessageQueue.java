package com.cydezo.biz_webview.message;

import java.util.LinkedList;

/**
 * Process-wide FIFO of messages, created on first getInstance().
 */
public class MessageQueue {

    private static final String TAG = "c";
    private static MessageQueue instance;
    private LinkedList<BaseMessage> messages;

    private MessageQueue() {
        messages = new LinkedList<>();
    }

    public static synchronized MessageQueue getInstance() {
        if (instance == null) {
            instance = new MessageQueue();
        }
        return instance;
    }

    public void push(BaseMessage message) {
        // Locks on the class object, the same monitor the static synchronized getInstance() uses.
        synchronized (MessageQueue.class) {
            // Appended at the tail, so messages keep arrival order.
            messages.addLast(message);
        }
    }

    public LinkedList<BaseMessage> getMessages() {
        return messages;
    }

    public boolean hasMessages() {
        synchronized (MessageQueue.class) {
            if (messages != null && !messages.isEmpty()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Drops what no page took: each web view takes its own messages when it resumes, so after the
     * page has resumed the rest are stale.
     */
    public void flush() {
        clear();
    }

    public void clear() {
        synchronized (MessageQueue.class) {
            // Clearing an empty list is skipped; calling this on an empty queue does nothing.
            if (messages != null && !messages.isEmpty()) {
                messages.clear();
            }
        }
    }
}
