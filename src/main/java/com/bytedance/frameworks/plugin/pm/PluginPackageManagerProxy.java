/*
 * Client-side stub of IPluginPackageManager that turns each call into a transaction on an
 * ICourier. Arguments are written into a fresh data Parcel in a fixed order, and execTransact runs
 * under a per-method integer code. The result is then read back from the reply Parcel. Every
 * method calls reply.readException() before reading any result, so an exception recorded in the
 * reply is rethrown to the caller instead of being decoded as data. Booleans travel as ints, with
 * 1 meaning true. Array replies become Java lists, which are empty when the array is null or
 * empty. The only state is the courier.
 */
package com.bytedance.frameworks.plugin.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.frameworks.plugin.core.ICourier;
import com.bytedance.frameworks.plugin.dependency.BaseAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class PluginPackageManagerProxy implements IPluginPackageManager {

    /**
     * Single transport for every call and never reassigned. Each method's code and write order
     * must match what the receiving side of this courier reads, or fields will be misread.
     */
    private ICourier mRemote;

    /**
     * There is no null check here, so a null courier only fails at the first method call, with a
     * NullPointerException from execTransact.
     */
    public PluginPackageManagerProxy(ICourier remote) {
        mRemote = remote;
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) {
        // Each call uses two parcels. data carries the arguments in the order the receiver reads
        // them. reply carries an exception header followed by the result.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        data.writeInt(flags);
        // The integer selects the operation on the receiving side. Each method in this class uses
        // its own value, from 1 through 31.
        mRemote.execTransact(1, data, reply);
        // Must run before the result is read. It consumes the exception header and throws if the
        // remote side recorded an exception.
        reply.readException();
        // A null class loader is enough for framework types such as PackageInfo. If the reply
        // holds a null Parcelable, the method returns null.
        return (PackageInfo) reply.readParcelable(null);
    }

    @Override
    public boolean isPluginPackage(String packageName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        mRemote.execTransact(2, data, reply);
        reply.readException();
        // Only an int of exactly 1 reads as true; 0 or any other value gives false.
        return reply.readInt() == 1;
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName component, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // writeParcelable stores the class name before the fields, so the receiver can rebuild the
        // ComponentName. A null component is written as a null marker.
        data.writeParcelable(component, 0);
        data.writeInt(flags);
        mRemote.execTransact(3, data, reply);
        reply.readException();
        return (ActivityInfo) reply.readParcelable(null);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName component, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeParcelable(component, 0);
        data.writeInt(flags);
        mRemote.execTransact(4, data, reply);
        reply.readException();
        return (ActivityInfo) reply.readParcelable(null);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName component, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeParcelable(component, 0);
        data.writeInt(flags);
        mRemote.execTransact(5, data, reply);
        reply.readException();
        return (ServiceInfo) reply.readParcelable(null);
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName component, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeParcelable(component, 0);
        data.writeInt(flags);
        mRemote.execTransact(6, data, reply);
        reply.readException();
        return (ProviderInfo) reply.readParcelable(null);
    }

    @Override
    public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeParcelable(intent, 0);
        // writeString accepts null, so a null resolvedType is passed through to the receiver as
        // null.
        data.writeString(resolvedType);
        data.writeInt(flags);
        mRemote.execTransact(7, data, reply);
        reply.readException();
        return (ResolveInfo) reply.readParcelable(null);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeParcelable(intent, 0);
        data.writeString(resolvedType);
        data.writeInt(flags);
        mRemote.execTransact(8, data, reply);
        reply.readException();
        // A null or empty array gives an empty, mutable ArrayList. Otherwise each element is cast
        // in reply order, so a reply of two entries yields a two-element list, and an element of
        // another type throws ClassCastException.
        Parcelable[] resolveInfos = reply.readParcelableArray(null);
        List<ResolveInfo> resolveInfoList = new ArrayList<>();
        if (resolveInfos != null && resolveInfos.length > 0) {
            for (Parcelable resolveInfo : resolveInfos) {
                resolveInfoList.add((ResolveInfo) resolveInfo);
            }
        }
        return resolveInfoList;
    }

    @Override
    public List<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeParcelable(intent, 0);
        data.writeString(resolvedType);
        data.writeInt(flags);
        mRemote.execTransact(9, data, reply);
        reply.readException();
        // Same conversion as queryIntentActivities: a null or empty array becomes an empty list,
        // and each element is cast to ResolveInfo.
        Parcelable[] resolveInfos = reply.readParcelableArray(null);
        List<ResolveInfo> resolveInfoList = new ArrayList<>();
        if (resolveInfos != null && resolveInfos.length > 0) {
            for (Parcelable resolveInfo : resolveInfos) {
                resolveInfoList.add((ResolveInfo) resolveInfo);
            }
        }
        return resolveInfoList;
    }

    @Override
    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeParcelable(intent, 0);
        data.writeString(resolvedType);
        data.writeInt(flags);
        mRemote.execTransact(10, data, reply);
        reply.readException();
        // Returns a single best match rather than a list. It returns null when the remote side
        // writes null.
        return (ResolveInfo) reply.readParcelable(null);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeParcelable(intent, 0);
        data.writeString(resolvedType);
        data.writeInt(flags);
        mRemote.execTransact(11, data, reply);
        reply.readException();
        // Converted the same way as the other query methods, so callers never receive null.
        Parcelable[] resolveInfos = reply.readParcelableArray(null);
        List<ResolveInfo> resolveInfoList = new ArrayList<>();
        if (resolveInfos != null && resolveInfos.length > 0) {
            for (Parcelable resolveInfo : resolveInfos) {
                resolveInfoList.add((ResolveInfo) resolveInfo);
            }
        }
        return resolveInfoList;
    }

    @Override
    public List<ResolveInfo> queryIntentProviders(Intent intent, String resolvedType, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeParcelable(intent, 0);
        data.writeString(resolvedType);
        data.writeInt(flags);
        mRemote.execTransact(12, data, reply);
        reply.readException();
        Parcelable[] resolveInfos = reply.readParcelableArray(null);
        List<ResolveInfo> resolveInfoList = new ArrayList<>();
        if (resolveInfos != null && resolveInfos.length > 0) {
            for (Parcelable resolveInfo : resolveInfos) {
                resolveInfoList.add((ResolveInfo) resolveInfo);
            }
        }
        return resolveInfoList;
    }

    @Override
    public ProviderInfo resolveContentProvider(String name, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Only the provider name string and the flags are sent; no Intent or ComponentName is
        // written.
        data.writeString(name);
        data.writeInt(flags);
        mRemote.execTransact(13, data, reply);
        reply.readException();
        return (ProviderInfo) reply.readParcelable(null);
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(packageName);
        data.writeInt(flags);
        mRemote.execTransact(14, data, reply);
        reply.readException();
        return (ApplicationInfo) reply.readParcelable(null);
    }

    @Override
    public int installPackage(String path, boolean copy, int mode) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(path);
        // The boolean is sent as 1 or 0, mirroring how boolean replies are decoded.
        data.writeInt(copy ? 1 : 0);
        data.writeInt(mode);
        mRemote.execTransact(15, data, reply);
        reply.readException();
        // Returns the raw int written by the remote side; this class gives the value no meaning.
        return reply.readInt();
    }

    @Override
    public int deletePackage(String path, int mode) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(path);
        // No copy flag here: the argument order is path then mode, and the receiver must read them
        // in that order.
        data.writeInt(mode);
        mRemote.execTransact(16, data, reply);
        reply.readException();
        return reply.readInt();
    }

    @Override
    public boolean checkPluginInstalled(String pluginName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(pluginName);
        mRemote.execTransact(17, data, reply);
        reply.readException();
        // Installed means the reply int is exactly 1.
        return reply.readInt() == 1;
    }

    @Override
    public List<ProviderInfo> getProviders(String processName, String packageName, int pid) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(processName);
        data.writeString(packageName);
        // The pid is sent as a plain int after the two strings, matching the receiver's read
        // order.
        data.writeInt(pid);
        mRemote.execTransact(18, data, reply);
        reply.readException();
        // A null or empty array gives an empty list; otherwise each element is cast to
        // ProviderInfo.
        Parcelable[] providers = reply.readParcelableArray(null);
        List<ProviderInfo> providerInfoList = new ArrayList<>();
        if (providers != null && providers.length > 0) {
            for (Parcelable provider : providers) {
                providerInfoList.add((ProviderInfo) provider);
            }
        }
        return providerInfoList;
    }

    @Override
    public int getInstalledPluginVersion(String pluginPackage) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(pluginPackage);
        mRemote.execTransact(19, data, reply);
        reply.readException();
        // Returns whatever int the remote side wrote, with no local check on its range.
        return reply.readInt();
    }

    @Override
    public List<String> getInstalledPackageNames() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        mRemote.execTransact(20, data, reply);
        reply.readException();
        // createStringArray returns null when a null array was written. Both a null and an empty
        // array give the immutable Collections.emptyList(). A non-empty array gives a fixed-size
        // list backed by it, so callers can add to neither.
        String[] pkgNames = reply.createStringArray();
        if (pkgNames != null && pkgNames.length > 0) {
            return Arrays.asList(pkgNames);
        }
        return Collections.emptyList();
    }

    @Override
    public boolean shareResources(String pluginPackage) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(pluginPackage);
        mRemote.execTransact(21, data, reply);
        reply.readException();
        return reply.readInt() == 1;
    }

    @Override
    public boolean isReady() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // No arguments are sent; the answer is just the reply int compared with 1.
        mRemote.execTransact(22, data, reply);
        reply.readException();
        return reply.readInt() == 1;
    }

    @Override
    public void waitForReady() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Sends nothing and reads no result. The caller only sees the call return, or an exception
        // thrown from readException.
        mRemote.execTransact(23, data, reply);
        reply.readException();
    }

    @Override
    public void tryLoad(String pluginPkg) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(pluginPkg);
        // Only the package name is sent. Any remote failure reaches the caller through
        // readException, since no result is read.
        mRemote.execTransact(24, data, reply);
        reply.readException();
    }

    @Override
    public List<String> getExistedPluginPackageNames() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        mRemote.execTransact(25, data, reply);
        reply.readException();
        // Converted like getInstalledPackageNames, so the returned list cannot be added to.
        String[] pkgNames = reply.createStringArray();
        if (pkgNames != null && pkgNames.length > 0) {
            return Arrays.asList(pkgNames);
        }
        return Collections.emptyList();
    }

    @Override
    public BaseAttribute getPluginBaseAttribute(String pluginPackage) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(pluginPackage);
        mRemote.execTransact(26, data, reply);
        reply.readException();
        // Uses this class's loader instead of null because BaseAttribute is an app class. The
        // framework loader used for a null argument could not resolve it.
        return (BaseAttribute) reply.readParcelable(getClass().getClassLoader());
    }

    @Override
    public List<BaseAttribute> getAllPluginBaseAttribute() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        mRemote.execTransact(27, data, reply);
        reply.readException();
        // The same loader is needed for each array element. A null or empty array yields an empty
        // ArrayList, and every other element is cast to BaseAttribute.
        Parcelable[] attives = reply.readParcelableArray(getClass().getClassLoader());
        List<BaseAttribute> baseAttributeList = new ArrayList<>();
        if (attives != null && attives.length > 0) {
            for (Parcelable attr : attives) {
                baseAttributeList.add((BaseAttribute) attr);
            }
        }
        return baseAttributeList;
    }

    @Override
    public void activate(String pluginPackage) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(pluginPackage);
        // Fire-and-check call: the package name is sent and only the exception header is read
        // back.
        mRemote.execTransact(28, data, reply);
        reply.readException();
    }

    @Override
    public String getKingPluginPackageName() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        mRemote.execTransact(29, data, reply);
        reply.readException();
        // Returns null if the remote side wrote a null string.
        return reply.readString();
    }

    @Override
    public String generateContextPackageName(String originPackageName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(originPackageName);
        mRemote.execTransact(30, data, reply);
        reply.readException();
        // Sends the given name and returns the string the remote side wrote back. That string may
        // be null.
        return reply.readString();
    }

    @Override
    public boolean isStandalone(String pluginPackageName) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(pluginPackageName);
        mRemote.execTransact(31, data, reply);
        reply.readException();
        // Standalone means the reply int is exactly 1; any other value gives false.
        return reply.readInt() == 1;
    }
}
