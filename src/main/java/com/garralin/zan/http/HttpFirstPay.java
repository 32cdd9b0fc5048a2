/*
 * Calls the ddz FirstPay action with an empty "{}" parameter object and forwards the reply string
 * to the callback. The callback must be non-null, since it is called unchecked.
 */
package com.garralin.zan.http;

public class HttpFirstPay extends HttpClientBase {

    private HttpCallback callback;

    public HttpFirstPay(HttpCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String getParamJson() {
        return "{}";
    }

    @Override
    protected String getVer() {
        return "ddz";
    }

    @Override
    protected void onPostExecute(String result) {
        callback.OnHttpComplete(result);
    }

    @Override
    protected String getAction() {
        return "FirstPay";
    }
}
