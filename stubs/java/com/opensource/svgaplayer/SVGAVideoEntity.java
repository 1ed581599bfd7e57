// Stand-in for the SVGA player (com.opensource.svgaplayer): SVGA files are not decoded, so parsing reports onError and an animation ends at once.
package com.opensource.svgaplayer;

/** A decoded SVGA movie; the stand-in never decodes one, so it has no frames. */
public class SVGAVideoEntity {
    public int getFrames() {
        return 0;
    }

    public int getFPS() {
        return 0;
    }
}
