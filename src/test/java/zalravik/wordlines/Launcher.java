/*
 * Finds the activity that the manifest's launch intent names and builds it through its lifecycle.
 * The other tests reach the menu through launch(), so they start the way the system would start
 * the app.
 */
package zalravik.wordlines;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host: Robolectric opens the launcher activity that the manifest names, and
 * the text of each view shown on its screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The intent names the activity only by class name, so the class is loaded by reflection.
		// asSubclass throws at once if the class is not an Activity.
		Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, post-create, resume and visible, so the screen is ready for
		// clicks.
		return Robolectric.buildActivity(start, intent).setup();
	}

	@Test
	public void start() throws Exception {
		print(launch().get().getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown is false for a view under a hidden ancestor too, so the walk skips the whole
		// hidden subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
