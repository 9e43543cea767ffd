/*
 * Turns a letter score into a rank, depending on the mode passed to the constructor. Mode 0 uses
 * the threshold and order tables, mode 1 returns the score unchanged, and any other mode gives
 * rank 11 with a maximum of 0.
 */
package zalravik.wordlines;

class LetterScoring extends Scoring
	{
		private int [] thresholds = { 1, 2, 3, 4, 9, 14, 19, 26, 36, 47, 60, 73, 88, 103, 120, 138, 160, 188, 217, 249, 283, 317, 356, 396, 440, 498 }; 
		
		private int [] order = { 16,  9, 23, 25, 22, 21, 10,  5, 24,  1, 
		              	  			  6,  7, 15, 12,  3, 20,  2, 11, 18, 13, 
		              	  			 14, 19, 17,  8,  0,  4, };

		private int mode;
		
		public LetterScoring(int mode)
			{
				this.mode = mode;
			}
		
		@Override
		public int getMax()
			{
				switch(mode)
					{
						case 0: 
							return thresholds[thresholds.length-1];
						case 1:
							return 26;
					}
				
				return 0;
			}
		
		@Override
		public int rank(int score)
			{
				if (mode != 1)
					{
						if (mode == 0)
							{
								// Example: a score of 10 first exceeds thresholds[4]=9, which
								// gives order[5]=21. A score of 1 or less gives order[0]=16.
								for (int i = thresholds.length-1; i >= 0; --i)
									if (score > thresholds[i])
										return order[i+1];
									else
										if (i == 0)
											return order[0];
							}
						return 11;
				}
				
				return score;
			}
	}
