/*
 * Content provider declared in the host that stands in for a provider class inside a plugin. On
 * onCreate it looks up the plugin class registered for its own runtime class name, creates it with
 * the plugin framework's class loader and keeps it in mPluginProvider. Every data call and
 * lifecycle callback then goes to that instance when present; otherwise it falls back to
 * ContentProvider's own behavior, or to null or zero where the base method is abstract. The
 * lifecycle callbacks run the base version first and then the plugin's.
 */
package com.bytedance.common.plugin.component;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import com.bytedance.common.plugin.PluginManager;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class BaseProxyProvider extends ContentProvider {
    /**
     * Null until onCreate loads it and stays null if loading fails; every override tests it before
     * forwarding.
     */
    private ContentProvider mPluginProvider;

    protected String getPluginClass() {
        // Keyed by the runtime class name, so each registered subclass maps to its own plugin
        // provider class.
        return PluginManager.pluginClassMap.get(getClass().getName());
    }

    /**
     * 尝试加载Plugin
     */
    private void tryLoadPlugin() {
        // Loads at most once; after a failed load it would try again on a later call, though only
        // onCreate calls it.
        if (mPluginProvider == null) {
            // The loader comes from the framework PluginManager singleton, a different class from
            // the PluginManager that holds pluginClassMap.
            mPluginProvider = ComponentHelper
                    .loadPluginProvider(com.bytedance.common.plugin.framework.PluginManager
                            .getInstance().getClassLoader(), getPluginClass());
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Without a plugin, the base applyBatch applies each operation through this provider's own
        // insert, update and delete, which then return the null or zero fallbacks.
        return mPluginProvider != null
                ? mPluginProvider.applyBatch(operations) : super.applyBatch(operations);
    }

    /**
     * super runs this provider's onCreate, which loads the plugin; attaching the plugin afterwards
     * gives it the context and info and runs its own onCreate.
     */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // If onCreate loaded no plugin, only the proxy itself is attached.
        if (mPluginProvider != null) {
            mPluginProvider.attachInfo(context, info);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return mPluginProvider != null
                ? mPluginProvider.bulkInsert(uri, values) : super.bulkInsert(uri, values);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Bundle call(String method, String arg, Bundle extras) {
        // The base call returns null, so without a plugin every method call gets no result.
        return mPluginProvider != null
                ? mPluginProvider.call(method, arg, extras) : super.call(method, arg, extras);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public Uri canonicalize(Uri url) {
        return mPluginProvider != null
                ? mPluginProvider.canonicalize(url) : super.canonicalize(url);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // delete is abstract in ContentProvider, so with no plugin it reports zero rows instead of
        // calling super.
        return mPluginProvider != null ? mPluginProvider.delete(uri, selection, selectionArgs) : 0;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // The proxy's own dump output comes first, followed by the plugin's in the same writer.
        super.dump(fd, writer, args);
        if (mPluginProvider != null) {
            mPluginProvider.dump(fd, writer, args);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        // The base getStreamTypes returns null, meaning no stream types are offered.
        return mPluginProvider != null
                ? mPluginProvider.getStreamTypes(uri, mimeTypeFilter)
                : super.getStreamTypes(uri, mimeTypeFilter);
    }

    @Override
    public String getType(Uri uri) {
        // getType is abstract in the base class; null means no MIME type is known.
        return mPluginProvider != null ? mPluginProvider.getType(uri) : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert is abstract too, so the fallback is a null Uri, meaning nothing was inserted.
        return mPluginProvider != null ? mPluginProvider.insert(uri, values) : null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // These lifecycle callbacks reach the base class first, then the plugin if one was loaded.
        super.onConfigurationChanged(newConfig);
        if (mPluginProvider != null) {
            mPluginProvider.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Only onCreate triggers loading; returns false when no plugin provider could be created. The
     * plugin's own onCreate runs when attachInfo attaches it.
     */
    @Override
    public boolean onCreate() {
        tryLoadPlugin();
        return mPluginProvider != null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mPluginProvider != null) {
            mPluginProvider.onLowMemory();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mPluginProvider != null) {
            mPluginProvider.onTrimMemory(level);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public AssetFileDescriptor openAssetFile(Uri uri, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        return mPluginProvider != null
                ? mPluginProvider.openAssetFile(uri, mode, signal)
                : super.openAssetFile(uri, mode, signal);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Without a plugin the base openAssetFile opens through openFile, which reaches
        // ContentProvider's openFile and throws FileNotFoundException.
        return mPluginProvider != null
                ? mPluginProvider.openAssetFile(uri, mode) : super.openAssetFile(uri, mode);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        return mPluginProvider != null
                ? mPluginProvider.openFile(uri, mode, signal) : super.openFile(uri, mode, signal);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return mPluginProvider != null
                ? mPluginProvider.openFile(uri, mode) : super.openFile(uri, mode);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public <T> ParcelFileDescriptor openPipeHelper(Uri uri, String mimeType, Bundle opts, T args,
                                                   PipeDataWriter<T> func)
            throws FileNotFoundException {
        // Forwarded as well, so a plugin that overrides openPipeHelper keeps its own pipe
        // handling.
        return mPluginProvider != null
                ? mPluginProvider.openPipeHelper(uri, mimeType, opts, args, func)
                : super.openPipeHelper(uri, mimeType, opts, args, func);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts,
                                                  CancellationSignal signal)
            throws FileNotFoundException {
        return mPluginProvider != null
                ? mPluginProvider.openTypedAssetFile(uri, mimeTypeFilter, opts, signal)
                : super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        return mPluginProvider != null
                ? mPluginProvider.openTypedAssetFile(uri, mimeTypeFilter, opts)
                : super.openTypedAssetFile(uri, mimeTypeFilter, opts);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder, CancellationSignal cancellationSignal) {
        // Without a plugin the base six-argument query calls the five-argument query below, which
        // answers null.
        return mPluginProvider != null
                ? mPluginProvider.query(
                uri, projection, selection, selectionArgs, sortOrder, cancellationSignal)
                : super.query(
                uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // query is abstract in ContentProvider, so a null Cursor is the only fallback.
        return mPluginProvider != null
                ? mPluginProvider.query(uri, projection, selection, selectionArgs, sortOrder)
                : null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void shutdown() {
        super.shutdown();
        if (mPluginProvider != null) {
            mPluginProvider.shutdown();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public Uri uncanonicalize(Uri url) {
        // The base uncanonicalize returns url itself, unlike canonicalize above, whose base
        // returns null.
        return mPluginProvider != null
                ? mPluginProvider.uncanonicalize(url) : super.uncanonicalize(url);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // update is abstract, so without a plugin zero rows are reported updated.
        return mPluginProvider != null
                ? mPluginProvider.update(uri, values, selection, selectionArgs) : 0;
    }
}
