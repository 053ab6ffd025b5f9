/*
 * Feeds a RecyclerView-backed banner: each row is inflated from the creator's layout, and its
 * position is folded back onto the data with a modulo. A looping banner therefore lists the data
 * LOOP_TIMES over, yet every row still maps to a real index, and clicks report that real index to
 * the listener. Changing canLoop changes the item count, which is why setCanLoop refreshes the
 * whole adapter.
 */
package com.daltedex.veeu.banner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.banner.holder.CBViewHolderCreator;
import com.daltedex.veeu.banner.holder.Holder;
import com.daltedex.veeu.banner.listener.OnItemClickListener;

import java.util.List;

/** Pages of a ConvenientBanner; when looping it repeats the data many times over. */
public class CBPageAdapter<T> extends RecyclerView.Adapter<Holder> {
    /**
     * Repeat factor while looping: 5 items give 1500 rows.
     */
    static final int LOOP_TIMES = 300;
    private final CBViewHolderCreator creator;
    private final List<T> datas;
    private boolean canLoop;
    private OnItemClickListener onItemClickListener;

    public CBPageAdapter(CBViewHolderCreator creator, List<T> datas, boolean canLoop) {
        this.creator = creator;
        this.datas = datas;
        this.canLoop = canLoop;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        // The count jumps between n and n times LOOP_TIMES, so every row is rebound.
        notifyDataSetChanged();
    }

    public boolean isCanLoop() {
        return canLoop;
    }

    public int getRealItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
        return creator.createHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Example: with 5 items, position 1203 gives 1203 % 5 = 3. For empty data getItemCount is
        // 0, so RecyclerView binds no row here.
        final int real = position % getRealItemCount();
        holder.updateUI(datas.get(real));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(real);
            }
        });
    }

    @Override
    public int getItemCount() {
        int n = getRealItemCount();
        // A single item is not repeated even when canLoop is set.
        return canLoop && n > 1 ? n * LOOP_TIMES : n;
    }
}
