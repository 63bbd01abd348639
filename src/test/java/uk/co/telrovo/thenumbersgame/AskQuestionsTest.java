/*
 * Plays album 1's first puzzle on the board. Setup gives user 1 ten coins and album 1 six hints,
 * then goes through the level screen to AskQuestions. Each working line has five cells, btnN1 to
 * btnN5: first number, operator, second number, "=" and answer. Tests press buttons, then read
 * those cells, which buttons stay enabled, the feedback text and the stored progress.
 */
package uk.co.telrovo.thenumbersgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.telrovo.thenumbersgame.Player.*;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The puzzle board in album mode. Album 1 starts at question 1: 10, 5, 6, 2, 8 and 5 on
 * btnNumber1 to btnNumber6, target 18.
 */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionsTest {

	/**
	 * The board opened in setup and used by every test.
	 */
	AskQuestions board;

	@Before
	public void openBoard() {
		MainMenu menu = start();
		// These values are written before the album opens so the board reads them; the win test
		// expects 10 + 3 = 13 coins and hints back to 0.
		users().updateCoins(1, 10);
		albums().updateHints(1, 6);
		QuestionScreen screen = openAlbum(menu, 0).get();
		tap(screen, R.id.bnContinue);
		board = follow(AskQuestions.class);
	}

	/**
	 * Taps each id in turn; tap idles the main looper after each click.
	 */
	void press(int... ids) {
		for (int id : ids) {
			tap(board, id);
		}
	}

	/**
	 * True only for VISIBLE, so INVISIBLE and GONE both count as hidden.
	 */
	boolean shown(int id) {
		return board.findViewById(id).getVisibility() == View.VISIBLE;
	}

	boolean enabled(int id) {
		return board.findViewById(id).isEnabled();
	}

	@Test
	public void reachingTheTargetWithAnEarlierAnswerWinsTheLevel() {
		assertEquals("18", text(board, R.id.tvTarget));
		assertEquals("10", text(board, R.id.btnNumber1));
		assertEquals("Level 1", text(board, R.id.tvLevel));
		press(R.id.btnNumber3, R.id.btnPlus, R.id.btnNumber1);
		assertEquals("6 + 10 = 16", text(board, R.id.btn11) + " " + text(board, R.id.btn12) + " "
				+ text(board, R.id.btn13) + " " + text(board, R.id.btn14) + " " + text(board, R.id.btn15));
		assertFalse(enabled(R.id.btnNumber3) || enabled(R.id.btnNumber1));
		assertFalse(shown(R.id.btn21));

		press(R.id.btn15, R.id.btnPlus, R.id.btnNumber4);
		assertEquals("16", text(board, R.id.btn21));
		assertEquals("18", text(board, R.id.btn25));
		assertTrue(shown(R.id.tvFeedback));
		assertEquals(board.getString(R.string.success2), text(board, R.id.tvFeedback));
		// The win adds 3 coins, shown and stored. It moves album 1 to current and level 2 and
		// resets its hints to 0.
		assertEquals("13", text(board, R.id.tvNumCoins1));
		assertEquals(13, user().getCoins());
		Album album = album(1);
		assertEquals(2, album.getCurrent());
		assertEquals(2, album.getLevel());
		assertEquals(0, album.getHints());
		assertFalse(enabled(R.id.btnNumber2));
		assertFalse(board.isFinishing());
		// The board closes only after about two seconds, so the win can still be seen.
		waitSeconds(2);
		assertTrue(board.isFinishing());
	}

	@Test
	public void eachOperatorMakesALineAndAnOperatorFirstCarriesTheAnswerOn() {
		press(R.id.btnNumber1, R.id.btnMinus, R.id.btnNumber2);
		assertEquals("5", text(board, R.id.btn15));
		// An operator pressed with no number first starts the next line from the last answer: 5 x
		// 6 = 30, and that 5 is then used up.
		press(R.id.btnMultiply, R.id.btnNumber3);
		assertEquals("5 x 30", text(board, R.id.btn21) + " " + text(board, R.id.btn22) + " " + text(board, R.id.btn25));
		assertFalse(enabled(R.id.btn15));
		// 30 ÷ 2 = 15, then 15 + 8 = 23. No line reaches 18, so there is no feedback.
		press(R.id.btnDivide, R.id.btnNumber4);
		assertEquals("30 ÷ 15", text(board, R.id.btn31) + " " + text(board, R.id.btn32) + " " + text(board, R.id.btn35));
		press(R.id.btnPlus, R.id.btnNumber5);
		assertEquals("15 + 23", text(board, R.id.btn41) + " " + text(board, R.id.btn42) + " " + text(board, R.id.btn45));
		assertFalse(shown(R.id.tvFeedback));
	}

	@Test
	public void aFullBoardWithoutTheTargetTakesNoMoreNumbers() {
		// 10−5=5, 5+6=11, 11+2=13, 13+8=21, 21−5=16: five lines and no 18.
		press(R.id.btnNumber1, R.id.btnMinus, R.id.btnNumber2, R.id.btnPlus, R.id.btnNumber3, R.id.btnPlus,
				R.id.btnNumber4, R.id.btnPlus, R.id.btnNumber5, R.id.btnMinus, R.id.btnNumber6);
		assertEquals("16", text(board, R.id.btn55));
		assertFalse(shown(R.id.tvFeedback));
		// There is no sixth line, so pressing the last answer does nothing and the button stays
		// enabled.
		press(R.id.btn55);
		assertTrue(enabled(R.id.btn55));
		// Undo clears the whole fifth line and gives its number back.
		press(R.id.btnUndo);
		assertFalse(shown(R.id.btn55));
		assertTrue(enabled(R.id.btnNumber6));
	}

	@Test
	public void divisionsByZeroOrWithARemainderAreRefused() {
		// 5 − 5 = 0 makes a zero answer for the second refusal.
		press(R.id.btnNumber2, R.id.btnMinus, R.id.btnNumber6);
		assertEquals("0", text(board, R.id.btn15));
		press(R.id.btnNumber1, R.id.btnDivide, R.id.btnNumber3);
		assertEquals("10 " + board.getString(R.string.nodivide) + " 6", ShadowToast.getTextOfLatestToast());
		assertTrue(enabled(R.id.btnNumber3));
		assertFalse(shown(R.id.btn23));

		// Dividing by the 0 answer is refused with its own message.
		press(R.id.btn15);
		assertEquals(board.getString(R.string.nodividezero), ShadowToast.getTextOfLatestToast());
		assertTrue(enabled(R.id.btn15));
		assertFalse(shown(R.id.btn23));

		press(R.id.btnNumber4);
		assertEquals("5", text(board, R.id.btn25));
	}

	@Test
	public void undoStepsBackANumberAnOperatorAndAWholeLine() {
		// Undo on a lone number hides its cell and frees the number.
		press(R.id.btnNumber1, R.id.btnUndo);
		assertFalse(shown(R.id.btn11));
		assertTrue(enabled(R.id.btnNumber1));

		// Undo after an operator removes only the operator.
		press(R.id.btnNumber1, R.id.btnPlus, R.id.btnUndo);
		assertFalse(shown(R.id.btn12));
		assertTrue(shown(R.id.btn11));

		// Undo on a finished line removes the second number, "=" and answer but keeps "10 +", so
		// 10 stays locked.
		press(R.id.btnPlus, R.id.btnNumber3, R.id.btnUndo);
		assertFalse(shown(R.id.btn13) || shown(R.id.btn14) || shown(R.id.btn15));
		assertTrue(enabled(R.id.btnNumber3));
		assertFalse(enabled(R.id.btnNumber1));

		// Pressing 5 finishes the kept "10 +" as 15.
		press(R.id.btnNumber2);
		assertEquals("15", text(board, R.id.btn15));
	}

	@Test
	public void returnClosesTheBoard() {
		press(R.id.bnRet);
		assertTrue(board.isFinishing());
	}
}
