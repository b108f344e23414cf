package com.obnofen.android;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The extra stores to search: the check boxes getjar_selected and opera_selected.
 */
public class UserSettingActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fragment6 reads both keys with a default of false, so an untouched box leaves its store
		// out.
		addPreferencesFromResource(R.xml.settings);
	}
}
