/*
 * Shows up to five paid hints for one puzzle level, and lets the player spend coins on them, ask a
 * friend by sharing the puzzle, or open the coin-earning screen. onCreate reads the level index
 * from the launching intent and loads data from three sources: the user's coin totals, the album's
 * unlocked-hint code, and the question's hints and numbers. It then wires the buttons and re-shows
 * hints already paid for. getHint is the one path that reveals a hint; when the player pays, it
 * charges 30 coins and writes both the spent total and the hint code back. The question and album
 * sources are closed in onPause and reopened in onResume and onRestart, while the user source
 * stays open from onCreate to onDestroy.
 */
package uk.co.telrovo.thenumbersgame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class GetHelp extends Activity {
	
	/**
	 * Zero-based index into the full question list, taken from the "levelid" extra and shown to
	 * the player as one more.
	 */
	int iLevelValue;
	/**
	 * Spendable balance, equal to base coins plus extra coins minus iNegCoins; it is recomputed by
	 * refreshCoins and lowered by 30 for each paid hint.
	 */
	int iNumCoins;
	/**
	 * Running total of coins spent, seeded from the user's stored spent count and written back
	 * through updateSubCoins after each paid hint.
	 */
	int iNegCoins;
	int point_total;
	/**
	 * Unlocked-hint code for the album: 0 when none is unlocked, otherwise the product of the
	 * primes 2, 3, 5, 7 and 11 for whichever of hints 1 to 5 have been paid for, so each hint can
	 * be tested by divisibility.
	 */
	int iHint;
	int iHintStored;
	String currency_name;
	
	/**
	 * Header balance label, rewritten after every charge and every refresh.
	 */
	TextView tvNumCoin;
	TextView tvNumCoins1;
	TextView tvNumCoins2;
	TextView tvNumCoins3;
	TextView tvNumCoins4;
	TextView tvNumCoins5;
	/**
	 * Per-hint list lines, made visible only once their hint is revealed.
	 */
	TextView tvList1;
	TextView tvList2;
	TextView tvList3;
	TextView tvList4;
	TextView tvList5;
	
	/**
	 * Coin icons beside each hint, hidden once the hint is revealed or when it has no text.
	 */
	ImageView ivCoin1;
	ImageView ivCoin2;
	ImageView ivCoin3;
	ImageView ivCoin4;
	ImageView ivCoin5;
	
	RelativeLayout rlHelp;
	
	Button btnHint1;
	Button btnHint2;
	Button btnHint3;
	Button btnHint4;
	Button btnHint5;
	
	
	/**
	 * Hint texts for the level; a null or empty one hides its button, coin icon and price label.
	 */
	String strHint1;
	String strHint2;
	String strHint3;
	String strHint4;
	String strHint5;
	
	/**
	 * Target and the six numbers of the puzzle, used only to build the ask-a-friend message.
	 */
	int iTarget;
	int iNo1;
	int iNo2;
	int iNo3;
	int iNo4;
	int iNo5;
	int iNo6;
	
	
	//Controller data variables
	private List<Question> questions;
	private List<User> users;
	private List<Album> albums;
	QuestionDataSource datasource;
	UserDataSource userdatasource;
	AlbumDataSource albumdatasource;
	Question question;
	User user;
	Album album;
	
	AdView mAdView2;
	
	
	
	String displayText="";
	boolean update_text=false;
	
	
	
	
	
	
	/**
	 * Album id taken from user row 1; it keys both the read and the update of the hint code.
	 */
	long iAlbum;
	
	
	boolean earnedPoints=false;
	
	
	final Handler mHandler = new Handler();
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_screen);
		
		Typeface clkFont= Typeface.createFromAsset(getAssets(), "fonts/chalkboard.ttf");
		
		
		// Look up the AdView as a resource and load a request.
	    AdView mAdView2 = (AdView) findViewById(R.id.adView2);
	    
	    AdRequest adRequest2 = new AdRequest.Builder().build();
	    mAdView2.loadAd(adRequest2);
	    
	    
	    // getExtras() is null when the intent carries no extras, so the screen has to be started
	    // with a "levelid" extra or this line throws.
	    iLevelValue=getIntent().getExtras().getInt("levelid");
		
		
		albumdatasource=new AlbumDataSource(this);
    	albumdatasource.open();
		
		 // Create data object
        userdatasource = new UserDataSource(this);
        userdatasource.open();
        // Only user row 1 is read; an empty result makes get(0) throw. iNegCoins is seeded from
        // the database here only, and refreshCoins later reuses the in-memory value.
        users = userdatasource.findUser(1);
        user = users.get(0);
        //Extract coins from the DB
        iNegCoins=user.getSubCoins();
        // For example, 100 base coins plus 20 extra with 30 spent gives a balance of 90.
        iNumCoins=user.getCoins()+user.getExtCoins()-iNegCoins;
        iAlbum=user.getAlbumId();
        
        // The user's current album selects which album's hint code applies on this screen.
        albums=albumdatasource.findAlbum(iAlbum);
        album=albums.get(0);
        iHint=album.getHints();
        
        
        
        datasource = new QuestionDataSource(this);
    	datasource.open();
    	// Loads every question and picks the one at the level index, so the index must be below
    	// the list size.
    	questions = datasource.findAll();
    	//Extract text for the hints from the database
        question = questions.get(iLevelValue);
        
        strHint1=question.getHint1();
        strHint2=question.getHint2();
        strHint3=question.getHint3();
        strHint4=question.getHint4();
        strHint5=question.getHint5();
        
        
        //Other info for ask a friend
        iTarget=question.getTarget();
        iNo1=question.getNo1();
        iNo2=question.getNo2();
        iNo3=question.getNo3();
        iNo4=question.getNo4();
        iNo5=question.getNo5();
        iNo6=question.getNo6();
        
      //Set level and coin number
      	TextView tvLevel = (TextView) findViewById(R.id.tvLevel);
          
          // Index 0 is shown as Level 1.
          tvLevel.setText(new StringBuilder().append(getString(R.string.level)).append(" ").append(String.valueOf(iLevelValue+1)).toString());
          
          // tvNumCoin must be found before refreshCoins runs, because refreshCoins writes the
          // balance into it.
          tvNumCoin=(TextView) findViewById(R.id.tvNumCoinz);
          refreshCoins();
          tvNumCoin.setText(String.valueOf(iNumCoins));
          
          
           // Look up the button and set an onClick listener
          Button btnBack = (Button) findViewById(R.id.bnBack);
          btnBack.setOnClickListener(new View.OnClickListener() 
          {
              public void onClick(View view) 
              {
            	  
            	 
				
				//Go back to the previous screen
            	GetHelp.this.finish();
              	
              	// Called right after finish() so the exit uses the slide-up animations.
              	overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				
              	
            	  
              }
          });
          
       // Look up the button and set an onClick listener
          Button btnEarnMore = (Button) findViewById(R.id.bnGetMoreCoins);
          btnEarnMore.setOnClickListener(new View.OnClickListener() 
          {
              public void onClick(View view) 
              {
            	  
            	  
      			 earnCoins();
              

              }
          });
          
          
          
        // Look up the button and set an onClick listener
          Button btnAskFriends = (Button) findViewById(R.id.bnAskFriend);
          btnAskFriends.setOnClickListener(new View.OnClickListener() 
          {
              public void onClick(View view) 
              {
            	  
            	  
            	  askFriend();
            	  
            	  
                 			 
               

              }
          });
        
        
          // Only direct children of rlHelp get the chalkboard font; views nested inside child
          // layouts keep their own typeface.
          rlHelp = (RelativeLayout)findViewById(R.id.rlHelp);
          
        	  //Apply the chalkboard font to all buttons and text views
          	  
        	  
        	  for(int i=0;i<rlHelp.getChildCount();i++)
        	  {
        		  
        		  View vBrd = rlHelp.getChildAt(i);
        		  
        		  // Button extends TextView, so buttons match the first branch; both branches set
        		  // the same typeface.
        		  if(vBrd instanceof Button)
        		  {
        			  
        			  Button btnBrd = (Button)vBrd;
        			  
        			  
        			  btnBrd.setTypeface(clkFont);
        			 
        			 
        		  }
        		  else if(vBrd instanceof TextView)
        		  {
        			  
        			  TextView tvBrd = (TextView)vBrd;
        			  
        			  
        			  tvBrd.setTypeface(clkFont);
        			  
        		  }
        			  
        		  
        		  
        	  }
        	  
        	  //Retrieve imageviews for coins 1-5 
        	  ivCoin1 = (ImageView)findViewById(R.id.ivCoin1);
        	  ivCoin2 = (ImageView)findViewById(R.id.ivCoin2);
        	  ivCoin3 = (ImageView)findViewById(R.id.ivCoin3);
        	  ivCoin4 = (ImageView)findViewById(R.id.ivCoin4);
        	  ivCoin5 = (ImageView)findViewById(R.id.ivCoin5);
        	  
        	  //Retrieve textviews for number of coins for coins 1-5 
        	  tvNumCoins1 = (TextView)findViewById(R.id.tvNumCoins1);
        	  tvNumCoins2 = (TextView)findViewById(R.id.tvNumCoins2);
        	  tvNumCoins3 = (TextView)findViewById(R.id.tvNumCoins3);
        	  tvNumCoins4 = (TextView)findViewById(R.id.tvNumCoins4);
        	  tvNumCoins5 = (TextView)findViewById(R.id.tvNumCoins5);
        	  
        	//Retrieve textviews for hint lines 1-5 
        	  tvList1 = (TextView)findViewById(R.id.tvLine1);
        	  tvList2 = (TextView)findViewById(R.id.tvLine2);
        	  tvList3 = (TextView)findViewById(R.id.tvLine3);
        	  tvList4 = (TextView)findViewById(R.id.tvLine4);
        	  tvList5 = (TextView)findViewById(R.id.tvLine5);
        	  
        	  
        	  
        	  
        	  btnHint1 = (Button)findViewById(R.id.bnShowLine1);
        	  
        	  // A missing hint hides its button, icon and price and attaches no listener, so that
        	  // row can never charge coins.
        	  if(strHint1==null||strHint1.length()<=0)
        	  {
        		  
        		  btnHint1.setVisibility(View.GONE);
        		  ivCoin1.setVisibility(View.GONE);
        		  tvNumCoins1.setVisibility(View.GONE);
        		  
        		  
        		 
        	  }
        	  else
        	  {
        		  btnHint1.setOnClickListener(new View.OnClickListener() 
                  {
                      public void onClick(View view) 
                      {
                    	  
                    	  // A hint costs 30 coins. With fewer, the player is sent to earn more
                    	  // instead of being charged, so this path never takes the balance below
                    	  // zero.
                    	  if(iNumCoins<30)
                  			  earnCoins();
                    	  else
                    	  {
                    	  
                    	  // iType 1 marks a paid unlock, which charges the player and records the
                    	  // unlock.
                    	  getHint(1,1);
                    	  
                    	  }
                      }
        	  
                  });
        	  
        	  }
        	  
              btnHint2 = (Button)findViewById(R.id.bnShowLine2);
              
              if(strHint2==null||strHint2.length()<=0)
        	  {
        		  
        		  btnHint2.setVisibility(View.GONE);
        		  ivCoin2.setVisibility(View.GONE);
        		  tvNumCoins2.setVisibility(View.GONE);
        		  
        		  
        	  }
              else
        	  {
        		  btnHint2.setOnClickListener(new View.OnClickListener() 
                  {
                      public void onClick(View view) 
                      {
                    	  
                    	  if(iNumCoins<30)
                  			  earnCoins();
                    	  else
                    	  {
                    	  
                    	  getHint(2,1);
                    	  
                    	  }
                      }
        	  
                  });
        	  
        	  }
              
              
              btnHint3 = (Button)findViewById(R.id.bnShowLine3);
              
              
              
              
              if(strHint3==null||strHint3.length()<=0)
        	  {
        		  
        		  btnHint3.setVisibility(View.GONE);
        		  ivCoin3.setVisibility(View.GONE);
        		  tvNumCoins3.setVisibility(View.GONE);
        		  
        		  
        	  }
              else
        	  {
        		  btnHint3.setOnClickListener(new View.OnClickListener() 
                  {
                      public void onClick(View view) 
                      {
                    	  
                    	  if(iNumCoins<30)
                  			  earnCoins();
                    	  else
                    	  {
                    	  
                    	  getHint(3,1);
                    	  
                    	  }
                      }
        	  
                  });
              
        	  }
              
              
              btnHint4 = (Button)findViewById(R.id.bnShowLine4);
              
              if(strHint4==null||strHint4.length()<=0)
        	  {
        		  
        		  btnHint4.setVisibility(View.GONE);
        		  ivCoin4.setVisibility(View.GONE);
        		  tvNumCoins4.setVisibility(View.GONE);
        		  
        		  
        	  }
              else
        	  {
        		  btnHint4.setOnClickListener(new View.OnClickListener() 
                  {
                      public void onClick(View view) 
                      {
                    	  
                    	  if(iNumCoins<30)
                  			  earnCoins();
                    	  else
                    	  {
                    	  
                    	  getHint(4,1);
                    	  
                    	  }
                      }
        	  
                  });
              
        	  }
              
              btnHint5 = (Button)findViewById(R.id.bnShowLine5);
              
              
              if(strHint5==null||strHint5.length()<=0)
        	  {
        		  
        		  btnHint5.setVisibility(View.GONE);
        		  ivCoin5.setVisibility(View.GONE);
        		  tvNumCoins5.setVisibility(View.GONE);
        		  
        		  
        	  }
              else
        	  {
        		  btnHint5.setOnClickListener(new View.OnClickListener() 
                  {
                      public void onClick(View view) 
                      {
                    	  
                    	  if(iNumCoins<30)
                  			  earnCoins();
                    	  else
                    	  {
                    	  
                    	  getHint(5,1);
                    	  
                    	  }
                      }
        	  
                  });
              
        	  }
              
              
              //Re-show hints already unlocked; iHint is a product of one prime per hint
              if(iHint>0)
              {
            	  
            	  // Worked example: after buying hints 2 and 4 the code is 3×7=21. Both 21%7 and
            	  // 21%3 are 0, so hints 4 and 2 are re-shown with iType 0 and nothing is charged.
            	  if(iHint%11==0)
            		  getHint(5,0);
            	  if(iHint%7==0)
            		  getHint(4,0);
            	  if(iHint%5==0)
            		  getHint(3,0);
            	  if(iHint%3==0)
            		  getHint(2,0);
            	  if(iHint%2==0)
            		  getHint(1,0);
            	  
              }
              
              
              
	}//end of oncreate()
	
	
	/**
	 * Reveals hint iHintChosen by hiding its price, showing its list line and putting the text on
	 * a disabled button. With iType 1 it also moves 30 coins from the balance to the spent total
	 * and multiplies the hint's prime into iHint; any other iType only displays. A number outside
	 * 1 to 5, or a null hint, does nothing.
	 */
	private void getHint(int iHintChosen,int iType)
	{
		
		// iType 0 is auto unlock 
		//iType 1 is user decides to unlock a hint
		
		if(iHintChosen==1&&strHint1!=null)
		{
			
			//Show user the first hint
			
			ivCoin1.setVisibility(View.GONE);
			tvNumCoins1.setVisibility(View.GONE);
			tvList1.setVisibility(View.VISIBLE);
			
			
			btnHint1.setText(strHint1);
			btnHint1.setBackgroundResource(R.drawable.btn_hint_selected);
			// Disabling the button stops a second purchase, which would charge again and multiply
			// the same prime in twice.
			btnHint1.setEnabled(false);
			
			// Only a paid unlock changes coins or the stored code; auto unlocks from onCreate skip
			// this block.
			if(iType==1)
			{
			// Spent total and balance move together; for example, 75 coins with 0 spent become 45
			// coins with 30 spent.
			iNegCoins=iNegCoins+30;
			iNumCoins=iNumCoins-30;
			
			//decrement number of coins
			tvNumCoin.setText(String.valueOf(iNumCoins));
			
			
			//update hint co efficient
			if(iHint>0)
				iHint=iHint*2;
			
			else
				iHint=2;
			
			
			// A zero code is replaced by the prime rather than multiplied, since 0 times anything
			// stays 0. The code is saved on the album and the spent total on user row 1, so the
			// unlock survives a restart and other screens see the lower balance.
			albumdatasource.updateHints(iAlbum,iHint);
			
			
			userdatasource.updateSubCoins(1,iNegCoins);
			}
			
			
			
		}
		else if(iHintChosen==2&&strHint2!=null){
			
			//Show user the second hint
			
			ivCoin2.setVisibility(View.GONE);
			tvNumCoins2.setVisibility(View.GONE);
			tvList2.setVisibility(View.VISIBLE);
			
			btnHint2.setText(strHint2);
			btnHint2.setBackgroundResource(R.drawable.btn_hint_selected);
			btnHint2.setEnabled(false);
			
			
			if(iType==1)
			{
				// Same charge and record steps as hint 1, with prime 3.
				iNegCoins=iNegCoins+30;
				iNumCoins=iNumCoins-30;
				
				//decrement number of coins
				tvNumCoin.setText(String.valueOf(iNumCoins));
				
				
				//update hint co efficient
				if(iHint>0)
					iHint=iHint*3;
				
				else
					iHint=3;
				
				
				albumdatasource.updateHints(iAlbum,iHint);
				
				
				userdatasource.updateSubCoins(1,iNegCoins);
			}
			
		}
		else if(iHintChosen==3&&strHint3!=null){
			
			//Show user the third hint
			
			ivCoin3.setVisibility(View.GONE);
			tvNumCoins3.setVisibility(View.GONE);
			tvList3.setVisibility(View.VISIBLE);
			
			btnHint3.setText(strHint3);
			btnHint3.setBackgroundResource(R.drawable.btn_hint_selected);
			btnHint3.setEnabled(false);
			
			
			if(iType==1)
			{
				// Same steps as hint 1, with prime 5.
				iNegCoins=iNegCoins+30;
				iNumCoins=iNumCoins-30;
				
				//decrement number of coins
				tvNumCoin.setText(String.valueOf(iNumCoins));
				
				
				//update hint co efficient
				if(iHint>0)
					iHint=iHint*5;
				
				else
					iHint=5;
				
				
				albumdatasource.updateHints(iAlbum,iHint);
				
				
				userdatasource.updateSubCoins(1,iNegCoins);
			}
			
		}
		
		else if(iHintChosen==4&&strHint4!=null){
			
			
			//Show user the fourth hint
			
			ivCoin4.setVisibility(View.GONE);
			tvNumCoins4.setVisibility(View.GONE);
			tvList4.setVisibility(View.VISIBLE);
			
			btnHint4.setText(strHint4);
			btnHint4.setBackgroundResource(R.drawable.btn_hint_selected);
			btnHint4.setEnabled(false);
			
			
			if(iType==1)
			{
				// Same steps as hint 1, with prime 7.
				iNegCoins=iNegCoins+30;
				iNumCoins=iNumCoins-30;
				
				//decrement number of coins
				tvNumCoin.setText(String.valueOf(iNumCoins));
				
				
				//update hint co efficient
				if(iHint>0)
					iHint=iHint*7;
				
				else
					iHint=7;
				
				
				albumdatasource.updateHints(iAlbum,iHint);
				
				
				userdatasource.updateSubCoins(1,iNegCoins);
			}
			
		}
		else if(iHintChosen==5&&strHint5!=null){
			
			//Show user the fifth hint
			
			ivCoin5.setVisibility(View.GONE);
			tvNumCoins5.setVisibility(View.GONE);
			tvList5.setVisibility(View.VISIBLE);
			
			btnHint5.setText(strHint5);
			btnHint5.setBackgroundResource(R.drawable.btn_hint_selected);
			btnHint5.setEnabled(false);
			
			
			if(iType==1)
			{
				// Same steps as hint 1, with prime 11.
				iNegCoins=iNegCoins+30;
				iNumCoins=iNumCoins-30;
				
				//decrement number of coins
				tvNumCoin.setText(String.valueOf(iNumCoins));
				
				
				//update hint co efficient
				if(iHint>0)
					iHint=iHint*11;
				
				else
					iHint=11;
				
				
				albumdatasource.updateHints(iAlbum,iHint);
				
				
				userdatasource.updateSubCoins(1,iNegCoins);
			}
			
		}
		
		
	}
	
	
	
	/**
	 * Opens the coin-earning screen through its action string and passes the current balance as
	 * the "coins" extra. When the player comes back, onRestart and onResume recompute the balance
	 * from the database.
	 */
	private void earnCoins(){
		
		final Intent earnIntent = new Intent("uk.co.telrovo.thenumbersgame.EarnCoins");
	    earnIntent.putExtra("coins",iNumCoins );
	    startActivity(earnIntent);
	    
	    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		
		
		
	}
	
	/**
	 * Shares the puzzle as plain text through ACTION_SEND so the player can ask someone for help.
	 */
	private void askFriend(){
		
		
		  
		
		// Create intent to share the level and puzzle information
		  
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
    // The message joins the four ask_friend strings with the target, the first five numbers as a
    // comma list, the sixth number, the operator signs ending with the division sign, and a link
    // on a new line.
    sendIntent.putExtra(Intent.EXTRA_TEXT,new StringBuilder().append(getString(R.string.ask_friend_message1)).append(" ").append(String.valueOf(iTarget)).append(" ").append(getString(R.string.ask_friend_message2)).append(" ").append(iNo1).append(", ").append(iNo2).append(", ").append(iNo3).append(", ").append(iNo4).append(", ").append(iNo5).append(" ").append(getString(R.string.ask_friend_message3)).append(" ").append(iNo6).append(" ").append(getString(R.string.ask_friend_message4)).append(" + - x ").append('\u00f7').append(" ").append("\r\nhttp://share.example/app").toString());
        
        sendIntent.setType("text/plain");
    startActivity(sendIntent);
			 
		
		
		
	}
	
	
	@Override
	public void onPause() {
        super.onPause();
        // Only the question and album sources are closed here. userdatasource stays open until
        // onDestroy, so refreshCoins in onResume can still read through it.
        datasource.close();
        albumdatasource.close();
        
    }
	
	/**
	 * Reopens the two sources closed in onPause and refreshes the balance, which picks up coins
	 * earned on the earn screen.
	 */
	@Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first
       
        datasource.open();
        
        albumdatasource.open();
        
        
        refreshCoins();
        
    }


	/**
	 * Runs before onStart and onResume when the player returns to this screen; it reopens both
	 * sources and refreshes the balance.
	 */
	@Override
    public void onRestart() {
        super.onRestart();
       
        
        datasource.open();
        
        albumdatasource.open();
        
        refreshCoins();
        
    }


	/**
	 * Closes the user source, the only one still open after onPause.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		userdatasource.close();
		
		
	}
	
	
	/**
	 * Rereads base and extra coins for user row 1 but keeps the in-memory spent total, so a hint
	 * bought on this screen is already counted. For example, base 100, extra 50 and spent 60 shows
	 * 90.
	 */
	public void refreshCoins(){
		  
		 
		  users = userdatasource.findUser(1);
	        user = users.get(0);
	        //Extract coins from the DB
	        iNumCoins=user.getCoins()+user.getExtCoins()-iNegCoins;
	        tvNumCoin.setText(String.valueOf(iNumCoins));
	        
	  }
	


}
