/*
 * A FileFilter that LibExtractor.cleanLibDirectory uses to choose files for deletion, matched by
 * the name ending set at construction.
 */
package com.bytedance.common.plugin.framework.classloader;

import java.io.File;
import java.io.FileFilter;

final class SuffixFilter implements FileFilter {
    final String suffix;

    SuffixFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File pathname) {
        // selects files ending with the suffix
        return pathname.getName().endsWith(suffix);
    }
}
