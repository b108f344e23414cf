/*
 * Keeps a capped list of application bookmarks in the local SQLite "Bookmarks" table, reached
 * through a DatabaseHandler created from the given context. Adding checks for an existing row with
 * the same app id, then counts rows on the same writable connection and inserts only while the
 * count is under the limit given to the constructor. Reads turn every row into an ApplicationModel
 * or collect just the app ids. Most public methods open a connection from the shared helper and
 * close it before returning.
 */
package com.obnofen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnofen.model.ApplicationModel;

import java.util.ArrayList;

public class StatusData {

	private DatabaseHandler dbHelper;
	private TableDefinitions tableDefinition;
	
	private Context context;
	/**
	 * Upper bound on stored rows; once the count reaches it, addApplication returns without
	 * inserting and without any error. With zero or less, no insert ever happens.
	 */
	private int maxBookmarks;
	
	public StatusData(Context context, int mBookmarks){
		this.context = context; 
		
		tableDefinition =  new TableDefinitions();
		dbHelper = new DatabaseHandler(context);
		maxBookmarks = mBookmarks;
	}
	
	public void close() {			
		dbHelper.close();
	}
	
	//Adding a new application bookmark
	public void addApplication(ApplicationModel appModel){
		
		// An app id already stored makes the whole call a no-op. A null id counts as zero matches,
		// so it passes this check.
		if(getApplication(appModel.getAppId())==0){
			
			SQLiteDatabase db = dbHelper.getWritableDatabase();		
			
			// Accepted only while fewer rows than the limit exist, so a limit of 5 holds five rows.
			if(getNumberOfBookmarks(db)<maxBookmarks){
				// _id is left out, so SQLite assigns the next autoincrement value; the rest map
				// one to one onto the model's getters.
				ContentValues values = new ContentValues();

				values.put(TableDefinitions.KEY_APP_ID, appModel.getAppId());
				values.put(TableDefinitions.KEY_APP_NAME, appModel.getAppName());
				values.put(TableDefinitions.KEY_IMG_URL, appModel.getImgUrl());
				values.put(TableDefinitions.KEY_COMPANY_NAME, appModel.getCompanyName());
				values.put(TableDefinitions.KEY_STORE_NAME, appModel.getStoreName());
				values.put(TableDefinitions.KEY_PRICE, appModel.getPrice());
				values.put(TableDefinitions.KEY_STORE, appModel.getStore());
				values.put(TableDefinitions.KEY_BOOKMARK_URL, appModel.getBookmarkUrl());
				
				// Inserting Row
				db.insert(TableDefinitions.TABLE_BOOKMARKS, null, values);
			}			
			
			// Only the path that opened the writable connection closes it here.
			db.close(); // Closing database connection
		}
			
	}
	
	/**
	 * Counts rows whose app_id equals the argument; addApplication treats any non-zero result as
	 * already bookmarked.
	 */
	private int getApplication(String idBookmark){
		int countElements = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 		
	
		// A null id never matches a stored row
		if(idBookmark==null){
			return countElements;
		}
		
		// The id is bound to the "?" placeholder as a parameter instead of being pasted into the
		// SQL text.
		String selectQuery = "SELECT * FROM " + TableDefinitions.TABLE_BOOKMARKS + " WHERE "+ TableDefinitions.KEY_APP_ID+"=?";
		   
   
	   Cursor locationCursor = db.rawQuery(selectQuery, new String[] { idBookmark });

	   countElements = locationCursor.getCount();	
	   locationCursor.close();
     
       return countElements;
	}
	
	/**
	 * Matches the local _id key, not the app id; an id with no row deletes nothing.
	 */
	public void deleteApplication(int idBookmark) {	
		SQLiteDatabase db = dbHelper.getWritableDatabase();
			
		db.delete(TableDefinitions.TABLE_BOOKMARKS, TableDefinitions.KEY_ID + " = ?",
				new String[] { String.valueOf(idBookmark) });
		db.close();
			
	}



