/*
 * Base RecyclerView adapter that holds a replaceable list, a context and an inflater, plus one
 * click listener attached to every bound row. Subclasses call super.onBindViewHolder so each row
 * carries its item and position as tags, which the shared listener reads to call
 * itemClickListener. The data may be null, in which case the count is 0 and getItem returns null.
 */
package step.tracker.pedometer.stepcounter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.common.callback.SMItemClickListener;

public abstract class SMBaseRcvAdapter<V, D extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<D> {

    protected List<V> data;
    protected Context context;
    protected LayoutInflater inflater;

    SMItemClickListener<V> itemClickListener;

    public SMBaseRcvAdapter(Context context) {
        this(context, null);
    }

    public SMBaseRcvAdapter(Context context, List<V> data) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<V> data) {
        setData(data, true);
    }

    public void setData(List<V> data, boolean refresh) {
        this.data = data;
        if (refresh)
            notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(D holder, int position) {
        // Tags are rewritten on every bind, so recycled views report their current item and
        // position rather than the ones they first held.
        holder.itemView.setOnClickListener(clickListener);
        V value = getItem(position);
        holder.itemView.setTag(R.id.key_first, value);
        holder.itemView.setTag(R.id.key_second, position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    @Override
    public D onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * One listener instance is shared by all rows; it reaches this adapter through its adapter
     * field.
     */
    private View.OnClickListener clickListener = new SMBaseRcvAdapter$1(this);

    public V getItem(int position) {
        if (data == null) return null;
        // Positions at or past the end give null rather than throwing.
        if (position >= data.size())
            return null;
        else return data.get(position);
    }

    public void setItemClickListener(SMItemClickListener<V> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
