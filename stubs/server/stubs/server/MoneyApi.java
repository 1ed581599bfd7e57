package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Call;

/** Gifts, bag, balances, recharge and pay (always unpaid), red packets, cash balance and exchange. */
public final class MoneyApi {

    /** uid -> the takeout (cash withdrawal) account bound: {mobile, WeChat openid}. */
    public static final Map<Integer, String[]> TAKEOUT = new java.util.concurrent.ConcurrentHashMap<>();

    /** Recharge offers: diamonds and their price in yuan. */
    private static final int[][] PAYMENTS = {{10, 1}, {60, 6}, {300, 30}, {980, 98}};
    /** Recharge rewards: from this many yuan paid, a gift of this id; the largest reached is given. */
    private static final int[][] REWARDS = {{30, 2}, {98, 3}};
    /** Cash (in cents) per diamond when cash is exchanged: 1 yuan = 10 diamonds. */
    private static final int CENTS_PER_DIAMOND = 10;

    private final AppServer server;
    private final Store store;

    MoneyApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        // The red packet config (cash_packet): open, with its three animation sets served as zips.
        JsonObject packets = new JsonObject();
        packets.addProperty("status", 1);
        packets.addProperty("title", "直播间红包");
        packets.addProperty("des", "输入口令，抢红包");
        String[][] sets = {{"", "red_packet.svga"}, {"_tear", "red_packet_tear.svga"}, {"_after", "red_packet_after.svga"}};
        for (String[] set : sets) {
            byte[] zip = zip(set[1]);
            store.files.put("cash_packet" + set[0] + ".zip", zip);
            packets.addProperty("ver" + set[0], 1);
            packets.addProperty("animation" + set[0], server.url() + AppServer.FILES + "cash_packet" + set[0] + ".zip");
            packets.addProperty("md5" + set[0], md5(zip));
        }
        JsonArray packetConfig = new JsonArray();
        packetConfig.add(packets);
        store.udata.put("cash_packet", packetConfig);
        server.on("v3/public/config/gift", call -> {
            JsonArray list = new JsonArray();
            for (Store.Gift g : store.gifts.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", g.id);
                o.addProperty("name", g.name);
                o.addProperty("attrId", g.id);
                o.addProperty("diamond", g.diamond);
                o.addProperty("type", 1);
                // a normal (giftGroup 1) or noble (2) gift offered in every room (isDefault 1)
                o.addProperty("giftGroup", g.group);
                o.addProperty("isDefault", 1);
                o.addProperty("status", 1);
                o.addProperty("icon", "");
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("version", store.gifts.size());
            o.add("list", list);
            return o;
        })
                .on("public/config/gift/version", call -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("version", store.gifts.size());
                    return o;
                })
                .on("bag/propConfig", call -> bag())
                .on("bag/propConfigVersion", call -> {
                    JsonObject o = new JsonObject();
                    o.add("md5", bag().get("md5"));
                    return o;
                })
                .on("bag/info", call -> {
                    call.requireUid();
                    JsonObject o = bag();
                    o.addProperty("totalNum", 0);
                    return o;
                })
                .on("user/rich/get", call -> Shapes.rich(me(call)))
                .on("user/rich/info", call -> Shapes.rich(me(call)))
                .on("user/rich/payment", call -> {
                    JsonArray list = new JsonArray();
                    for (int i = 0; i < PAYMENTS.length; i++) {
                        JsonObject p = new JsonObject();
                        p.addProperty("id", i + 1);
                        p.addProperty("diamond", PAYMENTS[i][0]);
                        p.addProperty("payMoney", (double) PAYMENTS[i][1]);
                        list.add(p);
                    }
                    JsonObject o = new JsonObject();
                    o.add("payment", list);
                    return o;
                })
                .on("user/rich/payment_reward_info", call -> rewardInfo(call.getInt("diamond", 0)))
                .on("user/pay/order", this::order)
                .on("user/pay/result", call -> {
                    call.requireUid();
                    throw new ApiError(402, "unpaid");
                })
                // count: how many (a guard's months); the app reads "送礼成功" as the gift sent
                .onRaw("user/gift/send", call -> {
                    Store.Account me = me(call);
                    Store.Gift gift = store.gifts.get(call.getInt("gid", 0));
                    if (gift == null) {
                        throw new ApiError(404, "no such gift");
                    }
                    sendGift(me, call.getInt("toUid", 0), gift, call.getInt("count", 1));
                    return AppServer.envelope(0, "送礼成功", Shapes.rich(me));
                })
                .on("activity/cashpacket/norms", call -> norms(me(call), call.getInt("owid", 0)))
                .on("activity/cashpacket/send", this::sendPacket)
                .on("activity/cashpacket/grab", this::grabPacket)
                .onRaw("user/cash/info", call -> {
                    JsonObject data = new JsonObject();
                    data.addProperty("cashCnt", me(call).cash);
                    return AppServer.envelope(0, "ok", data);
                })
                .on("user/cash/exchange", call -> {
                    Store.Account me = me(call);
                    int cash = call.getInt("cash", 0);
                    synchronized (me) {
                        if (cash <= 0 || cash % CENTS_PER_DIAMOND != 0) {
                            throw new ApiError(400, "bad amount");
                        }
                        if (me.cash < cash) {
                            throw new ApiError(1101, "cash balance too low");
                        }
                        me.cash -= cash;
                        me.diamond += cash / CENTS_PER_DIAMOND;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("cashCnt", me.cash);
                    return o;
                })
                // the code for binding a takeout account goes to the mobile the app names
                .on("user/takeout/voice", call -> {
                    call.requireUid();
                    store.newSmsCode(AccountApi.requireParam(call, "mobile"));
                    return new JsonObject();
                })
                .on("user/takeout/bind", call -> {
                    Store.Account me = me(call);
                    String mobile = AccountApi.requireParam(call, "mobile");
                    String code = store.smsCodes.get(mobile);
                    if (code == null || !code.equals(call.get("verify", "").trim())) {
                        throw new ApiError(1002, "wrong verification code");
                    }
                    store.smsCodes.remove(mobile);
                    TAKEOUT.put(me.uid, new String[] {mobile, AccountApi.requireParam(call, "openid")});
                    return new JsonObject();
                })
                .onRaw("user/cash/takeoutable", call -> me(call).cash > 0
                        ? AppServer.envelope(0, "ok", null) : AppServer.envelope(1102, "no cash to take out", null));
    }

