/*
 * Sets a field by name through reflection, searching from the object's class up through its
 * superclasses, and reports the outcome as a Result.
 */
package com.cydezo.lib.util;

import java.lang.reflect.Field;

public class ReflectFieldUtil {

    /**
     * success is true only when the value was set. error holds the exception when a field was
     * found but could not be set, and it is null otherwise.
     */
    public static class Result {
        public final boolean success;
        public final Throwable error;

        Result(boolean success, Throwable error) {
            this.success = success;
            this.error = error;
        }
    }

    /**
     * Sets the named field (declared by the object's class or a superclass) to the value.
     */
    public static <T> Result setFieldValue(Object target, String name, T value) {
        // A null target skips the loop. The first class that declares the name wins, so a subclass
        // field hides a superclass field of the same name.
        for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(target, value);
                return new Result(true, null);
            } catch (NoSuchFieldException ignored) {
            } catch (Exception e) {
                return new Result(false, e);
            }
        }
        return new Result(false, null);
    }
}
