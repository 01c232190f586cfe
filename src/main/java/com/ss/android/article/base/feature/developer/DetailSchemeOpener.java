package com.ss.android.article.base.feature.developer;

import com.ss.android.newmedia.util.AdUtils;

class DetailSchemeOpener implements DeveloperFragment.HostInputCallback {

    final DeveloperFragment fragment;

    DetailSchemeOpener(DeveloperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInput(String input) {
        // The input is appended directly as the groupid value.
        AdUtils.openUrl(fragment.activity, "snssdk32://detail?groupid=" + input);
    }

}
