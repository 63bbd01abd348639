package uk.co.telrovo.thenumbersgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

/**
 * The app's start. On the first run it copies the bundled questions, stores the albums and creates
 * user 1; every run then opens the main menu.
 */
public class Launcher extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NumbersGameDBOpenHelper helper = new NumbersGameDBOpenHelper(this);
		if (!helper.checkDataBase()) {
			try {
				helper.createDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
			AlbumDataSource albumdatasource = new AlbumDataSource(this);
			albumdatasource.open();
			for (Album album : new AlbumPullParser().parseXML(this)) {
				albumdatasource.create(album);
			}
			albumdatasource.close();
			UserDataSource userdatasource = new UserDataSource(this);
			userdatasource.open();
			userdatasource.createUserFromVals(1, 1, 0, 0, 0, 0, "N", "N", "N", "N", -1, -1, 0);
			userdatasource.close();
		}
		startActivity(new Intent(this, MainMenu.class));
		finish();
	}
}
