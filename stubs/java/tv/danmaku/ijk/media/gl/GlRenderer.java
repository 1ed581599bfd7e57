// Stand-in for the player's native EGL renderer (tv.danmaku.ijk.media.gl): keeps the state flags, draws nothing.
package tv.danmaku.ijk.media.gl;

import android.graphics.SurfaceTexture;

public class GlRenderer {

    public static final String DEFAULT_NAME = "default";

    private final String name;
    private SurfaceTexture surface;
    private boolean initialized;

    private GlRenderer(String name) {
        this.name = name;
    }

    /** shared: a renderer whose EGL context is shared, or null. */
    public static GlRenderer create(GlRenderer shared, String name) {
        return new GlRenderer(name);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void attachSurface(SurfaceTexture surface) {
        this.surface = surface;
        initialized = surface != null;
    }

    public void makeCurrent() {
    }

    public void drawFrame() {
    }

    public void releaseEgl() {
        initialized = false;
        surface = null;
    }

    public void clearResources() {
    }

    public void destroy() {
        releaseEgl();
    }
}
