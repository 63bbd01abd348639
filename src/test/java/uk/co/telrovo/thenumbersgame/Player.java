package uk.co.telrovo.thenumbersgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Plays the app as a person would: starts it, taps views and follows the screens it opens. */
class Player {

	/** Starts the app at its launcher and returns the main menu it opens. */
	static MainMenu start() {
		Robolectric.buildActivity(Launcher.class).setup();
		return follow(MainMenu.class);
	}

	/** The next screen that was started, resolved through the manifest. */
	static Intent next(Class<? extends Activity> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		return intent;
	}

	/** Opens an album from the main menu's album list. */
	static ActivityController<QuestionScreen> openAlbum(MainMenu menu, int position) {
		tap(menu, R.id.bnMenu1);
		AlbumList list = follow(AlbumList.class);
		list.getListView().performItemClick(null, position, position);
		return open(QuestionScreen.class, next(QuestionScreen.class));
	}

	static <T extends Activity> T follow(Class<T> expected) {
		return open(expected, next(expected)).get();
	}

	static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup();
	}

	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void waitSeconds(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** User 1, read fresh from the database. */
	static User user() {
		UserDataSource users = users();
		User user = users.findUser(1).get(0);
		users.close();
		return user;
	}

	static Album album(long id) {
		AlbumDataSource albums = albums();
		Album album = albums.findAlbum(id).get(0);
		albums.close();
		return album;
	}

	static UserDataSource users() {
		UserDataSource users = new UserDataSource(RuntimeEnvironment.getApplication());
		users.open();
		return users;
	}

	static AlbumDataSource albums() {
		AlbumDataSource albums = new AlbumDataSource(RuntimeEnvironment.getApplication());
		albums.open();
		return albums;
	}
}
