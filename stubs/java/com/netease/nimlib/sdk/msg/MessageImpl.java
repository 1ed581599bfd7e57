// Stand-in for the NetEase IM cloud SDK (com.netease.nimlib.sdk): messages are carried in-process between the app's own accounts.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

class MessageImpl implements IMMessage {
    private final String uuid = UUID.randomUUID().toString();
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private final MsgAttachment attachment;
    private String fromAccount;
    private String content;
    private CustomMessageConfig config;
    private MsgStatusEnum status = MsgStatusEnum.draft;
    private long time = System.currentTimeMillis();

    MessageImpl(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
    }

    void stamp(String from) {
        this.fromAccount = from;
        this.time = System.currentTimeMillis();
    }

    @Override public String getUuid() { return uuid; }
    @Override public String getSessionId() { return sessionId; }
    @Override public SessionTypeEnum getSessionType() { return sessionType; }
    @Override public String getFromAccount() { return fromAccount; }
    /**
     * The direction is worked out on each call from whoever is signed in now, so it flips when the
     * account changes; the SDK keeps a direction with each message.
     */
    @Override public MsgDirectionEnum getDirect() {
        String me = NIMClient.getAccount();
        // a message built here and not sent yet has no sender and is outgoing
        return fromAccount == null || fromAccount.equals(me) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
    }
    @Override public MsgTypeEnum getMsgType() { return msgType; }
    @Override public String getContent() { return content; }
    @Override public void setContent(String content) { this.content = content; }
    @Override public MsgAttachment getAttachment() { return attachment; }
    @Override public CustomMessageConfig getConfig() { return config; }
    @Override public void setConfig(CustomMessageConfig config) { this.config = config; }
    @Override public MsgStatusEnum getStatus() { return status; }
    @Override public void setStatus(MsgStatusEnum status) { this.status = status; }
    @Override public long getTime() { return time; }
}
