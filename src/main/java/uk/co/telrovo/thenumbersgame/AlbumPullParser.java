/*
 * Reads the bundled raw albums XML resource into a list of Album objects with an XmlPullParser.
 * Each Album start tag creates a new Album and appends it at once. Any other start tag becomes
 * currentTag, and handleText routes text under it to the matching setter. Each end tag clears
 * currentTag, so whitespace between elements is ignored. currentAlbum, currentTag and albums live
 * in fields, so each call to parseXML appends to the same list.
 */
package uk.co.telrovo.thenumbersgame;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AlbumPullParser {
	List<Album> albums = new ArrayList<Album>();
	
	private Album currentAlbum = null;
	private String currentTag = null;
	
	private static final String LOGTAG = "FOOTYNESS";

	private static final String Album_ID = "albumid";
	private static final String Album_NAME = "albumname";
	private static final String Album_DESCRIP = "description";
	private static final String Album_IMAGE = "image";
	private static final String Album_CURRENT = "currentlevel";
	private static final String Album_MAXLEVEL = "maxlevel";
	private static final String Album_LEVEL = "albumlevel";
	private static final String Album_HINTS = "hints";
	private static final String Album_NUMCOINS = "numcoins";

	
	public List<Album> parseXML(Context context) {
		InputStream stream = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			stream = context.getResources().openRawResource(R.raw.albums);
			xpp.setInput(stream,null);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					handleStartTag(xpp.getName());
				} else if(eventType == XmlPullParser.END_TAG) {
					currentTag = null;
				} else if (eventType == XmlPullParser.TEXT) {
					handleText(xpp.getText());
				}
				eventType = xpp.next();
			}
			
		} catch (Resources.NotFoundException e) {
			Log.d(LOGTAG, e.getMessage());
		} catch (XmlPullParserException e) {
			Log.d(LOGTAG, e.getMessage());
		} catch (IOException e) {
			Log.d(LOGTAG, e.getMessage());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					Log.d(LOGTAG, e.getMessage());
				}
			}
		}	
		return albums;
	}
	
	private void handleText(String xmlText) {
		// Text before the first Album tag, or outside any field tag, is dropped.
		if (currentAlbum != null && currentTag != null) {
			if (currentTag.equals(Album_ID)) {
				// Numeric fields go through Integer.parseInt, so non-numeric text raises
				// NumberFormatException, which none of the catches in parseXML handle.
				Integer id = Integer.parseInt(xmlText);
				currentAlbum.setId(id);
			} else if (currentTag.equals(Album_NAME)) {
				currentAlbum.setName(xmlText);
			} else if (currentTag.equals(Album_DESCRIP)) {
				currentAlbum.setDescrip(xmlText);
			} else if (currentTag.equals(Album_IMAGE)) {
				currentAlbum.setImage(xmlText);
			} else if (currentTag.equals(Album_CURRENT)) {
				Integer currentId = Integer.parseInt(xmlText);
				currentAlbum.setCurrent(currentId);
			} else if (currentTag.equals(Album_LEVEL)) {
				Integer albumLevelId = Integer.parseInt(xmlText);
				currentAlbum.setLevel(albumLevelId);
			} else if (currentTag.equals(Album_MAXLEVEL)) {
				Integer maxId = Integer.parseInt(xmlText);
				currentAlbum.setMax(maxId);
			} else if (currentTag.equals(Album_HINTS)) {
				Integer hintId = Integer.parseInt(xmlText);
				currentAlbum.setHints(hintId);
			} else if (currentTag.equals(Album_NUMCOINS)) {
				Integer coins = Integer.parseInt(xmlText);
				currentAlbum.setNumCoins(coins);
			}
		}
		
		
	}

	private void handleStartTag(String name) {
		// The match is case-sensitive, so only Album starts a new record; the record enters the
		// list before its fields are filled.
		if (name.equals("Album")) {
			currentAlbum = new Album();
			albums.add(currentAlbum);
		} else {
			currentTag = name;
		}
		
	}
}
