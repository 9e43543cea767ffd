/*
 * Static helpers shared by the Robolectric tests. They write the saved-game file the app reads,
 * set preferences, follow the intent a click started into a built activity, and read the board
 * back as text. Most helpers settle the main looper after acting, so callers see state only after
 * posted work and animations have run. Each continueGame call replaces the previous saved game.
 */
package zalravik.wordlines;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

/**
 * Opens the screens as the app does, from the menu, and drives the game board.
 */
final class Screens {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void pref(String key, boolean value) {
		// commit writes at once, so a screen built right afterwards sees the value.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(key, value).commit();
	}

	/**
	 * Opens the screen that the given one started last, checking that it is of the given type.
	 */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// The word list loads at once, so a game is ready when the looper settles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// followed only once. If nothing was started it is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		settle();
		return screen;
	}

	static <T extends Activity> ActivityController<T> fromMenu(int button, Class<T> type) throws Exception {
		Activity menu = Launcher.launch().get();
		menu.findViewById(button).performClick();
		return next(menu, type);
	}

	/**
	 * Saves the board as the game does when it is left, and continues it from the menu.
	 */
	static ActivityController<Game> continueGame(Puzzle.Board board) throws Exception {
		// Mode 0 is private and overwrites any earlier save.
		ObjectOutputStream out = new ObjectOutputStream(app().openFileOutput("gstate.txt", 0));
		out.writeObject(board);
		out.close();
		return fromMenu(R.id.cont, Game.class);
	}

	/**
	 * A 10 by 10 board waiting for the player; each string is a row from the top: empty cells
	 * ('.'), then letters.
	 */
	static Puzzle.Board board(int language, String... rows) {
		Puzzle.Board board = new Puzzle.Board(10, 10);
		board.setLanguage(language);
		for (int r = 0; r < rows.length; r++) {
			// The loop starts just after the last dot. So '.....T' puts T at column 5, a row with
			// no dot starts at column 0, and in a row like 'A.B' the A is dropped.
			for (int c = rows[r].lastIndexOf('.') + 1; c < rows[r].length(); c++) {
				// A letter's number is its index in board.letters, so the letters must belong to
				// the language set above. A letter that is not there gives -1.
				board.setLetter(r, c, Arrays.asList(board.letters).indexOf(rows[r].substring(c, c + 1)));
			}
		}
		// The saved board is left waiting for the player, as it would be between moves.
		board.state = Puzzle.Board.GameState.STATE_WAIT_FOR_USER;
		return board;
	}

	/**
	 * Runs the posted work, animations and word playback.
	 */
	static void settle() {
		// Advances the paused main looper by ten seconds of virtual time, running every task due
		// by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	/**
	 * A cell's view by its id (Game.cellId); a moved letter's cell is brought to the front, so the
	 * order of the children changes.
	 */
	static FrameLayout cell(Game game, int row, int col) {
		// Cell ids hold the row above bit 8 and the column below it, plus 9. For example, (2,3)
		// gives 9 + 515 = 524, so columns must stay below 256.
		return (FrameLayout) game.findViewById(9 + (row << 8 | col));
	}

	static void tap(Game game, int row, int col) {
		cell(game, row, col).performClick();
		settle();
	}

	/**
	 * The letters that a row of the board shows, '.' for an empty cell.
	 */
	static String row(Game game, int row) {
		String shown = "";
		// The board is square, so the row length is the square root of the cell count: 100 cells
		// give 10 and 64 give 8.
		for (int col = 0; col < Math.sqrt(((RelativeLayout) game.findViewById(R.id.tablex)).getChildCount()); col++) {
			String letter = ((TextView) cell(game, row, col).getChildAt(0)).getText().toString();
			shown += letter.isEmpty() ? "." : letter;
		}
		return shown;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Whether the view shows its text in the app's font.
	 */
	static boolean inFont(TextView view) {
		return Typeface.createFromAsset(app().getAssets(), "fonts/teslic.ttf").equals(view.getTypeface());
	}

	static Puzzle puzzle(Game game) throws Exception {
		// Reads the game's private Puzzle field by reflection, so renaming that field breaks these
		// helpers.
		Field field = Game.class.getDeclaredField("game");
		field.setAccessible(true);
		return (Puzzle) field.get(game);
	}

	/**
	 * Makes the next new letters the given ones, each in the first empty cell. Letters are drawn
	 * evenly only with pref_level set, and then a drawn number is the letter's place in A-Z.
	 */
	static void nextLetters(Game game, String letters) throws Exception {
		Field field = Puzzle.class.getDeclaredField("random");
		field.setAccessible(true);
		// nextInt() always returns 1. nextInt(bound) ignores bound and returns the next letter's
		// zero-based place, so D gives 3. Asking for more draws than there are given letters
		// throws StringIndexOutOfBoundsException.
		field.set(puzzle(game), new Random() {
			int next;

			@Override
			public int nextInt() {
				return 1;
			}

			@Override
			public int nextInt(int bound) {
				return letters.charAt(next++) - 'A';
			}
		});
	}
}
