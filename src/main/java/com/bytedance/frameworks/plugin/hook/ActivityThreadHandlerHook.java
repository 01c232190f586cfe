/*
 * Intercepts messages on the app's ActivityThread main handler so that components declared as
 * stubs run plugin classes instead. onHook installs this object as the handler's callback and
 * keeps the prior callback in mRawObject as a fallback. handleMessage rewrites activity-launch and
 * receiver records in place, drops stub service creation, and drives plugin service create, start,
 * bind, unbind and stop by calling ActivityThread's own handle methods with records built by
 * reflection. Each plugin service created here runs under its own ServiceToken, tracked in
 * mServices. Stub tokens are parked in fields so the public methods can swap them back into
 * outgoing calls.
 */
package com.bytedance.frameworks.plugin.hook;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.am.PluginActivityManager;
import com.bytedance.frameworks.plugin.helper.ActivityThreadHelper;
import com.bytedance.frameworks.plugin.helper.CompatibilityInfoHelper;
import com.bytedance.frameworks.plugin.helper.ContextImplHelper;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.bytedance.frameworks.plugin.stub.ShortcutProxyActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import static com.bytedance.frameworks.plugin.helper.ActivityThreadHelper.currentActivityThread;
import static com.bytedance.frameworks.plugin.reflect.FieldUtils.readField;
import static com.bytedance.frameworks.plugin.reflect.FieldUtils.writeField;
import static com.bytedance.frameworks.plugin.reflect.MethodUtils.invokeMethod;

public class ActivityThreadHandlerHook extends Hook implements Callback {
	/**
	 * Set by every constructor call, so the most recently built instance is the one
	 * currentActivityThreadHandlerHook returns; it is null until one is built.
	 */
	private static ActivityThreadHandlerHook sCurrentActivityThreadHandlerHook;

	public ActivityThreadHandlerHook() {
		sCurrentActivityThreadHandlerHook = this;
	}

	public static ActivityThreadHandlerHook currentActivityThreadHandlerHook() {
		return sCurrentActivityThreadHandlerHook;
	}

	/**
	 * Token type handed to ActivityThread for a plugin service; its type is what lets
	 * stubTokenRestored tell it apart from other binders.
	 */
	public static final class ServiceToken extends Binder {
	}

	/**
	 * Per-plugin-service state, keyed in mServices by target package and class name. mToken is the
	 * ServiceToken ActivityThread knows the service by, and mStubToken is the token the stub
	 * message arrived with. mConnections holds connection ids from bind intents, and a stop
	 * request is honored only once it is empty.
	 */
	static final class ServiceClientRecord {
		public Binder mToken;
		public IBinder mStubToken;
		public ServiceInfo mStubServiceInfo;
		public ServiceInfo mTargetServiceInfo;
		public HashSet<Integer> mConnections = new HashSet<>();
		public boolean reBind;
		public Intent mTargetIntent;
	}

	/**
	 * Stub and target receiver infos, kept from dispatch until stubReceiverFinish reports the
	 * finish.
	 */
	static final class ReceiverClientRecord {
		public ActivityInfo mStubActivityInfo;
		public ActivityInfo mTargetActivityInfo;
	}

	/**
	 * An entry is added in handleCreateService and removed on stop, so there is at most one live
	 * record per plugin service class.
	 */
	private final HashMap<ComponentName, ServiceClientRecord> mServices = new HashMap<>();
	/**
	 * Keyed by the mToken read from the receiver data.
	 */
	private final HashMap<IBinder, ReceiverClientRecord> mReceivers = new HashMap<>();

	private static final int CREATE_SERVICE = 114;
	private static final int BIND_SERVICE = 121;
	private static final int UNBIND_SERVICE = 122;
	private static final int SERVICE_ARGS = 115;
	private static final int STOP_SERVICE = 116;
	private static final int LAUNCH_ACTIVITY = 100;
	private static final int RECEIVER = 113;
	private static final int REMOVE_PROVIDER = 131;
	private static final int SCHEDULE_CRASH = 134;

