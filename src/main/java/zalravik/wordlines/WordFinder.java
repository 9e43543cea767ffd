/*
 * Finds dictionary words laid along straight lines of cells that pass through given seed cells.
 * search grows each seed right, down and along both diagonals into runs of at least three cells,
 * keeps each distinct run once in spans, and reads its letters from board. solve then looks in
 * each stored run for the longest word in dictionary or bonusWords, records that word's cells in
 * results, and searches the letters left on each side in the same way. Call the constructor, then
 * search, then solve, since solve reads only what search stored.
 */
package zalravik.wordlines;

import java.util.ArrayList;
import java.util.HashSet;

class WordFinder 
	{
		/**
		 * One seed cell, copied from the constructor's rows and cols arrays.
		 */
		class Start
			{
				int row;
				int col;
			}
		
		/**
		 * An inclusive run from (startRow, startCol) to (endRow, endCol). text stays null until
		 * fillText reads the letters in walk order. For DIAGUP, startRow is the lower row, so rows
		 * fall as columns rise.
		 */
		class WordSpan
			{
			/**
			 * Text is ignored: spans with equal endpoints and direction are equal, so one run
			 * reached from two seeds is kept only once.
			 */
			@Override
			public boolean equals(Object obj) 
				{
					if ((obj == null) || obj.getClass() != this.getClass())
					    return false;
					WordSpan s = (WordSpan)obj;
					return (startRow == s.startRow) && (endRow == s.endRow) && (startCol == s.startCol) && (endCol == s.endCol) 
					    			&& (direction == s.direction);
	            }

			/**
			 * A single constant for every span still agrees with equals, and the set then tells
			 * spans apart by equals alone.
			 */
			@Override
			public int hashCode() 
		    	{
		    		return 22;
	            }
			
			int startRow, endRow;
			int startCol, endCol;
			String text = null;
			Direction direction;
			public WordSpan(int startRow, int endRow, int startCol, int endCol, Direction direction)
				{
					this.startRow = startRow;
					this.endRow = endRow;
					this.startCol = startCol;
					this.endCol = endCol;
					this.direction = direction;
				}
		}
		
		enum Direction
			{
				DOWN, RIGHT, DIAGDOWN, DIAGUP
			}
		
		int startCount;
		Puzzle.Board board;
		Start [] starts;
		/**
		 * Never cleared, so a second call to search adds to the runs already kept.
		 */
		HashSet<WordSpan> spans = new HashSet<WordSpan>();
		
		/**
		 * The span covers the filled run through the cell at row and col; runs shorter than 3
		 * cells return null.
		 */
		private WordSpan extendRight(int row, int col) 
			{
				int backCount = 0;
				// Each walk stops at the board edge or at the first empty cell. The seed cell
				// itself counts as one, whatever it holds.
				if (col != 0)
					for (int col1 = col - 1; (col1 != -1) && !board.isEmpty(row, col1); --col1)
						backCount++;
				int forwardCount = 0;
				if (col != board.cols-1)
					{
						for (int col2 = col + 1; (col2 != board.cols) && !board.isEmpty(row, col2); ++col2)
							forwardCount++;
					}
				
				// Example: with columns 2 to 5 filled and seed column 3, backCount is 1 and
				// forwardCount is 2, so the span covers columns 2 to 5. A run of only two cells
				// gives null.
				if ((backCount + forwardCount + 1) < 3)
					return null;
				
				return new WordSpan(row, row, col-backCount, col+forwardCount, Direction.RIGHT);
			}
		
		/**
		 * Here row moves along board.rows and col is the fixed column. Runs shorter than 3 cells
		 * return null.
		 */
		private WordSpan extendDown(int row, int col) 
			{
			int backCount = 0;
			if (row != 0)
				for (int row1 = row - 1; (row1 != -1) && !board.isEmpty(row1, col); --row1)
					backCount++;
			int forwardCount = 0;
			if (row != board.rows-1)
				{
					for (int row2 = row + 1; (row2 != board.rows) && !board.isEmpty(row2, col); ++row2)
						forwardCount++;
				}
			
			if ((backCount + forwardCount + 1) < 3)
				return null;
			
			return new WordSpan(row-backCount, row+forwardCount, col, col, Direction.DOWN);
			}
		
		private WordSpan extendDiagUp(int row, int col)
			{
				// Back steps go down and left, and forward steps go up and right, so the span
				// starts at its lower-left end. Example: seed (3,3) with (4,2) and (2,4) filled
				// and (5,1) and (1,5) empty gives a span from (4,2) to (2,4).
				int backCount = 0;
				if ((row != board.rows-1) && (col != 0))
					for (int row1 = row + 1, col1 = col - 1; 
							(row1 != board.rows) && (col1 != -1) && !board.isEmpty(row1, col1); 
								++row1, --col1)
						backCount++;
				int forwardCount = 0;
				if ((row != 0) && (col != board.cols-1))
					{
						for (int row2 = row - 1, col2 = col + 1; 
								(row2 != -1) && (col2 != board.cols) && !board.isEmpty(row2, col2); 
									--row2, ++col2)
							forwardCount++;
					}
				
				if ((backCount + forwardCount + 1) < 3)
					return null;
				
				return new WordSpan(row + backCount, row - forwardCount, col - backCount, col + forwardCount, Direction.DIAGUP);
			}
		
		private WordSpan extendDiagDown(int row, int col)
			{
				// Back steps go up and left, and forward steps go down and right, so the span
				// starts at its upper-left end and both coordinates grow toward the end.
				int backCount = 0;
				if ((row != 0) && (col != 0))
					for (int row1 = row - 1, col1 = col - 1; 
							(row1 != -1) && (col1 != -1) && !board.isEmpty(row1, col1); 
								--row1, --col1)
						backCount++;
				int forwardCount = 0;
				if ((row != board.rows-1) && (col != board.cols-1))
					{
						for (int row2 = row + 1, col2 = col + 1; 
								(row2 != board.rows) && (col2 != board.cols) && !board.isEmpty(row2, col2); 
									++row2, ++col2)
							forwardCount++;
					}
				
				if ((backCount + forwardCount + 1) < 3)
					return null;
				
				return new WordSpan(row - backCount, row + forwardCount, col - backCount, col + forwardCount, Direction.DIAGDOWN);
			}
	
		private WordSpan extendSpan(int row, int col, Direction direction)
			{
					switch (direction)
						{
							case RIGHT:
								return extendRight(row, col);
							case DOWN:
								return extendDown(row, col);
							case DIAGUP:
								return extendDiagUp(row, col);
							case DIAGDOWN:
								return extendDiagDown(row, col);
						}
						return null;
			}
			
    		private void fillText(WordSpan span) 
    			{
    				String text = ""; 
    				switch (span.direction)
    					{
    						case DOWN:
    							for(int row = span.startRow; row <= span.endRow; ++row)
    								text += board.letterAt(row, span.startCol);
    							break;
    						case RIGHT:
    							for(int col = span.startCol; col <= span.endCol; ++col)
    								text += board.letterAt(span.startRow, col);
    							break;
    						case DIAGDOWN:
    							for(int row = span.startRow, col = span.startCol; row <= span.endRow; ++row, ++col)
    								text += board.letterAt(row, col);
    							break;
    						// DIAGUP rows count down from startRow, so this loop runs while row >=
    						// endRow.
    						case DIAGUP:
    							for(int row = span.startRow, col = span.startCol; row >= span.endRow; --row, ++col)
    								text += board.letterAt(row, col);
    							break;
    					}
    				
    				// Any text the span held before is replaced.
    				span.text = text;
    			}
    		
		/**
		 * Every seed is tried in all four directions. fillText runs only when add returns true, so
		 * a run found again is neither stored nor read a second time.
		 */
		public void search()
			{
				for (int i = 0; i < startCount; ++i)
					{
						WordSpan span = extendSpan(starts[i].row, starts[i].col, Direction.RIGHT);
						if (span != null)
							if (spans.add(span))
								fillText(span);
						
						span = extendSpan(starts[i].row, starts[i].col, Direction.DOWN);
						if (span != null)
							if (spans.add(span))
								fillText(span);
						
						span = extendSpan(starts[i].row, starts[i].col, Direction.DIAGUP);
						if (span != null)
							if (spans.add(span))
								fillText(span);
						
						span = extendSpan(starts[i].row, starts[i].col, Direction.DIAGDOWN);
						if (span != null)
							if (spans.add(span))
								fillText(span);
					}
			}
		
		HashSet<String> dictionary;
		/**
		 * May be null, so findWords checks it before use; dictionary has no such check.
		 */
		HashSet<String> bonusWords;
		
		/**
		 * Tries the longest substring first, and the leftmost one at each length, down to 3
		 * letters. The first hit is recorded, and its collector then searches the parts before and
		 * after it, so words found within one span never overlap. Nothing is recorded once only
		 * the last slot of results is free, so the list always ends with a null.
		 */
		private void findWords(WordSpan span)
			{
				String text = span.text;
				int len = text.length();
				int textlen = len;
				
				// results.length - 1 is 13, so at most 13 words are recorded and slot 13 stays
				// null.
				while ((len >= 3) && (resultCount < results.length - 1))
					{
						// textlen stays fixed while len shrinks. With 5 letters, the (start, len)
						// order is (0,5), then (0,4), (1,4), then (0,3), (1,3), (2,3).
						for (int start = 0; start <= textlen-len; ++start)
							{
								String word = text.substring(start, start + len);
								if (dictionary.contains(word) || ((bonusWords != null) && bonusWords.contains(word)))
									{
										// The slot is claimed before the collector recurses, so
										// words found in the side parts get later indices.
										results[resultCount] = new ArrayList<Cell>();
										ArrayList<Cell> wordCells = results[resultCount++];
										switch(span.direction)
											{
												case DOWN:
													collectDown(span, start, len, wordCells);
													return;
												case RIGHT:
													collectRight(span, start, len, wordCells);
													return;
												case DIAGDOWN:
													collectDiagDown(span, start, len, wordCells);
													return;
												case DIAGUP:
													collectDiagUp(span, start, len, wordCells);
													return;
											}
									}
							}
						len--;
					}
			}

		/**
		 * Adds the word's cells, moving down and right from offset start. It then searches the
		 * letters before and after the word, each only when it has 3 or more. Example: 9 letters
		 * with a word at start 3 and length 3 leave indices 0 to 2 and 6 to 8, and both are
		 * searched.
		 */
		private void collectDiagDown(WordSpan span, int start, int len, ArrayList<Cell> wordCells) 
			{
				int textLen = span.text.length();
				
				for (int i = start, row1 = span.startRow + start, col1 = span.startCol + start; i < len + start; ++i, ++row1, ++col1)
					wordCells.add(new Cell(row1, col1));
				
				if (start >= 3)
					{
						// span1 covers offsets 0 to start-1. fillText must run first, because
						// findWords reads the span's text.
						WordSpan span1 = new WordSpan(span.startRow, span.startRow + start - 1, span.startCol, span.startCol + start - 1, span.direction); 
						fillText(span1);
						findWords(span1);
					}
				if (textLen - (len + start) >= 3) 
					{
						WordSpan span2 = new WordSpan(span.startRow + start + len, span.endRow, span.startCol + start + len, span.endCol, span.direction);
						fillText(span2);
						findWords(span2);
					}
			}

		/**
		 * Works like collectDiagDown, but every row offset is subtracted from startRow, because
		 * DIAGUP rows fall as columns rise.
		 */
		private void collectDiagUp(WordSpan span, int start, int len, ArrayList<Cell> wordCells) 
			{
				int textLen = span.text.length();
				
				for (int i = start, row1 = span.startRow - start, col1 = span.startCol + start; i < len + start; ++i, --row1, ++col1)
					wordCells.add(new Cell(row1, col1));
				
				if (start >= 3)
					{
						WordSpan span1 = new WordSpan(span.startRow, span.startRow - start + 1, span.startCol, span.startCol + start - 1, span.direction); 
						fillText(span1);
						findWords(span1);
					}
				if (textLen - (len + start) >= 3) 
					{
						WordSpan span2 = new WordSpan(span.startRow - start - len, span.endRow, span.startCol + start + len, span.endCol, span.direction);
						fillText(span2);
						findWords(span2);
					}
			}

		/**
		 * The row stays at startRow; only the columns of the word and of the two side parts move.
		 */
		private void collectRight(WordSpan span, int start, int len, ArrayList<Cell> wordCells) 
			{
				int textLen = span.text.length();
				
				for (int i = start, col1 = span.startCol + start; i < len + start; ++i, ++col1)
					wordCells.add(new Cell(span.startRow, col1));
					
				if (start >= 3)
					{
						WordSpan span1 = new WordSpan(span.startRow, span.startRow, span.startCol, span.startCol + start - 1, span.direction); 
						fillText(span1);
						findWords(span1);
					}
				if (textLen - (len + start) >= 3) 
					{
						WordSpan span2 = new WordSpan(span.startRow, span.startRow, span.startCol + start + len, span.endCol, span.direction);
						fillText(span2);
						findWords(span2);
					}
			}

		/**
		 * The column stays at startCol; only the rows of the word and of the two side parts move.
		 */
		private void collectDown(WordSpan span, int start, int len, ArrayList<Cell> wordCells)
    		{
				int textLen = span.text.length();
				
				for (int i = start, row1 = span.startRow + start; i < len + start; ++i, ++row1)
					wordCells.add(new Cell(row1, span.startCol));

				if (start >= 3)
					{
						WordSpan span1 = new WordSpan(span.startRow, span.startRow + start - 1, span.startCol, span.startCol, span.direction); 
						fillText(span1);
						findWords(span1);
					}
				if (textLen - (len + start) >= 3) 
					{
						WordSpan span2 = new WordSpan(span.startRow + start + len, span.endRow, span.startCol, span.startCol, span.direction);
						fillText(span2);
						findWords(span2);
					}
			}		

		/**
		 * Set by solve. Each non-null slot holds one word's cells in the span's walk order.
		 */
		public ArrayList<Cell>[] results;
		private int resultCount;
		
		/**
		 * Returns up to 13 cell lists in 14 slots; slots after the last word found stay null. No
		 * further spans are taken once more than 12 words are recorded.
		 */
		public ArrayList<Cell>[] solve()  
			{
				// A new array on each call, so an array returned earlier is not changed by a later
				// solve.
				results = new ArrayList[14];
				resultCount = 0;
				// HashSet iteration order is not defined, so which runs get searched before the
				// word limit stops the loop can vary.
				for (WordSpan span : spans)
					{
						findWords(span);
						if (resultCount > 12)
							break;
					}
				return results;
			}
		
		/**
		 * rows and cols must each hold at least seedLen entries. Puzzle.dictionary must be set
		 * before solve runs.
		 */
		public WordFinder(int [] rows, int [] cols, int seedLen, Puzzle.Board board)
			{
				startCount = seedLen;
				starts = new Start[startCount];
				for (int i = 0; i < startCount; ++i)
					{
						starts[i] = new Start();
						starts[i].row = rows[i];
						starts[i].col = cols[i];
					}
				
				this.board = board;
				// Both sets are taken by reference here. Assigning a new set to Puzzle.dictionary
				// or Puzzle.wordSet afterwards does not reach this finder.
				dictionary = Puzzle.dictionary;
				bonusWords = Puzzle.wordSet;
			}
	}
