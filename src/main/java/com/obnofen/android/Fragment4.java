/*
 * Shows app recommendations picked from the apps the user has installed. Creating the view reads
 * the device locale and sets screenChange, so the next onResume calls Refresh once; Refresh clears
 * the result list and starts AsyncLoadDataFeed. That task scans non-system packages into list when
 * needed, picks up to five at random and sends them as one query to the recommendation service. It
 * then posts to the UI thread to fill the ListView, or to show a not-available toast. Tapping a
 * row logs an analytics event, runs a tracking request and opens the row's store URI.
 */
package com.obnofen.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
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
import com.obnofen.images.LazyAdapterSearchRecommendation;
import com.obnofen.model.RecommendationSearchResponse;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fragment4 extends ListFragment {

	private Button btnLoadMore;
	private String searchquery;

	/**
	 * Written by the background request and read by the UI runnable; null or empty leads to the
	 * not-available toast.
	 */
	private ArrayList<RecommendationSearchResponse> searchResponse;
	private ListView lv;
	private String builder_final;
	private Context context;
	private Resources resources;

	private ProgressDialog pDialog;
	private LazyAdapterSearchRecommendation adapter;
	private FragmentTabHost mTabHost;
	/**
	 * Rows given to the adapter; Refresh swaps in an empty list before each load, so results from
	 * earlier refreshes do not pile up.
	 */
	private List<RecommendationSearchResponse> subList;


	/**
	 * Locale codes appended to every request and tracking URL; a device set to German in Austria
	 * gives lang "de" and country "AT".
	 */
	private String country,lang;
	public final static String PREFS_COUNT = "MyPrefsFile";
	int j;
	/**
	 * Package names of user-installed apps, reused across loads while non-empty; it is shuffled in
	 * place on every load, so its order changes each time.
	 */
	final List<String> list = new ArrayList<String>();
	
	/**
	 * Static, so it is shared by every instance; building the recommendation adapter sets it false
	 * and MainActivity's onStop true again, so installed packages are rescanned after a stop.
	 */
	public static boolean first_time=true;

	public boolean stopPackage=true;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//This method is called when the fragment is first created

		screenChange=true;

		searchquery="Android App Deals";


		View rootView = inflater.inflate(R.layout.activity_search_list,
				container, false);
		
		country=getActivity().getApplicationContext().getResources().getConfiguration().locale.getCountry();
		lang=getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
		
		ActionBarActivity activity = (ActionBarActivity) getActivity();
		ActionBar bar = activity.getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		
	    // Store names joined by commas with Google Play last: both boxes checked gives
	    // "Getjar,Opera,Google Play", neither gives "Google Play".
	    StringBuilder builder = new StringBuilder();
	    

	    
	    boolean getjar_checkBoxValue = sharedPrefs.getBoolean(
	            "getjar_selected", false);
	    
	    boolean opera_checkBoxValue = sharedPrefs.getBoolean(
	            "opera_selected", false);
	    
	    getInstalledApps();
	    
	    
	    if (getjar_checkBoxValue) {
	    	builder.append("Getjar,");
	    }
	    
	    if (opera_checkBoxValue) {
	    	builder.append("Opera,");
	    }
	    
	    
		builder.append("Google Play");
	     
	     
	     builder_final=builder.toString();
	  
	    
	    // Replaced by getListView() once results arrive on the UI thread.
	    lv = (ListView) rootView.findViewById(R.id.list);

		
		return rootView;
	}
	
	
	
	
	@Override
	public void onStart() {
	
		super.onStart();
		
		Tracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.set("&cd",
				"Recommendation Screen");
		easyTracker.send(MapBuilder.createAppView().build());

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	

	/**
	 * Sets the support Fragment's private mChildFragmentManager field to null by reflection after
	 * detaching; a missing or inaccessible field is rethrown unchecked and fails the detach.
	 */
	public void onDetach() 
	{
	    super.onDetach();

	    try 
	    {
	        Field childFragmentManager = Fragment.class
	                .getDeclaredField("mChildFragmentManager");

	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);

	    } 
	    catch (final NoSuchFieldException e) 
	    {
	        throw new RuntimeException(e);
	    } 
	    catch (final IllegalAccessException e) 
	    {
	        throw new RuntimeException(e);
	    }
	}




	/**
	 * True after each view creation and cleared on the first resume, so coming back to an existing
	 * view does not reload it.
	 */
	public boolean screenChange=true;
	@Override
	public void onResume() {
		
		super.onResume();


			 if(screenChange) 
				{
				 screenChange=false;
				 Refresh();
				}

					 
		
	}

	
	
	
	
	public void getInstalledApps() {
    }
	
	
	
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		// Hides any soft keyboard attached to this fragment's window once the view exists.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	
		 
	}
	
	 /**
	  * Request code for store launches; onActivityResult matches it to clear should_load when such
	  * a launch returns.
	  */
	 private int NOT_LOAD=500;
	 private boolean should_load=true;
	 int addMore,current_page=1,startPoint;
	
	
	 @Override
	 public void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
		 
		 if ( requestCode  == NOT_LOAD) {       	
	          
			 should_load=false;
	        }
		 
		
		 super.onActivityResult(requestCode, resultCode, data); 		  
	 }






	/**
	 * Each refresh restarts from page 1 with an empty row list, then loads in the background.
	 */
	public void Refresh() {

		subList = new ArrayList<RecommendationSearchResponse>();

		current_page = 1;

		addMore = 0;


		new AsyncLoadDataFeed().execute();



	}



	/**
	 * onPreExecute shows the dialog on the UI thread, doInBackground scans and calls the service
	 * off it and hands view work to runOnUiThread, and onPostExecute closes the dialog.
	 */
	private class AsyncLoadDataFeed extends AsyncTask<Void, Void, Void> {


		@Override
		protected void onPreExecute() {
		
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			// The user cannot dismiss it; the dialog closes only from onPostExecute.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {




				// Gson's TypeToken keeps the generic list type, so the response can be read as
				// ArrayList<RecommendationSearchResponse>.
				TypeToken<ArrayList<RecommendationSearchResponse>> searchType = new TypeToken<ArrayList<RecommendationSearchResponse>>() {};


				
				
				// A rescan starts from an empty list, so no package is collected twice.
				if(first_time || list.isEmpty()) 
				{
				list.clear();
				
				int flags = PackageManager.GET_META_DATA;        

		        List<PackageInfo> PackList = getActivity().getPackageManager().getInstalledPackages(flags);
		         j=0;
		         // Sized for every package, but only the first j slots are filled.
		         String[]  UsersInstalledApps  = new String[PackList.size()];
		        
		           for (int i=0; i <PackList.size(); i++) 
		           {
		            	PackageInfo PackInfo = PackList.get(i);
		               
		                String AppPackage = PackInfo.packageName;
		                
		              // Packages without the FLAG_SYSTEM bit are kept, so apps shipped with the
		              // system image are left out.
		              if (( PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) == 0) 
		              {
		            	  UsersInstalledApps[j] = AppPackage;
		            	  list.add(AppPackage);
		            	  j++;
		                
		              }
		            }
				}
			 	 
			
			final int min_number = 5;
			List<String> newlist = new ArrayList<String>();
			
			 	// At most five apps go into the query; with three installed apps all three are
			 	// used.
			 	int NumOfAppsSelected = min_number;
			 	
				if(list.size() < min_number)
				{
					NumOfAppsSelected = list.size();
				}
					
			 	 	// Copy taken before shuffling, so the adapter gets the scan order rather than
			 	 	// the random one.
			 	 	final ArrayList<String> dubl_list = new ArrayList<String>(list);
					//Generating random apps
					Collections.shuffle(list);
					String url;

					// List.toString gives "[com.a, com.b]", which the replacements turn into
					// "com.a,com.b"; after encoding the commas become %2C.
					String searchQuery = list.subList(0,NumOfAppsSelected).toString().replace("[","").replace("]","").replace(", ",",");
	
						//encode searchQuery
						searchQuery = URLEncoder.encode(searchQuery, "utf-8");
						searchQuery = searchQuery.replace("%20"," ");

						url = "?q=" + searchQuery;					
					
						// Final URL is the recommendation endpoint plus "?q=", the package list,
						// country and languge; spaces left in the query become '+'.
						searchResponse = new RestServiceProxy<ArrayList<RecommendationSearchResponse>>(context)
								.Get(getResources().getString(R.string.url_recommendation) + url.replace(' ','+') + "&country=" + country + "&languge=" + lang, searchType);
				
				// Views may only be changed on the UI thread, so list and toast work is posted
				// there.
				getActivity().runOnUiThread(new Runnable() {

					public void run() {	
						

						lv = getListView();
						
						
						

						if (searchResponse != null && searchResponse.size() > 0)
						{


							subList.addAll(searchResponse);


							// The adapter gets both the scanned package list and the service rows.
							adapter = new LazyAdapterSearchRecommendation(getActivity(),
									getActivity().findViewById(R.id.ll_search),dubl_list,subList);
							
								lv.setAdapter(adapter);
								lv.setSmoothScrollbarEnabled(true);
								lv.setScrollingCacheEnabled(false);
								
								lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								    @Override
								    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
								
								    	final RecommendationSearchResponse obj = (RecommendationSearchResponse)adapter.getItem(position);
								    	String value = obj.getStore();
								    	
								    	Tracker easyTracker = EasyTracker.getInstance(getActivity());
										easyTracker.send(MapBuilder.createEvent("ui_action_recommendation", "app_clicked", value, null).build());
										
								    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
								 	   
								 	   
								 	   	 // The store value is percent-encoded by Uri.encode and
								 	   	 // wrapped in single quotes; the other parameters are
								 	   	 // fixed apart from the locale codes.
								 	   	 String url = "http://www.apptracker.example/track.php?url='" + Uri.encode(value) + "'&screen='recommendation'&registerid=''&q=''&country=" + country + "&languge=" + lang;
								 	   	
								 	   	 new Get().execute(url);
								 	   
								 	   
								 	   // Started through the activity with request code NOT_LOAD.
								 	   getActivity().startActivityForResult(browserIntent, NOT_LOAD);
								
								    }
								});

						} else {
							Toast.makeText(getActivity(),
									R.string.app_not_available, Toast.LENGTH_LONG).show();
						
						}

	
					}

			
				});



			} catch (Exception e) {
				// Any failure in scanning, encoding or the request is logged and dropped;
				// onPostExecute still runs and closes the dialog.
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
