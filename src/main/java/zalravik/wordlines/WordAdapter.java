/*
 * Shows a list of strings, one per row, each in the given typeface. getView reuses a recycled row
 * view when one is passed in and otherwise inflates the list item layout. The root of that layout
 * must be a TextView, or the cast fails.
 */
package zalravik.wordlines;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class WordAdapter extends ArrayAdapter<String> {
	private final Activity activity;
	private final ArrayList<String> items;
	private Typeface typeface;

	public WordAdapter(Activity context, ArrayList<String> lines, Typeface f) {
		super(context, R.layout.listitem, lines);
		this.activity = context;
		this.items = lines;
		typeface = f;
	}

	/**
	 * The recycled view already holds the old text and typeface, so both are set again on every
	 * call.
	 */
	@Override
	public View getView(int pos, View conv, ViewGroup parent) {

		View view = conv;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listitem, null);
		}
		TextView textview = (TextView) view;

		textview.setText(items.get(pos));
		textview.setTypeface(typeface);
		return view;
	}
}
