/*
 * Holds the state of a word-lines game and the rules that change it: a grid of letter codes, the
 * score, and a state value. findPath moves a letter along a shortest free route, found by an A*
 * search over empty cells, and placeRandomLetter drops new letters. Both record the cells they
 * touch in Changes. checkWords hands the added cells to WordFinder, turns the groups it returns
 * into word strings and points, and clears those letters unless the board is quiet. Snapshot holds
 * one earlier board that restoreSnapshot can bring back. The dictionary and word set are static,
 * so all instances share them, and each new Puzzle sets them to null.
 */
package zalravik.wordlines;

import zalravik.wordlines.Puzzle.Board.GameState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

public class Puzzle {

	public static HashSet<String> wordSet;
	public static HashSet<String> dictionary;
	public Board board;
	int counter = 0;
	/**
	 * Groups of cells that form found words. A null entry marks the end of the used groups, so
	 * every loop over this array stops at the first null.
	 */
	public ArrayList<Cell>[] groups;
	public Changes changes;
	public Snapshot snapshot;
	String[] lines;
	private Random random;
	private PathFinder pathFinder;

	/**
	 * Keeps a copy of the grid values and counters so one move can be undone. The copy is made by
	 * value because the board keeps changing its own grid array.
	 */
	static class Snapshot {
		int rows, cols;
		int[][] savedGrid;
		int bestScore, score, emptyCount, correctCount;
		int[][] grid;

		public Snapshot(int rows, int cols) {
			this.rows = rows;
			this.cols = cols;
			this.savedGrid = new int[rows][];
			for (int k = 0; k < rows; k++) {
				this.savedGrid[k] = new int[cols];
			}
		}

		/**
		 * Copies each cell into savedGrid instead of keeping the reference, so later edits to the
		 * board's grid don't alter the saved state.
		 */
		public void save(Board board) {
			this.grid = board.getGrid();
			for (int k = 0; k < rows; k++) {
				for (int j = 0; j < cols; j++) {
					this.savedGrid[k][j] = this.grid[k][j];
				}
			}
			this.score = board.score;
			this.bestScore = board.bestScore;
			this.emptyCount = board.emptyCount;
			this.correctCount = board.correctCount;
		}

		/**
		 * Writes the saved values into the board's current grid array in place, then restores the
		 * score, best score and counters.
		 */
		public void restore(Board board) {
			this.grid = board.getGrid();
			for (int k = 0; k < rows; k++) {
				for (int j = 0; j < cols; j++) {
					this.grid[k][j] = this.savedGrid[k][j];
				}
			}
			board.score = this.score;
			board.bestScore = this.bestScore;
			board.emptyCount = this.emptyCount;
			board.correctCount = this.correctCount;
		}

	}

	/**
	 * Lists the cells removed from and added to the grid since the last reset. The view side can
	 * redraw just those cells, and WordFinder starts its search from the added ones. The arrays
	 * are sized to rows*cols.
	 */
	static class Changes {
		public enum ChangeState {
			STATE_NO_CHANGES , STATE_VALID_CHANGE
		}

		ChangeState state;
		public int removedCount, addedCount;

		public int[] removedRows;
		public int[] removedCols;
		public int[] addedRows;
		public int[] addedCols;
		public int capacity;

		public Changes(int capacity) {
			this.capacity = capacity;
			reset();
		}

		/**
		 * Allocates fresh arrays. resetChanges and clearGroups only zero the counts and keep the
		 * arrays.
		 */
		public void reset() {
			state = ChangeState.STATE_NO_CHANGES;
			removedRows = new int[capacity];
			removedCols = new int[capacity];
			addedRows = new int[capacity];
			addedCols = new int[capacity];
			removedCount = 0;
			addedCount = 0;
		}

		/**
		 * Stops at capacity-1 entries and returns false after that. A recorded removal also marks
		 * the change as valid, which hasValidChange reports.
		 */
		public boolean addRemoval(int r, int c) {
			if (removedCount == capacity - 1) {
				return false;
			}
			removedRows[removedCount] = r;
			removedCols[removedCount] = c;
			removedCount++;
			state = ChangeState.STATE_VALID_CHANGE;
			return true;
		}

