/*
 * Declares the contract for starting a request from an HttpIntent, getting the result through
 * IHttpRequestCallBack, cancelling, and reading or parsing the response text.
 */
package com.network.http;

public interface IHttpRequest {
    <T> T parse(T dataObject) throws NullPointerException ;
    void request(HttpIntent httpIntent, IHttpRequestCallBack callBack);

    public interface IHttpRequestCallBack {
        void onSuccess(HttpRequestManager httpRequestManager);
        void onFailed(String failReason);
    }
    boolean isCancel();
    void cancel();
    String getDataString();
    void setDataString(String dataString);
}
