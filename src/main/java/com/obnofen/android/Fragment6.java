/*
 * Shows the apps on sale in the stores the user has checked as a list, and loads them from the
 * deals endpoint in the background. onCreateView sets screenChange again and builds the store list
 * from the shared preferences. onResume then starts one AsyncLoadDataFeed, which shows a progress
 * dialog, fetches the deals through RestServiceProxy and binds them to a LazyAdapter. A row click
 * logs an analytics event, reports the click through Get, and opens the deal's store field as a
 * URL.
 */
package com.obnofen.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obnofen.httprequests.RestServiceProxy;
import com.obnofen.images.LazyAdapter;
import com.obnofen.model.DealsResponse;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Deals list: the apps on sale in the chosen stores, loaded once for each new view.
 */
public class Fragment6 extends ListFragment {

	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the same load.
	 */
	private ProgressDialog pDialog;
	private LazyAdapter adapter;
	private String builder_final;
	private String country, lang;
	/**
	 * Request code passed with the store link in onListItemClick.
	 */
	private int NOT_LOAD = 500;
	/**
	 * True while the current view has not started its load. onResume clears it, so a resume
	 * without a new view does not fetch again, for example on coming back from the store.
	 */
	public boolean screenChange = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		screenChange = true;
		View rootView = inflater.inflate(R.layout.activity_search_list, container, false);

		ActionBar bar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// Both come from the app's locale and are sent with the deals request and with the click
		// report. For example, English in the US gives country "US" and lang "en".
		country = getActivity().getApplicationContext().getResources().getConfiguration().locale.getCountry();
		lang = getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();

		// Checked stores first, Google Play always last: "Getjar,Opera,Google Play".
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		builder_final = (sharedPrefs.getBoolean("getjar_selected", false) ? "Getjar," : "")
				+ (sharedPrefs.getBoolean("opera_selected", false) ? "Opera," : "") + "Google Play";
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getActivity()).set("&cd", "Deals Screen");
		EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the task starts, so a second onResume of the same view starts
		// no second load and no second dialog.
		if (screenChange) {
			screenChange = false;
			new AsyncLoadDataFeed().execute();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The store field is the deal's link. It labels the event, goes URI-encoded into the
		// report, and becomes the Intent's data below.
		String value = ((DealsResponse) adapter.getItem(position)).getStore();
		EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent("ui_action_deals", "app_clicked", value, null).build());
		// Runs as its own task. Its answer is ignored and a failure is only logged, so the store
		// link opens whatever happens to the report.
		new Get().execute("http://www.apptracker.example/track.php?url='" + Uri.encode(value) + "'&screen='deals'&registerid=''&q=''&country=" + country + "&languge=" + lang);
		getActivity().startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(value)), NOT_LOAD);
	}

	private class AsyncLoadDataFeed extends AsyncTask<Void, Void, ArrayList<DealsResponse>> {

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so it stays up until onPostExecute dismisses it.
			pDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.wait), true, false);
		}

		@Override
		protected ArrayList<DealsResponse> doInBackground(Void... params) {
			String stores;
			try {
				// With only Google Play checked this gives "Google+Play". In a longer list, each
				// comma becomes "%2C".
				stores = URLEncoder.encode(builder_final, "utf-8");
			} catch (UnsupportedEncodingException e) {
				// On this exception the request asks for Google Play only, whatever stores are
				// checked.
				stores = "Google+Play";
			}
			return new RestServiceProxy<ArrayList<DealsResponse>>(getActivity()).Get(getResources().getString(R.string.url_deals)
					+ "?stores=" + stores + "&country=" + country + "&languge=" + lang, new TypeToken<ArrayList<DealsResponse>>() {});
		}

		@Override
		protected void onPostExecute(ArrayList<DealsResponse> dealsResponse) {
			// Dismissed before the checks below, so the dialog goes away even when nothing
			// arrived.
			pDialog.dismiss();
			// A null result leaves the list without an adapter. isAdded skips the binding when the
			// fragment has left its activity during the load, since getActivity would then return
			// null.
			if (dealsResponse != null && isAdded()) {
				adapter = new LazyAdapter(getActivity(), getActivity().findViewById(R.id.ll_search), dealsResponse);
				setListAdapter(adapter);
			}
		}
	}
}
