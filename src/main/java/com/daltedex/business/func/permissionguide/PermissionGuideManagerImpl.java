/*
 * Singleton that shows a dialog guiding the user to up to four settings screens (auto start, app
 * protection, drawing over other apps and usage access) and reports progress to a listener.
 * openGuideWithProtection resolves each requested intent, hides entries without one, counts the
 * visible entries in guideCount and shows the dialog if any remain. Entry clicks and release,
 * which rechecks overlay and usage access when called, raise completedCount. checkAllComplete
 * dismisses with SUCCESS once the two counts match. The dialog and its view are held only weakly,
 * and reset drops the listener and closes the dialog.
 */
package com.daltedex.business.func.permissionguide;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 提高授权引导各项权限的开启率
 */

public class PermissionGuideManagerImpl implements PermissionGuideManager {

    private static final String TAG = "PermissionGuide";

    /**
     * Created lazily by register.
     */
    private static PermissionGuideManagerImpl instance = null;
    /**
     * Preference flag, default true, that showGuideWithProtection clears after its first run so
     * the guide is shown only once; canDrawOverlay also reads it.
     */
    private static final String SHOW_GUIDE_KEY = "show_guide";

    /**
     * These hold null until openGuideWithProtection replaces them, so reset and release can call
     * get() before any guide is opened.
     */
    private WeakReference<Dialog> dialogRef = new WeakReference<>(null);

    private WeakReference<View> viewRef = new WeakReference<>(null);

    /**
     * Set when a guide opens and cleared only by checkAllComplete on success; release does nothing
     * while it is false.
     */
    private boolean showing;

    /**
     * Number of entries bound with a non-null intent in the current dialog; the guide is complete
     * when completedCount equals it.
     */
    private int guideCount;

    /**
     * Whether the permission was already granted when the dialog opened or was later seen granted
     * by release; this keeps release from counting the same grant twice.
     */
    private boolean usageGranted;
    private boolean overlayGranted;

    /**
     * Null when not requested, unresolvable or already granted. These are package-private so the
     * click classes can tell usage and overlay entries apart by reference.
     */
    Intent usageIntent;
    Intent overlayIntent;

    int completedCount;

    /**
     * Set by release and never cleared here; once true, the click handler stops counting clicks on
     * usage or overlay entries.
     */
    boolean resumed;

    private OnStateChangeListener listener;

    /**
     * Lets PermissionGuideManagerImpl$3 reach the private checkAllComplete.
     */
    static void access$10300(PermissionGuideManagerImpl manager, Dialog dialog) {
        manager.checkAllComplete(dialog);
    }

    /**
     * Lets both click listeners reach the private notifyState.
     */
    static void access$12600(PermissionGuideManagerImpl manager, State state) {
        manager.notifyState(state);
    }

    /**
     * Creates the instance at most once, checking again under the class lock, and passes it to
     * bbase.Ext on every call.
     */
    public static void register() {
        if (instance == null) {
            synchronized (PermissionGuideManagerImpl.class) {
                if (instance == null) {
                    instance = new PermissionGuideManagerImpl();
                }
            }
        }
        bbase.Ext.setPermissionGuideManager(instance);
    }

    @Override
    public void reset() {
        // reset 之后无法在收到任何信息
        listener = null;

        // Because the listener is cleared first, the EXIT that this dismiss triggers is not
        // reported.
        Dialog dialog = dialogRef.get();
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Intent getAutoStartIntent(Context context) {
        Intent intent = PermissionHelper.getPermissionManager().getAutoStartIntent(context);

        // A null intent from these getters hides the matching entry in bindGuideItem, so an intent
        // that canResolveIntent rejects is never shown.
        if (!PermissionHelper.canResolveIntent(context, intent)) {
            return null;
        } else {
            return intent;
        }
    }

    @Override
    public Intent getOverlayIntent(Context context) {
        Intent intent = PermissionHelper.getPermissionManager().getOverlayIntent(context);

        if (!PermissionHelper.canResolveIntent(context, intent)) {
            return null;
        } else {
            return intent;
        }
    }

    @Override
    public Intent getUsageAccessIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);

