package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the server keeps: users and their sessions, SMS codes, follows, rooms, gifts, dynamics, red
 * packets, orders and the config data (udata). A few anchors with live rooms are made at start.
 */
public final class Store {

    public static final class Account {
        public final int uid;
        public String nickname;
        public String portrait = "";
        public int gender = -1;
        public String mobile;
        public String password;
        public long diamond;
        public long starlight;
        /** Cash balance in cents (fen). */
        public long cash;
        public String description = "";
        public boolean anchor;
        /** Whether a recharge of his was ever paid; pay answers unpaid, so until one is he is a first-charge user. */
        public boolean paid;
        /** The day of his last daily sign-in (null before the first) and how many days in a row it ended. */
        public java.time.LocalDate signedIn;
        public int signinDays;
        public final Set<Integer> follows = ConcurrentHashMap.newKeySet();
        public final Set<Integer> fans = ConcurrentHashMap.newKeySet();

        Account(int uid) {
            this.uid = uid;
            this.nickname = "User " + uid;
        }
    }

    public static final class Room {
        public final int owid;
        public String title;
        public Category category;
        /** 0 closed, 1 paused, 2 live. */
        public int status;
        /** Gateway clients in the room now. */
        public volatile int online;
        /** The room's chat and gift notices, oldest first (its danmu history). */
        public final List<JsonObject> danmu = new CopyOnWriteArrayList<>();

        Room(int owid) {
            this.owid = owid;
        }
    }

    public static final class Category {
        public final int id;
        public final String name;
        public final String slug;

        Category(int id, String name, String slug) {
            this.id = id;
            this.name = name;
            this.slug = slug;
        }
    }

    public static final class Gift {
        public final int id;
        public final String name;
        public final int diamond;
        /** The gift's group (GiftConfig.giftGroup): 1 normal, 2 a noble gift. */
        public final int group;

        Gift(int id, String name, int diamond) {
            this(id, name, diamond, 1);
        }

        Gift(int id, String name, int diamond, int group) {
            this.id = id;
            this.name = name;
            this.diamond = diamond;
            this.group = group;
        }
    }

    public static final class Dynamic {
        public final int id;
        public final int uid;
        public final String content;
        public final int type;
        public final List<String> pictures;
        public final long time = System.currentTimeMillis();
        public final Set<Integer> likes = ConcurrentHashMap.newKeySet();
        public final List<Comment> comments = new CopyOnWriteArrayList<>();

        Dynamic(int id, int uid, String content, int type, List<String> pictures) {
            this.id = id;
            this.uid = uid;
            this.content = content;
            this.type = type;
            this.pictures = pictures;
        }
    }

    public static final class Comment {
        public final int id;
        public final int uid;
        public final int dynamicId;
        public final String content;
        public final long time = System.currentTimeMillis();

        Comment(int id, int uid, int dynamicId, String content) {
            this.id = id;
            this.uid = uid;
            this.dynamicId = dynamicId;
            this.content = content;
        }
    }

    public static final class Packet {
        public final int id;
        public final int owid;
        public final int sender;
        public final int num;
        public final int money;
        /** The shares not yet grabbed. */
        public final List<Integer> shares = new ArrayList<>();
        /** uid -> grabbed money, in grab order. */
        public final Map<Integer, Integer> grabbed = new LinkedHashMap<>();
        /** uid -> when he grabbed his share (ms). */
        public final Map<Integer, Long> grabbedAt = new ConcurrentHashMap<>();
        /** The danmu a user must send in the room before opening the packet (its condition), or null for none. */
        public volatile String danmu;
        /** The uids who sent that danmu in the room. */
        public final Set<Integer> said = ConcurrentHashMap.newKeySet();

        Packet(int id, int owid, int sender, int num, int money) {
            this.id = id;
            this.owid = owid;
            this.sender = sender;
            this.num = num;
            this.money = money;
        }
    }

