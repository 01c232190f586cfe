/*
 * Rewrites content-provider calls aimed at a plugin authority so they reach a stub provider. For
 * the URI-taking methods, the first Uri argument is re-pointed at the stub authority, with the
 * original authority kept as a query parameter. For call(), both authorities are added to its
 * Bundle argument.
 */
package com.bytedance.frameworks.plugin.proxy;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class IContentProviderProxy extends MethodProxy {
	private static String sStubAuthority;
	private static String sTargetAuthority;

	/**
	 * Both authorities are static, so each new instance replaces them for every delegate,
	 * including delegates registered earlier.
	 */
	public IContentProviderProxy(String stubAuthority, String targetAuthority) {
		IContentProviderProxy.sStubAuthority = stubAuthority;
		IContentProviderProxy.sTargetAuthority = targetAuthority;
	}

	@Override
	public void onInstall() {

	}

	static class CommonMethodDelegate extends MethodDelegate {
		@Override
		public Object beforeInvoke(Object receiver, Method method, Object[] args) {
			Uri uri = null;
			int index = 0;
			if (args != null && args.length > 0) {
				for (int i = 0; i < args.length; ++i) {
					if ((args[i] != null && (args[i] instanceof Uri))) {
						uri = (Uri) args[i];
						index = i;
						break;
					}
				}
			}

			if (uri != null && TextUtils.equals(sTargetAuthority, uri.getAuthority())) {
				final Uri.Builder builder = new Uri.Builder();
				builder.scheme(uri.getScheme());
				builder.authority(sStubAuthority);
				builder.path(uri.getPath());
				builder.encodedQuery(uri.getEncodedQuery());
				builder.appendQueryParameter("target_authority", sTargetAuthority);
				builder.fragment(uri.getFragment());
				args[index] = builder.build();
			}

			return null;
		}
	}

	static class Call extends MethodDelegate {
		@Override
		public Object beforeInvoke(Object receiver, Method method, Object[] args) {
			// Takes the fourth argument as the extras Bundle. A null or non-Bundle value there is
			// replaced by a fresh Bundle, and calls with fewer than four arguments are left alone.
			if (args != null && args.length > 3) {
				Bundle bundle = null;
				if (args[3] == null || !(args[3] instanceof Bundle)) {
					bundle = new Bundle();
				} else {
					bundle = (Bundle) args[3];
				}

				bundle.putString("stub_authority", sStubAuthority);
				bundle.putString("target_authority", sTargetAuthority);

				args[3] = bundle;
			}

			return null;
		}
	}

	static {
		CommonMethodDelegate delegate = new CommonMethodDelegate();
		sDelegateMethods.put("query", delegate);
		sDelegateMethods.put("getType", delegate);
		sDelegateMethods.put("insert", delegate);
		sDelegateMethods.put("bulkInsert", delegate);
		sDelegateMethods.put("delete", delegate);
		sDelegateMethods.put("update", delegate);
		sDelegateMethods.put("openFile", delegate);
		sDelegateMethods.put("openAssetFile", delegate);
		sDelegateMethods.put("call", new Call());
	}
}
