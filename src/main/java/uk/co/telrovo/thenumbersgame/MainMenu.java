/*
 * Main menu that shows the player's coin balance and routes to album play, time attack, coin
 * earning, sharing and the social pages, or closes itself. The balance is base coins plus extra
 * coins minus spent coins for user row 1, and refreshCoins reads it on create, resume and restart.
 * The user data source is opened in onCreate, onResume and onRestart and closed in onPause, and
 * refreshCoins relies on it being open when called. Back presses are ignored, so the end button is
 * the way to finish the menu.
 */
package uk.co.telrovo.thenumbersgame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class MainMenu extends Activity {
	
	Button btnMenu1;
	Button btnMenu2;
	Button btnMenu3;
	Button btnFacebook;
	Button btnTwitter;
	Button btnMenu4;
	Button btnEnd;
	
	RelativeLayout rlMenu;
	
	//Controller data variables
	private List<User> users;
	UserDataSource userdatasource;
	User user;
	/**
	 * Balance shown on the menu, recomputed from the user row by refreshCoins.
	 */
	int iNumCoins;
	int iNegCoins;
	int iLevelValue;
	int iHintStored;
	
	//Coin text view
	TextView tvNumCoin;
	
	AdView mAdView3;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_screen);
		Typeface chalkFont= Typeface.createFromAsset(getAssets(), "fonts/chalkboard.ttf");
		
		// Look up the AdView as a resource and load a request.
	    mAdView3 = (AdView) findViewById(R.id.adView3);
	    
	    AdRequest adRequest3 = new AdRequest.Builder().build();
	    mAdView3.loadAd(adRequest3);
	    
		//Retrieve parameters for the coins
        userdatasource = new UserDataSource(this);
        userdatasource.open();

        users = userdatasource.findUser(1);
        // Only user row 1 is read; an empty result makes get(0) throw.
        user = users.get(0);
        //Extract coins from the DB
        iNegCoins=user.getSubCoins();
        // refreshCoins rereads the spent total too, since hints bought on other screens raise it.
        iNumCoins=user.getCoins()+user.getExtCoins()-iNegCoins;

		
        // Look up the coin text view
        tvNumCoin=(TextView) findViewById(R.id.tvNumCoin);
        // tvNumCoin must be assigned before refreshCoins, which writes the balance into it.
        refreshCoins();
        tvNumCoin.setText(String.valueOf(iNumCoins));
        
        
        // Look up the button and set an onClick listener
        Button btnMenu1 = (Button) findViewById(R.id.bnMenu1);
        btnMenu1.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View view) 
            {
         	   
        		  // Play opens the album list rather than going straight to a level.
        		  Intent playIntent = new Intent(MainMenu.this,AlbumList.class);
        		  startActivity(playIntent);
 				
 				
 				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
 				
 				
         	   
               

            }
        });
        
        // Look up the button and set an onClick listener
        Button btnMenu2 = (Button) findViewById(R.id.bnMenu2);
        btnMenu2.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View view) 
            {
         	   
        		  Intent timeAttackIntent = new Intent(MainMenu.this,TimeAttackMenu.class);
        		  startActivity(timeAttackIntent);
 				
 				
 				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
 				
 				
         	   
               

            }
        });
        
        
        // Look up the button and set an onClick listener
        Button btnMenu3 = (Button) findViewById(R.id.bnMenu3);
        btnMenu3.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View view) 
            {
         	   
          	  
          	  // Looks up the share text by resource name at run time; if no string named
          	  // tellfriend exists the id is 0 and getString throws.
          	  int iShare=getResources().getIdentifier("tellfriend", "string", "uk.co.telrovo.thenumbersgame");
          	  
          	  String sShare = getResources().getString(iShare);
          	
          	  Intent sendIntent = new Intent();
              sendIntent.setAction(Intent.ACTION_SEND);
              sendIntent.putExtra(Intent.EXTRA_TEXT,sShare);
              sendIntent.setType("text/plain");
              MainMenu.this.startActivity(sendIntent);
         	   
               

            }
        });
        
        
        // Look up the button and set an onClick listener
        Button btnTwitter = (Button) findViewById(R.id.bnMenuTwitter);
        btnTwitter.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View view) 
            {
         	   
         	   
         // Opens the Twitter page in whichever app handles a view intent for that URL.
         Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/@exampleaccount"));
  	     startActivity(twitterIntent);
                 			 
               

            }
        });
        
        
        // Look up the button and set an onClick listener
        Button btnFacebook = (Button) findViewById(R.id.bnMenuFacebook);
        btnFacebook.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View view) 
            {
         	   
         	   
         // Opens the Facebook page the same way as the Twitter button.
         Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/exampleaccount"));
  	     startActivity(facebookIntent);
                 			 
               

            }
        });
        
        
        
        
        
        
        // Look up the button and set an onClick listener
        Button btnEnd = (Button) findViewById(R.id.bnEnd);
        btnEnd.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View view) 
            {
         	   
         	   // Finishing here is the way out of the menu, because onBackPressed ignores the back
         	   // key.
         	   MainMenu.this.finish();
                 			 
               

            }
        });

        
        
        
      //Open the earn coins screen
   	   Button btnCoins = (Button) findViewById(R.id.bnCoins2);
   	   btnCoins.setOnClickListener(new View.OnClickListener() 
         {
             public void onClick(View view) 
             {
            	 
            	 
            	 // Closes the user source before leaving; onResume or onRestart reopens it, and
            	 // refreshCoins then shows any coins earned.
            	 userdatasource.close();
            	 
            	 // Starts the earn screen by its action string and, unlike the help screen, passes
            	 // no coin extra.
            	 final Intent Coinintent = new Intent("uk.co.telrovo.thenumbersgame.EarnCoins");
        	    
        	    startActivity(Coinintent);
        	    
        	    
        	    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
             }
       
             
             
         });
      
       //Set up rlMenu and its items
      
   	   rlMenu = (RelativeLayout)findViewById(R.id.rlMenu);
     
     // Only direct children of rlMenu get the chalkboard font; buttons match the first branch
     // because Button extends TextView.
     for(int i=0;i<rlMenu.getChildCount();i++)
     {
   		  
   		  View vBrd = rlMenu.getChildAt(i);
   		  
   		  if(vBrd instanceof Button)
   		  {
   			  
   			  Button btnBrd = (Button)vBrd;
   			  
   			  
   			  btnBrd.setTypeface(chalkFont);
   			 
   			 
   		  }
   		  else if(vBrd instanceof TextView)
   		  {
   			  
   			  TextView tvBrd = (TextView)vBrd;
   			  
   			  
   			  tvBrd.setTypeface(chalkFont);
   			  
   		  }
   			  
   		  
   		  
     }
      
       
  }
	
	/**
	 * Frees the banner ad, which is kept in a field so it can be reached here.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Destroy the AdView.
		mAdView3.destroy();
	    
		
	}
	    
	/**
	 * Closing on pause pairs with the reopening in onResume and onRestart.
	 */
	@Override
	public void onPause(){
		super.onPause();
		userdatasource.close();
	}
	@Override
	public void onResume(){
		super.onResume();
		userdatasource.open();
		
		refreshCoins();
		
	}
	@Override
	public void onRestart(){
		super.onRestart();
		userdatasource.open();
		
		
		refreshCoins();
		
	}
	
    
    
   
    
	/**
	 * The empty override swallows the back key, so the menu cannot be left that way.
	 */
	@Override
	public void onBackPressed()
	{
		//Back is disabled on the main menu
		
		
	}
	/**
	 * Unlike the help screen's version, this also rereads the spent total, so hints bought
	 * elsewhere lower the shown balance. For example, base 100, extra 40 and spent 60 gives 80.
	 */
	public void refreshCoins(){
		  
		 
		  users = userdatasource.findUser(1);
	        user = users.get(0);
	        //Extract coins from the DB
	        iNegCoins=user.getSubCoins();
	        iNumCoins=user.getCoins()+user.getExtCoins()-iNegCoins;
	        tvNumCoin.setText(String.valueOf(iNumCoins));
	        
	  }
	
	
	
}
