/*
 * Picks one device-specific PermissionManager lazily and caches it, and builds Intents that open
 * settings screens for auto-start, app details, overlay drawing and background running.
 * getPermissionManager maps the string from ManufacturerUtil.detectManufacturer to one of the
 * nested implementations, and every caller then shares that single static instance. Most
 * implementations read a system property through DeviceUtils.getSystemProperty and branch on its
 * value. Each one returns an Intent, or null where it has no screen for that purpose.
 * canResolveIntent lets a caller test any result, null included, against installed activities
 * before starting it.
 */
package com.daltedex.business.func.permissionguide;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

import com.daltedex.business.R;

import java.util.List;

public class PermissionHelper {
    /**
     * Key of the int extra that holds a guide-dialog layout resource; XiaoMiImp, HuaWeiImp and
     * MeiZuImp attach it to some overlay or protect-app Intents.
     */
    public static final String LAYOUT_ID_EXTRA = "layout_id";

    /**
     * Strategy contract: each method builds an Intent for one settings screen or returns null.
     * Nothing here checks that the Intent resolves, so callers should use canResolveIntent before
     * launching.
     */
    public interface PermissionManager {
        Intent getAutoStartIntent(Context context);

        Intent getAppDetailsIntent(Context context);

        Intent getOverlayIntent(Context context);

        Intent getBackgroundRunIntent(Context context);
    }

    /**
     * Set at most once inside the locked block; it stays null while detection yields an unmatched
     * name, so each later call repeats detection.
     */
    private static PermissionManager permissionManager;

    /**
     * Double-checked lazy initialisation: the outer null test skips the lock once the field is
     * set, and the inner test under the class lock stops two racing first callers from both
     * creating an instance. Returns null for any manufacturer string that no case lists.
     */
    public static PermissionManager getPermissionManager() {
        if (permissionManager == null) {
            synchronized (PermissionHelper.class) {
                if (permissionManager == null) {
                    // A String switch needs a non-null value and matches exactly and
                    // case-sensitively, so detectManufacturer must return these lowercase names
                    // for any case to hit.
                    String manufacturer = ManufacturerUtil.detectManufacturer();
                    switch (manufacturer) {
                        case "xiaomi":
                            permissionManager = new XiaoMiImp();
                            break;
                        case "huawei":
                            permissionManager = new HuaWeiImp();
                            break;
                        case "meizu":
                            permissionManager = new MeiZuImp();
                            break;
                        case "oppo":
                            permissionManager = new OppoImp();
                            break;
                        case "lenovo":
                            permissionManager = new LenovoImp();
                            break;
                        // "none" selects GoogleImp, the fallback that relies only on standard
                        // platform settings actions.
                        case "none":
                            permissionManager = new GoogleImp();
                            break;
                        case "zte":
                            permissionManager = new ZTEImpl();
                            break;
                        case "smartisan":
                            permissionManager = new SmartisanImpl();
                            break;
                        // Leaves the field null, so this call and later ones return null until
                        // detection yields a listed name.
                        default:
                            break;
                    }
                }
            }
        }
        return permissionManager;
    }

    /**
     * Never returns null. On API 9 and later it uses ACTION_APPLICATION_DETAILS_SETTINGS with a
     * package URI. Below 9 the else-if test (SDK at most 8) is always true, so the legacy
     * InstalledAppDetails component is targeted, with the package name passed as an extra.
     */
    private static Intent getSystemAppDetailsIntent(Context context) {
        Intent intent = new Intent();
        // Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK, so
        // this lets callers pass an Application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // fromParts("package", name, null) yields the URI "package:" followed by the app's
            // package name, which tells the details screen which app to show.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return intent;
    }

