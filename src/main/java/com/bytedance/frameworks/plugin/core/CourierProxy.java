/*
 * Handles the sending side of the Courier transaction for one content URI. It packs a transaction
 * code and an argument Parcel into a Bundle, invokes the provider's execTransact call method, and
 * unpacks the returned Bundle into the reply Parcel. On API 17 and later it goes through an
 * unstable provider client, so a dying provider process surfaces as an error instead of killing
 * the caller, and the client is released after the call. Earlier versions call through
 * ContentResolver directly.
 */
package com.bytedance.frameworks.plugin.core;

import android.annotation.TargetApi;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;

public class CourierProxy implements ICourier {

    /**
     * Rejects a null or empty URL up front. The URL is parsed into a Uri only on each
     * execTransact.
     */
    public static ICourier proxy(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is blank");
        }

        return new CourierProxy(url);
    }

    private String mUrl;

    private CourierProxy(String url) {
        mUrl = url;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void execTransact(int code, Parcel data, Parcel reply) {
        try {
            // data is read from its start and recycled here, so the caller must not reuse it. Any
            // failure, including a RemoteException or a missing provider, is swallowed, and the
            // caller gets no exception.
            data.setDataPosition(0);
            Parcel realData = Parcel.obtain();
            // The code is written first so Courier.call can read it back with a single readInt
            // before the arguments.
            realData.writeInt(code);
            realData.appendFrom(data, 0, data.dataSize());
            data.recycle();
            ContentProviderClient client = null;
            Bundle innerExtras = Courier.readFromParcel(realData);
            Bundle outerExtras = new Bundle();
            ContentResolver contentResolver = PluginApplication.getAppContext().getContentResolver();
            Uri uri = Uri.parse(mUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    client = contentResolver.acquireUnstableContentProviderClient(uri);
                    if (client != null) {
                        outerExtras = client.call(METHOD_EXEC_TRANSACTION, null, innerExtras);
                    }
                } catch (RemoteException e) {
                    // ignore
                } finally {
                    if (client != null) {
                        client.release();
                    }
                }
            } else {
                outerExtras = contentResolver.call(uri, METHOD_EXEC_TRANSACTION, null, innerExtras);
            }
            // reply receives the bare result payload and is rewound so the caller can read the
            // results from the start.
            Parcel parcel = Courier.writeToParcel(outerExtras);
            reply.appendFrom(parcel, 0, parcel.dataSize());
            reply.setDataPosition(0);
            parcel.recycle();
        } catch (Throwable e) {
            // ignore
        }
    }
}
