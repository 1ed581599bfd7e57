// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's calls.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;

/**
 * Settings of a danmaku view: style, speed, text scale, transparency, lines, and the stuffer that
 * draws.
 */
public class DanmakuContext {

    /** Makes danmakus with the durations of this context. */
    public class DanmakuFactory {
        public BaseDanmaku createDanmaku(int type) {
            BaseDanmaku danmaku = new BaseDanmaku(type);
            danmaku.duration = type == BaseDanmaku.TYPE_SCROLL_RL ? (long) (3800 / scrollSpeedFactor) : 4000;
            return danmaku;
        }
    }

    private static class Displayer implements IDisplayer {
        int width;
        int height;

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    /** How the view schedules its redraws; kept for the callers that set it. */
    public int updateMethod;

    private final Displayer displayer = new Displayer();
    float scrollSpeedFactor = 1f;
    float scaleTextSize = 1f;
    float transparency = 1f;
    boolean alignBottom;
    /**
     * Stored only, and nothing here merges repeated danmakus; the library merges duplicates when
     * this is enabled.
     */
    boolean duplicateMerging;
    int style = IDisplayer.DANMAKU_STYLE_DEFAULT;
    float styleValue;
    BaseCacheStuffer cacheStuffer = new SimpleTextCacheStuffer();
    final Map<Integer, Integer> maximumLines = new HashMap<>();
    private int danmakuMargin;
    /**
     * Stored only, and the view never reads it when choosing a line; the library uses it to stop
     * danmakus of a type from overlapping.
     */
    final Map<Integer, Boolean> overlapping = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        this.style = style;
        // Only the first value is kept, and the stuffer draws only the stroke style; the library
        // also reads further values, such as the projection offsets, and renders the shadow and
        // projection styles.
        this.styleValue = values.length > 0 ? values[0] : 0;
        cacheStuffer.setStyle(style, styleValue);
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        this.duplicateMerging = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        this.scrollSpeedFactor = factor <= 0 ? 1f : factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        this.scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setDanmakuTransparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        this.cacheStuffer = stuffer;
        stuffer.setProxy(proxy);
        stuffer.setStyle(style, styleValue);
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        overlapping.clear();
        if (pairs != null) {
            overlapping.putAll(pairs);
        }
        return this;
    }

    /** Vertical gap in pixels between danmaku lines. */
    public DanmakuContext setDanmakuMargin(int margin) {
        this.danmakuMargin = Math.max(0, margin);
        return this;
    }

    public int getDanmakuMargin() {
        return danmakuMargin;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maximumLines.clear();
        if (pairs != null) {
            maximumLines.putAll(pairs);
        }
        return this;
    }

    public DanmakuContext alignBottom(boolean alignBottom) {
        this.alignBottom = alignBottom;
        return this;
    }

    public IDisplayer getDisplayer() {
        return displayer;
    }

    public BaseCacheStuffer getCacheStuffer() {
        return cacheStuffer;
    }

    public float getScaleTextSize() {
        return scaleTextSize;
    }

    public float getDanmakuTransparency() {
        return transparency;
    }

    public boolean isAlignBottom() {
        return alignBottom;
    }

    public int getMaximumLines(int type) {
        Integer lines = maximumLines.get(type);
        return lines == null ? 0 : lines;
    }

    /** Called by the view when its size changes. */
    public void setDisplaySize(int width, int height) {
        displayer.width = width;
        displayer.height = height;
    }
}
