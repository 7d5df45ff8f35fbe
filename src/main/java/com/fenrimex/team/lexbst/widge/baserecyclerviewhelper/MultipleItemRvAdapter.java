/*
 * Maps each data item to a view type through getViewType, then takes the layout and binding for
 * that type from the providers collected in finishInitialize. The provider map stays null until
 * finishInitialize has run, so that call must come before the RecyclerView asks for layouts or
 * binds rows.
 */
package com.fenrimex.team.lexbst.widge.baserecyclerviewhelper;

import android.util.SparseArray;

import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.util.ProviderDelegate;

import java.util.List;

/**
 * Adapter whose rows come in several kinds, each described by a BaseItemProvider (view type,
 * layout, binding). Subclasses register their providers in registerItemProvider() and must call
 * finishInitialize() at the end of their constructor.
 */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    private SparseArray<BaseItemProvider> mItemProviders;
    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /**
     * Creates a fresh delegate, lets the subclass register into it, then keeps the delegate's live
     * map. Providers registered later through mProviderDelegate are therefore seen too.
     */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
        mItemProviders = mProviderDelegate.getItemProviders();
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected int getLayoutId(int viewType) {
        // A view type that no provider claims fails here with a message naming the type.
        BaseItemProvider provider = mItemProviders.get(viewType);
        if (provider == null) {
            throw new IllegalStateException("No item provider registered for view type " + viewType);
        }
        return provider.layout();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(V helper, T item) {
        BaseItemProvider provider = mItemProviders.get(helper.getItemViewType());
        // Context and data list are set on the provider before every bind, because one provider
        // instance serves all rows of its type.
        provider.mContext = helper.itemView.getContext();
        provider.mData = mData;
        // The position handed to the provider counts from the first data row, with headers left
        // out.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        provider.convert(helper, item, position);
    }
}
