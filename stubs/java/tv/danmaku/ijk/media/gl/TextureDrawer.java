// Stand-in for the player's native GL texture drawer (tv.danmaku.ijk.media.gl): draws nothing.
package tv.danmaku.ijk.media.gl;

public class TextureDrawer {

    public void draw(int textureId, float[] transformMatrix, int surfaceWidth, int surfaceHeight,
                     int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
    }

    public void release() {
    }
}
