/*
 * Robolectric tests of the preferences and their effects. They cover the settings list with its
 * six on/off rows, how size, language and level shape a new game, the background music service,
 * and the sound effects. Each preference is written before the screen that reads it is opened or
 * resumed.
 */
package zalravik.wordlines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalravik.wordlines.Screens.*;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void eachToggleStartsAtItsDefaultAndFlipsItsValueAndIcon() throws Exception {
		Settings settings = fromMenu(R.id.settings, Settings.class).get();
		ListView list = (ListView) settings.findViewById(android.R.id.list);
		// The keys, titles, defaults and icon arrays are parallel, with one index for each row of
		// the list in display order.
		String[] keys = { "pref_music", "pref_sound", "pref_level", "pref_lang", "pref_size", "pref_tap" };
		int[] titles = { R.string.music_title, R.string.sound_title, R.string.level_title, R.string.lang_title,
				R.string.size_title, R.string.tap_title };
		boolean[] defaults = { true, true, false, true, false, false };
		int[] on = { R.drawable.music_on, R.drawable.sound_on, R.drawable.level_on, R.drawable.lang_on,
				R.drawable.size_on, R.drawable.tap_on };
		int[] off = { R.drawable.music_off, R.drawable.sound_off, R.drawable.level_off, R.drawable.lang_off,
				R.drawable.size_off, R.drawable.tap_off };
		assertEquals(6, list.getChildCount());
		for (int i = 0; i < 6; i++) {
			// Each row is checked first at its default, then clicked once, then checked again
			// flipped. The stored value is read only in the flipped pass, with the opposite value
			// as fallback, so a key that is missing fails the assertion.
			for (boolean checked : new boolean[] { defaults[i], !defaults[i] }) {
				TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
				assertEquals(settings.getString(titles[i]), title.getText().toString());
				assertTrue(inFont(title));
				ImageView icon = (ImageView) list.getChildAt(i).findViewById(R.id.icon);
				assertEquals(checked ? on[i] : off[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
				if (checked != defaults[i]) {
					assertEquals(checked, PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(keys[i], !checked));
				} else {
					shadowOf(list).performItemClick(i);
					settle();
				}
			}
		}
	}

	@Test
	public void aNewGameTakesBoardSizeLanguageAndLevel() throws Exception {
		pref("pref_size", true);
		pref("pref_lang", false);
		pref("pref_level", true);
		Game game = fromMenu(R.id.start, Game.class).get();
		// pref_size on gives an 8 by 8 board, so row 7 exists and has 8 cells.
		assertEquals(8, row(game, 7).length());
		// pref_lang off selects language 0, whose words are Cyrillic.
		assertTrue(Puzzle.dictionary.contains("КОТ"));
		// Drawn evenly, А comes about one time in 32; weighted, one in 10.
		Puzzle puzzle = puzzle(game);
		int count = 0;
		for (int round = 0; round < 20; round++) {
			puzzle.board.reset();
			puzzle.changes.reset();
			// Each round clears the board and the change record, then adds letters until
			// addRandomLetters returns false. The checks below expect every cell to be filled by
			// then.
			while (puzzle.addRandomLetters()) {
			}
			for (int r = 0; r < 8; r++) {
				for (int c = 0; c < 8; c++) {
					assertTrue(puzzle.getLetter(r, c).matches("[А-Я]"));
					count += puzzle.getLetter(r, c).equals("А") ? 1 : 0;
				}
			}
		}
		// 20 full boards of 64 cells hold 1280 letters. That is about 40 А if drawn evenly and
		// about 128 if weighted, so a count under 80 tells the two apart.
		assertTrue(count < 80);
	}

	@Test
	public void musicPlaysWhileTheGameIsShown() throws Exception {
		ActivityController<Game> screen = fromMenu(R.id.start, Game.class);
		ShadowApplication app = shadowOf(screen.get().getApplication());
		// Showing the game starts BackgroundSound. Pausing stops it, resuming starts it again, and
		// Back stops it as well.
		assertEquals(BackgroundSound.class.getName(), app.getNextStartedService().getComponent().getClassName());
		screen.pause();
		assertEquals(BackgroundSound.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		screen.resume();
		// Discards the restart from resume, so the next stopped service checked is the one from
		// Back.
		app.getNextStartedService();
		screen.get().onBackPressed();
		assertEquals(BackgroundSound.class.getName(), app.getNextStoppedService().getComponent().getClassName());

		// Every media source reports a length of 1000 ms and no preparation delay, so the player
		// can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioManager audio = (AudioManager) app().getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		ServiceController<BackgroundSound> service = Robolectric.buildService(BackgroundSound.class).create()
				.startCommand(0, 1);
		MediaPlayer player = service.get().player;
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		// The expected left volume is the stream's volume of 5 as a fraction of the stream's
		// maximum.
		assertEquals(5f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), shadowOf(player).getLeftVolume(), 0.001);
		service.destroy();
		// Destroying the service releases the player, which leaves it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		pref("pref_music", false);
		fromMenu(R.id.start, Game.class).pause();
		// With music off, opening and leaving a new game starts no service at all.
		assertEquals(null, app.getNextStartedService());
	}

	@Test
	public void eachActionPlaysItsSoundOnlyWithSoundOn() throws Exception {
		pref("pref_tap", true);
		for (boolean on : new boolean[] { true, false }) {
			pref("pref_sound", on);
			Game game = continueGame(board(1, "CA", "", "", "", "", ".....T", "", "", "Q", ".Q")).get();
			tap(game, 5, 5);
			// (9,0) is walled in by the Qs at (8,0) and (9,1), so this move is refused.
			tap(game, 9, 0);
			tap(game, 0, 2);
			tap(game, 0, 1);
			ShadowSoundPool pool = shadowOf(game.soundPool);
			// With sound on, the four taps play the move sound twice and each of deny, clear and
			// remove at least once. With sound off, none of them plays.
			assertEquals(on ? 2 : 0, pool.getResourcePlaybacks(R.raw.move).size());
			for (int sound : new int[] { R.raw.deny, R.raw.clear, R.raw.remove }) {
				assertEquals(on, pool.wasResourcePlayed(sound));
			}
		}
	}
}
