/*
 * Runs one round of a numbers puzzle: six starting numbers and a target are loaded from the
 * question store, and the player builds up to five rows of the form a op b = c, with each result
 * becoming a reusable answer button. onCreate picks the question from the player's album position
 * or, in quick-fire mode, at random within a band chosen by the last score, and then starts a
 * 30-second countdown. Every press goes through ocListener, which dispatches on iStage to doType1,
 * doType2 or doType3. These write operands, operator codes and results into buttonVals and record
 * each chosen button in undoArray so that pressUndo can step back. A matching result triggers
 * checkAnswer, which writes coins, album progress and quick-fire scores through the data sources
 * and closes the screen after two seconds.
 */
package uk.co.telrovo.thenumbersgame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AskQuestions extends Activity {
	
	/**
	 * Converted to whole pixels in onCreate and stored as mGestureThreshold.
	 */
	private static final float GESTURE_THRESHOLD_DP = 16.0f;
	
	Album album;
	QuestionDataSource datasource;
	User user;
	private List<User> users;
	UserDataSource userdatasource;
	AlbumDataSource albumdatasource;
	private List<Album> albums;
	Question question;
    private List<Question> questions;
	/**
	 * Q1 to Q6 hold the question's six numbers and QTarget holds its target. calcAnswer sets
	 * typeAnswer to 1 for a valid result, 2 for division by zero and 3 for division with a
	 * remainder. iOldVal keeps the button code the current undo slot held before, so a replaced
	 * entry can be re-enabled.
	 */
	int Q1, Q2, Q3, Q4, Q5, Q6, QTarget, typeAnswer, iOldVal;
	String operator;
	/**
	 * iType classifies the last press: 1 is an operator, 2 a starting number, 3 an earlier answer
	 * and 4 anything else. iValue is the number that press carries. iUndoType is 1 when the step
	 * being undone placed a number and 0 when it placed an operator.
	 */
	int iType, iValue, iLevelPos, iDispLevel, iUndoType;
	/**
	 * Undo slot from 1 to 10 for the current stage, set by getStageType; 0 means stage 16, where
	 * every row is used.
	 */
	private int iStageType;
	/**
	 * For row r counted from 0, indices 3r, 3r+1 and 3r+2 hold the first operand, the operator
	 * code (1 plus, 2 minus, 3 divide, 4 multiply) and the second operand. Index 15+r holds that
	 * row's result, so the five rows use 0 to 14 and 15 to 19.
	 */
	int[] buttonVals;
	/**
	 * One entry per undo slot, each a button code: 1 to 6 are the starting numbers and 7 to 11 are
	 * the answer buttons of rows one to five, as mapped by getCalcNo.
	 */
	int[] undoArray;
	/**
	 * iTimer counts the seconds left in quick-fire; setting it to 40 puts it outside the
	 * countdown's below-31 check, so the timer task stops changing anything.
	 */
	int iOldType, iNoCoins, iLastScore, iBestScore, iTAPic, iQuestType, iTimer, iCalcNo;
	String[] symbolArray;
	String displayText = "";
	String currency_name;
	int point_total;
	
	String sVal;
	ImageView taLt;
	ImageView taRt;
	TextView tvTarg, tvTarget, tvMessage, tvCurrentNo, tvNoCoins;
	Button bnCurrentNo, bnHelp, bnUndo, bnUndo2;
	boolean update_text = false, earnedPoints = false;
	RelativeLayout rlBlackBoard;
	AdView mAdView;
	
	final Handler mHandler = new Handler();
	private Handler qHandler = new Handler();
	
	long iAlbum;
	Resources r;
	MediaPlayer mp;
	Timer myTimer;
	Random rand;
	/**
	 * Input step from 1 to 16, three per row (first operand, operator, second operand) across five
	 * rows, with 16 meaning all rows are done. addLabel moves it forward and Undo1 or Undo3 move
	 * it back.
	 */
	private int iStage;
	int mGestureThreshold;
	float scale = 0;
	   
        /**
         * Opens the three sources, loads the player, chooses the question, and only then labels
         * the board, because the buttons need the question's values.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.question_screen);
        
        // Open the data sources
        datasource = new QuestionDataSource(this);
        albumdatasource = new AlbumDataSource(this);
        userdatasource = new UserDataSource(this);
        datasource.open();
        albumdatasource.open();
        userdatasource.open();
   
        rand = new Random();
        r = getResources();
        scale = r.getDisplayMetrics().density;
        // Rounds 16 dp to pixels: at density 2.0 this gives 32.5, which truncates to 32.
        mGestureThreshold = (int) (GESTURE_THRESHOLD_DP * scale + 0.5f);
        
        // Player record 1 supplies the coins, mode and scores; iQuestType 0 means album play and
        // any value above 0 means quick-fire.
        users = userdatasource.findUser(1);
        user = users.get(0);
        iNoCoins = user.getCoins();
        iQuestType = user.getGameType();
        iLastScore = user.getLastScore();
        iBestScore = user.getBestScore();
        iStage = 1;
        iTimer = 30;
        
        // Create the adView
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
 
        taLt = (ImageView) findViewById(R.id.ivTALeft);
        taRt = (ImageView) findViewById(R.id.ivTARight);
        tvTarg = (TextView) findViewById(R.id.tvTarget);
        tvMessage = (TextView) findViewById(R.id.tvFeedback);
        
		// Get the correct sum
		if (iQuestType == 0) {
			// On album, so bring last completed question
	        iAlbum = user.getAlbumId();
	        albums = albumdatasource.findAlbum(iAlbum);
	        album = albums.get(0);
			iLevelPos = album.getCurrent();
			// When the level has passed the album's maximum, the screen closes at once. The
			// sources are closed here because calling finish() inside onCreate skips onPause.
			if (album.getLevel() > album.getMax()) {
				// End of album, just return
				finish();		
				datasource.close();
				albumdatasource.close();
				userdatasource.close();
				return;
			}
			iDispLevel = album.getLevel();
		    questions = datasource.findAll();
			// The album's current position is 1-based, hence the -1 when indexing the list.
			question = questions.get(iLevelPos-1);	
		} else {
			// On quick fire round - pick a random one
			// Make time bar visible
			taLt.setVisibility(View.VISIBLE);
			taRt.setVisibility(View.VISIBLE);
		    questions = datasource.findAll();
		    // The band depends on the last score. Up to 5 gives positions 1 to 101 and up to 10
		    // gives 1 to 501; then come 501 to 1001, 1001 to 1501, 1501 to 2001 and 2001 to 2501.
		    // The top band needs at least 2501 questions in the list.
		    if (iLastScore <= 5) {			
				iLevelPos = rand.nextInt(101)+1;
			} else if (iLastScore <= 10) {
				iLevelPos = rand.nextInt(501)+1;
			} else if (iLastScore <= 20) {
				iLevelPos = rand.nextInt(501)+501;
			}  else if (iLastScore <= 30) {
				iLevelPos = rand.nextInt(501)+1001;
			}  else if (iLastScore <= 40) {
				iLevelPos = rand.nextInt(501)+1501;
			}  else {
				iLevelPos = rand.nextInt(501)+2001;
			}
		    question = questions.get(iLevelPos-1);
			// A last score of 3 shows level 4; a negative last score shows level 1.
			if (iLastScore < 0) {
				iDispLevel = 1;
			} else {
				iDispLevel = iLastScore+1;
			}
			// Load up the audio file
			mp = MediaPlayer.create(getApplicationContext(), R.raw.numbersgame);
			// start it
			mp.start();
			myTimer = new Timer();
				
			// Ticks each second after a one-second delay on the timer's own thread, so the work is
			// posted to the UI thread. Starting from 30, the bars show 29 down to 1. At 0 the
			// buttons are disabled, the sources close and the screen finishes two seconds later.
			myTimer.schedule(new TimerTask() {
				        	public void run() {
				        		runOnUiThread(new Runnable() {
				        			public void run() {
				    				if (iTimer < 31) {
				        				iTimer = iTimer - 1;
				        				if (iTimer == 0) {
				        					// Time has run out; 40 stops the countdown so the bars stay drawn
				        					iTimer = 40;
				        					disableButtons();
				        					datasource.close();
				        					userdatasource.updateType(1,1);
				        					userdatasource.close();
				        					albumdatasource.close();
				        					mp.stop();
				        					// Show "Time's Up"
				        					tvTarg.setVisibility(View.INVISIBLE);
				        					tvMessage.setVisibility(View.VISIBLE);
				        					tvMessage.setText(getString(R.string.timesup));
				        					qHandler.postDelayed(new Runnable() {
				        						public void run() {
				        							finish();	
				        					        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);	
				        						}
				        					} , 2000);				        					
				        				} else {
				        					// Show the remaining time on the time bars
				        					iTAPic = r.getIdentifier("time_bar_"+iTimer, "drawable", getPackageName());
				        					taLt.setBackgroundResource(iTAPic);
				        					taRt.setBackgroundResource(iTAPic);
				        				}
				    				}
				        			}
				        		});
				        	}
				        }, 1000, 1000);
		}	
		Typeface chalkFont = Typeface.createFromAsset(getAssets(), "fonts/chalkboard.ttf");
        
		// Get all the questions and put text on buttons
		Q1 = question.getNo1();
		Q2 = question.getNo2();
		Q3 = question.getNo3();
		Q4 = question.getNo4();
		Q5 = question.getNo5();
		Q6 = question.getNo6();
		QTarget = question.getTarget();
		undoArray = new int[10];
		symbolArray = new String[5]; 
		buttonVals = new int[20];
		rlBlackBoard = (RelativeLayout) findViewById(R.id.rlMain);
	    // Every button on the board gets the chalk font and ocListener, and the six number buttons
	    // are labelled with the question's values. The level, coin and target labels are filled
	    // in. Listeners set later on the same buttons replace ocListener.
	    for (int i= 0; i<rlBlackBoard.getChildCount();i++) {
	    	View vBoard = rlBlackBoard.getChildAt(i);
	    	if (vBoard instanceof Button) {
	    		((Button) vBoard).setTypeface(chalkFont);
	    		vBoard.setOnClickListener(ocListener);
	    		switch (vBoard.getId()) {
		    		// Put the question numbers on the number buttons
	    			case R.id.btnNumber1:
	    				((Button) vBoard).setText(String.valueOf(Q1));
	    				break;
	    			case R.id.btnNumber2:
	    				((Button) vBoard).setText(String.valueOf(Q2));
	    				break;
	    			case R.id.btnNumber3:
	    				((Button) vBoard).setText(String.valueOf(Q3));
	    				break;
	    			case R.id.btnNumber4:
	    				((Button) vBoard).setText(String.valueOf(Q4));
	    				break;
	    			case R.id.btnNumber5:
	    				((Button) vBoard).setText(String.valueOf(Q5));
	    				break;
	    			case R.id.btnNumber6:
	    				((Button) vBoard).setText(String.valueOf(Q6));
	    				break;
	    		}
	    	} else if (vBoard instanceof TextView) {
	    		((TextView) vBoard).setTypeface(chalkFont);
	    		switch (vBoard.getId()) {
    			case R.id.tvLevel:
    				((TextView) vBoard).setText((getString(R.string.level))+" "+String.valueOf(iDispLevel));
    				break;
    			case R.id.tvNumCoins1:
    				((TextView) vBoard).setText(String.valueOf(iNoCoins));
    				break;
    			case R.id.tvTarget:
    				((TextView) vBoard).setText(String.valueOf(QTarget));
    				break;
	    		}
	    }
	    }
	    bnHelp = (Button) findViewById(R.id.btnHint);
	    // Hints are offered only in album play.
	    if (iQuestType > 0) {
	    	bnHelp.setVisibility(View.INVISIBLE);
	    }
	    bnHelp.setOnClickListener(new Button.OnClickListener() {  

			@Override
			public void onClick(View v) {
	            // The sources close before leaving, and onRestart and onResume reopen them. The
	            // help screen receives the zero-based question index.
	            datasource.close();
	            albumdatasource.close();
	            userdatasource.close();
	        	Intent helpIntent = new Intent("uk.co.telrovo.thenumbersgame.GetHelp");
	        	helpIntent.putExtra("levelid", iLevelPos-1);
	        	startActivity(helpIntent);
	   			overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);                    				
			}
	    });
	    // Quick-fire uses the other undo button position; whichever button is not used is hidden.
	    if (iQuestType == 0) {
	    	bnUndo = (Button) findViewById(R.id.btnUndo);
	    	bnUndo2 = (Button) findViewById(R.id.btnUndo2);
	    } else {
	    	bnUndo = (Button) findViewById(R.id.btnUndo2);
	    	bnUndo2 = (Button) findViewById(R.id.btnUndo);
	    }
	    // Hide the other undo button
	    bnUndo2.setVisibility(View.INVISIBLE);
	    bnUndo.setOnClickListener(new Button.OnClickListener() {  
			@Override
			public void onClick(View v) {
				pressUndo();
			}
	    });
	    // Used by refreshCoins, which onResume calls straight after onCreate.
	    tvNoCoins = (TextView) findViewById(R.id.tvNumCoins1);
	}
		
        // Listen when user presses a button
	private View.OnClickListener ocListener = new View.OnClickListener() {
			// Works out the undo slot for the current stage before the press is classified, since
			// number presses write into that slot.
			public void onClick(View v) {
				getStageType(iStage);
				// After the fifth line (stage 16) there is no slot left, so only return is taken.
				if (iStageType == 0 && v.getId() != R.id.bnRet) {
					return;
				}
				if (v.getId() == R.id.btnPlus) {
					sVal = "+";
					iType = 1;
				} else if (v.getId() == R.id.btnMinus) {
					sVal = "-";
					iType = 1;
				} else if (v.getId() == R.id.btnMultiply) {
					sVal = "x";
					iType = 1;
				} else if (v.getId() == R.id.btnDivide) {
					sVal = getResources().getString(R.string.divide);
					iType = 1;
				} else if (v.getId() == R.id.btnNumber1) {
					iValue = Q1;
					iType = 2;
					// Remembers what this slot held, so the replaced button can be re-enabled, and
					// then records the new button code.
					iOldVal = undoArray[iStageType-1];
					undoArray[iStageType-1] = 1;
				} else if (v.getId() == R.id.btnNumber2) {
					iValue = Q2;
					iType = 2;
					iOldVal = undoArray[iStageType-1];
					undoArray[iStageType-1] = 2;
				} else if (v.getId() == R.id.btnNumber3) {
					iValue = Q3;
					iType = 2;
					iOldVal = undoArray[iStageType-1];
					undoArray[iStageType-1] = 3;
				} else if (v.getId() == R.id.btnNumber4) {
					iValue = Q4;
					iType = 2;
					iOldVal = undoArray[iStageType-1];
					undoArray[iStageType-1] = 4;
				} else if (v.getId() == R.id.btnNumber5) {
					iValue = Q5;
					iType = 2;
					iOldVal = undoArray[iStageType-1];
					undoArray[iStageType-1] = 5;
				} else if (v.getId() == R.id.btnNumber6) {
					iValue = Q6;
					iType = 2;
					iOldVal = undoArray[iStageType-1];
					undoArray[iStageType-1] = 6;
				} else if (v.getId() == R.id.btn15) {
					iValue = buttonVals[15];
					iType = 3;
					iOldVal = undoArray[iStageType-1];
					undoArray[iStageType-1] = 7;
				} else if (v.getId() == R.id.btn25) {
					iValue = buttonVals[16];
					iType = 3;
					iOldVal = undoArray[iStageType-1];
					undoArray[iStageType-1] = 8;
				} else if (v.getId() == R.id.btn35) {
					iValue = buttonVals[17];
					iType = 3;
					iOldVal = undoArray[iStageType-1];
					undoArray[iStageType-1] = 9;
				} else if (v.getId() == R.id.btn45) {
					iValue = buttonVals[18];
					iType = 3;
					iOldVal = undoArray[iStageType-1];
					undoArray[iStageType-1] = 10;
				} else if (v.getId() == R.id.btn55) {
					iValue = buttonVals[19];
					iType = 3;
					iOldVal = undoArray[iStageType-1];
					undoArray[iStageType-1] = 11;
				} else if (v.getId() == R.id.bnRet) {
	                    datasource.close();
	                    userdatasource.close();
	                    albumdatasource.close();
	                    // If this is a quick fire round, stop the countdown and music
	                    if (iQuestType > 0) {
	                    	// Stop timer 
	                    	iTimer = 40;
	                        mp.stop();
	                    }
	                    finish();
	                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	                    iStage = 0;
				} else {
					iType = 4;
				}
				
				// A number or answer press disables and fades that button, so each value is used
				// once until undo or a replacement re-enables it.
				if (iType != 1) {
					sVal = String.valueOf(iValue);
					v.setEnabled(false);
					if (iType == 2) {
						v.setBackgroundResource(R.drawable.btn_blue_trans);
					} else {
						v.setBackgroundResource(R.drawable.btn_answer_trans);
					}
				}
				// Stages 1 and 2 are handled inline. After that each row repeats a pattern: stage
				// 3k runs doType3 to finish row k, stage 3k+1 runs doType1 to start the next row,
				// and stage 3k+2 runs doType2. Each call gets that row's label ids and the
				// previous row's answer button.
				switch (iStage) {
					case 1:
						// Place first answer
						if (iType != 1) {
							buttonVals[0] = iValue;
							addLabel(0,1,R.id.btn11);
						}
						// no action otherwise
						break;
					// At stage 2 a new number replaces the first operand and re-enables the old
					// button, while an operator moves on to stage 3.
					case 2:
						// Do an action depending on what was pressed
						if (iType != 1) {
							replaceButton(iOldVal);
							buttonVals[0] = iValue;	
							addLabel(0,0,R.id.btn11);
						} else {
							getOperator(v);
							addLabel(0,1,R.id.btn12);
						}
						break;
					case 3:
						doType3(v,R.id.btn12,R.id.btn13,R.id.btn14,R.id.btn15);
						break;
					case 4:
						doType1(v,R.id.btn21,R.id.btn22,R.id.btn15);
						break;
					case 5:
						doType2(v,R.id.btn21,R.id.btn22,R.id.btn15);
						break;
					case 6:
						doType3(v,R.id.btn22,R.id.btn23,R.id.btn24,R.id.btn25);
						break;
					case 7:
						doType1(v,R.id.btn31,R.id.btn32,R.id.btn25);
						break;
					case 8:
						doType2(v,R.id.btn31,R.id.btn32,R.id.btn25);
						break;
					case 9:
						doType3(v,R.id.btn32,R.id.btn33,R.id.btn34,R.id.btn35);
						break;
					case 10:
						doType1(v,R.id.btn41,R.id.btn42,R.id.btn35);
						break;
					case 11:
						doType2(v,R.id.btn41,R.id.btn42,R.id.btn35);
						break;
					case 12:
						doType3(v,R.id.btn42,R.id.btn43,R.id.btn44,R.id.btn45);
						break;
					case 13:
						doType1(v,R.id.btn51,R.id.btn52,R.id.btn45);
						break;
					case 14:
						doType2(v,R.id.btn51,R.id.btn52,R.id.btn45);
						break;
					case 15:
						doType3(v,R.id.btn52,R.id.btn53,R.id.btn54,R.id.btn55);
						break;
					default:
						break;
				}
			}
	};	
	private void getOperator(View v) {
		// Save the value of the last symbol
		int iOpStage;
		// Stages 2, 5, 8, 11 and 14 store a new operator one slot back. Stages 3, 6 and so on are
		// replacing an operator already entered, which sits two slots back. Stage 2 and stage 3
		// both give index 1.
		if (iStage%3 == 2) {
			iOpStage = iStage-1;
		} else {
			iOpStage = iStage-2;
		}
		// The codes 1 to 4 are what calcAnswer reads.
		if (v.getId() == R.id.btnPlus) {
			operator = "+";
			buttonVals[iOpStage] = 1;
		} else if (v.getId() == R.id.btnMinus) {
			operator = "-";
			buttonVals[iOpStage] = 2;
		} else if (v.getId() == R.id.btnDivide) {
			operator = "/";
			buttonVals[iOpStage] = 3;
		} else if (v.getId() == R.id.btnMultiply) {
			operator = "*";
			buttonVals[iOpStage] = 4;
		}		
	}
	private void disableButtons() {
	    for (int i= 0; i<rlBlackBoard.getChildCount();i++) {
	    	View vBBoard = rlBlackBoard.getChildAt(i);
	    	if (vBBoard instanceof Button) {
	    		((Button) vBBoard).setEnabled(false);
	    	}
	    }
	}	
	private void addLabel(int iType, int iAddStage, int iVisible) {
		// Show the current value on the given label or button
		if (iAddStage == 1) {iStage = iStage + 1;}
		if (iType != 1) {
			tvCurrentNo = (TextView) findViewById(iVisible);
			tvCurrentNo.requestFocus();
			tvCurrentNo.setVisibility(View.VISIBLE);
			tvCurrentNo.setText(sVal);
		} else {
			bnCurrentNo = (Button) findViewById(iVisible);
			bnCurrentNo.requestFocus();
			bnCurrentNo.setVisibility(View.VISIBLE);
			bnCurrentNo.setText(sVal);		
		}
	}	
	/**
	 * Called with iStage at a row's third step, so iStage-3, iStage-2 and iStage-1 hold the first
	 * operand, operator code and second operand. The result goes to index iStage/3+14: at stage 6
	 * with 12, code 4 and 3, index 16 gets 36. Subtraction may give zero or a negative value.
	 */
	private void calcAnswer() {
		typeAnswer = 1;
		if (buttonVals[iStage-2] == 1) {
			buttonVals[(iStage/3)+14] = buttonVals[iStage-3] + buttonVals[iStage-1];
		} else if (buttonVals[iStage-2] == 2) {
			buttonVals[(iStage/3)+14] = buttonVals[iStage-3] - buttonVals[iStage-1];
		} else if (buttonVals[iStage-2] == 3) {
			// Division by zero and division with a remainder leave the result unwritten and set
			// typeAnswer to 2 or 3. For example, 7 divided by 2 leaves remainder 1, so typeAnswer
			// becomes 3.
			if (buttonVals[iStage-1] == 0){
				Toast.makeText(this, getString(R.string.nodividezero),
			            Toast.LENGTH_SHORT).show();				    				
	    		typeAnswer = 2;
			} else {
				if (buttonVals[iStage-3] % buttonVals[iStage-1] != 0) {
			    	Toast.makeText(this, String.valueOf(buttonVals[iStage-3])+" "+getString(R.string.nodivide)+" "+buttonVals[iStage-1],
			            Toast.LENGTH_SHORT).show();				    				
		    		typeAnswer = 3;
				} else {
					buttonVals[(iStage/3)+14] = buttonVals[iStage-3] / buttonVals[iStage-1];
				}
			}
		} else if (buttonVals[iStage-2] == 4) {
			buttonVals[(iStage/3)+14] = buttonVals[iStage-3] * buttonVals[iStage-1];
		}
	}
	private void checkAnswer() {
		// Check if the answer matches the target
		if (buttonVals[((iStage-1)/3)+14] == QTarget) { 
			bnCurrentNo.setBackgroundResource(R.drawable.btn_answer_correct);			
			// Give user points
			// Retrieve current values from user table
			int iCoins = user.getCoins(); 
			
			// Show "Well Done!" and a few words
			postFeedback();
			
			// Update Users
			userdatasource.updateAdShow(1,"N");
			userdatasource.updateCoins(1,iCoins+3);
			// Moves the album on by one question and one level and resets its hint count.
			albumdatasource.updateCurrent(iAlbum,iLevelPos+1,iDispLevel+1);
			albumdatasource.updateHints(iAlbum,0);
				
			user.setAdShow("N");
			refreshCoins();

	        // The user source stays open because the delayed update below still needs it.
	        datasource.close();
	        albumdatasource.close();
	        if (iQuestType > 0) {
            	iTimer = 40;
                mp.stop();
			}
			disableButtons();
			// After two seconds, quick-fire adds one to the last score and raises the best score
			// when the new last score exceeds it: a last score of 7 and a best of 7 both become 8.
			qHandler.postDelayed(new Runnable() {
					public void run() {
						// If quickfire try, repeat by updating the record
						if (iQuestType > 0) {
			                userdatasource.updateType(1,2);
			                userdatasource.updateLast(1,iLastScore+1);
			                if (iLastScore >= iBestScore) {
			                	userdatasource.updateBest(1,iLastScore+1);
			                }			                
						}
						userdatasource.close();
						finish();	
				        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);	
					}
			}, 2000);
		}
	}	
	private void postFeedback() {
		 // Show a nice message if got it right before sending it back
		String feedBack; 
	    // Cycles through twenty messages by position: position 43 gives 43 % 20 = 3, which is
	    // success4. The default applies only to a negative position.
	    switch(iLevelPos%20){
	    	case 0 : feedBack = getString(R.string.success1); break;
	    	case 1 : feedBack = getString(R.string.success2); break;
	    	case 2 : feedBack = getString(R.string.success3); break;
	    	case 3 : feedBack = getString(R.string.success4); break;
	    	case 4 : feedBack = getString(R.string.success5); break;
	    	case 5 : feedBack = getString(R.string.success6); break;
	    	case 6 : feedBack = getString(R.string.success7); break;
	    	case 7 : feedBack = getString(R.string.success8); break;
	    	case 8 : feedBack = getString(R.string.success9); break;
	    	case 9 : feedBack = getString(R.string.success10); break;
	    	case 10 : feedBack = getString(R.string.success11); break;
	    	case 11 : feedBack = getString(R.string.success12); break;
	    	case 12 : feedBack = getString(R.string.success13); break;
	    	case 13 : feedBack = getString(R.string.success14); break;
	    	case 14 : feedBack = getString(R.string.success15); break;
	    	case 15 : feedBack = getString(R.string.success16); break;
	    	case 16 : feedBack = getString(R.string.success17); break;
	    	case 17 : feedBack = getString(R.string.success18); break;
	    	case 18 : feedBack = getString(R.string.success19); break;
	    	case 19 : feedBack = getString(R.string.success20); break;
	    	default : feedBack = "Well done!"; break;
	    }
		tvTarg.setVisibility(View.INVISIBLE);
		tvMessage.setVisibility(View.VISIBLE);
		tvMessage.setText(feedBack);
	}
	/**
	 * Stages 1 and 2 share slot 1, because stage 2 may replace the first operand, and stage 3 uses
	 * slot 2; each later row fills two slots the same way. iUndoType is 0 for the operator stages
	 * 2, 5, 8, 11 and 14. Any other stage, including 0 and 16, gives slot 0 and leaves iUndoType
	 * as it was.
	 */
	private void getStageType(int iS) {
		// Change Undo type depending on stage
		switch (iS) {
		    case 1 : iStageType = 1; iUndoType = 1; break;
		    case 2 : iStageType = 1; iUndoType = 0; break;
		    case 3 : iStageType = 2; iUndoType = 1; break;
		    case 4 : iStageType = 3; iUndoType = 1; break;
		    case 5 : iStageType = 3; iUndoType = 0; break;
		    case 6 : iStageType = 4; iUndoType = 1; break;
		    case 7 : iStageType = 5; iUndoType = 1; break;
		    case 8 : iStageType = 5; iUndoType = 0; break;
		    case 9 : iStageType = 6; iUndoType = 1; break;
		    case 10 : iStageType = 7; iUndoType = 1; break;
		    case 11 : iStageType = 7; iUndoType = 0; break;
		    case 12 : iStageType = 8; iUndoType = 1; break;
		    case 13 : iStageType = 9; iUndoType = 1; break;
		    case 14 : iStageType = 9; iUndoType = 0; break;
		    case 15 : iStageType = 10; iUndoType = 1; break;
		    default : iStageType = 0; break;
	    } 
	}
    /**
     * Re-enables the button whose code the slot held before and restores its background; codes
     * above 6 are answer buttons.
     */
    private void replaceButton(int iValue) {
	    // Get the button that was pressed before
		getCalcNo(iValue);	
		// Set background number depending on where'd pressed
		if (iValue > 6) {
			// Was answer so set type 3
			bnCurrentNo.setBackgroundResource(R.drawable.btn_answer); 
		} else {
			// User input, so type 2
			bnCurrentNo.setBackgroundResource(R.drawable.btn_blue); 
		}
		// Make current number button active again
		bnCurrentNo.setEnabled(true);	
    }
    
    /**
     * Looks up the slot of the step being undone (iStage-1), hides that step's labels and steps
     * back. The button recorded in the slot is re-enabled only when that step placed a number. For
     * example, at stage 4 row one's second operand, equals sign and answer are hidden, iStage
     * becomes 3 and the second operand's button is active again. At stage 1 nothing changes.
     */
    private void pressUndo() {
	    // Get the info from the previous stage
		getStageType(iStage-1);
    	switch (iStage) {
			case 2 : Undo1(R.id.btn11); break;
			case 3 : Undo1(R.id.btn12); break;
			case 4 : Undo3(R.id.btn13,R.id.btn14,R.id.btn15); break;
			case 5 : Undo1(R.id.btn21); break;
			case 6 : Undo1(R.id.btn22); break;
			case 7 : Undo3(R.id.btn23,R.id.btn24,R.id.btn25); break;
			case 8 : Undo1(R.id.btn31); break;
			case 9 : Undo1(R.id.btn32); break;
			case 10 : Undo3(R.id.btn33,R.id.btn34,R.id.btn35); break;
			case 11 : Undo1(R.id.btn41); break;
			case 12 : Undo1(R.id.btn42); break;
			case 13 : Undo3(R.id.btn43,R.id.btn44,R.id.btn45); break;
			case 14 : Undo1(R.id.btn51); break;
			case 15 : Undo1(R.id.btn52); break;
			case 16 : Undo3(R.id.btn53,R.id.btn54,R.id.btn55); break;
			default: break;
        }			
	    if (iStageType > 0 && iUndoType == 1) {
			int iButtonPressed = undoArray[iStageType-1];
			getCalcNo(iButtonPressed);	
			// Set background number depending on where'd pressed
			if (iButtonPressed > 6) {
				// Was answer so set type 3
				bnCurrentNo.setBackgroundResource(R.drawable.btn_answer); 
			} else {
				// User input, so type 2
				bnCurrentNo.setBackgroundResource(R.drawable.btn_blue); 
			}
			// Make current number button active again
			bnCurrentNo.setEnabled(true);	
	    }		
	}		   
	/**
	 * Codes 1 to 6 map to the number buttons and 7 to 11 to the row answers; an unknown code
	 * leaves iCalcNo at its last value.
	 */
	private void getCalcNo(int iBPressed) {
		// Map the stored button number to its view id
		switch (iBPressed) {
		case 1 : iCalcNo = R.id.btnNumber1; break;
		case 2 : iCalcNo = R.id.btnNumber2; break;
		case 3 : iCalcNo = R.id.btnNumber3; break;
		case 4 : iCalcNo = R.id.btnNumber4; break;
		case 5 : iCalcNo = R.id.btnNumber5; break;
		case 6 : iCalcNo = R.id.btnNumber6; break;
		case 7 : iCalcNo = R.id.btn15; break;
		case 8 : iCalcNo = R.id.btn25; break;
		case 9 : iCalcNo = R.id.btn35; break;
		case 10 : iCalcNo = R.id.btn45; break;
		case 11 : iCalcNo = R.id.btn55; break;
		default : break;
		}	
		bnCurrentNo = (Button) findViewById(iCalcNo);
	}	
    /**
     * A number or an earlier answer becomes the first operand. An operator instead takes the
     * previous row's result as the first operand, records code (iStage/3)+6 in the slot (7 at
     * stage 4, the row-one answer), writes both labels while advancing two stages, and disables
     * that answer button.
     */
    private void doType1(View v, int prev, int current, int next) {
    	// First entry on a new line
    	if (iType == 3) {
    		// Answer from before
			buttonVals[iStage-1] = iValue;
			addLabel(0,1,prev);
    	} else if (iType == 2) {
    		// User input
			buttonVals[iStage-1] = iValue;
			addLabel(0,1,prev);
		} else if (iType == 1) {
			// Save the value of the last symbol
			operator = sVal;
			buttonVals[iStage-1] = buttonVals[((iStage-1)/3)+14];
			undoArray[iStageType-1] = (iStage/3)+6;
			// Previous answer used as first number
			sVal = String.valueOf(buttonVals[((iStage-1)/3)+14]);
			addLabel(0,1,prev);	
			// Operator
			sVal = operator;
			getOperator(v);
			addLabel(0,1,current);
			// Deactivate answer box
			bnCurrentNo = (Button) findViewById(next);
			bnCurrentNo.setEnabled(false);
			bnCurrentNo.setBackgroundResource(R.drawable.btn_answer_trans);	
		}
    }
    /**
     * Reached only when the row began with a number, since starting with an operator skips past
     * this stage. A new number replaces the first operand at iStage-2 without advancing, while an
     * operator advances.
     */
    private void doType2(View v, int prev, int current, int next) {  
		if (iType != 1) {
			// Put first number back
			replaceButton(iOldVal);		
			// Number entered
			buttonVals[iStage-2] = iValue;
			addLabel(0,0,prev);
		} else {
			// Symbol pressed
			getOperator(v);
			addLabel(0,1,current);
		}
    }	
    /**
     * A number completes the row and calcAnswer is tried. On success the operand, equals sign and
     * result are shown, iStage advances and checkAnswer runs. On failure the pressed button is
     * re-enabled and the stage stays put, so another second operand can be chosen. An operator
     * replaces the earlier one in place.
     */
    private void doType3(View v, int p1, int o, int e1, int e2) {
		if (iType != 1) {
			// Number entered
			buttonVals[iStage-1] = iValue;
			calcAnswer();
			if (typeAnswer == 1) {
				// Valid calculation, show the result
				addLabel(0,0,o);	
				// Give answer the = sign
				sVal = "=";
				addLabel(0,0,e1);
				sVal = String.valueOf(buttonVals[(iStage/3)+14]);
				addLabel(1,1,e2);	
				checkAnswer();
			} else {
				// Make answer value active again
				bnCurrentNo = (Button) findViewById(v.getId());
				if (iType == 3) {
					// Replace answer
					bnCurrentNo.setBackgroundResource(R.drawable.btn_answer); 
					bnCurrentNo.setEnabled(true);			
				} else if (iType == 2) {
					// Replace number
					bnCurrentNo.setBackgroundResource(R.drawable.btn_blue); 
					bnCurrentNo.setEnabled(true);	
				}
			}
		} else {
			// Symbol pressed
			getOperator(v);
			addLabel(0,0,p1);
		}
    }
    /**
     * iStage is lowered only while it is between 2 and 16.
     */
    private void Undo1(int cu) {
    	// Hide current text label
		tvCurrentNo = (TextView) findViewById(cu);
		tvCurrentNo.setVisibility(View.INVISIBLE);
		if (iStage > 1 && iStage < 17) {iStage--;}
    }	
    /**
     * Used when a finished row is undone, hiding its second operand, equals sign and answer button
     * together.
     */
    private void Undo3(int cuO, int cuC1, int cuC2) {
    	// Hide current text label, equals sign and answer
		tvCurrentNo = (TextView) findViewById(cuO);
		tvCurrentNo.setVisibility(View.INVISIBLE);
		tvCurrentNo = (TextView) findViewById(cuC1);
		tvCurrentNo.setVisibility(View.INVISIBLE);
		bnCurrentNo = (Button) findViewById(cuC2);
		bnCurrentNo.setVisibility(View.INVISIBLE);	
		if (iStage > 1 && iStage < 17) {iStage--;}
    }	
     
    // Inflate the options menu
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    // Re-display number of coins if changed
    public void refreshCoins() {
		// The coin count shown combines three values: 10 coins, 5 ext and 2 sub give 13.
		users = userdatasource.findUser(1);
        user = users.get(0);
        iNoCoins = user.getCoins()+user.getExtCoins()-user.getSubCoins();
	    tvNoCoins.setText(String.valueOf(iNoCoins));			
	} 
     
    /**
     * Quick-fire cannot be paused: leaving the screen stops the music and countdown and finishes
     * the round.
     */
    @Override
    public void onPause(){
        super.onPause();
        // close the database
        datasource.close();
        albumdatasource.close();
        userdatasource.close();
        
        // If this is a quick fire round, stop the countdown and music and leave
        if (iQuestType > 0) {
        	// Stop timer 
        	iTimer = 40;
            mp.stop();
			finish();
		}        
    }
    /**
     * Reopens the sources closed in onPause and refreshes the coins, which may have changed while
     * the screen was away.
     */
    @Override
    public void onResume(){
        super.onResume();
        // open the database
        datasource.open();
        albumdatasource.open();
        userdatasource.open();  
        refreshCoins();
    }
    /**
     * Reopens the sources as well; onResume follows and opens them and refreshes the coins again.
     */
    @Override
    public void onRestart(){
        super.onRestart();
        // open the database
        datasource.open();
        albumdatasource.open();
        userdatasource.open();
        refreshCoins();
    }
    
    /**
     * Only the return button leaves this screen.
     */
    @Override
    public void onBackPressed() {
      // Back button is ignored
    }      
     
    /**
     * The timer and player exist only in quick-fire. Removing the qHandler callbacks drops any
     * pending two-second finish, including the quick-fire score update posted by checkAnswer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy the AdView.
        mAdView.destroy();
        if (iQuestType > 0) {
           	myTimer.cancel();
           	mp.release();
		}
        qHandler.removeCallbacksAndMessages(null);
    }
    
    /**
     * When posted, for example through mHandler, refreshes the coin display and clears
     * update_text.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
                updateResultsInUi();
        }
    };
 
    private void updateResultsInUi() {
        refreshCoins();
        
        if (update_text) {
            update_text = false;
        }
 
    }
}
