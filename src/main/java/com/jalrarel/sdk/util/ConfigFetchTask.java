/*
 * Downloads the SDK config for one key and keeps the parts that CommonUtils and ConfigUpdater read
 * later. It fetches JSON from a fixed endpoint and takes the object under the key, or "default" if
 * that key is absent. It stores the launch order as a ";"-joined string, stamps the fetch time and
 * saves "configTime". It does blocking network I/O, so ConfigUpdater runs it on its own thread.
 */
package com.jalrarel.sdk.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConfigFetchTask implements Runnable {
	
	String key;
	Context context;

	ConfigFetchTask(String key, Context context) {
		this.key = key;
		this.context = context;
	}

	@Override
	public void run() {
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(
					"https://ad-config.example/app/config?os=android&key=" + key
							+ "&sdkv=2");
			urlConnection = (HttpURLConnection) url.openConnection();
			InputStream is = urlConnection.getInputStream();
			reader = new BufferedReader(
					new InputStreamReader(is));
			String tmp = null;
			StringBuffer buffer = new StringBuffer();
			// Lines are joined without separators, which JSON parsing tolerates.
			while ((tmp = reader.readLine()) != null) {
				buffer.append(tmp);
			}
			JSONObject json = new JSONObject(buffer.toString());
			Log.d("myTag", "myTag config json : " + json.toString());
			JSONObject object;
			if (json.has(key)) {
				object = json.optJSONObject(key);
			} else {
				object = json.optJSONObject("default");
			}
			// If neither the key nor "default" holds an object, or "launchProperty" is missing,
			// the resulting NullPointerException is swallowed below. Nothing is saved then, so the
			// config stays expired and the next request fetches again.
			long configTime = object.optLong("configTime");
			JSONArray array = object.optJSONArray("launchProperty");
			// Example: ["2","3"] is stored as "2;3". An empty array keeps the previously stored
			// order.
			if (array.length() > 0) {
				StringBuffer launchOrder = new StringBuffer();
				for (int i = 0; i < array.length(); i++) {
					if (i != array.length() - 1) {
						launchOrder.append(array.getString(i) + ";");
					} else {
						launchOrder.append(array.getString(i));
					}
				}
				PrefStore.getInstance().saveString(context,
						"launchProperty", launchOrder.toString());
			}
			// Restarts the expiry window checked by ConfigUpdater.isConfigExpired.
			PrefStore.getInstance().saveConfigTime(context);
			PrefStore.getInstance().saveLong(context, "configTime",
					configTime);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Throwable ignored) {
			
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
}
