/*
 * Names the Presentation data configuration "PresentationConf" through getName, which is the only
 * behaviour it adds to DataConf.
 */
package com.daltedex.noah.presentation.ararat;

import com.daltedex.noah.ararat.DataConf;

public class PresentationDataConf extends DataConf {
    private static final String CONF_NAME = "PresentationConf";

    @Override
    protected String getName() {
        return CONF_NAME;
    }

}
