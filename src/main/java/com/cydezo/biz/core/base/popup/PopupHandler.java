package com.cydezo.biz.core.base.popup;

import android.view.View;

/**
 * What a popup makes for BasePopup: its root view and the view its animations run on.
 */
public interface PopupHandler {
    View createPopupView();

    View createAnimView();
}
