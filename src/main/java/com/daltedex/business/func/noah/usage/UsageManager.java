/*
 * Declares a recording interface organised in families: events, typed events, counters, timers,
 * flags, states, levels, phases and steps. Most families have an int id form and a variant
 * carrying a parameter map. The event, counter and timer families also take string names and
 * values. Lifecycle calls initialize, flush, clear and release sit beside them. Parameter maps use
 * the raw Map type, so no key or value types are enforced.
 */
package com.daltedex.business.func.noah.usage;

import java.util.Map;

public interface UsageManager {
    void initialize();

    void recordEventId(int eventId);

    void recordEventIdWithParams(int eventId, Map params);


    void recordEvent(String event);

    /**
     * Value overloads differ only in parameter type, so a call resolves by the argument's static
     * type. Passing a short, for example, picks the int version through widening.
     */
    void recordEventValue(String event, double value);

    void recordEventValue(String event, float value);

    void recordEventValue(String event, int value);

    void recordEventValue(String event, long value);

    void recordEventValue(String event, String value);


    void recordTypedEventValue(String appType, String event,
                               double value);

    void recordTypedEventValue(String appType, String event,
                               float value);

    /**
     * This overload names its second parameter path rather than event. Parameter names do not
     * affect overload resolution or callers.
     */
    void recordTypedEventValue(String appType, String path,
                               int value);

    void recordTypedEventValue(String appType, String event,
                               long value);



    void recordTypedEvent(String appType, String event,
                          String value);


    void recordTypedEventWithParams(String appType, String event, Map paramsMap);

    /**
     * Boolean values get separate Flag-named methods here and in recordEventFlag, not a boolean
     * value overload.
     */
    void recordTypedEventFlag(String appType, String event,
                              boolean value);

    void recordEventWithParams(String event, Map paramsMap);

    void recordEventFlag(String event, boolean value);

    void flush();

    void recordCounterId(int counterId);


    void recordCounterIdWithParams(int counterId, Map paramsMap);

    void recordCounter(String counter);

    void recordCounterValue(String counter, double value);

    void recordCounterValue(String counter, float value);

    void recordCounterValue(String counter, int value);

    void recordCounterValue(String counter, long value);

    void recordCounterValue(String counter, String value);

    void recordCounterWithParams(String counter, Map paramsMap);

    void recordCounterFlag(String counter, boolean value);

    void clear();

    void recordTimerId(int timerId);


    void recordTimerIdWithParams(int timerId, Map paramsMap);

    void recordTimer(String event);

    void recordTimerWithParams(String event, Map paramsMap);

    void recordTimerValue(String event, String value);


    void release();

    void recordFlagId(int flagId);

    void recordFlagIdWithParams(int flagId, Map paramsMap);

    void recordFlag(String event);

    void recordFlagWithParams(String event, Map paramsMap);


    void recordStateId(int stateId);

    void recordStateIdWithParams(int stateId, Map paramsMap);

    void recordStateWithParams(String event, Map paramsMap);

    void recordLevelId(int eventId);

    void recordLevelIdWithParams(int eventId, Map paramsMap);


    void recordPhaseId(int eventId);

    void recordPhaseIdWithParams(int eventId, Map paramsMap);


    void recordStepId(int eventId);

    void recordStepIdWithParams(int eventId, Map paramsMap);


}
