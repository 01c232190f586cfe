package com.ss.android.danmaku.danmaku.loader;

/**
 * The place given to a loader cannot be read from.
 */
public class IllegalDataException extends Exception {

    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