    /**
     * @param context may be Activity Context or Application Context
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public static Intent getOverlayPermissionIntent(Context context) {
        // ACTION_MANAGE_OVERLAY_PERMISSION exists only from API 23, hence @RequiresApi. The
        // package URI opens the overlay toggle for this app.
        Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // addFlags returns the same Intent, so flagging and returning happen in one step.
        return overlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * @param context may be Activity Context or Application Context
     * @return null if doesn't support android.settings.action.MANAGE_OVERLAY_PERMISSION
     */
    public static Intent getOverlayIntentIfSupported(Context context) {
        // Guards the API 23 call; on older releases it returns null, and canResolveIntent reports
        // false for that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getOverlayPermissionIntent(context);
        }
        return null;
    }

    /**
     * Returns false for a null Intent. Otherwise it queries with MATCH_DEFAULT_ONLY, which counts
     * only activities accepting CATEGORY_DEFAULT, the category startActivity adds to implicit
     * Intents.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (intent != null) {
            List<ResolveInfo> list = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // A null list is treated the same as an empty one.
            return list != null && list.size() > 0;
        }
        return false;
    }

    /**
     * Fallback with no auto-start or background-run screen, so those two return null. App details
     * and overlay come from the shared helpers.
     */
    public static class GoogleImp implements PermissionManager {

        @Override
        public Intent getAutoStartIntent(Context context) {
            return null;
        }

        @Override
        public Intent getAppDetailsIntent(Context context) {
            return PermissionHelper.getSystemAppDetailsIntent(context);
        }

        @Override
        public Intent getOverlayIntent(Context context) {
            return PermissionHelper.getOverlayIntentIfSupported(context);
        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            return null;
        }
    }

    /**
     * Branches on the UI version property, compared against V5 and V8.
     */
    public static class XiaoMiImp implements PermissionManager {
        private static final String V5 = "V5";
        private static final String V8 = "V8";

        @Override
        public Intent getAppDetailsIntent(Context context) {
            // Only V5 gets the standard details screen. V8 and any other value get the vendor
            // permission-editor action. A null property value would throw from the String switch.
            String rom = DeviceUtils.getSystemProperty("ro.miui.ui.version.name");
            switch (rom) {
                case V5:
                    return XiaoMiImp.getAppDetailsSettingsIntent(context);
                case V8:
                    return XiaoMiImp.getPermEditorIntent(context);
                default:
                    return XiaoMiImp.getPermEditorIntent(context);
            }
        }

        @Override
        public Intent getAutoStartIntent(Context context) {
            // All three branches return the same component, so the result does not depend on the
            // version.
            String rom = DeviceUtils.getSystemProperty("ro.miui.ui.version.name");
            switch (rom) {
                case V5:
                    return XiaoMiImp.getAutoStartActivityIntent();
                case V8:
                    return XiaoMiImp.getAutoStartActivityIntent();
                default:
                    return XiaoMiImp.getAutoStartActivityIntent();
            }
        }

        /**
         * Implicit action with the package name in "extra_pkgname". FLAG_ACTIVITY_CLEAR_TASK only
         * takes effect together with NEW_TASK, and it clears any existing task of the target
         * before launching.
         */
        private static Intent getPermEditorIntent(Context context) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_pkgname", context.getPackageName());
            return intent;
        }

        /**
         * Needs no Context because it targets an explicit component and carries no package extra.
         */
        private static Intent getAutoStartActivityIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity");
            return intent;
        }

        /**
         * Same standard details Intent as the shared helper, minus its old-release branch. It is
         * public, so it can be used without going through the version switch.
         */
        public static Intent getAppDetailsSettingsIntent(Context context) {
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setData(uri);
            return localIntent;
        }

        /**
         * Reuses getAppDetailsIntent. V5 gets the standard details screen plus the guide layout
         * extra, and other versions get the permission editor with no extra.
         */
        @Override
        public Intent getOverlayIntent(Context context) {
            String rom = DeviceUtils.getSystemProperty("ro.miui.ui.version.name");
            Intent intent = getAppDetailsIntent(context);
            switch (rom) {
                case V5:
                    // The V5 body falls through into the empty default, which adds nothing.
                    if (intent != null) {
                        intent.putExtra(LAYOUT_ID_EXTRA, R.layout.dialog_pm_xiaomi_guide);
                    }
                default:
            }
            return intent;
        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            // Implicit action carrying the package name and its display label. loadLabel resolves
            // the label through PackageManager, falling back to the package name when no label is
            // set.
            Intent intent = new Intent("miui.intent.action.HIDDEN_APPS_CONFIG_ACTIVITY");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("package_name", context.getPackageName());
            intent.putExtra("package_label", context.getApplicationInfo().loadLabel(context.getPackageManager()));
            return intent;
        }
    }

    /**
     * Not a PermissionManager, so getPermissionManager never returns it. Callers invoke its static
     * method directly to get an explicit component Intent with a "packageName" extra.
     */
    public static class LETV {
        public static Intent getAutoStartIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", context.getPackageName());
            intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.PermissionAndApps"));
            return intent;
        }
    }

    /**
     * Standalone static helper like LETV. It sends ACTION_MAIN to an explicit settings inner-class
     * activity with the package name as an extra.
     */
    public static class LG {
        public static Intent getAutoStartIntent(Context context) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", context.getPackageName());
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity"));
            return intent;
        }
    }

    /**
     * Standalone static helper like LETV. It targets an explicit component and passes the package
     * name as "packageName".
     */
    public static class SONY {
        public static Intent getAutoStartIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", context.getPackageName());
            intent.setComponent(new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity"));
            return intent;
        }
    }

    /**
     * Turns the version property into one of two short codes and routes each interface method on
     * that code. Values matching neither prefix fall to the default branches.
     */
    public static class HuaWeiImp implements PermissionManager {
        public static final String EMUI_VERSION_PROPERTY = "ro.build.version.emui";
        public static final String EMUI_VERSION_5_CODE = "e5";
        public static final String EMUI_VERSION_3_CODE = "e3";
        public static final String EMUI_5_PREFIX = "EmotionUI_5";
        public static final String EMUI_3_PREFIX = "EmotionUI_3";

        /**
         * Trace: EMUI_3_PREFIX + ".1" gives "e3", and EMUI_5_PREFIX + ".0" gives "e5". Any other
         * value, such as a 4.x string, is returned unchanged and reaches the default cases.
         * startsWith requires the property lookup to return a non-null string.
         */
        public static String getEmuiVersionCode() {
            String version = DeviceUtils.getSystemProperty(EMUI_VERSION_PROPERTY);
            if (version.startsWith(EMUI_3_PREFIX)) {
                return EMUI_VERSION_3_CODE;
            } else if (version.startsWith(EMUI_5_PREFIX)) {
                return EMUI_VERSION_5_CODE;
            }
            return version;
        }

        @Override
        public Intent getAutoStartIntent(Context context) {
            // e5 opens the startup list and e3 the boot-start screen. Anything else falls back to
            // the system-manager app's launch Intent, which may be null.
            String rom = getEmuiVersionCode();
            switch (rom) {
                case EMUI_VERSION_5_CODE:
                    return getStartupAppListIntent();
                case EMUI_VERSION_3_CODE:
                    return getBootStartIntent();
                default:
                    return getLaunchIntentForSystemManager(context);
            }
        }

        @Override
        public Intent getAppDetailsIntent(Context context) {
            // e5 and unmatched versions open the permission manager, and e3 uses the
            // system-manager launch Intent, which may be null. An empty property value falls back
            // to the standard details screen.
            String rom = getEmuiVersionCode();
            switch (rom) {
                case EMUI_VERSION_5_CODE:
                    return getPermissionManagerIntent();
                case EMUI_VERSION_3_CODE:
                    return getLaunchIntentForSystemManager(context);
                case "":
                    return PermissionHelper.getSystemAppDetailsIntent(context);
                default:
                    return getPermissionManagerIntent();
            }
        }

        @Override
        public Intent getOverlayIntent(Context context) {
            // From API 23 this uses the standard overlay action. It is built without
            // FLAG_ACTIVITY_NEW_TASK, so a caller holding a non-Activity Context must add that
            // flag before starting it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                return intent;
            } else {
                // Before M it reuses the details screen and attaches the guide layout. The null
                // check is needed because the e3 route can yield null.
                Intent intent = getAppDetailsIntent(context);
                if (intent != null) {
                    intent.putExtra(LAYOUT_ID_EXTRA, R.layout.dialog_pm_huawei_guide);
                }
                return intent;
            }
        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            // e3 gets the protect-app Intent with the guide layout extra. e5 and every other
            // version get the same activity without it.
            String rom = getEmuiVersionCode();
            switch (rom) {
                case EMUI_VERSION_3_CODE:
                    return HuaWeiImp.getProtectAppIntent();
                case EMUI_VERSION_5_CODE:
                    return HuaWeiImp.getProtectAppLauncherIntent();
                default:
                    return HuaWeiImp.getProtectAppLauncherIntent();
            }
        }

        /**
         * getLaunchIntentForPackage returns null when the package is absent or has no launcher
         * activity, and that null is passed through to the caller.
         */
        private static Intent getLaunchIntentForSystemManager(Context context) {
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(
                    "com.huawei.systemmanager");
            if (launchIntentForPackage != null) {
                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return launchIntentForPackage;
            }
            return null;
        }

        /**
         * Same target as getProtectAppLauncherIntent, but it also carries the protect-app guide
         * layout extra.
         */
        private static Intent getProtectAppIntent() {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra(LAYOUT_ID_EXTRA, R.layout.dialog_pm_huawei_protect_app_guide);
            intent.setClassName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
            return intent;
        }

        private static Intent getBootStartIntent() {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
            return intent;
        }

        private static Intent getPermissionManagerIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage and setClassName name the same package. setClassName makes the Intent
            // explicit anyway.
            intent.setPackage("com.huawei.systemmanager");
            intent.setClassName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity");
            return intent;
        }

        public static Intent getStartupAppListIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.huawei.systemmanager");
            intent.setClassName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            return intent;
        }

        /**
         * @return Bring up protected app dialog
         */
        private static Intent getProtectAppLauncherIntent() {
            // Same component as getProtectAppIntent, without the guide layout extra.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
            return intent;
        }
    }

    /**
     * A single app-security screen serves app details, auto-start and background run. Overlay
     * returns the same screen with the guide layout attached.
     */
    public static class MeiZuImp implements PermissionManager {

        @Override
        public Intent getAutoStartIntent(Context context) {
            return getAppDetailsIntent(context);
        }

        @Override
        public Intent getAppDetailsIntent(Context context) {
            // Implicit vendor action. CATEGORY_DEFAULT matches what startActivity adds anyway, and
            // CLEAR_TASK with NEW_TASK restarts the target's task.
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", context.getPackageName());
            return intent;
        }

        @Override
        public Intent getOverlayIntent(Context context) {
            // getAppDetailsIntent always returns a new non-null Intent, so the chained putExtra,
            // which returns that Intent, needs no null check.
            return getAppDetailsIntent(context).
                    putExtra(LAYOUT_ID_EXTRA, R.layout.dialog_pm_meizu_guide);
        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            return getAppDetailsIntent(context);
        }


        /**
         * Static and outside the interface. It builds an explicit notification-settings component
         * with no package extra.
         */
        public static Intent getNotificationIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.meizu.safe",
                    "com.meizu.safe.permission.NotificationActivity"));
            return intent;
        }
    }

    /**
     * Fixed Intents with no version checks. Background run is not offered and returns null.
     */
    public static class ZTEImpl implements PermissionManager {
        public static final String ROM_VERSION_V25 = "V2.5";
        public static final String ROM_ID_PROPERTY = "ro.build.rom.id";

        @Override
        public Intent getAutoStartIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(
                    new ComponentName("cn.nubia.security",
                            "cn.nubia.security.NubiaSecurity"));
            return intent;
        }

        @Override
        public Intent getAppDetailsIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Uri.parse with the "package:" prefix gives the same URI shape as the fromParts call
            // in the shared helper.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            return intent;
        }

        @Override
        public Intent getOverlayIntent(Context context) {
            Intent intent = new Intent();
            // Implicit action only, with no package data, so the screen gets no indication of
            // which app to show.
            intent.setAction("com.zte.heartyservice.intent.action.startActivity.PERMISSION_SCANNER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            return null;
        }
    }

    /**
     * Both app details and overlay return the overlay-permission Intent, which is null below API
     * 23. Auto-start and background run target explicit vendor activities.
     */
    public static class LenovoImp implements PermissionManager {

        @Override
        public Intent getAutoStartIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.lenovo.security",
                    "com.lenovo.security.purebackground.PureBackgroundActivity");
            return intent;
        }

        @Override
        public Intent getAppDetailsIntent(Context context) {
            return PermissionHelper.getOverlayIntentIfSupported(context);
        }

        @Override
        public Intent getOverlayIntent(Context context) {
            return PermissionHelper.getOverlayIntentIfSupported(context);
        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.lenovo.powersetting", "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity");
            return intent;
        }
    }

    /**
     * Every method except getBackgroundRunIntent first requires the ROM property to start with
     * "V3", and returns null otherwise. The branch after that depends on the platform version.
     */
    public static class OppoImp implements PermissionManager {
        public static final String OPPO_ROM_VERSION_PROPERTY = "ro.build.version.opporom";
        public static final String OPPO_ROM_VERSION_V3 = "V3";

        @Override
        public Intent getAutoStartIntent(Context context) {
            // Trace: "V3.0" on API 23 gives the V2 startup list, and on API 22 the older list. A
            // version starting "V2" returns null. The property must be non-null for startsWith.
            String version = DeviceUtils.getSystemProperty(OPPO_ROM_VERSION_PROPERTY);
            if (version.startsWith(OPPO_ROM_VERSION_V3)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return getStartupAppListIntentV2();
                } else {
                    return getStartupAppListIntent();
                }
            }
            return null;
        }

        @Override
        public Intent getAppDetailsIntent(Context context) {
            String version = DeviceUtils.getSystemProperty(OPPO_ROM_VERSION_PROPERTY);
            if (version.startsWith(OPPO_ROM_VERSION_V3)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and later the standard details screen is used instead of the vendor
                    // permission manager.
                    return PermissionHelper.getSystemAppDetailsIntent(context);
                } else {
                    return getPermissionManagerIntent();
                }
            }
            return null;
        }

        @Override
        public Intent getOverlayIntent(Context context) {
            String version = DeviceUtils.getSystemProperty(OPPO_ROM_VERSION_PROPERTY);
            if (version.startsWith(OPPO_ROM_VERSION_V3)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return getOverlayIntentForOppo(context);
                } else {
                    // Below M the vendor floating-window list is used, because the standard
                    // overlay action does not exist there.
                    return getFloatWindowListIntent();
                }
            }
            return null;
        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            // Shares the details routing, so it is null unless the version starts with "V3".
            return getAppDetailsIntent(context);
        }

        public Intent getStartupAppListIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            return intent;
        }

        public Intent getStartupAppListIntentV2() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.coloros.safecenter",
                    "com.coloros.safecenter.startupapp.StartupAppListActivity");
            return intent;
        }

        public Intent getFloatWindowListIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity");
            return intent;
        }

        public Intent getPermissionManagerIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName localComponentName = new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.PermissionManagerActivity");
            // setComponent returns the Intent, so the explicit component is set and returned
            // together.
            return intent.setComponent(localComponentName);
        }

        public Intent getOverlayIntentForOppo(Context context) {
            // Returns null below API 23. On M and later it delegates to
            // getOverlayIntentIfSupported, which applies its own version guard as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return PermissionHelper.getOverlayIntentIfSupported(context);
            } else {
                return null;
            }
        }
    }

    /**
     * Maps the version prefix to a shared radio-permissions action and chooses an integer "index"
     * extra per purpose and version. Unmatched versions, and app details and background run,
     * return null.
     */
    public static class SmartisanImpl implements PermissionManager {

        private static final String SMARTISAN_VERSION_PROPERTY = "ro.smartisan.version";
        private static final String VERSION_2_PREFIX = "2.";
        public static final String VERSION_3_PREFIX = "3.";

        /**
         * "2.x" gives VERSION_2_PREFIX and "3.x" gives VERSION_3_PREFIX. Any other string is
         * returned as is, and the switches then treat it as unmatched.
         */
        public static String getSmartisanVersionPrefix() {
            String version = DeviceUtils.getSystemProperty(SMARTISAN_VERSION_PROPERTY);
            if (version.startsWith(VERSION_2_PREFIX)) {
                return VERSION_2_PREFIX;
            } else if (version.startsWith(VERSION_3_PREFIX)) {
                return VERSION_3_PREFIX;
            }
            return version;
        }

        @Override
        public Intent getAutoStartIntent(Context context) {
            String rom = getSmartisanVersionPrefix();
            // None of the Intents built below add FLAG_ACTIVITY_NEW_TASK, unlike most
            // implementations here.
            switch (rom) {
                case VERSION_2_PREFIX:
                    return getRadioIntentIndex15();
                case VERSION_3_PREFIX:
                    return getRadioIntentIndex17();
                default:
            }
            return null;
        }

        @Override
        public Intent getAppDetailsIntent(Context context) {
            return null;
        }

        @Override
        public Intent getOverlayIntent(Context context) {
            String rom = getSmartisanVersionPrefix();
            switch (rom) {
                case VERSION_2_PREFIX:
                    return getRadioIntentIndex16();
                case VERSION_3_PREFIX:
                    return getRadioIntentIndex19();
                default:
            }
            return null;
        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            return null;
        }

        /**
         * The four radio builders share one action and differ only in the integer passed as
         * "index".
         */
        private Intent getRadioIntentIndex16() {
            Intent intent = new Intent();
            intent.setAction("com.smartisanos.security.action.RADIO_PERMISSIONS_NEW");
            intent.putExtra("index", 16);
            return intent;
        }

        private Intent getRadioIntentIndex19() {
            Intent intent = new Intent();
            intent.setAction("com.smartisanos.security.action.RADIO_PERMISSIONS_NEW");
            intent.putExtra("index", 19);
            return intent;
        }

        /**
         * Public, unlike the other three index builders, so it can be called from outside this
         * class.
         */
        public Intent getRadioIntentIndex15() {
            Intent intent = new Intent();
            intent.setAction("com.smartisanos.security.action.RADIO_PERMISSIONS_NEW");
            intent.putExtra("index", 15);
            return intent;
        }

        private Intent getRadioIntentIndex17() {
            Intent intent = new Intent();
            intent.setAction("com.smartisanos.security.action.RADIO_PERMISSIONS_NEW");
            intent.putExtra("index", 17);
            return intent;
        }
    }
}
