/*
 * Persists player records in the "userlevel" SQLite table through a helper created from a Context.
 * Callers must call open() before any insert, update or query, since every one of those uses the
 * database field that open() fills. Rows are added with createUser or createUserFromVals and
 * changed one column or group of columns at a time by the update methods, each keyed on UserId.
 * The three find methods run a query and hand the cursor to cursorToList, which builds User
 * objects and leaves closing the cursor to the caller.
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

public class UserDataSource {

	/**
	 * Tag used for every log line written here.
	 */
	public static final String LOGTAG = "NUMBERSGAME";
	
	/**
	 * Built in the constructor, so it is never null; it owns the connection that close() releases.
	 */
	SQLiteOpenHelper dbhelper;
	/**
	 * Null until open() is called, so any method here called before open() fails with a
	 * NullPointerException.
	 */
	SQLiteDatabase database;
	
	/**
	 * Projection passed to every query here; each column name that cursorToList reads by name must
	 * appear in this array.
	 */
	private static final String[] allColumns = {
		"UserId",
		"Level",
		"Poss_Level",
		"Num_Coins",
		"Num_ExtCoins",
		"Num_SubtractCoins",
		"Num_Hints",
		"Facebook",
		"Twitter",
		"FiveStar",
		"AdShow",
		"AlbumId",
		"GameType",
		"LastScore",
		"BestScore"
	};

	public UserDataSource(Context context) {
		dbhelper = new NumbersGameDBOpenHelper(context);
	}
	
	/**
	 * Fetches a writable handle from the helper, which can create or upgrade the database on first
	 * use.
	 */
	public void open() {
		Log.i(LOGTAG, "Database opened");
		database = dbhelper.getWritableDatabase();
	}

	/**
	 * Closes the helper's connection but keeps the old reference in database, so open() must be
	 * called again before further use.
	 */
	public void close() {
		Log.i(LOGTAG, "Database closed");
		dbhelper.close();
	}
	
	/**
	 * UserId is not put, so the row id comes from the insert call, which returns -1 on failure;
	 * that value is stored on the passed User, which is then returned.
	 */
	public User createUser(User newUser) {
		ContentValues values = new ContentValues();
		values.put("Level", newUser.getUserLevel());
		values.put("Poss_Level", newUser.getPossLevel());
		values.put("Num_Coins", newUser.getCoins());
		values.put("Num_ExtCoins", newUser.getExtCoins());
		values.put("Num_SubtractCoins", newUser.getSubCoins());
		values.put("Num_Hints", newUser.getHints());
		values.put("Facebook", newUser.getFacebook());
		values.put("Twitter", newUser.getTwitter());
		values.put("FiveStar", newUser.getFiveStar());
		values.put("AdShow", newUser.getAdShow());
		values.put("AlbumId", newUser.getAlbumId());
		values.put("BestScore", newUser.getBestScore());
		values.put("LastScore", newUser.getLastScore());
		values.put("GameType", newUser.getGameType());
		long insertid = database.insert("userlevel", null, values);
		newUser.setUserId(insertid);
		return newUser;
	}
	
	/**
	 * Like createUser but from raw values, with AlbumId not written; returns the new row id, or -1
	 * if the insert fails.
	 */
	public long createUserFromVals(int Level, int possLevel, int coins, int extcoins, int subcoins, int hints, String fb, String tw, String fs, String as, int best, int last, int type) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Level", Level);
		initialValues.put("Poss_Level", possLevel);
		initialValues.put("Num_Coins", coins);
		initialValues.put("Num_ExtCoins", extcoins);
		initialValues.put("Num_SubtractCoins", subcoins);
		initialValues.put("Num_Hints", hints);
		initialValues.put("Facebook", fb);
		initialValues.put("Twitter", tw);
		initialValues.put("FiveStar", fs);
		initialValues.put("AdShow", as);
		initialValues.put("BestScore", best);
		initialValues.put("LastScore", last);
		initialValues.put("GameType", type);
		
		return database.insert("userlevel", null, initialValues);
	}
	
	/**
	 * Each update method returns the number of rows changed, widened to long: 1 for an existing
	 * id, 0 when no row has that UserId.
	 */
	public long updateUserInfo(long rowIndex, int Level, int coins, int hints) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Level", Level);
		initialValues.put("Num_Coins", coins);
		initialValues.put("Num_Hints", hints);

		// The where clause is built by concatenation, so rowIndex 7 gives "UserId=7" with no bound
		// arguments.
		return database.update("userlevel", initialValues, "UserId=" + rowIndex, null);
	}
	
	/**
	 * Writes the same Num_SubtractCoins column as updateNegCoins.
	 */
	public long updateSubCoins(long rowIndex, int subcoins) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Num_SubtractCoins", subcoins);

		return database.update("userlevel", initialValues, "UserId=" + rowIndex, null);
	}
	
	/**
	 * Leaves Poss_Level, AlbumId, GameType and the scores untouched.
	 */
	public long updateAllUserInfo(long rowIndex, int Level, int coins, int extcoins, int subcoins, int hints, String fb, String tw, String fs, String as) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Level", Level);
		initialValues.put("Num_Coins", coins);
		initialValues.put("Num_ExtCoins", extcoins);
		initialValues.put("Num_SubtractCoins", subcoins);
		initialValues.put("Num_Hints", hints);
		initialValues.put("Facebook", fb);
		initialValues.put("Twitter", tw);
		initialValues.put("FiveStar", fs);
		initialValues.put("AdShow", as);
		
		return database.update("userlevel", initialValues, "UserId=" + rowIndex, null);
	}
	
	public long updateFacebook(long rowIndex, String fb) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Facebook", fb);
		
		return database.update("userlevel", initialValues, "UserId=" + rowIndex, null);
	}
	
	public long updateTwitter(long rowIndex, String tw) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Twitter", tw);
		
		return database.update("userlevel", initialValues, "UserId=" + rowIndex, null);
	}
	
	public long updateFiveStars(long rowIndex, String fs) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("FiveStar", fs);
		
		return database.update("userlevel", initialValues, "UserId=" + rowIndex, null);
	}
	
	public long updateAdShow(long rowIndex, String as) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("AdShow", as);
		
		return database.update("userlevel", initialValues, "UserId=" + rowIndex, null);
	}
	
	public long updateCoins(long rowIndex, int coins) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Num_Coins", coins);
		
		return database.update("userlevel", initialValues, "UserId=" + rowIndex, null);
	}
	
	public long updateExtCoins(long rowIndex, int coins) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Num_ExtCoins", coins);
		
		return database.update("userlevel", initialValues, "UserId=" + rowIndex, null);
	}
	
	/**
	 * Writes Num_SubtractCoins, the column that updateSubCoins also sets.
	 */
	public long updateNegCoins(long rowIndex, int coins) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Num_SubtractCoins", coins);
		
		return database.update("userlevel", initialValues, "UserId=" + rowIndex, null);
	}
	
	/**
	 * AlbumId is stored as a long, matching the getLong read in cursorToList.
	 */
	public long updateAlbum(long rowIndex, long album) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("AlbumId", album);
		
		return database.update("userlevel", initialValues, "UserId=" + rowIndex, null);
	}
	
	public long updateType(long rowIndex, int type) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("GameType", type);
		
		return database.update("userlevel", initialValues, "UserId=" + rowIndex, null);
	}
	
	public long updateLast(long rowIndex, int last) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("LastScore", last);
		
		return database.update("userlevel", initialValues, "UserId=" + rowIndex, null);
	}
	
	public long updateBest(long rowIndex, int best) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("BestScore", best);
		
		return database.update("userlevel", initialValues, "UserId=" + rowIndex, null);
	}
	
	/**
	 * Returns every row in the table, in whatever order SQLite yields with no ORDER BY; an empty
	 * table gives an empty list.
	 */
	public List<User> findAllUsers() {
		
		Cursor cursor = database.query("userlevel", allColumns, null, null, null, null, null);
		
		Log.i(LOGTAG, "Returned " + cursor.getCount() + " rows");
		
		List<User> users = cursorToList(cursor);
		cursor.close();
		
		return users;
	}
	
	/**
	 * Criteria is a raw WHERE body without the keyword, such as "Level>3", and Sort a raw ORDER BY
	 * body, such as "BestScore DESC"; passing null for either drops that clause.
	 */
	public List<User> findFilteredUsers( String Criteria, String Sort) {
		
		Cursor cursor = database.query("userlevel", allColumns, Criteria, null, null, null, Sort);
		
		Log.i(LOGTAG, "Returned " + cursor.getCount() + " rows");
		
		List<User> users = cursorToList(cursor);
		cursor.close();
		
		return users;
	}
	
	/**
	 * Returns a list rather than a single User, so a missing id yields an empty list instead of
	 * null.
	 */
	public List<User> findUser(long userId) {
		
		Cursor cursor = database.query("userlevel", allColumns, "UserId=" + userId, null, null, null, null);
		
		Log.i(LOGTAG, "Returned " + cursor.getCount() + " rows");
		
		List<User> users = cursorToList(cursor);
		cursor.close();
		
		return users;
	}
	
	/**
	 * Returns a new list and leaves the cursor open; each find method closes it after this
	 * returns.
	 */
	private List<User> cursorToList(Cursor cursor) {
		
		List<User> users = new ArrayList<User>();
		// An empty cursor skips the loop, so both branches return the same list, empty in that
		// case.
		if(cursor.getCount() > 0) {
			// A fresh cursor sits before the first row, so the first moveToNext lands on row one
			// and the loop ends after the last row.
			while (cursor.moveToNext()) {
				User user = new User();
				// Columns are looked up by name, so the order of allColumns does not affect which
				// value goes to which setter.
				user.setUserId(cursor.getLong(cursor.getColumnIndex("UserId")));
				user.setUserLevel(cursor.getInt(cursor.getColumnIndex("Level")));
				user.setPossLevel(cursor.getInt(cursor.getColumnIndex("Poss_Level")));
				user.setCoins(cursor.getInt(cursor.getColumnIndex("Num_Coins")));
				user.setExtCoins(cursor.getInt(cursor.getColumnIndex("Num_ExtCoins")));
				user.setSubCoins(cursor.getInt(cursor.getColumnIndex("Num_SubtractCoins")));
				user.setHints(cursor.getInt(cursor.getColumnIndex("Num_Hints")));
				user.setFacebook(cursor.getString(cursor.getColumnIndex("Facebook")));
				user.setTwitter(cursor.getString(cursor.getColumnIndex("Twitter")));
				user.setFiveStar(cursor.getString(cursor.getColumnIndex("FiveStar")));
				user.setAdShow(cursor.getString(cursor.getColumnIndex("AdShow")));
				user.setAlbumId(cursor.getLong(cursor.getColumnIndex("AlbumId")));
				user.setGameType(cursor.getInt(cursor.getColumnIndex("GameType")));
				user.setBestScore(cursor.getInt(cursor.getColumnIndex("BestScore")));
				user.setLastScore(cursor.getInt(cursor.getColumnIndex("LastScore")));
				users.add(user);
			}
			return users;
		}
		else {
			return users;
		}
	}
}
