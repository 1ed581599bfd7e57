/*
 * Abstract binding that holds the three views of the rectify notice as final fields, so callers
 * reach them without lookups. A subclass finds the views and passes them to the constructor, which
 * stores each one once.
 */
package com.cydezo.module_live_room.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of view_live_rectify: the rectify notice over the player.
 */
public abstract class ViewLiveRectifyBinding extends ViewDataBinding {

    @NonNull
    public final android.view.View rectifyContent;

    @NonNull
    public final android.widget.TextView rectifyHint;

    @NonNull
    public final android.widget.ImageView rectifyImage;

    /**
     * Receives views the subclass has already found; localFieldCount goes straight to
     * ViewDataBinding and is the number of observed fields, 0 for this layout.
     */
    protected ViewLiveRectifyBinding(Object bindingComponent, View root, int localFieldCount, android.view.View rectifyContent, android.widget.TextView rectifyHint, android.widget.ImageView rectifyImage) {
        super(bindingComponent, root, localFieldCount);
        this.rectifyContent = rectifyContent;
        this.rectifyHint = rectifyHint;
        this.rectifyImage = rectifyImage;
    }
}
