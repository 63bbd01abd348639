/*
 * Shows the player's place in the current album: the coin total, the level number, the current
 * question's target and the album name, with buttons to play, read the how-to, earn coins or go
 * back. Three data sources are opened in onCreate, closed in onPause and before each button leaves
 * the screen, and reopened in onResume. latestInfo rereads user 1 and that user's album, saves any
 * pending video reward as extra coins and refreshes the text views. onResume may offer an AdColony
 * rewarded video, and its reward callback only stores the amount for the next latestInfo to apply.
 */
package uk.co.telrovo.thenumbersgame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.List;

public class QuestionScreen extends Activity implements AdColonyV4VCListener,AdColonyAdAvailabilityListener, AdColonyAdListener {
    // Buttons
    Button btnContinue;
    Button btnHow;
    
    // AdColony
    AdColonyV4VCAd adVideo;
    
    // AdView
    AdView mAdView5;

 	// The database values
 	QuestionDataSource datasource;
 	UserDataSource userdatasource;
 	AlbumDataSource albumdatasource;
 	
 		// List of questions
 
 		private List<Question> questions;
 		private List<User> users;
 		private List<Album> albums;
 		
 		// User database tables
 		User user;
 		Question question;
 		Album album;
 		
 		// Other variables
 		int iNumCoins;
 		/**
 		 * Album position of the current question, counted from 1, so it is used as
 		 * questions.get(iLevelPos - 1).
 		 */
 		int iLevelPos;
 		int iDispLevel;
 		int iMaxLevel;
 		int iNegCoins;
 		long iAlbum;
 		/**
 		 * Reward amount waiting to be saved; latestInfo adds it to the extra coins and sets it
 		 * back to 0.
 		 */
 		int iAdUpdateVal;
 		int iNumExtCoins;
 		int iNumAllCoins;
 		
 		String lockedVal;
 
 		// String values, displays, and views.
 		TextView tvCoins;
 		TextView tvLevel;
 		TextView tvTarg;
 		TextView tvInfoText;
 		TextView tvAlbumName;
 		String sAbName;
 		String adShow;
 		
 		static final String APP_ID = "YOUR_ADCOLONY_APP_ID";
 	    /**
 	     * The same zone is passed to AdColony.configure and to each rewarded video built in
 	     * onResume.
 	     */
 	    static final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
 		
 		// RelativeLayout
 		RelativeLayout rlBlack;
 		
