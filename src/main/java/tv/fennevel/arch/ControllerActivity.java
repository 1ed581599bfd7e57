/*
 * Activity that hosts a set of controllers: initControllers registers them, they are sorted by the
 * @Priority on a back-press method, and then each is initialized. Controllers are kept three ways:
 * a list that sets back-press and exit order, a map keyed by class name that receives lifecycle
 * forwarding, and a map of presenter objects looked up by callback type through getController.
 * Back presses pass through the controllers, then interceptBackPressed, then the first
 * ExitInterceptor, before the activity finishes. When finishing, onPause destroys the controllers
 * and onStop later calls onStop2 on them.
 */
package tv.fennevel.arch;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.cydezo.lib.util.Logger;

import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import tv.fennevel.analytics.h.DurationFormatter;
import tv.fennevel.api.impl.observer.BaseViewModelObserver;
import tv.fennevel.arch.annotation.Priority;
import tv.fennevel.arch.n.BaseCallback;

/**
 * Powerful Activity {@link BaseCleanActivity}, include:
 * <ul>
 *     <li>Controllers List and Controllers Collection</li>
 *     <li>Back pressed interceptor</li>
 *     <li>Coherent controllers lifecycle</li>
 * </ul>
 *
 */
public abstract class ControllerActivity extends BaseCleanActivity implements ControllerHost {
    private final String tag = "ControllerActivity";
    private final String className = getClass().getSimpleName();

    @SuppressWarnings("CanBeFinal")
    private ArrayMap<String, Object> servicesByType = new ArrayMap<>();

    @SuppressWarnings("CanBeFinal")
    private ArrayMap<String, BaseController> controllersByName = new ArrayMap<>();

    private ArrayList<BaseController> controllerList = new ArrayList<>();

    private boolean firstFocusPending = true;

    private int getPriority(@NonNull BaseController controller) {
        int priority = 0;
        Method[] methodList = BackPressHandler.class.getMethods();
        if (methodList.length > 0) {
            String methodName = methodList[0].getName();
            for (Method method : controller.getClass().getMethods()) {
                if (null == method) {
                    continue;
                }
                Priority priorityA = method.getAnnotation(Priority.class);
                if (null == priorityA) {
                    continue;
                }
                if (TextUtils.equals(methodName, method.getName())) {
                    priority = priorityA.value();
                    break;
                }
            }
        }
        return priority;
    }

    private void sortControllers() {
        if (null != controllerList) {
            String message = "sort UIController, size: " + controllerList.size();
            // From 30 controllers upward, a verbose warning is logged. The list is still sorted.
            if (controllerList.size() >= 30) {
                Logger.tagVerbose(tag, className + " has too much UIControllers, The optimal size should < 30");
            }
        }
        if (null == controllerList || controllerList.size() < 2) {
            return;
        }
        // The sort runs in the observer's onNext on the one-item Observable. Lists with fewer than
        // 2 entries are skipped because they are already in order.
        Observable.just(controllerList).subscribe(new BaseViewModelObserver<ArrayList<BaseController>>(BaseViewModel.get(this)) {
            @Override
            public void onNext(ArrayList<BaseController> value) {
                Collections.sort(controllerList, (controller0, controller1) -> {
                    int priority0 = getPriority(controller0);
                    int priority1 = getPriority(controller1);
                    // The comparator orders by priority, highest first. Priorities 0, 5, 2 become
                    // 5, 2, 0. Collections.sort is stable, so controllers with equal priority keep
                    // the order in which they were added.
                    return priority1 - priority0;
                });
            }
        });
    }

    @Override
    public int getControllerCount() {
        return controllersByName.size();
    }

    @Override
    protected void init() {
        long time = SystemClock.elapsedRealtime();
        initControllers();
        long cost = SystemClock.elapsedRealtime() - time;
        if (cost > 150) {
            Logger.tagVerbose(tag, className + " initUIController 耗时有点长: " + DurationFormatter.format(cost));
        }
        sortControllers();
        initView();
    }

    @Override
    public void initView() {
        long time = System.currentTimeMillis();
        // Initialization walks the name map rather than the sorted list, so it does not follow
        // priority order. Any single controller taking over 50 ms is logged.
        for (BaseController controller : controllersByName.values()) {
            if (null != controller) {
                long startTime = SystemClock.elapsedRealtime();
                controller.initialize();
                long interval = SystemClock.elapsedRealtime() - startTime;
                if (interval > 50) {
                    Logger.tagVerbose(tag, controller.getClass().getSimpleName() + " initView 耗时有点长[ " + DurationFormatter.format(interval) + " ]");
                }
            }
        }
        time = System.currentTimeMillis() - time;
        Logger.tagObject("loadTime", (Object) ("initView: " + time + "ms"));
    }

