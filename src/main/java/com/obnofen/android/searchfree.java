/*
 * Runs a free-price app search for the query passed in the fragment's "index" argument and shows
 * the results in a list. onCreateView captures the query, device locale and selected stores;
 * onResume then calls Refresh, which starts AsyncLoadDataFeed. That task builds the request URL,
 * fetches a list of SearchResponse through RestServiceProxy, and posts a UI-thread step that fills
 * the list or shows a toast. Tapping a result logs an analytics event, fires a tracking request
 * and opens the item's store URL in a viewer activity.
 */
package com.obnofen.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.obnofen.httprequests.RestServiceProxy;
import com.obnofen.images.LazyAdapterSearch;
import com.obnofen.model.SearchResponse;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as btnLoadMore, resources and mTabHost are never assigned here; context is passed to
 * RestServiceProxy without being set in this class.
 */
public class searchfree  extends ListFragment {
	private String searchquery;
	
	private ProgressDialog pDialog;
	
    private List<SearchResponse> subList;
    private LazyAdapterSearch adapter;
    private ArrayList<SearchResponse> searchResponse;
    
	private ListView lv;
	private Button btnLoadMore;
	int addMore = 0;
	/**
	 * Request code sent with the browser launch and matched in onActivityResult.
	 */
	private int NOT_LOAD = 500;
	private boolean should_load = true;
	int current_page = 1;
	private Resources resources;
	private Context context;
	private FragmentTabHost mTabHost;
	private String builder_final;
	private String country;
	private String lang;
	/**
	 * Set on each new view and cleared by the first onResume, so a search runs once per created
	 * view rather than on every resume, such as on returning from the browser.
	 */
	public boolean screenChange = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
			screenChange = true;
    		// Throws if the fragment was created without arguments; the query is stored raw and
    		// encoded only when the request is built.
    		searchquery = getArguments().getString("index");
    		
    		View rootView = inflater.inflate(R.layout.activity_search_list 	, container, false);
    		// Country and language are appended to both the search URL and the tracking URL.
    		country = getActivity().getApplicationContext().getResources().getConfiguration().locale.getCountry();
    		lang= getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
    		
    		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    	
	    	// Each enabled store preference adds its name with a trailing comma, and the last
	    	// store name is always appended, so the list is never empty. With both preferences on
	    	// it holds three names separated by two commas.
	    	StringBuilder builder=new StringBuilder();
	    	boolean getjar_checkBoxValue = sharedPrefs.getBoolean("getjar_selected", false);
	    	boolean opera_checkBoxValue = sharedPrefs.getBoolean("opera_selected", false);
	    	if(getjar_checkBoxValue){
	    		builder.append("Getjar,");
	    	}
	    	if(opera_checkBoxValue){
	    		builder.append("Opera,");
	    	}
	    	builder.append("Google Play");
	    	builder_final = builder.toString();
	    	
    
    		lv = (ListView) rootView.findViewById(R.id.list);
    		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Tracker easyTracker = EasyTracker.getInstance(getActivity());
    	easyTracker.set("&cd", "search Screen");
        easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child fragment manager field by reflection
			// after detach; a missing or inaccessible field is rethrown unchecked and crashes the
			// detach.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
	}


	@Override
	public void onResume() {
		super.onResume();
		if(screenChange){
			screenChange = false;	
			Refresh();
		}
	}

	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
	                Context.INPUT_METHOD_SERVICE);
	        // Hides any soft keyboard left open once the fragment's view exists; getView must be
	        // non-null here.
	        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	    }
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code is checked; the result code and data are ignored.
		if( requestCode == NOT_LOAD ) { 
	    	should_load = false;
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Starts each load from an empty result list, so results from an earlier run are dropped.
	 */
	public void Refresh() {
		subList = new ArrayList<SearchResponse>();
		current_page = 1;
		addMore = 0;
		new AsyncLoadDataFeed().execute();
	}
	private class AsyncLoadDataFeed extends AsyncTask<Void, Void, Void> {
		
		
		
        @Override
        protected void onPreExecute() {
           // The dialog cannot be dismissed by the user; only onPostExecute closes it.
           pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				TypeToken<ArrayList<SearchResponse>> typeToken = new TypeToken<ArrayList<SearchResponse>>(){};
				// URLEncoder form-encodes the query, so "free chess" becomes "free+chess" and
				// non-ASCII characters become UTF-8 percent escapes.
				String urlChanged = URLEncoder.encode(searchquery, "utf-8");
				urlChanged = urlChanged.replace("%20", " ");
				final String finalSearchQuery = urlChanged;

				// The encoded store list is written back into the field, and a comma becomes %2C;
				// onCreateView rebuilds it unencoded for each new view.
				builder_final = URLEncoder.encode(builder_final, "utf-8");
				builder_final = builder_final.replace("%20", " ");
				String url = "&price=free&q=";
				url+= urlChanged;
			  // The request is the url_search string resource plus price, query, stores, country
			  // and language parameters.
			  searchResponse = new RestServiceProxy<ArrayList<SearchResponse>>(context).Get(getResources().getString(R.string.url_search) + url.replace(' ', '+') 
			  +"&stores="+builder_final+ "&country=" + country +"&languge=" + lang, typeToken);
			  // The views and adapter must be changed on the main thread, so the result is handled
			  // in a posted Runnable rather than in doInBackground.
			  getActivity().runOnUiThread(new Runnable() {
	    			@Override
	    			public void run() {
		    			lv = getListView();
				    	// A null response or an empty list shows the not-available toast and
				    	// leaves the list as it was.
				    	if(searchResponse!=null && searchResponse.size()>0){
				    		subList.addAll(searchResponse);
				    		// A fresh adapter is built over subList on every load.
				    		adapter = new LazyAdapterSearch(getActivity(),getActivity().findViewById(R.id.ll_search), subList);
				            lv.setAdapter(adapter);
				            lv.setSmoothScrollbarEnabled(true);
				            lv.setScrollingCacheEnabled(false);
				    		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View arg1,
										int position, long arg3) {
										SearchResponse obj= (SearchResponse) adapter.getItem(position);
										// The store field is used as a URI both for the viewer
										// intent and, escaped, inside the tracking URL.
										String value = obj.getStore();

									//send the event to analytics for application click
										Tracker easyTracker = EasyTracker.getInstance(getActivity());
										easyTracker.send(MapBuilder.createEvent("ui_action_search",	   // Category
											     "app_clicked",  					// Action
												  value,   				// Label
											     null)           					// Value
											    .build());
										
										Intent browserIntent = new Intent(Intent.ACTION_VIEW,
												Uri.parse(value));
										
										
										String urlTrack = "http://www.tracking.example/track.php?url='" + Uri.encode(value) + "'&screen='search'&registerid=''&q='"+
												finalSearchQuery+"'&country="+ country +"&languge=" + lang;  
										// The tracking request runs on its own task and is not
										// awaited before the browser opens.
										new Get().execute(urlTrack);
										// Launched through the activity with NOT_LOAD as the
										// request code.
										getActivity().startActivityForResult(browserIntent,NOT_LOAD);
								}});
				    	}
				    	else{
				    		Toast.makeText(getActivity(), R.string.app_not_available, Toast.LENGTH_LONG).show();
				    	}
				    	
	    			}});
				}catch (Exception e) {
					// Any failure, including an encoding or network error, is only logged;
					// onPostExecute still closes the dialog.
					Log.d("TestException", e.toString());
				}
			
			return null;
		}

	    @Override
	    protected void onPostExecute(Void result) {
	        pDialog.dismiss();
	    }

	}
private void SetupDealsHeader() {
	}
}
