// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's calls.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Draws danmakus over its area: scrolling ones move right to left on the first free line, fixed
 * ones sit centred at the top; each leaves after its duration.
 */
public class DanmakuView extends View implements IDanmakuView {

    private static class Item {
        final BaseDanmaku danmaku;
        final int line;

        Item(BaseDanmaku danmaku, int line) {
            this.danmaku = danmaku;
            this.line = line;
        }
    }

    private final List<Item> items = new ArrayList<>();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private DanmakuContext context;
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean hidden;
    private long startUptime;
    private long pausedAt;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.context = config;
        config.setDisplaySize(getWidth(), getHeight());
        IDanmakus initial = parser == null ? null : parser.getDanmakus();
        prepared = true;
        if (initial != null) {
            for (BaseDanmaku d : initial.getCollection()) {
                addDanmaku(d);
            }
        }
        post(() -> {
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing in this stub; the library draws a frame-rate counter when this is enabled.
     */
    public void showFPS(boolean show) {
    }

    /**
     * Does nothing in this stub; the library uses it to cache rendered danmakus.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void start() {
        start(0);
    }

    public void start(long position) {
        started = true;
        paused = false;
        startUptime = SystemClock.uptimeMillis() - position;
        postInvalidateOnAnimation();
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = getCurrentTime();
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            startUptime = SystemClock.uptimeMillis() - pausedAt;
            postInvalidateOnAnimation();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void stop() {
        started = false;
        clear();
    }

    public void release() {
        stop();
        prepared = false;
    }

    public void show() {
        hidden = false;
        setVisibility(VISIBLE);
        postInvalidateOnAnimation();
    }

    public void hide() {
        hidden = true;
        setVisibility(INVISIBLE);
    }

    /** Removes every danmaku on screen. */
    public void clear() {
        List<Item> removed;
        synchronized (items) {
            removed = new ArrayList<>(items);
            items.clear();
        }
        if (context != null) {
            for (Item item : removed) {
                context.getCacheStuffer().releaseResource(item.danmaku);
            }
        }
        invalidate();
    }

    public void clearDanmakusOnScreen() {
        clear();
    }

    @Override
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return paused ? pausedAt : SystemClock.uptimeMillis() - startUptime;
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null || context == null) {
            return;
        }
        preparePaint(danmaku);
        BaseCacheStuffer stuffer = context.getCacheStuffer();
        stuffer.measure(danmaku, paint, false);
        // The line is picked when the danmaku is added, and with no free line the danmaku is
        // discarded; the library queues it and lays it out once play time reaches the danmaku's
        // time.
        int line = freeLine(danmaku);
        if (line < 0) {
            stuffer.releaseResource(danmaku);
            return;
        }
        synchronized (items) {
            items.add(new Item(danmaku, line));
        }
        postInvalidateOnAnimation();
    }

    private void preparePaint(BaseDanmaku danmaku) {
        float size = danmaku.textSize > 0 ? danmaku.textSize : 25f;
        paint.setTextSize(size * context.getScaleTextSize());
        paint.setColor(danmaku.textColor == 0 ? Color.WHITE : danmaku.textColor);
        paint.setAlpha((int) (255 * context.getDanmakuTransparency()));
        paint.setStyle(TextPaint.Style.FILL);
    }

    private float lineHeight(BaseDanmaku danmaku) {
        return Math.max(danmaku.paintHeight + context.getDanmakuMargin(), 1f);
    }

    /**
     * The first line whose last scrolling danmaku has fully entered the view, up to the maximum
     * lines of the type; -1 when all are busy.
     */
    private int freeLine(BaseDanmaku danmaku) {
        int max = context.getMaximumLines(danmaku.getType());
        int lines = (int) Math.max(1, getHeight() / lineHeight(danmaku));
        if (max > 0) {
            lines = Math.min(lines, max);
        }
        long now = getCurrentTime();
        for (int line = 0; line < lines; line++) {
            boolean busy = false;
            synchronized (items) {
                for (Item item : items) {
                    if (item.line == line && item.danmaku.getType() == danmaku.getType()
                            && (danmaku.getType() != BaseDanmaku.TYPE_SCROLL_RL || xOf(item.danmaku, now) + item.danmaku.paintWidth > getWidth())) {
                        busy = true;
                        break;
                    }
                }
            }
            if (!busy) {
                return line;
            }
        }
        return -1;
    }

    private float xOf(BaseDanmaku danmaku, long now) {
        if (danmaku.getType() != BaseDanmaku.TYPE_SCROLL_RL) {
            return (getWidth() - danmaku.paintWidth) / 2f;
        }
        long elapsed = Math.max(0, now - danmaku.getTime());
        float distance = getWidth() + danmaku.paintWidth;
        return getWidth() - distance * elapsed / Math.max(1, danmaku.duration);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (context != null) {
            context.setDisplaySize(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (context == null || !started || hidden) {
            return;
        }
        long now = getCurrentTime();
        timer.update(now);
        if (callback != null) {
            callback.updateTimer(timer);
        }
        BaseCacheStuffer stuffer = context.getCacheStuffer();
        List<Item> done = new ArrayList<>();
        List<Item> current;
        synchronized (items) {
            current = new ArrayList<>(items);
        }
        for (Item item : current) {
            BaseDanmaku d = item.danmaku;
            if (now - d.getTime() > d.duration) {
                done.add(item);
                continue;
            }
            float x = xOf(d, now);
            float y = context.isAlignBottom() ? getHeight() - (item.line + 1) * lineHeight(d) : item.line * lineHeight(d);
            boolean first = !d.isShown();
            d.layout(x, y);
            preparePaint(d);
            stuffer.drawDanmaku(d, canvas, x, y, paint, false);
            if (first && callback != null) {
                callback.danmakuShown(d);
            }
        }
        if (!done.isEmpty()) {
            synchronized (items) {
                items.removeAll(done);
            }
            for (Item item : done) {
                stuffer.releaseResource(item.danmaku);
            }
        }
        if (callback != null) {
            callback.drawingFinished();
        }
        // Frames stop once no danmaku is left, so updateTimer is not called again until
        // addDanmaku, start, show or resume posts a redraw; the library keeps its timer loop
        // running while playing.
        if (!paused && !current.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        this.clickListener = listener;
        setClickable(listener != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            Danmakus hit = new Danmakus();
            synchronized (items) {
                for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
                    BaseDanmaku d = it.next().danmaku;
                    if (event.getX() >= d.getLeft() && event.getX() <= d.getRight()
                            && event.getY() >= d.getTop() && event.getY() <= d.getBottom()) {
                        hit.addItem(d);
                    }
                }
            }
            if (!hit.isEmpty() ? clickListener.onDanmakuClick(hit) : clickListener.onViewClick(this)) {
                return true;
            }
        }
        return super.onTouchEvent(event) || clickListener != null;
    }
}
