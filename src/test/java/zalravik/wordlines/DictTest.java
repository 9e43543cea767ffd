/*
 * Robolectric tests of the user dictionary screen, opened from a continued game. They cover adding
 * words by button or by Enter, the warning for each rejected word, deleting a word, and whether an
 * added word counts on the board. The helpers type into the input, click, and settle the main
 * looper before the test checks anything. Each language keeps its own stored list, which
 * Dict.loadWords reads back.
 */
package zalravik.wordlines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalravik.wordlines.Screens.*;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DictTest {

	/**
	 * Opens the dictionary from the game's button, for the game's language.
	 */
	private static Dict open(Game game) {
		game.findViewById(R.id.btdict).performClick();
		return next(game, Dict.class).get();
	}

	private static EditText type(Dict dict, String word) {
		EditText input = (EditText) dict.findViewById(R.id.editText);
		input.setText(word);
		return input;
	}

	private static void press(Dict dict, int button, String word) {
		type(dict, word);
		dict.findViewById(button).performClick();
		// Settling runs the work the click posted, so the list and the toast are up to date before
		// the caller checks them.
		settle();
	}

	private static ListView list(Dict dict) {
		return (ListView) dict.findViewById(R.id.dlist);
	}

	@Test
	public void addedWordsAreSortedShownSavedAndThereNextTime() throws Exception {
		// As the assertions show, board(1) is the language of Latin words such as CAT, and
		// board(0) is the language of Cyrillic words such as КОТ.
		Dict dict = open(continueGame(board(1)).get());
		press(dict, R.id.btAdd, "dog");
		// Enter in the input adds a word just as the Add button does. Words are stored in upper
		// case and the list is sorted, so CAT comes first although it was added second.
		type(dict, "cat").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		settle();
		TextView first = (TextView) list(dict).getChildAt(0);
		assertEquals("CAT", first.getText().toString());
		assertTrue(inFont(first));
		assertEquals(Arrays.asList("CAT", "DOG"), Dict.loadWords(dict, 1));
		// A second Dict built from the same intent reads the saved words, so it shows both.
		Dict again = Robolectric.buildActivity(Dict.class, dict.getIntent()).setup().get();
		assertEquals(2, list(again).getAdapter().getCount());

		dict = open(continueGame(board(0)).get());
		// Language 0 keeps a separate list, which holds only this word.
		press(dict, R.id.btAdd, "кот");
		assertEquals(Arrays.asList("КОТ"), Dict.loadWords(dict, 0));
	}

	@Test
	public void eachCheckWarnsAndStoresNothing() throws Exception {
		Dict dict = open(continueGame(board(1)).get());
		// Empty input is refused without any toast, unlike the other rejected inputs.
		press(dict, R.id.btAdd, "");
		assertEquals(0, ShadowToast.shownToastCount());
		// Each pair is an input and the name of the string resource its toast should show. A
		// Cyrillic word is invalid in language 1, just as a Latin word is invalid in language 0
		// further down.
		String[][] cases = { { "ab", "tooshort" }, { "abcdefghijk", "toolong" }, { "c4t", "invalid" },
				{ "кот", "invalid" } };
		for (String[] check : cases) {
			press(dict, R.id.btAdd, check[0]);
			int warning = dict.getResources().getIdentifier(check[1], "string", dict.getPackageName());
			assertEquals(dict.getString(warning), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(0, list(dict).getAdapter().getCount());
		press(dict, R.id.btAdd, "cat");
		// The duplicate check ignores case, so Cat matches the stored CAT.
		press(dict, R.id.btAdd, "Cat");
		assertEquals(dict.getString(R.string.exist), ShadowToast.getTextOfLatestToast());

		dict = open(continueGame(board(0)).get());
		press(dict, R.id.btAdd, "cat");
		assertEquals(dict.getString(R.string.invalid), ShadowToast.getTextOfLatestToast());

		ArrayList<String> full = new ArrayList<String>();
		for (int i = 0; i < 200; i++) {
			// This builds 200 distinct three-letter words. For example, i = 27 gives W, then 'A' +
			// 1, then 'A' + 1, which is WBB, and i = 199 gives WHR.
			full.add("W" + (char) ('A' + i / 26) + (char) ('A' + i % 26));
		}
		// Mode 0 is private and replaces any earlier file. The final assertion shows that this is
		// the file loadWords reads for language 1, so the screen opens with 200 words already
		// stored.
		ObjectOutputStream out = new ObjectOutputStream(app().openFileOutput("userdicten.txt", 0));
		out.writeObject(full);
		out.close();
		dict = open(continueGame(board(1)).get());
		press(dict, R.id.btAdd, "cat");
		assertEquals(dict.getString(R.string.toomany), ShadowToast.getTextOfLatestToast());
		// The refused word leaves the stored list at 200.
		assertEquals(200, Dict.loadWords(dict, 1).size());
	}

	@Test
	public void deleteRemovesTheTypedWordAndARowFillsTheInput() throws Exception {
		Dict dict = open(continueGame(board(1)).get());
		press(dict, R.id.btAdd, "cat");
		press(dict, R.id.btAdd, "dog");
		// Deleting a word that is not in the list warns. Deleting also ignores case, as Cat then
		// removes CAT.
		press(dict, R.id.btDel, "cow");
		assertEquals(dict.getString(R.string.notexist), ShadowToast.getTextOfLatestToast());
		press(dict, R.id.btDel, "Cat");
		assertEquals(Arrays.asList("DOG"), Dict.loadWords(dict, 1));
		// Clicking a row copies its word into the input.
		shadowOf(list(dict)).performItemClick(0);
		assertEquals("DOG", text(dict, R.id.editText));
	}

	@Test
	public void userWordsAreFoundOnTheBoard() throws Exception {
		// Z and A sit at the start of row 0 and P at (5,5). ZAP is not in the loaded word set, so
		// only the user's addition can make this move score.
		ActivityController<Game> screen = continueGame(board(1, "ZA", "", "", "", "", ".....P", "", "", "", ".........Q"));
		Game game = screen.get();
		assertFalse(Puzzle.dictionary.contains("ZAP"));
		press(open(game), R.id.btAdd, "zap");
		// The game is paused and resumed so that it picks up the added word before the move.
		screen.pause().resume();
		tap(game, 5, 5);
		// Moving P to (0,2) completes ZAP across row 0. The word clears and scores 3, matching the
		// one point per letter seen in the other tests.
		tap(game, 0, 2);
		assertEquals("ZAP", text(game, R.id.last_word));
		assertEquals("..........", row(game, 0));
		assertEquals("3", text(game, R.id.droid_score));
	}
}
