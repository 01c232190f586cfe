package com.alvabex.storage.database.util;

/**
 * Builds the argument arrays of SQL selections.
 */
public class ArgsUtils {

    /** The values as selection arguments, each as its string. */
    public static String[] toArgs(Object... values) {
        if (values == null) {
            return new String[0];
        }
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }
}
