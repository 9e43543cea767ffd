/*
 * Robolectric tests of the menu. They check which buttons a fresh start shows, that each button
 * starts its own screen, that Continue appears once a game has been left, and what the About
 * screen shows.
 */
package zalravik.wordlines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zalravik.wordlines.Screens.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherShowsTheMenu() throws Exception {
		MainActivity menu = (MainActivity) Launcher.launch().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.start).getVisibility());
		// With no saved game, Continue is hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.cont).getVisibility());
	}

	@Test
	public void eachButtonOpensItsScreen() throws Exception {
		ActivityController<? extends Activity> menuScreen = Launcher.launch();
		Activity menu = menuScreen.get();
		// Buttons and screens pair up by index. Start comes last, so after the loop screen holds
		// the new game.
		int[] buttons = { R.id.record, R.id.about, R.id.settings, R.id.start };
		Class<?>[] screens = { Record.class, About.class, Settings.class, Game.class };
		ActivityController<? extends Activity> screen = null;
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			screen = next(menu, screens[i].asSubclass(Activity.class));
		}
		// Start sends 0 in the continue extra, and Continue sends 1 further down. The fallback of
		// -1 would show that the extra was missing.
		assertEquals(0, screen.get().getIntent().getIntExtra("zalravik.wordlines.continue", -1));
		assertEquals(View.GONE, menu.findViewById(R.id.cont).getVisibility());
		// Leaving the game saves it, and the menu shows Continue when it comes back.
		screen.pause();
		menuScreen.pause().resume();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.cont).getVisibility());
		menu.findViewById(R.id.cont).performClick();
		assertEquals(1, next(menu, Game.class).get().getIntent().getIntExtra("zalravik.wordlines.continue", -1));
	}

	@Test
	public void aboutShowsItsTitleInTheFontAndItsText() throws Exception {
		About about = fromMenu(R.id.about, About.class).get();
		TextView title = (TextView) about.findViewById(R.id.title);
		assertTrue(title.isShown());
		assertTrue(inFont(title));
		ArrayList<View> found = new ArrayList<View>();
		// Collects every view in the window whose text contains the about string. found.get(0)
		// throws if none matched.
		about.getWindow().getDecorView().findViewsWithText(found, about.getString(R.string.about_text),
				View.FIND_VIEWS_WITH_TEXT);
		assertTrue(found.get(0).isShown());
	}
}
