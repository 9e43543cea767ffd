/*
 * Shows the preferences from R.xml.settings inside the prefholder layout. The title bar is removed
 * before super.onCreate, and the SettingsFont style is applied afterwards.
 */
package zalravik.wordlines;

import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

public class Settings extends PreferenceActivity
	{

		@Override
		protected void onCreate(Bundle savedInstanceState) 
			{
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				super.onCreate(savedInstanceState);
				setContentView(R.layout.prefholder);
				addPreferencesFromResource(R.xml.settings);
				setTheme(R.style.SettingsFont);
				Typeface.createFromAsset(getAssets(), "fonts/teslic.ttf");
			}
	}
