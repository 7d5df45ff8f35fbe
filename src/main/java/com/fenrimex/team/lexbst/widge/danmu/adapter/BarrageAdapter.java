package com.fenrimex.team.lexbst.widge.danmu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies a BarrageView with its items: the layout of each item (getItemLayout), a holder made
 * from that layout (onCreateViewHolder) that binds the item, and the items themselves (addList).
 */
public abstract class BarrageAdapter<T> {

    private final AdapterListener<T> mAdapterListener;
    private final Context mContext;
    private final List<T> mDataList = new ArrayList<>();
    private DataObserver mObserver;

    public BarrageAdapter(AdapterListener<T> adapterListener, Context context) {
        this.mAdapterListener = adapterListener;
        this.mContext = context;
    }

    /** Told when an item view is tapped (only when the view's options allow clicks). */
    public interface AdapterListener<T> {
        void onItemClick(BarrageViewHolder<T> holder, T item);
    }

    public interface DataObserver {
        void onDataAdded();
    }

    public void setDataObserver(DataObserver observer) {
        mObserver = observer;
    }

    public abstract BarrageViewHolder<T> onCreateViewHolder(View root, int type);

    public abstract int getItemLayout(T t);

    public void addList(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        mDataList.addAll(list);
        if (mObserver != null) {
            mObserver.onDataAdded();
        }
    }

    public int getCount() {
        return mDataList.size();
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }

    public AdapterListener<T> getAdapterListener() {
        return mAdapterListener;
    }

    /** Inflates the item's layout, binds the item to a new holder and returns the holder. */
    public BarrageViewHolder<T> createAndBind(T item) {
        int layout = getItemLayout(item);
        View root = LayoutInflater.from(mContext).inflate(layout, null);
        BarrageViewHolder<T> holder = onCreateViewHolder(root, layout);
        holder.mData = item;
        holder.onBind(item);
        return holder;
    }

    public abstract static class BarrageViewHolder<T> {
        public View itemView;
        private T mData;

        public BarrageViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public T getData() {
            return mData;
        }

        protected abstract void onBind(T data);
    }
}
