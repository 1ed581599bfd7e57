package stubs.server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import stubs.server.AppServer.ApiError;

/**
 * The daily sign-in (x/sign/new): read (GET), it tells whether the user may sign in today (show 1,
 * with the sign-in icon) and the day's reward; sent (POST), it signs him in once a day and credits the
 * reward's coins in diamonds. Days in a row count up to DAYS; a missed day or a full round starts at 1.
 */
final class SigninApi {
    static final int DAYS = 7;
    /** Coins of day 1; day n gives n times as many. */
    static final int COIN = 10;
    static final String ICON = "signin-icon.png";

    private final AppServer server;
    private final Store store;

    SigninApi(AppServer server) {
        this.server = server;
        this.store = server.store;
        // the icon the home list shows: a plain square
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new java.awt.Color(0xFE8D07));
        g.fillRect(0, 0, 96, 96);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        store.files.put(ICON, png.toByteArray());
    }

    void register() {
        server.on("x/sign/new", call -> {
            if (!"POST".equals(call.method)) {
                return info(store.users.get(call.uid));
            }
            Store.Account me = store.users.get(call.requireUid());
            synchronized (me) {
                if (LocalDate.now().equals(me.signedIn)) {
                    throw new ApiError(1, "今日已签到");
                }
                me.signinDays = day(me);
                me.signedIn = LocalDate.now();
                me.diamond += COIN * me.signinDays;
                return info(me);
            }
        });
    }

    /** The day his next sign-in counts as. */
    private static int day(Store.Account me) {
        boolean inARow = me != null && LocalDate.now().minusDays(1).equals(me.signedIn) && me.signinDays < DAYS;
        return inARow ? me.signinDays + 1 : 1;
    }

    /** The sign-in info of the user (null when nobody is logged in): today's box and its reward. */
    private JsonObject info(Store.Account me) {
        boolean done = me != null && LocalDate.now().equals(me.signedIn);
        int day = done ? me.signinDays : day(me);
        JsonObject gift = new JsonObject();
        gift.addProperty("day", day);
        gift.addProperty("coin", COIN * day);
        JsonObject o = new JsonObject();
        o.addProperty("show", done ? 0 : 1);
        o.addProperty("icon", server.url() + AppServer.FILES + ICON);
        o.addProperty("button_status", 1);
        o.addProperty("button_msg", "签到领取");
        o.add("gift_info", gift);
        return o;
    }
}
