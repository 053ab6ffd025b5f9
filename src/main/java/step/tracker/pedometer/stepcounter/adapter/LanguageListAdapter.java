/*
 * Shows a selectable list of locales with a blank 60dp footer row after the last locale.
 * getItemCount adds one to the base count, and getItemViewType marks that final slot as the
 * footer. onBindViewHolder skips the footer because getItem returns null there. The selection
 * lives in selectedPosition and changes through setSelectedPosition or through the callback given
 * to each item view; the callback always redraws every row, so the earlier choice is cleared.
 */
package step.tracker.pedometer.stepcounter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import step.tracker.pedometer.stepcounter.data.bean.LocaleInFo;
import step.tracker.pedometer.stepcounter.data.dao.callback.STCallback;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;
import step.tracker.pedometer.stepcounter.widget.view.LanguageItemView;

public class LanguageListAdapter extends BaseListRecyclerAdapter<LocaleInFo> {

    /**
     * -1 means no locale is selected, since no row's position can match it.
     */
    private int selectedPosition = -1;

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    public LanguageListAdapter(Context context) {
        super(context);
    }

    public LanguageListAdapter(Context context, List<LocaleInFo> data) {
        super(context, data);
    }

    public void setSelectedPosition(int selectedPosition, boolean needRefresh) {
        this.selectedPosition = selectedPosition;
        if(needRefresh) notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount includes the footer, so the last index is always the footer; with no
        // locales the only row is the footer.
        if(position != getItemCount() - 1) {
            return VIEW_TYPE_ITEM;
        }else {
            return VIEW_TYPE_FOOTER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_ITEM){
            LanguageItemView view = new LanguageItemView(context);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            // Sets 12dp side margins, converted to pixels for the current screen density.
            params.leftMargin = ScreenUtil.dpToPx(context, 12);
            params.rightMargin = ScreenUtil.dpToPx(context, 12);
            view.setLayoutParams(params);
            return new RecyclerView.ViewHolder(view) {
            };
        }else {
            View view = new View(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 60));
            view.setLayoutParams(params);
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        LocaleInFo localeInFo = getItem(position);
        // The null check excludes the footer slot, where getItem returns null because the position
        // equals the locale count.
        if (localeInFo != null && holder.itemView instanceof LanguageItemView) {
            LanguageItemView languageItemView = (LanguageItemView) holder.itemView;
            languageItemView.setLanguageBean(localeInFo);
            languageItemView.setPosition(position);
            // Passes the footer's index, which equals the locale count, together with this row's
            // own position.
            languageItemView.bindPosition(getItemCount() - 1, position);
            languageItemView.setItemSelected(position == selectedPosition);
            languageItemView.setCallback(selectionCallback);
        }
    }

    @Override
    protected boolean isClickEnabled() {
        // Overrides the base hook with false; selection here goes through selectionCallback
        // instead.
        return false;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    /**
     * An item view calls this with its locale and position. It stores the position and refreshes
     * every row, so that only the new row is drawn as selected.
     */
    private STCallback.Callback2<LocaleInFo, Integer> selectionCallback = new STCallback.Callback2<LocaleInFo, Integer>() {
        @Override
        public void onResult(LocaleInFo locale, Integer position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    };

}
