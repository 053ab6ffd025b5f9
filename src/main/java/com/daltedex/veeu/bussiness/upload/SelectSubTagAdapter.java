/*
 * Supplies a list view with the channels of one category. The adapter holds the whole array of
 * channel lists plus a fixed index, and getCount, getItem and getView all read only the list at
 * that index. Rows are inflated once and then reused through a ViewHolder stored as the row view's
 * tag. Each bind sets the channel name and loads its icon through Glide with a circular transform.
 */
package com.daltedex.veeu.bussiness.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.glide.GlideCircleTransform;

import java.util.List;

public class SelectSubTagAdapter extends BaseAdapter {
    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated, not on
     * every reuse.
     */
    public static class ViewHolder {
        public LinearLayout layout;
        public ImageView imageView;
        public TextView textView;
    }


    Context context;
    List<CategoryBean.Channel>[] tags;
    LayoutInflater inflater;
    /**
     * Which entry of tags this adapter shows. It is fixed for the adapter's life, so showing
     * another category means building a new adapter.
     */
    int index;

    public SelectSubTagAdapter(Context context, List<CategoryBean.Channel>[] tags, int index) {
        this.context = context;
        this.tags = tags;
        this.index = index;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null array or a null list at index gives zero rows, so the adapter can be created
        // before any data has arrived.
        return tags != null && tags[index] != null ? tags[index].size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tags != null && tags[index] != null ? tags[index].get(position) : null;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_sub_tag, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tag_title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.tag_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Same guard as getCount. With a non-null list, position stays below its size because the
        // list view only asks for positions below getCount.
        if (tags != null && tags[index] != null) {
            CategoryBean.Channel item = tags[index].get(position);
            holder.textView.setText(item.channel_name);
            // Glide gets the application context, so the load follows the application's lifecycle
            // rather than a screen's; dontAnimate shows the icon without a fade.
            Glide.with(context.getApplicationContext()).load(item.channel_icon_url).dontAnimate()
                    .bitmapTransform(new GlideCircleTransform(context)).into(holder.imageView);
        }
        return convertView;
    }


    /**
     * Replaces the array but keeps index. Nothing is notified here, so callers follow with
     * notifyDataSetChanged, as SelectTagActivity does.
     */
    public void setData(List<CategoryBean.Channel>[] tags) {
        this.tags = tags;
    }


}
