/*
 * Commands for a player: source, visibility, pause, teardown, orientation and container bounds,
 * which VideoController treats as dp.
 */
package com.dravavik.live.mintv.ui.live.hybrid.controller;

public interface PlayerControl {
    void setUrl(String url);

    void show();

    void hide();

    void pause();

    void destroy();

    void onConfigurationChanged(boolean isLand);

    void setBounds(int x, int y, int w, int h);

    void restoreLayout();
}
