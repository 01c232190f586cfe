/*
 * Opens a link through the first launch route in a configurable order, read as a ";"-separated
 * list from the "launchProperty" preference that ConfigFetchTask stores. It also holds helpers for
 * starting view intents, checking installed packages, loading asset images and URL-encoding
 * strings. openApp reads shared state through PrefStore, so a config fetch changes which route
 * later calls try first.
 */
package com.jalrarel.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.jalrarel.sdk.JDAdBrowser;
import com.weixin.open.sdk.api.SdkApi;
import com.weixin.open.sdk.model.OpenUrlRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommonUtils {
	
	public static final String weixin = "com.tencent.mm";
	public static final String jd = "com.weltetia.app.mall";
	
	public static final String default_url = "openapp.jdmobile://virtual?params=";
	
	/**
	 * Ends inside an open JSON string for "url", so anything appended to it must supply the
	 * closing quote and brace itself.
	 */
	public static final String default_params = "{\"category\":\"jump\",\"des\":\"getCoupon\",\"action\":\"to\",\"url\":\"";
	
	/**
	 * Does nothing when context or api is null or url is empty. Routes 1 and 2 succeed only if
	 * their package is installed. Routes 3, 4 and any other number always succeed, so the loop
	 * never passes one of them. Example: order "2;3" without WeChat installed skips route 2 and
	 * opens a view intent.
	 */
	public static void openApp(Context context, SdkApi api, String url) {
		if (context != null && api != null && !TextUtils.isEmpty(url)) {
			String launchPropery = PrefStore.getInstance().getString(context, "launchProperty");
			int[] sets = null;
			// With no stored order, the default tries routes 1 to 4 in turn.
			if (TextUtils.isEmpty(launchPropery)) {
				sets = new int[]{1,2,3,4};
			} else {
				String[] split = launchPropery.split(";");
				// split returns an empty array only for strings made solely of separators, such as
				// ";;", which also fall back to the default order. A non-numeric entry makes
				// Integer.parseInt throw out of openApp.
				if (split.length > 0) {
					sets = new int[split.length];
					for (int i = 0; i < split.length; i++) {
						sets[i] = Integer.parseInt(split[i]);
					}
				} else {
					sets = new int[]{1,2,3,4};
				}
			}
			boolean openStatus = false;
			for (int i = 0; i < sets.length; i++) {
				switch (sets[i]) {
				case 1:
					if (isInstalled(context, jd)) {
						if (url.contains("?")) {
							url += "&se=1";
						} else {
							url += "?se=1";
						}
						JDAdBrowser.startDefault(context, url, 1);
						openStatus = true;
					} 
					break;
				case 2:
					if (isInstalled(context, weixin)) {
						openWeixin(api, url);
						openStatus = true;
					}
					break;
				case 3:
					openChromeApp(context, url);
					openStatus = true;
					break;
				case 4:
					JDAdBrowser.startDefault(context, url, 4);
					openStatus = true;
					break;
				default:
					JDAdBrowser.startDefault(context, url, 4);
					openStatus = true;
					break;
				}
				if (openStatus) {
					break;
				}
			}
		}
	}
	
	private static void openWeixin(SdkApi api, String url) {
		if (api != null && !TextUtils.isEmpty(url)) {
			OpenUrlRequest req = new OpenUrlRequest();
			req.url = url;
			api.sendRequest(req);
		}
	}

	/**
	 * Parses val into a URI and starts an intent carrying only that data, so the system resolves
	 * the target from the URI scheme alone.
	 */
	public static void openJdApp(Context context, String val) {
		Uri uri = Uri.parse(val);
		Intent intent = new Intent();
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.setData(uri);
		context.startActivity(intent);
	}
	
	/**
	 * Starts a generic ACTION_VIEW intent for the URL, so the system picks whichever app handles
	 * it.
	 */
	public static void openChromeApp(Context context, String url) {
		Intent intent = new Intent();
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		context.startActivity(intent);
	}	
	
	/**
	 * Returns true only when the package manager finds the package. An empty or null name, or
	 * NameNotFoundException, yields false.
	 */
	public static boolean isInstalled(Context context,String name){
		
		if(!TextUtils.isEmpty(name)){
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo info = pm.getPackageInfo(name,PackageManager.GET_ACTIVITIES);
				if (info != null) {
					return true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}	
		}
		
		return false;
	}
	
	/**
	 * Loads the image from the "/assets/" path on the classpath of the context's class. It returns
	 * null when context is null or name is empty, and closes the stream in every case.
	 */
	public static BitmapDrawable getBitmapDrawable(Context context, String name) {
		BitmapDrawable drawable = null;
		if (context != null && !TextUtils.isEmpty(name)) {
			InputStream open;
			open = context.getClass().getResourceAsStream("/assets/" + name);
			try {
				drawable = new BitmapDrawable(open);
			} finally {
				if (open != null) {
					try {
						open.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return drawable;
	}
	
	/**
	 * Form-encodes as UTF-8, so "a b&c" becomes "a+b%26c". Null or empty input is returned
	 * unchanged.
	 */
	public static String encodeUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			try {
				url = URLEncoder.encode(url,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
		}
		return url;
	}
}
