/*
 * Holds three read-only settings that can only be created through the nested Builder. Each setter
 * returns the same builder so calls can be chained, and build() copies whatever values are set at
 * that moment.
 */
package com.daltedex.privacywrapper

class ConfigSettings private constructor(
    val timeout: Long,
    val debug: Boolean,
    val firebaseCacheExpirationSeconds: Long
) {
    class Builder {
        private var timeout = 5000L
        private var isDebugModeEnabled = false

        /**
         * Defaults to 30 days: 30 * 24 * 60 * 60 = 2,592,000 seconds.
         */
        private var firebaseExpirationSeconds = 30 * 24 * 60 * 60L

        fun setFetchTimeout(timeout: Long): Builder {
            this.timeout = timeout
            return this
        }

        fun setDebugModeEnabled(isDebugModeEnabled: Boolean): Builder {
            this.isDebugModeEnabled = isDebugModeEnabled
            return this
        }

        fun setFirebaseExpirationSeconds(expirationSeconds: Long): Builder {
            this.firebaseExpirationSeconds = expirationSeconds
            return this
        }

        /**
         * Setters do no range checks, so any value given is passed through unchanged.
         */
        fun build(): ConfigSettings {
            return ConfigSettings(
                timeout,
                isDebugModeEnabled,
                firebaseExpirationSeconds
            )
        }

    }
}
