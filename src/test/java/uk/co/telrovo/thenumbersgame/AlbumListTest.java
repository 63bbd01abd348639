/*
 * Drives the album list through Player. Each test starts the app at its launcher, taps the main
 * menu's first button and follows it to AlbumList. It then taps rows, answers the alert dialogs
 * and checks which screen starts and what the data sources hold. Tests that write coins or
 * progress straight to the database call reopen before tapping, since the list shown was built
 * before the write.
 */
package uk.co.telrovo.thenumbersgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.telrovo.thenumbersgame.Player.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The album list. Album 1 is open (levels 1 to 30), album 2 locked at 600. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {

	/**
	 * The list under test. reopen replaces it, so the helpers below must read it again rather than
	 * keep their own copy.
	 */
	AlbumList list;

	@Before
	public void openAlbums() {
		MainMenu menu = start();
		tap(menu, R.id.bnMenu1);
		list = follow(AlbumList.class);
	}

	/**
	 * Builds the row's view from the adapter and clicks it at that position, so the list's
	 * item-click listener runs as for a real tap. The id passed is the position as well.
	 */
	void tapRow(int position) {
		ListView rows = list.getListView();
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
	}

	/**
	 * Clicks a button of the latest alert dialog, then idles the main looper so whatever the click
	 * posts has run before the test asserts.
	 */
	void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A new AlbumList from the same intent reads its rows from the database again.
	 */
	void reopen() {
		list = open(AlbumList.class, list.getIntent()).get();
	}

	@Test
	public void openAlbumOpensTheLevelScreen() {
		tapRow(0);
		next(QuestionScreen.class);
		assertEquals(1, user().getAlbumId());
	}

	@Test
	public void lockedAlbumWithTooFewCoinsOpensEarnCoins() {
		// 599 is one coin short of album 2's price of 600, so the tap must open EarnCoins with the
		// user's coins in its extra.
		users().updateCoins(1, 599);
		reopen();
		tapRow(1);
		assertEquals(599, next(EarnCoins.class).getIntExtra("coins", 0));
		assertEquals(600, album(2).getNumCoins());
	}

	@Test
	public void unlockChargesThePriceOnYesOnly() {
		UserDataSource users = users();
		users.updateCoins(1, 700);
		// The balance the list spends is coins + ext coins − sub coins: 700 + 0 − 30 = 670, which
		// covers 600.
		users.updateSubCoins(1, 30);
		reopen();
		tapRow(1);
		// No must charge nothing, keep the price and start no screen.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(700, user().getCoins());
		assertEquals(600, album(2).getNumCoins());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		tapRow(1);
		answer(DialogInterface.BUTTON_POSITIVE);
		next(QuestionScreen.class);
		User user = user();
		// 670 − 600 = 70, checked as a sum so it holds however the charge is split across the
		// three coin fields.
		assertEquals(70, user.getCoins() + user.getExtCoins() - user.getSubCoins());
		// A price of 0 is what marks album 2 unlocked.
		assertEquals(0, album(2).getNumCoins());
		assertEquals(2, user.getAlbumId());
	}

	@Test
	public void finishedAlbumRestartsAtLevelOne() {
		// Current 31 is one past the album's 30 levels, which makes the row count as finished and
		// raise the restart dialog.
		albums().updateCurrent(1, 31, 31);
		reopen();
		tapRow(0);
		answer(DialogInterface.BUTTON_POSITIVE);
		next(QuestionScreen.class);
		assertEquals(1, album(1).getCurrent());
		assertEquals(1, album(1).getLevel());
	}

	@Test
	public void rowsShowProgressLockedAndFinished() {
		// With current 5 the row must read "5 of 30".
		albums().updateCurrent(1, 5, 5);
		reopen();
		ListView rows = list.getListView();
		View open = rows.getAdapter().getView(0, null, rows);
		assertEquals(list.getString(R.string.album1), ((TextView) open.findViewById(R.id.titleText)).getText().toString());
		assertEquals("5 of 30", ((TextView) open.findViewById(R.id.pageText)).getText().toString());
		assertEquals(R.drawable.album_warmup, shadowOf(((ImageView) open.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

		View locked = rows.getAdapter().getView(1, null, rows);
		TextView price = locked.findViewById(R.id.pageText);
		// A locked row shows its price in red and the locked picture instead of progress.
		assertEquals("600 coins", price.getText().toString());
		assertEquals(list.getResources().getColor(R.color.red), price.getCurrentTextColor());
		assertEquals(R.drawable.album_locked, shadowOf(((ImageView) locked.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

		albums().updateCurrent(1, 31, 31);
		reopen();
		rows = list.getListView();
		View finished = rows.getAdapter().getView(0, null, rows);
		// A finished row shows no progress text and the done picture.
		assertEquals("", ((TextView) finished.findViewById(R.id.pageText)).getText().toString());
		assertEquals(R.drawable.album_warmup_done, shadowOf(((ImageView) finished.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());

		tap(list, R.id.bnRn);
		assertTrue(list.isFinishing());
	}
}
