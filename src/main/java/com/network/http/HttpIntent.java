package com.network.http;

import android.content.Intent;

/**
 * The parameters of one request, carried as extras that HttpRequestManager.request reads.
 */
public class HttpIntent extends Intent {

    public HttpIntent(String uri, String method) {
        this(uri, method, false);
    }

    public HttpIntent(String uri, String method, boolean isSetCookie) {
        putExtra("uri", uri);
        putExtra("method", method);
        putExtra("is_set_cookie", isSetCookie);
    }
}