		/**
		 * Has no capacity check. Callers rely on additions staying below rows*cols.
		 */
		public void addAddition(int r, int c) {
			addedRows[addedCount] = r;
			addedCols[addedCount] = c;
			addedCount++;
		}

	}

	/**
	 * The larger of rows and columns, stored statically at construction.
	 */
	static int maxDimension;

	public Puzzle(int rows, int cols) {
		this.board = new Board(rows, cols);
		this.changes = new Changes(rows * cols);
		dictionary = null;
		wordSet = null;
		this.groups = null;
		maxDimension = Math.max(this.board.rows, this.board.cols);
		this.snapshot = new Snapshot(rows, cols);
		this.random = new Random();
	}

	static class Board implements Serializable {

		public enum GameState {
			STATE_WAIT_FOR_USER, STATE_WAIT_FOR_MOVE, STATE_WAIT_FOR_CHAR, STATE_CHECK_WORDS, STATE_IDLE
		}

		/**
		 * Index 0 is the placeholder for an empty cell. Grid values 1..n select a letter, so the
		 * grid stores indexes and never characters.
		 */
		String[] latinLetters = { "-", "A", "B", "C", "D", "E", "F", "G", "H",
				"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
				"U", "V", "W", "X", "Y", "Z" };

		String[] cyrillicLetters = { "-", "А", "Б", "В", "Г", "Д", "Е", "Ж",
				"З", "И", "Й", "К", "Л", "М", "Н", "О", "П", "Р", "С", "Т",
				"У", "Ф", "Х", "Ц", "Ч", "Ш", "Щ", "Ъ", "Ы", "Ь", "Э", "Ю", "Я" };
		public int correctCount;
		public int rows, cols;
		String[] letters;
		/**
		 * 0 selects the Cyrillic alphabet and any other value selects the Latin one. The
		 * constructor sets 1, so a new board uses Latin letters.
		 */
		int language;
		int letterSet;
		boolean quiet;
		GameState state;
		public List<String> wordList = new ArrayList<String>();
		int[][] grid;
		int score, bestScore;
		public int emptyCount;
		public boolean selecting;
		public int selectedRow, selectedCol;

		public Board(int rows, int cols) {
			this.rows = rows;
			this.cols = cols;
			this.letterSet = 0;
			this.language = 1;
			reset();
		}

		private void selectAlphabet() {
			if (language == 0) {
				letters = cyrillicLetters;
			} else {
				letters = latinLetters;
			}
		}

		/**
		 * Zeroes every cell and sets emptyCount to rows*cols, so the two agree again. The best
		 * score is left as is, so it survives a new game.
		 */
		public void reset() {
			score = 0;
			correctCount = 0;
			wordList = null;
			state = GameState.STATE_WAIT_FOR_CHAR;
			emptyCount = rows * cols;
			selecting = false;
			grid = new int[rows][];
			for (int k = 0; k < rows; k++) {
				grid[k] = new int[cols];
				for (int j = 0; j < cols; j++) {
					grid[k][j] = 0;
				}
			}
			selectAlphabet();
		}

		public void setLanguage(int language) {
			this.language = language;
			selectAlphabet();
		}

		public void clearCell(int r, int c) {
			if (!isEmpty(r, c)) {
				grid[r][c] = 0;
				emptyCount++;
			}
		}

		/**
		 * Counts a letter as placed only when setLetter accepted it.
		 */
		public void placeLetter(int r, int c, int letter) {
			if (setLetter(r, c, letter)) {
				correctCount++;
			}
		}

		/**
		 * Returns "" for an empty cell and for a code beyond the current alphabet, for example
		 * when a Cyrillic code stays on the board after a switch to the shorter Latin set.
		 */
		public String letterAt(int r, int c) {
			String val = "";
			if (!isEmpty(r, c)) {
				int letter = valueAt(r, c);
				if (letter < letters.length) {
					val = letters[letter];
				}
			}
			return val;
		}

