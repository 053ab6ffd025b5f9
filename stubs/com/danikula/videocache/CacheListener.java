/* Stand-in for VideoCache's CacheListener (com.danikula.videocache, not served; the app's fork adds a key and a done flag). */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    /** key is the preload's key (the video's title); percentsAvailable of url is in cacheFile. */
    void onCacheAvailable(String key, File cacheFile, String url, int percentsAvailable, boolean completed);
}
