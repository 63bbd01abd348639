/*
 * Shows the albums as a list with the player's coin total and decides what a tap does: restart a
 * finished album, open an unlocked one, offer to buy a locked one, or send the player off to earn
 * coins. A UserDataSource and an AlbumDataSource stay open while the screen is visible. They are
 * opened in onCreate and onResume and closed in onPause, and each resume rebuilds the list from
 * the database so changes made elsewhere show up. The user row read and written is always id 1;
 * latestInfo reloads it and refreshes the coin label.
 */
package uk.co.telrovo.thenumbersgame;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class AlbumList extends ListActivity {
    private List<User> users;
    private List<Album> albums;
    Button btnReturn;
    TextView tvAlb;
    TextView tvNoCoin;
    UserDataSource userdatasource;
    User user;
    Album album;
    AlbumDataSource albumdatasource;
    long Albumid;
 	/**
 	 * Spendable total cached by latestInfo; compared against an album's price on each tap.
 	 */
 	int iNumCoins;
    /**
     * Price of the album last tapped, read again later by the purchase dialog's yes handler.
     */
    int iAlbumCoins;
    int iNo;
    int iYes;
    String sNo;
    String sYes;
    int iAlbumName;

    int iResetA;
	int iResetB;
	String sResetA;
	String sResetB;

    int iUnlockA;
    int iUnlockB;
    int iUnlockC;
	String sUnlockA;
    String sUnlockB;
    int iNegCoins;
    String sAlbumName;
	ArrayAdapter<Album> adapter;
	int iActLevel;
	int iDispLevel;
	int iMaxLevel;
	Resources r;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listitem_album);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Typeface chalkFont = Typeface.createFromAsset(getAssets(), "fonts/chalkboard.ttf");

        AdView mAdView4 = (AdView)findViewById(R.id.adView4);
        AdRequest adRequest4 = new AdRequest.Builder().build();
        mAdView4.loadAd(adRequest4);

        tvNoCoin = (TextView) findViewById(R.id.tvNumCoins2);
        userdatasource = new UserDataSource(this);
        userdatasource.open();
        // latestInfo needs tvNoCoin found and userdatasource open first, because it writes the
        // label and queries the user.
        latestInfo();
		r = this.getResources();
		// The title string is found by name at run time; getIdentifier gives 0 when the name is
		// missing, and getString then throws Resources.NotFoundException.
		iAlbumName = r.getIdentifier("albums", "string", "uk.co.telrovo.thenumbersgame");
		sAlbumName = this.getResources().getString(iAlbumName);
        tvAlb = (TextView) findViewById(R.id.tvAlbum);
        tvAlb.setText(sAlbumName);
        btnReturn = (Button) findViewById(R.id.bnRn);
		// The listener runs only after onCreate has finished, and by then albumdatasource below
		// has been created.
		btnReturn.setOnClickListener(new View.OnClickListener() {
			 	@Override
			 	public void onClick(View v) {
                    albumdatasource.close();
                    userdatasource.close();
					finish();
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		}
					
		});     
		albumdatasource = new AlbumDataSource(this);
 		albumdatasource.open();
		albums = albumdatasource.findAll();
        tvNoCoin.setTypeface(chalkFont);
        tvAlb.setTypeface(chalkFont);

        adapter = new AlbumListAdapter(this, albums);
    	setListAdapter(adapter);

	}
    @Override
    protected void onResume() {
        super.onResume();
        userdatasource.open();
        albumdatasource.open();
        latestInfo();
		// The list is queried again and given a new adapter, so a purchase or restart made before
		// returning here shows up.
		albums = albumdatasource.findAll();
    	adapter = new AlbumListAdapter(this, albums);
		setListAdapter(adapter);
    }
	@Override
	protected void onPause() {
		super.onPause();
        // Both sources close on pause; onResume reopens them before any query.
        userdatasource.close();

		albumdatasource.close();
    }
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	  	album = albums.get(position);
        iAlbumCoins = album.getNumCoins();
	  	iDispLevel = album.getLevel();
	  	iActLevel = album.getCurrent();
	  	iMaxLevel = album.getMax();
	  	r = this.getResources();
	  	// A displayed level above the maximum marks a finished album. This test comes before the
	  	// price check, so a finished album is never offered for sale.
	  	if (iDispLevel > iMaxLevel) {
			iYes = r.getIdentifier("yes", "string", "uk.co.telrovo.thenumbersgame");
			sYes = this.getResources().getString(iYes);
			iNo = r.getIdentifier("no", "string", "uk.co.telrovo.thenumbersgame");
			sNo = this.getResources().getString(iNo);
			iResetA = r.getIdentifier("restartalbum", "string", "uk.co.telrovo.thenumbersgame");
			sResetA = this.getResources().getString(iResetA);
			iResetB = r.getIdentifier("restartthisalbum", "string", "uk.co.telrovo.thenumbersgame");
			sResetB = this.getResources().getString(iResetB);
			AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
            TextView myMsg3 = new TextView(this);
            myMsg3.setText(sResetA);
            myMsg3.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg3.setTextSize(20);
            alertDialogBuilder.setCustomTitle(myMsg3);
            TextView myMsg4 = new TextView(this);
            myMsg4.setText(sResetB);
            myMsg4.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg4.setTextSize(16);
            alertDialogBuilder.setView(myMsg4);
            alertDialogBuilder.setTitle(sResetA);
			// Not cancelable, so the player must answer yes or no.
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(sYes,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.dismiss();
		                    Albumid = album.getId();
		                    // Restarts the album: AlbumLevel goes back to 1 and AlbumCurrent drops
		                    // by the maximum, e.g. current 45 with maximum 20 becomes 25.
		                    albumdatasource.updateCurrent(Albumid, iActLevel-iMaxLevel, 1);
		                    Intent Albumintent = new Intent("uk.co.telrovo.thenumbersgame.QuestionScreen");
		                    latestInfo();
		             	    // Records this album id on user row 1 before QuestionScreen starts.
		             	    userdatasource.updateAlbum(1, Albumid);
		                    startActivity(Albumintent);
					    }
					})
				.setNegativeButton(sNo,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
				    }
				});
	 			AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				
	  	} else {
            // A price of 0 means unlocked, so the album opens straight away with no dialog.
            if (iAlbumCoins == 0) {
                Albumid = album.getId();
                Intent Albumintent = new Intent("uk.co.telrovo.thenumbersgame.QuestionScreen");
                latestInfo();
                userdatasource.updateAlbum(1, Albumid);
                startActivity(Albumintent);
                // Both sources close right after launching; onResume reopens them when the player
                // comes back.
                userdatasource.close();
                albumdatasource.close();
            } else if (iNumCoins >= iAlbumCoins) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                iUnlockA = r.getIdentifier("unlockA", "string", "uk.co.telrovo.thenumbersgame");
                sUnlockA = this.getResources().getString(iUnlockA);
                iUnlockC = r.getIdentifier("unlockC", "string", "uk.co.telrovo.thenumbersgame");

                iUnlockB= r.getIdentifier("unlockB", "string", "uk.co.telrovo.thenumbersgame");
                // The message puts the player's current total between the unlockB and unlockC
                // strings, separated by spaces.
                sUnlockB = this.getResources().getString(iUnlockB) + " " + String.valueOf(iNumCoins) + " " + this.getResources().getString(iUnlockC);


                iYes = r.getIdentifier("yes", "string", "uk.co.telrovo.thenumbersgame");
                sYes = this.getResources().getString(iYes);
                iNo = r.getIdentifier("no", "string", "uk.co.telrovo.thenumbersgame");
                sNo = this.getResources().getString(iNo);

                TextView myMsg1 = new TextView(this);
                myMsg1.setText(sUnlockA);
                myMsg1.setGravity(Gravity.CENTER_HORIZONTAL);
                myMsg1.setTextSize(20);
                alertDialogBuilder.setCustomTitle(myMsg1);
                TextView myMsg2 = new TextView(this);
                myMsg2.setText(sUnlockB);
                myMsg2.setGravity(Gravity.CENTER_HORIZONTAL);
                myMsg2.setTextSize(16);
                alertDialogBuilder.setView(myMsg2);
                alertDialogBuilder.setTitle(sUnlockA);
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton(sYes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Albumid = album.getId();
                                // Setting the price to 0 unlocks the album for good, so later taps
                                // take the free branch above.
                                albumdatasource.updateLocked(Albumid, 0);
                                // The price comes off the stored getCoins value alone, not the
                                // combined total, e.g. coins 30 with price 10 stores 20 while the
                                // extra and sub coin values stay untouched.
                                userdatasource.updateCoins(1, user.getCoins() - iAlbumCoins);
                                Intent Albumintent = new Intent("uk.co.telrovo.thenumbersgame.QuestionScreen");
                                // Reloads the user and the coin label after the deduction.
                                latestInfo();
                                userdatasource.updateAlbum(1, Albumid);
                                startActivity(Albumintent);
                            }
                        })
                        .setNegativeButton(sNo, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            } else {
                // Too few coins: EarnCoins starts with the current total in the coins extra.
                Intent earnIntent = new Intent("uk.co.telrovo.thenumbersgame.EarnCoins");
                earnIntent.putExtra("coins", iNumCoins);
                startActivity(earnIntent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        }
	}

/**
 * users.get(0) needs findUser(1) to return at least one row; an empty list throws
 * IndexOutOfBoundsException.
 */
private void latestInfo() {
    users = userdatasource.findUser(1);
    user = users.get(0);
    // Example: coins 10, extra 5 and sub 3 give 12.
    iNumCoins = user.getCoins() + user.getExtCoins() - user.getSubCoins();

    tvNoCoin.setText(String.valueOf(iNumCoins));
}
}
