/*
 * Routes detail requests to the article detail screens: openDetail starts NewDetailActivity
 * directly, and the two intent builders target NewDetailActivity or NewVideoDetailActivity,
 * copying the given bundle in as extras.
 */
package com.ss.android.article.base.feature.detail2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.module.container.provider.Provider;
import com.bytedance.module.container.provider.SingleProvider;
import com.ss.android.article.base.feature.detail2.activity.NewDetailActivity;
import com.ss.android.article.base.feature.detail2.activity.NewVideoDetailActivity;

public class DetailRouterImpl implements DetailRouter {
    /**
     * The provider wraps a new DetailIntentFactory, not an instance of this class.
     */
    public static Provider<DetailRouter> createFactory() {
        return new SingleProvider<>(new DetailIntentFactory());
    }

    @Override
    public void openDetail(Context context, long groupId, long adId, int flags, String groupSource, boolean mUseSwipe) {
        NewDetailActivity.start(context, groupId, adId, flags, groupSource, mUseSwipe);
    }

    @Override
    public Intent createIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, NewDetailActivity.class);
        // A null bundle yields an intent with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    @Override
    public Intent createIntentFromBundle(Context context, Bundle bundle) {
        // Same as createIntent, but targets the video detail screen.
        Intent intent = new Intent(context, NewVideoDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
