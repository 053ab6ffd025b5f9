/*
 * Result for UpdateConf: the first appended value, never valid or complete, with an empty JSON
 * object as default.
 */
package com.daltedex.noah.ararat;

public class UpdateConfResult extends DataResult {

	public UpdateConfResult(String name) {
		super(name);
	}

	@Override
	protected String getResult() {
		return values.get(0);
	}

	@Override
	protected boolean isValid() {
		return false;
	}

	@Override
	protected boolean isComplete() {
		return false;
	}

	@Override
	protected String getDefault() {
		return "{}";
	}

}
