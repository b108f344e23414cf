/*
 * Supplies recent-query suggestions: the constructor registers the authority and query-only mode
 * that MainActivity reuses when saving submitted queries.
 */
package com.obnofen.android;

import android.content.SearchRecentSuggestionsProvider;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
	public final static String AUTHORITY =
			"com.obnofen.android.MySuggestionProvider";
public final static int MODE = DATABASE_MODE_QUERIES;
public MySuggestionProvider() {
setupSuggestions(AUTHORITY, MODE);
}
}
