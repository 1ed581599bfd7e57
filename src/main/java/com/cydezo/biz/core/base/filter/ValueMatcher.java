/*
 * Tests a single value for a match.
 */
package com.cydezo.biz.core.base.filter;

public interface ValueMatcher<T> {
    boolean match(T value);
}
