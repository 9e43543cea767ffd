/*
 * Shows a boolean preference with a custom layout, a shared font, a title chosen by which
 * preference key it carries, and a separate drawable for the checked and unchecked states. Its
 * initial checked state is read from default shared preferences with the same defaults
 * Game.loadPreferences uses: off for level, size and tap, locale-based for language, and on for
 * the rest.
 */
package zalravik.wordlines;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class IconPreference extends CheckBoxPreference {
    private Drawable icon = null;
    private Drawable alternateIcon = null;
    private Typeface font;
    SharedPreferences prefs;

    public IconPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.icon_preference);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults: false for keys containing pref_level, pref_size or pref_tap. For pref_lang it
        // is true unless the device language code is "rus", and true for every other key.
        boolean def = getKey().contains("pref_level") ? false : true;
        def = getKey().contains("pref_size") ? false : def;
        def = getKey().contains("pref_tap") ? false : def;
        def = getKey().contains("pref_lang") ? !Locale.getDefault().getISO3Language().equals("rus") : def;
        if (prefs.getBoolean(getKey(), def)) {
            setChecked(true);
        } else {
            setChecked(false);
        }
        // Both drawables come from the checkedIcon and uncheckedIcon attributes declared for this
        // preference in XML.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IconPreference, defStyle, 0);
        icon = ta.getDrawable(R.styleable.IconPreference_checkedIcon);
        alternateIcon = ta.getDrawable(R.styleable.IconPreference_uncheckedIcon);
        ta.recycle();
        font = Typeface.createFromAsset(context.getAssets(), "fonts/teslic.ttf");
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        TextView textView = (TextView) view.findViewById(R.id.title);

        textView.setTypeface(font);

        // Keys matching none of the known names keep the music title.
        int title = R.string.music_title;
        String key = getKey();

        if (!key.contains("pref_music")) {
            if (key.contains("pref_sound")) {
                title = R.string.sound_title;
            } else if (key.contains("pref_level")) {
                title = R.string.level_title;
            } else if (key.contains("pref_lang")) {
                title = R.string.lang_title;
            } else if (key.contains("pref_size")) {
                title = R.string.size_title;
            } else if (key.contains("pref_tap")) {
                title = R.string.tap_title;
            }
        }
        textView.setText(title);
        
        // The icon view is optional in the layout; when present it reflects the current checked
        // state on every bind.
        if (imageView != null) {
            if (isChecked()) {
                imageView.setImageDrawable(icon);
            } else {
                imageView.setImageDrawable(alternateIcon);
            }
        }
    }

    @Override
    public void setIcon(Drawable icon) {
        // Only a non-null drawable different from the current one replaces the checked icon, which
        // then triggers a rebind; null is ignored.
        if ((this.icon == null && icon != null) || (icon != null && !icon.equals(this.icon))) { 
            this.icon = icon;
            notifyChanged();
        }
    }
}
