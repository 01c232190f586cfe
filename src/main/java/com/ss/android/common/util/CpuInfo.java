/*
 * Parses /proc/cpuinfo once into two strings, the processor and features values, and caches the
 * result in a static instance returned by the synchronized getInstance. Each matching line adds
 * the lowercased, trimmed text after its colon, and repeated entries are joined with "__". If the
 * file cannot be read, the fields stay empty. On an x86 ABI, processors is replaced outright. In
 * every case the result is cached.
 */
package com.ss.android.common.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class CpuInfo {
    private static CpuInfo instance = null;
    public String processors = "";
    public String features = "";

    public static synchronized CpuInfo getInstance() {
        if (instance != null) {
            return instance;
        }

        CpuInfo info = new CpuInfo();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream("/proc/cpuinfo"), Charset.forName("UTF-8"));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String nextLine = bufferedReader.readLine();
            while (nextLine != null) {
                String lowerCase = nextLine.trim().toLowerCase();
                // Lines are lowercased first, so "Processor" and "processor" both match, and the
                // indexOf check requires a colon after the key name. For example, the lines
                // "Processor : ARMv7" and "processor : 0" give "armv7__0".
                if (lowerCase.startsWith("processor") && lowerCase.indexOf(":", "processor".length()) != -1) {
                    if (info.processors.length() > 0) {
                        info.processors += "__";
                    }
                    info.processors += lowerCase.split(":")[1].trim();
                } else if (lowerCase.startsWith("features") && lowerCase.indexOf(":", "features".length()) != -1) {
                    if (info.features.length() > 0) {
                        info.features += "__";
                    }
                    info.features += lowerCase.split(":")[1].trim();
                }
                nextLine = bufferedReader.readLine();
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e2) {
            e2.printStackTrace();
        }
        if ("x86".equalsIgnoreCase(Build.CPU_ABI)) {
            info.processors = "x86";
        }
        instance = info;
        return info;
    }
}
