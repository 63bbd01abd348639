/*
 * Checks album 1's level screen. It checks what the screen shows, where its buttons go, and how it
 * rereads progress and rewards each time it resumes. Tests write the database first, then open or
 * pause and resume the screen.
 */
package uk.co.telrovo.thenumbersgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static uk.co.telrovo.thenumbersgame.Player.*;

import com.jirbo.adcolony.AdColonyV4VCReward;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The level screen of album 1, whose first question's target is 18. */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreenTest {

	MainMenu menu;

	@Before
	public void startApp() {
		menu = start();
	}

	ActivityController<QuestionScreen> openAlbum() {
		return Player.openAlbum(menu, 0);
	}

	@Test
	public void showsTheAlbumAndOpensItsScreens() {
		// 40 coins are written first so the screen shows them.
		users().updateCoins(1, 40);
		QuestionScreen screen = openAlbum().get();
		assertEquals("Warm up", text(screen, R.id.tvAlbName));
		assertEquals("Level 1", text(screen, R.id.tvLevels));
		assertEquals("18", text(screen, R.id.tvTargVal));
		assertEquals("40", text(screen, R.id.tvNumCoins));
		tap(screen, R.id.bnContinue);
		next(AskQuestions.class);
		tap(screen, R.id.bnHowTo);
		next(Example.class);
		tap(screen, R.id.bnCoins2);
		next(EarnCoins.class);
		tap(screen, R.id.bnRet);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void lastLevelIsPlayableAndAFinishedAlbumCloses() {
		// Current 30 is the last level and still opens the board.
		albums().updateCurrent(1, 30, 30);
		ActivityController<QuestionScreen> screen = openAlbum();
		tap(screen.get(), R.id.bnContinue);
		next(AskQuestions.class);

		// Writing current 31 while paused makes the resume find a finished album and close the
		// screen.
		screen.pause();
		albums().updateCurrent(1, 31, 31);
		screen.resume();
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void videoIsOfferedOnceOnLevelsFourNineFourteen() {
		// At current 3 the user's AdShow flag stays "N". At current 9 it becomes "Y" and stays "Y"
		// after another resume.
		albums().updateCurrent(1, 3, 3);
		openAlbum();
		assertEquals("N", user().getAdShow());

		albums().updateCurrent(1, 9, 9);
		ActivityController<QuestionScreen> screen = openAlbum();
		assertEquals("Y", user().getAdShow());
		screen.pause().resume();
		assertEquals("Y", user().getAdShow());
	}

	@Test
	public void successfulVideoRewardIsAddedWhenTheScreenShowsAgain() {
		users().updateExtCoins(1, 5);
		ActivityController<QuestionScreen> screen = openAlbum();
		// An unsuccessful reward leaves ext coins at 5 when the screen resumes.
		screen.get().onAdColonyV4VCReward(new AdColonyV4VCReward(false, 25));
		screen.pause().resume();
		assertEquals(5, user().getExtCoins());

		// A successful one is added on resume: 5 + 25 = 30, shown as the coin total.
		screen.get().onAdColonyV4VCReward(new AdColonyV4VCReward(true, 25));
		screen.pause().resume();
		assertEquals(30, user().getExtCoins());
		assertEquals("30", text(screen.get(), R.id.tvNumCoins));
	}
}
