/*
 * Runnable that performs a plugin service bind later: it waits until the plugin package manager is
 * ready, loads the target package if one was given, then hands the stored intent and connection to
 * the BindService delegate.
 */
package com.bytedance.frameworks.plugin.proxy;

import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.pm.PluginPackageManager;

class DeferredBindServiceTask implements Runnable {
	final String packageName;
	final Intent intent;
	final Object serviceConnection;
	final IActivityManagerProxy.BindService bindService;

	DeferredBindServiceTask(final IActivityManagerProxy.BindService bindService, final String packageName, final Intent intent, final Object serviceConnection) {
		this.bindService = bindService;
		this.packageName = packageName;
		this.intent = intent;
		this.serviceConnection = serviceConnection;
	}

	@Override
	public void run() {
		if (!PluginPackageManager.isReady()) {
			PluginPackageManager.waitForReady();
		}

		// An empty or null package name skips loading, but the bind still goes ahead.
		if (!TextUtils.isEmpty(packageName)) {
			PluginPackageManager.tryLoad(packageName);
		}

		bindService.doDelegate(null, intent, 0, serviceConnection, 0, true);
	}
}
