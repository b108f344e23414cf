/*
 * Lets the user browse apps by category, page by page. The view puts a category spinner into the
 * action bar; each selection stores the matching query name from values_actual and calls Refresh,
 * which resets to page 1 and starts AsyncLoadDataFeed. The task calls the category service with
 * the page number, selected stores and locale, then on the UI thread appends the rows to subList,
 * rebuilds the adapter over all rows and restores the scroll position. A fresh
 * EndlessScrollListener after each page with rows advances current_page and starts the next load
 * near the list end. Tapping a row logs an event, runs a tracking request and opens the store URI.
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
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.obnofen.httprequests.RestServiceProxy;
import com.obnofen.images.LazyAdapterRecommendation;
import com.obnofen.model.RecommendationResponse;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Fragment5 extends ListFragment implements AdapterView.OnItemSelectedListener {


	private Button btnLoadMore;
	/**
	 * Query-side category name sent as cat; set from values_actual on each spinner selection.
	 */
	public String mCategory;

	private ArrayList<RecommendationResponse> categoryResponse;
	private ListView lv;

	private String builder_final;
	private Context context;
	private Resources resources;

	private ProgressDialog pDialog;
	private LazyAdapterRecommendation adapter;
	private FragmentTabHost mTabHost; 
	private List<RecommendationResponse> subList;
	private String country,lang;
	private String[] values;//Category name to display
	private String[] values_actual;//Category name to query cloud

	ActionBar bar;

	public boolean screenChange=false;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment5, container, false);
        
        // The two arrays are parallel: the spinner shows entries from values, and the same
        // position picks the query name in values_actual.
        values = getResources().getStringArray(R.array.categories);
        values_actual = getResources().getStringArray(R.array.categories_actual);
        Spinner spinner = (Spinner)rootView.findViewById(R.id.category_spinner);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.custom_spinner_item, values);
        
        // Specify the layout to use when the list of choices appears
        categoryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        
        spinner.setAdapter(categoryAdapter);
        
        ActionBarActivity activity = (ActionBarActivity) getActivity();
		ActionBar bar = activity.getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// The spinner becomes the action bar's custom view; onDetach hides it again.
		bar.setCustomView(spinner);
		
		
        
    	// Spinner also reports its initial selection to this listener, so the first load comes
    	// from onItemSelected rather than from onCreateView.
    	spinner.setOnItemSelectedListener(this);
      
		country=getActivity().getApplicationContext().getResources().getConfiguration().locale.getCountry();
		lang=getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
		
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		
	    // Comma-joined store list with Google Play last, e.g. "Opera,Google Play" when only Opera
	    // is checked.
	    StringBuilder builder = new StringBuilder();
	    
	    boolean getjar_checkBoxValue = sharedPrefs.getBoolean(
	            "getjar_selected", false);
	    
	    boolean opera_checkBoxValue = sharedPrefs.getBoolean(
	            "opera_selected", false);
	    

	    
	    if (getjar_checkBoxValue) {
	    	builder.append("Getjar,");
	    }
	    
	    if (opera_checkBoxValue) {
	    	builder.append("Opera,");
	    }
	    
	    
		builder.append("Google Play");
	     
	     
	     builder_final=builder.toString();
	  
	    
	    lv = (ListView) rootView.findViewById(R.id.list);
	    return rootView;
    }

	
	@Override
	public void onStart() {
	
		super.onStart();
		
		Tracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.set("&cd",
				"Browse Screen");
		easyTracker.send(MapBuilder.createAppView().build());

	}
	
	@Override
	public void onDetach()
	{
	    // Hides the action bar's custom view, the category spinner, when this fragment detaches;
	    // the host must still be an ActionBarActivity here.
	    ActionBarActivity activity = (ActionBarActivity) getActivity();
		ActionBar bar = activity.getSupportActionBar();
		bar.getCustomView().setVisibility(View.INVISIBLE);
	    super.onDetach();
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

      	  mCategory = 	values_actual[position];
      	  
      	  // onPreExecute replaces pDialog, so a dialog still showing from an earlier load is
      	  // closed now while a reference to it remains.
      	  if(pDialog != null)
  		  {
  			  pDialog.dismiss();
  		  }
      	  Refresh();
        
        }

    /**
     * Falls back to the first category's query name.
     */
    public void onNothingSelected(AdapterView<?> parent) {
       // Falls back to the first category's query name.
       mCategory = values_actual[0];
       Refresh();
    }
    
    
    
    @Override
	public void onResume() {
    	super.onResume();
    	// Closes any dialog left showing from a load started before the fragment was paused.
    	if(pDialog != null)
    	{
    		pDialog.dismiss();
    	}
  	   
  }




	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		getListView();
		

		super.onActivityCreated(savedInstanceState);


	}

	 /**
	  * Request code 500 for store launches; a matching result clears should_load.
	  */
	 private int NOT_LOAD=500;
	 private boolean should_load=true;
	 /**
	  * current_page is the page sent with the next request; Refresh resets it to 1 and the scroll
	  * listener raises it.
	  */
	 int addMore=0,current_page=1;

	//inner class
	public class EndlessScrollListener implements AbsListView.OnScrollListener {
        
        /**
         * How many rows before the end of the list a new load starts; this fragment passes 0.
         */
        private int visibleThreshold = 5;
        private int previousTotal = 0;
        /**
         * Starts true, so no load starts until the list has grown past previousTotal.
         */
        private boolean loading = true;
        
        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    // The first scroll event after rows arrive marks them loaded and moves to the
                    // next page; after page 1 fills, current_page becomes 2.
                    current_page++;
                    
                 
                }
            }
            
            // With threshold 0, total 20, visible 8 and first 12, 20-8=12 <= 12, so the next page
            // loads once the last row shows.
            if (!loading && (totalItemCount - visibleItemCount)<=(firstVisibleItem + visibleThreshold)) {

            	new AsyncLoadDataFeed().execute();

                // Blocks further loads until totalItemCount grows again.
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }
	
	

	 @Override
	 public void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
		 
		 if ( requestCode  == NOT_LOAD) {       	
	          
			 should_load=false;
	        }
		 
		
		 super.onActivityResult(requestCode, resultCode, data); 		  
	 }



	/**
	 * Starts a new category from page 1 with an empty row list, so the dialog shows again.
	 */
	public void Refresh() {

		subList = new ArrayList<RecommendationResponse>();

		current_page = 1;

		addMore = 0;


		 new AsyncLoadDataFeed().execute();
		

	}


	
	/**
	 * Shows the load-more button only when the last response had rows.
	 */
	private void ShowHideLoadButton() {

		if (categoryResponse != null && categoryResponse.size() > 0) {

			btnLoadMore.setVisibility(View.VISIBLE);
		} else {
			btnLoadMore.setVisibility(View.GONE);
		}

	}


	private View pendingView=null;
	private class AsyncLoadDataFeed extends AsyncTask<Void, Void, Void> {


		@Override
		protected void onPreExecute() {
		
			// Only the first page blocks with a dialog; later pages load while the list stays
			// usable.
			if(current_page==1) 
			{
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage(getResources().getString(R.string.wait));
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			TypeToken<ArrayList<RecommendationResponse>> searchType = new TypeToken<ArrayList<RecommendationResponse>>() {};

			// encoded copy, so the stored store list is not encoded again on every load
			String stores;
			try {
				 // URLEncoder turns "Opera,Google Play" into "Opera%2CGoogle+Play"; the local copy
				 // leaves builder_final unencoded for the next page.
				 stores=URLEncoder.encode(builder_final,"utf-8");
					stores = stores.replace("%20"," ");
			}catch(UnsupportedEncodingException e) {

				// Fallback when UTF-8 encoding fails: Google Play only, with its space as '+'.
				stores="Google Play";
				stores = stores.replace(' ', '+');
			}
			
			// An ampersand left in the value would start a new query parameter, so it is replaced
			// before the URL is built; mCategory itself keeps the change.
			mCategory=mCategory.replace("&","33");
			// URL is the category endpoint plus cat, page, stores, country and languge; spaces in
			// the category become '+', e.g. "Books 33 Reference" becomes "Books+33+Reference".
			categoryResponse = new RestServiceProxy<ArrayList<RecommendationResponse>>(context)
					.Get(getResources().getString(R.string.url_cat) + "?cat=" + mCategory.replace(' ', '+') + "&page=" + current_page + "&stores=" + stores + "&country=" + country + "&languge=" + lang , searchType);
			

			getActivity().runOnUiThread(new Runnable() {

				public void run() {	
					try {

						lv = getListView();

						// For later pages a fresh row is inflated with its text hidden and its
						// throbber shown.
						if(current_page !=1) 
						{
						LayoutInflater inflater = LayoutInflater.from( getActivity().getBaseContext());
						View convertView =  inflater.inflate(R.layout.row, null);
						pendingView = convertView.findViewById(android.R.id.text1);
						pendingView.setVisibility(View.GONE); 
						pendingView = convertView.findViewById(R.id.throbber);
						pendingView.setVisibility(View.VISIBLE);
						}
						
						// Rows accumulate across pages until Refresh, and the adapter is rebuilt
						// over all of them.
						subList.addAll(categoryResponse);
						
						adapter = new LazyAdapterRecommendation(getActivity(), getActivity().findViewById(R.id.ll_recommendation), subList);
						
						// The position is read before setAdapter, which puts the list back at the
						// top, and restored after.
						final int currentPosition = getListView()
								.getFirstVisiblePosition();
						
						lv.setAdapter(adapter);
						lv.setSmoothScrollbarEnabled(true);
						lv.setScrollingCacheEnabled(false);
						
							if(categoryResponse.size() > 0 && categoryResponse != null)
							{//Restore last Visible position of ListView
							lv.setSelectionFromTop(currentPosition , 0);
							// A fresh listener per load that brought rows starts with previousTotal
							// 0, so the first scroll event counts the current items as loaded; an
							// empty page keeps the old one, which waits for more items and so
							// asks for no further page.
							lv.setOnScrollListener(new EndlessScrollListener(0));
							}

						
			           
						// The click listener is replaced on every load and reads rows from the
						// current adapter.
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {//Click on ListView



						    @Override
						    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
						
						    	final RecommendationResponse obj = (RecommendationResponse)adapter.getItem(position);
						    	String value = obj.getStore();
						    	Tracker easyTracker = EasyTracker.getInstance(getActivity());
								easyTracker.send(MapBuilder.createEvent("ui_action_browse", "app_clicked", value, null).build());
								
						    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
						 	   
						 	   
						 	   
						 	   // Tracking URL for the browse screen; the store value is
						 	   // percent-encoded by Uri.encode and wrapped in single quotes.
						 	   String url = "http://www.apptracker.example/track.php?url='" + Uri.encode(value) + "'&screen='browse'&registerid=''&q=''&country=" + country + "&languge=" + lang;
						 	   new Get().execute(url);
						 	   

						 	  // Started through the activity with request code NOT_LOAD.
						 	  getActivity().startActivityForResult(browserIntent, NOT_LOAD);
						
						    }
						});
		
					} catch (Exception e) {
						// Exceptions while updating the list are logged and dropped, leaving
						// earlier rows shown.
						Log.d("TestException", e.toString());
					}

				}

			});

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On later pages onPreExecute made no new dialog, so this dismisses the page-1 dialog
			// again.
			pDialog.dismiss();
		}

	}




}