    /** The prop catalog (BagVerListData / BagInfo): no props are sold yet, so it is empty; md5 names its content. */
    private static JsonObject bag() {
        JsonArray props = new JsonArray();
        JsonObject o = new JsonObject();
        o.addProperty("md5", Integer.toHexString(props.toString().hashCode()));
        o.add("propList", props);
        return o;
    }

    /** A zip holding one (empty) animation file of the name. */
    private static byte[] zip(String name) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Store.Account me(Call call) throws ApiError {
        return store.users.get(call.requireUid());
    }

    /** The reward (PayGiftInfo) a recharge of so many diamonds (10 a yuan) would bring; empty when none. */
    private JsonObject rewardInfo(int diamond) {
        JsonObject o = new JsonObject();
        for (int[] reward : REWARDS) {
            Store.Gift gift = store.gifts.get(reward[1]);
            if (diamond / 10 >= reward[0] && gift != null) {
                o.addProperty("payMoney", reward[0]);
                o.addProperty("rewardId", String.valueOf(gift.id));
                o.addProperty("rewardName", gift.name);
                o.addProperty("rewardpTips", "充值满" + reward[0] + "元送" + gift.name);
            }
        }
        return o;
    }

    /** Records an order; it stays unpaid, so no diamonds are ever credited. */
    private JsonObject order(Call call) throws ApiError {
        int uid = call.requireUid();
        String orderId = UUID.randomUUID().toString().replace("-", "");
        store.orders.put(orderId, uid);
        JsonObject o = new JsonObject();
        o.addProperty("orderId", orderId);
        o.addProperty("credential", "");
        return o;
    }

