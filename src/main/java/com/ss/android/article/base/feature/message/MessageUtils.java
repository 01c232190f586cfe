/*
 * Maps message types 10 and 12 to view type 2, and all other types or a null item to 1, and tests
 * the like-mode bit.
 */
package com.ss.android.article.base.feature.message;

public final class MessageUtils {

    public static int getItemType(MessageItem messageItem) {
        if (messageItem != null) {
            switch (messageItem.type) {
                case 12:
                case 10:
                    return 2;
                default:
                    return 1;
            }
        }
        return 1;
    }

    public static boolean hasFlag(int flags) {
        // Only bit 1 counts: flags 3 gives true and 2 gives false.
        return (flags & 1) == 1;
    }
}
