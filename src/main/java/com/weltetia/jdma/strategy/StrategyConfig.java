/*
 * Holds the reporting strategy: per-network upload intervals and size thresholds keyed "wifi",
 * "4g", "3g" and "2g", plus the largest interval, smallest size, a speed limit and an enabled
 * flag. An empty key fills defaults from JdmaUtils; any other key is parsed as strategy JSON.
 * parseStrategy treats "ret" 0 as disabling refresh and 1 as enabling it. With 1, it applies new
 * values only when "v" is numerically greater than the current version.
 */
package com.weltetia.jdma.strategy;

import android.text.TextUtils;

import com.weltetia.jdma.entrance.JdmaUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class StrategyConfig {

	public volatile String responseJson = "";
	private AtomicBoolean refreshEnabled = new AtomicBoolean(true);
	/** 各种网络环境下的上报间隔 */
	private Map<String, Long> intervalMap = new ConcurrentHashMap<String, Long>();
	/** 各种网络环境下的数据量阈值 */
	private Map<String, Long> sizeMap = new ConcurrentHashMap<String, Long>();
	// 策略版本
	private String version = "0.1";
	// 最大网络上报间隔
	public long maxInterval = 30;
	/**
	 * Smallest size threshold of the last applied strategy. It stays 20 until defaults or a
	 * strategy set it.
	 */
	public long minSize = 20;
	private String configKey = "";

	/**
	 * Replaced by the "spd" value of a newer strategy; a non-numeric "spd" keeps the old limit.
	 */
	public AtomicInteger speedLimit = new AtomicInteger(30);

	/**
	 * A null key skips defaults and returns from parseStrategy at once, leaving the maps empty. A
	 * non-empty key is parsed against empty maps, so the fallbacks passed to JdmaUtils.parseLong
	 * are null.
	 */
	public StrategyConfig(String configKey) {
		super();
		this.configKey = configKey;
		if ("".equals(configKey)) {
			applyDefaults();
		} else {
			parseStrategy(configKey);
		}
	}

	private void applyDefaults() {
		if (TextUtils.isEmpty(configKey)) {
			// 各网络下默认上报间隔
			intervalMap.put("wifi", JdmaUtils.wifiInterval);
			intervalMap.put("4g", JdmaUtils.otherInterval);
			intervalMap.put("3g", JdmaUtils.otherInterval);
			intervalMap.put("2g", JdmaUtils.otherInterval);

			// 各网络下默认数据量阈值
			sizeMap.put("wifi", JdmaUtils.wifiSize);
			sizeMap.put("4g", JdmaUtils.otherSize);
			sizeMap.put("3g", JdmaUtils.otherSize);
			sizeMap.put("2g", JdmaUtils.otherSize);

			maxInterval = JdmaUtils.otherInterval;
			minSize = JdmaUtils.otherSize;
			version = "0.1";
			responseJson = "";
		} else {
			parseStrategy(configKey);
		}
		setEnabled(true);// 初始化默认设置
	}

	/**
	 * Returns true when the JSON was accepted, and false on parse errors or a "ret" other than 0
	 * or 1.
	 */
	public synchronized boolean parseStrategy(String strategyJson) {
		if (TextUtils.isEmpty(strategyJson)) {
			return true;
		}
		try {
			JSONObject jsobj = null;
			jsobj = new JSONObject(strategyJson);
			// optInt gives 0 when "ret" is missing or non-numeric, so such JSON takes this
			// disabling branch.
			if (jsobj.optInt("ret") == 0) {
				responseJson = strategyJson;
				setEnabled(false);
				configKey = strategyJson;
				return true;
			} else if (jsobj.optInt("ret") == 1) {
				setEnabled(true);
				String ver = jsobj.optString("v");
				// 仅在下发的策略版本更新时应用
				if (!TextUtils.isEmpty(ver) && (Float.parseFloat(ver) > Float.parseFloat(version))) {
					version = ver;
					if (intervalMap == null) {
						intervalMap = new HashMap<String, Long>();
					}
					String spdStr = jsobj.optString("spd");
					JdmaUtils.Log("=======refreshStrategy====spd====", "=======refreshStrategy====spd====" + spdStr);
					if (!TextUtils.isEmpty(spdStr)) {
						try {
							speedLimit.getAndSet(Integer.parseInt(spdStr));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// Seeding 1 first guarantees the wifi fallback is never null. Empty fields
					// become "0" rather than falling back.
					intervalMap.put("wifi", 1L);
					Long value = JdmaUtils.parseLong(jsobj.optString("wifiInt").equals("") ? "0" : jsobj.optString("wifiInt"),
							intervalMap.get("wifi"));
					intervalMap.put("wifi", value);
					// maxInterval only grows across strategies; it is never lowered here.
					if (maxInterval < value) {
						maxInterval = value;
					}
					String timest = jsobj.optString("g3Int").equals("") ? "0" : jsobj.optString("g3Int");
					Long value3g = JdmaUtils.parseLong(timest, intervalMap.get("3g"));
					timest = value3g + "";
					intervalMap.put("3g", value3g);
					if (maxInterval < value3g) {
						maxInterval = value3g;
					}
					// A missing "g4Int" reuses the parsed 3g interval, so "g3Int" 60 gives 4g an
					// interval of 60.
					timest = jsobj.optString("g4Int").equals("") ? timest : jsobj.optString("g4Int");
					Long value4g = JdmaUtils.parseLong(timest, intervalMap.get("4g"));
					intervalMap.put("4g", value4g);
					if (maxInterval < value4g) {
						maxInterval = value4g;
					}
					value = JdmaUtils.parseLong(jsobj.optString("g2Int").equals("") ? "0" : jsobj.optString("g2Int"),
							intervalMap.get("2g"));
					intervalMap.put("2g", value);
					if (maxInterval < value) {
						maxInterval = value;
					}
					if (sizeMap == null) {
						sizeMap = new HashMap<String, Long>();
					}
					value = JdmaUtils.parseLong(jsobj.optString("wifiSz").equals("") ? "0" : jsobj.optString("wifiSz"),
							sizeMap.get("wifi"));
					sizeMap.put("wifi", value);
					// minSize restarts from the wifi size, then drops to the smallest of the rest.
					// Example: sizes 50, 30, 40 and 10 give 10.
					minSize = value;

					timest = jsobj.optString("g3Sz").equals("") ? "0" : jsobj.optString("g3Sz");
					// A missing "g4Sz" falls back to the raw "g3Sz" string.
					value = JdmaUtils.parseLong(jsobj.optString("g4Sz").equals("") ? timest : jsobj.optString("g4Sz"),
							sizeMap.get("4g"));
					sizeMap.put("4g", value);
					if (minSize > value) {
						minSize = value;
					}
					value = JdmaUtils.parseLong(jsobj.optString("g3Sz").equals("") ? "0" : jsobj.optString("g3Sz"), sizeMap.get("3g"));
					sizeMap.put("3g", value);
					if (minSize > value) {
						minSize = value;
					}
					value = JdmaUtils.parseLong(jsobj.optString("g2Sz").equals("") ? "0" : jsobj.optString("g2Sz"), sizeMap.get("2g"));
					sizeMap.put("2g", value);
					if (minSize > value) {
						minSize = value;
					}
				}
				// Recorded even when the version was not newer and no values changed.
				responseJson = strategyJson;
				configKey = strategyJson;
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
		// Reached only when "ret" is neither 0 nor 1.
		configKey = strategyJson;
		return false;
	}

	public void setEnabled(boolean enable) {
		refreshEnabled.getAndSet(enable);
	}
}
