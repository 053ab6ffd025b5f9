/*
 * Holds the SDK config that Gson parses from the feeds_config.json asset, then stores each
 * material's key and id in SPUtils preferences. getConfig returns null until parseConfig has run.
 */
package com.daltedex.veeu;

import android.content.Context;

import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.FileUtil;
import com.google.gson.Gson;

public class BiuConfigManger {

    private static BiuConfig sConfig;

    public static BiuConfig getConfig() {
        return sConfig;
    }

    public static void parseConfig (Context context) {
        String configJson = FileUtil.readFromAssets(context,"feeds_config.json");
        Gson gson = new Gson();
        sConfig = gson.fromJson(configJson, BiuConfig.class);

        //materials
        if (sConfig == null) return;
        BiuConfigMaterial[] materials = sConfig.getMaterial();
        if (materials != null){
            // A later material with the same key overwrites the id stored for an earlier one.
            for (BiuConfigMaterial material : materials){
                SPUtils.getIns().putInt(material.getKey(),material.getDavinciId());
            }
        }
    }

}
