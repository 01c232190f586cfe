/*
 * Runnable that starts a plugin service later. After waiting for the plugin package manager and
 * loading the named package, it asks the StartService delegate for a stub intent and starts that
 * through the host application context.
 */
package com.bytedance.frameworks.plugin.proxy;

import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;

class DeferredStartServiceTask implements Runnable {
	final Intent intent;
	final IActivityManagerProxy.StartService startService;

	DeferredStartServiceTask(final IActivityManagerProxy.StartService startService, final String packageName, final Intent intent) {
		this.startService = startService;
		this.packageName = packageName;
		this.intent = intent;
	}

	final String packageName;

	@Override
	public void run() {
		if (!PluginPackageManager.isReady()) {
			PluginPackageManager.waitForReady();
		}

		if (!TextUtils.isEmpty(packageName)) {
			PluginPackageManager.tryLoad(packageName);
		}

		Intent stubIntent = startService.getStubIntent(intent);
		// A null stub intent means no service is started, and nothing reports it.
		if (stubIntent != null) {
			PluginApplication.getAppContext().startService(stubIntent);
		}
	}
}
