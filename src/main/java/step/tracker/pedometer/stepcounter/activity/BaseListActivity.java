/*
 * Sets up the toolbar, empty text, list and swipe layout in onCreate, then starts the first load
 * in onPostCreate, after any subclass onCreate has run. Pulling down and that first load both go
 * through refresh, which clears the list's end state and calls requestRefresh; reaching the bottom
 * calls requestLoadMore. Subclasses answer with setData for a first page, appendData for later
 * ones, or onLoadError, and these stop the spinner and settle the list's loading state. Every
 * method relies on the views and adapter that onCreate assigns, so none may run before it.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.adapter.BaseListRecyclerAdapter;
import step.tracker.pedometer.stepcounter.widget.PullRefreshRecyclerView;

/**
 * A titled list screen: pulling down refreshes the first page, scrolling to the bottom loads the
 * next one. Subclasses load the pages and hand them in through setData, appendData and onLoadError.
 * The first page is requested once the subclass's onCreate has run.
 */
public abstract class BaseListActivity<T> extends STBaseActivity {
    private View toolbar;
    private TextView emptyText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PullRefreshRecyclerView recyclerView;
    private BaseListRecyclerAdapter<T> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.compfit_list_toolbar);
        emptyText = findViewById(R.id.compfit_list_empty);
        ((TextView) findViewById(R.id.compfit_list_title)).setText(getTitleText());
        findViewById(R.id.iv_toolbar_back).setOnClickListener(v -> onBackClicked());

        adapter = createAdapter();
        recyclerView = findViewById(R.id.pull_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadPageDataListener(new PullRefreshRecyclerView.LoadPageDataListener() {
            @Override
            public void onLoadBottom() {
                requestLoadMore();
            }
        });
        swipeRefreshLayout = findViewById(R.id.swipeFreshLayout);
        // Pulling down and the first load share this one path, refresh.
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Calling setRefreshing(true) from code does not fire the refresh listener, so the spinner
        // is shown by hand and refresh is called directly.
        swipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    private void refresh() {
        // This runs before every first-page request, so an end state left by an earlier empty page
        // (see appendData) does not carry over into the new list.
        recyclerView.clearDataEnd();
        requestRefresh();
    }

    protected int getLayoutId() {
        return R.layout.compfit_activity_base_list;
    }

    protected abstract BaseListRecyclerAdapter<T> createAdapter();

    protected abstract void requestRefresh();

    protected abstract void requestLoadMore();

    protected abstract String getTitleText();

    protected abstract void onBackClicked();

    /** The first page: replaces what is shown. */
    protected void setData(List<T> data) {
        swipeRefreshLayout.setRefreshing(false);
        adapter.setData(data);
        // Emptiness is read from the adapter after the new data is in, so an empty first page
        // shows the empty text and any rows hide it.
        emptyText.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A further page: an empty one marks the end of the list. */
    protected void appendData(List<T> data) {
        adapter.addData(data);
        // A null page counts as the end, the same as an empty one. For example, a last page of 0
        // items ends loading, while a page of 20 items only finishes this load.
        if (data == null || data.isEmpty()) {
            recyclerView.scrollToDataEnd();
        } else {
            recyclerView.finishLoading();
        }
    }

    /** A page failed to load; on the first page with nothing shown, the empty text shows. */
    protected void onLoadError(boolean firstPage) {
        swipeRefreshLayout.setRefreshing(false);
        recyclerView.finishLoadingAndScroll(false);
        if (firstPage) {
            // A failed later page leaves the empty text as it was, because rows from earlier pages
            // are still shown.
            emptyText.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** Redraws the rows shown. */
    protected void refreshAdapter() {
        // This redraws the rows the adapter already holds; nothing is requested again.
        adapter.notifyDataSetChanged();
    }

    protected void setThemeColor(int color) {
        toolbar.setBackgroundColor(color);
        // The status bar colour can only be set from API 21 (Lollipop); below that, only the
        // toolbar takes the colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    protected void setEmptyTextColor(int color) {
        emptyText.setTextColor(color);
    }

    protected void showToast(int resId) {
        // The application context keeps the toast from holding on to this activity.
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
