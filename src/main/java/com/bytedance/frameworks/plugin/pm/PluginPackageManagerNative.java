package com.bytedance.frameworks.plugin.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.Courier;
import com.bytedance.frameworks.plugin.core.CourierProxy;
import com.bytedance.frameworks.plugin.core.ICourier;
import com.bytedance.frameworks.plugin.dependency.BaseAttribute;
import com.bytedance.frameworks.plugin.util.Singleton;

import java.util.List;

/**
 * Provider-side dispatcher of the plugin package manager. Subclasses implement
 * IPluginPackageManager, and onTransact reads each code's arguments in the order
 * PluginPackageManagerProxy writes them and writes the result the way it reads it back.
 */
public abstract class PluginPackageManagerNative extends Courier implements IPluginPackageManager {

    /**
     * May be set before the first getDefault() to point at a different authority. Otherwise it is
     * derived from the package name.
     */
    public static String CONTENT_URI;

    private static final Singleton<IPluginPackageManager> gDefault = new Singleton<IPluginPackageManager>() {
        @Override
        protected IPluginPackageManager create() {
            if (TextUtils.isEmpty(CONTENT_URI)) {
                CONTENT_URI = String.format("content://%s.pm.PPMP/call", PluginApplication.getAppContext().getPackageName());
            }
            return asInterface(CourierProxy.proxy(CONTENT_URI));
        }
    };

    public static IPluginPackageManager asInterface(ICourier courier) {
        if (courier != null) {
            return new PluginPackageManagerProxy(courier);
        }
        return null;
    }

    public static IPluginPackageManager getDefault() {
        return gDefault.get();
    }

    private static ComponentName readComponent(Parcel data) {
        return data.readParcelable(null);
    }

    private static Intent readIntent(Parcel data) {
        return data.readParcelable(null);
    }

    private static void writeList(Parcel reply, List<? extends Parcelable> list) {
        reply.writeParcelableArray(list != null ? list.toArray(new Parcelable[list.size()]) : null, 0);
    }

    private static void writeStrings(Parcel reply, List<String> list) {
        reply.writeStringArray(list != null ? list.toArray(new String[list.size()]) : null);
    }

