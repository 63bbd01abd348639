/*
 * Reads and writes rows of the SQLite album table, mapping each row to an Album and back. A caller
 * must call open before any query or update, because database stays null until then; close
 * releases the helper's connection. create writes a whole row, and three narrow update methods
 * each change only their own columns, picked by AlbumId. findAll and findAlbum both go through
 * cursorToList, so they build Albums the same way.
 */
package uk.co.telrovo.thenumbersgame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AlbumDataSource {
	
	public static final String LOGTAG = "NumbersGame";
	SQLiteOpenHelper dbhelper;
	SQLiteDatabase database;
	
	/**
	 * Both queries fetch these columns, and cursorToList looks up each one by name, so every name
	 * read there must appear here.
	 */
	private static final String[] allColumns = {
		"AlbumId",
		"AlbumName",
		"AlbumDescrip",
		"AlbumImage",
		"AlbumCurrent",
		"AlbumLevel",
        "Num_Hints",
        "AlbumMaxLevel",
        "NumCoins"

	};
	
	public AlbumDataSource(Context context) {
		dbhelper = new NumbersGameDBOpenHelper(context);
	}
	
	public void open() {
		Log.i(LOGTAG, "Database opened");
		database = dbhelper.getWritableDatabase();
	}
	
	public void close(){
		Log.i(LOGTAG, "Database closed");
		dbhelper.close();
	}
	
	public Album create(Album album) {
		ContentValues values = new ContentValues();
		values.put("AlbumName", album.getName());
		values.put("AlbumDescrip", album.getDescrip());
		values.put("AlbumImage", album.getImage());
		values.put("AlbumCurrent", album.getCurrent());
		values.put("AlbumLevel", album.getLevel());
		values.put("AlbumMaxLevel", album.getMax());
        values.put("Num_Hints", album.getHints());
        values.put("NumCoins", album.getNumCoins());
		// insert returns the new row id, or -1 on failure, and that value is written back into the
		// passed Album before it is returned.
		long insertid = database.insert("album", null, values);
		album.setId(insertid);
		return album;

	}
    /**
     * Sets only Num_Hints on the matching row and returns how many rows changed, which is 0 when
     * no album has that id.
     */
    public long updateHints (long rowId, int hints) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("Num_Hints", hints);

        return database.update("album", initialValues,
                "AlbumId" + "=" + rowId, null);
    }
    /**
     * Overwrites NumCoins, the unlock price; AlbumList passes 0 here, and the album counts as
     * unlocked from then on.
     */
    public long updateLocked (long rowId, int coins) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("NumCoins", coins);

        return database.update("album", initialValues,
                "AlbumId" + "=" + rowId, null);
    }
    /**
     * Writes AlbumCurrent and AlbumLevel in one statement; AlbumList uses this to restart a
     * finished album.
     */
    public long updateCurrent (long rowId, int level, int albumlevel ) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("AlbumCurrent", level);
        initialValues.put("AlbumLevel", albumlevel);
        return database.update("album", initialValues,
                "AlbumId" + "=" + rowId, null);
    }
    public List<Album> findAll() {
		Cursor cursor = database.query("album", allColumns, null, null, null, null, null);
		Log.i(LOGTAG, "Returned " + cursor.getCount() + " rows");
		List<Album> albums = cursorToList(cursor);
		// The cursor is closed only after cursorToList has copied every row into Album objects.
		cursor.close();
		return albums;
	}
	
	/**
	 * Returns a list rather than a single Album; the list is empty when no row has that id.
	 */
	public List<Album> findAlbum(long rowId) {
		Cursor cursor = database.query("album", allColumns, "AlbumId" + "=" + rowId, null, null, null, null);
		Log.i(LOGTAG, "Returned " + cursor.getCount() + " rows");
		List<Album> albums = cursorToList(cursor);
		cursor.close();
		return albums;
	}
	
	private List<Album> cursorToList(Cursor cursor) {
		List<Album> albums = new ArrayList<Album>();
		if (cursor.getCount() > 0) {
			// moveToNext starts before the first row, so the loop visits each row once.
			while (cursor.moveToNext()) {
				Album album = new Album();
				album.setId(cursor.getInt(cursor.getColumnIndex("AlbumId")));
				album.setName(cursor.getString(cursor.getColumnIndex("AlbumName")));
				album.setDescrip(cursor.getString(cursor.getColumnIndex("AlbumDescrip")));
				album.setImage(cursor.getString(cursor.getColumnIndex("AlbumImage")));
				album.setCurrent(cursor.getInt(cursor.getColumnIndex("AlbumCurrent")));
				album.setLevel(cursor.getInt(cursor.getColumnIndex("AlbumLevel")));
				album.setMax(cursor.getInt(cursor.getColumnIndex("AlbumMaxLevel")));
                album.setHints(cursor.getInt(cursor.getColumnIndex("Num_Hints")));
                album.setNumCoins(cursor.getInt(cursor.getColumnIndex("NumCoins")));
				albums.add(album);
				
			}
		}
		return albums;
	}
	

	
}