 		@Override
 		protected void onCreate(Bundle savedInstanceState) {
 			super.onCreate(savedInstanceState);
 			// Must run before setContentView, or Android rejects the window feature request.
 			requestWindowFeature(Window.FEATURE_NO_TITLE);
 			setContentView(R.layout.activity_main);
 			
 			//Set font for all other views
 	        Typeface clkFont = Typeface.createFromAsset(getAssets(), "fonts/chalkboard.ttf");
 	        
 	        

 			//AdView request
 	        mAdView5 = (AdView) findViewById(R.id.adView5);
 	        AdRequest adRequest5 = new AdRequest.Builder().build();
 	        mAdView5.loadAd(adRequest5);
 	        
 	        // Configure AdColony
 	        AdColony.configure( this,
		          		"version:1.0,store:google",
		          		APP_ID,
		          		ZONE_ID);
		        // Registers this activity so that onAdColonyV4VCReward receives the outcome of
		        // each rewarded video.
		        AdColony.addV4VCListener(this);
 	        
		        // Request for ad availability.
		        AdColony.addAdAvailabilityListener( this );
		        
 	        datasource = new QuestionDataSource(this);
 	        userdatasource = new UserDataSource(this);
 	        albumdatasource = new AlbumDataSource(this);

 	        // The queries below need every data source open; they stay open until onPause or a
 	        // button closes them.
 	        datasource.open();
 	        albumdatasource.open();
 	        userdatasource.open();
 	        iAdUpdateVal = 0;
 	        users = userdatasource.findUser(1);
 			// Takes the first row returned for user 1; get(0) throws IndexOutOfBoundsException if
 			// the list is empty.
 			user = users.get(0);
 			iNumCoins = user.getCoins();
 			// The user's stored album id chooses which album row supplies the level position, the
 			// displayed level and the maximum.
 			iAlbum = user.getAlbumId();
 			albums = albumdatasource.findAlbum(iAlbum);
 			album = albums.get(0);
 			iLevelPos = album.getCurrent();
 			iDispLevel = album.getLevel();
 			iMaxLevel = album.getMax();
 			sAbName = album.getName();
 			questions = datasource.findAll();  
 			// Position 1 maps to index 0; for example, current 3 selects questions.get(2).
 			question = questions.get(iLevelPos-1);
 			
 			
 			rlBlack = (RelativeLayout) findViewById(R.id.rlMainAct);
 	        // Only direct children of rlMainAct get the font, not views nested inside them; Button
 	        // is a subclass of TextView, so both branches set the same face.
 	        for(int i=0; i<rlBlack.getChildCount(); i++)
 	        {
 	        	View vBd = rlBlack.getChildAt(i);
 	        	if(vBd instanceof Button)
 	        		((Button)vBd).setTypeface(clkFont);
 	        	else if( vBd instanceof TextView )
 	        		((TextView)vBd).setTypeface(clkFont);
 	        }
 	        
 			// Set up our TextViews:
 			
 			tvCoins = (TextView) findViewById(R.id.tvNumCoins);
 			tvLevel = (TextView) findViewById(R.id.tvLevels);
 			tvTarg = (TextView) findViewById(R.id.tvTargVal);
 			tvInfoText = (TextView) findViewById(R.id.tvYourTarget);
 			tvAlbumName = (TextView) findViewById(R.id.tvAlbName);
 			tvAlbumName.setText ( sAbName );
 			
 			btnContinue = (Button) findViewById(R.id.bnContinue);
 			btnHow = (Button) findViewById(R.id.bnHowTo);
 			
 				// Runs after the text views are looked up, because it writes into tvCoins, tvLevel
 				// and tvTarg.
 				latestInfo();
 				
 				// The Continue button gets a listener only while the displayed level is at most the
 				// maximum, so the album's last level can be played too.
 				if(iDispLevel <= iMaxLevel) {
 				btnContinue.setOnClickListener(new OnClickListener()
 		        {
 		        		@Override
 		        		public void onClick(View v)
 		        		{
 		        			// Starts the question screen by action string; the data sources are
 		        			// closed after the new activity is requested.
 		        			Intent questionIntent = new Intent("uk.co.telrovo.thenumbersgame.AskQuestions");
 		                    startActivity(questionIntent);
 		                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
 		                    datasource.close();
 		                    albumdatasource.close();
 		                    userdatasource.close();
 		        		}
 		        	});
 				}
//*************************************
//LISTENERS FOR BASIC BUTTONS
//*************************************
 				
 				//*************************************
 				//Listener for how to play
 				//*************************************
 		        
 		        btnHow.setOnClickListener(new OnClickListener()
 		        {
 		        		@Override
 		        		public void onClick(View v)
 		        		{
 		        			// Closes all three sources before leaving; onResume reopens them when
 		        			// the screen returns.
 		        			datasource.close();
 		        			albumdatasource.close();
 		        			userdatasource.close();
 		                    Intent exampleIntent = new Intent("uk.co.telrovo.thenumbersgame.Example");
 		                    startActivity(exampleIntent);
 		                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
 		                  
 		        		}
 		        	});
 				
 				Button btnCoins = (Button) findViewById(R.id.bnCoins2);
 				btnCoins.setOnClickListener(new OnClickListener()
 		        {
 		        		@Override
 		        		public void onClick(View v)
 		        		{
 		        			earnCoins();
 		        		}
 		        	});
 				
 				// onBackPressed does nothing on this screen, so this button is the way out, and it
 				// closes the sources before finishing.
 				Button btnBack = (Button) findViewById(R.id.bnRet);
 				
 				btnBack.setOnClickListener(new OnClickListener()
 		        {
 		        		@Override
 		        		public void onClick(View v)
 		        		{
 		        			datasource.close();
 		        			albumdatasource.close();
 		        			userdatasource.close();
 		        			finish();
 		        			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
 		        		}
 		        	});
 				
 			}
 		
