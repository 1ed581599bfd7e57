package com.cydezo.biz.core.base.filter;

/**
 * Matches the display location an action is configured for.
 */
public class LocationMatcher implements ValueMatcher<Integer> {
    private final int location;

    public LocationMatcher(int location) {
        this.location = location;
    }

    @Override
    public boolean match(Integer value) {
        return value != null && value == location;
    }
}
