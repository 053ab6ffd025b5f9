package com.lannera.operate.sdk.dummy;

import com.lannera.operate.sdk.INetwork;

/**
 * Fixed base URL. It ends with a slash so relative paths can be appended.
 */
public class DummyNetwork implements INetwork {
    @Override
    public String getBaseUrl() {
        return "http://10.0.40.138:8080/";
    }
}
