/*
 * Shows the about screen without a title bar and draws its title in a custom font read from the
 * app's assets.
 */
package zalravik.wordlines;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.about);		

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/teslic.ttf");
        
        TextView title = (TextView) findViewById(R.id.title);				
		title.setTypeface(typeface);


	}

	
	
}
