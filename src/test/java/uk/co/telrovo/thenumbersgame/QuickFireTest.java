/*
 * Tests quick fire: the menu's medals and scores from the stored best, and timed runs on the
 * board. Setup opens TimeAttackMenu from the main menu and keeps its controller, so tests can
 * pause, resume or restart it to make it read the database again. solve plays a puzzle from its
 * own hint steps. tickUntil advances the countdown, which runs on a real timer.
 */
package uk.co.telrovo.thenumbersgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.telrovo.thenumbersgame.Player.*;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Quick fire, its menu and its timed runs. */
@RunWith(RobolectricTestRunner.class)
public class QuickFireTest {

	ActivityController<TimeAttackMenu> menu;

	@Before
	public void openQuickFire() {
		// Gives every media source a 100 ms length and no preparation delay, so the board's music
		// can be prepared and started here.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		MainMenu main = start();
		tap(main, R.id.bnMenu2);
		menu = open(TimeAttackMenu.class, next(TimeAttackMenu.class));
	}

	/**
	 * Writes the best score, then pauses and resumes so the menu reads it again.
	 */
	void showMenuWithBest(int best) {
		users().updateBest(1, best);
		menu.pause().resume();
	}

	int medal() {
		return shadowOf(menu.get().findViewById(R.id.ivMedal).getBackground()).getCreatedFromResId();
	}

	/**
	 * Starts a run from the menu and builds the board from the intent it starts.
	 */
	AskQuestions run() {
		tap(menu.get(), R.id.bnContinue);
		return open(AskQuestions.class, next(AskQuestions.class)).get();
	}

	/** Plays the question's own steps, each "a op b = c", on the board. */
	static void solve(AskQuestions board) {
		// Each hint is "a op b = c". After splitting on spaces, part[0], part[1] and part[2] are
		// the first number, operator and second number.
		Question q = board.question;
		for (String step : new String[] {q.getHint1(), q.getHint2(), q.getHint3(), q.getHint4(), q.getHint5()}) {
			// Stops at a missing step or once feedback shows, since a solved board takes no more
			// presses.
			if (step == null || board.findViewById(R.id.tvFeedback).getVisibility() == View.VISIBLE) {
				break;
			}
			String[] part = step.split(" ");
			tap(board, numberShowing(board, part[0]));
			tap(board, "+".equals(part[1]) ? R.id.btnPlus : "-".equals(part[1]) ? R.id.btnMinus
					: "x".equals(part[1]) ? R.id.btnMultiply : R.id.btnDivide);
			tap(board, numberShowing(board, part[2]));
		}
	}

	static int numberShowing(AskQuestions board, String value) {
		for (int id : new int[] {R.id.btnNumber1, R.id.btnNumber2, R.id.btnNumber3, R.id.btnNumber4, R.id.btnNumber5,
				R.id.btnNumber6, R.id.btn15, R.id.btn25, R.id.btn35, R.id.btn45}) {
			Button button = board.findViewById(id);
			if (button.isEnabled() && button.getVisibility() == View.VISIBLE && value.equals(button.getText().toString())) {
				return id;
			}
		}
		throw new AssertionError("no button shows " + value);
	}

