package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.wire.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import la.shanggou.live.proto.gateway.CashPacketSend;
import la.shanggou.live.proto.gateway.ChatNotify;
import la.shanggou.live.proto.gateway.ChatUp;
import la.shanggou.live.proto.gateway.GiftNotify;
import la.shanggou.live.proto.gateway.GiftUp;
import la.shanggou.live.proto.gateway.LiveData;
import la.shanggou.live.proto.gateway.LoginReq;
import la.shanggou.live.proto.gateway.LoginResp;
import la.shanggou.live.proto.gateway.LuckyPacketMessage;
import la.shanggou.live.proto.gateway.RedEnvelopeNotify;
import la.shanggou.live.proto.gateway.RetetionAttr;
import la.shanggou.live.proto.gateway.RoomAttr;
import la.shanggou.live.proto.gateway.RoomJoinNotify;
import la.shanggou.live.proto.gateway.RoomJoinReq;
import la.shanggou.live.proto.gateway.RoomJoinResp;
import la.shanggou.live.proto.gateway.User;

/**
 * The chat gateway: TCP on 127.0.0.1, frames of a 16-byte big-endian header (sequence, payload
 * length, service id = CRC32 of the message name, CRC32 of the payload) and a Wire-encoded payload,
 * as la.shanggou.live.socket sends and reads them. It logs clients in against the HTTP sessions,
 * joins them to rooms, relays chat to everyone in the room and pushes gifts and red packets.
 */
public final class Gateway {

    public static final int LOGIN_REQ = service("Gateway.Login.Req");
    public static final int LOGIN_RESP = service("Gateway.Login.Resp");
    public static final int ROOM_JOIN_REQ = service("Gateway.RoomJoin.Req");
    public static final int ROOM_JOIN_RESP = service("Gateway.RoomJoin.Resp");
    public static final int ROOM_JOIN_NOTIFY = service("Gateway.RoomJoin.Notify");
    public static final int ROOM_LEAVE = service("Gateway.RoomLeave.Up");
    public static final int CHAT_UP = service("Gateway.Chat.Up");
    public static final int CHAT_NOTIFY = service("Gateway.Chat.Notify");
    public static final int GIFT_UP = service("Gateway.Gift.Up");
    public static final int GIFT_NOTIFY = service("Gateway.Gift.Notify");
    public static final int RED_ENVELOPE_NOTIFY = service("Gateway.RedEnvelope.Notify");

