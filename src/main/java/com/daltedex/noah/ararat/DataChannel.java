/*
 * Runs one background thread that keeps a set of named AraratData entries and fetches their
 * content from a server by HTTP POST. The public methods only post messages to WorkingHandler, so
 * storing, removing and updating happen in send order on the "ararat" thread. An entry must
 * therefore be submitted before requestUpdateAll can see it. An update checks the entry's config
 * and the last-update time kept by Setting, sends the request built by DataRequest, checks the
 * reply header and collects matching body items in the entry's DataResult. Changed results go to
 * AraratDatabase with a new version, and failures push the next attempt back through
 * scheduleRetry.
 */
package com.daltedex.noah.ararat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataChannel {
	private static final String LOG_TAG = "Ararat/DataChannel";

	/**
	 * Created once by init, and getInstance returns null until then. DataRequest, Setting,
	 * NetworkUtil and DataVersionManager all reach the assist and context through it.
	 */
	private static DataChannel instance;
	/**
	 * Replaced on every init call and used for the debug checks. The instance's own assist field
	 * keeps the one given when it was first built.
	 */
	private static AbsAraratAssist sAssist;

	/**
	 * Consecutive failure count behind the backoff in scheduleRetry. One counter is shared by
	 * every entry, and a successful update of any entry resets it to zero.
	 */
	private int retryCount = 0;

	final private int MSG_PUT_DATA = 1;
	final private int MSG_UPDATE_ALL = 2;
	final private int MSG_REMOVE_DATA = 3;
	final private int MSG_FORCE_UPDATE = 4;

	private HandlerThread workerThread;
	private WorkingHandler handler;
	/**
	 * Entries by name. Only the worker thread reads or replaces the map, and each change swaps in
	 * a modified copy instead of editing it in place.
	 */
	private Hashtable<String, AraratData> dataMap;
	private AbsAraratAssist assist;

	private DataChannel(AbsAraratAssist assist) {
		this.assist = assist;
		workerThread = new HandlerThread("ararat");
		workerThread.start();
		handler = new WorkingHandler(workerThread.getLooper());
		dataMap = new Hashtable<String, AraratData>();
	}

	/**
	 * Each call replaces sAssist, but the instance and its thread are built only when none exists
	 * yet. That first build also queues the UpdateConf entry, so it is the first message the
	 * worker handles.
	 */
	public static void init(AbsAraratAssist assist) {
		sAssist = assist;
		if (instance == null) {
			synchronized(DataChannel.class) {
				instance = new DataChannel(sAssist);
				instance.enqueueUpdateConf();
			}
		}
	}

	public static DataChannel getInstance() {
		return instance;
	}

	private void enqueueUpdateConf() {
		UpdateConfData data = new UpdateConfData();
		submitData(data);
	}

	public AbsAraratAssist getAssist() {
		return assist;
	}

	/*
	 * Recommend using this function during application startup.
	 * All data that was submitted using this function would be cached in
	 * working thread. Updates will be requested when requestUpdateAll()
	 * was called.
	 */
	public void submitData(AraratData data) {
		// A null entry, or one with an empty name, is dropped by storeData when the message is
		// handled.
		Message msg = handler.obtainMessage(MSG_PUT_DATA, data);
		handler.sendMessage(msg);
	}

	/*
	 * Giving an order of update all data in the data channel.
	 * Updates will be performed if the internal conditions for update are satisfied.
	 */
	public void requestUpdateAll() {
		// updateAll walks only the entries stored by messages handled before this one, and each
		// entry must still pass shouldUpdate.
		Message msg = handler.obtainMessage(MSG_UPDATE_ALL); 
		handler.sendMessage(msg);
	}

	/*
	 * Force a update by given data.
	 * Update will be performed immediately.
	 */
	public void forceUpdate(AraratData data) {
		// Skips shouldUpdate and resets the stored last-update time to zero before fetching. The
		// entry does not need to be in the map.
		Message msg = handler.obtainMessage(MSG_FORCE_UPDATE, data);
		handler.sendMessage(msg);
	}

	/*
	 * Remove data from the data channel.
	 */
	public void removeData(String name) {
		Message msg = handler.obtainMessage(MSG_REMOVE_DATA, name);
		handler.sendMessage(msg);
	}

	/**
	 * Handles every message on the worker looper one at a time, so the methods below never run at
	 * the same time as each other.
	 */
	class WorkingHandler extends Handler {
		private static final String CONFIG_KEY = "config";
		private static final String ENABLE_KEY = "enable";
		private static final String UPDATE_INTERVAL_KEY = "update_interval";
		private static final String CONNECTION_KEY = "connection";
		private static final String NETWORK_ANY = "Any";
		private static final String NETWORK_WIFI = "Wifi";
		private static final long DEFAULT_UPDATE_INTERVAL = 3600; /* 1 hour */ 

		private static final String HEADER_KEY = "header";
		private static final String BODY_KEY = "body";
		private static final String DATA_NAME_KEY = "data_name";
		private static final String AUTH_TOKEN_KEY = "auth_token";
		private static final String REQ_TIME_KEY = "reqtime";
		private static final String RES_TIME_KEY = "restime";
		private static final String CONTENT_KEY = "content";

		private final String filePrefix = "Noah_";

		WorkingHandler(Looper looper) {
			super(looper);
		}

		@Override 
		public void handleMessage(Message msg) {
			// Exceptions are printed and swallowed, so one bad message does not stop the worker
			// from handling later ones.
			try {
				int what = msg.what;
				if (what == MSG_PUT_DATA) {
					storeData((AraratData)msg.obj);
				} else if (what == MSG_UPDATE_ALL) {
					updateAll();
				} else if (what == MSG_REMOVE_DATA) {
					removeEntry((String)msg.obj);
				} else if (what == MSG_FORCE_UPDATE) {
					updateForced((AraratData)msg.obj);
				}
			} catch (Exception ex) {
				ex.printStackTrace();	
			}
		}

		private void storeData(AraratData data) {
			if (data == null || TextUtils.isEmpty(data.name)) {
				return;
			}
			@SuppressWarnings("unchecked")
			Hashtable<String, AraratData> shadow = (Hashtable<String, AraratData>)dataMap.clone();
			shadow.put(data.name, data);
			dataMap = shadow;

			AraratDatabase.getInstance().addData(data);
		}

		private void removeEntry(String name) {
			if (!TextUtils.isEmpty(name)) {
				@SuppressWarnings("unchecked")
				Hashtable<String, AraratData> shadow = (Hashtable<String, AraratData>)dataMap.clone();
				shadow.remove(name);
				dataMap = shadow;
			}
		}

		private void updateAll() {
			// Each entry has its own try block, so one failing request does not stop the rest. The
			// entries are fetched one after another on this thread.
			for (AraratData data : dataMap.values()) {
				try {
					requestData(data, false);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		private void updateForced(AraratData data) {
			try {
				requestData(data, true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * Decides whether a non-forced fetch is due. The config's enable flag must be above zero,
		 * and at least update_interval seconds (3600 by default) must separate now from the stored
		 * time. A connection value of Wifi also requires an active Wi-Fi network.
		 */
		private boolean shouldUpdate(AraratData data) {
			Map<String, Object> conf = data.dataConf.loadConfig();
			Map<String, Object> header = (Map<String, Object>)conf.get(CONFIG_KEY);

			int enabled = (int)header.get(ENABLE_KEY);
			if (!(enabled > 0)) {
				return false;
			}

			long interval = DEFAULT_UPDATE_INTERVAL;
			if (header.containsKey(UPDATE_INTERVAL_KEY)) {
				interval = (int)header.get(UPDATE_INTERVAL_KEY);
			}

			Setting setting = Setting.getInstance();
			long lastupdate = setting.getLastUpdate(data.name);
			long now = System.currentTimeMillis();
			if (sAssist.isDebug()) { 
				Log.d(LOG_TAG, "last update: " + lastupdate + ", current: " + now + ", delta: " + (now - lastupdate));
			}

			// With interval 3600 the window is 3,600,000 ms: a time stored 20 minutes ago blocks
			// the fetch, and one stored 61 minutes ago lets it through. The absolute value also
			// blocks while the stored time lies up to one window in the future.
			if (Math.abs(now - lastupdate) < interval * 1000) {
				return false;
			}

			if (!header.containsKey(CONNECTION_KEY)) {
				return true;
			}

			String connection = (String)header.get(CONNECTION_KEY);
			// Only the exact string Wifi restricts the network. Any, or any other string, allows
			// the fetch.
			if (0 == connection.compareTo(NETWORK_WIFI)) {
				NetworkUtil.NetworkStatus status = NetworkUtil.getNetworkStatus();
				return status.isWifi;
			}

			return true;
		}

		/* 
		 * Backs off exponentially before the next attempt, capped at the
		 * configured update interval (or the default one if not configured).
		 */
		private void scheduleRetry(AraratData data) {
			++retryCount;
			// The delay is 2^retryCount × 8 seconds, giving 16, 32 and 64 seconds for the first
			// three consecutive failures.
			int retryInterval = (int)Math.pow(2, retryCount) * 4 * 2;

			Map<String, Object> conf = data.dataConf.loadConfig();
			Map<String, Object> header = (Map<String, Object>)conf.get(CONFIG_KEY);

			long interval = DEFAULT_UPDATE_INTERVAL;
			if (header.containsKey(UPDATE_INTERVAL_KEY)) {
				interval = (int)header.get(UPDATE_INTERVAL_KEY);
			}

			// With the 3600-second default, the ninth failure would give 4096 seconds. It is cut
			// to 3600 and the counter restarts, so the next failure waits 16 seconds again.
			if (retryInterval > interval) {
				retryCount = 0;
				retryInterval = (int)interval;
			}

			Log.d(LOG_TAG, "retry in " + retryInterval + " seconds");

			// Write last update time in setting to keep the retry interval 
			Setting setting = Setting.getInstance();
			long last = setting.getLastUpdate(data.name);
			// Moves the stored time forward from its previous value rather than from now. For
			// example, after a forced update has stored 0, a first failure stores 16000.
			setting.setLastUpdate(data.name, last + retryInterval * 1000);
		}

		private void requestData(AraratData data, boolean force) {
			// Entries without a DataRequest, such as UpdateConfData, return here without any
			// callback.
			if (data.dataRequest == null) {
				return;
			}
			if (!force) {
				if (!shouldUpdate(data)) {
					data.onNoUpdate();
					return;
				}
			} else {
				Setting setting = Setting.getInstance();
				// Success later overwrites this zero with the current time. A failure leaves a
				// value only a few seconds past zero, which the next shouldUpdate check lets
				// through.
				setting.setLastUpdate(data.name, 0);
			}
			data.onDataStart();

			DataRequest.RequestBlock block = data.dataRequest.createBlock();
			String url = block.url;
			final String request = block.body;
			// The same timestamp is the last segment of the URL and must come back as reqtime in
			// the reply header.
			final long rawKey = block.timestamp;
			data.dataResult.clearValues();
			// An empty auth token, or an assigned param that resolved to null, marks the block
			// invalid. This exit comes before the try block, so onFinished is not called on this
			// path.
			if (!block.valid) {
				//not valid
				if (sAssist.isDebug()) {
					Log.d(LOG_TAG, "block invalid");
					Log.d(LOG_TAG, "url: " + url);
					Log.d(LOG_TAG, "request: " + request);
				}
				data.onUpdateFailed();
				scheduleRetry(data);
				return;
			}

			HttpURLConnection conn = null;
			try {
				if (sAssist.isDebug()) {
					Log.i(LOG_TAG, "url: " + url);
					Log.i(LOG_TAG, "request: " + request);
				}
				URL target = new URL(url);
				conn = (HttpURLConnection)target.openConnection();
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true); 

				conn.connect();
				OutputStream out = conn.getOutputStream();
				out.write(request.getBytes("utf-8"));
				out.flush();

				int retCode = conn.getResponseCode();
				if (sAssist.isDebug()) {
					Log.i(LOG_TAG, "retCode: " + retCode);
				}
				// Any status other than 200 counts as a failure. Returning here still runs the
				// finally block.
				if (retCode != 200) {
					data.onUpdateFailed();
					scheduleRetry(data);
					return;
				}

				String response = null;
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buff = new byte[4096];
				// Reads until read returns 0 or -1, holding the whole reply in memory before
				// decoding it as UTF-8.
				while (true) {
					int read = in.read(buff);
					if (read <= 0) {
						break;
					}
					output.write(buff, 0, read);
				}
				output.flush();
				response = output.toString("utf-8");
				if (sAssist.isDebug()) {
					Log.i(LOG_TAG, "response: " + response);
				}
				// A reply that is not a JSON object, or that lacks header or body, throws and is
				// handled as a failure by the catch below.
				JSONObject result = new JSONObject(response);

				if (!validateHeader(result.getJSONObject(HEADER_KEY), rawKey)) {
					data.onUpdateFailed();
					scheduleRetry(data);
					return;
				}

				JSONArray ary = result.getJSONArray(BODY_KEY);
				// Items without data_name or content are skipped, and items for other names are
				// ignored. Matching contents are appended in array order, so one result may be
				// built from several items.
				for (int idx = 0; idx < ary.length(); ++idx) {
					JSONObject item = ary.getJSONObject(idx);
					if (!item.has(DATA_NAME_KEY) || !item.has(CONTENT_KEY)) {
						continue;
					}
					String name = item.getString(DATA_NAME_KEY);
					if (data.name.equals(name)) {
						String content = item.getString(CONTENT_KEY);
						if (sAssist.isDebug()) {
							Log.d(LOG_TAG, "append: " + content);
						}
						data.dataResult.addValue(content);
					}
				}

				// Written before the checks below, so the file holds the latest result even when
				// it is not stored.
				writeDebugFile(data.dataResult.getResult(), data.name);

				/*
				 * Save data to local database
				 */
				if (data.dataResult.isComplete() && data.dataResult.isValid()) {
					Log.i(LOG_TAG, "check pass");

					// The value is stored and versioned, and onDataUpdated is called, only when
					// the result differs from the stored value. Both branches record now as the
					// last update and reset retryCount.
					String origin = AraratDatabase.getInstance().getValue(data.name);
					if (origin == null || !origin.equals(data.dataResult.getResult())) {
						AraratDatabase.getInstance().setValue(data.name, data.dataResult.getResult());
						data.versionManager.saveVersion();
						data.onDataUpdated();
					} else {
						data.onNoUpdate();
					}

					Setting setting = Setting.getInstance();
					setting.setLastUpdate(data.name, System.currentTimeMillis());
					retryCount = 0;
				} else {
					// This path schedules a retry without calling onUpdateFailed.
					Log.i(LOG_TAG, "check failed");
					scheduleRetry(data);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				data.onUpdateFailed();
				scheduleRetry(data);
			} finally {
				// Runs on every exit from the try, including the early returns, so onFinished
				// follows each request that was sent.
				if (conn != null) {
					conn.disconnect();
				}
				data.onFinished();
			}
		}

		/**
		 * Returns true only when auth_token equals the assist's current non-null token and reqtime
		 * equals rawToken. A missing key, a mismatch or any exception gives false.
		 */
		private boolean validateHeader(JSONObject header, long rawToken) {
			try {
				String raw = DataChannel.this.assist.getAuthToken();
				if (!header.has(AUTH_TOKEN_KEY)) {
					if (sAssist.isDebug()) {
						Log.d(LOG_TAG, "token doesn't match "
								+ "raw token: " + raw 
								+ ", ret token: " + header.getString(AUTH_TOKEN_KEY));
					}
					return false;
				}
				boolean result = true; 
				result &= (raw != null && raw.equals(header.getString(AUTH_TOKEN_KEY)));

				if (!header.has(REQ_TIME_KEY)) {
					if (sAssist.isDebug()) {
						Log.d(LOG_TAG, "time doesn't match "
								+ "raw token: " + rawToken 
								+ ", ret token: " + header.getLong(REQ_TIME_KEY));
					}
					return false;
				}
				result &= (rawToken == header.getLong(REQ_TIME_KEY));

				return result;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}

		/**
		 * Overwrites the private file Noah_ plus the entry name with a yyyy-MM-dd HH:mm:ss line
		 * followed by the value, encoded in the platform default charset. Failures are only logged
		 * in debug mode and never reach the caller.
		 */
		private void writeDebugFile(String value, String name) {
			String NahaSTAT_FileName = name;
			FileOutputStream fos = null;

			try {
				SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.US); 
				String time = sdf.format(Long.valueOf(System.currentTimeMillis())); 
				String content = time + "\n" + value;
				fos = DataChannel.this.getAssist().getContext().openFileOutput(filePrefix + NahaSTAT_FileName, Context.MODE_PRIVATE);
				fos.write(content.getBytes());
			} catch (FileNotFoundException e) {
				if (sAssist.isDebug()) {
					Log.d("devuser", "File not found.");
				}
			} catch (IOException e) {
				if (sAssist.isDebug()) {
					Log.d("devuser", "File write error.");
				}
			} catch(Exception e) {
				if (sAssist.isDebug()) {
					Log.d("devuser", "Other thing error.");
				}
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					if (sAssist.isDebug()) {
						Log.d("devuser", "Stream close error.");
					}
				}
			}

		}

	}

}
