package la.velvirex.baibulibrary.util;

import com.velvirex.seller.R;

public class LevelUtil {

	/** Lowest score of levels 2 to 5; below the first is level 1. */
	private static final int[] LEVEL_SCORES = { 100, 500, 2000, 10000 };

	private static final int[] LEVEL_ICONS = { R.drawable.shop_level_1, R.drawable.shop_level_2,
			R.drawable.shop_level_3, R.drawable.shop_level_4, R.drawable.shop_level_5 };

	/** The level badge drawable for a shop's score. */
	public static int getLevel(int score) {
		int level = 0;
		while (level < LEVEL_SCORES.length && score >= LEVEL_SCORES[level]) {
			level++;
		}
		return LEVEL_ICONS[level];
	}
}