    public final Map<Integer, Account> users = new ConcurrentHashMap<>();
    /** Session token (and sid) -> uid. */
    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** Mobile -> the last SMS code sent to it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<Integer, Room> rooms = new ConcurrentHashMap<>();
    public final List<Category> categories = new CopyOnWriteArrayList<>();
    public final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    public final Map<Integer, Dynamic> dynamics = new ConcurrentHashMap<>();
    public final Map<Integer, Packet> packets = new ConcurrentHashMap<>();
    /** Order id -> uid; orders stay unpaid. */
    public final Map<String, Integer> orders = new ConcurrentHashMap<>();
    /** Upload tokens handed out -> uid. */
    public final Map<String, Integer> uploadTokens = new ConcurrentHashMap<>();
    /** Uploaded files: id -> content. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The config key of the app's switches (entries {key_word, value}). */
    public static final String SWITCHES = "speed_hekafei_group";
    /** Config data: key -> its list. */
    public final Map<String, JsonArray> udata = new ConcurrentHashMap<>();
    /** uid -> the analytics events that user's app reported, oldest first. */
    public final Map<Integer, List<Map<String, String>>> events = new ConcurrentHashMap<>();
    /** The newest app version; the update check compares the app's version with it. */
    public volatile String latestVersion = "1.0.0";
    public final AtomicInteger ids = new AtomicInteger(10000);
    private final Random random = new Random();

    Store() {
        categories.add(new Category(1, "Chat", "chat"));
        categories.add(new Category(2, "Games", "games"));
        categories.add(new Category(3, "Music", "music"));
        gifts.put(1, new Gift(1, "Flower", 1));
        gifts.put(2, new Gift(2, "Heart", 10));
        gifts.put(3, new Gift(3, "Rocket", 500));
        gifts.put(4, new Gift(4, "Crown", 1000, 2));
        for (int i = 1; i <= 4; i++) {
            Account anchor = newAccount();
            anchor.nickname = "Anchor " + i;
            anchor.anchor = true;
            anchor.gender = i % 2;
            anchor.description = "Room of Anchor " + i;
            Room room = new Room(anchor.uid);
            room.title = "Live " + i;
            room.category = categories.get((i - 1) % categories.size());
            room.status = i == 4 ? 0 : 2;
            rooms.put(room.owid, room);
        }
        JsonObject youth = new JsonObject();
        youth.addProperty("youth_mode", 0);
        youth.addProperty("first_startup", 0);
        JsonArray youthList = new JsonArray();
        youthList.add(youth);
        udata.put("youthmode_config", youthList);
        JsonArray tabs = new JsonArray();
        for (Category c : categories) {
            JsonObject tab = new JsonObject();
            tab.addProperty("title", c.name);
            tab.addProperty("link", c.slug);
            tab.addProperty("weight", String.valueOf(c.id));
            tabs.add(tab);
        }
        udata.put("app_homepage_tab", tabs);
        // The app's switches (key_word -> "1" on): noble (hekafei_gz, which also makes a new user log
        // in at the start), VIP, number store and task centre on; the keys the app turns off when they
        // are missing as they stand without the group; no captcha (geetest_open), which is not here.
        JsonArray switches = new JsonArray();
        String[][] values = {{"hekafei_gz", "1"}, {"vip", "1"}, {"special_nummall", "1"}, {"task_center", "1"},
                {"private_letter", "1"}, {"geetest_open", "0"}, {"voice_lianmai", "0"}, {"item_mall", "0"},
                {"youth_model", "0"}, {"yue_bai", "0"}, {"my_skills", "0"}, {"home_broadcast_entry", "0"},
                {"play_chant_entry", "0"}};
        for (String[] value : values) {
            JsonObject o = new JsonObject();
            o.addProperty("key_word", value[0]);
            o.addProperty("value", value[1]);
            switches.add(o);
        }
        udata.put(SWITCHES, switches);
    }

    public Account newAccount() {
        Account account = new Account(ids.incrementAndGet());
        users.put(account.uid, account);
        return account;
    }

    public Integer uidOf(String token) {
        return tokens.get(token);
    }

    /** Opens a session for the user; returns its token. */
    public String login(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.uid);
        return token;
    }

    public Account byMobile(String mobile) {
        for (Account a : users.values()) {
            if (mobile != null && mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    public String newSmsCode(String mobile) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(mobile, code);
        return code;
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** Splits money into num random shares of at least 1 each. */
    public List<Integer> split(int money, int num) {
        List<Integer> shares = new ArrayList<>();
        int left = money - num;
        for (int i = 0; i < num - 1; i++) {
            int extra = left <= 0 ? 0 : random.nextInt(left / (num - i) * 2 + 1);
            extra = Math.min(extra, left);
            shares.add(1 + extra);
            left -= extra;
        }
        shares.add(1 + left);
        Collections.shuffle(shares, random);
        return shares;
    }

    public List<Room> liveRooms() {
        List<Room> list = new ArrayList<>();
        for (Room r : rooms.values()) {
            if (r.status == 2) {
                list.add(r);
            }
        }
        list.sort((a, b) -> Integer.compare(a.owid, b.owid));
        return list;
    }
}
