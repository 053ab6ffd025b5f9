/*
 * Chooses the host name for usage uploads. A static table maps ServerRegion codes to hosts;
 * UNKNOWN and GLOBAL share the USA host, and CHINA reuses ServerRegion's own address. getDomain
 * looks up the detected region in that table, or uses DavinciHelper's server address when remote
 * switch "sw204" is off.
 */
package com.daltedex.business.func.noah.usage;

import android.util.SparseArray;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;

public class UsageDomain {
    private static final String USA_DOMAIN = "usa-usage.example";
    private static final String AP_DOMAIN = "ap-usage.example";
    private static final String EU_DOMAIN = "eu-usage.example";
    /**
     * This is declared before the static block, so it is already set when the block stores it.
     */
    private static final String CHINA_DOMAIN = ServerRegion.CHINA.getServerAddress();

    private static SparseArray<String> domainByRegion = new SparseArray<>();

    static {
        domainByRegion.put(ServerRegion.UNKNOWN.getRegion(), USA_DOMAIN);
        domainByRegion.put(ServerRegion.GLOBAL.getRegion(), USA_DOMAIN);
        domainByRegion.put(ServerRegion.AP.getRegion(), AP_DOMAIN);
        domainByRegion.put(ServerRegion.EU.getRegion(), EU_DOMAIN);
        domainByRegion.put(ServerRegion.CHINA.getRegion(), CHINA_DOMAIN);
    }

    public static String getDomainForRegion(int region) {
        // SparseArray.get returns null for a region code that has no entry in the table.
        return domainByRegion.get(region);
    }

    public static String getDomain() {
        // The second argument, true, is the default, so region lookup is chosen unless the switch
        // config reports the switch as off.
        final boolean switchNewDomain = bbase.switchConfig().isSwitchOn("sw204", true);
        bbase.logDebug("SwitchNewDomain", String.valueOf(switchNewDomain));
        return switchNewDomain ? getDomainForRegion(ServerLocator.detectRegion(true)) : DavinciHelper.getServerAddress();
    }
}
