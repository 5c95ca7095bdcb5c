package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

/**
 * Stand-in for the list-adapter library's multi-type helper, which can't be had here: maps each
 * item to a type and each type to its layout.
 */
public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray layouts = new SparseIntArray();

    protected abstract int getItemType(T item);

    public int getDefItemViewType(T item) {
        return getItemType(item);
    }

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }

    public int getLayoutId(int type) {
        return layouts.get(type);
    }
}
