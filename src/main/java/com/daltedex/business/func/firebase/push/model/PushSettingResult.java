/*
 * Adds the p2p_forbidden flag to the shared answer fields.
 */
package com.daltedex.business.func.firebase.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the receiver_setting requests: whether other users may push to this install.
 */
public class PushSettingResult extends BaseResult {
    @SerializedName("p2p_forbidden")
    private int p2pForbidden;

    /**
     * Any non-zero value counts as forbidden; a missing field stays 0 and reads as allowed.
     */
    public boolean isForbidden() {
        return p2pForbidden != 0;
    }
}