		/**
		 * Writes only into an empty cell, with a code that is a valid index in letters, while some
		 * cell is still free. On success it keeps emptyCount equal to the number of zero cells.
		 */
		public boolean setLetter(int r, int c, int num) {
			if (isEmpty(r, c) && num <= letters.length - 1 && emptyCount != 0) {
				grid[r][c] = num;
				emptyCount--;
				return true;
			}
			return false;
		}

		public int[][] getGrid() {
			return grid;
		}

		public boolean isEmpty(int r, int c) {
			return valueAt(r, c) == 0;
		}

		public int valueAt(int r, int c) {
			return grid[r][c];
		}

	}

	/**
	 * Picks the index-th empty cell in row-major order. Index lies in 0..emptyCount, and 0 is
	 * raised to 1, so the first empty cell is twice as likely as the others. With 5 empty cells,
	 * draws of 0 or 1 both pick the first empty cell and 5 picks the last. Does nothing when no
	 * empty cell is left.
	 */
	private void placeRandomLetter() {
		int index = Math.abs(random.nextInt()) % (board.emptyCount + 1);
		if (index == 0) {
			index = 1;
		}
		int letter = randomLetter();
		int n = 0;
		for (int i = 0; i < board.rows; i++) {
			for (int j = 0; j < board.cols; j++) {
				if (board.isEmpty(i, j) && ++n == index) {
					placeLetter(i, j, letter);
					return;
				}
			}
		}
	}

	/**
	 * Asks Scoring for a weighted letter rank for the current language and letter set. The +1
	 * shifts it past code 0, which means empty.
	 */
	private int randomLetter() {

		Scoring scoring = Scoring.create(board.language, board.letterSet);
		return scoring.rank(Math.abs(random.nextInt(scoring.getMax()))) + 1;
	}

	public String getLetter(int r, int c) {
		return board.letterAt(r, c);
	}

	/**
	 * A* Pathfinding class
	 *
	 */

	class PathFinder {
		class Node
		{
			public Node(int row, int col) {
				this.row = row;
				this.col = col;
			}
			int total;
			Node parent;
			int pathCost;
			int heuristic;
			boolean blocked;
			int row, col;
		}
		private Node[][] nodes = null;
		private int rows, cols;
		private int startRow, startCol;
		private int endRow, endCol;
		private List<Node> closed = new LinkedList<Node>();
		private List<Node> open = new LinkedList<Node>();
		private Node endNode;

		/**
		 * Constructor
		 */

		public PathFinder(int[][] grid, int sr, int sc, int er, int ec) {
			this.rows = grid.length;
			this.cols = grid[0].length;
			this.startRow = sr;
			this.startCol = sc;
			this.endRow = er;
			this.endCol = ec;
			nodes = new Node[rows][rows];
			for (int i = 0; i < rows; i++) {
				nodes[i] = new Node[cols];
				for (int j = 0; j < cols; j++) {
					Node n = new Node(i, j);
					n.row = i;
					n.col = j;
					n.blocked = grid[i][j] != 0;
					if (i == sr && j == sc) {
						n.blocked = true;
						n.pathCost = 0;
						n.heuristic = manhattan(i, j, this.endRow, this.endCol);
						n.total = n.pathCost + n.heuristic;
						n.parent = null;
						this.open.add(n);
					}
					if (i == er && j == ec) {
						this.endNode = n;
						endNode.blocked = false;
					}
					nodes[i][j] = n;
				}
			}
		}

		private int manhattan(int r1, int c1, int r2, int c2) {
			return Math.abs(r2 - r1) + Math.abs(c2 - c1);
		}

		private int distance(Node a, Node b) {
			return manhattan(a.row, a.col, b.row, b.col);
		}

