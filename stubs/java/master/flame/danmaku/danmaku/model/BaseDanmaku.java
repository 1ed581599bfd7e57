// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's calls.
package master.flame.danmaku.danmaku.model;

/**
 * One danmaku: its text and style, when it was added and where it is drawn.
 */
public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float textSize = -1;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    public float paintWidth = -1;
    public float paintHeight = -1;
    public Object tag;
    /** How long it stays on screen, in ms. */
    public long duration;

    private final int type;
    private long time;
    private float x;
    private float y;
    private boolean shown;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /** Whether its time on screen has passed at ctime. */
    public boolean isTimeOut(long ctime) {
        return ctime - time >= duration;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    private final java.util.Map<Integer, Object> tags = new java.util.HashMap<>();

    public void setTag(int key, Object value) {
        tags.put(key, value);
    }

    public Object getTag(int key) {
        return tags.get(key);
    }

    public float getLeft() {
        return x;
    }

    public float getTop() {
        return y;
    }

    public float getRight() {
        return x + paintWidth;
    }

    public float getBottom() {
        return y + paintHeight;
    }

    public boolean isShown() {
        return shown;
    }

    /** Placement, set by the view while it draws. */
    public void layout(float x, float y) {
        this.x = x;
        this.y = y;
        this.shown = true;
    }
}
