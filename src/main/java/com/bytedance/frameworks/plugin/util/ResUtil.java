package com.bytedance.frameworks.plugin.util;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the paths an AssetManager was built from, through its hidden ApkAssets.
 */
public class ResUtil {

    /**
     * The framework's own paths, those of the system AssetManager.
     */
    public static List<String> getDefaultAssetPaths() {
        return getAssetPaths(Resources.getSystem().getAssets());
    }

    public static List<String> getAssetPaths(AssetManager assetManager) {
        List<String> paths = new ArrayList<>();
        if (assetManager == null) {
            return paths;
        }
        try {
            Method getApkAssets = AssetManager.class.getDeclaredMethod("getApkAssets");
            getApkAssets.setAccessible(true);
            Object[] apkAssets = (Object[]) getApkAssets.invoke(assetManager);
            if (apkAssets != null) {
                for (Object apkAsset : apkAssets) {
                    Method getAssetPath = apkAsset.getClass().getDeclaredMethod("getAssetPath");
                    getAssetPath.setAccessible(true);
                    paths.add((String) getAssetPath.invoke(apkAsset));
                }
            }
        } catch (Exception e) {
            Logger.e("getAssetPaths failed: " + e);
        }
        return paths;
    }

    public static String getAssetPathsStr(AssetManager assetManager) {
        return getAssetPaths(assetManager).toString();
    }
}
