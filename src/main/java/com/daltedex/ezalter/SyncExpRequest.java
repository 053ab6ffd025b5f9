/*
 * Holds the list of per-experiment entries sent in one sync request.
 */
package com.daltedex.ezalter;

import java.util.ArrayList;

class SyncExpRequest {
    private static final String TAG = "SyncExpRequest";

    public ArrayList<SyncExpRequestDetail> details = new ArrayList<>();
}
