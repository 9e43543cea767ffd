/*
 * Robolectric tests of the game screen, driven through the Screens helpers. Each board is saved
 * and then continued from the menu. A tap on a letter and then a tap on a target cell moves the
 * letter if a free path exists. The tests check the shown rows, the score, the last word, the back
 * button and the end dialog. Cells are addressed as (row, column).
 */
package zalravik.wordlines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalravik.wordlines.Screens.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Counts the letters in the first size rows as they are shown, leaving out the dots that row()
	 * uses for empty cells.
	 */
	private static int letters(Game game, int size) {
		int count = 0;
		for (int r = 0; r < size; r++) {
			count += row(game, r).replace(".", "").length();
		}
		return count;
	}

	@Test
	public void newGameBuildsTheBoardWithThreeLettersAndLoadsTheWords() throws Exception {
		Game game = fromMenu(R.id.start, Game.class).get();
		assertEquals(10, row(game, 0).length());
		assertEquals(3, letters(game, 10));
		assertTrue(Puzzle.dictionary.contains("APPLE"));
		assertTrue(game.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void aLetterMovesAlongAFreePathOnly() throws Exception {
		// The Qs at (0,1) and (1,0) wall in the corner, so the X at (5,5) cannot reach (0,0).
		Game game = continueGame(board(1, ".Q", "Q", "", "", "", ".....X")).get();
		tap(game, 5, 5);
		tap(game, 0, 0);
		// The blocked move changes neither the board nor the back button.
		assertEquals(".....X....", row(game, 5));
		assertFalse(game.backButton.isEnabled());
		// This uses performClick rather than tap, so the animation can be seen before settling
		// plays it out.
		cell(game, 9, 9).performClick();
		// Child 0 of the cell is the letter's text view, which carries the WordAnimation while it
		// moves.
		assertTrue(cell(game, 5, 5).getChildAt(0).getAnimation() instanceof WordAnimation);
		settle();
		assertEquals('X', row(game, 9).charAt(9));
		assertEquals('.', row(game, 5).charAt(5));
		assertTrue(game.backButton.isEnabled());
		// The board held 3 letters, two Qs and an X. The move made no word, so three new letters
		// arrive, giving 6.
		assertEquals(6, letters(game, 10));
	}

	@Test
	public void wordsOfTheMoveAndOfTheNewLettersAreClearedAndScored() throws Exception {
		// With pref_level on, nextLetters can choose the new letters exactly.
		pref("pref_level", true);
		// C and A start row 0, so moving the T from (5,5) to (0,2) completes CAT.
		Game game = continueGame(board(1, "CA", "", "", "", "", ".....T", "", "", "", ".........Q")).get();
		tap(game, 5, 5);
		tap(game, 0, 2);
		assertEquals("CAT", text(game, R.id.last_word));
		assertEquals("3", text(game, R.id.droid_score));
		assertEquals("..........", row(game, 0));
		// The letters drawn after the next move will be D, O and G, each placed in the first empty
		// cell.
		nextLetters(game, "DOG");
		// Moving the Q up one cell makes no word. The new letters D O G then form a word by
		// themselves and clear, which brings the score to 6 and leaves only the Q.
		tap(game, 9, 9);
		tap(game, 8, 9);
		assertEquals("DOG", text(game, R.id.last_word));
		assertEquals("6", text(game, R.id.droid_score));
		assertEquals(1, letters(game, 10));
	}

	@Test
	public void backUndoesTheLastMove() throws Exception {
		Game game = continueGame(board(1, "CA", "", "", "", "", ".....T", "", "", "", ".........Q")).get();
		tap(game, 5, 5);
		tap(game, 0, 2);
		// Back restores the board and score from before the move, and the button is disabled
		// afterwards.
		game.backButton.performClick();
		assertEquals("CA........", row(game, 0));
		assertEquals(".....T....", row(game, 5));
		assertEquals("0", text(game, R.id.droid_score));
		assertFalse(game.backButton.isEnabled());
	}

	@Test
	public void aFullBoardEndsTheGameWithTheScoreOrARecord() throws Exception {
		// The board holds 99 letters. The last row has nine Zs, so (9,9) is the only free cell.
		Puzzle.Board full = board(1, "ZZZZZZZZZZ", "ZZZZZZZZZZ", "ZZZZZZZZZZ", "ZZZZZZZZZZ", "ZZZZZZZZZZ",
				"ZZZZZZZZZZ", "ZZZZZZZZZZ", "ZZZZZZZZZZ", "ZZZZZZZZZZ", "ZZZZZZZZZ");
		full.score = 2;
		full.bestScore = 5;
		Game game = continueGame(full).get();
		// Moving the Z from (9,8) to (9,9) makes no word, so the board fills again and the game
		// ends.
		tap(game, 9, 8);
		tap(game, 9, 9);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A score of 2 below the best of 5 gives the plain message and hides the positive button.
		// The negative button finishes the game.
		assertEquals(game.getString(R.string.alert_message) + " 2\n", shadowOf(dialog).getMessage().toString());
		assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(game.isFinishing());

		// With the best score equal to the score, the record message shows instead, so a tie
		// counts as a record.
		full.bestScore = 2;
		game = continueGame(full).get();
		tap(game, 9, 8);
		tap(game, 9, 9);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.alert_record) + " 2\n" + game.getString(R.string.alert_ty),
				shadowOf(dialog).getMessage().toString());
		// The positive button stores pref_vote, starts the app's store page and finishes the game.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("pref_vote", false));
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals("market://details?id=zalravik.wordlines", store.getDataString());
		assertTrue(game.isFinishing());
	}

	@Test
	public void tapModeKeepsWordsMarkedUntilOneIsTapped() throws Exception {
		ActivityController<Game> screen = continueGame(board(1, "CA", "", "DO", "", "", ".....T", "......G", "", "", ".........Q"));
		pref("pref_tap", true);
		// The running game takes the setting when it comes back.
		Game game = screen.pause().resume().get();
		tap(game, 5, 5);
		tap(game, 0, 2);
		// In tap mode CAT stays on the board without being scored, and its cells get the shape3
		// background.
		assertEquals("CAT.......", row(game, 0));
		assertEquals("0", text(game, R.id.droid_score));
		assertEquals(R.drawable.shape3, shadowOf(cell(game, 0, 0).getBackground()).getCreatedFromResId());
		// Tapping a cell of the marked word clears it and scores it.
		tap(game, 0, 1);
		assertEquals("..........", row(game, 0));
		assertEquals("3", text(game, R.id.droid_score));

		tap(game, 6, 6);
		tap(game, 2, 2);
		assertEquals(R.drawable.shape3, shadowOf(cell(game, 2, 0).getBackground()).getCreatedFromResId());
		// G moved to (2,2) completed DOG, which is now marked. Tapping the Q, which is not in the
		// word, drops the mark without clearing it, so DOG stays and the score stays at 3.
		tap(game, 9, 9);
		assertEquals(R.drawable.shape, shadowOf(cell(game, 2, 0).getBackground()).getCreatedFromResId());
		assertEquals("DOG.......", row(game, 2));
		assertEquals("3", text(game, R.id.droid_score));
	}

	@Test
	public void leavingSavesTheGameAndContinueResumesIt() throws Exception {
		// A language 0 board with К at (5,5) and a score of 7. The move before leaving makes the
		// saved board differ from the one continueGame wrote.
		Puzzle.Board saved = board(0, "", "", "", "", "", ".....К");
		saved.score = 7;
		ActivityController<Game> screen = continueGame(saved);
		Game game = screen.get();
		tap(game, 5, 5);
		tap(game, 5, 6);
		String[] rows = new String[10];
		for (int r = 0; r < 10; r++) {
			rows[r] = row(game, r);
		}
		// The game is left by pausing and stopping it, after which the menu offers Continue.
		screen.pause().stop();

		MainActivity menu = (MainActivity) Launcher.launch().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.cont).getVisibility());
		menu.findViewById(R.id.cont).performClick();
		game = next(menu, Game.class).get();
		for (int r = 0; r < 10; r++) {
			assertEquals(rows[r], row(game, r));
		}
		assertEquals("7", text(game, R.id.droid_score));
		// Continuing a language 0 game loads that language's words.
		assertTrue(Puzzle.dictionary.contains("КОТ"));
	}

	@Test
	public void recordShowsTheSavedBestScore() throws Exception {
		// Record shows 0 while no board has been saved, and shows 12 once a board with that best
		// score has been written and continued.
		assertEquals("0", text(fromMenu(R.id.record, Record.class).get(), R.id.best_result));
		Puzzle.Board saved = board(1);
		saved.bestScore = 12;
		continueGame(saved);
		assertEquals("12", text(fromMenu(R.id.record, Record.class).get(), R.id.best_result));
	}
}
