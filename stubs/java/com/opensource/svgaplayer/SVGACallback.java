// Stand-in for the SVGA player (com.opensource.svgaplayer): SVGA files are not decoded, so parsing reports onError and an animation ends at once.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
