package com.cydezo.biz.core.base.viewholder;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;

/**
 * Finds a child view by id and remembers it in a tag on the root view, so later look-ups for the
 * same id on the same (recycled) view are free.
 */
public final class ViewHolderFinder {

    private ViewHolderFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, @IdRes int id) {
        if (root == null) {
            return null;
        }
        Object tag = root.getTag(com.cydezo.biz.core.R.id.biz_view_holder_cache);
        SparseArray<View> cache;
        if (tag instanceof SparseArray) {
            cache = (SparseArray<View>) tag;
        } else {
            cache = new SparseArray<>();
            root.setTag(com.cydezo.biz.core.R.id.biz_view_holder_cache, cache);
        }
        View view = cache.get(id);
        if (view == null) {
            view = root.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return (T) view;
    }

    public static <T extends View> T findView(View root, @IdRes int id) {
        return find(root, id);
    }

    public static <T extends View> T findViewById(View root, @IdRes int id) {
        return find(root, id);
    }
}
