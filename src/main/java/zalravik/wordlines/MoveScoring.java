/*
 * Ranks a move score the same way letter scoring does, but with 32 thresholds. Mode 0 looks the
 * score up in the tables, mode 1 passes it through with a maximum of 32, and other modes give rank
 * 11 and a maximum of 0.
 */
package zalravik.wordlines;

class MoveScoring extends Scoring
	{
		private int [] thresholds = {  1,  10,  23,  40,  69,  100,  133,  168,  207,  248, 
				289, 337, 400, 468, 541, 614, 693, 802, 913, 
				1027, 1151, 1292, 1483, 1675, 1916, 2165, 2428, 2705,
				3010, 3317, 3698, 4134,
		};

		private int [] order = { 26, 29, 30, 25, 20,
				     		  21,  6,  9, 27, 24,
				     		  22, 23, 31, 28,  7,
				              	    3,  1, 19, 12, 
				              	    4,  2, 15, 17,  
				                    11, 18, 13, 10,
				                    16,  8,  5, 14, 
				                    0,
		};

		private int mode;
		
		public MoveScoring(int mode)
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
							return 32;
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
								// Example: a score of 50 exceeds thresholds[3]=40 but not 69,
								// which gives order[4]=20. A score of 1 or less gives order[0]=26.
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
