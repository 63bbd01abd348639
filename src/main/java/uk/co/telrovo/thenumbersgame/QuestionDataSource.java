/*
 * Data-access layer for the question table, built on a NumbersGameDBOpenHelper. open must be
 * called before any other method, because database stays null until then; it uses
 * getWritableDatabase, so onCreate and onUpgrade run there, and the helper's asset-copy methods
 * are not called. create and createFromVals insert rows, and updateLocked changes one column of
 * one row. findAll, findFiltered and findQuestion each query with allColumns, turn the cursor into
 * Question objects through cursorToList, then close the cursor. close closes the helper, and open
 * can be called again afterwards.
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

public class QuestionDataSource 
{
	  // Database fields
	  public static final String LOGTAG = "NUMBERSGAME";
	  /**
	   * Package-private, so other classes in the package can reach the helper and the open
	   * database directly.
	   */
	  SQLiteOpenHelper dbhelper;
	  SQLiteDatabase database;
	  /**
	   * The order here does not affect mapping, because cursorToList looks up each column by name.
	   */
	  private static final String[] allColumns = 
		   { NumbersGameDBOpenHelper.QUESTION_COLUMN_ID,
			 NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER1,
			 NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER2, 
			 NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER3,
			 NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER4, 
			 NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER5,
			 NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER6,
			 NumbersGameDBOpenHelper.QUESTION_COLUMN_POSSIBLE,
			 NumbersGameDBOpenHelper.QUESTION_COLUMN_TARGET,
			 NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT1,
			 NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT2,
			 NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT3,
			 NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT4,
			 NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT5,
			 NumbersGameDBOpenHelper.QUESTION_COLUMN_LOCKED};


	  public QuestionDataSource(Context context) 
	  {
	    dbhelper = new NumbersGameDBOpenHelper(context);
	    
	  }

	  public void open() {
		Log.i(LOGTAG, "Database opened");
	    // Creates the file and tables on first use, or drops and recreates them on a version
	    // change, before the handle is returned.
	    database = dbhelper.getWritableDatabase();
	  }

	  public void close() 
	  {
		Log.i(LOGTAG, "Database closed");  
	    // Closes the database obtained in open; the database field still refers to it afterwards,
	    // so any call before the next open fails.
	    dbhelper.close();
	  }
// Create new question in database	  
	  public Question create(Question question)
	  {
		// Level is left out, so SQLite assigns the id through AUTOINCREMENT.
		ContentValues values = new ContentValues();
		values.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER1, question.getNo1() );
		values.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER2, question.getNo2() );
		values.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER3, question.getNo3() );
		values.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER4, question.getNo4() );
		values.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER5, question.getNo5() );
		values.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER6, question.getNo6() );
		values.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_POSSIBLE, question.getPossible() );
		values.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_TARGET, question.getTarget() );
		values.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT1, question.getHint1() );
		values.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT2, question.getHint2() );
		values.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT3, question.getHint3() );
		values.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT4, question.getHint4() );
		values.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT5, question.getHint5() );
		values.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_LOCKED, question.getLocked() );
		
		// insert returns the new row id, or -1 if the insert fails.
		long insertid = database.insert(NumbersGameDBOpenHelper.TABLE_QUESTIONS, null, values);
		// Mutates the Question passed in and returns that same object, not a copy.
		question.setLevel(insertid);
		return question;
	  }
// Create with values	  
	  public long createFromVals( int no1,	 // Returns the new row id.
			    int no2,
			    int no3,
			    int no4,	
			    int no5,
			    int no6,
				String possible,
				int target,
				String hint1,	
				String hint2,
				String hint3,	
				String hint4,
				String hint5,
				String locked) 
	  {
		// Builds the same column set as create, from separate arguments, without building a
		// Question.
		ContentValues initialValues = new ContentValues();		
		initialValues.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER1, no1 );
		initialValues.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER2, no2 );
		initialValues.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER3, no3 );
		initialValues.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER4, no4 );
		initialValues.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER5, no5 );
		initialValues.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER6, no6 );
		initialValues.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_POSSIBLE, possible);
		initialValues.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_TARGET, target );
		initialValues.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT1, hint1 );
		initialValues.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT2, hint2 );
		initialValues.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT3, hint3 );
		initialValues.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT4, hint4 );
		initialValues.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT5, hint5 );
		initialValues.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_LOCKED, locked );
		
		// The new row id, or -1 on failure.
		long insertid = database.insert(NumbersGameDBOpenHelper.TABLE_QUESTIONS, null, initialValues);
		return insertid;
		
	  }

