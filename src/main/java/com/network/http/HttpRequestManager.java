/*
 * Runs one configurable HTTP request per call to request and reports the outcome through a
 * callback. request copies the URL, method, cookie flag, timeouts and body from an HttpIntent into
 * fields. It then starts a KumiAsyncTask whose doInBackground calls downloadUri and whose
 * onPostExecute reads the state and fail_reason fields to pick onSuccess or onFailed. A successful
 * body is kept in dataString, which parse and getDataString read later. Because all of this lives
 * in instance fields, an instance holds only the latest request's settings and result.
 */
package com.network.http;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpRequestManager implements IHttpRequest {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String STATE_ERROR_MALFORMED_URL_EXCEPTION = "地址不合法哦";
    public static final String STATE_ERROR_NO_NETWORK = "当前无网络连接，请检查您的网络";
    public static final String STATE_ERROR_REQUEST_DATA_FAIL = "请求失败，请稍后再试 ";
    public static final String STATE_ERROR_TIMEOUT = "网络不稳定，请稍后再试 ";
    public static final String STATE_ERROR_PROTOCOL_EXCEPTION = "协议不正确哦";
    public static final String STATE_ERROR_IO_EXCEPTION = "IO异常";
    public static final String STATE_ERROR_UNABLE_URL_EXCEPTION = "所在Wi-fi不可用";
    public static final int SUCCESS = 1;

    public static final int FAIL = 2;
    /**
     * downloadUri also resets this to FAIL on entry, so only an HTTP 200 response leaves it at
     * SUCCESS.
     */
    private int state = FAIL;
    public String uri;
    public String formatUri;
    private String method = METHOD_GET;

    public String fail_reason;//失败原因
    private boolean cancelled = false;
    private boolean isSetCookie;
    public void setMethod(String method) {
        this.method = method;
    }

    private String dataString;
    private int connect_timeout_millis;
    private int read_timout_millis;

    /**
     * Callers learn the outcome from state and fail_reason rather than from the returned string.
     * That string is dataString once a connection is attempted, or the no-network message
     * otherwise.
     */
    private String downloadUri(String uri,String method,boolean isSetCookie) throws NullPointerException{
        state = FAIL;
        if (Util.hasInternet()) {
            InputStream is = null;
            try {
                URL url = new URL(uri);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The intent defaults both timeouts to 0, which HttpURLConnection treats as
                // waiting without limit.
                conn.setReadTimeout(read_timout_millis /* milliseconds */);
                conn.setConnectTimeout(connect_timeout_millis /* milliseconds */);
                conn.setRequestMethod(method);
                conn.setDoInput(true);
                if(isSetCookie){
                    conn.setRequestProperty("Cookie",Util.COOKIE);
                }
                conn.setRequestProperty("User-Agent", Util.User_Agent);
                Log.d("test1","uri = " + uri);
                // A body is written only for POST with non-empty postdata. getOutputStream opens
                // the connection by itself, so connect is needed only on the other path.
                if(!TextUtils.isEmpty(postdata) && METHOD_POST.equals(method)){
                    Log.d("test1","postdata = " + postdata);
                    conn.setDoOutput(true);
                    OutputStream outputStream = conn.getOutputStream();
                    // getBytes uses the platform default charset.
                    outputStream.write(postdata.toString().getBytes());
                    outputStream.close();
                }else{
                    conn.connect();
                }
                int response = conn.getResponseCode();

                conn.getHeaderField("Etag");
                // A 200 reads the body into dataString, and a 400 turns the error stream's text
                // into fail_reason. Any other code gets a fixed message.
                if (response == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    this.dataString = Util.convertStreamToString(is);
                    Log.d("test1","dataString = " + this.dataString);
                    state = SUCCESS;
                    getCookie(conn);
                } else if(response == HttpURLConnection.HTTP_BAD_REQUEST){
                    is = conn.getErrorStream();
                    fail_reason = Util.convertStreamToString(is);
                    state = FAIL;
                } else {
                    fail_reason = "获取数据失败，请稍后重试";
                    state = FAIL;
                }
                return this.dataString;

            } catch (MalformedURLException e) {
                // MalformedURLException, ProtocolException and SocketTimeoutException all extend
                // IOException, so they must be caught before the general IOException handler. Each
                // handler leaves state at FAIL and only sets a matching fail_reason.
                e.printStackTrace();
                fail_reason = STATE_ERROR_MALFORMED_URL_EXCEPTION;
                return this.dataString;

            } catch (ProtocolException e) {
                e.printStackTrace();
                fail_reason = STATE_ERROR_PROTOCOL_EXCEPTION;
                return this.dataString;

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                fail_reason = STATE_ERROR_TIMEOUT;
                return this.dataString;

            } catch (IOException e) {
                e.printStackTrace();
                fail_reason = STATE_ERROR_REQUEST_DATA_FAIL;
                return this.dataString;

            } finally {
                // The input or error stream is closed on every path, and a failure while closing
                // is ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            // state is already FAIL from the reset at entry, and the message also serves as the
            // return value.
            fail_reason = STATE_ERROR_NO_NETWORK;
            return fail_reason;
        }
    }

    /**
     * Reads header keys from index 1 until getHeaderFieldKey returns null, joining every
     * Set-Cookie value with ", " and returning null if there are none. For example, a=1 and b=2
     * build "a=1, b=2, ", and dropping the last two characters gives "a=1, b=2".
     */
    private String getCookie(HttpURLConnection conn){
        String sum ="";
        for (int i = 1; ; i++) {
            String key = conn.getHeaderFieldKey(i);
            if (key == null)
                break;
            if (key.equalsIgnoreCase("Set-Cookie")){
                String cookieVal = conn.getHeaderField(i);
                sum +=cookieVal+", ";
            }
        }
        if(TextUtils.isEmpty(sum)){
            sum = null;
        }else{
            sum = sum.substring(0,sum.length()-2);
        }
        return sum;
    }

    public String postdata;

    private KumiAsyncTask<Object, Integer, Object> task;


    @Override
    public <T> T parse(T dataObject) throws NullPointerException {
        // dataObject only supplies the target class for fastjson, so passing null throws
        // NullPointerException from getClass.
        return JSON.parseObject(dataString,(Class<T>) dataObject.getClass());
    }

    /**
     * Same as the instance parse, but it reads the given string instead of dataString.
     */
    public static <T> T parse(String dataStr,T dataObject) throws NullPointerException{
        return JSON.parseObject(dataStr,(Class<T>) dataObject.getClass());
    }
    @Override
    public void request(HttpIntent httpIntent, final IHttpRequestCallBack callBack) {
        // Each call overwrites the previous request's settings. A missing cookie flag becomes
        // false and missing timeouts become 0.
        uri = httpIntent.getStringExtra("uri");
        method = httpIntent.getStringExtra("method");
        isSetCookie = httpIntent.getBooleanExtra("is_set_cookie",false);
        connect_timeout_millis = httpIntent.getIntExtra("connect_timeout",0);
        read_timout_millis = httpIntent.getIntExtra("read_timeout",0);
        postdata = httpIntent.getStringExtra("data");
        task = new KumiAsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                return downloadUri(uri,method,isSetCookie);
            }
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // state and fail_reason were set by downloadUri in doInBackground. A null callBack
                // means the outcome is simply dropped.
                switch (state) {
                    case SUCCESS:
                        if (callBack != null) {
                            callBack.onSuccess(HttpRequestManager.this);
                        }
                        break;
                    case FAIL:
                        if (callBack != null) {
                            callBack.onFailed(fail_reason);
                        }
                        break;
                }
            }
        };
        task.execute();
    }

    @Override
    public boolean isCancel() {
        return cancelled;
    }

    @Override
    public void cancel() {
        // The flag stays true afterwards, and the task is cancelled only if it exists and is not
        // already cancelled.
        cancelled = true;
        if (task != null) {
            if (!task.isCancelled()) {
                task.cancel(true);
            }
        }
    }

    @Override
    public String getDataString() {
        return dataString;
    }

    @Override
    public void setDataString(String dataString) {
        this.dataString = dataString;
    }
}
