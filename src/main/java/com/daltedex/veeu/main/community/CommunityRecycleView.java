/*
 * A horizontal RecyclerView version of the community strip. On construction it sets a horizontal
 * LinearLayoutManager and asks a CategoryListPresenter for the categories, which arrive through
 * the CategoryReceiver callbacks. A non-empty result installs a new CommunityRecycleAdapter over
 * that list and shows the root view, while a failure or an empty result hides it.
 */
package com.daltedex.veeu.main.community;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.BiuConfigManger;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.util.TLog;

import java.util.ArrayList;

public class CommunityRecycleView extends RecyclerView implements CategoryReceiver<CategoryBean.Category,String> {
    private static final String TAG = "CommunityRecycleView";
    private ArrayList<CategoryBean.Category> categories;
    private CommunityRecycleAdapter adapter;
    private CategoryListPresenter presenter;

    public CommunityRecycleView(Context context) {
        super(context);
        init();
    }

    public CommunityRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommunityRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        TLog.d(TAG, "init");
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(manager);
        setHorizontalScrollBarEnabled(true);
        // Over-scroll effects are turned off, and only the horizontal scroll bar is enabled.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        presenter = new CategoryListPresenter(this);
        presenter.fetchCategoryList(getChannelsName());
    }

    private String getChannelsName() {
        return BiuConfigManger.getConfig().getChannels_name();
    }

    public void reload() {
        TLog.d(TAG, "reload");
        if (presenter == null) {
            presenter = new CategoryListPresenter(this);
        }
        presenter.fetchCategoryList(getChannelsName());
    }

    @Override
    public void onFetchCategoryFailure(int errorCode) {
        TLog.d(TAG, "onFetchCategoryFailure --> errorCode = [%s]", errorCode);
        // root is used without a null check, so setRootView must run before any fetch result
        // arrives.
        root.setVisibility(GONE);
    }

    @Override
    public void onFetchCategorySuccess(ArrayList<CategoryBean.Category> categories) {
        TLog.d(TAG, "onFetchCategorySuccess --> categories = [%s]", categories);
        // Stored before the check, so a null or empty result also replaces the field, while any
        // existing adapter keeps showing its own list.
        this.categories = categories;
        if (this.categories == null || !(this.categories.size()>0)) {
            root.setVisibility(GONE);
            return;
        }
        // A new adapter is created on each successful fetch, so setAdapter replaces the items
        // shown.
        adapter = new CommunityRecycleAdapter(this.categories);
        setAdapter(adapter);

        adapter.notifyDataSetChanged();
        root.setVisibility(VISIBLE);

    }

    private View root;
    public void setRootView(ViewGroup root) {
        this.root = root;
    }
}
