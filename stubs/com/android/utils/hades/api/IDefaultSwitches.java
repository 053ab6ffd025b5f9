/*
 * Stand-in for the Hades ad SDK's default switches.
 */
package com.android.utils.hades.api;

public interface IDefaultSwitches {
}
