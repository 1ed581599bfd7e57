package com.cydezo.biz.widget.gift;

/**
 * The tag animation of a gift banner: plays the tag of an id and tells when it has ended.
 */
public interface AcrossTagContract {

    interface Player {
        void play(int id);

        void setAcrossTagSvgaEndListener(EndListener endListener);
    }

    interface EndListener {
        void onEnd();
    }
}
