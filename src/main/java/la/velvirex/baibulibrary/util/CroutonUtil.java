package la.velvirex.baibulibrary.util;

import android.app.Activity;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class CroutonUtil {

	/** Shows the text as a Crouton banner inside the view group with the given id. */
	public static void show(Activity activity, String text, int viewGroupId, Style style) {
		Crouton.makeText(activity, text, style, viewGroupId).show();
	}
}
