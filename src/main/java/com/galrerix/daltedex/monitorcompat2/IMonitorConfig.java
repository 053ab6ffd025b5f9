/*
 * Supplies the sink for reported lag records and the class-name prefixes that count as in-app
 * code.
 */
package com.galrerix.daltedex.monitorcompat2;

import java.util.List;
import java.util.Map;

public interface IMonitorConfig {
    void report(final String key, final Map value);
    List<String> getInAppPrefixes();
}
