/*
 * Stores favourite tracks in one SQLite table of the "FavoriteList" database. onCreate builds the
 * table, and onUpgrade drops and rebuilds it, which discards stored rows. The other methods
 * insert, look up, list and delete rows by the track's media id, kept in the "id" column. The
 * primary key "music_id" is an autoincrement counter separate from that media id. Each method
 * opens the database itself through getWritableDatabase or getReadableDatabase, so callers need no
 * setup beyond constructing the helper.
 */
package com.velrenix.fm.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velrenix.fm.Model.MediaMetaData;

import java.io.File;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper{

	private static final String LOG = "DatabaseHelper";
	/**
	 * isFavItem writes the row count of its latest query here and then compares this field, not a
	 * local, against zero.
	 */
	int count = 0;

	 // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "FavoriteList";
    
    private static final String TABLE_FAVLIST = "Favoritetable";
    
    private static final String KEY_FAVLIST_ID = "music_id";
    private static final String KEY_ITEM_ID = "id";
    private static final String KEY_MUSIC_NAME = "music_name";
    private static final String KEY_MUSIC_IMAGE = "music_image";
    private static final String KEY_MUSIC_URL = "music_url";
    private static final String KEY_IS_FAV = "isfav";
    
	/**
	 * Kept so checkDataBase can resolve the database file path.
	 */
	private final Context mContext;

	 // Table Create Statements
    private static final String CREATE_TABLE_FAVLIST = "CREATE TABLE "
            + TABLE_FAVLIST + "(" +  KEY_FAVLIST_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_ITEM_ID + " INTEGER," + KEY_MUSIC_NAME + " TEXT,"+ KEY_MUSIC_IMAGE + " TEXT,"+ KEY_MUSIC_URL + " TEXT,"+ KEY_IS_FAV + " INTEGER DEFAULT 0" + ")";
	

	public DatabaseHelper(Context mContext) {
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = mContext;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// creating required tables
        db.execSQL(CREATE_TABLE_FAVLIST);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVLIST);
        
        // create new tables
        onCreate(db);
	}
	
	public void upDateStatusTable(int item_id, String item_status) {
		 
        // get writable database as we want to write data
        getWritableDatabase();
        
        // Content values to store as a row in table 
        ContentValues values = new ContentValues();
 
        
	}

	
	/**
	 * Copies the track's media id, title, image, URL and favourite flag into a new row; insert
	 * adds a fresh row on every call without looking for an existing one with the same media id,
	 * then the database is closed.
	 */
	public void insertFavIntoLibTable(MediaMetaData entity) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ITEM_ID, entity.getMediaId());
		values.put(KEY_MUSIC_NAME, entity.getMediaTitle());
		values.put(KEY_MUSIC_IMAGE, entity.getmediaImage());
		values.put(KEY_MUSIC_URL, entity.getMediaUrl());
		// The boolean is stored as 1 or 0, which getAllLibraryItems maps back to true only for 1.
		values.put(KEY_IS_FAV, entity.isFav());
		db.insert(TABLE_FAVLIST, null, values);
		db.close();
		System.out.print("");
	}

	/**
	 * Returns true when at least one row carries this media id. The id is written into the query
	 * as quoted text, e.g. 42 becomes '42', and SQLite's integer affinity on the column lets it
	 * match the stored number.
	 */
	public boolean isFavItem(int id){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + TABLE_FAVLIST + " WHERE "
				+ KEY_ITEM_ID + " = '" + id + "' ", null);
		try {
			count = cur.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		cur.close();
		return count > 0;
	}

	/**
	 * Reads every row into a MediaMetaData list in table order. The do-while reads the current row
	 * before moveToNext is checked, so on an empty table the column reads throw inside the try,
	 * are printed, and the list comes back empty.
	 */
	public ArrayList<MediaMetaData> getAllLibraryItems() {
		MediaMetaData libhelper;
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<MediaMetaData> libhelperList = new ArrayList<MediaMetaData>();
		String selectQuery = "SELECT  * FROM " + TABLE_FAVLIST;
		Log.e(LOG, selectQuery);
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c != null)
			c.moveToFirst();
		
		do {
			try{
			libhelper = new MediaMetaData();

			// The INTEGER id column is read back as a string for the model.
			libhelper.setMediaId(c.getString(c.getColumnIndex(KEY_ITEM_ID)));
			libhelper.setMediaTitle(c.getString(c.getColumnIndex(KEY_MUSIC_NAME)));
			libhelper.setmediaImage(c.getString(c.getColumnIndex(KEY_MUSIC_IMAGE)));
			libhelper.setMediaUrl(c.getString(c.getColumnIndex(KEY_MUSIC_URL)));
			// Any stored value other than 1 yields false.
			libhelper.setFav((c.getInt(c.getColumnIndex(KEY_IS_FAV)))==1? true:false);

			libhelperList.add(libhelper);
			}
			catch (Exception e) {
					e.printStackTrace();
			}
		} while (c.moveToNext());
		c.close();
		return libhelperList;
	}
	
	/**
	 * Only checks that the database file exists on disk; the database is not opened.
	 */
	public boolean checkDataBase() {
		File dbFile = mContext.getDatabasePath(DATABASE_NAME);
		return dbFile.exists();
	}

	/**
	 * Deletes every row whose media id matches; the long is cast to int first, so values outside
	 * the int range are truncated before the comparison.
	 */
	public void deleteItemFromFav(long favlist) {
		SQLiteDatabase db = this.getWritableDatabase();
		String deleteQuery = "DELETE FROM " + TABLE_FAVLIST + " WHERE "
				+ KEY_ITEM_ID + " = '" + (int)favlist + "' ";
		db.execSQL(deleteQuery);
	}
}
