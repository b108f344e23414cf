package com.obnofen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {
	
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "Obnofen";
	private TableDefinitions tableDefinition;
	
	public DatabaseHandler(Context context) {		
		super(context, DATABASE_NAME,null,DATABASE_VERSION);		
		tableDefinition = new TableDefinitions();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {		
		// Runs only when no database file named "Obnofen" exists yet, so changes to the bookmark
		// table shape never reach installed copies unless the version rises.
		db.execSQL(tableDefinition.DATABASE_CREATE_BOOKMARKS);
	}

	/**
	 * Does nothing, so raising the version number keeps the old table as it was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
