package com.bytedance.frameworks.plugin.pm;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.PluginContext;
import com.bytedance.frameworks.plugin.reflect.MethodUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a plugin APK's AndroidManifest.xml: the package, its application and its activities,
 * receivers, services and providers with their intent filters, and makes the platform's info
 * objects from them. The application's files point at the plugin's install folders.
 */
public class PluginPackageParser {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String MANIFEST = "AndroidManifest.xml";

    public static PluginPackageParser create() {
        return new PluginPackageParser();
    }

    private PluginPackageParser() {
    }

    public final static class Package {
        public String packageName;
        public int mVersionCode;
        public String mVersionName;
        public String mSharedUserId;
        /**
         * A plugin runs standalone unless it shares the host's user id: it then keeps its own
         * class loader and resources instead of joining the host's.
         */
        public boolean mStandalone;
        public Bundle mAppMetaData;
        public ApplicationInfo applicationInfo;
        public final List<Activity> activities = new ArrayList<Activity>();
        public final List<Activity> receivers = new ArrayList<Activity>();
        public final List<Service> services = new ArrayList<Service>();
        public final List<Provider> providers = new ArrayList<Provider>();
        public final List<String> requestedPermissions = new ArrayList<String>();
    }

    public static class Component<I extends IntentFilter> {
        public Package owner;
        public final List<I> intents = new ArrayList<I>();
    }

    public final static class Activity extends Component<ActivityIntentInfo> {
        public ActivityInfo info;
    }

    public final static class Service extends Component<ServiceIntentInfo> {
        public ServiceInfo info;
    }

    public final static class Provider extends Component<ProviderIntentInfo> {
        public ProviderInfo info;
    }

    public final static class ActivityIntentInfo extends IntentFilter {
        public final Activity activity;

        ActivityIntentInfo(Activity activity) {
            this.activity = activity;
        }
    }

    public final static class ServiceIntentInfo extends IntentFilter {
        public final Service service;

        ServiceIntentInfo(Service service) {
            this.service = service;
        }
    }

    public final static class ProviderIntentInfo extends IntentFilter {
        public final Provider provider;

        ProviderIntentInfo(Provider provider) {
            this.provider = provider;
        }
    }

    /**
     * Parses the manifest of the APK; any failure is thrown, so the caller marks the resolve as
     * failed.
     */
    public Package parsePackage(File apkFile, int flags) {
        XmlResourceParser parser = null;
        AssetManager assets = null;
        try {
            assets = AssetManager.class.newInstance();
            Method addAssetPath = MethodUtils.getAccessibleMethod(AssetManager.class, "addAssetPath", String.class);
            int cookie = (Integer) addAssetPath.invoke(assets, apkFile.getPath());
            if (cookie == 0) {
                throw new IllegalArgumentException("Not an APK: " + apkFile);
            }
            parser = assets.openXmlResourceParser(cookie, MANIFEST);
            return parseManifest(parser, apkFile);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("parsePackage failed: " + apkFile, e);
        } finally {
            if (parser != null) {
                parser.close();
            }
            if (assets != null) {
                assets.close();
            }
        }
    }

