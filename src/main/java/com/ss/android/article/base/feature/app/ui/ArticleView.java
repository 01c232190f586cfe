/*
 * Extends BaseImageManager with nothing added beyond a constructor that passes the context
 * through.
 */
package com.ss.android.article.base.feature.app.ui;

import android.content.Context;

import com.ss.android.common.ui.BaseImageManager;

public class ArticleView extends BaseImageManager {
    
    public ArticleView(Context context) {
        super(context);
    }

}
