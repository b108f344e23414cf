/*
 * Names the bookmark table and its columns for every query, and builds the CREATE TABLE statement
 * from those names.
 */
package com.obnofen.db;

public final class TableDefinitions {
	
	//KEYS FOR BOOKMARK TABLE
	
	public static final String TABLE_BOOKMARKS = "Bookmarks";
	public static final String KEY_ID = "_id";
	public static final String KEY_APP_ID = "app_id";	
	public static final String KEY_APP_NAME = "app_name";
	public static final String KEY_IMG_URL = "img_url";
	public static final String KEY_COMPANY_NAME = "company_name";
	public static final String KEY_STORE_NAME = "store_name";		
	public static final String KEY_PRICE = "price";
	public static final String KEY_STORE = "store";
	public static final String KEY_BOOKMARK_URL = "bookmark_url";
	
	/**
	 * Formats to "CREATE TABLE Bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT, ...
	 * bookmark_url TEXT )"; every column but _id is TEXT. Unlike the static names, this is an
	 * instance field, so an instance is needed to read it.
	 */
	public final String DATABASE_CREATE_BOOKMARKS = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT,  %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT )",
			TABLE_BOOKMARKS, KEY_ID, 
			KEY_APP_ID, KEY_APP_NAME, KEY_IMG_URL, KEY_COMPANY_NAME, KEY_STORE_NAME, 
			KEY_PRICE, KEY_STORE, KEY_BOOKMARK_URL);
}
