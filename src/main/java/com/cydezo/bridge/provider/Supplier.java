/*
 * Hands out a value of T each time get is called.
 */
package com.cydezo.bridge.provider;

public interface Supplier<T> {
    T get();
}
