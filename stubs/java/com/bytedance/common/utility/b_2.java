package com.bytedance.common.utility;

import java.io.File;

/**
 * Stand-in for the maker's digest helper under the obfuscated name that the plug-in download code
 * calls (com.bytedance.common.utility.b_2, not served): a(File) is the file's MD5 as lowercase hex,
 * null where the file can't be read.
 */
public class b_2 {

    public static String a(File file) {
        return Md5Util.fileMd5(file);
    }
}
