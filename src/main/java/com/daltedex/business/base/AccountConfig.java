/*
 * Gson fills this class from the raw JSON resource. Because the class has a no-argument
 * constructor, the field initializers run first. Any key the JSON leaves out therefore keeps its
 * declared default, and each nested section stays a default-constructed bean. A key present with
 * an explicit JSON null still overwrites the default with null.
 */
package com.daltedex.business.base;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.R;
import com.daltedex.business.utils.JsonTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's account with the SDK: which functions init turns on and the settings of each, read
 * with Gson from the app's res/raw/b_base_config.json; what it leaves out takes the defaults.
 */
public class AccountConfig {

    /**
     * pkg, manifest_pkg and test_server have no initializer, so they stay null or false when
     * absent.
     */
    private String pkg;
    /**
     * Defaults to "", so channelCode in bbase gets an empty string rather than null when the key
     * is absent.
     */
    private String channel = "";
    private String manifest_pkg;
    private boolean test_server;
    /**
     * Each section starts as a default-constructed bean, so its getter returns a usable object
     * even when the JSON has no such section.
     */
    private InitBean init = new InitBean();
    private MaterialConfigBean material = new MaterialConfigBean();
    private FirebaseBean firebase = new FirebaseBean();
    private EzalterBean ezalter = new EzalterBean();
    private AppsflyerBean appsflyer = new AppsflyerBean();
    private UsageBean usage = new UsageBean();
    private LamechBean lamech = new LamechBean();

    /**
     * A read failure becomes an unchecked IllegalStateException. Malformed JSON surfaces as Gson's
     * own unchecked exception, and an empty file makes fromJson return null. Callers therefore get
     * either a config, a runtime exception or null.
     */
    public static AccountConfig load(Context context) {
        // Try-with-resources closes the stream, and with it the reader that wraps it, on every
        // path.
        try (InputStream in = context.getResources().openRawResource(R.raw.b_base_config)) {
            return JsonTools.gson.fromJson(new InputStreamReader(in, "UTF-8"), AccountConfig.class);
        } catch (IOException e) {
            throw new IllegalStateException("unreadable b_base_config", e);
        }
    }

    /** A material needs a type and an id to be loaded. */
    public static boolean isMaterialCanUse(MaterialBean bean) {
        // An absent davinci_id stays 0, so 0 means unset. For example, type "popup" with
        // davinci_id 0 gives false, and the same type with id 12 gives true.
        return bean != null && !TextUtils.isEmpty(bean.getType()) && bean.getDavinciId() != 0;
    }

    public String getPkg() {
        return pkg;
    }

    /** The distribution channel the app was built for. */
    public String getChannel() {
        return channel;
    }

    public String getManifestPkg() {
        return manifest_pkg;
    }

    public boolean useTestServer() {
        return test_server;
    }

    public InitBean getInit() {
        return init;
    }

    public MaterialConfigBean getMaterial() {
        return material;
    }

    public FirebaseBean getFirebase() {
        return firebase;
    }

    public EzalterBean getEzalter() {
        return ezalter;
    }

    public AppsflyerBean getAppsflyer() {
        return appsflyer;
    }

    public UsageBean getUsage() {
        return usage;
    }

    public LamechBean getLamech() {
        return lamech;
    }

    /** Which functions init starts. */
    public static class InitBean {
        /**
         * All three default to true, so a missing init section makes init start every optional
         * function.
         */
        private boolean ezalter = true;
        private boolean switches = true;
        private boolean lamech = true;

        public boolean isEzalter() {
            return ezalter;
        }

        public boolean isSwitches() {
            return switches;
        }

        public boolean isLamech() {
            return lamech;
        }
    }

    /** The app's material positions. */
    public static class MaterialConfigBean {
        private MaterialBean enter;
        private MaterialBean enterskip;
        private MaterialBean exit;
        private MaterialBean resume;
        private MaterialBean luckwind;
        /**
         * The named positions are null when absent and must pass isMaterialCanUse; others defaults
         * to an empty list, not null.
         */
        private List<MaterialBean> others = new ArrayList<>();

        public MaterialBean getEnter() {
            return enter;
        }

        public MaterialBean getEnterskip() {
            return enterskip;
        }

        public MaterialBean getExit() {
            return exit;
        }

        public MaterialBean getResume() {
            return resume;
        }

        public MaterialBean getLuckwind() {
            return luckwind;
        }

        public List<MaterialBean> getOthers() {
            return others;
        }
    }

    /** One material position: its id with the mediation and how it loads. */
    public static class MaterialBean {
        private int davinci_id;
        private String type;
        /**
         * load_count and banner_size are kept as the strings read; no parsing happens here.
         */
        private String load_count;
        private String banner_size;

        public int getDavinciId() {
            return davinci_id;
        }

        public String getType() {
            return type;
        }

        public String getLoadCount() {
            return load_count;
        }

        public String getBannerSize() {
            return banner_size;
        }
    }

    public static class FirebaseBean {
        /**
         * Both default to true when the firebase section or its keys are absent.
         */
        private boolean auto_subscribe = true;
        private boolean polling = true;

        public boolean isAutoSubscribe() {
            return auto_subscribe;
        }

        public boolean isPolling() {
            return polling;
        }
    }

    public static class EzalterBean {
        /**
         * Defaults to an empty list, so callers can iterate it without a null check.
         */
        private ArrayList<String> diversions = new ArrayList<>();

        public ArrayList<String> getDiversions() {
            return diversions;
        }
    }

    public static class AppsflyerBean {
        /**
         * Defaults to "" when the appsflyer section gives no key.
         */
        private String dev_key = "";

        public String getDevKey() {
            return dev_key;
        }
    }

    public static class UsageBean {
        /**
         * No default, so this is null when the usage section omits it.
         */
        private String usage_type;

        public String getUsage_type() {
            return usage_type;
        }
    }

    public static class LamechBean {
        /**
         * Defaults to true when the lamech section omits it.
         */
        private boolean lamech_pull_switch = true;

        public boolean isLamechPullSwitch() {
            return lamech_pull_switch;
        }
    }
}