    /**
     * Asks the first {@link ExitInterceptor} controller whether the activity may exit.
     * @return true if the activity may finish
     */
    public boolean canFinish() {
        for (BaseController controller : controllerList) {
            if (controller instanceof ExitInterceptor) {
                return ((ExitInterceptor) controller).canExit();
            }
        }
        return true;
    }

    /**
     * Notify to invoke before exit.
     */
    public void notifyPreExit() {
        for (BaseController controller : controllerList) {
            if (controller instanceof ExitInterceptor) {
                ((ExitInterceptor) controller).onPreExit();
            }
        }
    }

    /**
     * Destroy all controllers.
     */
    public void destroyControllers() {
        for(BaseController controller : controllersByName.values()) {
            if (null != controller) {
                controller.destroy();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BaseController controller : controllersByName.values()) {
            if (null != controller) {
                controller.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean any = false;
        // Every ExitInterceptor is told about the exit before any controller sees the press, even
        // if a controller then consumes it.
        notifyPreExit();
        for (BaseController controller : controllerList) {
            if (null == controller) {
                continue;
            }
            // A controller that returns true marks the press as handled, but the loop goes on to
            // lower-priority controllers.
            if (controller.onBackPressed()) {
                any = true;
            }
            if (!controller.isFinished()) {
                continue;
            }

            Logger.verbose(controller.getClass().getSimpleName() + " abort BackPressed");
            // A controller that reports isFinished stops the chain for this press. Its flag is
            // cleared so the next press starts fresh.
            controller.setFinished(false);
            break;
        }

        if (!any && interceptBackPressed()) {
            any = true;
        }
        // The activity closes only when no controller and no interceptBackPressed override took
        // the press, and canFinish allows it.
        if (!any && canFinish()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (BaseController controller : controllersByName.values()) {
            if (null != controller) {
                // Controllers get true in landscape and false in any other orientation.
                controller.onVisibilityChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    protected void onFinish() {
        for (BaseController controller : controllersByName.values()) {
            if (null != controller) {
                controller.onStop2();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Controllers are destroyed here, in onPause of a finishing activity. The onStop2 calls in
        // onFinish therefore come later, after destroy.
        if (isFinishing()) {
            destroyControllers();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        for (BaseController controller : controllersByName.values()) {
            if (null != controller) {
                controller.onPause2();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        for (BaseController controller : controllersByName.values()) {
            if (null != controller) {
                controller.onCreate(savedInstanceState);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (BaseController controller : controllersByName.values()) {
            if (null != controller) {
                controller.onSaveState(outState);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus change calls onFirstWindowFocus once, whether focus was gained or lost.
        if (firstFocusPending) {
            firstFocusPending = false;
            onFirstWindowFocus();
        }
        for (BaseController controller : controllersByName.values()) {
            if (null != controller) {
                controller.setVisible(hasFocus);
            }
        }
    }

    public void onFirstWindowFocus() {

    }

    /**
     * Add UI Controller
     * @param controller {@link BaseController}
     */
    @Override
    @Deprecated
    public void addController(@NonNull BaseController controller) {
        // Controllers that are BaseCallback are keyed by the type that CallbackRegistry returns
        // for their class. Other controllers get no key.
        if (controller instanceof BaseCallback) {
            addControllerWithKey(controller, CallbackRegistry.getCallbackType(controller.getClass()));
        } else {
            addControllerWithKey(controller, null);
        }
    }

    /**
     * Add UI Controller with specific key
     * @param controller {@link BaseController}
     * @param key specific key
     * @param <V> specific type, which cal be {@link BaseCallback}
     */
    @Override
    public <V extends BaseCallback> void addControllerWithKey(@NonNull BaseController controller, Class<V> key) {
        // The list always grows. The name map replaces any entry with the same class name, so
        // adding two controllers of one class leaves two in the list but one in the map and in
        // getControllerCount.
        controllerList.add(controller);
        controllersByName.put(controller.getClass().getCanonicalName(), controller);

        // The factory result is stored only when a key is given. With a null key, getController
        // cannot find this controller.
        Object presenter = PresenterFactory.create(controller);
        if (null != key) {
            servicesByType.put(key.getCanonicalName(), presenter);
        }
    }

    /**
     * Get specific controller.
     * @param typeName key
     * @param <T> specific type
     * @return the object registered for {@code typeName}
     */
    @Override
    @Nullable
    public <T> T getController(@NonNull Class<T> typeName) {
        // The lookup reads the presenter map by canonical name and returns null when no object was
        // stored under that name.
        return (T) servicesByType.get(typeName.getCanonicalName());
    }

    /**
     * Init controllers for current Activity
     */
    public abstract void initControllers();

    /**
     * Intercept the event of backPressed.
     * @return true: intercept
     *         false: not intercept
     */
    protected boolean interceptBackPressed() {
        return false;
    }
}
