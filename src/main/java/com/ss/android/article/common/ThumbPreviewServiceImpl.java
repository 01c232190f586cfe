/*
 * Implements ThumbPreviewService by opening ThumbPreviewActivity, and provider wraps
 * ThumbPreviewServiceFactory in a DelegateProvider. startThumbPreview ignores null or empty lists
 * and lists whose first element is not an Image; only that first element is checked.
 */
package com.ss.android.article.common;

import android.content.Context;

import com.bytedance.module.container.provider.DelegateProvider;
import com.bytedance.module.container.provider.Provider;
import com.ss.android.image.Image;
import com.ss.android.service.ThumbPreviewService;

import java.util.List;

public class ThumbPreviewServiceImpl  implements ThumbPreviewService {

    public static Provider<ThumbPreviewService> provider() {
        return new DelegateProvider<>(new ThumbPreviewServiceFactory());
    }

    @Override
    public void startThumbPreview(Context context, List images, int startIndex, String from) {
        if (images != null && !images.isEmpty() && (images.get(0) instanceof Image)){
            ThumbPreviewActivity.start(context, images, startIndex, from);
        }
    }
}
