/*
 * Holds search suggestions, each one a map of string keys to string values.
 */
package com.ss.android.article.base.feature.search.suggest;

import java.util.HashMap;
import java.util.List;

public class SearchSuggestList {
	public List<HashMap<String, String>> suggestions;
}
