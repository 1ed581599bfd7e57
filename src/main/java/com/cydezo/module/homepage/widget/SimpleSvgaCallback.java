package com.cydezo.module.homepage.widget;

import com.opensource.svgaplayer.SVGACallback;

/** SVGACallback with empty methods, so a subclass overrides only what it needs. */
abstract class SimpleSvgaCallback implements SVGACallback {
    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
