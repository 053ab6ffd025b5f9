/*
 * Process-wide entry point for the app wall. init stores the host's assist and data collector in
 * static fields, prefetchData starts DataRequest's background fetch, and openAppWallActivity
 * launches AppWallActivity. The debug flag, read by DataRequest, turns on logging of the fetched
 * JSON.
 */
package com.solnetec.aw;

import android.content.Context;
import android.content.Intent;

import com.solnetec.aw.api.IAppWallAssist;
import com.solnetec.aw.api.IAppWallDataCollector;
import com.solnetec.aw.net.DataRequest;
import com.solnetec.aw.view.AppWallActivity;

public class AppWall {

    public static final String TAG = "AppWall";
    private static AppWall instance = null;
    private boolean debug;
    public static IAppWallAssist assist;
    public static IAppWallDataCollector dataCollector;

    private AppWall() {

    }

    public static AppWall getInstance() {

        // Created lazily on first call; the synchronized re-check stops two threads that pass the
        // outer check together from each creating an instance.
        if (instance == null) {
            synchronized (AppWall.class) {
                if (instance == null) {
                    instance = new AppWall();
                }
            }
        }

        return instance;
    }

    public void init(IAppWallAssist assist, IAppWallDataCollector dataCollector) {

        // The fields are static, so a later init call replaces both values for every user in the
        // process.
        AppWall.assist = assist;
        AppWall.dataCollector = dataCollector;
    }

    public void prefetchData(Context context) {
        DataRequest.requestData(context);
    }

    public void openAppWallActivity(Context context) {
        Intent intent = new Intent(context, AppWallActivity.class);
        // NEW_TASK is needed when the context is not an Activity, such as an application context,
        // or startActivity fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isDebug() {
        return this.debug;
    }

    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
    }
}
