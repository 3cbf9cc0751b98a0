/*
 * Shows and hides the on-screen keyboard through the system InputMethodManager. The one-argument
 * forms fill in a default and pass it on to the two-argument forms. Showing defaults to the
 * activity's focused view. Hiding defaults to the focused view's window token.
 */
package com.evrelin.player.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UtilSoft {
    /**
     * Targets the activity's focused view, the one the manager serves; a context that is no
     * activity targets none.
     */
    public static void showSoftInput(Context context) {
        showSoftInput(context, context instanceof Activity ? ((Activity) context).getCurrentFocus() : null);
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the manager to keep the keyboard up until it is hidden explicitly.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftInput(Activity context) {
        hideSoftInput(context, null);
    }

    public static void hideSoftInput(Activity context, IBinder binder) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // Nothing is hidden when the activity has no focused view, even if a binder was
            // passed; any exception is printed and swallowed.
            if (context.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(binder == null ? context.getCurrentFocus().getWindowToken() : binder, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