        if (!PermissionHelper.canResolveIntent(context, intent)) {
            return null;
        } else {
            return intent;
        }
    }

    @Override
    public Intent getProtectAppIntent(Context context) {
        Intent intent = PermissionHelper.getPermissionManager().getBackgroundRunIntent(context);

        if (!PermissionHelper.canResolveIntent(context, intent)) {
            return null;
        } else {
            return intent;
        }
    }

    @Override
    public void showGuide(Context context, boolean autoStart, boolean protectIntent, boolean overlay) {
        showGuideWithProtection(context, autoStart, protectIntent, overlay, false);
    }

    @Override
    public void showGuideWithProtection(Context context, boolean autoStart, boolean protectIntent, boolean overlay, boolean usgeAccess) {
        // Only the first call while show_guide is true opens the guide, and the flag is cleared
        // afterwards even if no entry ended up visible.
        if (SharePreUtils.getInstance().getBoolean(SHOW_GUIDE_KEY, true)) {
            openGuideWithProtection(context, autoStart, protectIntent, overlay, usgeAccess);
            SharePreUtils.getInstance().putBoolean(SHOW_GUIDE_KEY, false);
        }
    }

    @Override
    public void openGuide(Context context, boolean autoStart, boolean protectIntent, boolean overlay) {
        openGuideWithProtection(context, autoStart, protectIntent, overlay, false);
    }

    @Override
    public void openGuideWithProtection(Context context, boolean autoStart, boolean protectIntent, boolean overlay, boolean usgeAccess) {

        // Per-dialog state is reset before binding, because bindGuideItem increments guideCount
        // and the click handler compares against usageIntent and overlayIntent.
        this.showing = true;
        this.usageIntent = null;
        this.overlayIntent = null;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_permission, null);
        viewRef = new WeakReference<>(view);

        // Not cancelable, so the dialog closes only through the close button, completion or reset.
        Dialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        dialogRef = new WeakReference<>(dialog);
        this.usageGranted = false;
        this.overlayGranted = false;

        guideCount = 0;
        completedCount = 0;

        View autoStartItem = view.findViewById(R.id.dialog_pm_auto_start_container);
        View autoStartState = view.findViewById(R.id.dialog_pm_auto_start_state);
        View protectItem = view.findViewById(R.id.dialog_pm_protect_container);
        View protectState = view.findViewById(R.id.dialog_pm_protect_state);
        View overlayItem = view.findViewById(R.id.dialog_pm_overlay_container);
        View overlayState = view.findViewById(R.id.dialog_pm_overlay_state);
        View appUsageItem = view.findViewById(R.id.dialog_pm_app_usage_container);
        View usageState = view.findViewById(R.id.dialog_pm_app_usage_state);
        View btnClose = view.findViewById(R.id.dialog_pm_close);

        // An entry gets an intent only when it is requested; a null intent hides it.
        Intent autoStartIntent = null;
        if (autoStart) {
            autoStartIntent = getAutoStartIntent(context);
        }
        bindGuideItem(dialog, autoStartItem, autoStartState, autoStartIntent, "/B/pm_guide_auto_start_click", State.AUTO_START);

        Intent protectAppIntent = null;
        if (protectIntent) {
            protectAppIntent = getProtectAppIntent(context);
        }
        bindGuideItem(dialog, protectItem, protectState, protectAppIntent, "/B/pm_guide_protect_click", State.PROTECT_APP);

        // A permission that is already granted nulls the intent, so the entry is hidden and
        // release skips it.
        if (overlay) {
            overlayIntent = getOverlayIntent(context);
            if (overlayIntent != null) {
                if (canDrawOverlay(context)) {
                    overlayIntent = null;
                    overlayGranted = true;
                }
            }
        }

        bindGuideItem(dialog, overlayItem, overlayState, overlayIntent, "/B/pm_guide_overlay_click", State.DRAW_OVERLAY);
        // Usage access needs API 21. Example: with all four requested and resolvable, but overlay
        // and usage access already granted, only two entries show and guideCount is 2.
        if (usgeAccess && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            usageIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            if (hasUsageStatsPermission(context)) {
                usageIntent = null;
                usageGranted = true;
            }
        }
        bindGuideItem(dialog, appUsageItem, usageState, usageIntent, "/B/pm_guide_app_usage_click", State.USAGE_STATE);

        // Besides the FAIL from the close button, every dismiss, including the one after SUCCESS,
        // also reports EXIT through the dismiss listener.
        btnClose.setOnClickListener(new PermissionGuideManagerImpl$1(this, dialog));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyState(State.EXIT);
            }
        });
        // The dialog appears only if at least one entry is visible. The show event is recorded
        // even when the dialog is already showing, and SHOW is reported just before show().
        if (autoStartIntent != null || protectAppIntent != null || overlayIntent != null || usageIntent != null) {
            try {
                bbase.getUsage().recordEvent("/B/pm_guide_show");
                if (!dialog.isShowing()) {
                    notifyState(State.SHOW);
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOps = (AppOpsManager) context.getApplicationContext()
                    .getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } else {
            return true;
        }
    }

    /**
     * A visible entry starts with a disabled state view and a click listener that captures
     * everything the click needs.
     */
    private void bindGuideItem(final Dialog dialog, final View guideItem, final View guideState, final Intent intent, final String clickEvent, final State state) {
        if (intent != null) {
            guideCount++;
            final int layoutId = intent.getIntExtra("layout_id", -1);
            guideItem.setVisibility(View.VISIBLE);
            guideState.setEnabled(false);
            guideItem.setOnClickListener(new PermissionGuideManagerImpl$3(this, state, intent, layoutId, guideItem, dialog, guideState, clickEvent));
        } else {
            guideItem.setVisibility(View.GONE);
        }

    }

    /**
     * Called after each entry click and from release. With guideCount 0 the dialog was never
     * shown, so the isShowing check keeps this from firing.
     */
    private void checkAllComplete(Dialog dialog) {
        try {
            if (dialog != null && completedCount == guideCount && dialog.isShowing()) {
                bbase.getUsage().recordEvent("/B/pm_guide_all_complete");
                this.showing = false;
                dialog.dismiss();
                notifyState(State.SUCCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // Rechecks only usage access and overlay, since the other entries are counted on click. It
        // also sets resumed, which changes how later clicks on these two entries are counted.
        if (showing) {
            resumed = true;
            View view = viewRef.get();
            if (view != null) {
                // The first time a grant is seen for this dialog, completedCount goes up by one
                // and the matching OPEN state is reported; the entry is locked on every check that
                // finds the permission granted.
                if (usageIntent != null) {
                    if (hasUsageStatsPermission(bbase.getApplication())) {
                        view.findViewById(R.id.dialog_pm_app_usage_container).setClickable(false);
                        view.findViewById(R.id.dialog_pm_app_usage_state).setEnabled(true);
                        if (!usageGranted) {
                            completedCount++;
                            usageGranted = true;
                            notifyState(State.USAGE_STATE_OPEN);
                        }
                    }
                }
                if (overlayIntent != null) {
                    if (canDrawOverlay(bbase.getApplication())) {
                        view.findViewById(R.id.dialog_pm_overlay_container).setClickable(false);
                        view.findViewById(R.id.dialog_pm_overlay_state).setEnabled(true);
                        if (!overlayGranted) {
                            completedCount++;
                            overlayGranted = true;
                            notifyState(State.DRAW_OVERLAY_OPEN);
                        }
                    }
                }
                checkAllComplete(dialogRef.get());
            }
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The state is dropped when no listener is set, including after reset.
     */
    private void notifyState(State state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Defaults to true, which is also the answer below API 19. On devices matched by the
     * manufacturer check with version prefix "3.", it returns false while show_guide is still
     * true.
     */
    private static boolean canDrawOverlay(Context pContext) {
        Context context = pContext.getApplicationContext();
        boolean overlay = true;
        if (ManufacturerUtil.detectManufacturer().toLowerCase().contains("smartisan") &&
                "3.".equals(PermissionHelper.SmartisanImpl.getSmartisanVersionPrefix())) {
            if (SharePreUtils.getInstance().getBoolean(SHOW_GUIDE_KEY, true)) {
                return false;
            }
        }
        // On API 19 to 22 the int-op overload of checkOpNoThrow is called by reflection; any
        // caught failure leaves the default of true.
        if (Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method dispatchMethod = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                dispatchMethod.setAccessible(true);
                // 24 is the op code of AppOpsManager.OP_SYSTEM_ALERT_WINDOW
                int mode = (Integer) dispatchMethod.invoke(manager, 24,
                        Binder.getCallingUid(), context.getPackageName());
                overlay = (AppOpsManager.MODE_ALLOWED == mode);
            } catch (NoSuchMethodException | InvocationTargetException | ClassCastException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } else if (Build.VERSION.SDK_INT >= 23) {
            // API 23 and above use the public Settings.canDrawOverlays check.
            overlay = Settings.canDrawOverlays(context);
        }
        return overlay;
    }
}
