/*
 * Names this configuration "UpdateConf" through getName, which is the only behaviour it adds to
 * DataConf.
 */
package com.daltedex.noah.presentation.ararat;

import com.daltedex.noah.ararat.DataConf;

public class PresentationConfConf extends DataConf {
    private static final String CONF_NAME = "UpdateConf";

    @Override
    protected String getName() {
        return CONF_NAME;
    }

}
