/*
 * Runs a paid-price app search for the query in the fragment's "index" argument and lists the
 * results. onCreateView stores the query, locale and chosen stores; the first onResume for a view
 * calls Refresh, whose AsyncLoadDataFeed fetches SearchResponse items through RestServiceProxy on
 * a background thread. It then posts list setup to the UI thread, where a tap sends an analytics
 * event and a tracking request and opens the result's store URL.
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

public class searchpaid  extends ListFragment {
	private String searchquery;
	
	private ProgressDialog pDialog;
	
    private List<SearchResponse> subList;
    private LazyAdapterSearch adapter;
    private ArrayList<SearchResponse> searchResponse;
    
	private ListView lv;
	private Button btnLoadMore;
	int addMore = 0;
	/**
	 * Request code given to the browser launch; onActivityResult tests it.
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
	 * True only between onCreateView and the first onResume, which limits automatic loading to
	 * once per view.
	 */
	public boolean screenChange = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		screenChange = true;
    		// getArguments must not be null; the query is kept unencoded until the request is
    		// built.
    		searchquery = getArguments().getString("index");
    		
    		View rootView = inflater.inflate(R.layout.activity_search_list 	, container, false);
    		
    		lv = (ListView) rootView.findViewById(R.id.list);
    		// Locale country and language go into both the search request and the tracking
    		// request.
    		country = getActivity().getApplicationContext().getResources().getConfiguration().locale.getCountry();
    		lang= getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
    		

    		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    	
	    	// The last store name is always added, after the names of any enabled preferences,
	    	// each followed by a comma. For example, one enabled preference gives two names joined
	    	// by one comma.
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
			// Reflection sets the support Fragment's private child fragment manager to null on
			// detach; if the field cannot be found or set, the exception is rethrown as a
			// RuntimeException.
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
		// Resuming after the browser returns does not reload, because the flag was already
		// cleared.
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
	        // Dismisses the soft keyboard; this depends on the view already having been created.
	        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	    }
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( requestCode == NOT_LOAD ) { 
	    	should_load = false;
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void Refresh() {
		// A new empty list per load means appended results never mix with a previous search.
		subList = new ArrayList<SearchResponse>();
		current_page = 1;
		addMore = 0;
		new AsyncLoadDataFeed().execute();
	}
	private class AsyncLoadDataFeed extends AsyncTask<Void, Void, Void> {
		
		
		
        @Override
        protected void onPreExecute() {
           // Shown on the UI thread before the background work; it is not cancelable and closes in
           // onPostExecute.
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
				
				// Form encoding turns spaces into '+', so "photo editor" is sent as
				// "photo+editor".
				String urlChanged = URLEncoder.encode(searchquery, "utf-8");
				urlChanged = urlChanged.replace("%20", " ");
				final String finalSearchQuery = urlChanged;

				// The field now holds the encoded store list, with commas as %2C.
				builder_final = URLEncoder.encode(builder_final, "utf-8");
				builder_final = builder_final.replace("%20", " ");
				String url = "&price=paid&q=";
				url+= urlChanged;
				
			  // Compared with the free search, only the price parameter differs.
			  searchResponse = new RestServiceProxy<ArrayList<SearchResponse>>(context).Get(getResources().getString(R.string.url_search) + url.replace(' ', '+') 
			  +"&stores="+builder_final+ "&country=" + country +"&languge=" + lang, typeToken);
			  // List changes run on the main thread via runOnUiThread, not inside doInBackground.
			  getActivity().runOnUiThread(new Runnable() {
	    			@Override
	    			public void run() {
		    			lv = getListView();
				    	// When there are no results, a toast is shown and the list keeps its
				    	// previous state.
				    	if(searchResponse!=null && searchResponse.size()>0){
				    		subList.addAll(searchResponse);
				    		// The adapter wraps subList and is recreated each time results arrive.
				    		adapter = new LazyAdapterSearch(getActivity(),getActivity().findViewById(R.id.ll_search), subList);
				            lv.setAdapter(adapter);
				            lv.setSmoothScrollbarEnabled(true);
				            lv.setScrollingCacheEnabled(false);

				    		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View arg1,
										int position, long arg3) {
										SearchResponse obj= (SearchResponse) adapter.getItem(position);
										// The store string is both the intent URI and the escaped
										// url parameter of the tracking request.
										String value = obj.getStore();
										
									//send the event to analytics for application click
									Tracker easyTracker = EasyTracker.getInstance(getActivity());
									easyTracker.send(MapBuilder.createEvent("ui_action_search",	   // Category
										     "app_clicked",  								// Action
											  value,   									// Label
										     null)           								// Value
										    .build());
									Intent browserIntent = new Intent(Intent.ACTION_VIEW,
											Uri.parse(value));
									String urlTrack = "http://www.tracking.example/track.php?url='" + Uri.encode(value) + "'&screen='search'&registerid=''&q='"+
										finalSearchQuery +"'&country="+ country +"&languge=" + lang;  
									// Sent asynchronously without waiting, just before the viewer
									// activity starts.
									new Get().execute(urlTrack);
									getActivity().startActivityForResult(browserIntent,NOT_LOAD);
								}});
				    	}
				    	else{
				    		Toast.makeText(getActivity(), R.string.app_not_available, Toast.LENGTH_LONG).show();
				    	}
				    	
	    			}});
				}catch (Exception e) {
					// Exceptions from encoding or the request are logged and swallowed; the dialog
					// is still dismissed afterwards.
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
