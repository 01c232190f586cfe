package com.ss.android.article.videp.activity;

import com.ss.android.article.base.feature.main.ArticleMainActivity;

/**
 * The main screen with its tabs, as the shared ArticleMainActivity builds it.
 */
public class MainActivity extends ArticleMainActivity {
}
