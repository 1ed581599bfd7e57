/*
 * Supplies a guide-view Component: a white 14 sp text view holding a fixed line of copy, placed
 * below the highlighted target, centred on it and pushed 10 down.
 */
package com.cydezo.module.live_room.noble_guide;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;

/**
 * Text of the noble guide, shown under the highlighted noble entry of the room's top bar.
 */
public class NobleGuideOverlay implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        TextView text = new TextView(inflater.getContext());
        text.setText("开通贵族，尊享专属特权");
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        return text;
    }

    @Override
    public int getAnchor() {
        // Puts the text beneath the highlighted area rather than above or beside it.
        return Component.ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
