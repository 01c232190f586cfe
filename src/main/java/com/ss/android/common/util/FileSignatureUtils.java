package com.ss.android.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ss.android.common.app.AppContext;

import java.io.File;
import java.security.MessageDigest;

/**
 * The signature of an apk file (a plug-in): the MD5, in hex, of its first signing certificate,
 * or null when the file has none.
 */
public class FileSignatureUtils {

    @SuppressWarnings("deprecation")
    public static String getSignature(File apk) {
        Context context = AppContext.getAppContext();
        if (context == null || apk == null || !apk.isFile()) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (info == null || info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
