package com.cydezo.biz.core.base.filter;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Picks the items of a list that may be shown.
 */
public interface ActionFilter<T> {
    List<T> filter(@NonNull List<T> list);
}
