package com.ss.android.article.base.feature.detail2.flag;

public class BitFlags {

    // The two bits masked by 0x60000000 select the kind of the flag.
    public static boolean isFirstKind(int flag) {
        // Bit 29 set and bit 30 clear; a flag with both bits set is neither kind.
        return (flag & 0x60000000) == 0x20000000;
    }

    public static boolean isSecondKind(int flag) {
        return (flag & 0x60000000) == 0x40000000;
    }

    public static int clearKindBits(int flag) {
        // Clears bits 29 and 30 and keeps every other bit, including the sign bit.
        return flag & 0x9FFFFFFF;
    }
}
