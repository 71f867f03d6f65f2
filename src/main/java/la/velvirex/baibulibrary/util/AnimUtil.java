package la.velvirex.baibulibrary.util;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimUtil {

	/** Shakes the view sideways to point at a field that is wrong or missing. */
	public static void shake(Context context, View view) {
		float dx = 10 * context.getResources().getDisplayMetrics().density;
		TranslateAnimation shake = new TranslateAnimation(0, dx, 0, 0);
		shake.setDuration(700);
		shake.setInterpolator(new CycleInterpolator(7));
		view.startAnimation(shake);
	}
}
