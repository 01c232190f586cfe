/*
 * Client-side half of a request/reply channel for plugin component management. Each
 * IPluginActivityManager call writes its arguments into a fresh Parcel and passes it to the
 * ICourier's execTransact with a fixed integer code, 1 through 18, one per method. It then checks
 * the reply for a marshalled exception before reading any result. The codes and the order in which
 * arguments are written form the wire contract, so the receiving side must read the same fields in
 * the same order for each code. Stub-selection calls return a Parcelable, the is-stub queries
 * return a boolean, and the lifecycle notifications return nothing.
 */
package com.bytedance.frameworks.plugin.am;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Parcel;

import com.bytedance.frameworks.plugin.core.ICourier;

import java.util.List;

/**
 * Holds no state besides the transport, so every answer comes from the remote side on each call,
 * and nothing is cached between calls.
 */
class PluginActivityManagerProxy implements IPluginActivityManager {

    /**
     * Only channel used by every method; it is set once in the constructor and is expected to be
     * non-null before any call.
     */
    private ICourier mRemote;

    public PluginActivityManagerProxy(ICourier remote) {
        mRemote = remote;
    }

    @Override
    public ActivityInfo selectStubActivity(ActivityInfo pluginActivity) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        // Flags 0 is a plain write; the argument goes across as is, and validation happens on the
        // receiving side.
        _data.writeParcelable(pluginActivity, 0);

        // Code 1 selects the stub-activity handler remotely; the code after this line relies on
        // _reply being filled by the time the call returns.
        mRemote.execTransact(1, _data, _reply);

        // Must run before reading any payload, because the reply begins with an exception header;
        // if the remote side reported an exception, it is rethrown here and no value is read.
        _reply.readException();
        // A null class loader means the default loader is used, which suffices because the result
        // is a framework ActivityInfo; a null written remotely comes back as null.
        return _reply.readParcelable(null);
    }

    @Override
    public ActivityInfo selectStubReceiver(ActivityInfo pluginReceiver) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeParcelable(pluginReceiver, 0);

        mRemote.execTransact(2, _data, _reply);

        _reply.readException();
        return _reply.readParcelable(null);
    }

    @Override
    public ServiceInfo selectStubService(ServiceInfo pluginService) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeParcelable(pluginService, 0);

        mRemote.execTransact(3, _data, _reply);

        _reply.readException();
        return _reply.readParcelable(null);
    }

    @Override
    public ProviderInfo selectStubProvider(ProviderInfo pluginProvider) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeParcelable(pluginProvider, 0);

        mRemote.execTransact(4, _data, _reply);

        _reply.readException();
        return _reply.readParcelable(null);
    }

    @Override
    public void applicationCreated(ApplicationInfo plugin, String stubProcessName, int pid, IApplicationThread binder) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeParcelable(plugin, 0);
        // Order is plugin info, stub process name, pid, then the optional binder; the reader must
        // consume the fields in exactly this order.
        _data.writeString(stubProcessName);
        _data.writeInt(pid);
        if (binder != null) {
            // When binder is null nothing is written after pid, so the receiver must cope with the
            // parcel ending there. Otherwise the caller's application thread travels as a live
            // binder reference rather than a copy.
            _data.writeStrongBinder(binder.asBinder());
        }

        mRemote.execTransact(5, _data, _reply);

        _reply.readException();

    }

    @Override
    public void activityCreated(ActivityInfo stubActivity, ActivityInfo activity) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeParcelable(stubActivity, 0);
        _data.writeParcelable(activity, 0);


        mRemote.execTransact(6, _data, _reply);

        _reply.readException();
    }

    @Override
    public void activtyOnNewIntent(ActivityInfo stubActivity, ActivityInfo activity, Intent intent) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeParcelable(stubActivity, 0);
        _data.writeParcelable(activity, 0);
        // The Intent is the third parcelable, after the stub and plugin ActivityInfo.
        _data.writeParcelable(intent, 0);


        mRemote.execTransact(7, _data, _reply);

        _reply.readException();
    }

    @Override
    public void activityDestory(ActivityInfo stubActivity, ActivityInfo activity) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeParcelable(stubActivity, 0);
        _data.writeParcelable(activity, 0);

        mRemote.execTransact(8, _data, _reply);

        _reply.readException();
    }

    @Override
    public void serviceCreated(ServiceInfo stubService, ServiceInfo service) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeParcelable(stubService, 0);
        _data.writeParcelable(service, 0);


        mRemote.execTransact(9, _data, _reply);

        _reply.readException();
    }

    @Override
    public void serviceDestory(ServiceInfo stubService, ServiceInfo service) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeParcelable(stubService, 0);
        _data.writeParcelable(service, 0);

        mRemote.execTransact(10, _data, _reply);

        _reply.readException();
    }

    @Override
    public void providerCreated(ProviderInfo stubProvider, ProviderInfo provider) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeParcelable(stubProvider, 0);
        _data.writeParcelable(provider, 0);


        mRemote.execTransact(11, _data, _reply);

        _reply.readException();
    }

    @Override
    public void receiverFinished(ActivityInfo stubReceiver, ActivityInfo receiver) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeParcelable(stubReceiver, 0);
        _data.writeParcelable(receiver, 0);

        mRemote.execTransact(12, _data, _reply);

        _reply.readException();
    }

    @Override
    public boolean isStubActivity(ActivityInfo pluginActivity) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeParcelable(pluginActivity, 0);

        mRemote.execTransact(13, _data, _reply);

        _reply.readException();
        // Only the value 1 means true; 0 or any other int reads as false.
        return _reply.readInt() == 1;
    }

    @Override
    public boolean isStubService(ServiceInfo pluginService) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeParcelable(pluginService, 0);

        mRemote.execTransact(14, _data, _reply);

        _reply.readException();
        return _reply.readInt() == 1;
    }

    @Override
    public boolean isStubReceiver(ActivityInfo pluginReceiver) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeParcelable(pluginReceiver, 0);

        mRemote.execTransact(15, _data, _reply);

        _reply.readException();
        return _reply.readInt() == 1;
    }

    @Override
    public boolean isStubProvider(ProviderInfo pluginProvider) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        _data.writeParcelable(pluginProvider, 0);

        mRemote.execTransact(16, _data, _reply);

        _reply.readException();
        return _reply.readInt() == 1;
    }

    @Override
    public void runInStubProcess(String processName, String stubProcessName) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        // Both strings are written in order, plugin process first, and either may be null.
        _data.writeString(processName);
        _data.writeString(stubProcessName);

        mRemote.execTransact(17, _data, _reply);

        _reply.readException();
    }

    @Override
    public void shareStubProcess(List<String> processNames) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        // writeStringList writes a count followed by each string; a null list is written as a
        // count of -1.
        _data.writeStringList(processNames);

        mRemote.execTransact(18, _data, _reply);

        _reply.readException();
    }
}
