package zalravik.wordlines;

public class Scoring 
	{
		/**
		 * Language 0 gives move scoring and 1 gives letter scoring. Any other language returns
		 * null, so callers must check for it.
		 */
		static public Scoring create(int language, int mode)
			{
				switch(language)
					{
						case 0:
							return new MoveScoring(mode);
						case 1:
							return new LetterScoring(mode);
					}
				
				return null;
			}
		
		public int getMax()
			{
				return 0;
			}
		
		public int rank(int score)
			{
				return 0;
			}
	}
