/*
 * Enumerates capture, pick and edit operations, each carrying an int id: 1, 2 and 3 respectively.
 */
package com.ss.android.media;

public class MediaIntentParam {

    public static enum OperationType {

        CAPTURE(0x1), //录制
        PICK(0x1 << 1), //选择
        EDIT(0x3); //编辑

        public int id;

        private OperationType(int id) {
            this.id = id;
        }
    }

}
