/*
 * Networking helpers. The checks read the active connection from the system ConnectivityManager
 * through BaseApplication.context, and convertStreamToString reads a stream fully into a UTF-8
 * string.
 */
package com.network.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrelin.player.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {

    /** Sent with requests whose HttpIntent asks for it. */
    public static String COOKIE = "";
    public static final String User_Agent = "Android/evrelin.player";

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager or no active network yields null, and both checks below treat
        // null as false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean hasInternet() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // Only the network type is checked, not whether the network is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String convertStreamToString(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // All bytes are decoded at once, so a multi-byte character split across two 4096-byte
        // reads comes out whole. The stream is left open for the caller to close.
        return out.toString("UTF-8");
    }
}
