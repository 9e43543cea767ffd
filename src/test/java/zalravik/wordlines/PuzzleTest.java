/*
 * Plain JUnit tests of the Puzzle model, with no screen. Each test uses a 10 by 10 puzzle and a
 * small word set, places letters directly, and then checks word finding, scoring, the result
 * arrays, or path finding with undo. Letters are stored as numbers with A as 1, and put takes its
 * cells as row and column pairs.
 */
package zalravik.wordlines;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zalravik.wordlines.WordAnimation.Step.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class PuzzleTest {

	private static Puzzle puzzle(String... words) {
		Puzzle puzzle = new Puzzle(10, 10);
		puzzle.setDictionary(new HashSet<String>(Arrays.asList(words)));
		return puzzle;
	}

	/**
	 * cells must hold two ints for each letter, or the loop reads past its end and throws.
	 */
	private static void put(Puzzle puzzle, String letters, int... cells) {
		for (int i = 0; i < letters.length(); i++) {
			puzzle.board.setLetter(cells[2 * i], cells[2 * i + 1], letters.charAt(i) - 'A' + 1);
		}
	}

	private static int[] cells(ArrayList<Cell> group) {
		int[] cells = new int[2 * group.size()];
		for (int i = 0; i < group.size(); i++) {
			cells[2 * i] = group.get(i).row;
			cells[2 * i + 1] = group.get(i).col;
		}
		return cells;
	}

	@Test
	public void wordsAcrossDownAndOnBothDiagonalsThroughTheNewLetterAreScoredAndCleared() {
		// The T at (4,4) completes CAT down column 4, BAT on the falling diagonal, HAT on the
		// rising one and TEN across row 4.
		Puzzle puzzle = puzzle("CAT", "BAT", "HAT", "TEN");
		put(puzzle, "CA", 2, 4, 3, 4);
		put(puzzle, "BA", 2, 2, 3, 3);
		put(puzzle, "HA", 6, 2, 5, 3);
		put(puzzle, "EN", 4, 5, 4, 6);
		puzzle.placeLetter(4, 4, 'T' - 'A' + 1);
		puzzle.checkWords();
		assertEquals(new HashSet<String>(Arrays.asList("CAT", "BAT", "HAT", "TEN")),
				new HashSet<String>(Arrays.asList(puzzle.lines).subList(0, 4)));
		assertNull(puzzle.lines[4]);
		// Four three-letter words score 12 and clear every letter, including the shared T, so all
		// 100 cells are empty.
		assertEquals(12, puzzle.getScore());
		assertEquals(puzzle.board.rows * puzzle.board.cols, puzzle.board.emptyCount);
	}

	@Test
	public void twoWordsOfOneLineAreFoundApart() {
		Puzzle puzzle = puzzle("CAT", "DOG");
		// Along the diagonal that rises from (6,0) to (0,6): C A T X D O G.
		put(puzzle, "CATXDO", 6, 0, 5, 1, 4, 2, 3, 3, 2, 4, 1, 5);
		puzzle.placeLetter(0, 6, 'G' - 'A' + 1);
		puzzle.checkWords();
		assertArrayEquals(new int[] { 6, 0, 5, 1, 4, 2 }, cells(puzzle.groups[0]));
		assertArrayEquals(new int[] { 2, 4, 1, 5, 0, 6 }, cells(puzzle.groups[1]));
		// The X between the two words belongs to neither of them and stays.
		assertEquals("X", puzzle.getLetter(3, 3));
		assertEquals(6, puzzle.getScore());
	}

	@Test
	public void moreWordsAtOnceThanTheListHoldsClearThoseThatFit() {
		Puzzle puzzle = puzzle("CAT");
		// Five rows of C A T C A T C A T C: three words a row, fifteen in all.
		for (int row = 0; row < 10; row += 2) {
			put(puzzle, "CATCATCAT", row, 0, row, 1, row, 2, row, 3, row, 4, row, 5, row, 6, row, 7, row, 8);
			puzzle.placeLetter(row, 9, 'C' - 'A' + 1);
		}
		// With 15 words found, the test expects checkWords to return true, the last slot of groups
		// to stay null, and 3 points for each of the other slots.
		assertTrue(puzzle.checkWords());
		assertNull(puzzle.groups[puzzle.groups.length - 1]);
		assertEquals(3 * (puzzle.groups.length - 1), puzzle.getScore());
	}

	@Test
	public void aLetterPastTheAlphabetAfterALanguageSwitchShowsNothing() {
		Puzzle puzzle = puzzle();
		puzzle.setLanguage(0);
		// 27 is a valid letter in language 0 but lies past the end of language 1's letters, so it
		// shows as an empty string instead of failing.
		puzzle.board.setLetter(0, 0, 27);
		puzzle.setLanguage(1);
		assertEquals("", puzzle.getLetter(0, 0));
	}

	@Test
	public void aMoveTakesTheShortestFreePathAndCanBeUndone() {
		Puzzle puzzle = puzzle();
		put(puzzle, "QZZ", 0, 0, 0, 1, 1, 1);
		// The Zs at (0,1) and (1,1) block the direct way, so Q goes down twice, right twice and up
		// twice. findPath also makes the move, as the next line shows.
		assertEquals(Arrays.asList(DOWN, DOWN, RIGHT, RIGHT, UP, UP), puzzle.findPath(0, 0, 0, 2));
		assertEquals("Q", puzzle.getLetter(0, 2));
		// restoreSnapshot puts back the board from before the move.
		puzzle.restoreSnapshot();
		assertEquals("Q", puzzle.getLetter(0, 0));
		assertEquals("", puzzle.getLetter(0, 2));
	}
}