	//get arraylist of application bookmarks
	public ArrayList<ApplicationModel> getAllApplications(){
		ArrayList<ApplicationModel> applicationList = new  ArrayList<ApplicationModel>();
		    
		   String selectQuery = "SELECT * FROM " + TableDefinitions.TABLE_BOOKMARKS;
		   
		   SQLiteDatabase db = dbHelper.getWritableDatabase();
	    
		   Cursor locationCursor = db.rawQuery(selectQuery, null);
	     
	        // moveToFirst is false on an empty table, so the list comes back empty rather than
	        // null.
	        if (locationCursor.moveToFirst()) {
	            do {
	            	applicationList.add(SetupApplicationDetails(locationCursor));
	            } while (locationCursor.moveToNext());
	        }
	        
	        locationCursor.close();
	        db.close();	       
	     
	        return applicationList;
	}
	
	/**
	 * Reads the cursor's current row without moving it; columns are found by name, so the order
	 * SELECT * returns them in does not matter.
	 */
	private ApplicationModel SetupApplicationDetails(Cursor locationCursor){
		
		ApplicationModel applicationModel = new ApplicationModel();
    	applicationModel.setId(locationCursor.getInt(locationCursor.getColumnIndex(TableDefinitions.KEY_ID)));
    	applicationModel.setAppId(locationCursor.getString(locationCursor.getColumnIndex(TableDefinitions.KEY_APP_ID)));
    	applicationModel.setAppName(locationCursor.getString(locationCursor.getColumnIndex(TableDefinitions.KEY_APP_NAME)));
    	applicationModel.setImgUrl(locationCursor.getString(locationCursor.getColumnIndex(TableDefinitions.KEY_IMG_URL)));
    	applicationModel.setCompanyName(locationCursor.getString(locationCursor.getColumnIndex(TableDefinitions.KEY_COMPANY_NAME)));
    	applicationModel.setStoreName(locationCursor.getString(locationCursor.getColumnIndex(TableDefinitions.KEY_STORE_NAME)));
    	// Price is read as a string, matching its TEXT column.
    	applicationModel.setPrice(locationCursor.getString(locationCursor.getColumnIndex(TableDefinitions.KEY_PRICE)));
    	applicationModel.setStore(locationCursor.getString(locationCursor.getColumnIndex(TableDefinitions.KEY_STORE)));
    	applicationModel.setBookmarkUrl(locationCursor.getString(locationCursor.getColumnIndex(TableDefinitions.KEY_BOOKMARK_URL)));
     
        return applicationModel;
	}
	
	
	//Get the number of bookmarks in database  
	private int getNumberOfBookmarks(SQLiteDatabase db) {
		
	    String countQuery = "SELECT  * FROM " + TableDefinitions.TABLE_BOOKMARKS;
  
	    Cursor cursor = db.rawQuery(countQuery, null);
	   
	    int count = cursor.getCount();	    
	    cursor.close();
	    
	    return count;
	}
	
	/**
	 * Same count as getNumberOfBookmarks, but on its own readable connection, which it closes.
	 */
	public int getBookmarksCount(){

		String countQuery = "SELECT  * FROM " + TableDefinitions.TABLE_BOOKMARKS;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		    Cursor cursor = db.rawQuery(countQuery, null);
		   
		    int count = cursor.getCount();		 	   
		    cursor.close();
		    db.close();
		    return count;
	}
	
	/**
	 * Returns the app_id of every stored row, or an empty list when there are none.
	 */
	public ArrayList<String> getAppIds(){
		ArrayList<String> appIds = new  ArrayList<String>();
	    
		   String selectQuery = "SELECT  * FROM " + TableDefinitions.TABLE_BOOKMARKS;
		   
		   SQLiteDatabase db = dbHelper.getWritableDatabase();
	    
		   Cursor locationCursor = db.rawQuery(selectQuery, null);
	     
	        if (locationCursor.moveToFirst()) {
	            do {
	            	appIds.add(locationCursor.getString(locationCursor.getColumnIndex(TableDefinitions.KEY_APP_ID)));
	            } while (locationCursor.moveToNext());
	        }
	        
	        locationCursor.close();
	        db.close();	       
	     
	        return appIds;
	}
}
