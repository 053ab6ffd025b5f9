package com.daltedex.noah.ararat;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configs are JSON text stored in the database under getName().
 */
public abstract class DataConf {

	protected Map<String, Object> data = null;
	
	/*
	 * Load the config stored in the database under getName().
	 */
	public Map<String, Object> loadConfig() {
		String versionStr = AraratDatabase.getInstance().getValue(getName());
		try {
			JSONObject version = new JSONObject(versionStr);
			data = JsonUtil.toMap(version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/*
	 * Name under which the config is stored.
	 */
	protected abstract String getName();
}
