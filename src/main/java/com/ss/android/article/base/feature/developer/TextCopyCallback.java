/*
 * Opens the text entered in a test item as a URL via AdUtils.openUrl, using the fragment's
 * activity as the context.
 */
package com.ss.android.article.base.feature.developer;

import com.ss.android.newmedia.util.AdUtils;

class TextCopyCallback implements DeveloperFragment.HostInputCallback {

    final DeveloperFragment fragment;

    TextCopyCallback(DeveloperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInput(String text) {
        AdUtils.openUrl(fragment.activity, text);
    }

}
