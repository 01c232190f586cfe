/*
 * Handles the receiving side of a cross-process Parcel transaction carried over
 * ContentProvider#call. call accepts only the execTransact method name and turns the incoming
 * Bundle into a bare Parcel whose first int is the transaction code. It then runs execTransact,
 * which delegates to the overridable onTransact and turns exceptions into a written exception
 * record, and wraps the reply Parcel back into a Bundle. The static writeToParcel and
 * readFromParcel convert between a Bundle and its raw payload by stripping or rebuilding the
 * length-and-magic header. CourierProxy uses the same pair on the sending side.
 */
package com.bytedance.frameworks.plugin.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

/**
 * 通过 ContentProvider#call 跨进程传递 Parcel 事务
 */
public class Courier extends ContentProvider implements ICourier {
    public Courier() {
    }

    /**
     * An exception from onTransact rewinds reply to position 0, so the exception record replaces
     * whatever was partly written. data is recycled here on both paths, so callers must not touch
     * it afterwards.
     */
    @Override
    public void execTransact(int code, Parcel data, Parcel reply) {
        try {
            onTransact(code, data, reply);
        } catch (Exception e) {
            reply.setDataPosition(0);
            reply.writeException(e);
        }
        data.recycle();
    }

    /**
     * The default does nothing and leaves reply empty. Subclasses dispatch on code and read their
     * arguments from data, which is already positioned past the code int.
     */
    protected void onTransact(int code, Parcel data, Parcel reply) {
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!TextUtils.isEmpty(method) && METHOD_EXEC_TRANSACTION.equals(method)) {
            Parcel data;
            Parcel reply;
            data = Courier.writeToParcel(extras);
            reply = Parcel.obtain();
            // CourierProxy puts the transaction code first in the payload, so this readInt
            // consumes it and onTransact sees only the arguments.
            execTransact(data.readInt(), data, reply);
            // readFromParcel recycles reply after copying it into the returned Bundle.
            return readFromParcel(reply);
        } else {
            return Bundle.EMPTY;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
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

    /**
     * Returns a Parcel that holds only the Bundle's payload, positioned at 0. A null Bundle yields
     * an empty Parcel. The two header ints written before the data are read and skipped, and
     * everything after them is copied into a fresh Parcel.
     */
    public static Parcel writeToParcel(Bundle extras) {
        Parcel reply;
        if (extras == null) {
            reply = Parcel.obtain();
        } else {
            Parcel from = Parcel.obtain();
            extras.writeToParcel(from, 0);
            from.setDataPosition(0);
            // skip Bundle length and magic
            from.readInt();
            from.readInt();
            int length = from.dataPosition();
            int size = from.dataSize() - length;
            reply = Parcel.obtain();
            reply.appendFrom(from, length, size);
            reply.setDataPosition(0);
            from.recycle();
        }
        return reply;
    }

    /**
     * Inverse of writeToParcel: it prefixes the whole payload with its size and the magic int so
     * that Bundle.readFromParcel accepts it. The input Parcel is recycled, and null input returns
     * Bundle.EMPTY.
     */
    public static Bundle readFromParcel(Parcel parcel) {
        Bundle extras;
        if (parcel == null) {
            extras = Bundle.EMPTY;
        } else {
            extras = new Bundle();
            parcel.setDataPosition(0);
            Parcel to = Parcel.obtain();
            int size = parcel.dataSize();
            // Bundle.writeToParcel
            to.writeInt(size);
            // Bundle.MAGIC
            to.writeInt(0x4C444E42);
            to.appendFrom(parcel, 0, size);
            to.setDataPosition(0);
            extras.readFromParcel(to);
            parcel.recycle();
        }
        return extras;
    }
}