    @Override
    protected void onTransact(int code, Parcel data, Parcel reply) {
        switch (code) {
            case GET_PACKAGEINFO_TRANSACTION: {
                String packageName = data.readString();
                int flags = data.readInt();
                Parcelable result = getPackageInfo(packageName, flags);
                reply.writeNoException();
                reply.writeParcelable(result, 0);
                break;
            }
            case IS_PLUGIN_PACKAGE_TRANSACTION: {
                boolean result = isPluginPackage(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case GET_ACTIVITY_INFO_TRANSACTION: {
                ComponentName component = readComponent(data);
                Parcelable result = getActivityInfo(component, data.readInt());
                reply.writeNoException();
                reply.writeParcelable(result, 0);
                break;
            }
            case GET_RECEIVER_INFO_TRANSACTION: {
                ComponentName component = readComponent(data);
                Parcelable result = getReceiverInfo(component, data.readInt());
                reply.writeNoException();
                reply.writeParcelable(result, 0);
                break;
            }
            case GET_SERVICE_INFO_TRANSACTION: {
                ComponentName component = readComponent(data);
                Parcelable result = getServiceInfo(component, data.readInt());
                reply.writeNoException();
                reply.writeParcelable(result, 0);
                break;
            }
            case GET_PROVIDER_INFO_TRANSACTION: {
                ComponentName component = readComponent(data);
                Parcelable result = getProviderInfo(component, data.readInt());
                reply.writeNoException();
                reply.writeParcelable(result, 0);
                break;
            }
            case RESOLVE_INTENT_TRANSACTION: {
                Intent intent = readIntent(data);
                String resolvedType = data.readString();
                Parcelable result = resolveIntent(intent, resolvedType, data.readInt());
                reply.writeNoException();
                reply.writeParcelable(result, 0);
                break;
            }
            case QUERY_INTENT_ACTIVITIES_TRANSACTION: {
                Intent intent = readIntent(data);
                String resolvedType = data.readString();
                List<? extends Parcelable> result = queryIntentActivities(intent, resolvedType, data.readInt());
                reply.writeNoException();
                writeList(reply, result);
                break;
            }
            case QUERY_INTENT_RECEIVERS_TRANSACTION: {
                Intent intent = readIntent(data);
                String resolvedType = data.readString();
                List<? extends Parcelable> result = queryIntentReceivers(intent, resolvedType, data.readInt());
                reply.writeNoException();
                writeList(reply, result);
                break;
            }
            case RESOLVE_SERVICE_TRANSACTION: {
                Intent intent = readIntent(data);
                String resolvedType = data.readString();
                Parcelable result = resolveService(intent, resolvedType, data.readInt());
                reply.writeNoException();
                reply.writeParcelable(result, 0);
                break;
            }
            case QUERY_INTENT_SERVICES_TRANSACTION: {
                Intent intent = readIntent(data);
                String resolvedType = data.readString();
                List<? extends Parcelable> result = queryIntentServices(intent, resolvedType, data.readInt());
                reply.writeNoException();
                writeList(reply, result);
                break;
            }
            case QUERY_INTENT_PROVIDERS_TRANSACTION: {
                Intent intent = readIntent(data);
                String resolvedType = data.readString();
                List<? extends Parcelable> result = queryIntentProviders(intent, resolvedType, data.readInt());
                reply.writeNoException();
                writeList(reply, result);
                break;
            }
            case RESOLVE_CONTENT_PROVIDER_TRANSACTION: {
                String name = data.readString();
                Parcelable result = resolveContentProvider(name, data.readInt());
                reply.writeNoException();
                reply.writeParcelable(result, 0);
                break;
            }
            case GET_APPLICATION_INFO_TRANSACTION: {
                String packageName = data.readString();
                Parcelable result = getApplicationInfo(packageName, data.readInt());
                reply.writeNoException();
                reply.writeParcelable(result, 0);
                break;
            }
            case INSTALL_PACKAGE_TRANSACTION: {
                String path = data.readString();
                boolean copy = data.readInt() == 1;
                int result = installPackage(path, copy, data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case DELETE_PACKAGE_TRANSACTION: {
                String packageName = data.readString();
                int result = deletePackage(packageName, data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case CHECK_PLUGIN_INSTALLED_TRANSACTION: {
                boolean result = checkPluginInstalled(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case GET_PROVIDERS_TRANSACTION: {
                String processName = data.readString();
                String packageName = data.readString();
                List<? extends Parcelable> result = getProviders(processName, packageName, data.readInt());
                reply.writeNoException();
                writeList(reply, result);
                break;
            }
            case GET_INSTALLED_PLUGIN_VERSION_TRANSACTION: {
                int result = getInstalledPluginVersion(data.readString());
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case GET_INSTALLED_PACKAGENAMES_TRANSACTION: {
                List<String> result = getInstalledPackageNames();
                reply.writeNoException();
                writeStrings(reply, result);
                break;
            }
            case SHARE__RESOURCES_TRANSACTION: {
                boolean result = shareResources(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case IS_READY_TRANSACTION: {
                boolean result = isReady();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case WAIT_FOR_READY_TRANSACTION: {
                waitForReady();
                reply.writeNoException();
                break;
            }
            case TRY_LOAD_TRANSACTION: {
                tryLoad(data.readString());
                reply.writeNoException();
                break;
            }
            case GET_EXISTED_PLUGIN_PACKAGE_NAMES_TRANSACTION: {
                List<String> result = getExistedPluginPackageNames();
                reply.writeNoException();
                writeStrings(reply, result);
                break;
            }
            case GET_PLUGIN_BASE_ATTRIBUTE_TRANSACTION: {
                BaseAttribute result = getPluginBaseAttribute(data.readString());
                reply.writeNoException();
                reply.writeParcelable(result, 0);
                break;
            }
            case GET_ALL_PLUGIN_BASE_ATTRIBUTE_TRANSACTION: {
                List<BaseAttribute> result = getAllPluginBaseAttribute();
                reply.writeNoException();
                writeList(reply, result);
                break;
            }
            case ACTIVATE_TRANSACTION: {
                activate(data.readString());
                reply.writeNoException();
                break;
            }
            case GET_KING_PLUGIN_PACKAGENAME_TRANSACTION: {
                String result = getKingPluginPackageName();
                reply.writeNoException();
                reply.writeString(result);
                break;
            }
            case GENERATE_CONTEXT_PACKAGE_NAME_TRANSACTION: {
                String result = generateContextPackageName(data.readString());
                reply.writeNoException();
                reply.writeString(result);
                break;
            }
            case IS_STANDALONE_TRANSACTION: {
                boolean result = isStandalone(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            // Unknown codes write nothing to the reply, not even the no-exception header.
            default:
                break;
        }
    }
}
