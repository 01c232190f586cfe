package com.bytedance.frameworks.plugin.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.bytedance.common.plugin.PluginDepend;
import com.bytedance.common.plugin.PluginManager;
import com.bytedance.common.plugin.component.BaseProxyProvider;
import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.DelegateClassLoader;
import com.bytedance.frameworks.plugin.core.PluginContext;
import com.bytedance.frameworks.plugin.dependency.PluginAttribute;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PluginPackageManagerProviderTest {
    private static final String GREETER = "com.example.plugin.greeter";
    private static final String BASE = "com.example.plugin.base";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PluginPackageManagerProvider provider;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PluginApplication.setAppContext(app);
        provider = Robolectric.setupContentProvider(PluginPackageManagerProvider.class, app.getPackageName() + ".pm.PPMP");
    }

    /** The plugin as the host's plugins.conf names it: a normal plugin that resolves at once. */
    private void configure(String packageName) {
        PluginAttribute attribute = new PluginAttribute();
        attribute.mPackageName = packageName;
        attribute.mPluginType = PluginAttribute.TYPE_NORMAL;
        attribute.mLoadSign = PluginAttribute.LoadSign.RIGHTNOW;
        provider.mPluginHouse.add(attribute);
    }

    private File greeterApk() throws Exception {
        return new PluginApkBuilder(tmp.getRoot(), GREETER, 3)
                .application(GREETER + ".GreeterApplication")
                .component("<activity android:name=\".GreetActivity\"><intent-filter>"
                        + "<action android:name=\"com.example.plugin.GREET\"/>"
                        + "<category android:name=\"android.intent.category.DEFAULT\"/></intent-filter></activity>")
                .source(GREETER + ".GreeterApplication", "package " + GREETER + ";\n"
                        + "public class GreeterApplication extends android.app.Application {}")
                .source(GREETER + ".Greeter", "package " + GREETER + ";\n"
                        + "public class Greeter { public String greet(String name) { return \"hello \" + name; } }")
                .build();
    }

    @Test
    public void installedPluginIsParsedAndItsClassLoadsThroughTheAppClassLoader() throws Exception {
        configure(GREETER);
        File apk = greeterApk();

        assertEquals(1, provider.installPackage(apk.getPath(), false, 0));

        assertTrue(new File(PluginContext.getSourceFile(GREETER, 3)).isFile());
        assertFalse("the incoming file is consumed", apk.exists());
        assertEquals(3, provider.getInstalledPluginVersion(GREETER));
        List<ResolveInfo> found = provider.queryIntentActivities(new Intent("com.example.plugin.GREET"), null, 0);
        assertEquals(1, found.size());
        assertEquals(GREETER + ".GreetActivity", found.get(0).activityInfo.name);

        ClassLoader appLoader = new DelegateClassLoader(getClass().getClassLoader());
        Class<?> greeter = appLoader.loadClass(GREETER + ".Greeter");
        Object hello = greeter.getMethod("greet", String.class).invoke(greeter.newInstance(), "host");
        assertEquals("hello host", hello);
    }

    @Test
    public void pluginInstallsOnlyAfterThePluginItDependsOn() throws Exception {
        configure(GREETER);
        File base = new PluginApkBuilder(tmp.getRoot(), BASE, 2).build();
        File greeter = new PluginApkBuilder(tmp.getRoot(), GREETER, 1).dependsOn(BASE, 2).build();

        assertEquals("dependency not in the host's plugin list", 6, provider.installPackage(greeter.getPath(), false, 0));
        configure(BASE);
        assertEquals("dependency not installed yet", 6, provider.installPackage(greeter.getPath(), false, 0));
        assertEquals(1, provider.installPackage(base.getPath(), false, 0));
        assertEquals(1, provider.installPackage(greeter.getPath(), false, 0));
        assertTrue(provider.checkPluginInstalled(GREETER));
    }

    @Test
    public void unknownOrMissingPackagesAreRejected() throws Exception {
        File apk = new PluginApkBuilder(tmp.getRoot(), GREETER, 1).build();

        assertEquals("not in the host's plugin list", 3, provider.installPackage(apk.getPath(), false, 0));
        assertEquals("no such file", 2, provider.installPackage(new File(tmp.getRoot(), "none.apk").getPath(), false, 0));
        assertFalse(provider.checkPluginInstalled(GREETER));
    }

    @Test
    public void loadRequestDuringALocalInstallWaitsForItAndInstallsOnce() throws Exception {
        configure(GREETER);
        PluginAttribute plugin = provider.mPluginHouse.get(GREETER);
        // a core plug-in, whose installs the provider's start has already made, found in place
        plugin.mPluginType = PluginAttribute.TYPE_CORE;
        plugin.mPluginPath = greeterApk().getPath();
        plugin.mVersionCode = 3;
        Thread installer = Thread.currentThread();
        Thread[] load = new Thread[1];
        AtomicBoolean starting = new AtomicBoolean();
        AtomicBoolean secondInstall = new AtomicBoolean();
        PluginApplication.setAppContext(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public PackageManager getPackageManager() {
                // The install reports its start: a load request for the plug-in comes now, and the
                // install goes on once the request has started an install too or waits for this one.
                if (Thread.currentThread() == installer && load[0] == null) {
                    starting.set(true);
                    load[0] = new Thread(() -> provider.tryLoad(GREETER));
                    load[0].start();
                    for (long end = System.currentTimeMillis() + 10000; !secondInstall.get()
                            && System.currentTimeMillis() < end; Thread.yield()) {
                        StackTraceElement[] at = load[0].getStackTrace();
                        if (load[0].getState() == Thread.State.BLOCKED && at.length > 0
                                && at[0].getMethodName().equals("installLocalPlugin")) {
                            break;
                        }
                    }
                    starting.set(false);
                } else if (Thread.currentThread() == load[0] && starting.get()) {
                    secondInstall.set(true);
                }
                return super.getPackageManager();
            }
        });

        provider.installLocalPlugin(plugin, false);
        load[0].join(10000);

        assertFalse("the load request installed the plug-in a second time at once", secondInstall.get());
        assertEquals(PluginAttribute.LifeCycle.RESOLVED, plugin.mLifeCycle);
        assertEquals(1, provider.queryIntentActivities(new Intent("com.example.plugin.GREET"), null, 0).size());
    }

    /** The host's declared proxy provider. */
    public static class HostProxyProvider extends BaseProxyProvider {
    }

    /** The plug-in's provider behind it; keeps the context that each onCreate sees. */
    public static class PluginNotesProvider extends ContentProvider {
        static final List<Context> created = new ArrayList<>();

        @Override
        public boolean onCreate() {
            created.add(getContext());
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void proxyProviderCreatesThePluginProviderOnceWithTheHostContext() {
        Application app = RuntimeEnvironment.getApplication();
        // the host's plug-in settings, of which the plug-in manager's start reads only names
        PluginManager.setPluginDepend((PluginDepend) Proxy.newProxyInstance(PluginDepend.class.getClassLoader(),
                new Class<?>[]{PluginDepend.class}, (proxy, method, args) -> "plugins"));
        com.bytedance.common.plugin.framework.PluginManager.init(app);
        PluginManager.pluginClassMap.put(HostProxyProvider.class.getName(), PluginNotesProvider.class.getName());
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName() + ".notes";

        new HostProxyProvider().attachInfo(app, info);

        assertEquals(Collections.<Context>singletonList(app), PluginNotesProvider.created);
    }
}
