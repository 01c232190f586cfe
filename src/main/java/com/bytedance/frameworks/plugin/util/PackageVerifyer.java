package com.bytedance.frameworks.plugin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.bytedance.frameworks.plugin.PluginApplication;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Checks that a plugin archive is signed with the same certificates as the host.
 */
public class PackageVerifyer {

    /**
     * Every entry of the archive is read so that its signature is verified; a tampered entry
     * throws and fails the check. All entries outside META-INF must carry the same certificates,
     * and those must equal the host's. An unsigned host thus accepts only unsigned plugins.
     */
    public static boolean checkSignature(String archivePath) {
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(archivePath, true);
            Certificate[] pluginCerts = null;
            boolean first = true;
            byte[] buffer = new byte[8192];
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                InputStream in = jarFile.getInputStream(entry);
                try {
                    while (in.read(buffer) != -1) {
                        // read to the end so the entry's signature is checked
                    }
                } finally {
                    IOUtils.closeSilently(in);
                }
                Certificate[] certs = entry.getCertificates();
                if (first) {
                    pluginCerts = certs;
                    first = false;
                } else if (!Arrays.equals(pluginCerts, certs)) {
                    return false;
                }
            }
            Set<String> pluginSigs = new HashSet<>();
            if (pluginCerts != null) {
                for (Certificate cert : pluginCerts) {
                    pluginSigs.add(new Signature(cert.getEncoded()).toCharsString());
                }
            }
            return pluginSigs.equals(getHostSignatures());
        } catch (Exception e) {
            return false;
        } finally {
            IOUtils.closeSilently(jarFile);
        }
    }

    private static Set<String> getHostSignatures() throws PackageManager.NameNotFoundException {
        Context context = PluginApplication.getAppContext();
        Signature[] signatures = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        Set<String> result = new HashSet<>();
        if (signatures != null) {
            for (Signature signature : signatures) {
                result.add(signature.toCharsString());
            }
        }
        return result;
    }
}