	/**
	 * Reads ActivityThread's mH handler, keeps its existing mCallback (possibly null) as the
	 * fallback, then installs this object, so every message reaches handleMessage before mH's own
	 * handleMessage. Any reflective failure is rethrown as a RuntimeException, so a failed install
	 * is not silent.
	 */
	@Override
	public void onHook() {
		try {
			final Object at = currentActivityThread();
			Handler mH = (Handler) readField(at, "mH");

			Object mCallback = readField(mH, "mCallback");
			setRawObject(mCallback);
			writeField(mH, "mCallback", ActivityThreadHandlerHook.this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The launch and receiver handlers return false after rewriting msg.obj, so mH processes
		// the rewritten record itself and the prior callback is not consulted.
		if (msg.what == LAUNCH_ACTIVITY) {
			return handleLaunchPluginActivity(msg);
		} else if (msg.what == RECEIVER) {
			return handlePluginBroadcastReceiver(msg);
		} else if (msg.what == CREATE_SERVICE) {
			// Returning true for a stub ServiceInfo drops the create message, so no stub service
			// instance is made; plugin instances are created later from the start or bind path. If
			// reading the field throws, the message goes on to the fallback callback below.
			Object createServiceData = msg.obj;
			if (createServiceData != null) {
				try {
					ServiceInfo targetServiceInfo = (ServiceInfo) readField(createServiceData, "info");
					return targetServiceInfo != null && PluginActivityManager.isStubService(targetServiceInfo);
				} catch (Exception e) {

				}
			}
		} else if (msg.what == SERVICE_ARGS) {
			return handlePluginServiceArgs(msg);
		} else if (msg.what == BIND_SERVICE) {
			return handleBindPluginService(msg);
		} else if (msg.what == UNBIND_SERVICE) {
			return handleUnBindPluginService(msg);
		} else if (msg.what == STOP_SERVICE) {
			// Matches records by reference on the stub token, and several records may match. Each
			// match is stopped, or only reported destroyed when it has no plugin token, and then
			// removed. The message is not consumed, so it still goes on to the fallback callback.
			IBinder stubToken = (IBinder) msg.obj;
			Iterator<Entry<ComponentName, ServiceClientRecord>> it = mServices.entrySet().iterator();
			while (it.hasNext()) {
				Entry<ComponentName, ServiceClientRecord> enter = it.next();
				ServiceClientRecord scr = enter.getValue();
				if (scr != null && scr.mStubToken == stubToken && scr.mToken != null) {
					try {
						mRunningStubToken = stubToken;
						handleStopService(scr.mToken, scr.mStubServiceInfo, scr.mTargetServiceInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					it.remove();
				} else if (scr != null && scr.mStubToken == stubToken && scr.mToken == null) {
					PluginActivityManager.serviceDestory(scr.mStubServiceInfo, scr.mTargetServiceInfo);
					it.remove();
				}
			}
		} else if (msg.what == REMOVE_PROVIDER || msg.what == SCHEDULE_CRASH) {
			// These two messages are always consumed and reach neither mH nor the prior callback.
			return true;
		}

		// Reached only for messages no branch consumed; with no prior callback, false lets mH
		// handle the message normally.
		if (mRawObject != null && (mRawObject instanceof Callback)) {
			return ((Callback) mRawObject).handleMessage(msg);
		}

		return false;
	}

	/**
	 * The record's intent is the stub intent, and the real intent and target ActivityInfo travel
	 * in its extras; setting the extras class loader first lets those Parcelables be read. When
	 * both are present and the target is not the shortcut proxy, the plugin APK is preloaded and
	 * the real intent is pointed at the plugin class under the generated context package name. The
	 * record's intent and activityInfo are then replaced. On failure the stack trace is printed
	 * and the stub launch proceeds unchanged.
	 */
	private boolean handleLaunchPluginActivity(Message msg) {
		try {
			Object activityClientRecord = msg.obj;
			Intent targetIntent = (Intent) readField(activityClientRecord, "intent");
			if (targetIntent != null) {
				targetIntent.setExtrasClassLoader(getClass().getClassLoader());
				Intent realIntent = targetIntent.getParcelableExtra("target_intent");
				ActivityInfo targetActivityInfo = targetIntent.getParcelableExtra("target_activityinfo");
				if (realIntent != null && targetActivityInfo != null) {
					// Shortcut-proxy launches return before any field is rewritten, leaving the
					// stub record as it is.
					if (isShortcutProxyActivity(realIntent, targetActivityInfo)) {
						return false;
					}

					ActivityThreadHelper.preLoadPluginApk(targetActivityInfo.applicationInfo, targetActivityInfo);

					String context_package_name = PluginPackageManager
							.generateContextPackageName(targetActivityInfo.packageName);
					realIntent.setClassName(context_package_name, targetActivityInfo.name);
					writeField(activityClientRecord, "intent", realIntent);
					writeField(activityClientRecord, "activityInfo", targetActivityInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Does the same rewrite as for activities, but also needs the stub info and uses the target's
	 * own package name rather than a generated context package name. Compatibility info is reset
	 * to the default. A record is stored only when the data carries a non-null mToken, so
	 * stubReceiverFinish can find it.
	 */
	private boolean handlePluginBroadcastReceiver(Message msg) {
		try {
			Object receiverData = msg.obj;
			Intent intent = (Intent) readField(receiverData, "intent");
			if (intent != null) {
				intent.setExtrasClassLoader(getClass().getClassLoader());
				Intent realIntent = intent.getParcelableExtra("target_intent");
				ActivityInfo targetActivityInfo = intent.getParcelableExtra("target_activityinfo");
				ActivityInfo stubActivityInfo = intent.getParcelableExtra("stub_activityinfo");
				if (realIntent != null && targetActivityInfo != null && stubActivityInfo != null) {

					ActivityThreadHelper.preLoadPluginApk(targetActivityInfo.applicationInfo, targetActivityInfo);

					realIntent.setClassName(targetActivityInfo.packageName, targetActivityInfo.name);
					writeField(receiverData, "intent", realIntent);
					writeField(receiverData, "info", targetActivityInfo);
					writeField(receiverData, "compatInfo",
							CompatibilityInfoHelper.getDefaultCompatibilityInfo());
					IBinder token = (IBinder) readField(receiverData, "mToken");
					if (token != null) {
						ReceiverClientRecord receiverClientRecord = new ReceiverClientRecord();
						receiverClientRecord.mStubActivityInfo = stubActivityInfo;
						receiverClientRecord.mTargetActivityInfo = targetActivityInfo;
						mReceivers.put(token, receiverClientRecord);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Dispatches on boolean extras: start_service is checked before stop_service, and either one
	 * returns early. Otherwise an intent carrying both target extras is consumed.
	 */
	private boolean handlePluginServiceArgs(Message msg) {
		try {
			Object serviceArgs = msg.obj;
			Intent intent = (Intent) readField(serviceArgs, "args");
			IBinder token = (IBinder) readField(serviceArgs, "token");
			if (intent != null && token != null) {

				intent.setExtrasClassLoader(getClass().getClassLoader());
				boolean isStartService = intent.getBooleanExtra("start_service", false);
				if (isStartService) {
					return handleStartPluginService(intent, token);
				}
				boolean isStopService = intent.getBooleanExtra("stop_service", false);
				if (isStopService) {
					return handleStopPluginService(intent, token);
				}

				Intent targetIntent = intent.getParcelableExtra("target_intent");
				ServiceInfo targetServiceInfo = intent
						.getParcelableExtra("target_serviceinfo");
				if (targetIntent != null && targetServiceInfo != null) {
					// Re-deliver the arguments when the task was removed
					Object taskRemovedField = readField(serviceArgs, "taskRemoved");
					// The stored intent and info are re-sent with taskRemoved set only when the
					// flag reads as Boolean true and the target already has a record. Any other
					// combination is still consumed by the return true below.
					if (taskRemovedField != null && taskRemovedField instanceof Boolean) {
						boolean taskRemoved = ((Boolean) taskRemovedField).booleanValue();
						if (taskRemoved) {
							ComponentName comp = new ComponentName(targetServiceInfo.packageName,
									targetServiceInfo.name);
							ServiceClientRecord scr = mServices.get(comp);
							if (scr != null) {
								this.mRunningStubToken = token;
								handleServiceArgs(scr.mTargetIntent, scr.mTargetServiceInfo, true);
							}
						}
					}
					return true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Creates the plugin service only the first time its component is seen, then delivers the
	 * start arguments. It returns true even when extras are missing, so the stub message is
	 * consumed either way. Example: two starts of one plugin class give one handleCreateService
	 * call and two handleServiceArgs calls.
	 */
	private boolean handleStartPluginService(Intent intent, IBinder stubToken) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		Intent targetIntent = intent.getParcelableExtra("target_intent");
		ServiceInfo targetServiceInfo = intent.getParcelableExtra("target_serviceinfo");
		ServiceInfo stubServiceInfo = intent.getParcelableExtra("stub_serviceinfo");

		if (targetIntent != null && targetServiceInfo != null && stubServiceInfo != null) {

			ComponentName comp = new ComponentName(targetServiceInfo.packageName, targetServiceInfo.name);
			ServiceClientRecord scr = mServices.get(comp);
			if (scr == null) {
				handleCreateService(targetIntent, stubServiceInfo, targetServiceInfo, stubToken);
				PluginActivityManager.serviceCreated(stubServiceInfo, targetServiceInfo);
			}
			// Set right before the ActivityThread call so the done-executing report that follows
			// can be given the stub token.
			this.mRunningStubToken = stubToken;
			handleServiceArgs(targetIntent, targetServiceInfo, false);
		}

		return true;
	}


	/**
	 * Stops only when no connection is recorded. Example: after a bind with connection id 42, a
	 * stop request leaves the service running. After the matching unbind empties the set, the next
	 * stop calls handleStopService and drops the record.
	 */
	private boolean handleStopPluginService(Intent intent, IBinder stubToken) throws IllegalAccessException,
			InvocationTargetException {
		Intent targetIntent = intent.getParcelableExtra("target_intent");
		ServiceInfo targetServiceInfo = intent.getParcelableExtra("target_serviceinfo");
		ServiceInfo stubServiceInfo = intent.getParcelableExtra("stub_serviceinfo");

		if (targetIntent != null && targetServiceInfo != null && stubServiceInfo != null) {
			ComponentName comp = new ComponentName(targetServiceInfo.packageName, targetServiceInfo.name);
			ServiceClientRecord scr = mServices.get(comp);
			if (scr != null) {
				if (scr.mConnections.size() == 0) {
					this.mRunningStubToken = stubToken;
					handleStopService(scr.mToken, stubServiceInfo, targetServiceInfo);
					mServices.remove(comp);
				}
			}
		}

		return true;
	}

	/**
	 * Set by every bind or unbind message and cleared one at a time by publicStubService or
	 * stubServiceUnBindFinish. A second bind before that call overwrites the first values.
	 */
	private IBinder mBindingStubToken;
	private Intent mBindingStubIntent;

	/**
	 * Single slot: a write here precedes each ActivityThread service call, and
	 * stubServiceDoneExecuting consumes and clears it.
	 */
	private IBinder mRunningStubToken;


	/**
	 * The stub intent and token are saved before any extra is checked, so even a non-plugin bind
	 * leaves them set. connection_id defaults to 0, so a 0 marks a non-plugin bind, which falls
	 * through to the fallback. A missing service is created first, then handleBindService runs and
	 * the message is consumed.
	 */
	private boolean handleBindPluginService(Message msg) {
		try {
			Object bindServiceData = msg.obj;
			Intent intent = (Intent) readField(bindServiceData, "intent");
			IBinder token = (IBinder) readField(bindServiceData, "token");

			if (intent != null && token != null) {

				mBindingStubIntent = intent;
				mBindingStubToken = token;

				intent.setExtrasClassLoader(getClass().getClassLoader());
				Intent targetIntent = intent.getParcelableExtra("target_intent");
				ServiceInfo targetServiceInfo = intent.getParcelableExtra("target_serviceinfo");
				ServiceInfo stubServiceInfo = intent.getParcelableExtra("stub_serviceinfo");
				int targetConnectionHashCode = intent.getIntExtra("connection_id", 0);

				if (targetIntent != null && targetServiceInfo != null && stubServiceInfo != null
						&& targetConnectionHashCode != 0) {

					ComponentName comp = new ComponentName(targetServiceInfo.packageName, targetServiceInfo.name);
					ServiceClientRecord scr = mServices.get(comp);
					if (scr == null) {
						handleCreateService(targetIntent, stubServiceInfo, targetServiceInfo, token);
						PluginActivityManager.serviceCreated(stubServiceInfo, targetServiceInfo);
					}

					this.mRunningStubToken = token;
					handleBindService(targetIntent, targetServiceInfo, targetConnectionHashCode);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Mirrors the bind path but creates nothing: an unbind for a component with no record changes
	 * nothing, yet is still consumed.
	 */
	private boolean handleUnBindPluginService(Message msg) {
		try {
			Object bindServiceData = msg.obj;
			Intent intent = (Intent) readField(bindServiceData, "intent");
			IBinder token = (IBinder) readField(bindServiceData, "token");

			if (intent != null && token != null) {

				mBindingStubIntent = intent;
				mBindingStubToken = token;

				intent.setExtrasClassLoader(getClass().getClassLoader());
				Intent targetIntent = intent.getParcelableExtra("target_intent");
				ServiceInfo targetServiceInfo = intent.getParcelableExtra("target_serviceinfo");
				ServiceInfo stubServiceInfo = intent.getParcelableExtra("stub_serviceinfo");
				int targetConnectionHashCode = intent.getIntExtra("connection_id", 0);

				if (targetIntent != null && targetServiceInfo != null && stubServiceInfo != null
						&& targetConnectionHashCode != 0) {

					this.mRunningStubToken = token;
					handleUnBindService(targetIntent, targetServiceInfo, targetConnectionHashCode);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds a CreateServiceData by reflection and has ActivityThread create the plugin service
	 * under a fresh ServiceToken. The record goes into mServices before the call, so it remains
	 * even if the call throws.
	 */
	private void handleCreateService(Intent targetIntent, ServiceInfo stubServiceInfo, ServiceInfo targetServiceInfo,
			IBinder stubToken) throws ClassNotFoundException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// handleCreateService
		ActivityThreadHelper.preLoadPluginApk(targetServiceInfo.applicationInfo, targetServiceInfo);

		final Object activityThread = ActivityThreadHelper.currentActivityThread();

		Class<?> CreateService_data = Class.forName("android.app.ActivityThread$CreateServiceData");
		Constructor<?> CreateService_dataInstance = CreateService_data.getDeclaredConstructor();
		if (!CreateService_dataInstance.isAccessible()) {
			CreateService_dataInstance.setAccessible(true);
		}
		mRunningStubToken = stubToken;
		ServiceClientRecord scr = new ServiceClientRecord();
		Binder serviceToken = new ServiceToken();
		scr.mStubServiceInfo = stubServiceInfo;
		scr.mTargetServiceInfo = targetServiceInfo;
		scr.mTargetIntent = targetIntent;
		scr.mToken = serviceToken;
		scr.mStubToken = stubToken;
		mServices.put(new ComponentName(targetServiceInfo.packageName, targetServiceInfo.name), scr);

		Object CreateServiceData_obj = CreateService_dataInstance.newInstance();
		writeField(CreateServiceData_obj, "token", serviceToken);
		writeField(CreateServiceData_obj, "info", targetServiceInfo);
		writeField(CreateServiceData_obj, "compatInfo", CompatibilityInfoHelper.getDefaultCompatibilityInfo());
		writeField(CreateServiceData_obj, "intent", targetIntent);

		invokeMethod(activityThread, "handleCreateService", CreateServiceData_obj);

		// This local is ActivityThread's own service map and shadows the field; the new instance
		// is looked up by the ServiceToken given above.
		@SuppressWarnings("unchecked")
		final Map<IBinder, Service> mServices = (Map<IBinder, Service>) readField(activityThread, "mServices");
		Service service = mServices.get(serviceToken);

		if (service != null) {
			// Only a service whose package differs from the host app's gets the external
			// directories in its base context patched.
			if (!TextUtils.equals(service.getPackageName(), PluginApplication.getAppContext().getPackageName())) {
				ContextImplHelper.hackExternalDirsInContextImpl(service.getBaseContext());
			}
		}
	}

	/**
	 * Precondition: the target must already have a record; otherwise the mServices lookup returns
	 * null and reading mToken throws NullPointerException. The flag is written into taskRemoved of
	 * the built record.
	 */
	private void handleServiceArgs(Intent targetIntent, ServiceInfo targetServiceInfo, boolean isJobScheduler) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		// handleServiceArgs
		final Object activityThread = ActivityThreadHelper.currentActivityThread();

		Class<?> ServiceArgs_data = Class.forName("android.app.ActivityThread$ServiceArgsData");
		Constructor<?> ServiceArgs_dataInstance = ServiceArgs_data.getDeclaredConstructor();
		if (!ServiceArgs_dataInstance.isAccessible()) {
			ServiceArgs_dataInstance.setAccessible(true);
		}
		Object serviceArgsData = ServiceArgs_dataInstance.newInstance();
		writeField(serviceArgsData, "token", mServices
				.get(new ComponentName(targetServiceInfo.packageName, targetServiceInfo.name)).mToken);
		writeField(serviceArgsData, "taskRemoved", isJobScheduler);
		writeField(serviceArgsData, "args", targetIntent);
		invokeMethod(activityThread, "handleServiceArgs", serviceArgsData);
	}


	/**
	 * The connection id is added only after ActivityThread's bind returns, and only when a record
	 * exists. The set holds each id once, so binding the same id twice and then unbinding once
	 * empties it.
	 */
	private void handleBindService(Intent targetIntent, ServiceInfo targetServiceInfo, int targetConnectionHashCode)
			throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		// handleBindService
		final Object activityThread = ActivityThreadHelper.currentActivityThread();

		Class<?> BindData = Class.forName("android.app.ActivityThread$BindServiceData");
		Constructor<?> BindServiceData = BindData.getDeclaredConstructor();
		if (!BindServiceData.isAccessible()) {
			BindServiceData.setAccessible(true);
		}
		Object bindData = BindServiceData.newInstance();
		ServiceClientRecord scr = mServices.get(new ComponentName(targetServiceInfo.packageName, targetServiceInfo.name));
		if (scr != null) {
			writeField(bindData, "token", scr.mToken);
			writeField(bindData, "intent", targetIntent);
			writeField(bindData, "rebind", scr.reBind);
			invokeMethod(activityThread, "handleBindService", bindData);
			scr.mConnections.add(targetConnectionHashCode);
		}
	}

	/**
	 *
	 * @see 方法只给0和1的参数赋值
	 */
	public void publicStubService(Object[] ObjArray) {
		// Overwrites the caller's token and intent arguments with the parked stub values. A slot
		// is replaced only if it already held a non-null value of the right type, and only a
		// replaced slot clears its parked field.
		Object stubToken = mBindingStubToken;
		Object stubIntent = mBindingStubIntent;
		if (ObjArray != null && ObjArray.length > 0) {
			if (ObjArray.length > 0 && (ObjArray[0] != null) && ObjArray[0] instanceof IBinder) {
				ObjArray[0] = stubToken;
				mBindingStubToken = null;
			}
			if (ObjArray.length > 1 && (ObjArray[1] != null) && ObjArray[1] instanceof Intent) {
				ObjArray[1] = stubIntent;
				mBindingStubIntent = null;
			}
		}
	}

	/**
	 *
	 * @param ObjArray
	 *            方法只给0的参数赋值
	 */
	public void stubServiceDoneExecuting(Object[] ObjArray) {
		// Swaps the first argument for the token of the stub message being handled, then clears
		// the slot so the token is used once; if no token is pending, the argument becomes null.
		if (ObjArray != null && ObjArray.length > 0) {
			if (ObjArray.length > 0 && (ObjArray[0] != null) && ObjArray[0] instanceof IBinder) {
				ObjArray[0] = mRunningStubToken;
				mRunningStubToken = null;
			}
		}
	}

	/**
	 * Performs the same swap as publicStubService, for the unbind-finished call.
	 */
	public void stubServiceUnBindFinish(Object[] ObjArray) {
		Object stubToken = mBindingStubToken;
		Intent mTargetIntent = mBindingStubIntent;
		if (ObjArray != null && ObjArray.length > 0) {
			if (ObjArray.length > 0 && (ObjArray[0] != null) && ObjArray[0] instanceof IBinder) {
				ObjArray[0] = stubToken;
				mBindingStubToken = null;
			}

			if (ObjArray.length > 1 && (ObjArray[1] != null) && ObjArray[1] instanceof Intent) {
				ObjArray[1] = mTargetIntent;
				mBindingStubIntent = null;
			}
		}
	}

	/**
	 * The record is removed before the finish is reported, so a repeated call with the same token
	 * does nothing.
	 */
	public void stubReceiverFinish(IBinder token) {
		if (token != null) {
			final ReceiverClientRecord receiverClientRecord = mReceivers.get(token);
			if (receiverClientRecord != null) {
				mReceivers.remove(token);

				// On a thread without a Looper, one is prepared and run only until the report
				// executes; the posted runnable quits it, so loop returns.
				if (Looper.myLooper() == null) {
					Looper.prepare();
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							PluginActivityManager.receiverFinished(receiverClientRecord.mStubActivityInfo,
									receiverClientRecord.mTargetActivityInfo);
							Looper.myLooper().quit();
						}
					});
					Looper.loop();
				} else {
					boolean posted = new Handler().post(new Runnable() {
						@Override
						public void run() {
							PluginActivityManager.receiverFinished(receiverClientRecord.mStubActivityInfo,
									receiverClientRecord.mTargetActivityInfo);
						}
					});
					// If the post fails, the finish is reported directly on the calling thread.
					if (!posted) {
						PluginActivityManager.receiverFinished(receiverClientRecord.mStubActivityInfo,
								receiverClientRecord.mTargetActivityInfo);
					}
				}
			}
		}
	}

	/**
	 *
	 * @see 方法只给binder对象的参数赋值
	 */
	public void stubTokenRestored(Object[] ObjArray) {
		// Replaces the first ServiceToken found among the arguments with the matching record's
		// stub token, then stops scanning. If no record matches, the token is left as it is; other
		// binder types are skipped.
		if (ObjArray != null && ObjArray.length > 0) {
			for (int i = 0; i < ObjArray.length; i++) {
				if (ObjArray[i] != null && ObjArray[i] instanceof ServiceToken) {
					Binder oldToken = (Binder) ObjArray[i];
					Iterator<ServiceClientRecord> it = mServices.values().iterator();
					while (it.hasNext()) {
						ServiceClientRecord scr = it.next();
						if (scr != null && scr.mToken == oldToken) {
							ObjArray[i] = scr.mStubToken;
							return;
						}
					}
					return;
				}
			}
		}
	}

	/**
	 * Mirrors handleBindService; the id is removed only after ActivityThread's unbind returns.
	 */
	private void handleUnBindService(Intent targetIntent, ServiceInfo targetServiceInfo, int targetConnectionHashCode)
			throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		// handleUnbindService
		final Object activityThread = ActivityThreadHelper.currentActivityThread();

		Class<?> BindData = Class.forName("android.app.ActivityThread$BindServiceData");
		Constructor<?> BindServiceData = BindData.getDeclaredConstructor();
		if (!BindServiceData.isAccessible()) {
			BindServiceData.setAccessible(true);
		}

		Object bindData = BindServiceData.newInstance();

		ServiceClientRecord scr = mServices.get(new ComponentName(targetServiceInfo.packageName, targetServiceInfo.name));
		if (scr != null) {
			writeField(bindData, "token", scr.mToken);
			writeField(bindData, "intent", targetIntent);

			invokeMethod(activityThread, "handleUnbindService", bindData);

			scr.mConnections.remove(targetConnectionHashCode);
		}
	}

	/**
	 * The stop is reported to PluginActivityManager only if handleStopService did not throw.
	 */
	private void handleStopService(IBinder token, ServiceInfo stubServiceInfo, ServiceInfo targetServiceInfo)
			throws IllegalAccessException, InvocationTargetException {
		final Object activityThread = ActivityThreadHelper.currentActivityThread();
		invokeMethod(activityThread, "handleStopService", token);
		PluginActivityManager.serviceDestory(stubServiceInfo, targetServiceInfo);
	}

	/**
	 * A null action never matches, since equalsIgnoreCase(null) is false; in that case the target
	 * class name is compared with ShortcutProxyActivity.
	 */
	private boolean isShortcutProxyActivity(Intent intent, ActivityInfo targetActivityInfo) {
		if ("com.bytedance.frameworks.plugin.ACTION_SHORTCUT_PROXY".equalsIgnoreCase(intent.getAction())) {
			return true;
		} else {
			String shortcutProxyActivityClassName = ShortcutProxyActivity.class.getName();
			if (shortcutProxyActivityClassName.equals(targetActivityInfo.name)) {
				return true;
			}
		}


		return false;
	}
}
