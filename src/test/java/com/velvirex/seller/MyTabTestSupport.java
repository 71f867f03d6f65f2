package com.velvirex.seller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What the my-tab tests do as a user: wait out the screens' delays, tap title-bar items and dialog choices. */
public final class MyTabTestSupport {
    private MyTabTestSupport() {
    }

    /** Lets the main looper's clock run on (the screens post their first load with a delay). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the title-bar item showing this text. */
    public static void clickMenu(Activity activity, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        View item = find(activity.getWindow().getDecorView(), title);
        if (item == null) throw new AssertionError("no title-bar item " + title);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing this text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The dialog shown last, as the material dialog it is. */
    public static MaterialDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof MaterialDialog)) throw new AssertionError("no dialog shown");
        return (MaterialDialog) d;
    }

    /** Taps the choice at this position of the dialog shown last. */
    public static void choose(int position) {
        ListView list = dialog().getListView();
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the positive button of the dialog shown last. */
    public static void confirm() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