// Return list of all questions	  
	  public List<Question> findAll() 
	  {
	    // No selection or ordering, so every row comes back, in whatever order SQLite returns
	    // them.
	    Cursor cursor = database.query(NumbersGameDBOpenHelper.TABLE_QUESTIONS,
	    		allColumns, null, null, null, null, null);
	    
	    // getCount walks the result to count rows before cursorToList reads them.
	    Log.i(LOGTAG, "Returned " + cursor.getCount() + " rows");
	    List<Question> values = cursorToList(cursor);
	    cursor.close();
	    return values;
	  }
	  
	  /**
	   * selection is a raw WHERE clause without the WHERE keyword, and no bind arguments are
	   * passed, so any text values must be quoted inside it. Example: ("Target > 100", "Level
	   * DESC"). A null selection returns all rows, and a null orderby leaves the order
	   * unspecified.
	   */
	  public List<Question> findFiltered(String selection,
			  String orderby) 
	  {
	    Cursor cursor = database.query(NumbersGameDBOpenHelper.TABLE_QUESTIONS,
	    		allColumns, selection , null, null, null,  orderby);
	    
	    Log.i(LOGTAG, "Returned " + cursor.getCount() + " rows");
	    List<Question> values = cursorToList(cursor);
	    cursor.close();
	    return values;
	  }
// Return question for a particular id
	  
	  public List<Question> findQuestion(long rowId)
	  {
		  // Because Level is the primary key, the list holds 0 or 1 questions. Example: rowId 7
		  // builds the clause "Level=7".
		  Cursor cursor = database.query(NumbersGameDBOpenHelper.TABLE_QUESTIONS,
				  allColumns, NumbersGameDBOpenHelper.QUESTION_COLUMN_ID + 
				  		"=" + rowId, null, null, null, null);
		  
		  Log.i(LOGTAG, "Returned " + cursor.getCount() + " rows");
		  List<Question> values = cursorToList(cursor);
		  cursor.close();
		  return values;
	  }
// Update a record
	  
	  public long updateLocked(long rowId,
			    String locked)
	  {

		ContentValues initialValues = new ContentValues();
	    	initialValues.put(NumbersGameDBOpenHelper.QUESTION_COLUMN_LOCKED, locked);
	    // update returns the number of changed rows as an int, widened here to long: 0 if no row
	    // has that id, 1 otherwise.
	    return database.update(NumbersGameDBOpenHelper.TABLE_QUESTIONS, initialValues, 
	    		NumbersGameDBOpenHelper.QUESTION_COLUMN_ID + "=" + rowId, null);
	  }

	  /**
	   * Each call returns a new list and never null; an empty result gives an empty list.
	   */
	  private List<Question> cursorToList(Cursor cursor) 
	  {
	    List<Question> questions = new ArrayList<Question>();
	    // With a count of 0, moveToNext would return false anyway, so this check only skips the
	    // loop.
	    if(cursor.getCount() > 0)
	    {
	    	// A new query cursor sits before the first row, so the first moveToNext moves to row 0
	    	// and the loop visits each row once.
	    	while (cursor.moveToNext()) 
		    {
		    	Question question = new Question();
		    	// getColumnIndex resolves each name against the columns requested in allColumns,
		    	// which include every name read here.
		    	question.setLevel(cursor.getLong(cursor
		          .getColumnIndex(NumbersGameDBOpenHelper.QUESTION_COLUMN_ID)));
		    	question.setNo1(cursor.getInt(cursor
				      .getColumnIndex(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER1)));
		    	question.setNo2(cursor.getInt(cursor
				      .getColumnIndex(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER2)));
		    	question.setNo3(cursor.getInt(cursor
				      .getColumnIndex(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER3)));
		    	question.setNo4(cursor.getInt(cursor
				      .getColumnIndex(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER4)));
		    	question.setNo5(cursor.getInt(cursor
				      .getColumnIndex(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER5)));
		    	question.setNo6(cursor.getInt(cursor
				      .getColumnIndex(NumbersGameDBOpenHelper.QUESTION_COLUMN_NUMBER6)));
		    	question.setPossible(cursor.getString(cursor
		    			  .getColumnIndex(NumbersGameDBOpenHelper.QUESTION_COLUMN_POSSIBLE)));
		    	question.setTarget(cursor.getInt(cursor
				      .getColumnIndex(NumbersGameDBOpenHelper.QUESTION_COLUMN_TARGET)));
		    	question.setHint1(cursor.getString(cursor
		    			  .getColumnIndex(NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT1)));
		    	question.setHint2(cursor.getString(cursor
		    			  .getColumnIndex(NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT2)));
		    	question.setHint3(cursor.getString(cursor
		    			  .getColumnIndex(NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT3)));
		    	question.setHint4(cursor.getString(cursor
		    			  .getColumnIndex(NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT4)));
		    	question.setHint5(cursor.getString(cursor
		    			  .getColumnIndex(NumbersGameDBOpenHelper.QUESTION_COLUMN_HINT5)));
		    	question.setLocked(cursor.getString(cursor
		    			  .getColumnIndex(NumbersGameDBOpenHelper.QUESTION_COLUMN_LOCKED)));
		    	

		    	// Rows are added in cursor order, so findFiltered's orderby carries through to the
		    	// list.
		    	questions.add(question);
		    	
		    }    
		    
	    }
	    return questions;
		    
	  }
	}
