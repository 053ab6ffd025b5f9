/*
 * Persists usage-tracking values as longs, plus one string, in a private SharedPreferences file,
 * through a lazily built singleton that takes its context from UsageRecorder's assist. Each
 * getter/setter pair maps its argument to a key with a fixed prefix and writes synchronously with
 * commit. Getters read 0 or an empty string when the key is absent. The key prefix, not the method
 * name, decides which entry is touched, so different accessors can share an entry.
 */
package com.daltedex.veeu.usage;

import android.content.Context;
import android.content.SharedPreferences;

class Settings {
    private static final String USAGE_SETTING = "veeu_usage_setting";
    /**
     * Volatile so the double-checked lock in getInst publishes a fully built instance to other
     * threads.
     */
    private static volatile Settings sInst;
    
    private SharedPreferences mSharedPreferences;

    static Settings getInst() {
        if (sInst == null) {
            synchronized (Settings.class) {
                if (sInst == null) {
                    // UsageRecorder.sAssist must already be set before the first call, since its
                    // context is read only here.
                    sInst = new Settings(UsageRecorder.sAssist.getContext());
                }
            }
        }
        return sInst;
    }
    
    private Settings(Context context) {
        mSharedPreferences = context.getSharedPreferences(USAGE_SETTING, Context.MODE_PRIVATE);
    }
    
    
    /**
     * getLastSuccess and getLastInfoSuccess both use getKey, so for the same uploadType they read
     * and write one entry.
     */
    long getLastSuccess(String uploadType) {
        String key = getKey(uploadType);
        return mSharedPreferences.getLong(key,0);
    }
    
    void setLastSuccess(String uploadType, long value) {
        String key = getKey(uploadType);
        // commit writes before returning, on the caller's thread, so the value is persisted when
        // the setter ends.
        mSharedPreferences.edit().putLong(key, value).commit();
    }
    
    
    
    long getLastInfoSuccess(String uploadType) {
        String key = getKey(uploadType);
        return mSharedPreferences.getLong(key,0);
    }
    
    void setLastInfoSuccess(String uploadType, long value) {
        String key = getKey(uploadType);
        mSharedPreferences.edit().putLong(key, value).commit();
    }

    
    private String getKey(String uploadType) {
        return "last_" + uploadType;
    }
    
    
    
    
    long getLastInfoSuccessId(String id) {
        String key = getKeyId(id);
        return mSharedPreferences.getLong(key,0);
    }
    
    void setLastInfoSuccessId(String id, long value) {
        String key = getKeyId(id);
        mSharedPreferences.edit().putLong(key, value).commit();
    }
    
    private String getKeyId(String id) {
        return "keyid_" + id;
    }
    
    //时间差值记录
    long getCorrectTime(String id) {
        String key = getKeyTime(id);
        return mSharedPreferences.getLong(key,0);
    }
    
    void setCorrectTime(String id, long value) {
        String key = getKeyTime(id);
        mSharedPreferences.edit().putLong(key, value).commit();
    }
    
    private String getKeyTime(String id) {
        // The key "last_time_" + id equals getKey("time_" + id), e.g. getCorrectTime("x") and
        // getLastSuccess("time_x") both hit "last_time_x".
        return "last_time_" + id;
    }

    

    

    //记录是否进行时间校准
    long getHasTimeCalibration(String id) {
        // Every accessor from here down builds its key with getKeyCorrect, so they share one key
        // space and are told apart only by id; TimeCalibration passes the ids "timecalibration",
        // "before" and "correct".
        String key = getKeyCorrect(id);
        return mSharedPreferences.getLong(key,0);
    }
    
    void setHasTimeCalibration(String id, long value) {
        String key = getKeyCorrect(id);
        mSharedPreferences.edit().putLong(key, value).commit();
    }

    //时间校准间隔记录
    long getCalibrationTimeInterval(String id) {
        String key = getKeyCorrect(id);
        return mSharedPreferences.getLong(key,0);
    }
    
    void setCalibrationTimeInterval(String id, long value) {
        String key = getKeyCorrect(id);
        mSharedPreferences.edit().putLong(key, value).commit();
    }

    //记录位置时间
    long getLocationTime(String id) {
        String key = getKeyCorrect(id);
        return mSharedPreferences.getLong(key,0);
    }
    
    void setLocationTime(String id, long value) {
        String key = getKeyCorrect(id);
        mSharedPreferences.edit().putLong(key, value).commit();
    }
    
  //记录位置上传时间
    long getLocationUploadTime(String id) {
        String key = getKeyCorrect(id);
        return mSharedPreferences.getLong(key,0);
    }
    
    
    void setLocationUploadTime(String id, long value) {
        String key = getKeyCorrect(id);
        mSharedPreferences.edit().putLong(key, value).commit();
    }
      
    
    //时间校准操作
    long getTimeCalibration(String id) {
        String key = getKeyCorrect(id);
        return mSharedPreferences.getLong(key,0);
    }
    
    void setTimeCalibration(String id, long value) {
        String key = getKeyCorrect(id);
        mSharedPreferences.edit().putLong(key, value).commit();
    }
    
    String getTestExperiment(String id) {
        String key = getKeyCorrect(id);
        // Unlike its neighbours, this stores a string, defaulting to an empty string when absent.
        return mSharedPreferences.getString(key,"");
    }
    
    void setTestExperiment(String id, String value) {
        String key = getKeyCorrect(id);
        mSharedPreferences.edit().putString(key, value).commit();
    }

    
    private String getKeyCorrect(String id) {
        return "has_" + id;
    }
    
}
