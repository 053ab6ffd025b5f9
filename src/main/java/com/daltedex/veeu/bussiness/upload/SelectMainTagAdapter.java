/*
 * Binds a plain array of names into list rows, highlighting the row at selectedPosition with a
 * white background and with the selected state on its text.
 */
package com.daltedex.veeu.bussiness.upload;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltedex.veeu.sdk.R;

/** Adapter for the first-level tag list: one name a row, the selected row marked. */
public class SelectMainTagAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private String[] data;
    /**
     * Starts at 0, so the first row is marked until another is chosen.
     */
    private int selectedPosition;

    public SelectMainTagAdapter(Context context, String[] data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setData(String[] data) {
        // Neither setter refreshes the list; the caller must call notifyDataSetChanged to redraw.
        this.data = data;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check here; valid positions come from getCount.
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_main_tag, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.main_tag_title);
        title.setText(data[position]);
        // Both states are set on every bind because a recycled row keeps whatever its previous
        // position left on it.
        boolean selected = position == selectedPosition;
        convertView.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
        title.setSelected(selected);
        return convertView;
    }
}
