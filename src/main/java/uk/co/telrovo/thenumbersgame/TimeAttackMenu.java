/*
 * Time-attack menu showing user 1's best and last scores, a medal chosen from the best score, a
 * hint toward the next score band and the coin total, with buttons to play, leave, open the coin
 * store or share. One UserDataSource is opened in onCreate, closed in onPause and reopened in
 * onResume and onRestart, and each reopening runs refreshValues to reread the user. refreshValues
 * maps the best score to a medal index from 0 to 10, which picks the medal name, medal image and
 * share text by resource name. When the stored game type is 2, onRestart opens the question screen
 * straight away.
 */
package uk.co.telrovo.thenumbersgame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class TimeAttackMenu extends Activity {
	
	// Buttons.
	
	Button btnContinue;
	Button btnShare;
	
	// AdView member variables
	
	AdView mAdView6;
	
	// RelativeLayout
	
	RelativeLayout rlTAMenu;
	
	// User database tables
	User user;
	int iNegCoins;
	int iNumCoins;
	
	// List for the user.
	
	private List<User> users;
	
	// ResourceID and Resources.
	
	Resources r;
	/**
	 * Resource ids looked up by name in refreshValues and the share listener, plus the medal index
	 * and scores they are built from.
	 */
	int iInfo;
	int iMedal;
	/**
	 * Medal index 0 to 10, set by the switch in refreshValues and used in the names "medal",
	 * "award_" and "achieve".
	 */
	int iMedalVal;
	int iScore;
	int iMedalType;
	int iShare;
	/**
	 * Game type read from the user at the end of each refresh; onRestart relaunches questions when
	 * it is 2.
	 */
	int iType;
	int iBestScore;
	int iLastScore;
	int iNextBestScore;
	int iClueVal1;
	int iClueVal2;
	int iClueVal3;
	int iClueVal4;
	
	// String to display Medal type
	
	String sMedalName;
	String sInfo;
	String sMedal;
	String sScore;
	String sShare;
	
	// TextViews and ImageView
	
	TextView tvBestVal;
	TextView tvLastVal;
	TextView tvNumCoin;
	TextView tvMedalType;
	TextView tvNext;
	ImageView ivMedalType;
	
	// User database
	UserDataSource userdatasource;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timeattack_menu);
		
		//Set font for all other views
        Typeface chalkFont = Typeface.createFromAsset(getAssets(), "fonts/chalkboard.ttf");
        
        // Resources r
        
        r= getResources();
        
