/*
 * Callbacks the host implements. PresentationManager calls showActionConfirm or performAction when
 * a toast is clicked. For every event it records, it calls saveTypeUsage with the road
 * presentation, a command, and a JSON object of toast_id and extra.
 */
package com.daltedex.presentation.sdk;

/**
 * What the host app does for the presentation service: open pages, carry out and cancel toasts,
 * confirm actions, change its settings, record usage, launch or download apps.
 */
public interface IActionDriver {
    boolean openUrl(String url, String title, boolean multiSlot);

    void performAction(String toastId);

    void cancelToast(String toastId);

    /**
     * PresentationManager.confirmAction then leads to performAction with the same id.
     */
    void showActionConfirm(String toastId, String actionConfirmText);

    String getNonWifiReminderMessage();

    String getDownloadConfirmMessage();

    boolean changeBoolSetting(String key, boolean value, boolean isMulti);

    boolean changeIntSetting(String key, int value, boolean isMulti);

    boolean changeLongSetting(String key, long value, boolean isMulti);

    boolean changeStringSetting(String key, String value, boolean isMulti);

    void updateSettings(String json);

    void saveTypeUsage(String road, String command, String json);

    /** 0: failed, 1: launched, 2: opened in the web view, 3: handed to a viewer. */
    int launchOrDownloadApp(String road, String command, String module, String relativeAdId, String downloadUrl, boolean ignoreDownloadVerify);

    void refresh();

    boolean verifyApp(String adId, String downloadUrl, String productId, String s1);

    void reportAction(int type, String toastId, String action, String extra, boolean success);
}
