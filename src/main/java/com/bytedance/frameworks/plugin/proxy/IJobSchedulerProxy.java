/*
 * Hooks the job scheduler service so that jobs scheduled from plugins name a service in the host
 * package. onInstall wraps the scheduler binder and installs the proxied interface as the target.
 * The schedule delegate then rewrites the JobInfo's service component before passing the call on.
 */
package com.bytedance.frameworks.plugin.proxy;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.reflect.FieldUtils;
import com.bytedance.frameworks.plugin.reflect.MethodUtils;

import java.lang.reflect.Method;

public class IJobSchedulerProxy extends MethodProxy {
	@Override
	public void onInstall() {
		IBinderProxy jobScheduler = new IBinderProxy(Context.JOB_SCHEDULER_SERVICE, this);
		jobScheduler.onInstall();

		try {
			setTarget(MethodUtils.getAccessibleMethod(Class.forName("android.app.job.IJobScheduler$Stub"), "asInterface", IBinder.class)
					.invoke(null, jobScheduler.getTarget()));
		} catch (Exception ignored) {
		}
	}


	static class Schedule extends MethodDelegate {
		@Override
		public Object beforeInvoke(Object receiver, Method method, Object[] args) {
			// JobInfo exists only from Lollipop onward, so older systems skip the rewrite.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (args != null && args.length > 0) {
					if (args[0] instanceof JobInfo) {
						JobInfo jobInfo = (JobInfo) args[0];
						ComponentName cn = jobInfo.getService();
						// Example: service com.plugin/com.plugin.SyncService becomes
						// host.pkg/com.plugin.SyncService. Only the package changes; the class
						// name is kept.
						if (cn != null && !TextUtils.equals(cn.getPackageName(), PluginApplication.getAppContext().getPackageName())) {
							ComponentName newCn = new ComponentName(PluginApplication.getAppContext().getPackageName(), cn.getClassName());

							try {
								// The JobInfo's "service" field is written in place by reflection.
								// If access is refused, the job is scheduled unchanged.
								FieldUtils.writeField(jobInfo, "service", newCn);
							} catch (IllegalAccessException ignored) {
							}
						}
					}
				}
			}
			return super.beforeInvoke(receiver, method, args);
		}
	}

	static {
		sDelegateMethods.put("schedule", new Schedule());
	}
}
