/*
 * Downloads a media URL for requestMedia. The background step builds a header list requesting
 * gzip, lets AdUtils add headers built from the loader's itemId and extraJson, and calls
 * AdUtils.download with the limit argument 512000. The result, along with the URL and group id,
 * goes to onMediaLoaded if the listener is still alive.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.message.BasicHeader;
import com.ss.android.newmedia.model.MediaResult;
import com.ss.android.newmedia.util.AdUtils;

import java.util.ArrayList;
import java.util.List;

class ArticleMediaCallback implements AsyncLoader.Callback<String, Long, Void, Void, MediaResult> {

    final ArticleDetailLoader presenter;

    ArticleMediaCallback(ArticleDetailLoader presenter) {
        this.presenter = presenter;
    }

    @Override
    public MediaResult doInBackground(String url, Long groupId, Void aVoid) {
        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader("Accept-Encoding", "gzip"));
        // itemId and extraJson are read now rather than at request time, so values set through the
        // loader's setters in between are the ones used.
        AdUtils.addHeaders(headers, presenter.itemId, presenter.extraJson);
        return AdUtils.download(url, 512000, headers);
    }

    @Override
    public void onPostExecute(String url, Long groupId, Void aVoid, Void aVoid2, MediaResult result) {
        ArticleDetailLoader.ArticleDetailListener detailListener = presenter.listener.get();
        if (detailListener != null) {
            detailListener.onMediaLoaded(url, groupId, result);
        }
    }
}
