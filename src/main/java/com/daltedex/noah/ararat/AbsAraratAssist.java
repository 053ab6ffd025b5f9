/*
 * Subclasses supply these three values. AraratDatabase takes its context from the assist held by
 * DataChannel, the first time the database is asked for.
 */
package com.daltedex.noah.ararat;

import android.content.Context;

/**
 * What the data channel needs from its host: a context, the auth token its requests carry, and
 * whether to log.
 */
public abstract class AbsAraratAssist {
	protected abstract Context getContext();

	protected abstract String getAuthToken();

	protected abstract boolean isDebug();
}
