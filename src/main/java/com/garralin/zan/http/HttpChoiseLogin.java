/*
 * Asks the server, through action ChoiseLogin on the default gq version with an empty "{}"
 * parameter object, whether to offer WeChat login. The reply string goes unchanged to the
 * callback, if one is set.
 */
package com.garralin.zan.http;

// 是否发布微信登录的参数获取服务
public class HttpChoiseLogin extends HttpClientBase {

    private HttpCallback httpCallback;

    public HttpChoiseLogin(HttpCallback httpCallback) {
        this.httpCallback = httpCallback;
    }

    @Override
    protected String getParamJson() {
        return "{}"; // 为空
    }

    @Override
    protected String getAction() {
        return "ChoiseLogin";
    }

    @Override
    protected void onPostExecute(String result) {
        if (httpCallback != null) {
            httpCallback.OnHttpComplete(result);
        }
    }

    /**
     * Gson maps by exact field name, so IfshowWexinLogin must match the reply's key as spelled.
     */
    public static class HttpChoiseLoginResponseJson {
        public int IfshowWexinLogin; // 是否显示微信登录
    }

}