		/**
		 * Returns only the four orthogonal neighbours that are inside the grid and not blocked, so
		 * paths never move diagonally.
		 */
		private List<Node> neighbors(Node n) {
			List<Node> neighbors = new LinkedList<Node>();
			int r = n.row, c = n.col;
			if (r != 0) {
				if (!nodes[r - 1][c].blocked) {
					neighbors.add(nodes[r - 1][c]);
				}
			}
			if (r != rows - 1) {
				if (!nodes[r + 1][c].blocked) {
					neighbors.add(nodes[r + 1][c]);
				}
			}
			if (c != 0) {
				if (!nodes[r][c - 1].blocked) {
					neighbors.add(nodes[r][c - 1]);
				}
			}
			if (c != cols - 1) {
				if (!nodes[r][c + 1].blocked) {
					neighbors.add(nodes[r][c + 1]);
				}
			}
			return neighbors;
		}

		private boolean isGoal(Node n) {
			return n.row == this.endRow && n.col == this.endCol;
		}

		/**
		 * Starts from a dummy node with total 100 and keeps the last node whose total is less than
		 * or equal. Among equal totals the one added latest to the list wins.
		 */
		public Node cheapest(List<Node> nodes) {
			ListIterator<Node> it = nodes.listIterator();
			Node cheap = new Node(0, 0);
			cheap.total = 100;
			Node n;
			while (it.hasNext()) {
				n = it.next();
				if (n.total <= cheap.total) {
					cheap = n;
				}
			}
			return cheap;
		}

		/**
		 * Perform A* search, return path
		 */

		public List<WordAnimation.Step> search() {
			while (!this.open.isEmpty()) {
				Node current = cheapest(this.open);
				if (isGoal(current)) {
					return buildPath();
				}
				this.open.remove(current);
				this.closed.add(current);
				for (Node neighbor : neighbors(current)) {
					if (this.closed.contains(neighbor)) {
						continue;
					}
					int tentativePathCost = current.pathCost
							+ distance(current, neighbor);
					boolean contains = this.open.contains(neighbor);
					boolean better = false;
					if (contains) {
						better = tentativePathCost < neighbor.pathCost;
					} else {
						this.open.add(neighbor);
						better = true;
					}
					if (better) {
						neighbor.parent = current;
						neighbor.pathCost = tentativePathCost;
						neighbor.heuristic = distance(neighbor, this.endNode);
						neighbor.total = neighbor.pathCost + neighbor.heuristic;
					}
				}
			}
			return null;

		}

		/**
		 * Construct the path from the first node to the end node.
		 */

		public List<WordAnimation.Step> buildPath() {
			LinkedList<Node> path = new LinkedList<Node>();
			Node current = this.endNode;
			while (current != null) {
				path.add(0, current);
				current = current.parent;
			}
			ListIterator<Node> it = path.listIterator();
			List<WordAnimation.Step> moves = new LinkedList<WordAnimation.Step>();
			Node previous = null;
			while (it.hasNext()) {
				Node node = it.next();
				if (previous != null) {
					int dr = node.row - previous.row;
					int dc = node.col - previous.col;
					if (dr > 0) {
						moves.add(WordAnimation.Step.DOWN);
					} else if (dr < 0) {
						moves.add(WordAnimation.Step.UP);
					} else if (dc < 0) {
						moves.add(WordAnimation.Step.LEFT);
					} else if (dc > 0) {
						moves.add(WordAnimation.Step.RIGHT);
					}
				}
				previous = node;
			}
			return moves;
		}
	}

	/**
	 * On success it saves a snapshot first, so the move can be undone. It then moves the letter
	 * code and records both cells as removed and the target as added. Recording the target as
	 * added lets checkWords look for words through it. Returns null and leaves the board unchanged
	 * when no path exists.
	 */
	public List<WordAnimation.Step> findPath(int r1, int c1, int r2, int c2) {
		this.pathFinder = new PathFinder(board.getGrid(), r1, c1, r2, c2);
		List<WordAnimation.Step> moves = pathFinder.search();
		if (moves != null) {
			saveSnapshot();
			int val = board.valueAt(r1, c1);
			board.clearCell(r1, c1);
			changes.addRemoval(r1, c1);
			board.setLetter(r2, c2, val);
			changes.addRemoval(r2, c2);
			changes.addAddition(r2, c2);
		}
		return moves;
	}

