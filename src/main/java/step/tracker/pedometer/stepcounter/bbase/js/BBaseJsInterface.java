/*
 * Exposes app, device, locale, network and preference data to JavaScript running in a WebView,
 * along with actions such as launching apps, copying text, showing toasts, logging usage and
 * querying experiments. Page script can call every public method once an instance is registered
 * with a WebView, because each one carries @JavascriptInterface. Most methods read from the stored
 * context and return an empty string, -1, false or null when that context is null. Network queries
 * are delegated to BBaseUtils. usageRecordMap flattens a JSON string through JsonStringToMap
 * before passing it to the usage recorder.
 */
package step.tracker.pedometer.stepcounter.bbase.js;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.OtherUtils;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class BBaseJsInterface {
    /**
     * Set once in the constructor. The null checks below turn a null context into fallback values
     * instead of exceptions.
     */
    private Context mContext;

    public BBaseJsInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public String getAppName() {
        if (mContext == null) {
            return "";
        } else {
            // Reads the label through its resource id, so the text follows the current locale.
            return mContext.getString(mContext.getApplicationInfo().labelRes);
        }
    }

    @JavascriptInterface
    public int getAppVersion() {
        if (mContext == null) {
            return -1;
        } else {
            // Stays -1 when the package cannot be found, the same result as for a null context.
            int version = -1;
            try {
                PackageInfo info = mContext.getPackageManager().getPackageInfo(getPackageName(), 0);   // to get version info
                version = info.versionCode;                                            // get version
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return version;
        }
    }

    @JavascriptInterface
    public String getChannelCode() {
        return bbase.channelCode();
    }

    @JavascriptInterface
    public String getDalteDexToken() {
        return bbase.getAuthToken();
    }

    @JavascriptInterface
    public String getCountryCode() {
        if (mContext == null) {
            return "";
        } else {
            Resources resources = mContext.getResources();
            if (resources == null) {
                return "";
            } else {
                // Returns the country of the configuration's primary locale, for example "US" for
                // en_US, or an empty string when the locale has no country.
                return resources.getConfiguration().locale.getCountry();
            }
        }
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        // Builds a flat object of Build fields, with SDK details nested under "VERSION", for
        // example {"MODEL":..., "VERSION":{"SDK_INT":...}}. If a put fails, the partly filled
        // object is still returned.
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("ID", Build.ID);
            deviceInfo.put("DISPLAY", Build.DISPLAY);
            deviceInfo.put("PRODUCT", Build.PRODUCT);
            deviceInfo.put("DEVICE", Build.DEVICE);
            deviceInfo.put("BOARD", Build.BOARD);
            deviceInfo.put("CPU_ABI", Build.CPU_ABI);
            deviceInfo.put("MANUFACTURER", Build.MANUFACTURER);
            deviceInfo.put("BRAND", Build.BRAND);
            deviceInfo.put("MODEL", Build.MODEL);

            deviceInfo.put("TYPE", Build.TYPE);
            deviceInfo.put("USER", Build.USER);
            deviceInfo.put("HOST", Build.HOST);
            deviceInfo.put("TIME", Build.TIME);

            JSONObject versionInfo = new JSONObject();
            versionInfo.put("SDK_INT", Build.VERSION.SDK_INT);
            versionInfo.put("INCREMENTAL", Build.VERSION.INCREMENTAL);
            versionInfo.put("RELEASE", Build.VERSION.RELEASE);
            versionInfo.put("CODENAME", Build.VERSION.CODENAME);

            deviceInfo.put("VERSION", versionInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo.toString();
    }

    @JavascriptInterface
    public String getDisplayMetrics() {
        if (mContext == null) {
            return "";
        } else {
            // The first five entries are fixed DisplayMetrics constants (120, 160, 240, 320, 160),
            // so script can compare densityDpi against them without hardcoding.
            JSONObject metricsObject = new JSONObject();
            try {
                metricsObject.put("DENSITY_LOW", DisplayMetrics.DENSITY_LOW);
                metricsObject.put("DENSITY_MEDIUM", DisplayMetrics.DENSITY_MEDIUM);
                metricsObject.put("DENSITY_HIGH", DisplayMetrics.DENSITY_HIGH);
                metricsObject.put("DENSITY_XHIGH", DisplayMetrics.DENSITY_XHIGH);
                metricsObject.put("DENSITY_DEFAULT", DisplayMetrics.DENSITY_DEFAULT);

                DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                metricsObject.put("widthPixels", metrics.widthPixels);
                metricsObject.put("heightPixels", metrics.heightPixels);
                metricsObject.put("density", metrics.density);
                metricsObject.put("densityDpi", metrics.densityDpi);
                metricsObject.put("scaledDensity", metrics.scaledDensity);
                metricsObject.put("xdpi", metrics.xdpi);
                metricsObject.put("ydpi", metrics.ydpi);

                // Putting an existing key replaces its value, so the result holds a single
                // scaledDensity entry.
                metricsObject.put("scaledDensity", metrics.scaledDensity);
                metricsObject.put("scaledDensity", metrics.scaledDensity);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            return metricsObject.toString();
        }
    }

    @JavascriptInterface
    public String getIdentifier() {
        return Utils.getDeviceId(mContext);
    }

    @JavascriptInterface
    public String getKey(String key) {
        // A missing key comes back as "", so script cannot tell an unset key from one stored as an
        // empty string.
        return SharePreUtils.getInstance().getString(key, "");
    }

    @JavascriptInterface
    public void setKey(String key, String value) {
        SharePreUtils.getInstance().putString(key, value);
    }

    @JavascriptInterface
    public String getLocaleString() {
        if (mContext == null) {
            return "";
        } else {
            Resources resources = mContext.getResources();
            return resources.getConfiguration().locale.toString();
        }
    }

    @JavascriptInterface
    public String getMncNetwork() {
        return BBaseUtils.getMncNetwork(mContext);
    }

    @JavascriptInterface
    public String getNativeString(String name) {
        // Defaults to this app's own package.
        return getNativeString(name, getPackageName());
    }

    @JavascriptInterface
    public String getNativeString(String name, String packageName) {
        try {
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws
            // Resources.NotFoundException, which the catch turns into "".
            int resourceId = mContext.getResources().getIdentifier(name, "string", packageName);
            return mContext.getResources().getString(resourceId);
        } catch (Resources.NotFoundException ignored) {
            return "";
        }
    }

    @JavascriptInterface
    public String getNetworkType() {
        return BBaseUtils.getNetworkType();
    }

    @JavascriptInterface
    public String getPackageName() {
        if (mContext == null) {
            return null;
        } else {
            return mContext.getPackageName();
        }
    }

    @JavascriptInterface
    public boolean isWifi() {
        return BBaseUtils.isWifi();
    }

    @JavascriptInterface
    public boolean launchApp(String pkgName) {
        if (mContext == null) {
            return false;
        } else {
            Intent intent = null;
            // getLaunchIntentForPackage yields null when the package has no launcher entry. Any
            // exception from startActivity makes the method return false instead of reaching
            // script.
            intent = mContext.getPackageManager().getLaunchIntentForPackage(pkgName);
            try {
                mContext.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @JavascriptInterface
    public void pasteBoard(String value) {
        ClipboardManager clipboardManager = (ClipboardManager) (mContext.getSystemService(Context.CLIPBOARD_SERVICE));
        if (clipboardManager != null) {
            // Replaces the primary clip with plain text under a fixed label. Nothing happens when
            // the clipboard service is unavailable.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", value));
        }
    }

    @JavascriptInterface
    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void usageRecord(String eventKey, String eventValue) {
        // Sends events to the same usage recorder the native UI uses, such as the click event in
        // GiftAdsView.
        bbase.getUsage().recordEventValue(eventKey, eventValue);
    }

    @JavascriptInterface
    public void usageRecordMap(String eventKey, String jsonString) {
        // Starts empty, so empty or unparsable JSON still records the event, just with no
        // parameters.
        HashMap<String, Object> data = new HashMap<>();
        JsonStringToMap(jsonString, data);
        bbase.getUsage().recordEventWithParams(eventKey, data);
    }

    @JavascriptInterface
    public void openInNewTab(String url) {
        bbase.getUrlHandler().open(url);
    }

    @JavascriptInterface
    public void starToGooglePlay(String packageName) {
        try {
            OtherUtils.openStoreListing(bbase.getApplication(), packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void triggerDiversion(String poolName) {
        // Every experiment method below checks this flag first. When it is false they do nothing,
        // or return "" or false; getParamStringValue then returns "" rather than defaultValue.
        boolean isEzalter = bbase.getAccountConfig().getInit().isEzalter();
        if (isEzalter) {
            bbase.ezalter().addDiversion(poolName);
        }
    }

    @JavascriptInterface
    public String getParamStringValue(String key, String defaultValue) {
        String value = "";
        boolean isEzalter = bbase.getAccountConfig().getInit().isEzalter();
        if (isEzalter) {
            value = bbase.ezalter().getString(key, defaultValue);
        }
        return value;
    }

    @JavascriptInterface
    public boolean belongsToExperiment(String key) {
        boolean belongs = false;
        boolean isEzalter = bbase.getAccountConfig().getInit().isEzalter();
        if (isEzalter) {
            belongs = bbase.ezalter().contains(key);
        }
        return belongs;
    }

    @JavascriptInterface
    public String getExperimentMark() {
        String value = "";
        boolean isEzalter = bbase.getAccountConfig().getInit().isEzalter();
        if (isEzalter) {
            value = bbase.ezalter().getConfig();
        }
        return value;
    }

    @JavascriptInterface
    public String getPlatform() {
        // A constant string, so shared page script can branch on platform.
        return "android";
    }

    // Nested objects are flattened into the same map.
    private static void JsonStringToMap(String jsonString, Map<String, Object> data) {
        // Null or empty input leaves data unchanged.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            Stack<JSONObject> objectTree = new Stack<>();
            objectTree.push(jsonObject);

            // Only the root object is taken from the stack. Each nested object is handled by the
            // recursive call on its string form, which adds its keys to the same map. A later
            // duplicate key overwrites an earlier one: {"a":1,"b":{"a":3}} ends as {a=3}.
            JSONObject workingOnObject = objectTree.pop();
            Iterator<String> entityKeys = workingOnObject.keys();

            while (entityKeys.hasNext()) {
                String key = entityKeys.next();
                Object entity = workingOnObject.get(key);

                if (entity instanceof JSONObject) {
                    objectTree.push((JSONObject) entity);
                    JsonStringToMap(entity.toString(), data);
                } else {
                    // Strings, numbers, booleans, JSONArray and JSONObject.NULL go in as they are.
                    // The key that names a nested object is never stored.
                    data.put(key, entity);
                }
            }
        } catch (Exception e) {
            // If parsing fails partway, the entries already added stay in data.
            e.printStackTrace();
        }
    }

}
