package com.cydezo.biz.core.base.popup.animated;

import android.app.Activity;

/**
 * An animated popup (mask plus animated content view); all behaviour is in
 * {@link com.cydezo.biz.core.base.popup.BasePopup}.
 */
public abstract class BasePopup extends com.cydezo.biz.core.base.popup.BasePopup {

    public BasePopup(Activity activity) {
        super(activity);
    }

    public BasePopup(Activity activity, int width, int height) {
        super(activity, width, height);
    }
}
