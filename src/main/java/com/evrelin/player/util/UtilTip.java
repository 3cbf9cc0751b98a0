/*
 * Shows a toast with the given text on the application instance, and does nothing while that
 * instance is null.
 */
package com.evrelin.player.util;

import android.widget.Toast;

import com.evrelin.player.BaseApplication;

public class UtilTip {
    public static void showToast(String showmsg) {
        if (BaseApplication.getInstance() != null)
            Toast.makeText(BaseApplication.getInstance(), showmsg,
                    1000).show();
    }
}
