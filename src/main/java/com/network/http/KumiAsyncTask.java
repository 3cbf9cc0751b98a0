package com.network.http;

import android.os.AsyncTask;

/**
 * The AsyncTask that HttpRequestManager runs each request on.
 */
public abstract class KumiAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
