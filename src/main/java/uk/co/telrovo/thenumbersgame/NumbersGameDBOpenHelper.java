/*
 * Defines the schema of three SQLite tables (question, userlevel, album) as column-name constants
 * and CREATE statements, and manages the database file named by DATABASE_NAME. It offers two
 * routes to that file. One is the SQLiteOpenHelper route: getWritableDatabase or
 * getReadableDatabase compares the stored version with DATABASE_VERSION, then runs onCreate or
 * onUpgrade. The other is the asset route: createDataBase copies the bundled asset over the file,
 * checkDataBase tests whether it opens, and openDataBase opens it read-only into myDataBase. The
 * asset-route methods need the constructor to have set DB_PATH first, and close releases both the
 * myDataBase handle and the helper's own.
 */
package uk.co.telrovo.thenumbersgame;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NumbersGameDBOpenHelper extends SQLiteOpenHelper 
{
  
  // Question Table
  
  public static final String TABLE_QUESTIONS = "question";
  /**
   * The question table's primary key is named "Level", so a question's level is its auto-assigned
   * row id.
   */
  public static final String QUESTION_COLUMN_ID = "Level";
  public static final String QUESTION_COLUMN_NUMBER1 = "Number1";
  public static final String QUESTION_COLUMN_NUMBER2 = "Number2";
  public static final String QUESTION_COLUMN_NUMBER3 = "Number3";
  public static final String QUESTION_COLUMN_NUMBER4 = "Number4";
  public static final String QUESTION_COLUMN_NUMBER5 = "Number5";
  public static final String QUESTION_COLUMN_NUMBER6 = "Number6";
  public static final String QUESTION_COLUMN_POSSIBLE = "PossibleAnswer";
  public static final String QUESTION_COLUMN_TARGET = "Target";
  public static final String QUESTION_COLUMN_HINT1 = "Hint1";
  public static final String QUESTION_COLUMN_HINT2 = "Hint2";
  public static final String QUESTION_COLUMN_HINT3 = "Hint3";
  public static final String QUESTION_COLUMN_HINT4 = "Hint4";
  public static final String QUESTION_COLUMN_HINT5 = "Hint5";
  public static final String QUESTION_COLUMN_LOCKED = "Locked";
  
  // Create table statement
  
  private static final String QUESTION_TABLE_CREATE =
		  "CREATE TABLE IF NOT EXISTS question (" +
		  QUESTION_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
		  QUESTION_COLUMN_NUMBER1 + " INT, " + 
		  QUESTION_COLUMN_NUMBER2 + " INT, " + 
		  QUESTION_COLUMN_NUMBER3 + " INT, " + 
		  QUESTION_COLUMN_NUMBER4 + " INT, " + 
		  QUESTION_COLUMN_NUMBER5 + " INT, " + 
		  QUESTION_COLUMN_NUMBER6 + " INT, " + 
		  QUESTION_COLUMN_POSSIBLE + " TEXT, " + 
		  QUESTION_COLUMN_TARGET + " INT, " + 
		  QUESTION_COLUMN_HINT1 + " TEXT, " + 
		  QUESTION_COLUMN_HINT2 + " TEXT, " + 
		  QUESTION_COLUMN_HINT3 + " TEXT, " + 
		  QUESTION_COLUMN_HINT4 + " TEXT, " + 
		  QUESTION_COLUMN_HINT5 + " TEXT, " +
		  QUESTION_COLUMN_LOCKED + " TEXT " +
		  ")";
  
  // User Levels Table
  
  public static final String TABLE_USERINFO = "userlevel";
  public static final String USERINFO_COLUMN_ID = "UserId";
  /**
   * Same column name as QUESTION_COLUMN_ID, but in the userlevel table, where UserId is the key
   * and Level is a plain INT.
   */
  public static final String USERINFO_COLUMN_LEVEL = "Level";
  public static final String USERINFO_COLUMN_POSSLEVEL = "Poss_Level";
  public static final String USERINFO_COLUMN_COINS = "Num_Coins";
  /**
   * ALBUM_COLUMN_HINTS uses this same name "Num_Hints" in the album table.
   */
  public static final String USERINFO_COLUMN_HINTS = "Num_Hints";
  public static final String USERINFO_COLUMN_EXTCOINS = "Num_ExtCoins";
  public static final String USERINFO_COLUMN_SUBTRACTCOINS = "Num_SubtractCoins";
  public static final String USERINFO_COLUMN_FACEBOOK = "Facebook";
  public static final String USERINFO_COLUMN_TWITTER = "Twitter";
  public static final String USERINFO_COLUMN_FIVESTAR = "FiveStar";
  public static final String USERINFO_COLUMN_ADSHOW = "AdShow";
  /**
   * ALBUM_COLUMN_ALBUMID uses this same name as the album table's primary key, but no foreign-key
   * constraint links the two tables.
   */
  public static final String USERINFO_COLUMN_ALBUMID = "AlbumId";
  public static final String USERINFO_COLUMN_GAME_TYPE = "GameType";
  public static final String USERINFO_COLUMN_BEST_SCORE = "BestScore";
  public static final String USERINFO_COLUMN_LAST_SCORE = "LastScore";
  
  // Create table statement
  private static final String USERINFO_TABLE_CREATE =
		  "CREATE TABLE IF NOT EXISTS userlevel (" +
		  USERINFO_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
		  USERINFO_COLUMN_LEVEL + " INT, " + 
		  USERINFO_COLUMN_POSSLEVEL + " INT, " +  
		  USERINFO_COLUMN_COINS + " INT, " + 
		  USERINFO_COLUMN_EXTCOINS + " INT, " + 
		  USERINFO_COLUMN_SUBTRACTCOINS + " INT, " +
		  USERINFO_COLUMN_HINTS + " INT, " + 
		  USERINFO_COLUMN_FACEBOOK + " TEXT, " + 
		  USERINFO_COLUMN_TWITTER + " TEXT, " + 
		  USERINFO_COLUMN_FIVESTAR + " TEXT, " + 		  
		  USERINFO_COLUMN_ADSHOW + " TEXT, " +
		  USERINFO_COLUMN_ALBUMID + " INT, " +
		  USERINFO_COLUMN_GAME_TYPE + " INT, " +
		  USERINFO_COLUMN_BEST_SCORE + " INT, " +
		  USERINFO_COLUMN_LAST_SCORE + " INT " +
		  ")";
  
  // Album Table
  
  public static final String TABLE_ALBUMS = "album";
  /**
   * Declared INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns ids that grow and are not reused
   * after deletes.
   */
  public static final String ALBUM_COLUMN_ALBUMID = "AlbumId";
  public static final String ALBUM_COLUMN_ALBUMNAME = "AlbumName";
  public static final String ALBUM_COLUMN_DESCRIPTION = "AlbumDescrip";
  public static final String ALBUM_COLUMN_IMAGE = "AlbumImage";
  public static final String ALBUM_COLUMN_CURRENT = "AlbumCurrent";
  public static final String ALBUM_COLUMN_LEVEL = "AlbumLevel";
  public static final String ALBUM_COLUMN_HINTS = "Num_Hints";
  public static final String ALBUM_COLUMN_MAX = "AlbumMaxLevel";
  public static final String ALBUM_COLUMN_NUMCOINS = "NumCoins";
    
  // Create table statement
  private static final String ALBUM_TABLE_CREATE =
		  "CREATE TABLE IF NOT EXISTS album (" +
		  ALBUM_COLUMN_ALBUMID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
		  ALBUM_COLUMN_ALBUMNAME + " TEXT, " + 
		  ALBUM_COLUMN_DESCRIPTION + " TEXT, " + 
		  ALBUM_COLUMN_IMAGE + " TEXT, " + 
		  ALBUM_COLUMN_CURRENT + " INTEGER, " +
		  ALBUM_COLUMN_LEVEL + " INTEGER, " +
		  ALBUM_COLUMN_HINTS + " INTEGER, " +
		  ALBUM_COLUMN_MAX + " INTEGER, " + 
		  ALBUM_COLUMN_NUMCOINS + " INTEGER " +
		  ")";
  
  /**
   * Tag for the onCreate and onUpgrade log lines, distinct from the tag QuestionDataSource uses.
   */
  private static final String LOGTAG = "NumbersGame"; 
 // The database version
  
  private static final int DATABASE_VERSION = 2;
  
 // Constructor
  
  public NumbersGameDBOpenHelper(Context context) 
  {
    // No cursor factory is passed. When a database is opened, its stored version is compared with
    // DATABASE_VERSION (2): a stored 0 runs onCreate, and a stored 1 runs onUpgrade.
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    myContext = context;
    // DB_PATH is static, so every construction overwrites it for all instances. Example: if
    // getDatabasePath returns <dir>/numbersgame.db, DB_PATH becomes "<dir>/", and the copy, check
    // and open methods rebuild "<dir>/numbersgame.db".
    DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
  } 
 
  /**
   * Set only by openDataBase and stays null until then; close checks for null before closing it.
   */
  private SQLiteDatabase myDataBase; 
  private final Context myContext;
 /**
 * Overwrites the database file with the copy bundled in the assets.
  * */
  public void createDataBase() throws IOException
  {
      // An IOException from the copy is rethrown as java.lang.Error, which is unchecked, so it
      // passes through callers' catch (IOException) and catch (Exception) blocks.
      try 
      {
        // Runs whether or not the file already exists; FileOutputStream truncates it, so any data
        // already on disk is replaced by the asset's contents.
        copyDataBase();
      } 
      catch (IOException e) 
      {throw new Error("Error copying database");}
  }
  /**
   * Check if the database file can be opened.
   * @return true if it exists, false if it doesn't
   */
	boolean checkDataBase()
	{
		// Stays null if the open throws, and the null is what signals failure below.
		SQLiteDatabase checkDB = null;
		try
		{
			String myPath = DB_PATH + DATABASE_NAME;
			// Read-only, so this test does not create a missing file; a missing or unreadable file
			// throws SQLiteException, which is swallowed.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		}catch(SQLiteException e)
		{
		}
		if(checkDB != null)
		{
			// Closed at once, so the check leaves no open handle behind.
			checkDB.close();
		}
		// True only when the open succeeded.
		return checkDB != null ? true : false;			
	}
	/**
 	* Copies your database from your local assets-folder to the database file in the system folder.
 	* This is done by transfering bytestream.
 	* */
 	private void copyDataBase() throws IOException{
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
    	// Path of the database file
    	String outFileName = DB_PATH + DATABASE_NAME;
    	//Open the database file as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	// Holds the byte count of each read; read returns -1 at end of stream.
    	int length;
    	try {
    	// With a 1024-byte buffer, read returns at least 1 byte or -1, so the "> 0" test ends the
    	// loop only at end of stream.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
    	// Flushes buffered bytes to the file before the streams are closed in finally.
    	myOutput.flush();
    	} finally {
    	//Close the streams, also when the copy fails
    	myOutput.close();
    	myInput.close();
    	}
	}

	/**
	 * Opens the same path read-only, so writes through myDataBase fail. A missing file makes
	 * openDatabase throw SQLiteException, which is a subclass of the declared
	 * android.database.SQLException.
	 */
	public void openDataBase() throws SQLException
	{
		//Open the database
		String myPath = DB_PATH + DATABASE_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	}
	/**
	 * synchronized, matching the SQLiteOpenHelper method it overrides.
	 */
	@Override
	public synchronized void close()
	{
		if(myDataBase != null)
		{
			// Closes the handle from openDataBase, which the superclass does not track.
			myDataBase.close();
			
		}
		// Closes the database the helper opened through getWritableDatabase or
		// getReadableDatabase, if any.
		super.close();
	}    		
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
	    // onCreate runs only when the file's stored version is 0. IF NOT EXISTS in each statement
	    // keeps any tables already in the file, such as those in a copied asset, with their rows.
	    db.execSQL(QUESTION_TABLE_CREATE);
	    db.execSQL(USERINFO_TABLE_CREATE);
	    db.execSQL(ALBUM_TABLE_CREATE);
	    	    
	    Log.i(LOGTAG, "Tables have been created hello Alex");
	}
  
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every upgrade is handled the same way, whatever oldVersion is. Example: a file at
		// version 1 opened with version 2 loses all three tables and gets them back empty,
		// including any copied question rows.
		String dropQuery = "DROP TABLE IF EXISTS ";
		db.execSQL(dropQuery + TABLE_QUESTIONS);
		db.execSQL(dropQuery + TABLE_USERINFO);
		db.execSQL(dropQuery + TABLE_ALBUMS);
	    // Recreates the tables with the same statements a fresh install uses.
	    onCreate(db);

		Log.i(LOGTAG, "Upgrade hello Alex");
	}
	/**
	 * The copy, check and open methods build their paths from this plus DATABASE_NAME. The
	 * constructor sets it to the context's databases directory, where the helper opens the file.
	 */
	private static String DB_PATH;
	/**
	 * Used as the asset name in copyDataBase, the file name under DB_PATH, and the name passed to
	 * the superclass, so all three routes work on one file.
	 */
	private static final String DATABASE_NAME = "numbersgame.db";
 

}
