/*
 * Generic RecyclerView adapter that keeps rows in an ArrayList and passes view creation and
 * binding to onCreate and onBind. On each bind it also attaches the item click and long-click
 * listeners, if they are set. Those listeners receive the row position and the row's data.
 */
package com.selnetro.cooldrone.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * * description: 通用的recycler适配器基类。抽象出adapter中的点击、长按事件等
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One entry per row; getData exposes this list itself, so subclasses and callers can change
     * rows without notifying.
     */
    protected ArrayList<T> mDatas = new ArrayList<>();

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder holder, int position, T data);

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(int position, T data);
    }

    private OnItemClickListener<T> mListener;
    private OnItemLongClickListener<T> mLongListener;

    /**
     * Raw-typed listener parameters accept any listener type without a compile-time check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mLongListener = onItemLongClickListener;
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public List<T> getData() {
        return mDatas;
    }

    public void addDatas(List<T> datas) {
        this.mDatas.addAll(datas);
        this.notifyDataSetChanged();
    }

    public void addData(T data) {
        this.mDatas.add(data);
        this.notifyDataSetChanged();
    }

    public int size() {
        return this.mDatas.size();
    }

    public void addData(int position, T data) {
        this.mDatas.add(position, data);
        this.notifyDataSetChanged();
    }

    /**
     * Unlike the add methods, this does not call notifyDataSetChanged, so the caller must refresh
     * the view afterwards.
     */
    public void clear() {
        this.mDatas.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The position and data are captured when the row is bound, and listeners report these
        // values.
        final T data = mDatas.get(position);
        onBind(holder, position, data);
        // Listeners are only attached when set, so setting one after rows are bound affects only
        // rows bound later.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position, data);
                }
            });
        }

        if (mLongListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener's return value decides whether the long press is consumed.
                    return mLongListener.onItemLongClick(position, data);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

}
