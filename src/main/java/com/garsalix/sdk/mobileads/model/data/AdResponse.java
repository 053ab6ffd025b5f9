/*
 * A response's ads in order, plus an autoPlay flag; the list starts empty, not null.
 */
package com.garsalix.sdk.mobileads.model.data;

import java.util.ArrayList;

public class AdResponse {
    public boolean autoPlay;
    public ArrayList<AdItem> ads = new ArrayList<>();
}
