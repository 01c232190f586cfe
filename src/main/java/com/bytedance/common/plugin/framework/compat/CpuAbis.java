/*
 * Reports the device's ABIs as an ordered set: Build.SUPPORTED_ABIS from API 21, CPU_ABI then
 * CPU_ABI2 from API 8, and CPU_ABI alone before that.
 */
package com.bytedance.common.plugin.framework.compat;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.LinkedHashSet;
import java.util.Set;

public class CpuAbis extends SdkVersionHelper {

    private static Set<String> getSingleAbi() {
        Set<String> set = new LinkedHashSet<String>();
        set.add(Build.CPU_ABI);
        return set;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private static Set<String> getDualAbis() {
        Set<String> set = new LinkedHashSet<String>();
        // LinkedHashSet keeps the preference order and drops repeats, so a CPU_ABI2 equal to
        // CPU_ABI yields one element.
        set.add(Build.CPU_ABI);
        set.add(Build.CPU_ABI2);
        return set;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Set<String> getSupportedAbis() {
        Set<String> set = new LinkedHashSet<String>();
        for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
            set.add(Build.SUPPORTED_ABIS[i]);
        }
        return set;
    }

    /**
     * Never returns null, though the API 21 branch gives an empty set if SUPPORTED_ABIS is empty.
     */
    public static Set<String> getAbis() {
        Set<String> abiset = null;
        if (isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            abiset = getSupportedAbis();
        } else if (isSdkAtLeast(Build.VERSION_CODES.FROYO)) {
            abiset = getDualAbis();
        } else {
            abiset = getSingleAbi();
        }
        return abiset;
    }

}
