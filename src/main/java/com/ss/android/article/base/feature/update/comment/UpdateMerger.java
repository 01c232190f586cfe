/*
 * Background callback for the merger loader: it refetches an existing update, sending its modify
 * time, and merges the fresh copy into the existing one through mergeUpdate once done.
 */
package com.ss.android.article.base.feature.update.comment;

import com.ss.android.article.base.feature.update.model.UpdateDetail;
import com.ss.android.common.loader.AsyncLoader;

class UpdateMerger implements AsyncLoader.Callback<Long, UpdateDetail, Integer, Void, UpdateDetail> {
    final UpdateItemMgr manager;

    UpdateMerger(UpdateItemMgr manager) {
        this.manager = manager;
    }

    @Override
    public UpdateDetail doInBackground(Long id, UpdateDetail src, Integer source) {
        // A null source yields null, which mergeUpdate then ignores.
        return src == null ? null
                : manager.fetchDetail(src.id, src, source);
    }

    @Override
    public void onPostExecute(Long id, UpdateDetail src, Integer source, Void param, UpdateDetail dst) {
        manager.mergeUpdate(src, dst);
    }
}
