/*
 * Hosts a navigation drawer whose four rows are built from the countries string array, an icon
 * table and a per-row hit count. Tapping a row bumps that row's count, swaps the matching fragment
 * into the content frame and opens or closes the drawer. Closing the drawer sets the title from
 * the checked row. The action bar search view saves each submitted query as a recent suggestion
 * and rebuilds the bar as three tabs (all, free, paid), each bound to a new result fragment that
 * receives the query as its "index" argument. Creation also arms a rate-app prompt and shows a
 * dialog when the connection detector reports no internet.
 */
package com.obnofen.android;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obnofen.helpers.ConnectionDetector;
import com.tjeannin.apprate.AppRate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends ActionBarActivity implements SearchView.OnQueryTextListener,SearchView.OnSuggestionListener ,AdapterView.OnItemClickListener{
	/**
	 * Request code passed with the settings activity intent in onOptionsItemSelected.
	 */
	private static final int RESULT_SETTINGS = 1;
	private DrawerLayout mDrawerLayout;
	
	private ListView mDrawerList;
	private LinearLayout mDrawer;
	private ActionBarDrawerToggle mDrawerToggle;
	private SimpleAdapter mAdapter;
	private List<HashMap<String, String>> mList;
	/**
	 * These fragments are created once per activity and reused on every visit to their drawer row,
	 * so their instance fields persist between switches.
	 */
	Fragment fragment2 = new Fragment2();
	Fragment fragment5 = new Fragment5();
	Fragment fragment4 = new Fragment4();
	Fragment fragment6 = new Fragment6();
	/**
	 * Only read in onQueryTextSubmit, where its arguments decide whether the tab fragments get the
	 * query.
	 */
	Fragment search = new search();
	/**
	 * mFlags and mCount are indexed in parallel with mCountries by drawer position. An empty count
	 * string means the row has not been opened yet.
	 */
	int[] mFlags = new int[] {R.drawable.ic_browse_normal, R.drawable.ic_appoftheday_normal,R.drawable.ic_recommended_normal,R.drawable.ic_feedback_normal};
	String[] mCount = new String[]{"","","","","","","","",};
	/**
	 * Keys of each drawer row map, also used as the SimpleAdapter "from" columns.
	 */
	private final String COUNTRY 	= "country";
	private final String FLAG 		= "flag";
	private final String COUNT 		= "count";
	/**
	 * Last checked drawer position, -1 when no row is checked.
	 */
	int mPosition = -1;
	String mTitle ="";
	String[] subtitle;
	String[] mCountries;
	private Resources resources;
	private SearchView searchView;
	private Context context;
	private SearchRecentSuggestions suggestions;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * Static, so it is shared by every instance and survives activity recreation within the
	 * process; the drawer auto-opens only on the first displayView of the process.
	 */
	static int counter=0;
	

		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//Show the rate app dialog
		new AppRate(this)
        .setMinDaysUntilPrompt(5)
        .setMinLaunchesUntilPrompt(7)       
        .setShowIfAppHasCrashed(false)
        .init();
				
		mCountries = getResources().getStringArray(R.array.countries);
		subtitle = new String[]{"Subtitle Fragment 1","Subtitle Fragment 2"};
		mTitle = (String)getTitle();
		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		mDrawer = (LinearLayout) findViewById(R.id.drawer);
		mList = new ArrayList<HashMap<String, String>>();
		
		
		// Builds exactly four rows, so mCountries must hold at least four entries or this loop
		// throws ArrayIndexOutOfBoundsException.
		for(int i=0;i<4;i++){
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put(COUNTRY, mCountries[i]);
			hm.put(COUNT, mCount[i]);
			// The icon is stored as the decimal string of its resource id; SimpleAdapter parses
			// such a string into an image resource when it binds it to an ImageView.
			hm.put(FLAG, Integer.toString(mFlags[i]) );
			mList.add(hm);
		}
		
		// from and to pair up by index: FLAG goes to R.id.flag, COUNTRY to R.id.country, COUNT to
		// R.id.count.
		String[] from = {FLAG, COUNTRY, COUNT};
		int[] to = { R.id.flag, R.id.country, R.id.count};
		mAdapter = new SimpleAdapter(this, mList, R.layout.drawer_layout, from, to);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toggle both listens to the drawer and drives the home icon. Its close callback is
		// where the title follows the checked row.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,R.drawable.ic_drawer, R.string.drawer_open,	R.string.drawer_close) {
			
			public void onDrawerClosed(View view) {
				highlightSelectedCountry(); 
			}
			
			public void onDrawerOpened(View drawerView) {
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// collapse the search view and show the chosen section
				if(searchView != null)
					searchView.setIconified(true);
				displayView(position);
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		cd = new ConnectionDetector(getApplicationContext());
		context = this;
		
		mDrawerList.setAdapter(mAdapter);	
		// Only on a fresh launch; after recreation the fragment manager restores the content, so
		// no row is shown or counted again.
		if (savedInstanceState == null) {
			// on first launch show the second drawer item
			getSupportActionBar().setTitle(mCountries[1]); 
			// Checking row 1 lets highlightSelectedCountry pick it up as the title the next time
			// the drawer closes.
			mDrawerList.setItemChecked(1, true);
		    mDrawerList.setSelector(android.R.color.darker_gray);  			
			// On the first launch in a process counter is still 0, so this call also opens the
			// drawer.
			displayView(1);
		}
	
	}
	 @Override
	  public void onStop() {
	    super.onStop();
	    // Sets Fragment4's static first_time flag every time the activity leaves the screen.
	    Fragment4.first_time=true; 
	  }
	
	public void opendraw(){
		mDrawerLayout.openDrawer(mDrawer);
	}
	/**
	 * Counts the visit, shows the fragment, then toggles the drawer. Example: the launch call
	 * displayView(1) finds counter 0, sets it to 1 and opens the drawer; a later tap on row 2
	 * finds counter 1 and closes it.
	 */
	private void displayView(int position) {
		// update the main content by replacing fragments
		getSupportFragmentManager().beginTransaction();
		incrementHitCount(position);	
		 switch (position) {
		 // The switch has only a default branch, so every position takes the same path.
		 default:
			showFragment(position);
			if(counter==0){
				counter=1;
				mDrawerLayout.openDrawer(mDrawer);
			}
			else{
				mDrawerLayout.closeDrawer(mDrawer);
			}
		 }
	 }
	// Shows a message dialog with left-aligned text.
	private void AlertDialogConnection(Context ctx, CharSequence msgTitle, CharSequence msgBody) {
	    // The message TextView exists only once show() has built the dialog, so it is looked up on
	    // the shown dialog and then left-aligned. The title gets two leading spaces.
	    TextView messageView = (TextView)new AlertDialog.Builder(ctx).setTitle("  " + msgTitle).setMessage(msgBody).
	    setNeutralButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {}}).show().findViewById(android.R.id.message);
		        messageView.setGravity(Gravity.LEFT);
		}	
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
		// Runs after every creation, including a rotation, so the dialog can appear again each
		// time.
		if(!cd.isConnectingToInternet())
			AlertDialogConnection(context, getResources().getString(R.string.app_name), getResources().getString(R.string.connection));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action buttons
		switch(item.getItemId()) {
		case R.id.action_search:
			// searchView is set in onCreateOptionsMenu, which has run by the time a menu item can
			// be tapped.
			searchView.clearFocus();
			searchView.setIconified(false);
			return true;			
		case R.id.menu_settings:
			
			Intent i = new Intent(this, UserSettingActivity.class);
			startActivityForResult(i, RESULT_SETTINGS);	
			
		return true;
			
		
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem searchMenuItem = menu.findItem(R.id.action_search);
	    // searchView stays null until the menu is inflated, which is why the drawer click listener
	    // checks it before use.
	    searchView = 
				(SearchView) MenuItemCompat.getActionView(searchMenuItem);
		
		
		

		
		
        searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        searchView.findViewById(R.id.search_plate)
            .setBackgroundResource(R.drawable.textfield_searchview);
        
        ImageView searchButton = (ImageView) searchView
				.findViewById(R.id.search_button);
		searchButton.setImageResource(R.drawable.action_search);
		
		ImageView closeButton = (ImageView) searchView
				.findViewById(R.id.search_close_btn);
		closeButton.setImageResource(R.drawable.ic_action_remove);
		closeButton.setAlpha(192);

		searchView.setOnQueryTextListener(this);
		searchView.setOnSuggestionListener(this);
		
		SearchManager searchManager =(SearchManager) 
				getSystemService(Context.SEARCH_SERVICE);
		// Assumes current activity is the searchable activity
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setQueryHint(getResources().getString(R.string.hint_search));
		
		SearchView.SearchAutoComplete searchAutoComplete =
	        (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
	
		// The hint is three spaces followed by the hint text. The span over index 1..2 replaces
		// the middle space with the search icon. The icon is sized at 1.25 times the current text
		// size, in pixels, read before setTextSize(14) changes it: 40 px text gives a 50x50 icon.
		SpannableStringBuilder ssb = new SpannableStringBuilder("   "); // for the icon
		ssb.append(searchView.getContext().getString(R.string.hint_search));
		Drawable searchIcon = searchView.getContext().getResources().getDrawable(R.drawable.abc_ic_search);
		int textSize = (int) (searchAutoComplete.getTextSize() * 1.25);
		searchIcon.setBounds(0, 0, textSize, textSize);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the image span.
		ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		searchAutoComplete.setHint(ssb);
		searchAutoComplete.setTextSize(14);
		
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	/**
	 * Counts are kept as padded strings "  n  ". An empty string counts as 0 and becomes "  1  ";
	 * otherwise the value is trimmed, parsed and increased, so "  3  " becomes "  4  ". mList.get
	 * throws for any position beyond the four rows.
	 */
	public void incrementHitCount(int position) {
		HashMap<String, String> item = mList.get(position);
		String count = item.get(COUNT);
		item.remove(COUNT);
		if(count.equals(""))
			count = "  1  ";
		else {
			int cnt = Integer.parseInt(count.trim());
			++cnt;
			count = "  "+cnt+"  ";
		}
		item.put(COUNT, count);
		// Redraws the drawer rows so the new count shows.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Positions 0 to 3 map to the reused fragment5, fragment4, fragment6 and fragment2. Any other
	 * position gets a new CountryFragment whose arguments hold "position". Only mTitle changes
	 * here; the action bar title is set when the drawer closes.
	 */
	public void showFragment(int position) {
		mTitle = mCountries[position];
		CountryFragment cFragment = new CountryFragment();
		Bundle data = new Bundle();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		switch(position){
		case 0:
			data.putInt("position", position);
			ft.replace(R.id.content_frame, fragment5);
			ft.commit();
			break;
		case 1:
			ft.replace(R.id.content_frame, fragment4);
			ft.commit();
			break;
		case 2:
			ft.replace(R.id.content_frame, fragment6);
			ft.commit();
			break;
		case 3:
			ft.replace(R.id.content_frame, fragment2);
			ft.commit();
			break;
		
		default:
			data.putInt("position", position);
			cFragment.setArguments(data);
			ft.replace(R.id.content_frame, cFragment);
			ft.commit();
			break;
		}
	}
	
	
	
	
	

	
	@Override
	  public void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // Replaces the stored intent so a later getIntent returns the newest one rather than the
	    // one that launched the activity.
	    setIntent(intent);
	  }
	
	
	public void highlightSelectedCountry() {
			// Returns -1 when no row is checked, and then the title is left as it is.
			int selectedItem = mDrawerList.getCheckedItemPosition(); 
			mPosition = selectedItem;
			if(mPosition != -1)
			{
		this.getSupportActionBar().setTitle(mCountries[mPosition]);
			}
	}

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);

	}
	
	@Override
	public boolean onQueryTextChange(String s) { 
		// Re-registers this activity as the listener on every keystroke; returning true reports
		// the change as handled.
		searchView.setOnQueryTextListener(this);
		return true;
		
	}
	
	private void hideSoftKeyBoard() {
	    InputMethodManager imm = (InputMethodManager)
	        getSystemService(Context.INPUT_METHOD_SERVICE);
	     
	    // isAcceptingText is only a hint; the window's token is taken from its decor view, as no
	    // view may hold the focus any more.
	    if(imm.isAcceptingText()) { // verify if the soft keyboard is open 
	        // A flags value of 0 hides the keyboard unconditionally.
	        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	    }
	}
	
	/**
	 * Turns a submitted query into a three-tab result screen and returns false so SearchView also
	 * runs its default submit action.
	 */
	@Override
	public boolean onQueryTextSubmit(String s) { 
		
		this.getSupportActionBar().setTitle("App Search");
		CountryFragment cFragment = new CountryFragment();
		mDrawerLayout.closeDrawer(mDrawer);
		Bundle data = new Bundle();
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
				MySuggestionProvider.AUTHORITY, MySuggestionProvider.MODE);
		// Uses the same authority and mode as MySuggestionProvider, so the query later appears
		// among the search view's suggestions.
		suggestions.saveRecentQuery(s, null);
		
		// Clearing the tabs first keeps repeated searches from stacking extra tabs.
		this.getSupportActionBar().removeAllTabs();
		this.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.Tab tabA = this.getSupportActionBar().newTab().setText(this.getString(R.string.search_all));
		ActionBar.Tab tabB = this.getSupportActionBar().newTab().setText(this.getString(R.string.search_free));
		ActionBar.Tab tabC = this.getSupportActionBar().newTab().setText(this.getString(R.string.search_paid));
		
		
		Fragment fragmentA = new search();
		Fragment fragmentB = new searchfree();
		Fragment fragmentC = new searchpaid();


		tabA.setTabListener(new MyTabsListener(fragmentA));
		tabB.setTabListener(new MyTabsListener(fragmentB));
		tabC.setTabListener(new MyTabsListener(fragmentC));

		// Adding the first tab to an empty bar selects it, and its listener commits a replace with
		// fragmentA right away.
		this.getSupportActionBar().addTab(tabA);
		this.getSupportActionBar().addTab(tabB);
		this.getSupportActionBar().addTab(tabC);
		
		
		Bundle args = new Bundle();
		args.putString("index", s);
		// The fragments read "index" in onCreateView. That runs only once the committed
		// transaction executes later on the main thread, so arguments set here are still in place
		// before they are read. They are attached only while the activity's search field has no
		// arguments.
		if(search.getArguments() == null)
		{
			fragmentA.setArguments(args);
			fragmentB.setArguments(args);
			fragmentC.setArguments(args);
		}
		
		ft.commit();
				

	
		searchView.clearFocus();
		hideSoftKeyBoard();
		return false; 
	}

    /**
     * Each tab owns one fragment. Selecting a tab swaps that fragment into the content frame and
     * unselecting removes it, each in its own committed transaction rather than the one passed in.
     */
    protected class MyTabsListener implements ActionBar.TabListener {
    	private Fragment fragment;
    	
        public MyTabsListener(Fragment fragment) {
            this.fragment = fragment;
        }

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
		
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			FragmentTransaction fft = getSupportFragmentManager().beginTransaction();
				fft.replace(R.id.content_frame, fragment);
				fft.commit();
			
		}
		
		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			FragmentTransaction fft = getSupportFragmentManager().beginTransaction();
			fft.remove(fragment);
			fft.commit();
			
		}

    }
	

	@Override
	public boolean onSuggestionSelect(int position) {
		// Returning false leaves suggestion highlighting to SearchView.
		return false;
	}
	
	@Override
	public boolean onSuggestionClick(int position) {
		// Reads the first text column of the tapped suggestion row and sets it as the query with
		// submit true, which runs onQueryTextSubmit. Returning true stops SearchView from firing
		// the suggestion's own intent.
		Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
	    int indexColumnSuggestion = 
	            cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1);
	    searchView.setQuery(cursor.getString(indexColumnSuggestion), true);
	    return true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
}
