package com.bytedance.frameworks.plugin.helper;

import android.os.Build;

import com.bytedance.frameworks.plugin.core.MetaManager;
import com.bytedance.frameworks.plugin.util.FileUtils;
import com.bytedance.frameworks.plugin.util.IOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies a plugin APK's native libraries for the device's best ABI into its library folder.
 */
public class NativeLibraryHelper {

    public static final int INSTALL_SUCCEEDED = 1;
    public static final int INSTALL_FAILED = -1;

    /**
     * The first ABI of Build.SUPPORTED_ABIS that the APK has libraries for is used, and recorded
     * as the plugin's primary ABI. An APK without native libraries succeeds.
     */
    public static int copyNativeBinaries(File apkFile, File libDir, String packageName) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkFile);
            for (String abi : Build.SUPPORTED_ABIS) {
                String prefix = "lib/" + abi + "/";
                List<ZipEntry> libs = new ArrayList<>();
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    if (name.startsWith(prefix) && name.endsWith(".so") && name.indexOf('/', prefix.length()) < 0) {
                        libs.add(entry);
                    }
                }
                if (!libs.isEmpty()) {
                    FileUtils.deleteDir(libDir.getPath());
                    libDir.mkdirs();
                    for (ZipEntry entry : libs) {
                        String fileName = entry.getName().substring(prefix.length());
                        IOUtils.copyFile(zipFile, entry, new File(libDir, fileName));
                    }
                    MetaManager.getInst().setPluginPrimaryCpuAbi(packageName, abi);
                    return INSTALL_SUCCEEDED;
                }
            }
            return INSTALL_SUCCEEDED;
        } catch (Exception e) {
            return INSTALL_FAILED;
        } finally {
            IOUtils.closeSilently(zipFile);
        }
    }
}
