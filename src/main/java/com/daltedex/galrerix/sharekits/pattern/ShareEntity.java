package com.daltedex.galrerix.sharekits.pattern;

/**
 * Marks a channel's share implementation.
 */
public interface ShareEntity {
}
