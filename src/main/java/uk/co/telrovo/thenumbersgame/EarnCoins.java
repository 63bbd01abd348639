/*
 * Screen where the player earns or buys coins. Coins come from one-time social and rating rewards,
 * from rewarded videos through AdColony, and from four coin packs bought through the Play in-app
 * billing service. All totals live in user row 1, reached through UserDataSource. allCoins reloads
 * that row, writes any pending ad or purchase reward into the extra-coin count, and shows the
 * total. Rewards from the video callback and the purchase flow wait in iAdVal and iPurchaseVal
 * until the next allCoins call. The billing service is bound in onCreate, fills in pack prices
 * once connected, and is unbound in onDestroy.
 */
package uk.co.telrovo.thenumbersgame;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EarnCoins extends Activity implements AdColonyAdListener, AdColonyV4VCListener, AdColonyAdAvailabilityListener {

	String strFacebook,strTwitter,strFiveStar;
	/**
	 * iNumCoins is the base coin count, iNumExtCoins the extra coins from videos and purchases,
	 * and iNumAllCoins the total shown in tvCoins.
	 */
	int iNumCoins,iNumExtCoins,iNumAllCoins,iNumAdColonyCoins;
	Button bnFacebook,bnTwitter,bnFStar,bnLvl1,bnLvl2,bnLvl3,bnLvl4;
	RelativeLayout rlEarn;
	ImageView ivFacebook,ivTwitter,ivFiveStar;
	/**
	 * iAdVal and iPurchaseVal hold a reward that is not yet saved; allCoins adds one of them to
	 * the extra coins and resets it to zero.
	 */
	int iAdVal,iHintStored,iLevelValue,iPurchaseVal; // Value for in game purchases
	TextView tvCoins;
	UserDataSource userdatasource;
	private List<User> users;
	User user;
	static final String APP2_ID = "YOUR_ADCOLONY_APP_ID"; // AdColony app ID
	static final String ZONE2_ID = "YOUR_ADCOLONY_ZONE_ID"; // v4vc zone ID
	String strAdColonyName;
	Button video_button;
	AdColonyV4VCAd v4vc_ad;
	IInAppBillingService mservice; //allows to build in store
	ServiceConnection connection; //allows to build in store
	String inAppId1 = "numbersgame_10000coins"; // ID as set up in Market
	String inAppId2 = "numbersgame_3000coins"; // ID as set up in Market
	String inAppId3 = "numbersgame_1250coins"; // ID as set up in Market
	String inAppId4 = "numbersgame_500coins"; // ID as set up in Market
	/**
	 * Pack chosen by the latest doInAppPurchases call, matched against the productId of each
	 * returned detail.
	 */
	String inAppId = "";
	/**
	 * querySkus carries all four pack ids so getPrices can fetch every price in one call.
	 */
	Bundle querySkus;
	Bundle skuDetails;
	ArrayList<String> skuList;
	ArrayList<String> responseList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.earn_coins);
		
		Typeface clkFont = Typeface.createFromAsset(getAssets(), 
	            "fonts/chalkboard.ttf");
		
		//Set up In App Purches
 Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
 // From Android 5.0, bindService rejects implicit intents, so the bind is pinned to the Play Store
 // package.
 serviceIntent.setPackage("com.android.vending");
 
 connection = new ServiceConnection() {
  
  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
   mservice = IInAppBillingService.Stub.asInterface(service);
   // Prices can only be fetched once the binder has arrived, since mservice is null until then.
   getPrices();

  }
  
  @Override
  public void onServiceDisconnected(ComponentName name) {
   // A null mservice makes getPrices skip its work while the service is gone.
   mservice = null;
   
  }
 };;
 bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
 
 	//Value to check what answer the user has been rewarded with
		iAdVal = 0;
		iPurchaseVal = 0;
		
		//Coins for Level 1
		bnLvl1 = (Button)findViewById(R.id.bnLevel1);
		bnLvl2 = (Button)findViewById(R.id.bnLevel2);
		bnLvl3 = (Button)findViewById(R.id.bnLevel3);
		bnLvl4 = (Button)findViewById(R.id.bnLevel4);
		
		// Order of ids here: 10000, 3000, 1250 and 500 coin packs.
		skuList = new ArrayList<String> ();
		skuList.add(inAppId1);
		skuList.add(inAppId2);
		skuList.add(inAppId3);
		skuList.add(inAppId4);
		querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		  tvCoins = (TextView)findViewById(R.id.tvNumCoin3);
		userdatasource = new UserDataSource(this);
		userdatasource.open();
	
		// Must run before the checks below, because it loads strFacebook, strTwitter, strFiveStar
		// and user from the database.
		allCoins();
	    
		//Set up AdColony
		//Sets up AdColony to work
				AdColony.configure(this, "version:1.0,store:google", APP2_ID, ZONE2_ID);
				// The V4VC listener is how a finished video reaches onAdColonyV4VCReward and sets
				// iAdVal.
				AdColony.addV4VCListener( this );		
				AdColony.addAdAvailabilityListener( this );
		
				//Back button set up for activity			
				Button bnBack = (Button)findViewById(R.id.bnBack2);
				bnBack.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						
						finish();
						//Slides in new background from bottom
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						
					}
				});
		
				rlEarn = (RelativeLayout)findViewById(R.id.rlEarn);
				
				// Sets the chalkboard font on each direct child of rlEarn; nested views are not
				// reached, and Button is tested first even though both branches set the same font.
				for(int i=0; i< rlEarn.getChildCount(); i++){
					View vBrd = rlEarn.getChildAt(i);
					if (vBrd instanceof Button)  
						((Button)vBrd).setTypeface(clkFont);
					else
					if (vBrd instanceof TextView)  
						((TextView)vBrd).setTypeface(clkFont);
				}

				
				ivFacebook = (ImageView)findViewById(R.id.ivFacebookCoin);
				ivTwitter = (ImageView)findViewById(R.id.ivTwitterCoin);
				ivFiveStar = (ImageView)findViewById(R.id.ivFiveStarCoin);
				
		    	//Facebook reward button
				bnFacebook = (Button)findViewById(R.id.bnFacebookLike);
				// A click listener is attached only while the stored flag is "N"; any other value
				// greys the button at once. A click saves "Y", adds 30 coins, writes and reloads
				// the total, and greys the button before opening the page, so the reward can be
				// claimed once.
				if (strFacebook.equals("N")){
				bnFacebook.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent FacebookGroup = new Intent("android.intent.action.VIEW",
								Uri.parse("http://www.facebook.com/exampleapp"));
							
						userdatasource.updateFacebook(1, "Y");
						//check coins		
						iNumCoins = iNumCoins + 30;
						userdatasource.updateCoins(1, iNumCoins);
						user.setCoins(iNumCoins);
						allCoins();
						
						disableFacebook();
						
						startActivity(FacebookGroup);

					}
				});
				}
				else
				{
					disableFacebook();
				}
				
		    	//Twitter reward button
				bnTwitter = (Button)findViewById(R.id.bnTwitterLike);
				// Same pattern as the first social button: flag "N" allows a single claim of 30
				// coins.
				if (strTwitter.equals("N")){
				bnTwitter.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent TwitterPage = new Intent("android.intent.action.VIEW",
								Uri.parse("http://www.twitter.com/exampleapp"));
							
						userdatasource.updateTwitter(1, "Y");
						//check coins
						iNumCoins = iNumCoins + 30;
						userdatasource.updateCoins(1, iNumCoins);
						user.setCoins(iNumCoins);
						allCoins();
						
						disableTwitter();
						
						startActivity(TwitterPage);

					}
				});
				}
				else
				{
					disableTwitter();
				}
				
				
				bnFStar = (Button)findViewById(R.id.bnFiveStar);
				// The rating button pays 50 coins once, then opens this app's store page through
				// the market scheme.
				if (strFiveStar.equals("N")){
				bnFStar.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						userdatasource.updateFiveStars(1, "Y");
						//check coins
						iNumCoins = iNumCoins + 50;
						userdatasource.updateCoins(1, iNumCoins);
						user.setCoins(iNumCoins);
						allCoins();
						
						disableFiveStar();
						
						//Search in PlayStore
						Intent PlayStore = new Intent("android.intent.action.VIEW",
								Uri.parse("market://details?id=uk.co.telrovo.thenumbersgame"));
						startActivity(PlayStore);


					}
				});
				
				}
				else
				{
					disableFiveStar();
				}
				//Adcolony Information
		    	// Video ad button.
		    	video_button = (Button) findViewById( R.id.bnVideoAd);
		    	// Each tap builds a new ad with confirmation and result dialogs; the coins arrive
		    	// later through onAdColonyV4VCReward.
		    	video_button.setOnClickListener( new View.OnClickListener() {
		    		public void onClick( View v ) {			    		
		    					    		
		    			// Create this video ad 
		    			v4vc_ad = new AdColonyV4VCAd(ZONE2_ID ).withListener( EarnCoins.this ).withConfirmationDialog().withResultsDialog();			  		    			
		    			v4vc_ad.show();

		    		}
		    	
		    	} );
		    	
		    	//Buy Coins
		    	bnLvl1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Each pack button passes its own id field, which doInAppPurchases maps to
						// a coin count.
						doInAppPurchases(inAppId1);
						
					}
		    	});
		    	
		    	bnLvl2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						doInAppPurchases(inAppId2);
						
					}
		    	});
		    	
		    	bnLvl3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						doInAppPurchases(inAppId3);
						
					}
		    	});
		    	
		    	bnLvl4.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						doInAppPurchases(inAppId4);
						
					}
		    	});
			
	}
	@Override
	public void onStart() {
		super.onStart();


	}
	  
	  @Override
	  public void onPause() {
	    super.onPause();
	    // The database is closed here and reopened in onResume, which then reloads the totals.
	    AdColony.pause();
	    
	    //Close Database
	    userdatasource.close();

	  }
	  
	  @Override
	  public void onResume() {
	    super.onResume();
	    AdColony.resume( this );
	    
	    //Open Database
		userdatasource.open();
		
				
		// Picks up any iAdVal set by the video callback while the activity was paused, so the
		// reward is saved and shown.
		allCoins();
	  }

	  @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        if (connection != null) {
	            unbindService(connection);
	            }
	        


	    }
	  
	  /**
	   * The Back key is swallowed, so the screen is left only through bnBack, which also plays the
	   * slide animation.
	   */
	  @Override
	  public void onBackPressed() {
	      // do nothing.
	  }
	  
	  
	  /**
	   * Greys the coin icon, swaps the background and disables the button. The two methods below
	   * do the same for their own buttons.
	   */
	  public void disableFacebook(){
		  ivFacebook.setImageResource(R.drawable.coin_grey);
		  	bnFacebook.setBackgroundResource(R.drawable.btn_hint_selected); 
		  	bnFacebook.setEnabled(false);
	  }
	  
	  public void disableTwitter(){
		  ivTwitter.setImageResource(R.drawable.coin_grey);
		  	bnTwitter.setBackgroundResource(R.drawable.btn_hint_selected); 
		  	bnTwitter.setEnabled(false);
	  }
	  
	  public void disableFiveStar(){
		  ivFiveStar.setImageResource(R.drawable.coin_grey);
		  	bnFStar.setBackgroundResource(R.drawable.btn_hint_selected); 
		  	bnFStar.setEnabled(false);
	  }
	  	 /**
	  	  * Re-reads user row 1 and refreshes the cached flags and counts. It writes at most one
	  	  * pending reward to the extra coins, then shows the total coins plus extra coins minus
	  	  * spent coins.
	  	  */
	  	 public void allCoins(){
	 		
						//Get information on current user
						users = userdatasource.findUser(1);
				        user = users.get(0);

				        strFacebook = user.getFacebook();
				        strTwitter = user.getTwitter();
				        strFiveStar = user.getFiveStar();
					    iNumCoins = user.getCoins();
					    iNumExtCoins = user.getExtCoins();
					    // The video reward takes priority. If both rewards are pending, only
					    // iAdVal is added now and iPurchaseVal waits for the next call.
					    if (iAdVal > 0){
					    	iNumExtCoins = iNumExtCoins + iAdVal;
					    	iAdVal = 0;
					    	userdatasource.updateExtCoins(1, iNumExtCoins);
					    	user.setExtCoins(iNumExtCoins);
					    
					    }else
						    	if (iPurchaseVal > 0){
							    	iNumExtCoins = iNumExtCoins + iPurchaseVal;
							    	iPurchaseVal = 0;
							    	userdatasource.updateExtCoins(1, iNumExtCoins);
							    	user.setExtCoins(iNumExtCoins);
							    
							    }
					    // Example: 200 coins and 100 extra coins, a pending ad reward of 25 and 50
					    // spent coins. Extra coins become 125, and the display shows 200 + 125 -
					    // 50 = 275.
					    iNumAllCoins = (iNumCoins + iNumExtCoins) - user.getSubCoins();
					    
					    tvCoins.setText(String.valueOf(iNumAllCoins));					
	  }
	  
	  /**
	   * Looks up the chosen pack through billing API version 3, consumes any purchase data found
	   * in the reply, and records the pack's coin count in iPurchaseVal. It then launches the Play
	   * buy flow, whose result returns to onActivityResult.
	   */
	  public void doInAppPurchases(String sPType)
	     {
		  inAppId = sPType;
		  
		    ArrayList<String> skuBuyingList = new ArrayList<String> ();
		    skuBuyingList.add(inAppId);
		  Bundle queryBuyingSkus = new Bundle();
		  queryBuyingSkus.putStringArrayList("ITEM_ID_LIST", skuBuyingList);


		  ArrayList<String> responseBuyingList;

		  try {


		    // Queries details for the chosen id only, as type "inapp".
		    Bundle skuBuyingDetails = mservice.getSkuDetails(3, 
		            getPackageName(), "inapp", queryBuyingSkus);
		    
		    int response = skuBuyingDetails.getInt("RESPONSE_CODE");
		    // A response code of 0 means success; any other code returns without starting a
		    // purchase.
		    if (response == 0) {
		            responseBuyingList 
		               = skuBuyingDetails.getStringArrayList("DETAILS_LIST");

		            for (String thisResponse : responseBuyingList) {
		              
		            	// If the reply carries purchase data, each entry's token is consumed.
		            	ArrayList<String> purchaseDataList = skuBuyingDetails.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		            	if (purchaseDataList != null) {
		            	  for (String purchaseData : purchaseDataList) {
		            	    JSONObject o = new JSONObject(purchaseData);
		            	    // Reads "token" and falls back to "purchaseToken" when that key is
		            	    // absent.
		            	    String purchaseToken = o.optString("token", o.optString("purchaseToken"));
		            	    mservice.consumePurchase(3, getPackageName(), purchaseToken);
		            	  }
		            	}
		            	
		                JSONObject object = new JSONObject(thisResponse);
		                String sku = object.getString("productId");
		                String price = object.getString("price");
		                // Only the detail whose productId equals the chosen id starts a purchase.
		                if (sku.equals(inAppId)) {
		        	 
		        	 //Works out how many coins the chosen pack gives and starts the purchase
		        	  		       	  
		        	    System.out.println("price "+price);
		        	    // Coins per pack: 10000, 3000, 1250 or 500. The value is set before the
		        	    // buy flow starts, so allCoins can credit it when the result comes back.
		        	    if (inAppId == inAppId1){
		        	    	iPurchaseVal = 10000;
		        	    }else 
		        	    	if (inAppId == inAppId2){
		        		    iPurchaseVal = 3000;	
		        	    }else 
		        	    	if (inAppId == inAppId3){
		            		    iPurchaseVal = 1250;	
		            	    }else 
		            	    	if (inAppId == inAppId4){
		                		    iPurchaseVal = 500;	
		                	    }
		        	    
		         // The bundle's BUY_INTENT launches the Play purchase screen, and request code
		         // 1001 routes its result to onActivityResult.
		         Bundle buyIntentBundle = mservice.getBuyIntent(3, getPackageName(), sku, "inapp", "addDeveloperPayload");
		        	 PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		        	 startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
		         }
		       
		            }
		        }
		    }
		  catch (RemoteException e) {
		    // On any failure the pending pack is cleared, so a later allCoins call does not credit
		    // coins.
		    e.printStackTrace();
		    iPurchaseVal = 0;
		  }

		  catch (JSONException e) {
		    e.printStackTrace();
		    iPurchaseVal = 0;
		  }

		  catch (IntentSender.SendIntentException e) {
		    e.printStackTrace();
		    iPurchaseVal = 0;
		  }
		
	    	 
	     }
	  /**
	   * Called once billing connects. It enables the four pack buttons and labels each with its
	   * price.
	   */
	  public void getPrices(){
		  
		    if (mservice != null) {
		        try {
		          skuDetails = mservice.getSkuDetails(3, 
		                getPackageName(), "inapp", querySkus);
		                
		                         
		          int response = skuDetails.getInt("RESPONSE_CODE");
		          // Only a success code enables the buttons and gives them the purple coin
		          // background; otherwise they stay as the layout set them.
		          if (response == 0) {
		            responseList 
		               = skuDetails.getStringArrayList("DETAILS_LIST");
		           bnLvl1.setEnabled(true);
		           	bnLvl1.setBackgroundResource(R.drawable.btn_hint_coin_purple);
		           bnLvl2.setEnabled(true);
		           bnLvl2.setBackgroundResource(R.drawable.btn_hint_coin_purple);		           
		           bnLvl3.setEnabled(true);
		           bnLvl3.setBackgroundResource(R.drawable.btn_hint_coin_purple);		           
		           bnLvl4.setEnabled(true);
		           	bnLvl4.setBackgroundResource(R.drawable.btn_hint_coin_purple);
		           	
		            // Each detail's price string becomes the label of the button with the matching
		            // id; unknown ids are skipped.
		            for (String thisResponse : responseList) {
		                JSONObject object = new JSONObject(thisResponse);
		                String sku = object.getString("productId");
		                String price = object.getString("price");
		                if (sku.equals(inAppId1)){	        	    
		        	    //Get price of Coins
		        	    	bnLvl1.setText(price);
		                }else
		                	if (sku.equals(inAppId2)){	        	    
				        	    //Get price of Coins
				        	    	bnLvl2.setText(price);
				                }else
				                	if (sku.equals(inAppId3)){	        	    
							        	    //Get price of Coins
							        	    	bnLvl3.setText(price);
							                }else
							                	if (sku.equals(inAppId4)){	        	    
										        	    //Get price of Coins
										        	    	bnLvl4.setText(price);
				                	}
		            }
		          }
		        }
		        catch (RemoteException e) {
		          e.printStackTrace();
		        }
		        
		        catch (JSONException e) {
		          e.printStackTrace();
		        }
		      }
		    }



