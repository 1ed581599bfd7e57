// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's calls.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Measures and draws danmakus. The proxy hears when one is about to be drawn and when it is
 * released.
 */
public abstract class BaseCacheStuffer {

    public abstract static class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    protected Proxy mProxy;
    /** Set by DanmakuContext: the stroke style and width. */
    protected int style = -1;
    protected float strokeWidth = 3f;

    public void setProxy(Proxy proxy) {
        this.mProxy = proxy;
    }

    public void setStyle(int style, float strokeWidth) {
        this.style = style;
        this.strokeWidth = strokeWidth;
    }

    /**
     * Sets paintWidth and paintHeight of the danmaku.
     */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    /**
     * Draws the danmaku with its top-left corner at (left, top).
     */
    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread);

    public void clearCaches() {
    }

    public void releaseResource(BaseDanmaku danmaku) {
        if (mProxy != null) {
            mProxy.releaseResource(danmaku);
        }
    }
}
