package com.cydezo.module.homepage.event;

/** Selects a tab of the home bottom bar (index) or changes its look (selected). */
public class BottomBarEvent {
    private final int index;
    private final boolean selected;

    public BottomBarEvent(int index, boolean selected) {
        this.index = index;
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }
}
