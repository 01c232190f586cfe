/*
 * Hooks the storage mount service and rewrites the first argument of mkdirs to the host package
 * name. onInstall wraps the "mount" binder and installs the proxied interface as the target,
 * swallowing any reflection failure.
 */
package com.bytedance.frameworks.plugin.proxy;

import android.os.IBinder;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.reflect.MethodUtils;

import java.lang.reflect.Method;

public class IMountServiceProxy extends MethodProxy {
	@Override
	public void onInstall() {
		IBinderProxy mount = new IBinderProxy("mount", this);
		mount.onInstall();

		try {
			setTarget(MethodUtils.getAccessibleMethod(Class.forName("android.os.storage.IMountService$Stub"), "asInterface", IBinder.class)
					.invoke(null, mount.getTarget()));
		} catch (Exception ignored) {
		}
	}

	static final class Mkdirs extends MethodDelegate {
		@Override
		public Object beforeInvoke(Object receiver, Method method, Object[] args) {
			if (args != null && args.length > 0) {
				if (args[0] instanceof String) {
					String path = (String) args[0];
					// Any String first argument that differs from the host package name is
					// replaced outright, so "com.plugin" becomes the host's name. A non-String
					// first argument passes through.
					if (!TextUtils.equals(path, PluginApplication.getAppContext().getPackageName())) {
						args[0] = PluginApplication.getAppContext().getPackageName();
					}
				}
			}
			return super.beforeInvoke(receiver, method, args);
		}
	}

	static {
		sDelegateMethods.put("mkdirs", new Mkdirs());
	}
}
