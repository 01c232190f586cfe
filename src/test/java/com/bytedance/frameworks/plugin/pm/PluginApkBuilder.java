package com.bytedance.frameworks.plugin.pm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Builds a plug-in APK for a test: aapt packages its manifest and its plugin.dps asset, and its
 * Java sources, compiled here, go in as class entries (the JVM's form of the plugin's code).
 */
public final class PluginApkBuilder {
    private static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    private final File dir;
    private final String packageName;
    private final int versionCode;
    private String application = "";
    private final StringBuilder components = new StringBuilder();
    private String dps;
    private final Map<String, String> sources = new HashMap<>();

    public PluginApkBuilder(File dir, String packageName, int versionCode) {
        this.dir = dir;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public PluginApkBuilder application(String className) {
        application = " android:name=\"" + className + "\"";
        return this;
    }

    public PluginApkBuilder component(String xml) {
        components.append(xml).append('\n');
        return this;
    }

    public PluginApkBuilder dependsOn(String otherPackage, int minVersion) {
        dps = "{\"packageName\":\"" + packageName + "\",\"versionCode\":" + versionCode
                + ",\"dependOnPlugins\":[{\"packageName\":\"" + otherPackage + "\",\"minVersionCode\":" + minVersion + "}]}";
        return this;
    }

    public PluginApkBuilder source(String className, String code) {
        sources.put(className, code);
        return this;
    }

    public File build() throws Exception {
        File work = new File(dir, packageName + "-" + versionCode);
        File assets = new File(work, "assets");
        assets.mkdirs();
        if (dps != null) {
            Files.write(new File(assets, "plugin.dps").toPath(), dps.getBytes(StandardCharsets.UTF_8));
        }
        File manifest = new File(work, "AndroidManifest.xml");
        String xml = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName
                + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionCode + ".0\">\n"
                + "<uses-sdk android:minSdkVersion=\"21\" android:targetSdkVersion=\"34\"/>\n"
                + "<application" + application + ">\n" + components + "</application>\n</manifest>\n";
        Files.write(manifest.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        File resApk = new File(work, "res.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-A", assets.getPath(),
                "-I", FRAMEWORK_RES, "-F", resApk.getPath()).redirectErrorStream(true).start();
        String out = new String(readAll(aapt.getInputStream()), StandardCharsets.UTF_8);
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + out);
        }
        File apk = new File(dir, packageName + "-" + versionCode + ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        ZipFile res = new ZipFile(resApk);
        for (Enumeration<? extends ZipEntry> e = res.entries(); e.hasMoreElements(); ) {
            ZipEntry entry = e.nextElement();
            zip.putNextEntry(new ZipEntry(entry.getName()));
            InputStream in = res.getInputStream(entry);
            zip.write(readAll(in));
            in.close();
        }
        res.close();
        for (Map.Entry<String, byte[]> c : compile().entrySet()) {
            zip.putNextEntry(new ZipEntry(c.getKey().replace('.', '/') + ".class"));
            zip.write(c.getValue());
        }
        zip.close();
        return apk;
    }

    private Map<String, byte[]> compile() {
        final Map<String, ByteArrayOutputStream> classes = new HashMap<>();
        if (sources.isEmpty()) {
            return new HashMap<>();
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        StandardJavaFileManager standard = compiler.getStandardFileManager(null, null, null);
        ForwardingJavaFileManager<StandardJavaFileManager> manager = new ForwardingJavaFileManager<StandardJavaFileManager>(standard) {
            @Override
            public JavaFileObject getJavaFileForOutput(Location location, final String className, JavaFileObject.Kind kind, FileObject sibling) {
                return new SimpleJavaFileObject(URI.create("mem:///" + className.replace('.', '/') + ".class"), kind) {
                    @Override
                    public java.io.OutputStream openOutputStream() {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        classes.put(className, bytes);
                        return bytes;
                    }
                };
            }
        };
        List<JavaFileObject> units = new ArrayList<>();
        for (final Map.Entry<String, String> s : sources.entrySet()) {
            units.add(new SimpleJavaFileObject(URI.create("string:///" + s.getKey().replace('.', '/') + ".java"), JavaFileObject.Kind.SOURCE) {
                @Override
                public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                    return s.getValue();
                }
            });
        }
        List<String> options = Arrays.asList("-classpath", System.getProperty("java.class.path"), "-proc:none");
        if (!compiler.getTask(null, manager, null, options, null, units).call()) {
            throw new IllegalStateException("plugin sources don't compile");
        }
        Map<String, byte[]> result = new HashMap<>();
        for (Map.Entry<String, ByteArrayOutputStream> c : classes.entrySet()) {
            result.put(c.getKey(), c.getValue().toByteArray());
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
