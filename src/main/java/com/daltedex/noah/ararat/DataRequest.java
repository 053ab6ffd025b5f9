/*
 * Builds the URL and JSON body of one update request from the config that a DataConf loads. Each
 * RequestBlock stamps the current time, then reads the config and urlpack sections. Subclasses
 * supply assigned values through resolveParam.
 */
package com.daltedex.noah.ararat;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DataRequest {
	private static final String LOG_TAG = "DataRequest";

	private static final String CONFIG_KEY = "config";
	private static final String DOMAIN_NAME_KEY = "domain_name";
	private static final String MODULE_NAME_KEY = "module_name";
	private static final String URLPACK_KEY = "urlpack";
	private static final char SEPARATOR = '/';

	private static final String NAME_KEY = "name";
	private static final String ENABLE_KEY = "enable";
	private static final String VALUE_KEY = "value";
	private static final String ASSIGN_KEY = "assign";

	private DataConf conf;

	public DataRequest(DataConf conf) {
		this.conf = conf;
	}

	/*
	 * Create a request block by DataConf
	 */
	RequestBlock createBlock() {
		return new RequestBlock();
	}

	/*
	 * Customize your request parameters by yourself.
	 * Return a value for the parameter referred to by the name.
	 * Return null means the param is invalid by your logic.
	 */
	protected Object resolveParam(String name) {
		// The base class resolves nothing. In buildBody each assigned param then makes the block
		// invalid, and in resolveValue the configured value is used instead.
		return null;
	}

	/*
	 * Whether a request is allowed; true by default.
	 */
	protected boolean allowRequest() {
		return true;
	}

	class RequestBlock {
		boolean valid = true;
		final long timestamp;
		final String url;
		final String body;

		RequestBlock() {
			// Must be set before buildUrl runs, since buildUrl appends it as the last URL segment.
			this.timestamp = System.currentTimeMillis();
			this.url = buildUrl();
			this.body = buildBody();
		}

		private String buildUrl() {
			DataChannel channel = DataChannel.getInstance();
			String token = channel.getAssist().getAuthToken();
			if(TextUtils.isEmpty(token)){
				valid = false;
			}

			StringBuilder urlBuilder = new StringBuilder();
			Map<String, Object> connPart = (Map<String, Object>)conf.loadConfig().get(CONFIG_KEY);

			String domainName = null;
			Object domainValue = connPart.get(DOMAIN_NAME_KEY);
			if (domainValue instanceof Map) {
				domainName = resolveValue((Map<String, Object>)domainValue);
			} else if (domainValue instanceof String) {
				domainName = (String)domainValue;
			}
			Object moduleName = connPart.get(MODULE_NAME_KEY);

			// Gives domain/module/token/timestamp: domain d, module m, token t and time 1000 make
			// d/m/t/1000. A null part is appended as the text null.
			return urlBuilder.append(domainName)
				.append(SEPARATOR)
				.append(moduleName)
				.append(SEPARATOR)
				.append(token)
				.append(SEPARATOR)
				.append(timestamp)
				.toString();
		}

		private String resolveValue(Map<String, Object> item) {
			// Resolves a domain given as a map. Unlike in buildBody, a null from resolveParam
			// falls back to the configured value and leaves the block valid.
			boolean assign = (int)item.get(ASSIGN_KEY) > 0;
			String name = (String)item.get(NAME_KEY);
			Object value;
			if (assign) {
				value = resolveParam(name);
				if (value == null) {
					value = item.get(VALUE_KEY);
				}
			} else {
				value = item.get(VALUE_KEY);
			}
			return (String)value;
		}

		private String buildBody() {
			JSONObject body = new JSONObject();
			Map<String, Object> parts = (Map<String, Object>)conf.loadConfig().get(URLPACK_KEY);
			// The urlpack keys are not sent; each part's name becomes the JSON key. If two parts
			// share a name, the one put last wins.
			for (String key : parts.keySet()) {
				Map<String, Object> part = (Map<String, Object>)parts.get(key);

				/*
				 * Examine whether this param should request to server
				 */
				boolean enabled = true;
				if (part.containsKey(ENABLE_KEY)) {
					enabled = ((int)part.get(ENABLE_KEY) > 0);
				}
				if (!enabled) {
					continue;
				}

				/*
				 * Get param name and value
				 */
				boolean assign = (int)part.get(ASSIGN_KEY) > 0;
				String name = (String)part.get(NAME_KEY);
				Object value;
				if (assign) {
					value = resolveParam(name);
					if (value == null) {
						// The block is marked invalid and this param is left out, but the
						// remaining params are still processed.
						valid = false;
					}
				} else {
					value = part.get(VALUE_KEY);
				}

				/*
				 * Put this param to requesting json object
				 */
				if (value != null) {
					try {
						body.put(name, value);
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}
			}

			return body.toString();
		}
	}
}
