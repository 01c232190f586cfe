/*
 * Provides one shared extension adapter that passes the read-detail and statistics hooks to
 * optional helper classes, which it loads by class name through reflection. Each override asks
 * loadAdapter for a fixed class name. When an adapter comes back, the override delegates to it.
 * Otherwise isUgrReadAvailable and getJumpIntent fall back to the CoreExtendAdapter behaviour, and
 * the statistics hook does nothing. Adapters that load successfully are cached in the adapters map
 * by class name.
 */
package com.ss.android.article.base.feature.shrink.extend;

import android.content.Context;
import android.content.Intent;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.extend.adapter.CoreExtendAdapter;
import com.ss.android.common.extend.adapter.ThirdExtendLibAdapter;

import java.util.HashMap;
import java.util.Map;

public class ArticleBaseExtendManager extends CoreExtendAdapter {

    private static CoreExtendAdapter instance = null;
    public Map<String, ThirdExtendLibAdapter> adapters = new HashMap<String, ThirdExtendLibAdapter>();

    /**
     * Double-checked lazy creation. The unlocked check skips the lock once the instance exists.
     * The second check, inside the lock, stops two threads that both saw null from each creating
     * an instance.
     */
    public static CoreExtendAdapter getInstance() {
        if (instance == null) {
            synchronized (ArticleBaseExtendManager.class) {
                if (instance == null) {
                    instance = new ArticleBaseExtendManager();
                }
            }
        }
        return instance;
    }

    // Adapters are created by reflection and cached by class name.
    private ThirdExtendLibAdapter loadAdapter(String className) {
        ThirdExtendLibAdapter adapter = null;
        // A null or empty class name returns null without touching the cache or reflection.
        if (StringUtils.isEmpty(className)) {
            return adapter;
        }
        try {
            // Only a non-null cached value returns early. A name stored with null, or never
            // stored, falls through to another reflective load.
            adapter = adapters.get(className);
            if (adapter != null) {
                return adapter;
            }
            // Any failure here is caught below and yields null. That includes a missing class, a
            // class without an accessible no-arg constructor, or a constructor that throws.
            Object instance = Class.forName(className).newInstance();
            if (instance instanceof ThirdExtendLibAdapter) {
                adapter = (ThirdExtendLibAdapter) instance;
            }
            // A class that exists but is not a ThirdExtendLibAdapter is stored as null, so the
            // next call tries it again.
            adapters.put(className, adapter);
            Logger.d("CoreExtendAdapter", "load ThirdExtendLibAdapter done: " + className);
        } catch (Throwable e) {
            Logger.w("CoreExtendAdapter", "load " + className + " has exception: " + e);
        }
        return adapter;
    }

    @Override
    public boolean isUgrReadAvailable(Context context) {
        ThirdExtendLibAdapter adapter = loadAdapter("com.ss.android.article.base.feature.shrink.extend.UgrReadApkAdapter");
        if (adapter != null) {
            return adapter.isDetailAvailable(context);
        }
        // With no adapter, the base class answers.
        return super.isUgrReadAvailable(context);
    }

    @Override
    public Intent getJumpIntent(Context context) {
        ThirdExtendLibAdapter adapter = loadAdapter("com.ss.android.article.base.feature.shrink.extend.UgrReadApkAdapter");
        if (adapter != null) {
            return adapter.getJumpIntent(context);
        }
        return super.getJumpIntent(context);
    }

    @Override
    public void onBaiduStatistics(Context context) {
        ThirdExtendLibAdapter adapter = loadAdapter("com.ss.android.article.base.feature.shrink.extend.BaiduStatisticsAdapter");
        if (adapter != null) {
            adapter.onBaiduStatistics(context);
        }
    }


}
