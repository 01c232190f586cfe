/*
 * Started by CopyDataListener with a fixed name. Its run asks for write storage permission for the
 * fragment's activity, and DataBackupPermissionCallback receives the result.
 */
package com.ss.android.article.base.feature.developer;

import com.ss.android.common.DetailEventUtils;

/**
 * 拷贝数据任务，用来备份数据，拷贝到SD卡
 */
class CopyDataTask extends DetailEventUtils {

    final CopyDataListener owner;

    CopyDataTask(final CopyDataListener owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        DeveloperFragment.requestStoragePermissionForCopy(owner.owner.activity);
    }
}
