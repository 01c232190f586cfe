/*
 * Carries a single public, mutable Fragment reference as one object.
 */
package com.ss.android.account.params;

import android.support.v4.app.Fragment;

public class FragmentParams {
	
	public FragmentParams(Fragment fragment) {
        this.fragment = fragment;
    }

	
	public Fragment fragment;
	
}