	/** Lets the countdown's real timer tick, running what it posts to the screen, until done. */
	static void tickUntil(BooleanSupplier done) throws InterruptedException {
		// Sleeps real time so the timer thread can post, then idles the looper to run it. It loops
		// forever if done never turns true.
		while (!done.getAsBoolean()) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void menuShowsNoScoreBeforeTheFirstRun() {
		assertEquals("-", text(menu.get(), R.id.tvBestScore));
		assertEquals("-", text(menu.get(), R.id.tvLastScore));
		assertEquals(menu.get().getString(R.string.medal0), text(menu.get(), R.id.tvMedal));
		assertEquals(R.drawable.award_0, medal());
		// No best score yet, so the next goal is the first medal at 3.
		assertEquals("Score 3 to win your first medal", text(menu.get(), R.id.tvNextScore));
		assertEquals(View.INVISIBLE, menu.get().findViewById(R.id.bnShare).getVisibility());
	}

	@Test
	public void medalsAndNextScoresFollowTheBestScore() {
		// A best of 7 gives medal 2 with 10 next; 50 gives medal 10 with 51 next; 51 leaves no
		// next goal.
		showMenuWithBest(7);
		assertEquals(menu.get().getString(R.string.medal2), text(menu.get(), R.id.tvMedal));
		assertEquals(R.drawable.award_2, medal());
		assertEquals("Score 10 to win the next medal", text(menu.get(), R.id.tvNextScore));

		showMenuWithBest(50);
		assertEquals(menu.get().getString(R.string.medal10), text(menu.get(), R.id.tvMedal));
		assertEquals(R.drawable.award_10, medal());
		assertEquals("Score 51 to win the next medal", text(menu.get(), R.id.tvNextScore));
		showMenuWithBest(51);
		assertEquals("", text(menu.get(), R.id.tvNextScore));

		// Any best from 3 shows share, whose text is the matching achievement string.
		showMenuWithBest(3);
		assertEquals(View.VISIBLE, menu.get().findViewById(R.id.bnShare).getVisibility());
		tap(menu.get(), R.id.bnShare);
		Intent share = shadowOf(menu.get()).getNextStartedActivity();
		assertEquals(menu.get().getString(R.string.achieve1), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rightAnswerScoresAndTheMenuStartsTheNextPuzzle() {
		AskQuestions board = run();
		assertEquals(0, user().getLastScore());
		assertEquals(View.VISIBLE, board.findViewById(R.id.ivTALeft).getVisibility());
		assertEquals(View.INVISIBLE, board.findViewById(R.id.btnHint).getVisibility());
		assertEquals(View.INVISIBLE, board.findViewById(R.id.btnUndo).getVisibility());
		assertEquals(View.VISIBLE, board.findViewById(R.id.btnUndo2).getVisibility());
		// The music starts with the run.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(board.mp).getState());

		solve(board);
		waitSeconds(2);
		assertTrue(board.isFinishing());
		User user = user();
		// One solved puzzle sets last and best to 1 and game type 2.
		assertEquals(1, user.getLastScore());
		assertEquals(1, user.getBestScore());
		assertEquals(2, user.getGameType());

		// Restarting the menu with game type 2 starts the next puzzle by itself at level 2.
		menu.pause().stop().restart();
		AskQuestions nextBoard = open(AskQuestions.class, next(AskQuestions.class)).get();
		assertEquals("Level 2", text(nextBoard, R.id.tvLevel));
	}

	@Test
	public void bestIsRaisedOnlyWhenBeaten() {
		// A last score of 1 doesn't beat 5, so best stays 5.
		users().updateBest(1, 5);
		solve(run());
		waitSeconds(2);
		assertEquals(1, user().getLastScore());
		assertEquals(5, user().getBestScore());
	}

	@Test
	public void questionsComeFromTheBandOfTheLastScore() {
		// With last score 0 the level is at most 101; with last 25 and type 2 it falls in 1001 to
		// 1501.
		assertTrue(run().question.getLevel() <= 101);
		users().updateLast(1, 25);
		users().updateType(1, 2);
		menu.pause().stop().restart();
		long level = open(AskQuestions.class, next(AskQuestions.class)).get().question.getLevel();
		assertTrue(level + "", level > 1000 && level <= 1501);
	}

	@Test
	public void timeUpEndsTheRun() throws InterruptedException {
		AskQuestions board = run();
		// Setting the timer near its end makes the next tick change it and show time bar 1.
		board.iTimer = 2;
		tickUntil(() -> board.iTimer != 2);
		assertEquals(R.drawable.time_bar_1, shadowOf(board.findViewById(R.id.ivTALeft).getBackground()).getCreatedFromResId());
		tickUntil(() -> board.findViewById(R.id.tvFeedback).getVisibility() == View.VISIBLE);
		// Time up shows the message, locks the numbers, stops the music and sets game type 1.
		assertEquals(board.getString(R.string.timesup), text(board, R.id.tvFeedback));
		assertFalse(board.findViewById(R.id.btnNumber1).isEnabled());
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(board.mp).getState());
		assertEquals(1, user().getGameType());
		// 1.5 s of real time later the bar is unchanged, so the timer stopped ticking.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.time_bar_1, shadowOf(board.findViewById(R.id.ivTALeft).getBackground()).getCreatedFromResId());
		// The board closes about two seconds after time up.
		waitSeconds(2);
		assertTrue(board.isFinishing());
	}

	@Test
	public void returnStopsTheTimerAndTheMusic() {
		AskQuestions board = run();
		tap(board, R.id.bnRet);
		// After return the timer reads 40 and the music is stopped.
		assertEquals(40, board.iTimer);
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(board.mp).getState());
		assertTrue(board.isFinishing());
	}
}
