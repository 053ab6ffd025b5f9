/*
 * Base RecyclerView adapter over a list of items with optional per-item click callbacks.
 * onBindViewHolder attaches one shared click listener to each item view and tags that view with
 * its item and position; on click the tags are read back and handed to the registered
 * STItemClickListener. Subclasses must call super.onBindViewHolder to keep this working, and can
 * override isClickEnabled to switch it off.
 */
package step.tracker.pedometer.stepcounter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.common.callback.STItemClickListener;

public abstract class BaseListRecyclerAdapter<V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<V> data;

    protected LayoutInflater inflater;

    protected Context context;

    STItemClickListener<V> itemClickListener;

    /**
     * Shared by all rows; item and index come from the view tags, so they reflect the view's last
     * bind, and nothing happens while no item listener is registered.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                V item = (V) v.getTag(R.id.key_first);
                int index = (int) v.getTag(R.id.key_second);
                itemClickListener.onItemClick(item, index);
            }
        }
    };

    public BaseListRecyclerAdapter(Context context) {
        this(context, null);
    }

    public BaseListRecyclerAdapter(Context context, List<V> data) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }


    public void setData(List<V> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    public void addData(List<V> data) {
        // Null or empty input returns without notifying.
        if (data == null || data.isEmpty()) {
            return;
        }

        if (this.data != null) {
            // Appends into the list already held, so the list given to the constructor or setData
            // is changed in place; when none is held the passed list is adopted as is.
            this.data.addAll(data);
        } else {
            this.data = data;
        }
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isClickEnabled()) {
            holder.itemView.setOnClickListener(clickListener);
            V v = getItem(position);
            holder.itemView.setTag(R.id.key_first, v);
            holder.itemView.setTag(R.id.key_second, position);
        }

    }

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public V getItem(int pos) {
        if (data == null || pos < 0 || pos >= data.size()) {
            return null;
        }
        return data.get(pos);
    }

    public void setOnItemClickListener(STItemClickListener<V> listener){
        this.itemClickListener = listener;
    }


    protected boolean isClickEnabled() {
        return true;
    }
}
