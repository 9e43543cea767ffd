/*
 * Shows the best score from the saved board in the app font, or 0 when there is no saved board.
 */
package zalravik.wordlines;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class Record extends Activity
	{
		
		@Override
		protected void onCreate(Bundle savedInstanceState) 
			{
				super.onCreate(savedInstanceState);
				// A Game is built here only to call loadState with this activity. A null result
				// leaves best_score at 0.
				Puzzle.Board savedBoard = (new Game()).loadState(Record.this);
				int best_score = 0;
				if (savedBoard != null)
					best_score = savedBoard.bestScore;
				
				Typeface font = Typeface.createFromAsset(getAssets(), "fonts/teslic.ttf");
				// Must come before setContentView, because a window feature can't be requested
				// once content is set.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.record);
				TextView bestTitle = (TextView) findViewById(R.id.best_result_title);
				bestTitle.setTypeface(font);
				TextView best = (TextView) findViewById(R.id.best_result);
				best.setTypeface(font);
				best.setText(Integer.toString(best_score));
			}
	}
