/*
 * Declares no members, so it works only as a marker type.
 */
package com.daltedex.billing;

public interface BiKeepInterface {
}
