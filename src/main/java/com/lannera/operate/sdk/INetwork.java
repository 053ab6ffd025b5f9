/*
 * Host-provided contract that supplies the base URL used for network requests.
 */
package com.lannera.operate.sdk;

public interface INetwork {
    String getBaseUrl();
}