	public void saveSnapshot() {
		snapshot.save(board);
	}

	public void setWordSet(HashSet<String> ws) {
		wordSet = ws;
	}

	public void setState(GameState state) {
		this.board.state = state;
	}

	public void setQuiet(boolean quiet) {
		this.board.quiet = quiet;
	}

	public void setLanguage(int language) {
		this.board.setLanguage(language);
	}

	/**
	 * Records the cell as both removed and added, so it is redrawn and included in the next word
	 * check.
	 */
	void placeLetter(int r, int c, int val) {

		board.placeLetter(r, c, val);

		changes.addRemoval(r, c);
		changes.addAddition(r, c);
	}

	public void restoreSnapshot() {
		snapshot.restore(board);
	}

	public void setDictionary(HashSet<String> words) {
		dictionary = words;
	}

	public void setLetterSet(int n) {
		this.board.letterSet = n;
	}

	public boolean isCellEmpty(int r, int c) {
		return this.board.isEmpty(r, c);
	}

	/**
	 * length must be between 1 and 13, since it indexes costs at length-1. For example, a 5-letter
	 * word adds costs[4] = 5, while 1- and 2-letter groups add nothing. The best score follows the
	 * score upward only.
	 */
	public void addScore(int length) {
		int[] costs = { 0, 0, 3, 4, 5, 7, 9, 11, 14, 18, 22, 27, 32 };
		this.board.score += costs[length - 1];
		if (this.board.score > this.board.bestScore) {
			this.board.bestScore = this.board.score;
		}

	}

	public void beginSelection(int i, int j) {
		if (isSelecting()) {
			return;
		}
		board.selecting = true;
		board.selectedRow = i;
		board.selectedCol = j;
		setState(GameState.STATE_WAIT_FOR_MOVE);
	}

	public boolean hasGroups() {
		return this.groups != null;
	}

	public int getScore() {
		return this.board.score;
	}