@Override
public void onAdColonyV4VCReward( AdColonyV4VCReward reward ) {
	// Only a successful view sets the amount. A second reward before allCoins runs replaces the
	// first instead of adding to it.
	if (reward.success()) 
		iAdVal = reward.amount(); // Coins to add for watching the video
}

/**
 * These callbacks are required by the listener interfaces and do nothing here.
 */
@Override
public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
	
}

@Override
public void onAdColonyAdStarted(AdColonyAd arg0) {
	
}

@Override
public void onAdColonyAdAttemptFinished(AdColonyAd arg0) {
	
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data){
	// 1001 is the request code used when the buy flow was launched.
	if (requestCode == 1001) { 
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

        // On success, allCoins credits the pending iPurchaseVal and the toast names the bought
        // productId. On cancel or failure the pending amount is dropped.
        if (resultCode == RESULT_OK) {
          try {
            JSONObject jo = new JSONObject(purchaseData);
            String sku = jo.getString("productId");
                allCoins();
                
                Toast.makeText(this,
                        "You have bought the " + sku + " , Excellent choice!",
                        Toast.LENGTH_LONG).show();
          }

          catch (JSONException e) {
            System.out.println("Failed to parse purchase data");
            e.printStackTrace();
          }
        }else{
        	iPurchaseVal = 0;
        	
        }
    }
	
	
}

}
