/*
 * Declares a subclass of NewDetailActivity that adds no behaviour of its own.
 */
package com.ss.android.article.base.feature.detail2.activity;

public class NewVideoDetailActivity extends NewDetailActivity {

}
