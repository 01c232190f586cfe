/*
 * Reads the plugins.conf asset as a JSON array and turns each object element into a
 * PluginAttribute holding package name, plugin name, type and load mode. A read failure, empty
 * content, an empty array or a JSON error all yield an empty list, so the result is never null.
 */
package com.bytedance.frameworks.plugin.pm;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.dependency.PluginAttribute;
import com.bytedance.frameworks.plugin.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginConfig {

	private static final String CONFIG_FILE_NAME = "plugins.conf";

	public static Collection<PluginAttribute> parse(Context context) {
		String content = null;
		try {
			// The whole asset is buffered in memory, and toString decodes it with the platform
			// default charset.
			InputStream inputStream = context.getAssets().open(CONFIG_FILE_NAME);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			IOUtils.copyStream(inputStream, byteArrayOutputStream);
			content = byteArrayOutputStream.toString();
		} catch (Exception e) {
		}
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONArray jsonArray = new JSONArray(content);
				if (jsonArray != null && jsonArray.length() > 0) {
					ArrayList<PluginAttribute> attributes = new ArrayList<PluginAttribute>();
					for (int i = 0; i < jsonArray.length(); ++i) {
						// Elements that are not JSON objects are skipped, and missing string keys
						// become "" through optString.
						JSONObject jo = jsonArray.optJSONObject(i);
						if (jo != null) {
							PluginAttribute attribute = new PluginAttribute();
							attribute.mPackageName = jo.optString("packageName");
							attribute.mPluginName = jo.optString("pluginName");
							attribute.mPluginType = jo.optInt("pluginType");
							// loadSign 1 means RIGHTNOW; any other value, or a missing key (which
							// optInt reads as 0), means LAZY. For example, pluginType 5 has bit 4
							// set, so it loads RIGHTNOW even when loadSign is 0.
							attribute.mLoadSign = jo.optInt("loadSign") == 1 ? PluginAttribute.LoadSign.RIGHTNOW
									: PluginAttribute.LoadSign.LAZY;
							// type bit 4 forces immediate loading
							if ((attribute.mPluginType & 4) != 0) {
								attribute.mLoadSign = PluginAttribute.LoadSign.RIGHTNOW;
							}
							attributes.add(attribute);
						}
					}
					return attributes;
				}
			} catch (Exception e) {
			}
		}
		return Collections.emptyList();
	}

}
