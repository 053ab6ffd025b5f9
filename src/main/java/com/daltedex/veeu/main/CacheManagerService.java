/*
 * Keeps one eagerly created instance whose set is wrapped by Collections.synchronizedSet, so
 * single lookups from several threads don't race.
 */
package com.daltedex.veeu.main;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The feeds' in-memory caches: the authors the user unfollowed, whose posts the lists drop. */
public class CacheManagerService {
    private static final CacheManagerService sService = new CacheManagerService();
    private final Set<String> mUnfollowCache = Collections.synchronizedSet(new HashSet<>());

    public static CacheManagerService getCacheService() {
        return sService;
    }

    /**
     * A null id returns false without touching the set.
     */
    public boolean isInUnfollowCache(String userId) {
        return userId != null && mUnfollowCache.contains(userId);
    }
}