    /** One connected app. */
    private static final class Client {
        final Socket socket;
        final DataOutputStream out;
        volatile int uid;
        volatile boolean loggedIn;
        volatile int owid;
        int sequence;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }
    }

    private final Store store;
    private final Set<Client> clients = ConcurrentHashMap.newKeySet();
    /** Each running combo by "sender:gift:anchor": {time of its last hit in ms, hits so far}. */
    private final Map<String, long[]> combos = new ConcurrentHashMap<>();
    /** A hit within this time of the last one continues the combo: the panel's combo button (GiftComboView) runs 600 / 2 steps of 25 ms. */
    private static final long COMBO_WINDOW_MS = 7500;
    /** Seconds from sending a cash packet until the room opens it. */
    private static final int CASH_PACKET_COUNTDOWN_S = 60;
    private ServerSocket serverSocket;

    Gateway(Store store) {
        this.store = store;
    }

    public static int service(String name) {
        CRC32 crc = new CRC32();
        crc.update(name.getBytes());
        return (int) crc.getValue();
    }

    void start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Client client = new Client(serverSocket.accept());
                    clients.add(client);
                    Thread reader = new Thread(() -> read(client), "gateway-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "gateway-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** The uids of the logged-in users in a room. */
    public List<Integer> members(int owid) {
        List<Integer> uids = new ArrayList<>();
        for (Client c : clients) {
            if (c.owid == owid && c.uid != 0 && !uids.contains(c.uid)) {
                uids.add(c.uid);
            }
        }
        uids.sort(null);
        return uids;
    }

    private void read(Client client) {
        try {
            DataInputStream in = new DataInputStream(client.socket.getInputStream());
            while (true) {
                in.readInt(); // sequence
                int length = in.readInt();
                int service = in.readInt();
                in.readInt(); // crc
                if (length < 0 || length > 1 << 20) {
                    break;
                }
                byte[] payload = new byte[length];
                in.readFully(payload);
                handle(client, service, com.Tuji.SockEncrptier.decrypt(payload));
            }
        } catch (IOException e) {
            // the app went away
        } finally {
            close(client);
        }
    }

    private void handle(Client client, int service, byte[] payload) throws IOException {
        if (service == LOGIN_REQ) {
            LoginReq req = LoginReq.ADAPTER.decode(payload);
            int uid = req.uid == null ? 0 : req.uid;
            // a user logs in with the token of an HTTP session; uid 0 is a guest
            boolean ok = uid == 0 || Integer.valueOf(uid).equals(store.uidOf(req.token == null ? "" : req.token));
            client.uid = ok ? uid : 0;
            client.loggedIn = ok;
            send(client, LOGIN_RESP, new LoginResp.Builder().setCode(ok ? 0 : 1).setMsg(ok ? "ok" : "bad token").build());
            if (!ok) {
                close(client);
            }
            return;
        }
        if (!client.loggedIn) {
            return;
        }
        if (service == ROOM_JOIN_REQ) {
            join(client, RoomJoinReq.ADAPTER.decode(payload).owid);
        } else if (service == ROOM_LEAVE) {
            leave(client);
        } else if (service == CHAT_UP && client.uid != 0 && client.owid != 0) {
            chat(client, ChatUp.ADAPTER.decode(payload));
        } else if (service == GIFT_UP && client.uid != 0) {
            GiftUp up = GiftUp.ADAPTER.decode(payload);
            Store.Gift gift = store.gifts.get(up.giftId == null ? 0 : up.giftId);
            int toUid = up.toUid != null && up.toUid != 0 ? up.toUid : client.owid;
            Store.Account me = store.users.get(client.uid);
            Store.Account anchor = store.users.get(toUid);
            int count = up.count == null || up.count <= 0 ? 1 : up.count;
            long cost = gift == null ? 0 : (long) gift.diamond * count;
            // a gift the sender cannot pay for is dropped: nobody sees it
            if (gift != null && anchor != null) {
                synchronized (me) {
                    if (me.diamond < cost) {
                        return;
                    }
                    me.diamond -= cost;
                }
                synchronized (anchor) {
                    anchor.starlight += cost;
                }
                pushGift(toUid, me, gift.id, count);
            }
        }
        // anything else (e.g. a keep-alive) needs no answer
    }

    private void join(Client client, Integer owid) throws IOException {
        Store.Room room = owid == null ? null : store.rooms.get(owid);
        if (room == null) {
            send(client, ROOM_JOIN_RESP, new RoomJoinResp.Builder().setCode(1).setOwid(owid == null ? 0 : owid).build());
            return;
        }
        leave(client);
        client.owid = room.owid;
        room.online = count(room.owid);
        Store.Account anchor = store.users.get(room.owid);
        LiveData live = new LiveData.Builder().setStatus(room.status).setOnline(room.online)
                .setStarlight((int) anchor.starlight).setOnlineNoblemanNew(0).setIsRectify(false).build();
        send(client, ROOM_JOIN_RESP, new RoomJoinResp.Builder().setCode(0).setOwid(room.owid)
                .setRoomAttr(roomAttr()).setLiveData(live).setBanMode(0).build());
        if (client.uid != 0) {
            notifyJoin(room.owid, store.users.get(client.uid));
        }
    }

    /** Tells the room of owid that the user came in (the room's entry notice). */
    public void notifyJoin(int owid, Store.Account user) {
        broadcast(owid, ROOM_JOIN_NOTIFY, new RoomJoinNotify.Builder().setUser(user(user)).setRoomAttr(roomAttr()).build());
    }

    private void leave(Client client) {
        int owid = client.owid;
        client.owid = 0;
        Store.Room room = store.rooms.get(owid);
        if (room != null) {
            room.online = count(owid);
        }
    }

    private int count(int owid) {
        int n = 0;
        for (Client c : clients) {
            n += c.owid == owid ? 1 : 0;
        }
        return n;
    }

    private void chat(Client client, ChatUp up) {
        chat(client.owid, store.users.get(client.uid), up);
    }

    /** Relays a chat of the user to everyone in the room of owid and keeps it in the room's history. */
    public void chat(int owid, Store.Account me, ChatUp up) {
        if (up.txt == null || up.txt.trim().isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        ChatNotify notify = new ChatNotify.Builder()
                .setOwid(owid)
                .setRoomAttr(roomAttr())
                .setUser(user(me))
                .setType(up.type == null ? 0 : up.type)
                .setTxt(up.txt)
                .setOriginTxt(up.txt)
                .setColor(up.color == null ? 0 : up.color)
                .setToUsers(up.toUsers == null ? new ArrayList<>() : up.toUsers)
                .setPlatForm("android")
                .setSendTime(now)
                .build();
        JsonObject content = history(owid, me);
        content.addProperty("type", notify.type);
        content.addProperty("txt", up.txt);
        content.addProperty("color", notify.color);
        keep(owid, "chat", content, now);
        for (Store.Packet p : store.packets.values()) {
            // saying a packet's danmu in its room lets the user open it
            if (p.owid == owid && up.txt.equals(p.danmu)) {
                synchronized (p) {
                    p.said.add(me.uid);
                    p.notifyAll();
                }
            }
        }
        broadcast(owid, CHAT_NOTIFY, notify);
    }

    /** Shows a gift in the room of owid (sent over HTTP or the gateway, already paid); the sender's same gift again within the window is the combo's next hit. */
    public void pushGift(int owid, Store.Account sender, int giftId, int count) {
        long now = System.currentTimeMillis();
        int combo = (int) combos.merge(sender.uid + ":" + giftId + ":" + owid, new long[] {now, 1},
                (last, first) -> now - last[0] <= COMBO_WINDOW_MS ? new long[] {now, last[1] + 1} : first)[1];
        JsonObject content = history(owid, sender);
        content.addProperty("gid", giftId);
        content.addProperty("attrId", giftId);
        content.addProperty("count", count);
        content.addProperty("combo", combo);
        keep(owid, "gift", content, now);
        broadcast(owid, GIFT_NOTIFY, new GiftNotify.Builder()
                .setUser(user(sender))
                .setRoomAttr(roomAttr())
                .setGid(giftId)
                .setAttrId(giftId)
                .setGiftType(0)
                .setConsumeType(0)
                .setSendType(0)
                .setTimeShow(0)
                .setIsFilterChatMessage(false)
                .setCount(count)
                .setCombo(combo)
                .setTotal(count * combo)
                .setMsgId(System.nanoTime())
                .build());
    }

    /** Pushes a message under its service name (e.g. "Gateway.RoomLot.Start") to everyone in the room of owid. */
    public void push(int owid, String name, Message<?, ?> message) {
        broadcast(owid, service(name), message);
    }

    /** Tells the room of owid that a red packet waits there. */
    public void pushRedPacket(int owid, int packetId) {
        broadcast(owid, RED_ENVELOPE_NOTIFY, new RedEnvelopeNotify.Builder()
                .setOwid(owid).setRid(packetId).setKey(String.valueOf(packetId)).setType(0).build());
        // and the room's lucky packet notice (type 2: a packet to open; the app asks api/laisee/{id} for the rest)
        JsonObject content = new JsonObject();
        content.addProperty("id", String.valueOf(packetId));
        content.addProperty("roomId", owid);
        push(owid, "Gateway.LuckyPacket.Notify", new LuckyPacketMessage.Builder().setType(2).setRoomId(owid)
                .setUuid(String.valueOf(packetId)).setContent(content.toString()).build());
        // and the room's cash packet (its countdown, then bubbles to open), sent just now: nowTime is its startTime
        Store.Packet p = store.packets.get(packetId);
        Store.Account sender = store.users.get(p.sender);
        int now = (int) (System.currentTimeMillis() / 1000);
        push(owid, "Gateway.CashPacket.Notify", new CashPacketSend.Builder().setId(packetId).setOwid(owid)
                .setNickname(sender.nickname).setPortrait(sender.portrait).setLevel(1).setCode(p.danmu == null ? "" : p.danmu)
                .setMoney(p.money).setStarttime(now + CASH_PACKET_COUNTDOWN_S)
                .setRetetionAttr(new RetetionAttr.Builder().setNowTime(now).setStartTime(now).setAliveTime(CASH_PACKET_COUNTDOWN_S).build()).build());
    }

    /** The start of a chat or gift notice as the room's history (NewDanmuHistoryModel) keeps it. */
    private static JsonObject history(int owid, Store.Account a) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", a.uid);
        user.addProperty("nickname", a.nickname);
        user.addProperty("portrait", a.portrait);
        user.addProperty("gender", a.gender);
        user.addProperty("level", 1);
        user.add("guardArray", new JsonArray());
        user.add("guardList", new JsonArray());
        JsonObject attr = new JsonObject();
        attr.add("medalList", new JsonArray());
        attr.addProperty("priv", 0);
        attr.addProperty("guard", 0);
        JsonObject content = new JsonObject();
        content.addProperty("owid", owid);
        content.add("user", user);
        content.add("roomAttr", attr);
        content.add("toUsers", new JsonArray());
        return content;
    }

    private void keep(int owid, String type, JsonObject content, long time) {
        Store.Room room = store.rooms.get(owid);
        if (room != null) {
            JsonObject item = new JsonObject();
            item.addProperty("ts", time);
            item.add("content", content);
            item.addProperty("msg_type", type);
            room.danmu.add(item);
        }
    }

    private static RoomAttr roomAttr() {
        return new RoomAttr.Builder().setMedalList(new ArrayList<>()).setMedal(0).setPriv(0).setGuard(0).build();
    }

    private static User user(Store.Account a) {
        // every number the app reads is given, as the real gateway fills them (0 = none)
        return new User.Builder().setUid(a.uid).setNickname(a.nickname).setPortrait(a.portrait)
                .setGender(a.gender).setLevel(1).setExp(0).setVerified(0).setAuthed(0).setStatus(0).setRider(0)
                .setNo(a.uid).setNoType(0).setHonorOwid(0).setHonorLevel(0).setHonorLevelNew(0).setHonorName("")
                .setHonorOwIsGray(false).setNickColor("").setCashBalance(0).setPaymentMedal(0)
                .setGuardArray(new ArrayList<>()).setGuardList(new ArrayList<>()).build();
    }

    private void broadcast(int owid, int service, Message<?, ?> message) {
        for (Client c : clients) {
            if (c.owid == owid && c.loggedIn) {
                try {
                    send(c, service, message);
                } catch (IOException e) {
                    close(c);
                }
            }
        }
    }

    private static void send(Client client, int service, Message<?, ?> message) throws IOException {
        byte[] data = com.Tuji.SockEncrptier.encrypt(message.encode());
        CRC32 crc = new CRC32();
        crc.update(data);
        synchronized (client) {
            client.out.writeInt(client.sequence++);
            client.out.writeInt(data.length);
            client.out.writeInt(service);
            client.out.writeInt((int) crc.getValue());
            client.out.write(data);
            client.out.flush();
        }
    }

    private void close(Client client) {
        clients.remove(client);
        leave(client);
        try {
            client.socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
