/*
 * Replays a broadcast for plugin receivers. It takes the first Intent among the saved call
 * arguments, waits for the plugin package manager and loads the plugin the intent names. It then
 * sends one explicit broadcast to the host's own package for each resolved receiver that has a
 * stub, carrying the real intent and receiver info as extras.
 */
package com.bytedance.frameworks.plugin.proxy;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.am.PluginActivityManager;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;

import java.util.List;

class DeferredBroadcastTask implements Runnable {
	final Object[] args;
	final IActivityManagerProxy.BroadcastIntent broadcastIntent;

	DeferredBroadcastTask(final IActivityManagerProxy.BroadcastIntent broadcastIntent, final Object[] args) {
		this.broadcastIntent = broadcastIntent;
		this.args = args;
	}

	@Override
	public void run() {
		Intent intent = null;
		// Only the first Intent argument is used. With no Intent at all, or null args, the task
		// does nothing.
		for (int i = 0; args != null && i < args.length; i++) {
			if (args[i] != null && (args[i] instanceof Intent)) {
				intent = (Intent) args[i];
				break;
			}
		}

		if (intent == null) {
			return;
		}

		if (!PluginPackageManager.isReady()) {
			PluginPackageManager.waitForReady();
		}

		// The package comes from the "plugin_package_name" extra, else the component's package,
		// else the intent's package. For example, no extra and component com.example/.Receiver
		// gives "com.example". If all are empty, nothing is loaded.
		String packageName = intent.getStringExtra("plugin_package_name");
		if (TextUtils.isEmpty(packageName)) {
			if (intent.getComponent() != null) {
				packageName = intent.getComponent().getPackageName();
			} else {
				packageName = intent.getPackage();
			}
		}

		if (!TextUtils.isEmpty(packageName) && PluginPackageManager.isPluginPackage(packageName)) {
			PluginPackageManager.tryLoad(packageName);
		}

		List<ResolveInfo> resolveInfos = PluginPackageManager.queryIntentReceivers(intent, 0);
		if (resolveInfos != null && resolveInfos.size() > 0) {
			for (ResolveInfo resolveInfo : resolveInfos) {
				ActivityInfo activityInfo = resolveInfo.activityInfo;
				if (activityInfo == null) {
					continue;
				}

				ActivityInfo stubInfo = PluginActivityManager.selectStubReceiver(activityInfo);
				if (stubInfo == null) {
					continue;
				}

				PluginPackageManager.activate(activityInfo.packageName);

				Intent stubIntent = new Intent();
				stubIntent.setClassName(stubInfo.packageName, stubInfo.name);
				stubIntent.setFlags(intent.getFlags());

				// When the stub and target share a class name, no extras are added and the stub
				// intent carries only the flags. Otherwise the original intent is itself changed,
				// gaining both info extras before it is nested.
				if (!TextUtils.equals(activityInfo.name, stubInfo.name)) {
					intent.putExtra("target_activityinfo", activityInfo);
					intent.putExtra("stub_activityinfo", stubInfo);

					stubIntent.putExtra("target_intent", intent);
					stubIntent.putExtra("target_activityinfo", activityInfo);
					stubIntent.putExtra("stub_activityinfo", stubInfo);
				}

				// Pins delivery of each stub broadcast to the host package.
				stubIntent.setPackage(PluginApplication.getAppContext().getPackageName());

				PluginApplication.getAppContext().sendBroadcast(stubIntent);
			}
		}
	}
}
