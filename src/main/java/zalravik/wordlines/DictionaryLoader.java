/*
 * Reads a raw resource line by line into a set of words on a background thread, then hands that
 * set to the owning screen on the UI thread. doInBackground runs loadWords with the resource id,
 * and onPostExecute runs onWordsLoaded. The set returned by loadWords is not what gets passed on:
 * onWordsLoaded ignores its argument and uses the words field filled during loading. The Context
 * given to the constructor must be a Game, or the cast there throws ClassCastException.
 */
package zalravik.wordlines;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;

public class DictionaryLoader extends AsyncTask<Integer, Integer, HashSet<String>> {
	
	private Context context;
	/**
	 * Filled by loadWords on the worker thread and read by onWordsLoaded once the task has
	 * finished, so both methods see the same set.
	 */
	HashSet<String> words = new HashSet<String>();
	
	public DictionaryLoader(Context ctx) {
		this.context = ctx;
	}
	
	/**
	 * Only the first resource id is read, and each line is added as-is, so duplicate lines
	 * collapse into one entry.
	 */
	protected HashSet<String> loadWords(Integer... resId) {
		
		InputStream is = this.context.getResources().openRawResource(resId[0]);
		BufferedReader buf = new BufferedReader(new InputStreamReader(is), 8192);
		
		String line;
		
		while (true) {
			try {
				while ((line = buf.readLine()) != null) {
					words.add(line);
				}
			} catch (IOException e) {
				// retry reading after a read error
				continue;
			}
			try {
				is.close();
			} catch (Exception e2) {
			}
			return null;
		}
	}
	
	protected void onProgress(Integer... progress) {
	}
	
	/**
	 * Uses the words field, not result, because loadWords returns null.
	 */
	protected void onWordsLoaded(HashSet<String> result) {
		super.onPostExecute(result);
		((Game) this.context).applyWords(words);
		((Game) this.context).clearLastWord();
	}

	@Override
	protected HashSet<String> doInBackground(Integer... resId) {
		return loadWords(resId);
	}

	@Override
	protected void onPostExecute(HashSet<String> result) {
		onWordsLoaded(result);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		onProgress(progress);
	}
}
