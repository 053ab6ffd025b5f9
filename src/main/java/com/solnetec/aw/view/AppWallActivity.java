/*
 * Builds its layout in code: a container above a list of app names. When no data has been loaded
 * yet it asks DataRequest for the cached data, then registers for deliveries. Every delivery
 * replaces both the app list and the adapter's names. A tap opens that app's link and logs a
 * click; the callback is removed in onDestroy.
 */
package com.solnetec.aw.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solnetec.aw.AppWall;
import com.solnetec.aw.bean.Product;
import com.solnetec.aw.net.DataLoadedCallback;
import com.solnetec.aw.net.DataRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app wall's apps (from the cache, else from the next delivery); a tap opens the app's
 * link. The host fills the container above the list.
 */
public class AppWallActivity extends Activity implements DataLoadedCallback {
    private ArrayAdapter<String> adapter;
    /**
     * Kept in the same order as the adapter's names, so one list position indexes both.
     */
    private final List<Product.App> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        root.addView(container);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches apps because onDataLoaded fills both lists together.
                openLink(apps.get(position));
            }
        });
        root.addView(listView);
        setContentView(root);
        if (AppWall.assist != null) {
            AppWall.assist.fillContainer(this, container);
        }
        if (!DataRequest.isDataLoaded()) {
            DataRequest.loadFromCache(this);
        }
        DataRequest.addCallback(this);
    }

    @Override
    public void onDataLoaded(Product product) {
        apps.clear();
        // Clearing first means a null product or a null app list leaves the screen empty.
        adapter.clear();
        if (product != null && product.apps != null) {
            for (Product.App app : product.apps) {
                apps.add(app);
                adapter.add(app.name);
            }
        }
    }

    private void openLink(Product.App app) {
        try {
            // A link no installed app can open throws ActivityNotFoundException, so the click is
            // logged only when an activity actually starts.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.link)));
            if (AppWall.dataCollector != null) {
                AppWall.dataCollector.logEvent("app_wall_click", app.name);
            }
        } catch (ActivityNotFoundException e) {
            if (AppWall.dataCollector != null) {
                AppWall.dataCollector.logException(e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps DataRequest from calling into a destroyed activity.
        DataRequest.removeCallback(this);
        super.onDestroy();
    }
}
