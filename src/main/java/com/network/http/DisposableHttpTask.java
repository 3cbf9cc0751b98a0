/*
 * Sends one request to a stored URL on its own thread and ignores the result. It does this only
 * when Util.hasInternet() returns true, and any exception is printed and dropped.
 */
package com.network.http;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 发送一次性访问url
 */

public class DisposableHttpTask extends Thread {

    private String url;
    private static final String AD_TAG = "advertisement";

    public DisposableHttpTask(String url) {
        super("DisposableHttpTask");
        this.url = url;
    }

    @Override
    public void run() {
        super.run();
        if (Util.hasInternet()) {
            //有网络的状态
            try {
                URL uri = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
                conn.connect();
                // Reading the response code makes the request go out and finish; the code itself
                // is not used.
                conn.getResponseCode();
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
