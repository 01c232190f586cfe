package com.bytedance.frameworks.plugin.core;

import com.bytedance.frameworks.plugin.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * File-backed preferences. The file is read again whenever it changed on disk since the last read,
 * so that other processes' writes are seen (the multi-process mode).
 */
public class SharedPreferencesImpl implements SharedPreferences {

    private final File mFile;
    private final Properties mValues = new Properties();
    private long mLoadedTime = -1;

    public SharedPreferencesImpl(File file, int mode) {
        mFile = file;
    }

    private synchronized void loadIfChanged() {
        if (!mFile.exists() || mFile.lastModified() == mLoadedTime) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(mFile);
            mValues.clear();
            mValues.loadFromXML(in);
            mLoadedTime = mFile.lastModified();
        } catch (Exception e) {
            mValues.clear();
        } finally {
            IOUtils.closeSilently(in);
        }
    }

    @Override
    public int getInt(String key, int defValue) {
        loadIfChanged();
        String value = mValues.getProperty(key);
        try {
            return value != null ? Integer.parseInt(value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public long getLong(String key, long defValue) {
        loadIfChanged();
        String value = mValues.getProperty(key);
        try {
            return value != null ? Long.parseLong(value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public Editor edit() {
        return new EditorImpl();
    }

    private synchronized boolean write(Map<String, String> changes) {
        loadIfChanged();
        mValues.putAll(changes);
        File dir = mFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(mFile);
            mValues.storeToXML(out, null);
            out.close();
            out = null;
            mLoadedTime = mFile.lastModified();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IOUtils.closeSilently(out);
        }
    }

    private final class EditorImpl implements Editor {
        private final Map<String, String> mChanges = new HashMap<>();

        @Override
        public Editor putInt(String key, int value) {
            mChanges.put(key, String.valueOf(value));
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            mChanges.put(key, String.valueOf(value));
            return this;
        }

        @Override
        public boolean commit() {
            return write(mChanges);
        }

        @Override
        public void apply() {
            write(mChanges);
        }
    }
}
