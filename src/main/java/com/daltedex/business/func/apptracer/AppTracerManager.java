package com.daltedex.business.func.apptracer;

import android.app.Application;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.Map;

/**
 * Entry point for page and session timing; onPageEnd has to follow a matching onPageStart for the
 * same name.
 */
public interface AppTracerManager {

    /**
     * Attach app to tracer
     */
    void attach(Application instance);

    /**
     * Called when the fragment pauses
     *
     * @param fragment  Fragment that should be paused
     * @param pageName Fragment name
     */
    void onFragmentPause(Fragment fragment, String pageName);

    /**
     * additionalValues are merged into the reported event last, so they can overwrite the standard
     * keys.
     */
    void onFragmentPause(Fragment fragment, String pageName, @Nullable Map<String, Object> additionalValues);

    /**
     * Sets whether a fragment is visible
     */
    void setFragmentVisible(Fragment fragment, String pageName, boolean visible);

    /**
     * Add app status listener
     *
     * @param listener {@link AppStateChangedListener}
     */
    void addStateListener(AppStateChangedListener listener);

    /**
     * Marks the start time of a page
     *
     * @param pageName  Page name
     */
    void onPageStart(String pageName);

    /**
     * Called when onResume()
     *
     * @param pageName  Activity's Name
     */
    void onPageStart(String pageName, PageType pageType);

    /**
     * Just report event
     *
     * @param eventName Event's Name
     * @param eventType Event's Type
     * @param duration Event's duration
     */
    void reportEvent(String eventName, PageType eventType, long duration);

    /**
     * Called when onPause()
     * @param pageName Activity's Name
     * @param dividePages Divide pages flag
     *
     * call after {@link #onPageStart(String)}
     */
    void onPageEnd(String pageName, boolean dividePages, PageType pageType);

    /**
     * With dividePages true, the previous and current activity names are added as from_page and
     * to_page.
     */
    void onPageEnd(String pageName, boolean dividePages, PageType pageType, @Nullable Map<String, Object> additionalValues);

    /**
     * Detach from app
     */
    void detach(Application instance);

    /**
     * Remove app status listener
     *
     * @param listener {@link AppStateChangedListener}
     */
    void removeStateListener(AppStateChangedListener listener);

    /**
     * Starts a new page record when the page resumes
     */
    void onPageResume(String pageName);

    /**
     * Put page type
     *
     * @param pageName page name
     * @param pageType {@link PageType}
     */
    void putPageType(String pageName, PageType pageType);

    /**
     * App is in background or not
     *
     * @return boolean This can judge app in background
     */
    boolean isAppInBackground();

    /**
     * Get current page name
     *
     * @return String Current activity page name
     */
    @Nullable
    String findCurrentPageName();


    /**
     * Starts a new app session and refreshes its id
     *
     * @param pageName activity name
     */
    void startAppSession(@Nullable String pageName);

    /**
     * Reports an event without duration
     */
    void traceEvent(String eventName, PageType eventType);

    /**
     * Returns "0" before the first session starts and "-1" after a background timeout.
     */
    String getAppSessionId();

    /**
     * Accepted but has no effect in the shown implementation.
     */
    void onPageLeave(String pageName);

    /**
     * Refreshes the page session id when a page is shown
     */
    void refreshPageSessionId();

    /**
     * Remove page type
     *
     * @param pageName page name
     */
    void removePageType(String pageName);

    /**
     * This can get page session id
     *
     * @return Page session id
     */
    String getPageSessionId();

    /**
     * This can get current page name
     *
     * @return Current page name
     */
    String getCurrentPageName();

    void onPageShow();

    void onPageHide();

    /**
     * Stop tracking manual
     */
    void stopTracking();
}
