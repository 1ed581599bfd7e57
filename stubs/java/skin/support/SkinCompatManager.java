// Stand-in for skin-support (SkinCompatManager).
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatSupportable;

/**
 * Switches the app's skin. With the built-in strategy a skin named "night" takes each colour
 * resource NAME from NAME_night where the app defines one; "" is the default skin. After a
 * switch every live activity, and each view of it, that supports skins applies it.
 */
public class SkinCompatManager {

    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_ASSETS = 0;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private static SkinCompatManager instance;

    private final List<Activity> activities = new ArrayList<>();
    private String skinName = "";

    private SkinCompatManager() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        activities.add(activity);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        activities.remove(activity);
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    public static synchronized SkinCompatManager getInstance() {
        if (instance == null) {
            instance = new SkinCompatManager();
        }
        return instance;
    }

    public String getCurSkinName() {
        return skinName;
    }

    /**
     * Runs synchronously, calling onStart and then onSuccess or onFailed on the caller's thread
     * before it returns, and keeps the name only in memory. Skin-support loads on a background
     * task, saves the skin name so it survives a restart, and can load a skin package from assets.
     * This stub answers that assets strategy with onFailed for any non-empty name.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) {
            listener.onStart();
        }
        if (strategy != SKIN_LOADER_STRATEGY_BUILD_IN && strategy != SKIN_LOADER_STRATEGY_NONE
                && skinName != null && !skinName.isEmpty()) {
            if (listener != null) {
                listener.onFailed("unsupported skin loader strategy " + strategy);
            }
            return;
        }
        this.skinName = skinName == null ? "" : skinName;
        notifyUpdateSkin();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void restoreDefaultTheme() {
        loadSkin("", null, SKIN_LOADER_STRATEGY_NONE);
    }

    public void notifyUpdateSkin() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity instanceof SkinCompatSupportable) {
                ((SkinCompatSupportable) activity).applySkin();
            }
            applySkin(activity.getWindow().getDecorView());
        }
    }

    private static void applySkin(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
    }
}
