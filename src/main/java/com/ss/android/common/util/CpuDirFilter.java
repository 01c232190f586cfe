/*
 * Accepts only directory entries named "cpu" followed by one or more digits, such as cpu0 or
 * cpu12, so DeviceUtils can count core directories.
 */
package com.ss.android.common.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * cpu的过滤器
 *
 */
final class CpuDirFilter implements FilenameFilter {
    private final Pattern cpuNamePattern = Pattern.compile("^cpu[\\d]+$");

    @Override
    public boolean accept(File dir, String name) {
        return cpuNamePattern.matcher(name).matches();
    }
}
