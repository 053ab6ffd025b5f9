/*
 * Describes the UpdateConf entry queued by init; having no DataRequest, requestData returns for it
 * without fetching.
 */
package com.daltedex.noah.ararat;

public class UpdateConfData extends AraratData {
	private static final String CONF_NAME = "UpdateConf";

	public UpdateConfData() {
		super(CONF_NAME);

		this.dataConf = null;
		this.dataRequest = null;
		this.dataResult = new UpdateConfResult(CONF_NAME);
		this.versionManager = new DataVersionManager(CONF_NAME, 1);
	}
}
