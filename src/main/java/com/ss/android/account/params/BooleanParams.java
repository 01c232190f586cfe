/*
 * Holds one public, mutable boolean flag so it can travel as an object.
 */
package com.ss.android.account.params;

public class BooleanParams {
    public BooleanParams(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean enabled;
}
