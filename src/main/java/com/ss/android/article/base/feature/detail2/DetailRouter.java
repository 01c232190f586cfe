/*
 * Entry points for opening an article detail page: openDetail acts directly on ids, while the two
 * other methods return an Intent built from a context and bundle instead of starting anything.
 */
package com.ss.android.article.base.feature.detail2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface DetailRouter {

    void openDetail(Context context, long groupId, long itemId, int aggrType, String category, boolean flag);

    Intent createIntent(Context context, Bundle bundle);

    Intent createIntentFromBundle(Context context, Bundle bundle);
}
