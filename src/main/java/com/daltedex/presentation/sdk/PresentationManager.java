/*
 * A static facade over the PresentationSystem singleton. A token given before initialize waits in
 * pendingAuthToken and is handed over by initialize. The toast queries give null or false until
 * the system is initialized. The toast callbacks look up or close toasts and record each event
 * through the driver's saveTypeUsage.
 */
package com.daltedex.presentation.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.daltedex.presentation.service.PresentationSystem;
import com.daltedex.presentation.service.action.PresentAction;
import com.daltedex.presentation.service.feature.PresentFeature;
import com.daltedex.presentation.service.toast.DummyToast;
import com.daltedex.presentation.service.toast.PresentToast;
import com.daltedex.presentation.service.toast.PresentToastFactory;
import com.daltedex.presentation.service.toast.StatusbarToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The host app's entry to the presentation service: set it up, ask for the toasts due to be
 * shown, and report what the user did with them.
 */
public class PresentationManager {
    /**
     * volatile, so a token set on one thread is seen by initialize on another. null means no token
     * is waiting.
     */
    private static volatile String pendingAuthToken;

    public static void setServerUrl(String url) {
        PresentationSystem.setDomainName(url);
    }

    /** The auth token the service's requests carry; kept until initialize when called before. */
    public static void setAuthToken(String token) {
        PresentationSystem system = PresentationSystem.getInstance();
        if (system.isInitialized()) {
            system.getHistoryManager().setAuthToken(token);
        } else {
            pendingAuthToken = token;
        }
    }

    public static void initialize(Context context) {
        PresentationSystem system = PresentationSystem.getInstance();
        system.init(context);
        // The waiting token is applied once and then cleared, so a later initialize does not apply
        // it again.
        if (pendingAuthToken != null) {
            system.getHistoryManager().setAuthToken(pendingAuthToken);
            pendingAuthToken = null;
        }
    }

    public static boolean isInitialized() {
        return PresentationSystem.getInstance().isInitialized();
    }

    public static void start(INativeAppInfo nativeAppInfo, IActionDriver actionDriver) {
        PresentationSystem.getInstance().start(nativeAppInfo, actionDriver);
    }

    /** A new token: stored, and the rules fetched with it when it changed. */
    public static void updateAuthToken(String token) {
        PresentationSystem system = PresentationSystem.getInstance();
        if (!system.isInitialized()) {
            // Waits like setAuthToken. No requestUpdate is made here, and initialize only hands
            // the token over.
            pendingAuthToken = token;
            return;
        }
        // TextUtils.equals treats two nulls as equal, so setting null over a null token fetches
        // nothing. Only a real change calls requestUpdate.
        if (!TextUtils.equals(token, system.getHistoryManager().getAuthToken())) {
            system.getHistoryManager().setAuthToken(token);
            system.requestUpdate();
        }
    }

    /** The status bar toast to show now, once a day at most. */
    public static StatusbarToast getStatusbarToast() {
        // Unlike getDummyToast, this also asks PresentToastFactory whether status bar toasts may
        // be shown at all.
        if (!isInitialized() || !PresentToastFactory.isDisplayAllowed(StatusbarToast.class)) {
            return null;
        }
        return (StatusbarToast) findToastToShow("statusbarToast");
    }

    public static DummyToast getDummyToast() {
        // Null when the system is not initialized or no feature applies.
        return (DummyToast) findToastToShow("dummyToast");
    }

    /**
     * The toast of that kind to show now: from the valid feature of highest priority (lowest
     * number) that applies and whose toast is not closed.
     */
    private static PresentToast findToastToShow(String toastName) {
        PresentationSystem system = PresentationSystem.getInstance();
        if (!system.isInitialized()) {
            return null;
        }
        // Sorting a copy leaves the system's list in its order. Collections.sort is stable, so
        // features of equal priority keep their listed order.
        List<PresentFeature> features = new ArrayList<>(system.getFeatures());
        Collections.sort(features, new Comparator<PresentFeature>() {
            @Override
            public int compare(PresentFeature a, PresentFeature b) {
                return Integer.compare(a.getPriority(), b.getPriority());
            }
        });
        // Read once for the whole loop; 0 when the package info is missing.
        int appVersion = appVersionCode(system);
        for (PresentFeature feature : features) {
            PresentToast toast = feature.getToast();
            // Example: priorities 3, 1 and 2 are tried as 1, 2, 3. The first feature wins if its
            // toast matches the name, is not closed, is valid for the app version and accepts
            // null.
            if (PresentToastFactory.isToastOfName(toastName, toast) && !system.isToastClosed(toast.getId())
                    && feature.isValid(appVersion) && feature.accepts(null)) {
                return toast;
            }
        }
        return null;
    }

