/*
 * Lets the user keep a personal word list for each language, stored as a serialized ArrayList in a
 * private app file chosen by the language code. onCreate reads the language from the intent, loads
 * the list and binds it to a WordAdapter. The add and remove actions check the input, change that
 * same shared list, sort it, write the whole list back and then refresh the adapter. loadWords and
 * getFileName are static and take the context and language as arguments.
 */
package zalravik.wordlines;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class Dict extends Activity {

	Typeface typeface;
	ArrayList<String> words;	
	Button addButton, deleteButton;
	EditText input;
    WordAdapter adapter;
    int lang;
	 	
	/**
	 * Language 0 maps to userdict.txt; any other value, such as 1 or -1, maps to userdicten.txt.
	 */
	public static String getFileName(int lang) {
		if (lang==0) return "userdict.txt";
		else return "userdicten.txt";
	}
	
	/**
	 * readObject returns Object, so the result is cast without a type check.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> loadWords(Context context, int lang) { 
		ArrayList<String> words = new ArrayList<String>();
		// An I/O or class error, including a file that does not exist yet, leaves the new empty
		// list in place, so the caller gets an empty list instead of an exception.
		try{ 
			ObjectInputStream is = new ObjectInputStream(context.openFileInput(getFileName(lang)));
			words = (ArrayList<String>) is.readObject();			
			is.close();
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {		
		}
		return words;
	}
	
	
	public void removeWord() {				 
	    // Empty input is ignored without a message.
	    if(input.getText().length()==0) return;
	    // The input is upper-cased because addWord stores words that way, so "cat" removes "CAT".
	    // If remove returns false, nothing matched exactly.
	    if (words.remove(input.getText().toString().toUpperCase())) {
	    	Collections.sort(words);
	    	saveWords(words);
	    	adapter.notifyDataSetChanged();
	    	input.setText("");
	    } else showToast(R.string.notexist);
	}
	
	/**
	 * Each save rewrites the whole file from the given list. Write errors are dropped, so the file
	 * can fall behind the list in memory.
	 */
	public void saveWords(ArrayList<String> alist) {		
		try{ 
			ObjectOutputStream os = new ObjectOutputStream(openFileOutput(getFileName(lang), Context.MODE_PRIVATE));
			os.writeObject(alist);
			os.close();
		} catch (IOException e) {
		}
	}
	
	public void addWord() {
		// The list is capped at 200 words; with 200 already stored, the add is refused.
		if(words.size()>199) {
			showToast(R.string.toomany);
			return;
		}
		// Length is checked on the raw input before upper-casing. Only 3 to 10 characters pass,
		// e.g. "CAT" (3) passes, "AB" (2) is too short and 11 letters is too long.
		int len = input.getText().length();
		if(len==0) return;
		if(len<3) {
			showToast(R.string.tooshort);
			return;
		}
		if(len>10) {
			showToast(R.string.toolong);
			return;
		}
		
    	String word = input.getText().toString().toUpperCase();			
    	// Language 0 accepts only uppercase Cyrillic letters; other languages accept only A-Z.
    	// Digits, spaces and mixed alphabets fail.
    	if(lang==0) {	    			    	
    		if(!word.matches("[А-Я]+")) {
    			showToast(R.string.invalid);
    			return;
    		}
    	} else {
    		if(!word.matches("[A-Z]+")) {
    			showToast(R.string.invalid);
    			return;
    		}    		
    	}    	
	    // Duplicates are caught after upper-casing, so "cat" counts as already present when "CAT"
	    // is stored.
	    if(words.contains(word)) {
	    	showToast(R.string.exist);
	    	return;
	    }

	    // The word is inserted at the front and then sorted, so it ends up in alphabetical order.
	    // It is saved before the adapter is told to redraw.
	    words.add(0, word);
	    Collections.sort(words);
	    
	    saveWords(words);
    	adapter.notifyDataSetChanged();
	    
	    
	    // The input is cleared only on success, so rejected text stays for editing.
	    input.setText("");	    

	}
	
	public void showToast(int stringId) {		
		Toast toast = Toast.makeText(Dict.this, stringId, Toast.LENGTH_LONG);
		
		// A toast may come without a view (from SDK 30 on), so the styling is skipped then.
		try {
			TextView messageView = (TextView) toast.getView().findViewById(android.R.id.message);
			messageView.setBackgroundColor(getResources().getColor(R.color.text_droid));
			LinearLayout messageLayout = (LinearLayout)messageView.getParent();
			messageLayout.setBackgroundColor(getResources().getColor(R.color.text_droid));
			messageView.setTextColor(Color.WHITE);
		} catch (Exception e) {			
		}
		toast.show();
	}
	
	/**
	 * Routes clicks by view id: btAdd to addWord and btDel to removeWord. Other ids do nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
	      case R.id.btAdd:	
	    	addWord();  
	        break;
	      case R.id.btDel:
	        removeWord();
	        break;

	    }		
	}	
	
	
	  /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dict);
		
		// With no extra present, the language defaults to 0.
		lang = getIntent().getIntExtra("zalravik.wordlines.lang", 0);
		
        addButton = (Button) findViewById(R.id.btAdd);		
        deleteButton = (Button) findViewById(R.id.btDel);
        TextView desc = (TextView) findViewById(R.id.ldictdesc);
        if(lang==0) desc.setText(R.string.drus);
        else desc.setText(R.string.deng);
        
        typeface = Typeface.createFromAsset(getAssets(), "fonts/teslic.ttf");
        
        addButton.setTypeface(typeface);
        deleteButton.setTypeface(typeface);
        desc.setTypeface(typeface);
        
        ListView listView = (ListView) findViewById(R.id.dlist);
        
        TextView header = (TextView) findViewById(R.id.ldict);
        header.setTypeface(typeface);
        
        // The list is loaded before the adapter is built, because the adapter is constructed with
        // it.
        words = loadWords(this, lang);
        		 
        adapter = new WordAdapter(this, words, typeface);
        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
        
        input = (EditText) findViewById(R.id.editText);
        listView.setOnItemClickListener(new OnItemClickListener() {
		     @Override
		     public void onItemClick(AdapterView<?> parent, View view, int position,
		        long id) {

		    // Tapping a row copies its text into the input, ready for the delete button. This
		    // expects each row view to be a TextView.
		    input.setText(((TextView)view).getText().toString());
		    
		  }
		});
        
        input.setOnKeyListener(new OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        boolean eventHandled = false;
		        // Enter adds the word on key-down only. Other keys and actions return false, so
		        // the EditText still handles them normally.
		        if (event.getAction() == KeyEvent.ACTION_DOWN) {
		            switch (keyCode) {
		            case KeyEvent.KEYCODE_ENTER:
		                addWord();
		                eventHandled = true;
		            }
		        }
		        return eventHandled;
		    }
		});

	}
	
    /**
     * These lifecycle overrides only call super. The list is saved on each change, not when the
     * screen stops or pauses.
     */
    @Override 
    public void onStop()
    {
    	super.onStop(); 
    }
	
	@Override    
	public void onPause() {
	    super.onPause();
	 }
	
	@Override    
	public void onResume() {
	    super.onResume();
	 }
	
	
	
}
