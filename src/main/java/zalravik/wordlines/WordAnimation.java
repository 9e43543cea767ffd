/*
 * Records a path as a list of grid steps and plays it as one animation on a view. addStep only
 * queues a direction. play turns every queued step into a timed translation, sizes each one from
 * the view as it is at that moment, and then starts the set. Call play once, after every step has
 * been added.
 */
package zalravik.wordlines;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a view along a path, one cell per step, where a cell is the view's own size. Each step is
 * a translation that starts when the one before it ends; the set adds them up.
 */
public class WordAnimation extends AnimationSet {

	public enum Step {
		UP, DOWN, LEFT, RIGHT
	}

	/**
	 * Time of one step in milliseconds.
	 */
	private static final int STEP_DURATION = 60;

	private final List<Step> steps = new ArrayList<Step>();

	public WordAnimation() {
		// Passing true makes all the child translations use this set's interpolator.
		super(true);
	}

	public void addStep(Step step) {
		steps.add(step);
	}

	public void play(View view) {
		int offset = 0;
		for (Step step : steps) {
			int dx = 0, dy = 0;
			switch (step) {
				case UP:
					dy = -view.getHeight();
					break;
				case DOWN:
					dy = view.getHeight();
					break;
				case LEFT:
					dx = -view.getWidth();
					break;
				case RIGHT:
					dx = view.getWidth();
					break;
			}
			TranslateAnimation move = new TranslateAnimation(0, dx, 0, dy);
			move.setDuration(STEP_DURATION);
			// Step n starts at n × 60 ms, so four steps run back to back from 0 to 240 ms.
			move.setStartOffset(offset);
			addAnimation(move);
			offset += STEP_DURATION;
		}
		view.startAnimation(this);
	}
}