    private static int appVersionCode(PresentationSystem system) {
        PackageInfo info = system.getPackageInfo(system.getContext().getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isToastValid(String toastId) {
        PresentationSystem system = PresentationSystem.getInstance();
        // True only for an initialized system that knows the id and has not closed it.
        return system.isInitialized() && system.findToast(toastId) != null && !system.isToastClosed(toastId);
    }

    public static void onToastShown(String toastId) {
        PresentToast toast = PresentationSystem.getInstance().findToast(toastId);
        // An unknown id neither calls onShown nor is recorded.
        if (toast != null) {
            toast.onShown();
            record("toast_shown", toastId, null);
        }
    }

    /**
     * The user clicked the toast: its action runs through the host, after the user confirms
     * where the action asks for it.
     */
    public static void onToastClicked(String toastId) {
        PresentationSystem system = PresentationSystem.getInstance();
        PresentToast toast = system.findToast(toastId);
        // Nothing is recorded when the toast, its action or the driver is missing. Otherwise the
        // click is recorded before the confirm or the action.
        if (toast == null || toast.getAction() == null || system.getActionDriver() == null) {
            return;
        }
        record("toast_clicked", toastId, null);
        String confirm = toast.getAction().getActionConfirm();
        // A non-empty confirm text goes to the host to ask the user. confirmAction is the way back
        // to performAction.
        if (!TextUtils.isEmpty(confirm)) {
            system.getActionDriver().showActionConfirm(toastId, confirm);
        } else {
            system.getActionDriver().performAction(toastId);
        }
    }

    public static void confirmAction(String toastId) {
        IActionDriver driver = PresentationSystem.getInstance().getActionDriver();
        if (driver != null) {
            // Goes straight to the driver with the id; the toast is not looked up here.
            driver.performAction(toastId);
        }
    }

    public static boolean hasAction(String toastId) {
        PresentToast toast = PresentationSystem.getInstance().findToast(toastId);
        return toast != null && toast.getAction() != null;
    }

    /** Carries out the toast's action now. */
    public static void performAction(String toastId) {
        PresentToast toast = PresentationSystem.getInstance().findToast(toastId);
        PresentAction action = toast == null ? null : toast.getAction();
        // A missing toast or action does nothing. This method records nothing; onActionPerformed
        // does the recording.
        if (action != null) {
            action.onClick(toast, false);
        }
    }

    public static void onActionPerformed(String toastId) {
        record("action_performed", toastId, null);
    }

    /** The user cleared the toast away. */
    public static void onToastCleared(String toastId) {
        // Clearing, cancelling and failure all close the toast and differ only in the recorded
        // command. A failure also carries its reason as extra.
        PresentationSystem.getInstance().closeToast(toastId);
        record("toast_cleared", toastId, null);
    }

    public static void onToastCancelled(String toastId) {
        PresentationSystem.getInstance().closeToast(toastId);
        record("toast_cancelled", toastId, null);
    }

    public static void reportToastFailure(String toastId, String reason) {
        PresentationSystem.getInstance().closeToast(toastId);
        record("toast_failed", toastId, reason);
    }

    public static void onWebPageOpened(String url) {
        // A web page event has no toast, so toast_id is null and the url goes in extra.
        record("web_page_opened", null, url);
    }

    public static void onWebPageLoaded(String url) {
        record("web_page_loaded", null, url);
    }

    /** Recorded as the host's usage. */
    private static void record(String command, String toastId, String extra) {
        // Without a driver nothing is recorded, and no error is raised.
        IActionDriver driver = PresentationSystem.getInstance().getActionDriver();
        if (driver == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null toastId or extra is left
            // out of the JSON.
            json.put("toast_id", toastId);
            json.put("extra", extra);
            driver.saveTypeUsage("presentation", command, json.toString());
        } catch (JSONException e) {
            // On a JSONException the record is dropped and the trace printed. The keys are fixed
            // non-null strings, and the values are strings or null.
            e.printStackTrace();
        }
    }
}
