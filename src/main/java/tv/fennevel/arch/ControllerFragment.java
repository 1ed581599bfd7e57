/*
 * Fragment that hosts controllers registered in initControllers during onCreate and sorted by the
 * @Priority on a back-press method. It forwards view-state restore, state saving, activity results
 * and view creation or destruction to them. Controllers live in a priority-ordered list for back
 * presses and in a class-name map for lifecycle forwarding. Factory results are stored under the
 * controller's class name and, when given, a callback key. Controllers that implement
 * ViewLifecycleListener are registered for view events automatically.
 */
package tv.fennevel.arch;

import com.cydezo.biz.core.base.fragment.BaseCleanFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.cydezo.lib.util.Logger;

import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.fennevel.api.impl.observer.BaseViewModelObserver;
import tv.fennevel.arch.annotation.Priority;
import tv.fennevel.arch.n.BaseCallback;

public abstract class ControllerFragment extends BaseCleanFragment implements ControllerHost, BackPressHandler {
    /**
     * Maps a canonical class name to the PresenterFactory result for a controller. The key is
     * either the controller's own class or its callback type, and getController reads from here.
     */
    public ArrayMap<String, Object> servicesByType = new ArrayMap<>();
    public ArrayMap<String, BaseController> controllersByName = new ArrayMap<>();
    private List<ViewLifecycleListener> viewLifecycleListeners = new ArrayList<>();
    private ArrayList<BaseController> controllerList = new ArrayList<>();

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
        // The steps match the activity version: the highest priority goes first, equal priorities
        // keep the order in which they were added, and lists with fewer than 2 entries are left as
        // they are.
        if (null == controllerList || controllerList.size() < 2) {
            return;
        }
        Observable.just(controllerList).subscribe(new BaseViewModelObserver<ArrayList<BaseController>>(BaseViewModel.get(this)) {
            @Override
            public void onNext(ArrayList<BaseController> value) {
                Collections.sort(controllerList, (controller0, controller1) -> {
                    int priority0 = getPriority(controller0);
                    int priority1 = getPriority(controller1);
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
    public void initView() {
        // Walks the name map, so initialization does not follow priority order.
        for (BaseController controller : controllersByName.values()) {
            if (null != controller) {
                controller.initialize();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseController controller : controllersByName.values()) {
            if (null != controller) {
                controller.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean any = false;
        // The same chain as in the activity, but with no exit hooks. The result is reported to the
        // caller, and the fragment itself never closes anything.
        for (BaseController controller : controllerList) {
            if (null == controller) {
                continue;
            }
            if (controller.onBackPressed()) {
                any = true;
            }
            if (!controller.isFinished()) {
                continue;
            }

            Logger.verbose(controller.getClass().getSimpleName() + " abort BackPressed");
            controller.setFinished(false);
            break;
        }
        return any;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Controllers are registered and sorted during fragment creation, before onCreateView, so
        // listeners added here are in place for the first view event.
        initControllers();
        sortControllers();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (null != viewLifecycleListeners && viewLifecycleListeners.size() > 0) {
            for (ViewLifecycleListener listener : viewLifecycleListeners) {
                // Each listener receives the view returned by the superclass, which may be null.
                listener.onViewCreated(view);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != viewLifecycleListeners && viewLifecycleListeners.size() > 0) {
            for (ViewLifecycleListener listener : viewLifecycleListeners) {
                listener.onViewDestroyed();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        for (BaseController controller : controllersByName.values()) {
            if (null != controller) {
                controller.onSaveState(outState);
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        for (BaseController controller : controllersByName.values()) {
            if (null != controller) {
                // The bundle is null when there is no saved state, and controllers must accept
                // that in onCreate.
                controller.onCreate(savedInstanceState);
            }
        }
    }

    /**
     * Init controllers for current Fragment
     */
    public abstract void initControllers();

    public void addViewLifecycleListener(ViewLifecycleListener viewLifecycleListener) {
        if (null == viewLifecycleListeners) {
            viewLifecycleListeners = new ArrayList<>();
        }
        viewLifecycleListeners.add(viewLifecycleListener);
    }

    /**
     * Add UI Controller
     * @param controller {@link BaseController}
     */
    @Override
    public void addController(@NonNull BaseController controller) {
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
        controllerList.add(controller);
        controllersByName.put(controller.getClass().getCanonicalName(), controller);

        Object presenter = PresenterFactory.create(controller);
        // Unlike the activity, this always stores the factory result under the controller's class
        // name, so getController(ControllerClass) finds it even without a key.
        servicesByType.put(controller.getClass().getCanonicalName(), presenter);
        if (null != key) {
            servicesByType.put(key.getCanonicalName(), presenter);
        }
        // A controller that is also a ViewLifecycleListener is notified on every view creation and
        // destruction from then on.
        if (controller instanceof ViewLifecycleListener) {
            addViewLifecycleListener((ViewLifecycleListener) controller);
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
        return (T) servicesByType.get(typeName.getCanonicalName());
    }

    public interface ViewLifecycleListener {
        void onViewCreated(View view);

        void onViewDestroyed();
    }
}
