/*
 * Shows a static screen: creating the view switches the host's support action bar to standard
 * navigation and inflates the fragment2 layout, with no data loading.
 */
package com.obnofen.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment2 extends Fragment {
	

	 
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	       
	    	// The cast requires the host to be an ActionBarActivity; any other host throws
	    	// ClassCastException here.
	    	ActionBarActivity activity = (ActionBarActivity) getActivity();
	    	ActionBar bar = activity.getSupportActionBar();
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			
			
			 View view = inflater.inflate(R.layout.fragment2, container, false);
		
			 
		     return view;
	      
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	       
	    }


	

 
}
