/*
 * Stand-in for the Hades ad SDK's user switches: the host's own switches for the mediation.
 */
package com.android.utils.hades.api;

public interface IUserSwitches {
}