    private Package parseManifest(XmlResourceParser parser, File apkFile) throws Exception {
        Package pkg = new Package();
        Component<?> component = null;
        IntentFilter filter = null;
        Bundle metaData = null;
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.END_TAG) {
                String tag = parser.getName();
                if ("intent-filter".equals(tag)) {
                    filter = null;
                } else if ("activity".equals(tag) || "receiver".equals(tag) || "service".equals(tag)
                        || "provider".equals(tag) || "activity-alias".equals(tag)) {
                    component = null;
                    metaData = pkg.mAppMetaData;
                }
                continue;
            }
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("manifest".equals(tag)) {
                pkg.packageName = parser.getAttributeValue(null, "package");
                pkg.mVersionCode = parser.getAttributeIntValue(ANDROID_NS, "versionCode", 0);
                pkg.mVersionName = parser.getAttributeValue(ANDROID_NS, "versionName");
                pkg.mSharedUserId = parser.getAttributeValue(ANDROID_NS, "sharedUserId");
                pkg.mStandalone = !TextUtils.equals(pkg.mSharedUserId, PluginApplication.getAppContext().getPackageName());
            } else if ("uses-permission".equals(tag)) {
                pkg.requestedPermissions.add(parser.getAttributeValue(ANDROID_NS, "name"));
            } else if ("application".equals(tag)) {
                pkg.applicationInfo = newApplicationInfo(pkg, parser, apkFile);
                pkg.mAppMetaData = new Bundle();
                metaData = pkg.mAppMetaData;
            } else if ("activity".equals(tag) || "receiver".equals(tag)) {
                Activity a = new Activity();
                a.owner = pkg;
                a.info = new ActivityInfo();
                fillComponent(a.info, pkg, parser);
                a.info.launchMode = parser.getAttributeIntValue(ANDROID_NS, "launchMode", ActivityInfo.LAUNCH_MULTIPLE);
                a.info.theme = parser.getAttributeResourceValue(ANDROID_NS, "theme", pkg.applicationInfo.theme);
                a.info.screenOrientation = parser.getAttributeIntValue(ANDROID_NS, "screenOrientation",
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                a.info.taskAffinity = parser.getAttributeValue(ANDROID_NS, "taskAffinity");
                ("activity".equals(tag) ? pkg.activities : pkg.receivers).add(a);
                component = a;
                metaData = a.info.metaData = new Bundle();
            } else if ("service".equals(tag)) {
                Service s = new Service();
                s.owner = pkg;
                s.info = new ServiceInfo();
                fillComponent(s.info, pkg, parser);
                pkg.services.add(s);
                component = s;
                metaData = s.info.metaData = new Bundle();
            } else if ("provider".equals(tag)) {
                Provider p = new Provider();
                p.owner = pkg;
                p.info = new ProviderInfo();
                fillComponent(p.info, pkg, parser);
                p.info.authority = parser.getAttributeValue(ANDROID_NS, "authorities");
                p.info.grantUriPermissions = parser.getAttributeBooleanValue(ANDROID_NS, "grantUriPermissions", false);
                p.info.multiprocess = parser.getAttributeBooleanValue(ANDROID_NS, "multiprocess", false);
                pkg.providers.add(p);
                component = p;
                metaData = p.info.metaData = new Bundle();
            } else if ("intent-filter".equals(tag) && component != null) {
                filter = newIntentFilter(component);
                filter.setPriority(parser.getAttributeIntValue(ANDROID_NS, "priority", 0));
            } else if (filter != null) {
                parseFilterItem(filter, tag, parser);
            } else if ("meta-data".equals(tag) && metaData != null) {
                String name = parser.getAttributeValue(ANDROID_NS, "name");
                String value = parser.getAttributeValue(ANDROID_NS, "value");
                if (name != null && value != null) {
                    metaData.putString(name, value);
                }
            }
        }
        if (pkg.applicationInfo == null) {
            pkg.applicationInfo = newApplicationInfo(pkg, null, apkFile);
        }
        return pkg;
    }

    @SuppressWarnings("unchecked")
    private static IntentFilter newIntentFilter(Component<?> component) {
        IntentFilter filter;
        if (component instanceof Activity) {
            filter = new ActivityIntentInfo((Activity) component);
            ((Activity) component).intents.add((ActivityIntentInfo) filter);
        } else if (component instanceof Service) {
            filter = new ServiceIntentInfo((Service) component);
            ((Service) component).intents.add((ServiceIntentInfo) filter);
        } else {
            filter = new ProviderIntentInfo((Provider) component);
            ((Provider) component).intents.add((ProviderIntentInfo) filter);
        }
        return filter;
    }

    private static void parseFilterItem(IntentFilter filter, String tag, XmlResourceParser parser) throws Exception {
        if ("action".equals(tag)) {
            filter.addAction(parser.getAttributeValue(ANDROID_NS, "name"));
        } else if ("category".equals(tag)) {
            filter.addCategory(parser.getAttributeValue(ANDROID_NS, "name"));
        } else if ("data".equals(tag)) {
            String scheme = parser.getAttributeValue(ANDROID_NS, "scheme");
            String host = parser.getAttributeValue(ANDROID_NS, "host");
            String mimeType = parser.getAttributeValue(ANDROID_NS, "mimeType");
            String path = parser.getAttributeValue(ANDROID_NS, "path");
            String pathPrefix = parser.getAttributeValue(ANDROID_NS, "pathPrefix");
            if (scheme != null) {
                filter.addDataScheme(scheme);
            }
            if (host != null) {
                filter.addDataAuthority(host, parser.getAttributeValue(ANDROID_NS, "port"));
            }
            if (mimeType != null) {
                filter.addDataType(mimeType);
            }
            if (path != null) {
                filter.addDataPath(path, android.os.PatternMatcher.PATTERN_LITERAL);
            }
            if (pathPrefix != null) {
                filter.addDataPath(pathPrefix, android.os.PatternMatcher.PATTERN_PREFIX);
            }
        }
    }

    private static ApplicationInfo newApplicationInfo(Package pkg, XmlResourceParser parser, File apkFile) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg.packageName;
        if (parser != null) {
            ai.className = buildClassName(pkg.packageName, parser.getAttributeValue(ANDROID_NS, "name"));
            ai.theme = parser.getAttributeResourceValue(ANDROID_NS, "theme", 0);
            ai.labelRes = parser.getAttributeResourceValue(ANDROID_NS, "label", 0);
            ai.icon = parser.getAttributeResourceValue(ANDROID_NS, "icon", 0);
            ai.processName = parser.getAttributeValue(ANDROID_NS, "process");
        }
        if (TextUtils.isEmpty(ai.processName)) {
            ai.processName = PluginApplication.getAppContext().getApplicationInfo().processName;
        }
        ai.sourceDir = apkFile.getPath();
        ai.publicSourceDir = apkFile.getPath();
        ai.nativeLibraryDir = PluginContext.getNativeLibraryDir(pkg.packageName, pkg.mVersionCode);
        ai.dataDir = PluginContext.getDataDir(pkg.packageName);
        ai.uid = PluginApplication.getAppContext().getApplicationInfo().uid;
        ai.enabled = true;
        return ai;
    }

    private static void fillComponent(ComponentInfo info, Package pkg, XmlResourceParser parser) {
        info.packageName = pkg.packageName;
        info.applicationInfo = pkg.applicationInfo;
        info.name = buildClassName(pkg.packageName, parser.getAttributeValue(ANDROID_NS, "name"));
        String process = parser.getAttributeValue(ANDROID_NS, "process");
        info.processName = process == null ? pkg.applicationInfo.processName
                : process.startsWith(":") ? pkg.applicationInfo.processName + process : process;
        info.exported = parser.getAttributeBooleanValue(ANDROID_NS, "exported", false);
        info.enabled = parser.getAttributeBooleanValue(ANDROID_NS, "enabled", true);
        info.labelRes = parser.getAttributeResourceValue(ANDROID_NS, "label", 0);
        info.icon = parser.getAttributeResourceValue(ANDROID_NS, "icon", 0);
    }

    private static String buildClassName(String packageName, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (name.startsWith(".")) {
            return packageName + name;
        }
        return name.indexOf('.') < 0 ? packageName + "." + name : name;
    }

    private static Bundle metaData(Bundle metaData, int flags) {
        return (flags & PackageManager.GET_META_DATA) != 0 && metaData != null ? new Bundle(metaData) : null;
    }

    public static ApplicationInfo generateApplicationInfo(Package p, int flags) {
        ApplicationInfo ai = new ApplicationInfo(p.applicationInfo);
        ai.metaData = metaData(p.mAppMetaData, flags);
        return ai;
    }

    public static ActivityInfo generateActivityInfo(Activity a, int flags) {
        ActivityInfo ai = new ActivityInfo(a.info);
        ai.metaData = metaData(a.info.metaData, flags);
        ai.applicationInfo = generateApplicationInfo(a.owner, flags);
        return ai;
    }

    public static ServiceInfo generateServiceInfo(Service s, int flags) {
        ServiceInfo si = new ServiceInfo(s.info);
        si.metaData = metaData(s.info.metaData, flags);
        si.applicationInfo = generateApplicationInfo(s.owner, flags);
        return si;
    }

    public static ProviderInfo generateProviderInfo(Provider p, int flags) {
        ProviderInfo pi = new ProviderInfo(p.info);
        pi.metaData = metaData(p.info.metaData, flags);
        pi.applicationInfo = generateApplicationInfo(p.owner, flags);
        return pi;
    }

    public static PackageInfo generatePackageInfo(Package p, int flags) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = p.packageName;
        pi.versionCode = p.mVersionCode;
        pi.versionName = p.mVersionName;
        pi.sharedUserId = p.mSharedUserId;
        pi.applicationInfo = generateApplicationInfo(p, flags);
        if ((flags & PackageManager.GET_ACTIVITIES) != 0) {
            pi.activities = new ActivityInfo[p.activities.size()];
            for (int i = 0; i < pi.activities.length; i++) {
                pi.activities[i] = generateActivityInfo(p.activities.get(i), flags);
            }
        }
        if ((flags & PackageManager.GET_RECEIVERS) != 0) {
            pi.receivers = new ActivityInfo[p.receivers.size()];
            for (int i = 0; i < pi.receivers.length; i++) {
                pi.receivers[i] = generateActivityInfo(p.receivers.get(i), flags);
            }
        }
        if ((flags & PackageManager.GET_SERVICES) != 0) {
            pi.services = new ServiceInfo[p.services.size()];
            for (int i = 0; i < pi.services.length; i++) {
                pi.services[i] = generateServiceInfo(p.services.get(i), flags);
            }
        }
        if ((flags & PackageManager.GET_PROVIDERS) != 0) {
            pi.providers = new ProviderInfo[p.providers.size()];
            for (int i = 0; i < pi.providers.length; i++) {
                pi.providers[i] = generateProviderInfo(p.providers.get(i), flags);
            }
        }
        if ((flags & PackageManager.GET_PERMISSIONS) != 0) {
            pi.requestedPermissions = p.requestedPermissions.toArray(new String[p.requestedPermissions.size()]);
        }
        return pi;
    }
}
