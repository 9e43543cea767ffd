/*
 * Main menu screen, where each button starts another activity. The Continue button appears only
 * while a gstate.txt save exists in the app's files directory. onCreate hides Continue when there
 * is no save and applies the teslic font to the visible buttons. onResume shows Continue again
 * once a save exists.
 */
package zalravik.wordlines;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.io.File;

public class MainActivity extends Activity 
	{ 
		/**
		 * Loaded once in onCreate and reused by onResume, which always runs after onCreate in the
		 * activity lifecycle.
		 */
		Typeface font;
		
	    /**
	     * Handles taps on the menu buttons. Both game buttons open Game and differ only in the
	     * "zalravik.wordlines.continue" extra.
	     */
	    public void onClick(View view)
	        {
	    		// Ids not listed below fall through with no action.
	    		switch(view.getId())
	    			{
	    				case R.id.about:
	    					{
	    						Intent about = new Intent(MainActivity.this, About.class);
	    						startActivity(about);
	    						break;
	    					}
	    				
	    				case R.id.cont:
	    					{
	    						Intent continueIntent = new Intent(MainActivity.this, Game.class);
	    						continueIntent.putExtra("zalravik.wordlines.continue", 1);
	    						startActivity(continueIntent);
	    						break;
	    					}
	    				
	    				case R.id.start:
	    					{
	            				Intent startIntent = new Intent(MainActivity.this, Game.class);
	            				startIntent.putExtra("zalravik.wordlines.continue", 0);
	            				startActivity(startIntent);
	            				break;
	    					}
		    				
	    				case R.id.settings:
	    					{
	            				Intent settings = new Intent(MainActivity.this, Settings.class);
	            				startActivity(settings);
	            				break;
	    					}
	    				
	    				case R.id.record:
	    					{
	            				Intent record = new Intent(MainActivity.this, Record.class);
	            				startActivity(record);
	            				break;
	    					}
	    			}
	        }

	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	        {
	            super.onCreate(savedInstanceState);
	            // Must come before setContentView, because a window feature can't be requested
	            // once content is set.
	            requestWindowFeature(Window.FEATURE_NO_TITLE);
	            setContentView(R.layout.main);
	            
	            font = Typeface.createFromAsset(getAssets(), "fonts/teslic.ttf");
	            // Order matters only for buttons[0]. That entry is set to 0 when Continue is
	            // hidden, so the font loop skips it.
	            int [] buttons = {R.id.cont, R.id.start, R.id.record, R.id.about, R.id.settings };
	            File save = new File(getFilesDir(), "gstate.txt");
	            if (!save.exists())
	            	{
	            		buttons[0] = 0;
	            		Button cont = (Button) findViewById(R.id.cont);
    		    		cont.setVisibility(View.GONE);
	            	}
	            
	            for (int b : buttons)
		            {
	            		if (b != 0)
	            			{
	            				Button t = (Button) findViewById(b);
		            			// findViewById gives null for an id that is not in the layout, and
		            			// such buttons are skipped.
		            			if (t != null)
		            				t.setTypeface(font);
	            			}
		            }
	        }
	    
	    @Override
	    public void onResume()
	    	{
	    		super.onResume();
	    		File save = new File(getFilesDir(), "gstate.txt");
	            // This only ever shows Continue; the hidden state is set in onCreate alone.
	            if (save.exists())
	            	{
	            		Button cont = (Button) findViewById(R.id.cont);
	            		cont.setVisibility(View.VISIBLE);
	            		cont.setTypeface(font);
	            	}
	    	}
}
