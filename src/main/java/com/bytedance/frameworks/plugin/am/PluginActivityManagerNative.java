/*
 * Dispatcher and client lookup for the plugin activity manager calls. A subclass supplies the
 * IPluginActivityManager methods; onTransact reads the arguments for each transaction code from
 * data, calls the matching method and writes the result to reply. getDefault builds the client
 * through a Singleton. It derives a content URI from the host package name if none was set, gets a
 * courier for that URI from CourierProxy, and wraps it in a PluginActivityManagerProxy. Whatever
 * writes the data parcel must use the same argument order and types for each code.
 */
package com.bytedance.frameworks.plugin.am;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.Courier;
import com.bytedance.frameworks.plugin.core.CourierProxy;
import com.bytedance.frameworks.plugin.core.ICourier;
import com.bytedance.frameworks.plugin.util.Singleton;

import java.util.ArrayList;
import java.util.List;

public abstract class PluginActivityManagerNative extends Courier implements IPluginActivityManager {

    /**
     * Public and settable: a non-empty value set before the client is created is used as is;
     * otherwise create() fills it in.
     */
    public static String CONTENT_URI;

    private static final Singleton<IPluginActivityManager> gDefault = new Singleton<IPluginActivityManager>() {
        @Override
        protected IPluginActivityManager create() {
            if (TextUtils.isEmpty(CONTENT_URI)) {
                CONTENT_URI = String.format("content://%s.am.PAMP/call", PluginApplication.getAppContext().getPackageName());
            }
            final ICourier courier = CourierProxy.proxy(CONTENT_URI);
            // A null courier yields a null client, which the PluginActivityManager wrappers turn
            // into their default results.
            return asInterface(courier);
        }
    };

    public static IPluginActivityManager asInterface(ICourier courier) {
        if (courier != null) {
            return new PluginActivityManagerProxy(courier);
        }
        return null;
    }

    public static IPluginActivityManager getDefault() {
        return gDefault.get();
    }

    @Override
    protected void onTransact(int code, Parcel data, Parcel reply) {
        // Unknown codes hit the default case and leave reply untouched.
        switch (code) {
            case SELECT_STUB_ACTIVITY_TRANSACTION: {
                // readParcelable with a null loader falls back to the default one, which resolves
                // framework types such as ActivityInfo.
                ActivityInfo info = selectStubActivity((ActivityInfo) data.readParcelable(null));
                reply.writeNoException();
                // A null result writes nothing after the no-exception header, so the reply then
                // holds no parcelable at all.
                if (info != null) {
                    reply.writeParcelable(info, 0);
                }
                break;
            }
            case SELECT_STUB_RECEIVER_TRANSACTION: {
                // The receiver, service and provider selections follow the same reply rule as
                // activities.
                ActivityInfo info = selectStubReceiver((ActivityInfo) data.readParcelable(null));
                reply.writeNoException();
                if (info != null) {
                    reply.writeParcelable(info, 0);
                }
                break;
            }
            case SELECT_STUB_SERVICE_TRANSACTION: {
                ServiceInfo info = selectStubService((ServiceInfo) data.readParcelable(null));
                reply.writeNoException();
                if (info != null) {
                    reply.writeParcelable(info, 0);
                }
                break;
            }
            case SELECT_STUB_PROVIDER_TRANSACTION: {
                ProviderInfo info = selectStubProvider((ProviderInfo) data.readParcelable(null));
                reply.writeNoException();
                if (info != null) {
                    reply.writeParcelable(info, 0);
                }
                break;
            }
            case APPLICATION_CREATED_TRANSACTION: {
                // Arguments are read as parcelable, string, int, then binder; the sender must
                // write them in that order.
                ApplicationInfo applicationInfo = data.readParcelable(null);
                String svProcessName = data.readString();
                int svPid = data.readInt();
                IBinder appThread = data.readStrongBinder();
                // A binder from this process comes back as the local object and any other as an
                // IApplicationThread Proxy; a null binder stays null.
                applicationCreated(applicationInfo, svProcessName, svPid, ((appThread != null) ? IApplicationThread.Stub.asInterface(appThread) : null));
                reply.writeNoException();
                break;
            }
            case ACTIVITY_CREATED_TRANSACTION: {
                // Java evaluates arguments left to right, so the first parcelable read becomes
                // source and the second becomes stub.
                activityCreated(data.readParcelable(null), data.readParcelable(null));
                reply.writeNoException();
                break;
            }
            case ACTIVITY_ON_NEW_INTENT_TRANSACTION: {
                // The third value read is the Intent.
                activtyOnNewIntent(data.readParcelable(null), data.readParcelable(null), data.readParcelable(null));
                reply.writeNoException();
                break;
            }
            case ACTIVITY_DESTORY_TRANSACTION: {
                activityDestory(data.readParcelable(null), data.readParcelable(null));
                reply.writeNoException();
                break;
            }

            case SERVICE_CREATED_TRANSACTION: {
                // Uses the same two-parcelable order as the activity notifications: source first,
                // then stub.
                serviceCreated(data.readParcelable(null), data.readParcelable(null));
                reply.writeNoException();
                break;
            }
            case SERVICE_DESTORY_TRANSACTION: {
                serviceDestory(data.readParcelable(null), data.readParcelable(null));
                reply.writeNoException();
                break;
            }
            case PROVIDER_CREATED_TRANSACTION: {
                providerCreated(data.readParcelable(null), data.readParcelable(null));
                reply.writeNoException();
                break;
            }

            case RECEIVER_FINISHED_TRANSACTION: {
                receiverFinished(data.readParcelable(null), data.readParcelable(null));
                reply.writeNoException();
                break;
            }

            case IS_STUB_ACTIVITY_TRANSACTION: {
                boolean result = isStubActivity(data.readParcelable(null));
                reply.writeNoException();
                // Booleans travel as an int, 1 for true and 0 for false.
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case IS_STUB_SERVICE_TRANSACTION: {
                boolean result = isStubService(data.readParcelable(null));
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case IS_STUB_RECEIVER_TRANSACTION: {
                boolean result = isStubReceiver(data.readParcelable(null));
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }

            case IS_STUB_PROVIDER_TRANSACTION: {
                boolean result = isStubProvider(data.readParcelable(null));
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }

            case RUN_IN_STUB_PROCESS_TRANSACTION: {
                // The strings are read in order: source, then process.
                runInStubProcess(data.readString(), data.readString());
                reply.writeNoException();
                break;
            }

            case SHARE_STUB_PROCESS_TRANSACTION:{
                // readStringList fills the list it is given, so a fresh list is made for each
                // call.
                List<String> shareStubList = new ArrayList<String>();
                data.readStringList(shareStubList);
                shareStubProcess(shareStubList);
                reply.writeNoException();
                break;
            }

            default:
                break;
        }
    }
}
