package zalravik.wordlines;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherShowsTheMenu() throws Exception {
		MainActivity menu = (MainActivity) Launcher.launch();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.start).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.cont).getVisibility());
	}
}
