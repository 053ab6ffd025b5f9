/*
 * Serializable holder for the two invite links, which the invite path hands to FacebookShare's
 * constructor.
 */
package com.daltedex.galrerix.sharekits.channel.facebook;

import java.io.Serializable;

/**
 * Links of a Facebook app invite; empty ones fall back to the default links.
 */
public class FacebookInviteParam implements Serializable {
    public String appLinkUrl;
    public String previewUrl;
}
