/*
 * Static helpers for a plugin loader that parse uninstalled APK archives through PackageManager,
 * reading signatures from the JAR when the archive parse leaves them null. From that parse they
 * derive the icon, label, package name, application info or a plugin Application instance. The
 * resource helpers build a fresh AssetManager by reflection, register extra asset paths on it and
 * wrap it in a Resources subclass. The class also caches the current process type in a static
 * field, saves preferences through apply or commit, compares signature sets, and offers file
 * deletion, copying, MD5 hashing and JSON list conversion. Most reflection and IO failures are
 * swallowed and reported as null or false rather than thrown.
 */
package com.bytedance.common.plugin.framework.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.common.plugin.PluginManager;
import com.bytedance.common.plugin.component.MyResources;
import com.bytedance.common.plugin.framework.model.ProcessType;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.reflect.ReflectionWrapper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.json.JSONArray;

public class PluginUtil {
    /**
     * Looked up once when the class loads; null when Editor has no apply method, which makes
     * apply() go straight to commit.
     */
    private static Method applyMethod;

    /**
     * Written by getProcessType on its first call with a non-null context and never reset, so
     * later calls return the first answer.
     */
    private static ProcessType processType = null;

    static {
        try {
            applyMethod = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            applyMethod = null;
        }
    }

    /**
     * A null or empty path gives null; otherwise the archive is parsed with activities, services
     * and signatures requested.
     */
    public static PackageInfo getPkgInfo(Context context, String apk) {
        if (TextUtils.isEmpty(apk)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        return loadPackageInfo(pm,
                new File(apk),
                PackageManager.GET_ACTIVITIES |
                        PackageManager.GET_SERVICES |
                        PackageManager.GET_SIGNATURES);
    }

    public static ActivityInfo getActivityInfo(Context context, String apk) {
        // Index 0 is the first activity declared in the archive; each call parses the archive
        // again.
        return getActivityInfo(getPkgInfo(context, apk), 0);
    }

    public static ActivityInfo getActivityInfo(Context context, String apk, int index) {
        return getActivityInfo(getPkgInfo(context, apk), index);
    }

    public static ActivityInfo getActivityInfo(PackageInfo pkgInfo, int index) {
        // An archive with no activities gives null, but there is no bounds check, so an index past
        // the array throws ArrayIndexOutOfBoundsException.
        if (pkgInfo == null || pkgInfo.activities == null) {
            return null;
        }
        return pkgInfo.activities[index];
    }

    public static Drawable getAppIcon(Context context, String apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = getPkgInfo(context, apk);
        if (pkgInfo == null) {
            return null;
        }
        ApplicationInfo info = pkgInfo.applicationInfo;
        // Both source dirs are pointed at the archive path so the icon lookup loads resources from
        // that file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            info.sourceDir = apk;
            info.publicSourceDir = apk;
        }
        return pm.getApplicationIcon(info);
    }

