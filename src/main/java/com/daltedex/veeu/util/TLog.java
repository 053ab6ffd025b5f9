/*
 * Static logging front end: callers pass a level, a tag and a printf-style message, and each call
 * is routed to a TLogImpl chosen by Config, which formats the message and writes it out.
 * initialize must run first; until it has, every print and printStackTrace call is silently
 * dropped, except on the ANDROID_DEBUG path. The first Config becomes the default implementation,
 * and other Configs get implementations created lazily and cached by instance. A process-wide
 * message id set through updateMsgId is passed with every message.
 */
package com.daltedex.veeu.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class TLog {
    public static boolean DBG = false;
    /**
     * When true, print bypasses TLogImpl and sends the raw, unformatted message to Log.d, ignoring
     * the level and args; this path works even before initialize.
     */
    static boolean ANDROID_DEBUG = false;
    public static final int ATTR_FORCE_DUMP_TO_CONSOLE = 2;
    public static final int ATTR_FORCE_DUMP_TO_FILE = 1;

    public static final int ATTR_NONE = 0;

    /**
     * Caches one TLogImpl per Config. Config does not override equals or hashCode, so keys match
     * by instance, and two Configs with equal settings still get separate implementations and file
     * writers.
     */
    private static final HashMap<Config, TLogImpl> sImplMap = new HashMap<Config, TLogImpl>();

    private static TLogImpl sDefaultImpl;

    private static Context sContext;

    /**
     * Passed unchanged into every message prefix; TLogPrefixMaker shows it only on the UI thread
     * of the process whose short name is main.
     */
    private static long sMsgId;

    public static Config createConfig() {
        return new Config();
    }

    /**
     * Only the first call has any effect; later calls are ignored even when they pass a different
     * context or config. The config is put in the map so that passing the same instance to print
     * later reuses the default implementation instead of building a second one.
     */
    public static void initialize(final Context context, Config config) {
        if (!isInitialized()) {
            sContext = context;

            sDefaultImpl = new TLogImpl(context, config);

            sImplMap.put(config, sDefaultImpl);

            sDefaultImpl.printInitLog();
        }
    }

    public static boolean isInitialized() {
        return sDefaultImpl != null;
    }

    public static void v(String tag, String msg, Object... args) {
        print(Log.VERBOSE, tag, msg, args);
    }

    /**
     * The Class overloads use the simple name as the tag, so a class Foo logs under the tag Foo.
     */
    public static void v(Class cls, String msg, Object... args) {
        v(cls.getSimpleName(), msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void d(Class cls, String msg, Object... args) {
        d(cls.getSimpleName(), msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void i(Class cls, String msg, Object... args) {
        i(cls.getSimpleName(), msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    public static void w(Class cls, String msg, Object... args) {
        w(cls.getSimpleName(), msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void e(Class cls, String msg, Object... args) {
        e(cls.getSimpleName(), msg, args);
    }

    public static void print(int logLevel, String tag, String msg, Object... args) {
        if (ANDROID_DEBUG) {
            Log.d(tag, msg);

        } else if (isInitialized()) {
            print(null, ATTR_NONE, logLevel, tag, msg, args);
        }
    }

    public static void print(Config config, int logLevel, String tag, String msg, Object... args) {
        if (isInitialized()) {
            print(config, ATTR_NONE, logLevel, tag, msg, args);
        }
    }

    /**
     * A null config selects the default implementation. An unknown config gets a new TLogImpl
     * built with the context saved by initialize, and the containsKey check inside the lock stops
     * two threads from both creating one for the same config.
     */
    public static void print(Config config, int attr, int logLevel, String tag, String msg, Object... args) {
        if (isInitialized()) {
            TLogImpl impl = sDefaultImpl;

            if (config != null) {
                impl = sImplMap.get(config);

                if (impl == null) {
                    synchronized (sImplMap) {
                        if (!sImplMap.containsKey(config)) {
                            impl = new TLogImpl(sContext, config);
                            sImplMap.put(config, impl);
                        } else {
                            impl = sImplMap.get(config);
                        }
                    }
                }
            }

            impl.print(attr, sMsgId, logLevel, tag, msg, args);
        }
    }

    /**
     * Writes the exception header at WARN and each frame at DEBUG under the tag exception, then
     * does the same once for the direct cause only; deeper causes are not walked. Frames are
     * passed without args, so any percent sign in them is printed literally.
     */
    public static void printStackTrace(Throwable e) {
        if (isInitialized()) {
            w("exception", "Exception occurs! %s:%s", e.getClass().getName(), e.getMessage());

            StackTraceElement[] stackTraces = e.getStackTrace();
            for (int i = 0, length = stackTraces.length; i < length; ++i) {
                d("exception", "\tat " + stackTraces[i].toString());
            }

            e = e.getCause();

            if (e != null) {
                w("exception", "Caused by: %s:%s", e.getClass().getName(), e.getMessage());

                stackTraces = e.getStackTrace();
                for (int i = 0, length = stackTraces.length; i < length; ++i) {
                    d("exception", "\tat " + stackTraces[i].toString());
                }
            }
        }
    }

    public static void updateMsgId(long msgId) {
        TLog.sMsgId = msgId;
    }

    /**
     * TLog config
     */
    public static class Config {
        /**
         * Bit flags for attrFlag, each enabling one optional part of the prefix built by
         * TLogPrefixMaker; time and level are printed regardless.
         */
        public static final int ATTR_STARTUP_INDEX = 1;
        public static final int ATTR_LINE_INDEX = 1 << 1;
        public static final int ATTR_TAG = 1 << 2;
        public static final int ATTR_MSG_INDEX = 1 << 3;
        public static final int ATTR_FILE_NAME = 1 << 4;
        public static final int ATTR_METHOD_NAME = 1 << 5;
        public static final int ATTR_TIME_SINCE_STARTUP = 1 << 6;
        public static final int ATTR_ALL = 0xFFFF;

        String consoleUnifiedTag;

        String logFilePath;
        /**
         * TLogFileWriter converts this to bytes, so 20 gives a limit of 20971520 bytes.
         */
        long maxSizeMB = 20;

        /**
         * A message reaches an output only when its level is strictly greater than these; with the
         * default VERBOSE, DEBUG and above pass and VERBOSE itself is dropped.
         */
        int fileLogLevel = Log.VERBOSE;
        int consoleLogLevel = Log.VERBOSE;

        int fileLogLevelMin = Log.INFO;
        int consoleLogLevelMin = Log.VERBOSE;

        int attrFlag = ATTR_ALL;

        ArrayList<String> classNameBlackList = new ArrayList<String>();
        int startupIndex;
        boolean isStatic;

        Config() {
        }

        public Config setConsoleUnifiedTag(String consoleUnifiedTag) {
            this.consoleUnifiedTag = consoleUnifiedTag;
            return this;
        }

        public Config setEnabledAttr(int flag) {
            this.attrFlag = flag;
            return this;
        }

        public Config setFilePath(String logFilePath) {
            this.logFilePath = logFilePath;
            return this;
        }

        /**
         * @param maxSizeMB 单个日志文件最大尺寸，单位M
         */
        public Config setFileMaxSize(long maxSizeMB) {
            this.maxSizeMB = maxSizeMB;
            return this;
        }

        public Config setFileLogLevel(int logLevel) {
            this.fileLogLevel = logLevel;
            return this;
        }

        public Config setConsoleLogLevel(int logLevel) {
            this.consoleLogLevel = logLevel;
            return this;
        }

        public Config setFileLogLevelMin(int fileLogLevelMin) {
            this.fileLogLevelMin = fileLogLevelMin;
            return this;
        }

        public Config setConsoleLogLevelMin(int consoleLogLevelMin) {
            this.consoleLogLevelMin = consoleLogLevelMin;
            return this;
        }

        /**
         * Entries are class-name prefixes. The list is kept by reference, so later changes by the
         * caller change which stack frames are skipped.
         */
        public Config setClassNameBlackList(ArrayList<String> classNameBlackList) {
            this.classNameBlackList = classNameBlackList;
            return this;
        }

        public Config setStatic(boolean isStatic) {
            this.isStatic = isStatic;
            return this;
        }

        /**
         * True when any bit of attr is set in attrFlag; for example, with attrFlag ATTR_TAG |
         * ATTR_FILE_NAME (0x14), ATTR_TAG gives 0x04 and passes, while ATTR_METHOD_NAME gives 0
         * and fails.
         */
        boolean shouldPrintAttr(int attr) {
            return (attr & attrFlag) > 0;
        }

        public void save() {
            // nouse
        }
    }
}
