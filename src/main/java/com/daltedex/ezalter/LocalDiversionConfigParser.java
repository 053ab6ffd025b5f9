/*
 * Loads local diversion configurations as raw JSON text and turns each one into a
 * LocalDiversionConfig. Text comes from one of two places: the app's "ezalter" asset folder,
 * taking files whose names start with "exp_", or an ezalter/<prefix> folder on external storage,
 * taking files whose names start with "exp_suite". Empty contents are skipped in both cases.
 * parseConfig then reads one such string, and readStream decodes asset streams as UTF-8. The asset
 * reader times its listing and reading phases separately through UsageUtils.
 */
package com.daltedex.ezalter;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocalDiversionConfigParser
{
    private final static String KEY_VERSION = "version";
    private final static String KEY_DIVERSION = "diversion";
    private static final String KEY_FGPRINT = "fgprint";
    private static final String KEY_BASE_EXP_NAME = "base_exp_name";
    private static final String KEY_EXPS = "exps";
    private final static String KEY_EXP_NAME = "exp_name";
    private final static String KEY_FLOW_LEFT = "flow_left";
    private final static String KEY_FLOW_RIGHT = "flow_right";
    private final static String KEY_PARAMS = "params";

    private static final String TAG = "LocalDiversionConfigParser";

    /**
     * Only version is optional. A missing diversion, fgprint, base_exp_name or exps key, or a
     * missing exp_name, flow_left, flow_right or params in any experiment, throws JSONException,
     * and no partial config is returned.
     */
    static LocalDiversionConfig parseConfig(String config) throws JSONException
    {
        LocalDiversionConfig diversionConfig = new LocalDiversionConfig();


        JSONObject jsonObject = new JSONObject(config);
        diversionConfig.version = jsonObject.optLong(KEY_VERSION, 0L);
        diversionConfig.diversionName = jsonObject.getString(KEY_DIVERSION);
        diversionConfig.fingerprint = jsonObject.getString(KEY_FGPRINT);
        diversionConfig.baseExpName = jsonObject.getString(KEY_BASE_EXP_NAME);
        JSONArray expsJsonArray = jsonObject.getJSONArray(KEY_EXPS);

        for (int i = 0; i < expsJsonArray.length(); i++)
        {
            // Each exps element must be a JSON object or the cast fails. An experiment whose
            // exp_name repeats replaces the earlier one in expDict.
            JSONObject jsonExp = (JSONObject) expsJsonArray.get(i);
            LocalDiversionConfig.ExpInfo diversionExpInfo = new LocalDiversionConfig.ExpInfo();
            diversionExpInfo.expName = jsonExp.getString(KEY_EXP_NAME);
            diversionExpInfo.flowLeft = jsonExp.getInt(KEY_FLOW_LEFT);
            diversionExpInfo.flowRight = jsonExp.getInt(KEY_FLOW_RIGHT);
            JSONObject jsonExpParams = jsonExp.getJSONObject(KEY_PARAMS);
            Iterator<String> jsonExpParamKeys = jsonExpParams.keys();
            while (jsonExpParamKeys.hasNext())
            {
                String key = jsonExpParamKeys.next();
                String value = jsonExpParams.getString(key);
                diversionExpInfo.paramDict.put(key, value);
            }

            diversionConfig.expDict.put(diversionExpInfo.expName, diversionExpInfo);
        }
        return diversionConfig;
    }



    /**
     * Returns null when the asset folder cannot be listed, but an empty list when the folder holds
     * no usable files, so callers must handle both. A file that fails to open or read is logged
     * and skipped, and the remaining files are still returned.
     */
    static ArrayList<String> readConfigFromAssets(Context context)
    {
        final String assetPath = "ezalter";
        ArrayList<String> configs = new ArrayList<>();
        AssetManager assetManager = context.getAssets();

        String[] fileNames;

        try
        {
            long tic = System.currentTimeMillis();
            fileNames = assetManager.list(assetPath);
            UsageUtils.recordProcedureTimeCost("readConfigFromAssets-list", System.currentTimeMillis() - tic);
        }
        catch (IOException e)
        {
            TLog.printException(e);
            return null;
        }

        long tic = System.currentTimeMillis();
        for (String fileName : fileNames)
        {
            // Only names beginning with exp_ are read. The listed names are relative to assetPath,
            // which is why the folder is prefixed when each file is opened.
            if (!fileName.startsWith("exp_"))
            {
                continue;
            }

            String configContent = "";
            try
            {
                InputStream inputStream = assetManager.open(assetPath + "/" + fileName);
                if (inputStream != null)
                {
                    configContent = readStream(inputStream);
                    inputStream.close();
                }
            }
            catch (IOException e)
            {
                TLog.printException(e);
            }

            TLog.verbose(TAG, "readConfigFromAsset: configContent=[%s]", configContent);
            if (!TextUtils.isEmpty(configContent))
            {
                configs.add(configContent);
            }
        }

        UsageUtils.recordProcedureTimeCost("readConfigFromAssets-read", System.currentTimeMillis() - tic);

        return configs;

    }


    /**
     * Reads from <external storage>/ezalter/<filePathPrefix>. listFiles returns null when that
     * path is missing or is not a directory, and that case yields an empty list.
     */
    static ArrayList<String> readConfigFromSdcard(Context context, String filePathPrefix)
    {

        File sdCardPath = Environment.getExternalStorageDirectory();
        String path = sdCardPath.toString() + "/ezalter/" + filePathPrefix;

        TLog.debug(TAG, "readConfigFromSDCard: path=[%s]", path);
        File fileList = new File(path);

        File[] files = fileList.listFiles();

        ArrayList<String> configs = new ArrayList<>();
        if (files == null)
        {
            return configs;
        }


        for (final File file : files)
        {
            // This filter is "exp_suite", which is narrower than the "exp_" filter used for
            // assets.
            if (!file.getName().startsWith("exp_suite"))
            {
                continue;
            }

            String configContent = Utils.readFileContent(file.getAbsolutePath());
            TLog.verbose(TAG, "readConfigFromSDCard: configContent=[%s]", configContent);

            if (!TextUtils.isEmpty(configContent))
            {
                configs.add(configContent);
            }
        }

        return configs;

    }


    /**
     * Reads the stream into memory in 128-byte chunks, closes it, then decodes the bytes as UTF-8.
     * A read error stops the loop and decodes whatever arrived before it, so the text may be
     * partial. If decoding fails, the result is the empty string.
     */
    private static String readStream(InputStream stream)
    {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(stream);
        // collect all bytes first so multi-byte characters split across reads decode correctly
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        int byteSize;
        String str = "";
        byte[] buffer = new byte[128];
        while (true)
        {
            try
            {
                if ((byteSize = bufferedInputStream.read(buffer)) == -1)
                {
                    break;
                }
            }
            catch (IOException e)
            {
                TLog.printException(e);
                break;
            }

            byteOut.write(buffer, 0, byteSize);
        }

        try
        {
            bufferedInputStream.close();
        }
        catch (IOException e)
        {
            TLog.printException(e);
        }

        try
        {
            str = new String(byteOut.toByteArray(), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            TLog.printException(e);
        }

        return str;
    }
}
