/*
 * Empty marker interface carried by BiConfig, BillingKitTools and BiIToolSetting.
 */
package com.daltedex.billing;

public interface BiKeep {
}
