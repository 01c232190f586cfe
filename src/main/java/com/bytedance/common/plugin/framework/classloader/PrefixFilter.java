/*
 * A FileFilter, holding a name prefix, that DexExtractor.deleteStaleFiles uses to choose which dex
 * directory files to delete.
 */
package com.bytedance.common.plugin.framework.classloader;

import java.io.File;
import java.io.FileFilter;

final class PrefixFilter implements FileFilter {
    final String prefix;

    PrefixFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File pathname) {
        return !pathname.getName().startsWith(prefix);
    }
}
