/*
 * Intercepts calls made through the process-wide activity manager binder proxy and rewrites those
 * aimed at plugin components, so the system sees components of the host package. onInstall
 * replaces the instance held by ActivityManagerNative.gDefault with a dynamic proxy. The static
 * block maps each intercepted method name to a delegate whose beforeInvoke edits the argument
 * array before handing it to super.beforeInvoke; for content providers, afterInvoke also wraps the
 * returned provider. Plugin activities, services and providers are resolved through
 * PluginPackageManager and paired with a stub from PluginActivityManager. Service bindings share
 * sConnectionCache, which maps each delegate connection given to the system back to the app's own
 * connection.
 */
package com.bytedance.frameworks.plugin.proxy;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.am.PluginActivityManager;
import com.bytedance.frameworks.plugin.am.PluginActivityManagerNative;
import com.bytedance.frameworks.plugin.hook.ActivityThreadHandlerHook;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.bytedance.frameworks.plugin.pm.PluginPackageManagerNative;
import com.bytedance.frameworks.plugin.reflect.FieldUtils;
import com.bytedance.frameworks.plugin.reflect.MethodUtils;
import com.bytedance.frameworks.plugin.stub.RedirectActivity;
import com.bytedance.frameworks.plugin.stub.RedirectService;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class IActivityManagerProxy extends MethodProxy {

    /**
     * Boolean intent extra key. When it is true on an intent passed to startActivity,
     * StartActivity leaves the intent untouched and does no plugin lookup, so the call goes to the
     * system as written.
     */
    public static final String START_ONLY_FOR_ANDROID = "start_only_for_android";

    /**
     * Maps each delegate connection created by BindService.doDelegate (an
     * IServiceConnectionDelegate or a ServiceConnectionDelegate) to a weak reference to the
     * connection object the app supplied. Every read and write synchronizes on the map itself,
     * because binder callbacks, the async bind thread and unbind calls can reach it from different
     * threads. An entry is dropped on a disconnect callback (null binder) or when UnbindService
     * finds it. Because the value is weak, a cleared reference makes the delegate stop forwarding
     * callbacks.
     */
    static final HashMap<Object, WeakReference<Object>> sConnectionCache = new HashMap<Object, WeakReference<Object>>();

    static {
        sDelegateMethods.put("startActivity", new StartActivity());
        sDelegateMethods.put("startService", new StartService());
        sDelegateMethods.put("stopService", new StopService());
        sDelegateMethods.put("stopServiceToken", new StopServiceToken());
        sDelegateMethods.put("bindService", new BindService());
        sDelegateMethods.put("unbindService", new UnbindService());
        sDelegateMethods.put("setServiceForeground", new SetServiceForeground());
        sDelegateMethods.put("serviceDoneExecuting", new ServiceDoneExecuting());
        sDelegateMethods.put("publishService", new PublishService());
        sDelegateMethods.put("unbindFinished", new UnbindFinished());
        sDelegateMethods.put("broadcastIntent", new BroadcastIntent());
        sDelegateMethods.put("finishReceiver", new FinishReceiver());
        sDelegateMethods.put("registerReceiver", new RegisterReceiver());
        sDelegateMethods.put("overridePendingTransition", new OverridePendingTransition());

        sDelegateMethods.put("getContentProvider", new GetContentProvider());

        sDelegateMethods.put("getIntentSender", new GetIntentSender());
    }

    @Override
    public void onInstall() {
        try {
            Class<?> clazzActivityManagerNative = Class.forName("android.app.ActivityManagerNative");
            Object gDefaultSingleton = FieldUtils.readStaticField(clazzActivityManagerNative, "gDefault");
            Class<?> clazzSingleton = Class.forName("android.util.Singleton");
            if (clazzSingleton.isInstance(gDefaultSingleton)) {
                Object mDefaultValueObject = FieldUtils.readField(gDefaultSingleton, "mInstance");
                // The singleton creates its instance lazily, so calling get() first makes sure
                // there is a real instance to wrap rather than writing a proxy around null.
                if (mDefaultValueObject == null) {
                    MethodUtils.invokeMethod(gDefaultSingleton, "get");
                    mDefaultValueObject = FieldUtils.readField(gDefaultSingleton, "mInstance");
                }
                // Records the real instance as the target before creating the proxy, so calls the
                // proxy forwards reach the original object. Writing the proxy back into mInstance
                // is what makes later get() callers receive the hooked object.
                if (mProxy == null || mDefaultValueObject != mProxy) {
                    setTarget(mDefaultValueObject);
                    Object mDefaultValueProxy = ProxyHelper.createProxy(mDefaultValueObject, this);
                    setProxy(mDefaultValueProxy);
                    FieldUtils.writeField(gDefaultSingleton, "mInstance", mDefaultValueProxy);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binder-side connection handed to the system in place of the app's connection when binding
     * happens inside the intercepted bindService call. It remembers the plugin's real component
     * name so the app's callback reports the plugin component, not the stub component the system
     * actually bound.
     */
    private static class IServiceConnectionDelegate extends IServiceConnection.Stub {
        private ComponentName mTargetComponentName;

        public IServiceConnectionDelegate(ComponentName componentName) {
            mTargetComponentName = componentName;
        }

        @Override
        public void connected(ComponentName name, IBinder service, boolean dead) {
            Object realServiceConnection = null;
            synchronized (sConnectionCache) {
                if (sConnectionCache.get(this) != null) {
                    realServiceConnection = sConnectionCache.get(this).get();
                }
            }
            // If the app's connection has been garbage collected, the callback is dropped and the
            // cache entry is left in place.
            if (realServiceConnection != null) {
                if (service == null) {
                    synchronized (sConnectionCache) {
                        sConnectionCache.remove(this);
                    }
                }
                try {
                    MethodUtils.invokeMethod(realServiceConnection, "connected", mTargetComponentName, service, dead);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Local ServiceConnection used on the asynchronous path, where BindService binds through the
     * application context itself instead of rewriting the intercepted arguments. Both callbacks
     * funnel into connected, with a null binder meaning disconnect.
     */
    private static class ServiceConnectionDelegate implements ServiceConnection {
        private ComponentName mTargetComponentName;

        public ServiceConnectionDelegate(ComponentName componentName) {
            mTargetComponentName = componentName;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            connected(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connected(null);
        }

        /**
         * Same lookup and forwarding rules as IServiceConnectionDelegate.connected, but the dead
         * flag is always false because ServiceConnection callbacks carry no such value. A null
         * binder removes the cache entry before the app's connection is told.
         */
        public void connected(IBinder binder) {
            Object realServiceConnection = null;
            synchronized (sConnectionCache) {
                if (sConnectionCache.get(this) != null) {
                    realServiceConnection = sConnectionCache.get(this).get();
                }
            }
            if (realServiceConnection != null) {
                if (binder == null) {
                    synchronized (sConnectionCache) {
                        sConnectionCache.remove(this);
                    }
                }
                try {
                    MethodUtils.invokeMethod(realServiceConnection, "connected", mTargetComponentName, binder, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pairs the stub provider whose authority was sent to the system with the plugin provider the
     * caller asked for, so afterInvoke can recognize the returned holder and map authorities back.
     */
    private static class ProviderRecord {
        public ProviderInfo mStubProviderInfo;
        public ProviderInfo mTargetProviderInfo;

        public ProviderRecord() {
        }

        public ProviderRecord(ProviderInfo stubProviderInfo, ProviderInfo targetProviderInfo) {
            this.mStubProviderInfo = stubProviderInfo;
            this.mTargetProviderInfo = targetProviderInfo;
        }
    }

    /**
     * Provider requests are rewritten to a stub authority before the call and the returned
     * provider is wrapped afterwards. The two halves are linked through mProviderRecords, keyed by
     * the calling thread, because the before and after steps of one call run on the same thread
     * and concurrent calls on other threads must not see each other's record.
     */
    static class GetContentProvider extends MethodDelegate {

        private ConcurrentHashMap<Thread, ProviderRecord> mProviderRecords = new ConcurrentHashMap<Thread, ProviderRecord>();

        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            // The first non-null String argument is taken as the authority. If no String is
            // present, providerKey stays null and the index stays 0.
            int providerKeyIndex = 0;
            String providerKey = null;
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null && args[i] instanceof String) {
                        providerKeyIndex = i;
                        providerKey = (String) args[i];
                        break;
                    }
                }
            }
            // the framework's own providers pass through unchanged
            if (TextUtils.equals(providerKey, Uri.parse(PluginActivityManagerNative.CONTENT_URI).getAuthority())
                    || TextUtils.equals(providerKey, Uri.parse(PluginPackageManagerNative.CONTENT_URI).getAuthority())) {
                return super.beforeInvoke(receiver, method, args);
            }
            // Example: an authority that no loaded plugin declares returns null here, which
            // triggers the load-and-retry branch below.
            ProviderInfo targetProviderInfo = PluginPackageManager.resolveContentProvider(providerKey, 0);

            if (targetProviderInfo == null) {

                // try loading the plugin whose package name prefixes the authority, then retry.
                List<String> packageNames = PluginPackageManager.getExistedPluginPackageNames();
                if (packageNames != null && packageNames.size() > 0) {
                    for (String packageName : packageNames) {
                        // Only the first plugin package whose name is a prefix of the authority is
                        // tried; the loop stops after one tryLoad and one retry, even if
                        // resolution still fails.
                        if (!TextUtils.isEmpty(packageName) && providerKey.startsWith(packageName)) {
                            PluginPackageManager.tryLoad(packageName);
                            targetProviderInfo = PluginPackageManager.resolveContentProvider(providerKey, 0);
                            break;
                        }
                    }
                }
            }

            // When no plugin provider or no stub is found, arguments are left as they were and no
            // record is stored, so afterInvoke does nothing for this call.
            if (targetProviderInfo != null) {
                // select matched stub provider
                ProviderInfo stubProviderInfo = PluginActivityManager.selectStubProvider(targetProviderInfo);
                if (stubProviderInfo != null) {
                    PluginPackageManager.activate(targetProviderInfo.packageName);

                    // The stub authority replaces the requested one in place, so the system
                    // resolves a provider the host actually declares. The record is stored per
                    // thread so afterInvoke can undo the mapping for the result.
                    args[providerKeyIndex] = stubProviderInfo.authority;
                    // mark current target calling thread
                    ProviderRecord providerRecord = new ProviderRecord(stubProviderInfo, targetProviderInfo);
                    mProviderRecords.put(Thread.currentThread(), providerRecord);
                }
            }
            return super.beforeInvoke(receiver, method, args);
        }

        @Override
        public Object afterInvoke(Object receiver, Method method, Object[] args, Object invokeResult) {
            if (invokeResult != null) {
                try {
                    Object objectProviderHolder = FieldUtils.readField(invokeResult, "info");
                    if (objectProviderHolder != null && objectProviderHolder instanceof ProviderInfo) {
                        ProviderInfo providerInfo = (ProviderInfo) objectProviderHolder;
                        ProviderRecord providerRecord = mProviderRecords.get(Thread.currentThread());
                        if (providerRecord != null && TextUtils.equals(providerRecord.mStubProviderInfo.authority, providerInfo.authority)) {
                            Object objectContentProvider = FieldUtils.readField(invokeResult, "provider");
                            if (objectContentProvider != null) {
                                // The wrapper is built from both authorities, stub then target,
                                // and the real binder provider becomes its target, so calls the
                                // app makes on the returned provider pass through
                                // IContentProviderProxy.
                                IContentProviderProxy contentProviderProxy = new IContentProviderProxy(providerRecord.mStubProviderInfo.authority, providerRecord.mTargetProviderInfo.authority);
                                contentProviderProxy.setTarget(objectContentProvider);
                                Object contentProvider = ProxyHelper.createProxy(objectContentProvider, contentProviderProxy);
                                FieldUtils.writeField(invokeResult, "provider", contentProvider);
                            }
                            // The record is removed only when it matched. A record whose call
                            // never returns a matching holder stays in the map for that thread
                            // until a later matching call on the same thread removes it.
                            mProviderRecords.remove(Thread.currentThread());
                        }
                    }
                } catch (Exception e) {
                }
            }
            return invokeResult;
        }
    }

    /**
     * Rewrites the first String argument, unconditionally, to the host's package name. Only that
     * first String is changed; later String arguments are left as they are.
     */
    static class OverridePendingTransition extends MethodDelegate {

        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            if (args != null && args.length >= 0) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null && args[i] instanceof String) {
                        args[i] = PluginApplication.getAppContext().getPackageName();
                        break;
                    }
                }
            }
            return super.beforeInvoke(receiver, method, args);
        }
    }

    /**
     * Only the first String argument is examined. It becomes the host package name only when it
     * names a plugin package; other package names pass through, and the loop stops either way.
     */
    static class RegisterReceiver extends MethodDelegate {

        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            if (args != null && args.length >= 0) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null && args[i] instanceof String) {
                        String packageName = (String) args[i];
                        if (PluginPackageManager.isPluginPackage(packageName)) {
                            args[i] = PluginApplication.getAppContext().getPackageName();
                        }
                        break;
                    }
                }
            }
            return super.beforeInvoke(receiver, method, args);
        }
    }

    /**
     * When the first argument is a binder, the handler hook is told a receiver finished before the
     * call continues. Calls whose first argument is not a binder are passed on untouched.
     */
    static class FinishReceiver extends MethodDelegate {
        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            if (args != null && args.length > 0 && args[0] != null && args[0] instanceof IBinder) {
                final IBinder iBinder = (IBinder) args[0];
                ActivityThreadHandlerHook.currentActivityThreadHandlerHook().stubReceiverFinish(iBinder);
            }
            return super.beforeInvoke(receiver, method, args);
        }
    }

    /**
     * Scans the arguments in order, tracking the most recent binder argument (index and a weak
     * reference) and, through type, the position just after it once a String has been seen. A
     * plugin-targeted intent is also delivered through PluginActivityManager when no live receiver
     * binder precedes it. The binder slot is set to null when the String sits directly after that
     * binder.
     */
    static class BroadcastIntent extends MethodDelegate {
        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            // The scan runs on the calling thread, so args is rewritten before the real broadcast
            // is dispatched by the super call.
            new Runnable() {

                @Override
                public void run() {
                    if (args != null) {
                        int index = -1;
                        WeakReference<IBinder> receiver = null;
                        int type = 0;
                        // Worked example with arguments {binder, "text"}: at i = 0 index becomes 0
                        // and type stays 0; at i = 1 the String sets type to index + 1 = 1, which
                        // equals i, so args[0] becomes null and the loop stops. A String seen
                        // before any binder sets type to 0 and has no effect.
                        for (int i = 0; i < args.length; i++) {
                            if (args[i] != null && args[i] instanceof IBinder) {
                                index = i;
                                receiver = new WeakReference<IBinder>((IBinder) args[i]);
                            } else if (args[i] != null && args[i] instanceof String) {
                                type = index + 1;
                            } else if (args[i] != null && args[i] instanceof Intent) {
                                Intent intent = (Intent) args[i];
                                String packageName = null;
                                if (intent.getComponent() != null) {
                                    packageName = intent.getComponent().getPackageName();
                                }
                                if (TextUtils.isEmpty(packageName)) {
                                    packageName = intent.getPackage();
                                }
                                if (TextUtils.isEmpty(packageName)) {
                                    packageName = intent.getStringExtra("plugin_package_name");
                                }

                                // The package is taken from the component, then the intent's
                                // package, then the plugin_package_name extra, the first non-empty
                                // value winning.
                                if (!TextUtils.isEmpty(packageName) && PluginPackageManager.isPluginPackage(packageName)) {
                                    if (receiver == null || receiver.get() == null) {
                                        PluginActivityManager.getDefault().broadcastIntent(intent);
                                    }
                                } else if (receiver != null) {
                                    index = -1;
                                }
                            }

                            if (index != -1 && type != 0 && type == i) {
                                args[index] = null;
                                break;
                            }
                        }
                    }
                }
            }.run();
            return super.beforeInvoke(receiver, method, args);
        }
    }

    /**
     * For every ServiceToken argument found, the whole argument array is passed to the hook's
     * unbind-finished handler. There is no break, so two ServiceToken arguments would call the
     * handler twice.
     */
    static class UnbindFinished extends MethodDelegate {

        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null && args[i] instanceof ActivityThreadHandlerHook.ServiceToken) {
                        ActivityThreadHandlerHook.currentActivityThreadHandlerHook().stubServiceUnBindFinish(args);
                    }
                }
            }
            return super.beforeInvoke(receiver, method, args);
        }
    }

    /**
     * Same pattern as UnbindFinished: each ServiceToken argument triggers a call to
     * publicStubService with the full argument array before the call continues.
     */
    static class PublishService extends MethodDelegate {

        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null && args[i] instanceof ActivityThreadHandlerHook.ServiceToken) {
                        ActivityThreadHandlerHook.currentActivityThreadHandlerHook().publicStubService(args);
                    }
                }
            }
            return super.beforeInvoke(receiver, method, args);
        }
    }

    /**
     * Each ServiceToken argument triggers stubServiceDoneExecuting with the full argument array.
     * The loop does not stop at the first match.
     */
    static class ServiceDoneExecuting extends MethodDelegate {

        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null && args[i] instanceof ActivityThreadHandlerHook.ServiceToken) {
                        ActivityThreadHandlerHook.currentActivityThreadHandlerHook().stubServiceDoneExecuting(args);
                    }

                }
            }
            return super.beforeInvoke(receiver, method, args);
        }
    }

    /**
     * Uses the first ComponentName argument. When it names a plugin service that has a stub, the
     * argument is replaced by the stub's component so the system finds a service it knows.
     * Unresolved components are passed on unchanged.
     */
    static class SetServiceForeground extends MethodDelegate {
        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            ComponentName componentName = null;
            int index = 0;
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null && args[i] instanceof ComponentName) {
                        componentName = (ComponentName) args[i];
                        index = i;
                        break;
                    }
                }
            }
            if (componentName != null) {
                ServiceInfo targetServiceInfo = PluginPackageManager.getServiceInfo(componentName, 0);
                if (targetServiceInfo != null && !TextUtils.isEmpty(targetServiceInfo.name)) {
                    ServiceInfo stubServiceInfo = PluginActivityManager.selectStubService(targetServiceInfo);
                    if (stubServiceInfo != null) {
                        componentName = new ComponentName(stubServiceInfo.packageName, stubServiceInfo.name);
                        args[index] = componentName;

                        // Runs after the component was swapped, so the hook receives the array as
                        // it will be sent on.
                        ActivityThreadHandlerHook.currentActivityThreadHandlerHook().stubTokenRestored(args);
                    }
                }
            }
            return super.beforeInvoke(receiver, method, args);
        }
    }

    /**
     * The connection argument is recognised by its superclass name containing
     * "IServiceConnection", which matches classes that extend a generated binder stub of that
     * interface. The cache is then searched for the entry whose weakly held value is that same
     * object.
     */
    static class UnbindService extends MethodDelegate {

        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            Object serviceConnection = null;
            int index = -1;
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null && args[i].getClass().getSuperclass() != null && args[i].getClass().getSuperclass().getName().contains("IServiceConnection")) {
                        serviceConnection = args[i];
                        index = i;
                        break;
                    }
                }
            }
            if (serviceConnection != null && index != -1) {
                synchronized (sConnectionCache) {
                    Object realConnect;
                    Iterator<Map.Entry<Object, WeakReference<Object>>> iterator = sConnectionCache.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Object, WeakReference<Object>> item = iterator.next();
                        // Entries are compared by identity with the app's connection, not by
                        // equals. Entries whose weak reference was cleared are skipped and stay in
                        // the map.
                        if (item != null && item.getValue() != null && item.getValue().get() != null && item.getValue().get() == serviceConnection) {
                            realConnect = item.getKey();
                            // Binder-side delegate: the argument is replaced by the delegate the
                            // system was actually bound with, and the entry is removed. The loop
                            // continues, so if several delegates map to the same connection, every
                            // one is removed and the last one visited is what gets sent.
                            if (realConnect != null && realConnect instanceof IServiceConnectionDelegate) {
                                args[index] = realConnect;
                                iterator.remove();
                                continue;
                            }
                            // Local delegate from the asynchronous bind path: the system never saw
                            // the app's connection, so the binding is released through the
                            // application context and Boolean.FALSE is returned instead of the
                            // result of super.beforeInvoke.
                            if (realConnect != null && realConnect instanceof ServiceConnectionDelegate) {
                                iterator.remove();
                                PluginApplication.getAppContext().unbindService((ServiceConnection) realConnect);
                                return Boolean.FALSE;
                            }

                        }
                    }

                }
            }
            return super.beforeInvoke(receiver, method, args);
        }
    }

    /**
     * Two routes. If the plugin service resolves now, the intent and connection arguments are
     * rewritten in place. If it does not resolve but the intent names a plugin package, the bind
     * is finished later on a background thread through the application context.
     */
    static class BindService extends MethodDelegate {

        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            int serviceConnectionIndex = -1;
            int serviceIntentIndex = -1;

            Object serviceConnection = null;
            Intent serviceIntent = null;
            if (args != null) {
                // There is no break, so the last Intent argument and the last connection-like
                // argument are the ones used.
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null && args[i] instanceof Intent) {
                        serviceIntent = (Intent) args[i];
                        serviceIntentIndex = i;
                    } else if (args[i] != null && args[i].getClass().getSuperclass() != null && args[i].getClass().getSuperclass().getName().contains("IServiceConnection")) {
                        serviceConnection = args[i];
                        serviceConnectionIndex = i;
                    }
                }
            }

            if (serviceIntent != null) {
                List<ResolveInfo> rinfos = PluginPackageManager.queryIntentServices(serviceIntent, 0);
                if (rinfos != null && rinfos.size() > 0 && rinfos.get(0) != null && rinfos.get(0).serviceInfo != null) {
                    doDelegate(args, serviceIntent, serviceIntentIndex, serviceConnection, serviceConnectionIndex, false);
                } else {
                    // Package lookup order here is the plugin_package_name extra, then the
                    // component's package when there is a component, otherwise the intent's
                    // package, which may be null.
                    String packageName = serviceIntent.getStringExtra("plugin_package_name");
                    if (TextUtils.isEmpty(packageName)) {
                        if (serviceIntent.getComponent() != null) {
                            packageName = serviceIntent.getComponent().getPackageName();
                        } else {
                            packageName = serviceIntent.getPackage();
                        }
                    }

                    if (PluginPackageManager.isPluginPackage(packageName)) {
                        return doAsync(serviceIntent, serviceConnection, packageName);
                    }
                }
            }
            return super.beforeInvoke(receiver, method, args);
        }

        /**
         * Returns the integer 32 at once, without waiting for the bind. The background task first
         * starts the service through PluginActivityManager, then polls isPluginPackage every 100
         * ms, giving up on interrupt or after 300000 ms, and finally binds directly regardless of
         * whether the wait succeeded.
         */
        private Object doAsync(final Intent serviceIntent, final Object serviceConnection, final String packageName) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    PluginActivityManager.getDefault().startService(serviceIntent);
                    // wait for installing.
                    long start = System.currentTimeMillis();
                    while (!PluginPackageManager.isPluginPackage(packageName)) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            break;
                        }
                        if ((System.currentTimeMillis() - start) > 300000L) { // 5min
                            break;
                        }
                    }
                    // direct is true and args is null, so doDelegate binds through the application
                    // context with a ServiceConnectionDelegate and never touches an argument
                    // array.
                    doDelegate(null, serviceIntent, 0, serviceConnection, 0, true);
                }
            });
            return 32;
        }

        /**
         * Resolves the first matching plugin service and its stub, activates the plugin package,
         * and builds an intent addressed to the stub class. With direct false, args must be
         * non-null and both indexes valid, because the intent and connection slots are
         * overwritten. With direct true, the binding is made here through the application context.
         */
        final void doDelegate(Object[] args, Intent serviceIntent, int serviceIntentIndex, Object serviceConnection, int serviceConnectionIndex, boolean direct) {
            if (serviceIntent != null) {
                List<ResolveInfo> rinfos = PluginPackageManager.queryIntentServices(serviceIntent, 0);
                if (rinfos != null && rinfos.size() > 0) {
                    ServiceInfo targetServiceInfo = rinfos.get(0).serviceInfo;
                    if (targetServiceInfo != null) {
                        ServiceInfo stubServiceInfo = PluginActivityManager.selectStubService(targetServiceInfo);
                        if (stubServiceInfo != null) {
                            PluginPackageManager.activate(targetServiceInfo.packageName);
                            Intent stubIntent = new Intent();
                            stubIntent.setClassName(stubServiceInfo.packageName, stubServiceInfo.name);
                            // Extras are added only when the stub is a different class from the
                            // target. When the names are equal, the stub intent carries only the
                            // class name: no flags, no action, no embedded target intent.
                            if (!TextUtils.equals(targetServiceInfo.name, stubServiceInfo.name)) {
                                stubIntent.setFlags(serviceIntent.getFlags());
                                // The action is the stub class name, a dash and a random int, for
                                // example "Stub-12345". Intent.filterEquals compares actions, so
                                // each bind through the same stub class uses an intent that does
                                // not compare equal to earlier ones.
                                stubIntent.setAction(String.format("%s-%d", stubServiceInfo.name, new Random().nextInt()));
                                serviceIntent.putExtra("target_serviceinfo", targetServiceInfo);
                                serviceIntent.putExtra("stub_serviceinfo", stubServiceInfo);

                                stubIntent.putExtra("target_intent", serviceIntent);
                                stubIntent.putExtra("target_serviceinfo", targetServiceInfo);
                                stubIntent.putExtra("stub_serviceinfo", stubServiceInfo);
                                // The app connection's hashCode travels with the stub intent under
                                // connection_id. On the direct path it is the object passed to
                                // doAsync.
                                stubIntent.putExtra("connection_id", serviceConnection.hashCode());
                            }
                            // The delegate is created with the plugin's component name, so the
                            // app's callback later reports the plugin component rather than the
                            // stub.
                            ComponentName realComponentName = new ComponentName(targetServiceInfo.packageName, targetServiceInfo.name);
                            if (direct) {
                                ServiceConnectionDelegate bindServiceConnection = new ServiceConnectionDelegate(realComponentName);
                                synchronized (sConnectionCache) {
                                    sConnectionCache.put(bindServiceConnection, new WeakReference<Object>(serviceConnection));
                                }
                                PluginApplication.getAppContext().bindService(stubIntent, bindServiceConnection, Context.BIND_AUTO_CREATE);
                            } else {
                                IServiceConnectionDelegate bindServiceConnection = new IServiceConnectionDelegate(realComponentName);
                                // Both slots are replaced before the cache entry is stored. The
                                // system will call back on the delegate, which the cache links to
                                // the app's original connection.
                                args[serviceIntentIndex] = stubIntent;
                                args[serviceConnectionIndex] = bindServiceConnection;
                                synchronized (sConnectionCache) {
                                    sConnectionCache.put(bindServiceConnection, new WeakReference<Object>(serviceConnection));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the first ComponentName argument. When the stub class differs from the target, stopping
     * is turned into a startService of the target component with the stop_service extra, and
     * Boolean.FALSE is returned instead of the result of super.beforeInvoke. When the names match,
     * the component argument is simply swapped for the stub's.
     */
    static class StopServiceToken extends MethodDelegate {
        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            ComponentName componentName = null;
            int index = -1;
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null && args[i] instanceof ComponentName) {
                        componentName = (ComponentName) args[i];
                        index = i;
                        break;
                    }
                }
            }
            if (componentName != null) {
                ServiceInfo targetServiceInfo = PluginPackageManager.getServiceInfo(componentName, 0);
                if (targetServiceInfo != null && !TextUtils.isEmpty(targetServiceInfo.name)) {
                    ServiceInfo stubServiceInfo = PluginActivityManager.selectStubService(targetServiceInfo);
                    if (stubServiceInfo != null) {
                        // index is always set when componentName is non-null, so in practice the
                        // branch is chosen by the class-name comparison alone.
                        if (!TextUtils.equals(targetServiceInfo.name, stubServiceInfo.name) || index == -1) {
                            Intent stubIntent = new Intent();
                            // The intent is addressed to the plugin's own component. If this
                            // startService reaches StartService, getStubIntent sees stop_service
                            // and copies it onto the stub intent it builds.
                            stubIntent.setClassName(targetServiceInfo.packageName, targetServiceInfo.name);
                            stubIntent.putExtra("stop_service", true);
                            PluginApplication.getAppContext().startService(stubIntent);
                            return Boolean.FALSE;
                        } else {
                            componentName = new ComponentName(stubServiceInfo.packageName, stubServiceInfo.name);
                            args[index] = componentName;
                        }
                    }
                }
            }
            return super.beforeInvoke(receiver, method, args);
        }
    }

    /**
     * Mirrors StopServiceToken for intent-based stops. When the stub is a different class, the
     * original intent is marked stop_service, sent through startService, and the integer 32 is
     * returned instead of the result of super.beforeInvoke. When the names match, the intent
     * argument is replaced with a bare stub intent that keeps only the original flags.
     */
    static class StopService extends MethodDelegate {

        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            Intent serviceIntent = null;
            int index = -1;
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null && args[i] instanceof Intent) {
                        serviceIntent = (Intent) args[i];
                        index = i;
                        break;
                    }
                }
            }
            if (serviceIntent != null) {
                List<ResolveInfo> rinfos = PluginPackageManager.queryIntentServices(serviceIntent, 0);
                if (rinfos != null && rinfos.size() > 0) {
                    ServiceInfo targetServiceInfo = rinfos.get(0).serviceInfo;
                    if (targetServiceInfo != null) {
                        ServiceInfo stubServiceInfo = PluginActivityManager.selectStubService(targetServiceInfo);
                        if (stubServiceInfo != null) {
                            if (!TextUtils.equals(targetServiceInfo.name, stubServiceInfo.name) || index == -1) {
                                serviceIntent.putExtra("stop_service", true);
                                PluginApplication.getAppContext().startService(serviceIntent);
                                return 32;
                            }

                            Intent stubIntent = new Intent();
                            stubIntent.setClassName(stubServiceInfo.packageName, stubServiceInfo.name);
                            stubIntent.setFlags(serviceIntent.getFlags());
                            args[index] = stubIntent;
                        }
                    }
                }
            }
            return super.beforeInvoke(receiver, method, args);
        }
    }

    /**
     * Uses the first Intent argument. If the plugin service resolves and a stub is available, the
     * argument becomes the stub intent. Otherwise, when the intent names a plugin package, the
     * start is retried after waiting on a background thread.
     */
    static class StartService extends MethodDelegate {

        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            int index = -1;
            Intent serviceIntent = null;
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null && args[i] instanceof Intent) {
                        serviceIntent = (Intent) args[i];
                        index = i;
                        break;
                    }
                }
            }

            if (serviceIntent != null) {
                List<ResolveInfo> rinfos = PluginPackageManager.queryIntentServices(serviceIntent, 0);
                // getStubIntent runs up to three times on this path. Each call repeats the query,
                // calls activate again and builds a fresh intent, and the last one built is what
                // is sent.
                if (rinfos != null && rinfos.size() > 0 && rinfos.get(0) != null && rinfos.get(0).serviceInfo != null && getStubIntent(serviceIntent) != null) {
                    args[index] = getStubIntent(serviceIntent) != null ? getStubIntent(serviceIntent) : serviceIntent;
                } else {
                    String packageName = serviceIntent.getStringExtra("plugin_package_name");
                    if (TextUtils.isEmpty(packageName)) {
                        if (serviceIntent.getComponent() != null) {
                            packageName = serviceIntent.getComponent().getPackageName();
                        } else {
                            packageName = serviceIntent.getPackage();
                        }
                    }

                    if (PluginPackageManager.isPluginPackage(packageName)) {
                        return doAsync(serviceIntent, packageName);
                    }
                }
            }
            return super.beforeInvoke(receiver, method, args);
        }

        /**
         * Returns null when the intent is null, nothing resolves, or no stub is selected.
         * Otherwise it returns an intent for the stub class carrying the original flags. When the
         * stub is a different class, the original intent, both service infos and a start_service
         * or stop_service flag are added, chosen by the original intent's own stop_service extra.
         * The original intent is modified by the putExtra calls.
         */
        final Intent getStubIntent(Intent serviceIntent) {
            if (serviceIntent != null) {
                List<ResolveInfo> rinfos = PluginPackageManager.queryIntentServices(serviceIntent, 0);
                if (rinfos != null && rinfos.size() > 0) {
                    ServiceInfo targetServiceInfo = rinfos.get(0).serviceInfo;
                    if (targetServiceInfo != null) {
                        ServiceInfo stubServiceInfo = PluginActivityManager.selectStubService(targetServiceInfo);
                        if (stubServiceInfo != null) {
                            PluginPackageManager.activate(targetServiceInfo.packageName);
                            Intent stubIntent = new Intent();
                            stubIntent.setClassName(stubServiceInfo.packageName, stubServiceInfo.name);
                            stubIntent.setFlags(serviceIntent.getFlags());

                            if (!TextUtils.equals(targetServiceInfo.name, stubServiceInfo.name)) {
                                serviceIntent.putExtra("target_serviceinfo", targetServiceInfo);
                                serviceIntent.putExtra("stub_serviceinfo", stubServiceInfo);

                                if (serviceIntent.getBooleanExtra("stop_service", false)) {
                                    stubIntent.putExtra("stop_service", true);
                                } else {
                                    stubIntent.putExtra("start_service", true);
                                }
                                stubIntent.putExtra("target_intent", serviceIntent);
                                stubIntent.putExtra("target_serviceinfo", targetServiceInfo);
                                stubIntent.putExtra("stub_serviceinfo", stubServiceInfo);
                            }
                            return stubIntent;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Returns a fixed ComponentName immediately, before the service is started. The task polls
         * isPluginPackage every 100 ms, stops on interrupt or after 300000 ms, and then starts the
         * stub through the application context only if getStubIntent can now resolve it.
         */
        private Object doAsync(final Intent serviceIntent, final String packageName) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // wait for installing.
                    long start = System.currentTimeMillis();
                    while (!PluginPackageManager.isPluginPackage(packageName)) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            break;
                        }
                        if ((System.currentTimeMillis() - start) > 300000L) { // 5min
                            break;
                        }
                    }
                    Intent stubIntent = getStubIntent(serviceIntent);
                    if (stubIntent != null) {
                        PluginApplication.getAppContext().startService(stubIntent);
                    }
                }
            });
            return new ComponentName("com.bytedance.frameworks.plugin", "com.bytedance.frameworks.plugin.Service");
        }
    }

    /**
     * Rewrites the first Intent argument into an intent for a stub activity. The original intent
     * and both activity infos travel as extras, under target_intent, target_activityinfo and
     * stub_activityinfo, for the stub side to read back. Intents flagged with
     * START_ONLY_FOR_ANDROID, or that resolve to no plugin activity or stub, are left alone.
     */
    static class StartActivity extends MethodDelegate {

        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            int index = 0;
            Intent intent = null;
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null && args[i] instanceof Intent) {
                        intent = (Intent) args[i];
                        index = i;
                        break;
                    }
                }
            }
            if (intent != null && !intent.getBooleanExtra(START_ONLY_FOR_ANDROID, false)) {
                List<ResolveInfo> infos = PluginPackageManager.queryIntentActivities(intent, 0);
                if (infos != null && infos.size() > 0) {
                    ActivityInfo targetActivityInfo = infos.get(0).activityInfo;
                    if (targetActivityInfo != null) {
                        ActivityInfo stubActivityInfo = PluginActivityManager.selectStubActivity(targetActivityInfo);
                        if (stubActivityInfo != null) {
                            PluginPackageManager.activate(targetActivityInfo.packageName);
                            // The infos are put on the original intent before it is embedded as
                            // target_intent, so they are present both on the outer stub intent and
                            // inside the wrapped one.
                            intent.putExtra("target_activityinfo", targetActivityInfo);
                            intent.putExtra("stub_activityinfo", stubActivityInfo);
                            Intent stubIntent = new Intent();
                            stubIntent.setClassName(stubActivityInfo.packageName, stubActivityInfo.name);
                            stubIntent.setFlags(intent.getFlags());
                            stubIntent.putExtra("target_intent", intent);
                            stubIntent.putExtra("target_activityinfo", targetActivityInfo);
                            stubIntent.putExtra("stub_activityinfo", stubActivityInfo);
                            args[index] = stubIntent;
                            // On API 18 and later the second argument is overwritten with the
                            // stub's package name, which assumes that slot holds the calling
                            // package for this call.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                args[1] = stubActivityInfo.packageName;
                            }
                        }
                    }
                }
            }
            return super.beforeInvoke(receiver, method, args);
        }
    }

    /**
     * Rewrites pending-intent requests. A plugin package name in the second argument becomes the
     * host's, and activity or service intents are redirected to the host's RedirectActivity or
     * RedirectService, with the original intent carried as target_intent.
     */
    static final class GetIntentSender extends MethodDelegate {

        /**
         * Values compared against the integer in the first argument; only the activity and service
         * kinds trigger intent redirection below.
         */
        static final int INTENT_SENDER_BROADCAST = 1;
        static final int INTENT_SENDER_ACTIVITY = 2;
        static final int INTENT_SENDER_ACTIVITY_RESULT = 3;
        static final int INTENT_SENDER_SERVICE = 4;

        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            int type = 0;
            // A non-Integer or missing first argument leaves type at 0, which matches no case, so
            // only the package rewrite can apply.
            if (args != null && args.length > 0 && args[0] instanceof Integer) {
                type = (Integer) args[0];
            }

            if (args != null && args.length > 1 && args[1] instanceof String) {
                String packageName = (String) args[1];
                if (PluginPackageManager.isPluginPackage(packageName)) {
                    args[1] = PluginApplication.getAppContext().getPackageName();
                }
            }

            int index = -1;
            Intent[] intents = null;
            if (args != null) {
                // The search for the intent array starts at position 2, after the type and package
                // arguments checked above.
                for (int i = 2; i < args.length; i++) {
                    if (args[i] != null && args[i] instanceof Intent[]) {
                        intents = (Intent[]) args[i];
                        index = i;
                        break;
                    }
                }
            }
            Intent intent = null;
            if (intents != null && intents.length > 0) {
                intent = intents[0];
            }

            // Only the first intent of the array is looked at, and a redirect replaces the whole
            // array with a single-element array, so any further intents are not sent.
            if (intent != null && index >= 0) {
                if (type == INTENT_SENDER_ACTIVITY) {
                    List<ResolveInfo> infos = PluginPackageManager.queryIntentActivities(intent, 0);
                    if (infos != null && infos.size() > 0) {
                        // The copy keeps the original's action, data and extras but is addressed
                        // to the host's redirect class. It also holds the untouched original under
                        // target_intent.
                        Intent activityIntent = new Intent(intent);
                        activityIntent.setClassName(PluginApplication.getAppContext().getPackageName(), RedirectActivity.class.getName());
                        activityIntent.putExtra("target_intent", intent);
                        Intent[] activityIntents = new Intent[1];
                        activityIntents[0] = activityIntent;
                        args[index] = activityIntents;
                    }
                } else if (type == INTENT_SENDER_SERVICE) {
                    List<ResolveInfo> infos = PluginPackageManager.queryIntentServices(intent, 0);
                    if (infos != null && infos.size() > 0) {
                        Intent serviceIntent = new Intent(intent);
                        serviceIntent.setClassName(PluginApplication.getAppContext().getPackageName(), RedirectService.class.getName());
                        serviceIntent.putExtra("target_intent", intent);
                        Intent[] activityIntents = new Intent[1];
                        activityIntents[0] = serviceIntent;
                        args[index] = activityIntents;
                    }
                }
            }

            return super.beforeInvoke(receiver, method, args);
        }
    }
}
