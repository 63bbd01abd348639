/*
 * Opens the hint screen from a puzzle board. Each test goes from the album list through the level
 * screen and board to GetHelp, buys or shares hints, and checks the charge in sub coins and the
 * hint count stored per album.
 */
package uk.co.telrovo.thenumbersgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.telrovo.thenumbersgame.Player.*;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hints for album 1's first question, whose two steps are "6 + 10 = 16" and "16 + 2 = 18". */
@RunWith(RobolectricTestRunner.class)
public class GetHelpTest {

	MainMenu menu;

	@Before
	public void startApp() {
		menu = start();
	}

	/**
	 * Album list position to level screen to board to hint button, following each screen that
	 * opens.
	 */
	GetHelp openHelp(int album) {
		QuestionScreen screen = openAlbum(menu, album).get();
		tap(screen, R.id.bnContinue);
		AskQuestions board = follow(AskQuestions.class);
		tap(board, R.id.btnHint);
		return follow(GetHelp.class);
	}

	@Test
	public void buyingAHintShowsItAndCharges30() {
		// With 40 coins, one 30-coin hint leaves 10, shown and stored as 30 sub coins.
		users().updateCoins(1, 40);
		GetHelp help = openHelp(0);
		assertEquals("Level 1", text(help, R.id.tvLevel));
		assertEquals("40", text(help, R.id.tvNumCoinz));
		assertEquals(View.GONE, help.findViewById(R.id.bnShowLine3).getVisibility());
		assertEquals(View.GONE, help.findViewById(R.id.bnShowLine5).getVisibility());

		tap(help, R.id.bnShowLine1);
		assertEquals("6 + 10 = 16", text(help, R.id.bnShowLine1));
		assertFalse(help.findViewById(R.id.bnShowLine1).isEnabled());
		assertEquals(View.VISIBLE, help.findViewById(R.id.tvLine1).getVisibility());
		assertEquals("10", text(help, R.id.tvNumCoinz));
		assertEquals(30, user().getSubCoins());
		assertEquals(2, album(1).getHints());

		// 10 coins can't pay for a second hint, so EarnCoins opens, nothing is charged and the
		// button keeps its label.
		tap(help, R.id.bnShowLine2);
		next(EarnCoins.class);
		assertEquals(30, user().getSubCoins());
		assertEquals(help.getString(R.string.show_line), text(help, R.id.bnShowLine2));
	}

	@Test
	public void boughtHintsShowAgainForTheSameAlbum() {
		users().updateCoins(1, 100);
		// Album 2 is unlocked so the list opens it at position 1.
		albums().updateLocked(2, 0);
		GetHelp help = openHelp(1);
		tap(help, R.id.bnShowLine2);
		String hint = text(help, R.id.bnShowLine2);
		// Hints are counted per album: album 2 records 3 and album 1 is left at 0.
		assertEquals(3, album(2).getHints());
		assertEquals(0, album(1).getHints());

		// A new GetHelp from the same intent shows the bought hint again, disabled, and the
		// balance 100 − 30 = 70.
		GetHelp again = open(GetHelp.class, help.getIntent()).get();
		assertEquals(hint, text(again, R.id.bnShowLine2));
		assertFalse(again.findViewById(R.id.bnShowLine2).isEnabled());
		assertTrue(again.findViewById(R.id.bnShowLine1).isEnabled());
		assertEquals("70", text(again, R.id.tvNumCoinz));
	}

	@Test
	public void askAFriendSharesThePuzzleAndOtherButtonsLeave() {
		GetHelp help = openHelp(0);
		tap(help, R.id.bnAskFriend);
		String text = shadowOf(help).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		// The shared text must carry the target 18 and the six numbers.
		assertTrue(text, text.contains("18") && text.contains("10, 5, 6, 2, 8") && text.contains(" 5 "));
		tap(help, R.id.bnGetMoreCoins);
		next(EarnCoins.class);
		tap(help, R.id.bnBack);
		assertTrue(help.isFinishing());
	}
}