//*************************************
//SET UP ADS SERVICES
//*************************************
        
        // AdView - this is defined in the XML for the Activity in question
        mAdView6 = (AdView) findViewById(R.id.adView6);
        AdRequest adRequest6 = new AdRequest.Builder().build();
        mAdView6.loadAd(adRequest6);
        
        // Start all databases
        
        userdatasource = new UserDataSource(this);
        // Opened before the first query; onPause closes it and onResume or onRestart reopen it.
        userdatasource.open();
        users = userdatasource.findUser(1);
        user = users.get(0);
	
     // Get other user attributes worth locally storing
        
 		iNegCoins = user.getSubCoins();
 		iNumCoins = user.getCoins();
 		iNumCoins = iNumCoins + user.getExtCoins();
 		// Total is coins + extra - spent, for example 20 + 15 - 5 = 30. Every later refresh
 		// rereads the spent value too.
 		iNumCoins = iNumCoins - iNegCoins;
 		// Starting value only; refreshValues, called below, replaces it with the user's stored
 		// game type.
 		iType = 1;
 		
 		tvNumCoin = (TextView) findViewById(R.id.tvNumCoin);
 		tvMedalType = (TextView) findViewById(R.id.tvMedal);
 		tvBestVal = (TextView) findViewById(R.id.tvBestScore);
 		tvLastVal = (TextView) findViewById(R.id.tvLastScore);
 		tvNext = (TextView) findViewById(R.id.tvNextScore);
 		btnContinue = (Button) findViewById(R.id.bnContinue);
 		btnShare = (Button) findViewById(R.id.bnShare);
 		ivMedalType = (ImageView) findViewById(R.id.ivMedal);
 		// Runs after every view, including btnShare, is looked up, because it writes to all of
 		// them.
 		refreshValues();
        
 		// Listeners for buttons available on the screen
 		
 		// Attempt level button
 		
 		btnContinue.setOnClickListener(new OnClickListener()
        {
        		@Override
        		public void onClick(View v)
        		{
        			Intent Questionintent = new Intent("uk.co.telrovo.thenumbersgame.AskQuestions");
        			startActivity( Questionintent );
        			// Passes 0 to updateLast for user 1 after the question screen is requested,
        			// and then closes the connection.
        			userdatasource.updateLast(1, 0);
        			userdatasource.close();
        		}
        	});
 		
 		// Button to close current screen.
 		
 		Button btnEnd = (Button) findViewById(R.id.bnEnd);
 		btnEnd.setOnClickListener(new OnClickListener()
        {
        		@Override
        		public void onClick(View v)
        		{
        			finish();
        		}
        	});
 		
 		// Button to go to the coins store. 
 		
 		Button btnCoins = (Button) findViewById(R.id.bnCoins2);
 		
 		btnCoins.setOnClickListener(new OnClickListener()
        {
        		@Override
        		public void onClick(View v)
        		{
        			// Closed before leaving; onRestart and onResume reopen it when this screen
        			// returns.
        			userdatasource.close();
        			Intent Coinintent = new Intent("uk.co.telrovo.thenumbersgame.EarnCoins");
        			startActivity( Coinintent );
        			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        		}
        	});
 		
 		// Listener for sharing score
 		
 		btnShare.setOnClickListener(new OnClickListener()
        {
 		
        		@Override
        		public void onClick(View v)
        		{
        			
        			// Share text is found by name; for example, medal index 2 uses "achieve2". An
        			// unknown name gives id 0, and getString then throws
        			// Resources.NotFoundException.
        			iShare = r.getIdentifier("achieve"+ iMedalVal, "string", "uk.co.telrovo.thenumbersgame");

       			 	sShare = r.getString(iShare);
       			 	
       			 	Intent shareIntent = new Intent();
       			 	
       				// ACTION_SEND with text/plain lets the user pick any app that accepts shared
       				// text.
       				shareIntent.setAction(Intent.ACTION_SEND);
       				
       				shareIntent.putExtra(Intent.EXTRA_TEXT, sShare);
       				
       				shareIntent.setType("text/plain");
       				
       				startActivity(shareIntent);
        		}
        	});
 		
 		// Get relative layout to set typeface
 		
 		rlTAMenu = (RelativeLayout) findViewById(R.id.rlTAMenu);
        // Only direct children of rlTAMenu get the font; Button extends TextView, so both branches
        // set the same face.
        for(int i=0; i<rlTAMenu.getChildCount(); i++)
        {
        	View vBrd = rlTAMenu.getChildAt(i);
        	if(vBrd instanceof Button)
        		((Button)vBrd).setTypeface(chalkFont);
        	else if( vBrd instanceof TextView )
        		((TextView)vBrd).setTypeface(chalkFont);
        }
        
        
        
	}
	
	@Override
    public void onDestroy (){
    	super.onDestroy();
		mAdView6.destroy();
    }
	
	 // Just close user connection when on pause
	
	@Override
    public void onPause () {
    	// Closes the connection on every pause, so each return path must open it again before
    	// querying.
    	super.onPause(); 
		userdatasource.close();
    }
    
	// Open the user connection and refresh the values on the screen
	
    @Override
  	public void onResume() {
  		super.onResume();
  		userdatasource.open();
  		refreshValues();
  	}
    
    // Open up User connection and refresh values
    
    @Override
    public void onRestart() {
    	// Android calls onRestart and then onResume, so on a restart the connection is opened and
    	// the values refreshed in both.
    	super.onRestart();
    	userdatasource.open();
  		refreshValues();
  		// Type 2 skips the menu and reopens the question screen, closing the connection first.
  		if( iType == 2)
  		{
  			Intent Qintent = new Intent("uk.co.telrovo.thenumbersgame.AskQuestions");
  			startActivity(Qintent);
  			userdatasource.close();
  		}
    }
    
    // disable back button from this screen
    
    @Override
    public void onBackPressed() {
    }
    
    public void refreshValues() {
    	// The user row is read before updateType writes 1, and iType is later taken from that row.
    	users = userdatasource.findUser(1);
    	userdatasource.updateType(1, 1);
 		user = users.get(0);
 		iBestScore = user.getBestScore();
 		iLastScore = user.getLastScore();
 		
  		// A negative score, such as -1, is shown as "-".
  		if( iBestScore >= 0)
 			tvBestVal.setText(String.valueOf(iBestScore));
 		else
 			tvBestVal.setText("-");
 		
 		if( iLastScore >= 0)
 			tvLastVal.setText(String.valueOf(iLastScore));
 		else
 			tvLastVal.setText("-");
     
 		// Default hint suffix; best scores up to 2 switch it to "scorenext2a".
 		iInfo = r.getIdentifier("scorenext2b", "string", "uk.co.telrovo.thenumbersgame");
 		iScore = r.getIdentifier("scorenext1", "string", "uk.co.telrovo.thenumbersgame");
 		
 		sScore = r.getString(iScore);
 		
 		// Maps the best score to the next score band and a medal; for example, 7 gives next 10 and
 		// medal 2, and 55 falls to the default with next 51 and medal 10.
 		switch(iBestScore)
 		{
 		case -1: 
 		case 0: 
 		case 1:
 		case 2: iInfo = r.getIdentifier("scorenext2a", "string", "uk.co.telrovo.thenumbersgame");
 				iNextBestScore = 3;
 				iMedalVal = 0;
 				break;
 		case 3:
 		case 4:
 		case 5: iNextBestScore = 6;
 				iMedalVal = 1;
 				break;
 		case 6:
 		case 7:
 		case 8:
 		case 9: iNextBestScore = 10;
 				iMedalVal = 2;
 				break;
 		case 10:
 		case 11:
 		case 12:iNextBestScore = 13;
				iMedalVal = 3;
				break;
 		case 13:
 		case 14:
 		case 15:iNextBestScore = 16;
 				iMedalVal = 4;
 				break;
 		case 16:
 		case 17:
 		case 18:
 		case 19:iNextBestScore = 20;
 				iMedalVal = 5;
 				break;
 		case 20:
 		case 21:
 		case 22:iNextBestScore = 23;
				iMedalVal = 6;
				break;
 		case 23:
 		case 24:
 		case 25:
 		case 26:
 		case 27:
 		case 28:
 		case 29:iNextBestScore = 30;
 				iMedalVal = 7;
 				break;
 		case 30:
 		case 31:
 		case 32:
 		case 33:
 		case 34:
 		case 35:
 		case 36:
 		case 37:
 		case 38:
 		case 39:iNextBestScore = 40;
 				iMedalVal = 8;
 				break;
 		case 40:
 		case 41:
 		case 42:
 		case 43:
 		case 44:
 		case 45:
 		case 46:
 		case 47:
 		case 48:
 		case 49:iNextBestScore = 50;
 				iMedalVal = 9;
 				break;
 		default: iNextBestScore = 51;
 				iMedalVal = 10;
 				break;
 		
 		}
 		
 		// Scores above 50 clear the hint; exactly 50 reaches the default case and reads next 51.
 		if( iBestScore <= 50)
		  sInfo = sScore + " " + iNextBestScore + " "+ r.getString(iInfo);
		else
	 	  sInfo="";
 	  
 	  tvNext.setText(sInfo);
 	  
 	  // Sets visibility only to VISIBLE, so once shown the share button stays shown while this
 	  // activity lives.
 	  if( iBestScore >= 3)
      	btnShare.setVisibility(View.VISIBLE);
 	 
 	   
       // Medal name and image are found by name, for example "medal3" and "award_3" for index 3.
       iMedal = r.getIdentifier("medal" + iMedalVal, "string", "uk.co.telrovo.thenumbersgame" );
       
       sMedal = r.getString(iMedal);
       
       tvMedalType.setText(sMedal);

       iMedalType = r.getIdentifier("award_"+iMedalVal, "drawable", "uk.co.telrovo.thenumbersgame");

       ivMedalType.setBackgroundResource(iMedalType);
  		
 		// Recomputed on every refresh so coins earned or spent on other screens appear here.
 		iNegCoins = user.getSubCoins();
 		iNumCoins = user.getCoins();
 		iNumCoins = iNumCoins + user.getExtCoins();
 		iNumCoins = iNumCoins - iNegCoins;
 		
       tvNumCoin.setText(String.valueOf(iNumCoins));
       
       iType = user.getGameType();
  		
    }
}
