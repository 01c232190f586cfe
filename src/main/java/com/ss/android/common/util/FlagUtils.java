/*
 * True when every bit set in flags is also set in flag.
 */
package com.ss.android.common.util;

public final class FlagUtils {
   public static boolean hasFlag(int flag, int flags) {
      return (flag & flags) == flags;
   }
}
