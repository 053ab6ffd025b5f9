/*
 * Singleton front for AppWall.assist. Each getter checks the static field at call time, so the
 * values follow whatever assist is set at that moment.
 */
package com.solnetec.aw.proxy;

import com.solnetec.aw.AppWall;

/**
 * Reads the host's assist as AppWall.init set it; without an assist every value is null.
 */
public class AppWallAssistProxy {
    /**
     * Created with the class; it holds no state of its own.
     */
    private static final AppWallAssistProxy INSTANCE = new AppWallAssistProxy();

    public static AppWallAssistProxy getInstance() {
        return INSTANCE;
    }

    public String getHost() {
        return AppWall.assist == null ? null : AppWall.assist.getHost();
    }

    public String getAuthToken() {
        return AppWall.assist == null ? null : AppWall.assist.getAuthToken();
    }

    public String getEzalterKey() {
        return AppWall.assist == null ? null : AppWall.assist.getEzalterKey();
    }

    public String getMcc() {
        return AppWall.assist == null ? null : AppWall.assist.getMcc();
    }
}
