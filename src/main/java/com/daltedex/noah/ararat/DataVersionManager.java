/*
 * Forwards version calls for one data name to AraratDatabase, passing along the version limit.
 */
package com.daltedex.noah.ararat;

import android.util.Log;

public class DataVersionManager {
	private static final String LOG_TAG = "DataVersionManager";

	private String name;
	private int maxVersions;

	public DataVersionManager(String name, int versionCount) {
		this.name = name;
		// Zero or negative counts are stored as 0 and passed to addVersion.
		maxVersions = versionCount <= 0 ? 0 : versionCount;
	}

	/*
	 * Rolling back to previous version
	 */
	public boolean rollback() {
		long currentVersion = AraratDatabase.getInstance().getPreviousVersion(this.name);
		AraratDatabase.getInstance().rollbackTo(this.name, currentVersion);

		if (DataChannel.getInstance().getAssist().isDebug()) {
			Log.w(LOG_TAG, "rool back error index: " + currentVersion);
		}

		// Each method here returns true whenever its database calls return normally.
		return true;
	}

	/*
	 * Saving as storing or use newer version
	 */
	public boolean saveVersion() {
		long newVersion = AraratDatabase.getInstance().addVersion(this.name, this.maxVersions);
		AraratDatabase.getInstance().commitVersion(this.name, newVersion);

		return true;
	}

	/*
	 * Remove all versions of data
	 */
	public boolean clearVersions() {
		AraratDatabase.getInstance().removeVersions(this.name);
		return true;
	}

}