    /** Takes the gift's price from the sender's balance, credits the anchor and shows the gift in the room. */
    void sendGift(Store.Account me, int toUid, Store.Gift gift, int count) throws ApiError {
        Store.Account anchor = store.users.get(toUid);
        if (anchor == null || count <= 0) {
            throw new ApiError(404, "no such user");
        }
        long cost = (long) gift.diamond * count;
        synchronized (me) {
            if (me.diamond < cost) {
                throw new ApiError(10, "balance too low"); // 10: the code the guard page reads as "recharge first"
            }
            me.diamond -= cost;
        }
        synchronized (anchor) {
            anchor.starlight += cost;
        }
        server.gateway.pushGift(toUid, me, gift.id, count);
    }

    private JsonObject norms(Store.Account me, int owid) {
        JsonObject o = new JsonObject();
        o.addProperty("cashBalance", me.diamond);
        o.addProperty("defaultCode", "Good luck");
        o.addProperty("maxmoney", 100000);
        o.addProperty("maxnum", 100);
        o.addProperty("minmoney", 100);
        // the room's headcount: the send dialog refuses a room of nobody and offers one packet each
        Store.Room room = store.rooms.get(owid);
        o.addProperty("num", room == null ? 0 : room.online);
        o.addProperty("shareRate", 0f);
        return o;
    }

    /** Sends a red packet into a room, paid from the sender's diamonds. */
    private JsonObject sendPacket(Call call) throws ApiError {
        Store.Account me = me(call);
        int owid = call.getInt("owid", 0);
        int num = call.getInt("num", 0);
        int money = call.getInt("money", 0);
        if (!store.rooms.containsKey(owid)) {
            throw new ApiError(404, "no such room");
        }
        if (num <= 0 || num > 100 || money < num) {
            throw new ApiError(400, "bad amount");
        }
        synchronized (me) {
            if (me.diamond < money) {
                throw new ApiError(2020, "balance too low"); // 2020: the send dialog opens the pay page
            }
            me.diamond -= money;
        }
        Store.Packet packet = new Store.Packet(store.nextId(), owid, me.uid, num, money);
        packet.shares.addAll(store.split(money, num));
        // a command packet: the command is the danmu a viewer sends in the room to open it
        String code = call.get("code", "");
        packet.danmu = code.isEmpty() ? null : code;
        store.packets.put(packet.id, packet);
        server.gateway.pushRedPacket(owid, packet.id);
        JsonObject o = norms(me, owid);
        o.addProperty("id", packet.id);
        return o;
    }

    /** Opens a red packet: one share per user, credited to the user's diamonds; answers the rank so far. */
    private JsonObject grabPacket(Call call) throws ApiError {
        Store.Account me = me(call);
        Store.Packet packet = store.packets.get(call.getInt("id", 0));
        if (packet == null || packet.owid != call.getInt("owid", packet.owid)) {
            throw new ApiError(404, "no such red packet");
        }
        int got;
        synchronized (packet) {
            if (packet.grabbed.containsKey(me.uid)) {
                got = packet.grabbed.get(me.uid);
            } else if (packet.shares.isEmpty()) {
                got = 0;
            } else {
                got = packet.shares.remove(0);
                packet.grabbed.put(me.uid, got);
                packet.grabbedAt.put(me.uid, System.currentTimeMillis());
                synchronized (me) {
                    me.diamond += got;
                }
            }
        }
        Store.Account sender = store.users.get(packet.sender);
        JsonObject result = new JsonObject();
        result.addProperty("grabMoney", got);
        JsonObject info = new JsonObject();
        info.addProperty("num", packet.num);
        info.addProperty("money", packet.money);
        info.addProperty("nickname", sender.nickname);
        info.addProperty("portrait", sender.portrait);
        info.addProperty("level", 1);
        JsonArray rank = new JsonArray();
        List<Map.Entry<Integer, Integer>> entries;
        synchronized (packet) {
            entries = new ArrayList<>(packet.grabbed.entrySet());
        }
        entries.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
        for (Map.Entry<Integer, Integer> e : entries) {
            Store.Account winner = store.users.get(e.getKey());
            JsonObject w = new JsonObject();
            w.addProperty("money", e.getValue());
            w.addProperty("nickname", winner.nickname);
            w.addProperty("portrait", winner.portrait);
            rank.add(w);
        }
        JsonObject o = new JsonObject();
        o.add("result", result);
        o.add("cashPacketInfo", info);
        o.add("list", rank);
        if (got == 0) {
            o.addProperty("message", "all shares taken");
        }
        return o;
    }
}
