/*
 * Builds a closed Path filling the area between y = 0 and a line that runs two sine periods across
 * the wave width. The constructor and update() both set the width from frequency times a speed
 * factor and rebuild path, which callers read directly with the stored offsets and sizes.
 */
package com.cydezo.module.live_room.widget.send_gift_combo;

import android.graphics.Path;

import com.cydezo.lib.util.DensityUtil;

class WavePath {

    float size;
    private float frequency;
    private float amplitude;
    float offsetX;
    float offsetY;
    int waveWidth;
    int waveHeight;

    Path path;



    WavePath(int mWidth, int mHeight, int size,  float mFrequency, float mAmplitudeRatio,
                    int mAngularFrequencySpeed, int dstWidth, int dstHeight) {

        // Frequency 0.5 and speed 100 give a width of 100 px.
        waveWidth = (int) (mFrequency  * 2 * (mAngularFrequencySpeed));
        waveHeight = dstHeight;
        frequency = mFrequency;
        amplitude = mAmplitudeRatio;
        offsetX = mWidth;
        offsetY = mHeight;
        this.size = size;
        path = buildPath(waveWidth, dstHeight);
    }


    public void update(int speedRatio, int mBaseHeight, int mMaxHeight) {
        if (waveHeight <= 0) {
            // A non-positive height falls back to half of mMaxHeight before the amplitude is
            // computed.
            waveHeight = mMaxHeight / 2;
        }
        waveWidth = (int) (frequency * 2 * speedRatio);
        path = buildPath(waveWidth, mBaseHeight);
    }

    private Path buildPath(int waveWidth, int baseHeight) {
        // Wrap: generate sine wave , wave height is mWaveHeight
        int px = DensityUtil.dpToPx(1.0F);

        // Samples are one dp apart and at least 1 px; a width of one step or less adds no samples
        // and leaves a rectangle.
        int density = px < 1 ? 1 : px;
        // Two full sine periods across waveWidth
        int mWaveHeight = (int) (amplitude * waveHeight);
        Path waveShapePath = new Path();
        waveShapePath.moveTo(0, 0);
        waveShapePath.lineTo(0, baseHeight - mWaveHeight);

        for (int x = density; x < waveWidth; x = x + density) {
            double angle = x * (4 * Math.PI) / waveWidth;
            // With waveHeight 100, amplitude 0.1 and baseHeight 50, the line centres on y 40 and
            // swings between 30 and 50.
            float y = (baseHeight - mWaveHeight) - (float) mWaveHeight * (float) Math.sin(angle);
            waveShapePath.lineTo(x, y);
        }

        waveShapePath.lineTo(waveWidth, baseHeight - mWaveHeight);
        waveShapePath.lineTo(waveWidth, 0);

        waveShapePath.close();

        return waveShapePath;
    }
}
