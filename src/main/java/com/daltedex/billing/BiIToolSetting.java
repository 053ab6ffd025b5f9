/*
 * Supplies the host, the auth token sent as a cookie, and a usage record.
 */
package com.daltedex.billing;

import com.daltedex.billing.usage.BiUsageRecord;

public interface BiIToolSetting extends BiKeep {

    String getHost();

    String getAuthToken();

    BiUsageRecord getUsageRecord();
}
