/*
 * Keeps providers keyed by the view type each one reports; the first registration for a type wins.
 */
package com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.util;

import android.util.SparseArray;

import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

/**
 * The providers of a MultipleItemRvAdapter, by view type.
 */
public class ProviderDelegate {

    private final SparseArray<BaseItemProvider> mItemProviders = new SparseArray<>();

    /**
     * A null provider is rejected. A second provider reporting a view type already in use is
     * ignored without error, so the first one stays.
     */
    public void registerProvider(BaseItemProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("ItemProvider can not be null");
        }
        int viewType = provider.viewType();
        if (mItemProviders.get(viewType) == null) {
            mItemProviders.put(viewType, provider);
        }
    }

    /**
     * Returns the live map rather than a copy, so later registrations show up for whoever holds
     * it.
     */
    public SparseArray<BaseItemProvider> getItemProviders() {
        return mItemProviders;
    }
}
