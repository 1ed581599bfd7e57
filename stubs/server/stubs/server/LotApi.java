package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import la.shanggou.live.proto.gateway.RoomLotAttrs;
import la.shanggou.live.proto.gateway.RoomLotGiftAttr;
import la.shanggou.live.proto.gateway.RoomLotResult;
import la.shanggou.live.proto.gateway.RoomLotStart;
import la.shanggou.live.proto.gateway.RoomLotWinUser;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Call;

/**
 * Room lotteries ("command" lotteries, lotType 1): an anchor starts one in a room with a command
 * word, a diamond prize and a number of winners; viewers take part by saying the word in the
 * room's chat before it ends; the draw picks winners among them, pays their share and tells the
 * room (Gateway.RoomLot.Start / Gateway.RoomLot.Result).
 */
public final class LotApi {

    /** One lottery of a room. */
    public static final class Lot {
        public final int id;
        public final int owid;
        public final String word;
        /** Diamonds shared among the winners. */
        public final int prize;
        public final int winners;
        /** The users who may take part: 1 all, 2 the anchor's followers. */
        public final int scope;
        /** Epoch seconds. */
        public final long start;
        public final long end;
        /** Winner uid -> diamonds won, in draw order; set by the draw. */
        public final Map<Integer, Integer> won = new ConcurrentHashMap<>();
        public volatile boolean drawn;

        Lot(int id, int owid, String word, int prize, int winners, int scope, long start, long end) {
            this.id = id;
            this.owid = owid;
            this.word = word;
            this.prize = prize;
            this.winners = winners;
            this.scope = scope;
            this.start = start;
            this.end = end;
        }
    }

    private static final Map<AppServer, LotApi> APIS = new ConcurrentHashMap<>();
    private final AppServer server;
    private final Store store;
    /** The newest lottery of each room. */
    private final Map<Integer, Lot> lots = new ConcurrentHashMap<>();

    LotApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** The lottery service of a running server. */
    public static LotApi of(AppServer server) {
        return APIS.get(server);
    }

    void register() {
        APIS.put(server, this);
        server.on("activity/roomlot/userdata", this::userData)
                .on("activity/roomlot/detail", this::detail)
                // the lottery popup asks these two with the lottery, and shows nothing if one fails
                .on("user/honor/single", this::medal)
                .on("user/color_barrage/info", call -> colors());
    }

    /** SingleFansMedalBean: the user holds the medal of an anchor he follows (none worn here). */
    private JsonElement medal(Call call) throws ApiError {
        int uid = call.requireUid();
        JsonObject o = new JsonObject();
        o.addProperty("own", store.users.get(uid).follows.contains(call.getInt("owid", 0)));
        o.addProperty("wear", false);
        o.addProperty("gray", false);
        return o;
    }

    /** DanmuColorConfigModel.DataBean: the price of a coloured danmu, free ones left (none), its colours. */
    private static JsonElement colors() {
        JsonObject color = new JsonObject();
        color.addProperty("colorNo", 1);
        color.addProperty("color", "#ff4c35");
        JsonArray list = new JsonArray();
        list.add(color);
        JsonObject user = new JsonObject();
        user.addProperty("amount", 0);
        JsonObject o = new JsonObject();
        o.addProperty("price", 10);
        o.add("user", user);
        o.add("colors", list);
        return o;
    }

    /** The anchor of owid starts a lottery that lasts seconds; the room is told. */
    public Lot start(int owid, String word, int prize, int winners, int scope, int seconds) {
        long now = System.currentTimeMillis() / 1000;
        Lot lot = new Lot(store.nextId(), owid, word, prize, winners, scope, now, now + seconds);
        lots.put(owid, lot);
        server.gateway.push(owid, "Gateway.RoomLot.Start", new RoomLotStart.Builder()
                .setLotId(lot.id).setLotType(1).setOwid(owid)
                .setStartTime(String.valueOf(lot.start)).setEndTime(String.valueOf(lot.end))
                .setAttrs(new RoomLotAttrs.Builder().setChargeLimit(0).build())
                .build());
        return lot;
    }

    /** Draws the room's lottery: winners among those who said the word in time, each paid a share. */
    public Lot draw(int owid) {
        Lot lot = lots.get(owid);
        if (lot == null || lot.drawn) {
            return lot;
        }
        List<Integer> entrants = new ArrayList<>(entrants(lot));
        Collections.shuffle(entrants);
        List<Integer> picked = entrants.subList(0, Math.min(lot.winners, entrants.size()));
        List<RoomLotWinUser> list = new ArrayList<>();
        for (int i = 0; i < picked.size(); i++) {
            int share = lot.prize / picked.size();
            Store.Account winner = store.users.get(picked.get(i));
            synchronized (winner) {
                winner.diamond += share;
            }
            lot.won.put(winner.uid, share);
            list.add(new RoomLotWinUser.Builder().setUid(winner.uid).setScore(share).setRank(i + 1).build());
        }
        lot.drawn = true;
        server.gateway.push(owid, "Gateway.RoomLot.Result", new RoomLotResult.Builder()
                .setGiftType(1).setList(list)
                .setGiftAttr(new RoomLotGiftAttr.Builder().setName("diamond").build())
                .build());
        return lot;
    }

