/*
 * Subclass that adds nothing, so it behaves exactly like SearchActivity under another class name.
 */
package com.ss.android.article.base.feature.search;

public class SearchActivityAlias extends SearchActivity
{
}
