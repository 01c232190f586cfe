/*
 * Carries a single public, mutable Bundle reference as one object.
 */
package com.ss.android.account.params;

import android.os.Bundle;

public class BundleParams {
    public BundleParams(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle bundle;
}
