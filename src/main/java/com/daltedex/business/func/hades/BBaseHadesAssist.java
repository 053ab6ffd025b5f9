package com.daltedex.business.func.hades;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.android.utils.hades.api.IDefaultSwitches;
import com.android.utils.hades.api.IHadesAssist;
import com.android.utils.hades.api.IUserSwitches;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.business.utils.Utils;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;

import java.util.HashMap;
import java.util.Map;

public class BBaseHadesAssist implements IHadesAssist{


    @Override
    public boolean a() {
        return bbase.isDebug();
    }

    @Override
    public String b() {
        // The server region is mapped to a Hades region code; any unmatched region, including an
        // unknown one, falls back to "US".
        int region = ServerLocator.detectRegion(true);
        if (region == ServerRegion.CHINA.getRegion()) return "CN";
        if (region == ServerRegion.EU.getRegion()) return "EU";
        if (region == ServerRegion.AP.getRegion()) return "AP";
        return "US";
    }

    @Override
    public String c() {
        return DavinciHelper.getHost();
    }

    @Override
    public String d() {
        return DavinciHelper.getSecondaryHost();
    }

    @Override
    public boolean e() {
        return bbase.config().isVip();
    }

    @Override
    public String f() {
        return bbase.token();
    }

    @Override
    public String g() {
        return bbase.context().getPackageName();
    }

    @Override
    public int h() {
        return Utils.getVersionCode(bbase.context());
    }

    @Override
    public String i() {
        return bbase.channelCode();
    }

    @Override
    public String j() {
        return bbase.recommendChannel();
    }

    @Override
    public void a(Context context) {
        bbase.usage().send();
    }

    @Override
    public void a(String key, String value) {
        bbase.usage().recordHades(key, value);
    }

    @Override
    public void a(String key, int value) {
        bbase.usage().recordHades(key, value);
    }

    @Override
    public void a(String key, boolean value) {
        bbase.usage().recordHades(key, value);
    }

    @Override
    public void a(String key, Map<String, Object> values) {
        bbase.usage().recordHades(key, values);
    }

    @Override
    public void b(String key, Map<String, Object> values) {
        bbase.usage().recordHadesInfo(key, values);
    }

    @Override
    public void c(String key, Map<String, Object> values) {
        bbase.usage().recordHadesExtra(key, values);
    }

    @Override
    public IUserSwitches s() {
        return bbase.hades().getUserSwitches();
    }

    @Override
    @TargetApi(26)
    public NotificationChannel v() {
        // Notification channels exist only on API 26+, so older devices get null.
        if (Build.VERSION.SDK_INT >= 26) {
            return new NotificationChannel("notification", "notification", NotificationManager.IMPORTANCE_HIGH);
        }
        return null;

    }

    @Override
    public HashMap<Integer, String> t() {
        HashMap<Integer, String> result = new HashMap<>();

        // If jr.json exists, it is used as the mediation config for the enter material's id; it is
        // skipped when there is no enter material.
        if (Utils.fileExists("jr.json")) {
            if (bbase.account().getMaterial() != null && bbase.account().getMaterial().getEnter() != null) {
                result.put(bbase.account().getMaterial().getEnter().getDavinciId(), com.daltedex.business.utils.Utils.readFile("jr.json"));
            } else {
                bbase.logd("[Hades] config enter in b_base_config.json");
            }
        }

        // 配置路径: IBConfig#getBackupMediationConfigs()
        if (bbase.config() != null) {
            HashMap<Integer, String> configMap = bbase.config().getBackupMediationConfigs();
            if (configMap != null) {
                // Backup configs from IBConfig are added after jr.json and replace it if they
                // share the same id.
                result.putAll(configMap);
                bbase.logi("[Hades] Get backup mediation config : " + configMap.toString());
            } else {
                bbase.logw("[Hades] Get null backup mediation config, check IBConfig#getBackupMediationConfigs()");
            }
        }
        bbase.logi("[Hades] Return backup mediation config : " + result.toString());
        return result;
    }

    @Override
    public HashMap<Integer, String> u() {
        // This returns the config's map as-is and may be null, unlike t().
        return  bbase.config().getBackupFunctionConfigs();
    }

    @Override
    public IDefaultSwitches r() {
        return null;
    }


    @Override
    public boolean k() {
        return true;
    }

    @Override
    public boolean l() {
        return false;
    }

    @Override
    public int m() {
        return 0;
    }

    @Override
    public String n() {
        return null;
    }

    @Override
    public String o() {
        return null;
    }

    @Override
    public boolean p() {
        return false;
    }

    @Override
    public String q() {
        return null;
    }
}
