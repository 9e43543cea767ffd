/*
 * Holds one grid position as a row and column pair.
 */
package zalravik.wordlines;

class Cell {
	int row, col;

	public Cell(int r, int c) {
		this.row = r;
		this.col = c;

	}

}
