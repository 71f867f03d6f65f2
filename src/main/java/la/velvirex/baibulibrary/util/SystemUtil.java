/*
 * Reads the app's versionName and shows or hides the soft keyboard through InputMethodManager.
 */
package la.velvirex.baibulibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 版本号与软键盘
 */
public class SystemUtil {

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app looks up its own package, so this branch only gives an empty string if that
            // lookup fails.
            return "";
        }
    }

    public static void KeyBoardHiddent(Activity activity) {
        // Hiding needs the window token of a focused view; with nothing focused the call does
        // nothing.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void KeyBoardOpen(Context context, EditText editText) {
        // The field is focused first because showSoftInput acts on the focused view; SHOW_IMPLICIT
        // is only a request that the system may ignore.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
