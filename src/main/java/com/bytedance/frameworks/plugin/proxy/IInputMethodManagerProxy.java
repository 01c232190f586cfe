/*
 * Intercepts input-method manager calls so that editor info reports the host package. onInstall
 * drops InputMethodManager's cached singleton, wraps the input-method binder and sets the proxied
 * interface as the target. After that, startInput and windowGainedFocus rewrite every EditorInfo
 * argument's package name to the host's before the call proceeds.
 */
package com.bytedance.frameworks.plugin.proxy;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.reflect.FieldUtils;
import com.bytedance.frameworks.plugin.reflect.MethodUtils;

import java.lang.reflect.Method;

/**
 * Proxy for IInputMethodManager
 */
public class IInputMethodManagerProxy extends MethodProxy {
	@Override
	public void onInstall() {
		// Any exception during install is swallowed silently.
		try {
			// clear the cached InputMethodManager instance
			if (FieldUtils.readStaticField(InputMethodManager.class, "sInstance") != null) {
				// With the cache cleared, a later lookup has to build a new manager instead of
				// reusing the cached one.
				FieldUtils.writeStaticField(InputMethodManager.class, "sInstance", null);
			}

			// create ServiceManager's proxy
			IBinderProxy imm = new IBinderProxy(Context.INPUT_METHOD_SERVICE, this);
			IBinderProxy target = imm ;
			target.onInstall();

			// Converts the hooked binder into the IInputMethodManager interface through the hidden
			// Stub.asInterface, found by reflection.
			setTarget(MethodUtils.getAccessibleMethod(Class.forName("com.android.internal.view.IInputMethodManager$Stub"), "asInterface", IBinder.class)
					.invoke(null, target.getTarget()));
		} catch (Exception ignored) {
		}
	}

	static class WindowGainedFocus extends MethodDelegate {
		@Override
		public Object beforeInvoke(Object receiver, Method method, Object[] args) {
			if (args != null && args.length > 0) {
				for (Object arg : args) {
					if (arg instanceof EditorInfo) {
						EditorInfo ei = (EditorInfo) arg;
						// Every EditorInfo in the arguments is changed, not just the first. One
						// that already names the host package is left as it is.
						if (!TextUtils.equals(PluginApplication.getAppContext().getPackageName(), ei.packageName)) {
							ei.packageName = PluginApplication.getAppContext().getPackageName();
						}
					}
				}
			}
			return null;
		}
	}

	static class StartInput extends MethodDelegate {
		@Override
		public Object beforeInvoke(Object receiver, Method method, Object[] args) {
			if (args != null && args.length > 0) {
				for (Object arg : args) {
					if (arg instanceof EditorInfo) {
						EditorInfo ei = (EditorInfo) arg;
						if (!TextUtils.equals(PluginApplication.getAppContext().getPackageName(), ei.packageName)) {
							ei.packageName = PluginApplication.getAppContext().getPackageName();
						}
					}
				}
			}
			return null;
		}
	}

	static {
		sDelegateMethods.put("startInput", new StartInput());
		sDelegateMethods.put("windowGainedFocus", new WindowGainedFocus());
	}
}
