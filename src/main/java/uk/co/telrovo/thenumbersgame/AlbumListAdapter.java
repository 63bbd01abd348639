/*
 * Builds one list row per Album, showing its title, progress text and an image for one of three
 * states: finished, unlocked or locked. getView inflates a fresh row and points the shared fields
 * album, tv and tvTitle at it. It then calls getLatest, which fills in the title and progress and
 * derives the image names that getView picks from. Because these fields are shared across calls,
 * getLatest is meaningful only right after getView has set them for the same row.
 */
package uk.co.telrovo.thenumbersgame;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AlbumListAdapter extends ArrayAdapter<Album> {
	Context context;
	List<Album> albums;
	Album album;
	ImageView iv;
	int imageResource;
	TextView tv;
	TextView tvTitle;
	int iTv;
	int iAlbCoins;
	String sTv;
	int iLevel;
	int iMax;
	String albumTitle;
	String albumDescrip;
	String albumImage;
    String albumImageDone;
	String albumDone;
    Typeface tf;

	
	public AlbumListAdapter(Context context, List<Album> albums) {
		super(context, android.R.id.content, albums);
		this.context = context;
		this.albums = albums;
	    tf = Typeface.createFromAsset(context.getAssets(), "fonts/chalkboard.ttf");

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.listitem1, null);
		album = albums.get(position);
		tv = (TextView) view.findViewById(R.id.pageText);
		tvTitle = (TextView) view.findViewById(R.id.titleText);
        getLatest();
        iAlbCoins = album.getNumCoins();
        // Same test as AlbumList: a level above max means finished, and finished wins over any
        // remaining price.
        if (iLevel > iMax) {
			imageResource = context.getResources().getIdentifier(albumImageDone, "drawable", context.getPackageName());
	  	} else {
            if (iAlbCoins == 0) {
                imageResource = context.getResources().getIdentifier(albumImage, "drawable", context.getPackageName());
            } else {
                imageResource = context.getResources().getIdentifier("album_locked", "drawable", context.getPackageName());
                // Locked rows turn both texts red and replace the progress text with the price,
                // e.g. 50 followed by the unlockC string.
                tvTitle.setTextColor(context.getResources().getColor(R.color.red));
                tv.setTextColor(context.getResources().getColor(R.color.red));
                Resources rs = context.getResources();
                iTv = rs.getIdentifier("unlockC", "string", "uk.co.telrovo.thenumbersgame");
                sTv = String.valueOf(iAlbCoins) + " " + rs.getString(iTv);
                tv.setText(sTv);
            }
        }
		iv = (ImageView) view.findViewById(R.id.imageView1);
		// getIdentifier returns 0 for a missing drawable, and the image view then keeps the layout
		// default.
		if (imageResource != 0) {
			iv.setImageResource(imageResource);
		}
        tvTitle.setTypeface(tf);
        tv.setTypeface(tf);

    	return view;
	}
	public void getLatest() {
	  	iLevel = album.getLevel();
	  	iMax = album.getMax();

		long iAlbPos = album.getId();
		Resources rs = context.getResources();
		// The title comes from a string named album plus the id, e.g. id 3 looks up album3; a
		// missing name gives 0, and getString then throws.
		int iAlbNo = rs.getIdentifier("album"+iAlbPos, "string", "uk.co.telrovo.thenumbersgame");
		albumTitle = context.getResources().getString(iAlbNo);
		int iOf = context.getResources().getIdentifier("of", "string", "uk.co.telrovo.thenumbersgame");
		String sOf = context.getResources().getString(iOf);

		tvTitle.setText(albumTitle);
		albumDescrip = album.getDescrip();
		albumImage = album.getImage();
        albumImageDone = albumImage + "_done";
		if (iLevel > iMax) {
			albumImage += "_complete";
			albumDone = "";
		} else {
			// Progress reads level, the localized of string, then max, e.g. 7 of 20.
			albumDone = Integer.toString(iLevel) + " " + sOf + " " + Integer.toString(iMax);
		} 
		tv.setText(albumDone);
	}

}
