/*
 * Holds one parsed diversion: its version (0 when absent), name, fingerprint and base experiment
 * name. Its experiments are keyed by name, and each has a flow range and string parameters.
 */
package com.daltedex.ezalter;

import java.util.HashMap;

/**
 * A meta that represents the <b>parsed</b> local diversion configuration
 */
class LocalDiversionConfig
{
    private static final String TAG = "LocalDiversionConfig";
    public long version = 0L;
    public String diversionName;
    public String fingerprint;
    public String baseExpName;
    public HashMap<String, ExpInfo> expDict = new HashMap<>();


    @Override
    public String toString()
    {
        return "LocalDiversionConfig{" +
               "version=" + version +
               ", diversion='" + diversionName + '\'' +
               ", fgprint='" + fingerprint + '\'' +
               ", baseExpName='" + baseExpName +
               "', expDict=" + expDict +
               '}';
    }

    static class ExpInfo
    {
        public String expName;
        public int flowLeft;
        public int flowRight;
        public HashMap<String, String> paramDict = new HashMap<>();

        @Override
        public String toString()
        {
            return "ExpInfo{" +
                   "expName='" + expName + '\'' +
                   ", flowLeft=" + flowLeft +
                   ", flowRight=" + flowRight +
                   ", paramDict=" + paramDict +
                   '}';
        }

        /**
         * The range is half-open: with flowLeft 0 and flowRight 50, flows 0 through 49 match and
         * 50 does not. Adjacent ranges such as [0,50) and [50,100) therefore never overlap, and
         * equal bounds match nothing.
         */
        public boolean inFlowRange(int flow)
        {
            return flow >= flowLeft && flow < flowRight;
        }
    }
}
