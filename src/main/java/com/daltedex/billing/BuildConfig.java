package com.daltedex.billing;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
