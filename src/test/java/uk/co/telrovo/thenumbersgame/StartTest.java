/*
 * Robolectric tests start the app and drive its main menu, using helpers statically imported from
 * Player. The first test checks what a first start seeds: the user's flags and scores, albums that
 * match the parsed XML, and the question table. The second checks that a later start keeps the
 * coin balance and keeps exactly two albums and one user. The last two check that the coin label
 * is re-read on resume and that each menu button starts its screen or intent.
 */
package uk.co.telrovo.thenumbersgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.telrovo.thenumbersgame.Player.*;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** The start and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartSeedsTheGameAndOpensTheMainMenu() {
		MainMenu menu = start();
		assertEquals("0", text(menu, R.id.tvNumCoin));
		User user = user();
		assertEquals("N" + "N" + "N" + "N", user.getFacebook() + user.getTwitter() + user.getFiveStar() + user.getAdShow());
		assertEquals(-1, user.getBestScore());
		assertEquals(-1, user.getLastScore());
		AlbumDataSource albums = albums();
		List<Album> stored = albums.findAll();
		List<Album> parsed = new AlbumPullParser().parseXML(RuntimeEnvironment.getApplication());
		assertEquals(parsed.size(), stored.size());
		// Rows are compared by index, so the stored albums must come back in the same order the
		// XML parser yields them.
		for (int i = 0; i < parsed.size(); i++) {
			assertEquals(parsed.get(i).getName(), stored.get(i).getName());
			assertEquals(parsed.get(i).getCurrent(), stored.get(i).getCurrent());
			assertEquals(parsed.get(i).getNumCoins(), stored.get(i).getNumCoins());
		}
		QuestionDataSource questions = new QuestionDataSource(RuntimeEnvironment.getApplication());
		questions.open();
		assertTrue(questions.findAll().size() >= 2501);
	}

	@Test
	public void laterStartKeepsProgress() {
		start();
		users().updateCoins(1, 120);
		MainMenu menu = start();
		assertEquals("120", text(menu, R.id.tvNumCoin));
		// These counts fail if the second start seeds the albums or the user again.
		assertEquals(2, albums().findAll().size());
		assertEquals(1, users().findAllUsers().size());
	}

	@Test
	public void menuShowsTheBalanceLessHintsBoughtMeanwhile() {
		Robolectric.buildActivity(Launcher.class).setup();
		ActivityController<MainMenu> menu = open(MainMenu.class, next(MainMenu.class));
		// The writes happen while the menu is paused, so the label shows 70 (100 minus 30) only if
		// the menu reloads the balance on resume.
		menu.pause();
		UserDataSource users = users();
		users.updateCoins(1, 100);
		users.updateSubCoins(1, 30);
		menu.resume();
		assertEquals("70", text(menu.get(), R.id.tvNumCoin));
	}

	@Test
	public void menuButtonsReachTheirScreens() {
		MainMenu menu = start();
		tap(menu, R.id.bnMenu1);
		next(AlbumList.class);
		tap(menu, R.id.bnMenu2);
		next(TimeAttackMenu.class);
		tap(menu, R.id.bnCoins2);
		next(EarnCoins.class);

		tap(menu, R.id.bnMenu3);
		// Robolectric queues started intents in order, so each one is read straight after its own
		// tap.
		Intent share = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(menu.getString(R.string.tellfriend), share.getStringExtra(Intent.EXTRA_TEXT));
		tap(menu, R.id.bnMenuTwitter);
		assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().contains("twitter"));
		tap(menu, R.id.bnMenuFacebook);
		assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().contains("facebook"));

		// Back must leave the menu open; only the end button finishes it.
		menu.onBackPressed();
		assertFalse(menu.isFinishing());
		tap(menu, R.id.bnEnd);
		assertTrue(menu.isFinishing());
	}
}
