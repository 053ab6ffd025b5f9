/*
 * Base for a named entry. Subclasses set the config, request, result and version-manager fields
 * and override the empty hooks they need. AraratDatabase stores the value and its versions under
 * name.
 */
package com.daltedex.noah.ararat;

/**
 * One named entry of the data channel: its config, how it is requested, how the answer is checked
 * and kept, and the callbacks of an update.
 */
public abstract class AraratData {
	protected final String name;
	protected DataConf dataConf;
	protected DataRequest dataRequest;
	/**
	 * When set, its default becomes the stored value of an entry that addData finds with no value.
	 */
	protected DataResult dataResult;
	protected DataVersionManager versionManager;

	public AraratData(String name) {
		this.name = name;
	}

	/*
	 * A request for this entry is about to be made.
	 */
	protected void onDataStart() {
	}

	/*
	 * No update was due, or the server's data equals the stored one.
	 */
	protected void onNoUpdate() {
	}

	protected void onUpdateFailed() {
	}

	/*
	 * New data was stored.
	 */
	protected void onDataUpdated() {
	}

	/*
	 * Called after every request, whatever came of it.
	 */
	protected void onFinished() {
	}
}
