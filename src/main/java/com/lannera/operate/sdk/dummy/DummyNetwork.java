package com.lannera.operate.sdk.dummy;

import com.lannera.operate.sdk.INetwork;

/**
 * Base URL from the setting below. It ends with a slash so relative paths can be appended.
 */
public class DummyNetwork implements INetwork {
    /**
     * Setting: the start and the tests point it at the stand-in server.
     */
    public static String baseUrl = "http://10.0.40.138:8080/";

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }
}
