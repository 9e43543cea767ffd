package zalravik.wordlines;

/**
 * The attribute arrays that custom views read with obtainStyledAttributes.
 */
final class Styleables {

	static final class Attrs {
		/**
		 * Index 0 is the icon shown checked, index 1 the icon shown unchecked.
		 */
		static final int[] IconPreference = R.styleable.IconPreference;
	}
}
