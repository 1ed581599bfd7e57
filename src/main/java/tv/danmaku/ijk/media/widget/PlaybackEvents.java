/*
 * Static relay for playback analytics: each report method turns an event index into a fixed name
 * and forwards it, with category "sdk" and VERSION, to a single process-wide listener. Nothing is
 * sent while no listener is set. The userId, roomId and catId setters only store values, and the
 * report methods shown here do not read them.
 */
package tv.danmaku.ijk.media.widget;

public class PlaybackEvents {
    /**
     * Each constant is an index into EVENT_NAMES, so the two lists must stay in the same order.
     */
    public static final int EVENT_RENDERING_START = 0;
    public static final int EVENT_BUFFERING_START = 1;
    public static final int EVENT_BUFFERING_END = 2;
    public static final int EVENT_SEEKING_FRAME = 3;
    public static final int EVENT_SET_DATA_SOURCE = 4;
    public static final int EVENT_START_PLAYING = 5;
    public static final int EVENT_ON_ERROR = 6;
    public static final int EVENT_ON_AR_GIFT = 7;
    public static String VERSION = "1.0.52-SNAPSHOT";
    private static String[] EVENT_NAMES = new String[]{
            "playing_sdk_rendering_start",
            "playing_sdk_buffering_start",
            "playing_sdk_buffering_end",
            "playing_sdk_seeking_frame",
            "playing_sdk_set_data_source",
            "playing_sdk_start_playing",
            "playing_sdk_on_error",
            "playing_sdk_on_ar_gift"
    };
    /**
     * One static listener for the whole process; setting it again replaces the previous one.
     */
    public static PlaybackEventListener eventListener;

    public static void setEventListener(PlaybackEventListener listener) {
        eventListener = listener;
    }

    /** The viewer, room and category that playback events belong to. */
    public static String userId, roomId, catId;

    public static void setUserId(String uid) {
        userId = uid;
    }

    public static void setRoomId(String rid) {
        roomId = rid;
    }

    public static void setCatId(String cid) {
        catId = cid;
    }

    private static String getEventName(int eventType) {
        // Any index at or above the array length maps to "play_unknown"; a negative index throws
        // ArrayIndexOutOfBoundsException.
        return eventType < EVENT_NAMES.length ? EVENT_NAMES[eventType] : "play_unknown";
    }

    public static void reportEvent(int eventType) {
        if (eventListener != null) {
            // Only the category, name and version are filled in; the other string slots are null
            // and the numeric slots are 0.
            eventListener.onEvent("sdk", getEventName(eventType), null, null, null, 0L, 0L, 0L, null, VERSION);
        }
    }

    public static void reportEventWithInfo(int eventType, String info) {
        if (eventListener != null) {
            // The info text goes into the third slot; reportEventWithDetails also puts the tag
            // into the fourth.
            eventListener.onEvent("sdk", getEventName(eventType), info, null, null, 0L, 0L, 0L, null, VERSION);
        }
    }

    public static void reportEventWithDetails(int eventType, String info, String tag) {
        if (eventListener != null) {
            eventListener.onEvent("sdk", getEventName(eventType), info, tag, null, 0L, 0L, 0L, null, VERSION);
        }
    }

    public static void logInfo(String info) {
    }

    public static void logEvent(String tag, String info, String extra) {
    }

    public static void logWarning(String info) {
    }

    public static void logError(String info) {
    }

    public interface PlaybackEventListener {
        void onEvent(String category,
                     String type,
                     String info,
                     String detail,
                     String extra,
                     long firstValue,
                     long secondValue,
                     long thirdValue,
                     String remark,
                     String version);
    }
}