    public static CharSequence getAppName(Context context, String apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = getPkgInfo(context, apk);
        if (pkgInfo == null) {
            return null;
        }
        ApplicationInfo info = pkgInfo.applicationInfo;
        // Same source-dir rewrite as getAppIcon, so the label is resolved against the archive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            info.sourceDir = apk;
            info.publicSourceDir = apk;
        }
        return pm.getApplicationLabel(info);
    }

    public static CharSequence getPackageName(Context context, String apk) {
        PackageInfo pkgInfo = getPkgInfo(context, apk);
        if (pkgInfo == null) {
            return null;
        }
        ApplicationInfo info = pkgInfo.applicationInfo;
        // The source dirs are overwritten as in the other getters, although only packageName is
        // read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            info.sourceDir = apk;
            info.publicSourceDir = apk;
        }
        return info.packageName;
    }

    public static ApplicationInfo getApplicationInfo(Context context, String apk,
            PackageInfo... pkgs) {
        PackageInfo pkgInfo;
        // A caller-supplied PackageInfo avoids reparsing the archive; only its first element is
        // used and any others are ignored.
        if (pkgs == null || pkgs.length == 0) {
            pkgInfo = getPkgInfo(context, apk);
        } else {
            pkgInfo = pkgs[0];
        }

        if (pkgInfo == null) {
            return null;
        }
        ApplicationInfo info = pkgInfo.applicationInfo;
        // This mutates the caller's PackageInfo too, because info is the object it holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            info.sourceDir = apk;
            info.publicSourceDir = apk;
        }
        return info;
    }

    public static Application getPluginApplication(Context hostContext, String apk) {
        PackageInfo pkgInfo = getPkgInfo(hostContext, apk);
        if (pkgInfo == null) {
            return null;
        }
        // The plugin's Application class is loaded through the host's class loader, so it must
        // already be reachable from there.
        ClassLoader classLoader = hostContext.getClassLoader();
        if (classLoader == null) {
            throw new IllegalArgumentException("Not found ClassLoader in plugin!");
        }
        try {
            final Application app = (Application) classLoader.loadClass(
                    pkgInfo.applicationInfo.className).newInstance();
            // attachBaseContext is protected, so it is called by reflection with the host's
            // application context; onCreate is not invoked here.
            ReflectionWrapper.on(app).call("attachBaseContext", new Class[]{Context.class},
                    new Object[]{hostContext.getApplicationContext()});
            return app;
        } catch (InstantiationException e) {
            Logger.w("Plugin", "Failed to create plugin application " + apk, e);
        } catch (IllegalAccessException e) {
            Logger.w("Plugin", "Failed to create plugin application " + apk, e);
        } catch (ClassNotFoundException e) {
            Logger.w("Plugin", "Failed to create plugin application " + apk, e);
        } catch (Throwable e) {
            Logger.w("Plugin", "Failed to create plugin application " + apk, e);
        }
        return null;
    }

    public static StackTraceElement getCurrentStackTraceElement() {
        // This is a fixed depth into the current thread's stack, so calling it through another
        // helper shifts which frame comes back.
        return Thread.currentThread().getStackTrace()[3];
    }

    public static StackTraceElement getCallerStackTraceElement() {
        // This is one frame further out than getCurrentStackTraceElement, which is the caller of
        // the method that asked.
        return Thread.currentThread().getStackTrace()[4];
    }

    public static SharedPreferences getPluginPreferences(Context context) {
        // The file name comes from PluginManager.getPid(); from Honeycomb on, MODE_MULTI_PROCESS
        // is added so the file is reloaded across processes.
        return context.getSharedPreferences(PluginManager.getPid().getPrefName(),
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE
                        : Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static void apply(final SharedPreferences.Editor sharedPreferencesEditor) {
        // The asynchronous apply is preferred; if the reflective call fails, the empty catches
        // fall through to the synchronous commit.
        if (PluginUtil.applyMethod != null) {
            try {
                PluginUtil.applyMethod.invoke(sharedPreferencesEditor);
                return;
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
        }
        sharedPreferencesEditor.commit();
    }

    public static boolean signEquals(Context context, Signature[] h, Signature[] r) {
        // Null arrays or differing counts fail before anything is compared.
        if (h == null || r == null || h.length != r.length) {
            return false;
        }

        if (Logger.debug()) {
            Logger.d("Plugin", "PluginManager signEquals start");
        }

        try {
            // Debug logging or the local_test channel returns true without comparing the
            // signatures.
            if (Logger.debug() || "local_test".equals(PluginManager.getPid().getChannel(context.getApplicationContext()))) {
                return true;
            }

            // The comparison ignores order and collapses duplicates: h=[A,A,B] and r=[A,B,B] both
            // have length 3 and both become {A,B}, so they match.
            Set<Signature> local = new HashSet<Signature>();
            for (Signature sig : h) {
                local.add(sig);
            }

            Set<Signature> remote = new HashSet<Signature>();
            for (Signature sig : r) {
                remote.add(sig);
            }

            return local.equals(remote);
        } catch (Exception e) {
        }

        // Any exception, for example from the channel lookup, counts as a mismatch.
        return false;
    }

    /**
     * Adds every asset path already registered in resourceManager to merged and returns that same
     * set.
     */
    public static Set<String> mergeRes(AssetManager resourceManager, Set<String> merged) {
        // Cookies are numbered from 1, and the walk stops at the first empty name or when the
        // reflective call throws. For example, two paths fill cookies 1 and 2, and cookie 3 ends
        // the loop.
        int cookie = 1;
        try {
            while (true) {
                ReflectionWrapper wrapper = ReflectionWrapper.on(resourceManager).call("getCookieName", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(cookie)});
                String getPath = (String) wrapper.get();

                if (!TextUtils.isEmpty(getPath)) {
                    merged.add(getPath);
                    if (Logger.debug()) {
                        Logger.d("Plugin", "getPath = " + getPath + " cookie = " + cookie);
                    }
                    cookie++;
                } else {
                    break;
                }
            }
        } catch (Exception e) {

        }
        return merged;
    }

    public static Resources makeNewResource(Resources baseResources, String... paths) {
        Resources resources = null;
        try {
            // This is a new AssetManager, so merged first holds only whatever this fresh instance
            // already lists.
            AssetManager resourceManager = AssetManager.class.newInstance();
            ReflectionWrapper wrapper = ReflectionWrapper.on(resourceManager);
            Set<String> merged = new LinkedHashSet<String>();
            mergeRes(resourceManager, merged);
            for (String path : paths) {
                if (Logger.debug()) {
                    Logger.d("Plugin", "addAssetPath = " + path);
                }
                // Paths the new manager already has are skipped. merged is not updated in this
                // loop, so a path repeated in paths is passed to addAssetPath each time.
                if (!merged.contains(path)) {
                    int cookie = (Integer) wrapper.call("addAssetPath", new Class[]{String.class}, new Object[]{path}).get();

                    if (Logger.debug()) {
                        Logger.d("Plugin", "cookieCount = " + cookie);
                    }
                }
            }

            // This second cookie walk only logs the final set of paths and does not change the
            // result.
            try {
                int cookie = 1;
                while (true) {
                    ReflectionWrapper cookieNameWrapper = ReflectionWrapper.on(resourceManager).call("getCookieName", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(cookie)});
                    String getPath = (String) cookieNameWrapper.get();

                    if (!TextUtils.isEmpty(getPath)) {
                        if (Logger.debug()) {
                            Logger.d("Plugin", "getPath = " + getPath + " cookie = " + cookie);
                        }
                        cookie++;
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
            }

            // A vendor Resources subclass on the base is matched by class name and rebuilt with
            // the same three constructor arguments. This path returns before setmBaseResources
            // runs.
            if (null != baseResources && baseResources.getClass().getName().equals("android.content.res.MiuiResources")) {
                Class<?> resCls = Class.forName("android.content.res.MiuiResources");
                Constructor<?> ctor = resCls.getDeclaredConstructor(AssetManager.class, DisplayMetrics.class, Configuration.class);
                ctor.setAccessible(true);
                return (Resources) ctor.newInstance(resourceManager, baseResources.getDisplayMetrics(), baseResources.getConfiguration());
            }
            // A null baseResources reaches this line and throws on getDisplayMetrics, which the
            // catch below turns into a null return.
            resources = new MyResources(resourceManager, // resourceManager
                    baseResources.getDisplayMetrics(), // DisplayMetrics
                    baseResources.getConfiguration() // Configuration
            );
        } catch (Exception e) {
            return null;
        }
        // The back-reference to the original resources is set outside the main try, so a failure
        // here still returns the new object.
        try {
            ((MyResources) resources).setmBaseResources(baseResources);
        } catch (Exception e) {
        }
        return resources;
    }

    public static ProcessType getProcessType(Context context) {
        // A null context gives OTHER without touching the cache.
        if (context == null) {
            return ProcessType.OTHER;
        }

        if (processType != null) {
            return processType;
        }

        String processName = PluginManager.getPid().getProcessName(context);
        // A process name equal to the package name means the main process; a null name ends as
        // OTHER because isWorkProcess also rejects null.
        if (processName != null && processName.equals(context.getPackageName())) {
            processType = ProcessType.MAIN;
        } else if (isWorkProcess(processName)) {
            processType = ProcessType.WORK;
        } else {
            processType = ProcessType.OTHER;
        }
        return processType;
    }

    public static boolean isWorkProcess(String processName) {
        // Any name containing a colon counts, so app:push is a work process while app is not.
        return processName != null && processName.indexOf(":") != -1;
    }

    public static void logForActivityThread(Context context, String from) {
        try {
            // currentActivityThread is a hidden static method, so it is called on the class by
            // name; a null result ends the dump.
            final Object activityThread = ReflectionWrapper.
                    onClass("android.app.ActivityThread").
                    call("currentActivityThread").get();

            if (activityThread == null) {
                return;
            }

            final ReflectionWrapper wrapper = ReflectionWrapper.on(activityThread);
            Logger.d("Plugin", "from " + from);
            Logger.d("Plugin", "from " + from + " activityThread = " + activityThread);
            // mPackages maps package names to weak references, and the per-package dump below runs
            // only when debug logging is on.
            final Map<String, WeakReference<?>> packages = (Map<String, WeakReference<?>>) wrapper.getField("mPackages", new Class[]{});
            if (Logger.debug() && packages != null) {
                for (final Object key : packages.keySet()) {
                    // A cleared weak reference gives null here; the mResources lookup then fails
                    // and the outer catch prints the trace.
                    final Object value = packages.get(key).get();
                    Logger.d("Plugin", "from " + from + " key = " + key);
                    Logger.d("Plugin", "from " + from + " value = " + value);
                    if (key.equals(context.getPackageName())) {
                        Resources resources = (Resources) ReflectionWrapper.on(value).getField("mResources", new Class[]{});
                        AssetManager aman = resources.getAssets();
                        Logger.d("Plugin", "from " + from + " Resources = " + resources);
                        Logger.d("Plugin", "from " + from + " AssetManager isUpToDate = " + ReflectionWrapper.on(aman).call("isUpToDate"));

                        // This is the same cookie walk as mergeRes, but a reflective failure ends
                        // only this loop rather than the whole dump.
                        int cookie = 1;
                        while (true) {
                            String getPath;
                            try {
                                ReflectionWrapper cookieNameWrapper = ReflectionWrapper.on(aman).call("getCookieName", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(cookie)});
                                getPath = (String) cookieNameWrapper.get();
                            } catch (Exception e) {
                                break;
                            }

                            if (!TextUtils.isEmpty(getPath)) {
                                try {
                                    File file = new File(getPath);
                                    if (Logger.debug()) {
                                        Logger.d("Plugin", "file = " + getPath + " modifyTime " + file.lastModified());
                                    }
                                } catch (Exception e) {
                                }
                                cookie++;
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

    }

    /**
     * A regular file is deleted directly. Anything else goes to deleteRecursively, where a path
     * that does not exist returns false.
     */
    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        } else if (file.isFile() && file.exists()) { //判断是否是文件
            return file.delete();  //删除(调用系统api)
        }
        return deleteRecursively(file); //递归删除（自己实现）
    }


    /**
     * Children are deleted depth-first and their individual results are ignored. The return value
     * only says whether the directory itself was removed, which fails if any child survived.
     */
    private static boolean deleteRecursively(File file) {
        boolean succeeded = false;
        if (file != null && file.exists() && file.isDirectory()) {
            String[] contents = file.list();

            for (int i = 0, N = contents.length; i < N; ++i) {
                File childFile = new File(file, contents[i]);
                if (childFile.isDirectory()) {
                    deleteRecursively(childFile);
                } else {
                    childFile.delete();
                }
            }

            succeeded = file.delete();
        }

        return succeeded;
    }

    public static void writeToFile(InputStream is, File dstFile) {
        BufferedOutputStream bos = null;
        try {

            bos = new BufferedOutputStream(new FileOutputStream(dstFile));
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1; the input stream is left open for
            // the caller to close.
            for (; ; ) {
                int len = 1024;
                len = is.read(buffer, 0, len);
                if (len == -1) {
                    break;
                }
                bos.write(buffer, 0, len);

            }
            bos.close();
        } catch (Throwable e) {
            // Rethrows the original exception type undeclared, so an IOException reaches callers
            // as an unchecked throw.
            throw sneakyThrow(e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void writeToFile(byte[] data, File dstFile) throws IOException {
        ReadableByteChannel in = null;
        FileChannel out = null;
        FileOutputStream fileOutputStream = null;
        try {
            in = Channels.newChannel(new ByteArrayInputStream(data));
            // FileOutputStream truncates an existing file, and the whole array is then transferred
            // starting at offset 0.
            fileOutputStream = new FileOutputStream(dstFile);
            out = fileOutputStream.getChannel();
            out.transferFrom(in, 0, data.length);
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    public static void copyFile(File from, File to) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fileInputStream = new FileInputStream(from);
            fileOutputStream = new FileOutputStream(to);
            in = fileInputStream.getChannel();
            out = fileOutputStream.getChannel();
            // Copies the source's full size in one transferTo; IO failures are printed and
            // rethrown unchecked.
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            e.printStackTrace();
            throw sneakyThrow(e);
        } finally {
            // All four closes share one try, so an exception from an earlier close skips the later
            // ones.
            try {
                if (fileInputStream != null) fileInputStream.close();
                if (in != null) in.close();
                if (fileOutputStream != null) fileOutputStream.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static private PackageInfo loadPackageInfo(PackageManager pm, File sourceFile, int flags) {
        // A null PackageManager gives null instead of throwing.
        if (pm == null) {
            return null;
        }
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(sourceFile.getAbsolutePath(), flags);
        // When signatures were requested but the archive parse left them null, they are read from
        // the JAR; a read error is logged and leaves them null.
        if (pkgInfo != null && pkgInfo.signatures == null) {
            if ((flags & PackageManager.GET_SIGNATURES) != 0) {
                try {
                    pkgInfo.signatures = readSignatures(sourceFile);
                } catch (IOException e) {
                    Logger.e("Plugin", "Error retrieving signatures of " + sourceFile + ".", e);
                }
            }
        }
        return pkgInfo;
    }

    static private Signature[] readSignatures(File sourceFile) throws IOException {
        Signature[] signatures = null;
        try {
            JarFile jarFile = new JarFile(sourceFile);
            // Certificates are taken only from the AndroidManifest.xml entry, and each one is
            // encoded into one Signature.
            final Certificate[] certs = loadCertificates(jarFile, jarFile.getJarEntry("AndroidManifest.xml"));
            // Closed before encoding; the certificates are already held in certs.
            jarFile.close();
            if (certs != null && certs.length > 0) {
                signatures = new Signature[certs.length];
                for (int i = 0; i < certs.length; i++) {
                    signatures[i] = new Signature(certs[i].getEncoded());
                }
            } else {
                Logger.e("Plugin", "Package has no certificates!");
            }
        } catch (CertificateEncodingException e) {
            Logger.w("Plugin", "Exception reading " + sourceFile, e);
        }
        // Null when no certificates were found or one failed to encode.
        return signatures;
    }

    static private Certificate[] loadCertificates(JarFile jarFile, JarEntry jarEntry) {
        // We must read the stream for the JarEntry to retrieve its certificates
        InputStream is = null;
        final byte[] readBuffer = new byte[4096];
        try {
            is = jarFile.getInputStream(jarEntry);
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
            }
            is.close();
        } catch (IOException e) {
            Logger.w("Plugin", "Exception reading " + jarEntry.getName() + " in "
                    + jarFile.getName(), e);
            // Read failures give null, which readSignatures reports as having no certificates.
            return null;
        } catch (RuntimeException e) {
            Logger.w("Plugin", "Exception reading " + jarFile.getName(), e);
            return null;
        }
        return jarEntry != null ? jarEntry.getCertificates() : null;
    }

    /**
     * Streams the file through MD5 in 1024-byte reads and returns 32 lowercase hex characters. Any
     * failure, including a missing file, yields null.
     */
    public static String fileToMD5(File file) {
        String value = null;
        InputStream in = null;

        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest digester = MessageDigest.getInstance("MD5");
            int length;
            do {
                length = -1;
                length = in.read(buffer);
                if (length > 0)
                    digester.update(buffer, 0, length);
            } while (length != -1);
            value = bytes2Hex(digester.digest());
        } catch (Exception e) {
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Produces two lowercase hex digits per byte, negative bytes included, so {15, -1} becomes
     * 0fff; null input gives null.
     */
    public static String bytes2Hex(byte[] by) {
        String value = null;
        try {
            if (by != null) {
                StringBuilder hexString = new StringBuilder();
                for (byte b : by) {
                    String hex = String.format("%02x", b);
                    hexString.append(hex);
                }
                value = hexString.toString();
            }
        } catch (Throwable e) {
        }
        return value;
    }

    public static JSONArray toJsonArray(List<String> list) {
        // Never null: a null or empty list gives an empty array.
        JSONArray array = new JSONArray();

        if (list != null && !list.isEmpty()) {
            for (String s : list) {
                array.put(s);
            }
        }

        return array;
    }

    public static List<String> toList(JSONArray array) {
        // Never null: each element is read with optString, so non-string elements come back in
        // string form.
        List<String> list = new ArrayList<>();

        if (array != null && array.length() > 0) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                list.add(array.optString(i));
            }
        }

        return list;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so checked throwables pass through. The RuntimeException return
        // type exists only so callers can write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
