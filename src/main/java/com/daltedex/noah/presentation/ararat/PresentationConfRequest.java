/*
 * A request for the conf data whose allowRequest returns false on every call, so the base
 * DataRequest always gets a refusal from it.
 */
package com.daltedex.noah.presentation.ararat;

import com.daltedex.noah.ararat.DataConf;
import com.daltedex.noah.ararat.DataRequest;

public class PresentationConfRequest extends DataRequest {

    public PresentationConfRequest(DataConf conf) {
        super(conf);
    }

    @Override
    protected boolean allowRequest() {
        return false;
    }

}
