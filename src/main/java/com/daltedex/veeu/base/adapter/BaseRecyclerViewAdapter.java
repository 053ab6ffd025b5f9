/*
 * Abstract RecyclerView adapter that holds its items in an ArrayList and passes view-holder clicks
 * on to a listener. Subclasses bind the view holders, and their item views call onItemHolderClick
 * to reach the registered OnItemClickListener. The add, addAll and clear methods create the list
 * when it is null, and getItemCount reports zero for a null list.
 */
package com.daltedex.veeu.base.adapter;

import android.support.v7.widget.RecyclerView;

import com.daltedex.veeu.util.TLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T extends RecyclerView.ViewHolder, W> extends RecyclerView.Adapter<T>
        implements IRecyclerViewClick, IRecyclerViewData<W> {

    protected OnItemClickListener onItemClickListener;
    /**
     * The list passed to the constructor is stored by reference, so changes made here are visible
     * to whoever passed it in.
     */
    protected ArrayList<W> mDatas;
    protected OnPositionChangedListener positionChangedListener;

    public void setPositionChangedListener(OnPositionChangedListener positionChangedListener) {
        this.positionChangedListener = positionChangedListener;
    }

    public BaseRecyclerViewAdapter(ArrayList<W> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onItemHolderClick(RecyclerView.ViewHolder itemHolder) {
        // With no listener set, a debug build (TLog.DBG) throws; otherwise the click is ignored.
        if (onItemClickListener != null) {
            // The position reported to the listener is the layout position shifted down by one.
            onItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getLayoutPosition() - 1, itemHolder.getItemId());
        } else {
            if (TLog.DBG) {
                throw new IllegalStateException("please call setOnItemClickListener on viewHolder");
            }
        }
    }

    @Override
    public ArrayList<W> getData() {
        return mDatas;
    }

    @Override
    public void addAll(List<W> employees) {
        // A null list is replaced by a new one before items are added.
        if (mDatas != null) {
            mDatas.addAll(employees);
        } else {
            mDatas = new ArrayList<>();
            mDatas.addAll(employees);
        }

    }

    @Override
    public void addAll(int position, List<W> employees) {
        if (mDatas != null) {
            mDatas.addAll(position, employees);
        } else {
            // With no list yet, the position is ignored and the items are simply appended.
            mDatas = new ArrayList<>();
            mDatas.addAll(employees);
        }
    }

    @Override
    public void add(W employee) {
        if (mDatas != null) {
            mDatas.add(employee);
        } else {
            mDatas = new ArrayList<>();
            mDatas.add(employee);
        }
    }

    @Override
    public void add(int position, W employee) {
        if (mDatas != null) {
            mDatas.add(position, employee);
        } else {
            mDatas = new ArrayList<>();
            // The new list is empty, so any position other than 0 throws
            // IndexOutOfBoundsException.
            mDatas.add(position, employee);
        }
    }

    @Override
    public void clear() {
        if (mDatas != null) {
            mDatas.clear();
        } else {
            // Clearing a null list leaves an empty list, so getData no longer returns null
            // afterwards.
            mDatas = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    public interface OnPositionChangedListener {
        void onItemRemain(int pos);
        void positionChanged(int offset);
    }

}
