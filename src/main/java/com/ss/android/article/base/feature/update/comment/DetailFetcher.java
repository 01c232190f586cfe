/*
 * Background callback for an AsyncLoader that downloads one update's detail by id and reports the
 * outcome to UpdateItemMgr on completion.
 */
package com.ss.android.article.base.feature.update.comment;

import com.ss.android.article.base.feature.update.model.UpdateDetail;
import com.ss.android.common.loader.AsyncLoader;

class DetailFetcher implements AsyncLoader.Callback<Long, Integer, Void, Void, UpdateDetail> {
    final UpdateItemMgr manager;

    DetailFetcher(UpdateItemMgr manager) {
        this.manager = manager;
    }

    @Override
    public UpdateDetail doInBackground(Long id, Integer source, Void aVoid) {
        UpdateDetail item = null;
        if (id != null && id > 0) {
            item = manager.fetchDetail(id, null, source);
            // fetchDetail sets syncTime only after parsing a response, so a missing or
            // non-positive syncTime is treated as a failed load.
            if (item == null || item.syncTime <= 0) {
                item = null;
            }
        }
        return item;
    }

    @Override
    public void onPostExecute(Long id, Integer source, Void aVoid, Void aVoid2, UpdateDetail update) {
        // A null id is reported as 0, which notifyItemLoaded ignores.
        manager.notifyItemLoaded(id == null ? 0 : id, update);
    }
}
