/*
 * Registers the PresentationConf data with its own version manager and a PresentationConfResult.
 * Unlike PresentationAraratData, it assigns no conf or request here.
 */
package com.daltedex.noah.presentation.ararat;

import com.daltedex.noah.ararat.AraratData;
import com.daltedex.noah.ararat.DataVersionManager;

public class PresentationConfAraratData extends AraratData {

    static final String DATA_NAME = "PresentationConf";

    private static final int VERSION = 10;

    public PresentationConfAraratData() {
        super(DATA_NAME);
        dataResult = new PresentationConfResult();
        versionManager = new DataVersionManager(DATA_NAME, VERSION);
    }
}