	/**
	 * Stops at the first null group, because null marks the end of the used groups.
	 */
	public boolean isInFoundGroup(int r, int c) {
		if (this.groups != null) {
			for (ArrayList<Cell> group : this.groups) {
				if (group == null) {
					return false;
				}
				for (Cell cell : group) {
					if (r == cell.row && c == cell.col) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Finds the first group holding (r, c) and replaces it with an empty list before clearing its
	 * cells. That way isInFoundGroup then reports only other groups, and a cell shared with
	 * another found word keeps its letter. The score uses the full group length even when some
	 * cells stay.
	 */
	public void clearGroupAt(int r, int c) {
		boolean found = false;
		int g = 0, len = 0;
		if (this.groups != null) {
			for (ArrayList<Cell> group : this.groups) {
				if (group == null) {
					return;
				}
				for (Cell cell : group) {
					if (cell.row == r && cell.col == c) {
						found = true;
						break;
					}
				}
				if (found) {
					break;
				}
				g++;
			}
		} else {
			return;
		}
		if (found) {
			ArrayList<Cell> foundGroup = this.groups[g];
			if (foundGroup != null) {
				this.groups[g] = new ArrayList<Cell>();
				for (Cell cell : foundGroup) {
					if (!isInFoundGroup(cell.row, cell.col)) {
						board.clearCell(cell.row, cell.col);
						changes.addRemoval(cell.row, cell.col);
					}
					len++;
				}
				addScore(len);
			}
		}

	}

	public boolean hasValidChange() {
		return changes.state == Changes.ChangeState.STATE_VALID_CHANGE;
	}

	/**
	 * Clearing addedCount drops the added cells, so the next check starts only from cells added
	 * afterwards.
	 */
	public void clearGroups() {
		this.changes.addedCount = 0;
		this.groups = null;
	}

	/**
	 * Leaves addedCount alone, so the added cells stay available for the next word check.
	 */
	public void resetChanges() {
		this.changes.state = Changes.ChangeState.STATE_NO_CHANGES;
		this.changes.removedCount = 0;
	}

	public boolean isWaitingForInput() {
		return this.board.state == GameState.STATE_WAIT_FOR_USER
				|| this.board.state == GameState.STATE_WAIT_FOR_MOVE;
	}

	public boolean isWaitingForUser() {
		return this.board.state == GameState.STATE_WAIT_FOR_USER;
	}

	public boolean isWaitingForMove() {
		return this.board.state == GameState.STATE_WAIT_FOR_MOVE;
	}

	public boolean isCheckingWords() {
		return this.board.state == GameState.STATE_CHECK_WORDS;
	}

	public boolean isSelecting() {
		return this.board.selecting;
	}

	public void clearSelection() {
		this.board.selecting = false;
	}

	/**
	 * Returns {-1, -1} when nothing is selected.
	 */
	public int[] getSelection() {
		int[] sel = { -1, -1 };
		if (isSelecting()) {
			sel[0] = this.board.selectedRow;
			sel[1] = this.board.selectedCol;
		}
		return sel;
	}

	public void startCheckingWords() {
		setState(GameState.STATE_CHECK_WORDS);
	}

	public void waitForUser() {
		setState(GameState.STATE_WAIT_FOR_USER);
	}

	public void waitForChar() {
		setState(GameState.STATE_WAIT_FOR_CHAR);

	}

	public void setIdle() {
		setState(GameState.STATE_IDLE);
	}

	/**
	 * Compares counts only, so it is accurate only while emptyCount matches the number of zero
	 * cells.
	 */
	public boolean isBoardEmpty() {
		return this.board.emptyCount == this.board.rows * this.board.cols;
	}

	public boolean isBoardFull() {
		return this.board.emptyCount == 0;
	}

	/**
	 * Places up to three random letters; returns false once no empty cell is left.
	 */

	public boolean addRandomLetters() {

		for (int k = 0; k < 3; k++) {
			placeRandomLetter();

			if (isBoardFull()) {
				return false;
			}

		}
		return true;
	}

	/**
	 * Builds one string per group by joining the letters of its cells in group order. It also
	 * scores each group by its cell count unless the board is quiet. Entries after the first null
	 * group stay null.
	 */
	public void buildWordLines() {
		this.lines = new String[this.groups.length];

		int i = 0;
		for (ArrayList<Cell> group : this.groups) {
			if (group == null) {
				break; // no more groups
			}
			this.lines[i] = "";
			int n = 0;
			for (Cell cell : group) {
				this.lines[i] += getLetter(cell.row, cell.col);
				n++;
			}
			if (!board.quiet) {
				addScore(n);
			}
			i++;
		}
	}

	/**
	 * Uses the same null end marker as the other group loops.
	 */
	public void removeFoundLetters() {
		for (ArrayList<Cell> group : this.groups) {
			if (group == null) {
				break; // no more groups
			}
			for (Cell cell : group) {
				board.clearCell(cell.row, cell.col);
				changes.addRemoval(cell.row, cell.col);
			}
		}
	}

	/**
	 * Without a dictionary nothing can be found, so groups are dropped. When WordFinder returns a
	 * first entry of null, no word was formed and the groups are dropped as well. In quiet mode
	 * found words become lines but keep their letters and add no score.
	 */
	public boolean checkWords() {
		boolean found = false;
		if (Puzzle.dictionary == null) {
			clearGroups();
		} else {
			WordFinder finder = new WordFinder(this.changes.addedRows,
					this.changes.addedCols, this.changes.addedCount, this.board);

			finder.search();
			this.groups = finder.solve();
			if (this.groups[0] == null) { // no groups found
				this.groups = null;
			}
			if (this.groups != null) {
				buildWordLines();
				if (!board.quiet) {
					removeFoundLetters();
				}
				found = true;
			} else {
				clearGroups();
			}
		}
		return found;
	}

}
