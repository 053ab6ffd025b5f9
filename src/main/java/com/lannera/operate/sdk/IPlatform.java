/*
 * Host-provided contract that supplies a platform name and a platform code.
 */
package com.lannera.operate.sdk;

public interface IPlatform {
    String getPlatformName();

    String getPlatformCode();
}