 		/**
 		 * Runs from onCreate and from each onResume, so values changed on other screens appear
 		 * when this one returns; the questions list is not reloaded, only indexed again.
 		 */
 		private void latestInfo() {
 	 			users = userdatasource.findUser(1);
 	 			user = users.get(0);
 	 			albums = albumdatasource.findAlbum(iAlbum );
 	 			// Writes type 0 for user 1 on every refresh, while the time-attack menu writes 1.
 	 			userdatasource.updateType( 1, 0);
 	 			album = albums.get(0);
 	 			iNumCoins = user.getCoins();
 	 			iNegCoins = user.getSubCoins();
 	 			iNumExtCoins = user.getExtCoins();
 	 			// Saves a pending video reward once; for example, 10 extra coins plus a reward of
 	 			// 5 stores 15, and resetting iAdUpdateVal stops the next refresh adding it again.
 	 			if( iAdUpdateVal > 0)
 	 			{
 	 				iNumExtCoins = iNumExtCoins + iAdUpdateVal;
 	 				iAdUpdateVal=0;
 	 				userdatasource.updateExtCoins(1, iNumExtCoins);
 	 				user.setExtCoins(iNumExtCoins);
 	 			}

 	 			iNumAllCoins = iNumCoins + iNumExtCoins;

 				// Shown total is base plus extra minus spent; for example, 40 + 15 - 10 shows 45.
 				iNumAllCoins = iNumAllCoins - iNegCoins;
 	 			adShow=user.getAdShow();
 	 			iLevelPos = album.getCurrent();
 	 			iDispLevel = album.getLevel();
 	 			iMaxLevel = album.getMax();
 	 			question = questions.get(iLevelPos-1);
 	 			int iTarget = question.getTarget();
 	 			tvCoins.setText(String.valueOf(iNumAllCoins));
 				tvLevel.setText(getString(R.string.level)+" "+String.valueOf(iDispLevel));
 				tvTarg.setText(String.valueOf(iTarget));
 		}
 		
 		
//*************************************
//NECESSARY FOR AD DISPLAY
//*************************************	
 		
 		 @Override
 		    public void onDestroy() {
 		        // Releases the banner ad before the activity is torn down.
 		        mAdView5.destroy();
 		        super.onDestroy();
 		    }
 		 
 		@Override
 	    protected void onResume() {
 	        super.onResume();
 			// Paired with AdColony.pause in onPause, so the SDK follows this activity's foreground
 			// state.
 			AdColony.resume( this );

 			// Reopened here because onPause closed them; latestInfo queries them straight after.
 			datasource.open();
 			albumdatasource.open();
 			userdatasource.open();
 			
 			latestInfo();
 			
 			if(iDispLevel > iMaxLevel)
 			{
 				// finish() does not return early, so the ad check below still runs during this
 				// call.
 				finish();
 			}

 			// True at displayed levels 4, 9, 14 and so on; changing the flag from "N" to "Y"
 			// limits the video to one offer until the flag is set back elsewhere.
 			if((iDispLevel % 5 == 4) && (adShow.equals("N")))
 			{
 				// The confirmation dialog asks before playing, and the results dialog reports the
 				// reward afterwards.
 				adVideo = new AdColonyV4VCAd( ZONE_ID )
 	            .withListener( this )
 	            .withConfirmationDialog()
 	            .withResultsDialog();
 				adVideo.show();
 				// The flag is written to the database and to the cached user so that both stay the
 				// same.
 				userdatasource.updateAdShow(1, "Y");
 				user.setAdShow("Y");
 			}
 			
 		}
 		
 		//*****************************************
        // disable back button from this screen 
        //*****************************************
        
        @Override
           public void onBackPressed() {
           }
 		
 		@Override
 		protected void onPause() {
 			super.onPause();
 			// Closes every source on each pause, which is why onResume reopens them.
 			AdColony.pause();
 			datasource.close();
 			albumdatasource.close();
 			userdatasource.close();
 		}

 		


 		@Override
 		protected void onStart() {
 			super.onStart();
 		}
 		
 		
//*************************************
//START OTHER PLACES
//*************************************
 		
 		//*************************************
 		//Go to earn free coins
 		//*************************************
 		
 		private void earnCoins() {
 			// Passes only the base coin count from the last refresh, not the total with extra and
 			// spent coins; for example, 40 base, 15 extra and 10 spent sends 40.
 			Intent earnIntent = new Intent("uk.co.telrovo.thenumbersgame.EarnCoins");
 			earnIntent.putExtra("coins", iNumCoins);
       	 	startActivity(earnIntent);
       	 	overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
 		}
 		
 		//*************************************
 		//AdColony methods
 		//*************************************

        // Listener for reward events
 		 @Override public void onAdColonyV4VCReward( AdColonyV4VCReward reward )
 	        {
 	            // A failed or skipped video leaves iAdUpdateVal as it was; a second reward before
 	            // the next refresh replaces the first amount rather than adding to it.
 	            if ( reward.success() ) 
 	            {
 	            	iAdUpdateVal = reward.amount();
 	            }
 	        }
 		 
 		 // Stub methods for ad listener
  	   @Override public void onAdColonyAdStarted( AdColonyAd ad ) {}
 	   /**
 	    * Empty bodies that these AdColony listener interfaces require.
 	    */
 	   @Override public void onAdColonyAdAttemptFinished( AdColonyAd ad ) {}
 	   
 	// Stub methods for ad availability listener
 	   @Override public void onAdColonyAdAvailabilityChange( boolean available, String zone_id ) {}


	};