    /** The users who said the word in the room's chat while the lottery ran and may take part. */
    private Set<Integer> entrants(Lot lot) {
        Set<Integer> uids = new LinkedHashSet<>();
        Store.Room room = store.rooms.get(lot.owid);
        Store.Account anchor = store.users.get(lot.owid);
        for (JsonObject item : room.danmu) {
            long ts = item.get("ts").getAsLong() / 1000;
            JsonObject content = item.getAsJsonObject("content");
            if (!"chat".equals(item.get("msg_type").getAsString()) || ts < lot.start || ts > lot.end
                    || !lot.word.equals(content.get("txt").getAsString().trim())) {
                continue;
            }
            int uid = content.getAsJsonObject("user").get("uid").getAsInt();
            if (uid != lot.owid && (lot.scope != 2 || anchor.fans.contains(uid))) {
                uids.add(uid);
            }
        }
        return uids;
    }

    /** RoomLottoUserDetailModel of the room's running lottery for the user; no data when the room has none (or it is over). */
    private JsonElement userData(Call call) throws ApiError {
        Lot lot = lots.get(call.getInt("owid", 0));
        long now = System.currentTimeMillis() / 1000;
        if (lot == null || lot.drawn) {
            return null;
        }
        int uid = call.getInt("uid", call.uid);
        int said = 0;
        for (JsonObject item : store.rooms.get(lot.owid).danmu) {
            JsonObject content = item.getAsJsonObject("content");
            if ("chat".equals(item.get("msg_type").getAsString())
                    && content.getAsJsonObject("user").get("uid").getAsInt() == uid
                    && lot.word.equals(content.get("txt").getAsString().trim())
                    && item.get("ts").getAsLong() / 1000 >= lot.start) {
                said++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("lotType", 1);
        o.addProperty("lotId", lot.id);
        o.addProperty("giftType", 1);
        o.addProperty("countdown", Math.max(0, lot.end - now));
        o.addProperty("userPartNum", said);
        o.addProperty("word", lot.word);
        o.addProperty("commentType", 0);
        o.addProperty("scope", lot.scope);
        o.addProperty("giftTotalNum", lot.prize);
        o.addProperty("partitionNum", lot.winners);
        return o;
    }

    /** RoomLottoResultModel of a drawn lottery, seen by the user (or the anchor), winners from offset. */
    private JsonElement detail(Call call) throws ApiError {
        int lotId = call.getInt("lotId", 0);
        Lot lot = null;
        for (Lot l : lots.values()) {
            lot = l.id == lotId ? l : lot;
        }
        if (lot == null || !lot.drawn) {
            throw new ApiError(404, "no such lottery result");
        }
        int uid = call.getInt("uid", call.uid);
        int paid = 0;
        for (int share : lot.won.values()) {
            paid += share;
        }
        List<Integer> winners = new ArrayList<>(lot.won.keySet());
        int offset = Math.max(0, Math.min(call.getInt("offset", 0), winners.size()));
        JsonObject config = new JsonObject();
        config.addProperty("lotId", lot.id);
        config.addProperty("lotType", 1);
        config.addProperty("giftType", 1);
        config.addProperty("giftTotalNum", lot.prize);
        config.addProperty("remain", lot.prize - paid);
        config.addProperty("winUserNum", winners.size());
        config.addProperty("last", winners.size());
        JsonObject detail = new JsonObject();
        detail.addProperty("uid", String.valueOf(uid));
        detail.addProperty("isWinner", lot.won.containsKey(uid) ? 1 : 0);
        detail.addProperty("giftNum", String.valueOf(lot.won.getOrDefault(uid, 0)));
        detail.addProperty("rank", String.valueOf(winners.indexOf(uid) + 1));
        detail.addProperty("commentNum", entrants(lot).size());
        detail.addProperty("remain", lot.prize - paid);
        JsonArray list = new JsonArray();
        for (int winner : winners.subList(offset, winners.size())) {
            Store.Account a = store.users.get(winner);
            JsonObject w = new JsonObject();
            w.addProperty("uid", String.valueOf(a.uid));
            w.addProperty("nickname", a.nickname);
            w.addProperty("protrait", a.portrait);
            list.add(w);
        }
        JsonObject o = new JsonObject();
        o.addProperty("attr", uid == lot.owid ? "anchor" : "user");
        o.add("config", config);
        o.add("detail", detail);
        o.add("list", list);
        return o;
    }
}
