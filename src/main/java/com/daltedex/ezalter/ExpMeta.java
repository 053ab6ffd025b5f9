/*
 * Holds one experiment's name, state, attribute, diversion, join time and a parameter map.
 * ConfigLoader creates it from the first row of an experiment, then fills params with one entry
 * per parameter row.
 */
package com.daltedex.ezalter;

import java.util.HashMap;

/**
 * Experiment meta info: basic info, basic state as well as parameter.
 */
class ExpMeta
{
    private static final String TAG = "ExpMeta";
    public String expName;
    public ExpState expState;
    public ExpAttribute expAttribute;
    public String diversionName;
    public long joinTimestamp;
    public HashMap<String, String> params = new HashMap<>();



    /**
     * The inGroupTs argument is stored as joinTimestamp.
     */
    public ExpMeta(String expName, ExpState expState, ExpAttribute expAttribute, String diversionName, long inGroupTs)
    {
        this.expName = expName;
        this.expState = expState;
        this.expAttribute = expAttribute;
        this.diversionName = diversionName;
        this.joinTimestamp = inGroupTs;
    }

    /**
     * Leaves every field null or zero except params, which starts empty.
     */
    public ExpMeta()
    {
    }

    @Override
    public String toString()
    {
        return "ExpMeta{" +
               "expName='" + expName + '\'' +
               ", expState=" + expState +
               ", expAttribute=" + expAttribute +
               ", diversion='" + diversionName + '\'' +
               ", joinTimestamp=" + joinTimestamp +
               ", params=" + params +
               '}';
    }
}
