/*
 * Input filter that accepts every edit unchanged by returning the source text as it is.
 */
package com.ss.android.account.listener;

import android.text.InputFilter;
import android.text.Spanned;

class PassThroughInputFilter implements InputFilter {
    final ProfileEditor editor;

    PassThroughInputFilter(ProfileEditor profileEditor) {
        this.editor = profileEditor;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return source;
    }
}
