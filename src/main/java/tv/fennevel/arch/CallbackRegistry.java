/*
 * Reads a view's @Presenter annotation and builds that presenter by reflection with a public
 * one-argument constructor whose parameter type accepts the view. It then hands the presenter to
 * the view through the setter for its kind of view. getCallbackType walks the class chain upward
 * and returns the first interface that extends BaseCallback, other than BaseCallback itself.
 */
package tv.fennevel.arch;

import java.lang.reflect.Constructor;

import tv.fennevel.arch.annotation.Presenter;
import tv.fennevel.arch.n.BaseCallback;

/**
 * Gives each view (controller, MVP activity or fragment) the presenter its @Presenter names: the
 * presenter is made with its constructor that takes the view.
 */
class CallbackRegistry {

    static void register(BaseCallback callback) {
        Presenter annotation = callback.getClass().getAnnotation(Presenter.class);
        // Views without the annotation get no presenter, and nothing is thrown.
        if (annotation == null) {
            return;
        }
        Object presenter = newPresenter(annotation.value(), callback);
        // The first matching type wins, in the order controller, activity, fragment.
        if (callback instanceof BaseController) {
            ((BaseController) callback).attachPresenter(presenter);
        } else if (callback instanceof MVPActivity) {
            ((MVPActivity) callback).setPresenter(presenter);
        } else if (callback instanceof MVPFragment) {
            ((MVPFragment) callback).setPresenter(presenter);
        }
    }

    private static Object newPresenter(Class<?> presenterClass, Object view) {
        for (Constructor<?> constructor : presenterClass.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            // isInstance lets a constructor accept a supertype or interface of the view.
            // getConstructors has no fixed order, so when several constructors match, which one
            // runs is not fixed.
            if (types.length == 1 && types[0].isInstance(view)) {
                try {
                    return constructor.newInstance(view);
                } catch (ReflectiveOperationException e) {
                    // InvocationTargetException is a ReflectiveOperationException, so an exception
                    // thrown inside the presenter's constructor is also rethrown here, naming the
                    // class.
                    throw new IllegalStateException("cannot create " + presenterClass.getName(), e);
                }
            }
        }
        throw new IllegalStateException(presenterClass.getName() + " has no public constructor taking " + view.getClass().getName());
    }

    /** The BaseCallback interface that a controller class implements (its contract's view), or null. */
    @SuppressWarnings("unchecked")
    static <V extends BaseCallback> Class<V> getCallbackType(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                // Only interfaces each class declares directly are checked: class A implements X,
                // with X extending BaseCallback, returns X.
                if (i != BaseCallback.class && BaseCallback.class.isAssignableFrom(i)) {
                    return (Class<V>) i;
                }
            }
        }
        return null;
    }
}
