// Stand-in for the NetEase IM cloud SDK (com.netease.nimlib.sdk): messages are carried in-process between the app's own accounts.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All messages of the process, seen from the signed-in account: a message from A to B is in
 * both A's and B's conversation; what one account deletes or reads touches only its own view.
 */
public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;

    private final List<MessageImpl> messages = new ArrayList<>();
    private final Set<String> localOnly = new HashSet<>();
    private final Set<String> hidden = new HashSet<>();
    private final Map<String, Long> readTime = new HashMap<>();
    private final Map<String, Long> contactDeleted = new HashMap<>();
    private String chattingAccount;

    private static String me() {
        return NIMClient.getAccount();
    }

    private static String key(String viewer, String other) {
        return viewer + "|" + other;
    }

    /** The other party of a message for the viewer, or null when the viewer is not in it. */
    private String partner(MessageImpl m, String viewer) {
        if (viewer == null) {
            return null;
        }
        if (viewer.equals(m.getFromAccount())) {
            return m.getSessionId();
        }
        if (viewer.equals(m.getSessionId()) && !localOnly.contains(m.getUuid())) {
            return m.getFromAccount();
        }
        return null;
    }

    private boolean visible(MessageImpl m, String viewer) {
        return partner(m, viewer) != null && !hidden.contains(key(viewer, m.getUuid()));
    }

    /**
     * The message goes straight to success and the returned future is already complete, while the
     * SDK passes through sending and reports the outcome later.
     */
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        String from = me();
        if (from == null || !(message instanceof MessageImpl)) {
            message.setStatus(MsgStatusEnum.fail);
            return new InvocationFuture<>(null, 408);
        }
        MessageImpl m = (MessageImpl) message;
        if (!resend || !messages.contains(m)) {
            m.stamp(from);
            messages.add(m);
        }
        m.setStatus(MsgStatusEnum.success);
        if (from.equals(m.getSessionId())) {
            deliver(m);
        }
        return new InvocationFuture<>(null);
    }

    public synchronized InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        if (message instanceof MessageImpl && me() != null) {
            MessageImpl m = (MessageImpl) message;
            m.stamp(me());
            localOnly.add(m.getUuid());
            messages.add(m);
            if (notify) {
                deliver(m);
            }
        }
        return new InvocationFuture<>(null);
    }

    private void deliver(IMMessage m) {
        List<IMMessage> batch = Collections.singletonList(m);
        for (Observer<List<IMMessage>> observer : MsgServiceObserve.RECEIVE) {
            observer.onEvent(batch);
        }
    }

    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        if (account != null && !MSG_CHATTING_ACCOUNT_ALL.equals(account)) {
            clearUnreadCount(account, sessionType);
        }
    }

    public synchronized void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        if (me() != null) {
            readTime.put(key(me(), account), System.currentTimeMillis());
        }
    }

    /**
     * Messages are only hidden from the signed-in account's view and stay in the list, while the
     * SDK deletes the local history.
     */
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        String viewer = me();
        for (MessageImpl m : messages) {
            if (account.equals(partner(m, viewer))) {
                hidden.add(key(viewer, m.getUuid()));
            }
        }
    }

    public synchronized void deleteChattingHistory(IMMessage message) {
        if (me() != null) {
            hidden.add(key(me(), message.getUuid()));
        }
    }

    public synchronized void deleteRecentContact(RecentContact contact) {
        if (me() != null && contact != null) {
            contactDeleted.put(key(me(), contact.getContactId()), System.currentTimeMillis());
        }
    }

    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (RecentContact contact : recents()) {
            total += contact.getUnreadCount();
        }
        return total;
    }

    public synchronized RecentContact queryRecentContact(String account, SessionTypeEnum sessionType) {
        for (RecentContact contact : recents()) {
            if (contact.getContactId().equals(account)) {
                return contact;
            }
        }
        return null;
    }

    /**
     * The signed-in account's messages with this partner that are older than anchorTime (0 for
     * the newest), at most limit of them, oldest first.
     */
    public synchronized InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType,
                                                                         long anchorTime, int limit) {
        String viewer = me();
        List<IMMessage> result = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && result.size() < limit; i--) {
            MessageImpl m = messages.get(i);
            if (visible(m, viewer) && account.equals(partner(m, viewer)) && (anchorTime == 0 || m.getTime() < anchorTime)) {
                result.add(0, m);
            }
        }
        return new InvocationFuture<>(result);
    }

    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return new InvocationFuture<>(recents());
    }

    /** One entry per partner, newest conversation first. */
    private List<RecentContact> recents() {
        String viewer = me();
        Map<String, RecentContactImpl> byPartner = new LinkedHashMap<>();
        for (MessageImpl m : messages) {
            if (!visible(m, viewer)) {
                continue;
            }
            String other = partner(m, viewer);
            Long deleted = contactDeleted.get(key(viewer, other));
            if (deleted != null && m.getTime() <= deleted) {
                continue;
            }
            RecentContactImpl contact = byPartner.get(other);
            if (contact == null) {
                contact = new RecentContactImpl(other, m.getSessionType());
                byPartner.put(other, contact);
            }
            contact.last = m;
            Long read = readTime.get(key(viewer, other));
            boolean counts = m.getConfig() == null || m.getConfig().enableUnreadCount;
            if (!viewer.equals(m.getFromAccount()) && counts && (read == null || m.getTime() > read)
                    && !other.equals(chattingAccount)) {
                contact.unread++;
            }
        }
        List<RecentContact> result = new ArrayList<RecentContact>(byPartner.values());
        Collections.sort(result, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return result;
    }

    private static class RecentContactImpl implements RecentContact {
        final String contactId;
        final SessionTypeEnum sessionType;
        MessageImpl last;
        int unread;

        RecentContactImpl(String contactId, SessionTypeEnum sessionType) {
            this.contactId = contactId;
            this.sessionType = sessionType;
        }

        @Override public String getContactId() { return contactId; }
        @Override public SessionTypeEnum getSessionType() { return sessionType; }
        @Override public String getFromAccount() { return last.getFromAccount(); }
        @Override public String getContent() { return last.getContent(); }
        @Override public int getUnreadCount() { return unread; }
        @Override public long getTime() { return last.getTime(); }
    }
}
