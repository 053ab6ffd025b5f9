/*
 * Holds one shared OkHttp media type for WebP images, parsed once when the class loads.
 */
package com.daltedex.galrerix.sharekits;

import okhttp3.MediaType;

public class Constants {
    public static final MediaType imageWebpType = MediaType.parse("image/webp");
}
