/*
 * Shows search results for the query passed in the "index" argument. onCreateView collects the
 * query, the device locale's country and language, and a store list built from two preference
 * flags. The first onResume after each view creation calls Refresh, which starts
 * AsyncLoadDataFeed. That task shows a blocking progress dialog, fetches the results off the main
 * thread, then posts to the UI thread to bind them to a LazyAdapterSearch or show a toast when
 * none came back. Tapping a result sends an analytics event and a tracking request, then opens the
 * result's store link.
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

public class search extends ListFragment {
	private ProgressDialog pDialog;
	private List<SearchResponse> subList;
	private LazyAdapterSearch adapter;
	private ListView lv; 
	private Resources resources;
	private Context context;
	private Button btnLoadMore;
	private FragmentTabHost mTabHost;
	int addMore = 0;
	/**
	 * Request code used when opening a result's link; a result with this code clears should_load.
	 */
	private int NOT_LOAD = 500;
	private boolean should_load = true;
	int current_page = 1;
	private String country ;
	private String lang ;
	private String builder_final;
	private ArrayList<SearchResponse> searchResponse;
	private String searchquery;
	/**
	 * Set on every onCreateView, so only the first onResume after the view is built reloads; later
	 * resumes, such as returning from an opened link, keep the current list.
	 */
	public boolean screenChange = true;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
	screenChange = true;	
	// Throws NullPointerException if the fragment was added without arguments.
	searchquery = getArguments().getString("index"); 
    View rootView = inflater.inflate(R.layout.activity_search_list, container, false);
    country = getActivity().getApplicationContext().getResources().getConfiguration().locale.getCountry();  
    lang = getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();      
    
    // The store list always ends with "Google Play": with both flags set it is
    // "Getjar,Opera,Google Play", and with neither it is just "Google Play".
    final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());  
    final StringBuilder builder = new StringBuilder();
    boolean getjar_checkBoxValue = sharedPrefs.getBoolean("getjar_selected", false);		    
    boolean opera_checkBoxValue = sharedPrefs.getBoolean("opera_selected", false);
   
    
    
    if(getjar_checkBoxValue)
	   builder.append("Getjar,");
    
    if(opera_checkBoxValue)
	   builder.append("Opera,");
    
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
            // After detach, sets the support Fragment's private child fragment manager to null so
            // that a later attach builds a new one. A missing field name fails fast as a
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
		if(screenChange)
		{
			screenChange = false;
			Refresh();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
	
	super.onActivityCreated(savedInstanceState);
	InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	// Needs the view created in onCreateView for its window token.
	imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	
	
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
         if (requestCode == NOT_LOAD )
                should_load = false;
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Clears the result list and paging state, then starts a new task; an AsyncTask instance can
	 * run only once.
	 */
	public void Refresh() {
          subList = new ArrayList<SearchResponse>();
          current_page = 1;
          addMore=0;
          new AsyncLoadDataFeed().execute();
    }
	
	private class AsyncLoadDataFeed extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
    		// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
    		pDialog = new ProgressDialog(getActivity());
    		pDialog.setMessage("Please wait..");
    		pDialog.setIndeterminate(true);
    		pDialog.setCancelable(false);
    		pDialog.show();
        }
 
        @Override
        protected Void doInBackground(Void... args) {
        try{
        	TypeToken<ArrayList<SearchResponse>> typeToken = new TypeToken<ArrayList<SearchResponse>>() {};
            // URLEncoder uses form encoding: "cut & paste" becomes "cut+%26+paste". The %20 and
            // space replacements then apply to whatever that output contains.
            String urlChanged = URLEncoder.encode(searchquery, "utf-8");
            final String finalSearchQuery = urlChanged.replace("%20", " ");
        	// The comma-separated store list is encoded the same way, so "Getjar,Opera,Google
        	// Play" becomes "Getjar%2COpera%2CGoogle+Play".
        	builder_final = URLEncoder.encode(builder_final, "utf-8").replace("%20", " ");
            String url = "&price=All&q="+finalSearchQuery ;
   	        // Runs on the background thread and returns the parsed result list, or null. The
   	        // language parameter name is sent exactly as written.
   	        searchResponse = new RestServiceProxy<ArrayList<SearchResponse>>(context).Get(getResources().getString(R.string.url_search)+url.replace(' ', '+')+ "&stores=" +builder_final+"&country="+country+"&languge="+lang,typeToken); 
            // The runnable is posted before doInBackground returns, so it runs on the main thread
            // ahead of onPostExecute, and the list is bound before the dialog closes.
            getActivity().runOnUiThread(new Runnable() {
            		@Override
                    public void run() {
            			lv = getListView();
            		// A null or empty result shows the not-available toast and leaves the list as
            		// it was.
            		if( searchResponse != null && searchResponse.size( )> 0)
            		{
                          
            			
            		// Refresh emptied subList first, so it ends up holding only this response.
            		subList.addAll(searchResponse);
                    adapter = new LazyAdapterSearch(getActivity(),getActivity().findViewById(R.id.ll_search), subList);
                    lv.setAdapter(adapter);
                    lv.setSmoothScrollbarEnabled(true);
					lv.setScrollingCacheEnabled(false);
					lv.setOnItemClickListener(new ListView.OnItemClickListener() {
		                @Override
		                public void onItemClick(AdapterView<?> parent, View arg1, final int position, long arg3) {
		                	SearchResponse obj = (SearchResponse) adapter.getItem(position);
		                	// The store field is used both as the analytics label and as the link
		                	// to open.
		                	String value = obj.getStore();
		                    Tracker easyTracker = EasyTracker.getInstance(getActivity());

		                	easyTracker.send(MapBuilder.createEvent("ui_action_search", "app_clicked", value,null).build());
		                	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
							// The link is reported to the tracking URL, encoded, then opened
							// with request code NOT_LOAD.
							String urlTrack = "http://www.stats.example/track.php?url='"+Uri.encode(value)+"'&screen='search'&registerid=''&q='"+finalSearchQuery+"'&country="+country+"&languge="+lang;
                            new Get().execute(urlTrack);
		                	// The activity starts the link with NOT_LOAD as the request code.
		                	getActivity().startActivityForResult(browserIntent, NOT_LOAD);
		                }
		            });  
            		}
            		else
            		{
            			Toast.makeText(getActivity(), R.string.app_not_available, Toast.LENGTH_LONG).show();
            		}
            		
            			
                      }
                });
        	}catch(Exception ex){
        		// Any failure, network or parsing, is only logged; the task still completes, so
        		// onPostExecute still dismisses the dialog.
        		Log.d("TestException", ex.toString());
        	}
        	return null;
        }
 
        @Override
        protected void onPostExecute(Void result) {
		pDialog.dismiss();
        }
 
}

	private void SetupDealsHeader(){
	}
   
}
