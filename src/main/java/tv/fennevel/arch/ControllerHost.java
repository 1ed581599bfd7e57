/*
 * Contract for registering controllers and looking up stored objects by type, which both
 * ControllerActivity and ControllerFragment implement.
 */
package tv.fennevel.arch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.fennevel.arch.n.BaseCallback;

public interface ControllerHost {
    void addController(@NonNull BaseController controller);

    <V extends BaseCallback> void addControllerWithKey(@NonNull BaseController controller, Class<V> key);

    int getControllerCount();

    @Nullable
    <T> T getController(@NonNull Class<T> typeName);
}
