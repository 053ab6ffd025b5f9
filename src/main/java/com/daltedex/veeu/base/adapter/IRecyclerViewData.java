/*
 * Contract for reading an adapter's item list and changing it by appending, inserting at a
 * position, removing or clearing.
 */
package com.daltedex.veeu.base.adapter;

import java.util.ArrayList;
import java.util.List;

public interface IRecyclerViewData<T> {
    ArrayList<T> getData();
    void addAll(List<T> dlist);
    void addAll(int position, List<T> dlist);
    void add(T item);
    void add(int position, T item);
    void clear();
    void clearExcept();

    void remove(int position);
}
