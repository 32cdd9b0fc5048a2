/*
 * Reports a log string to the ddz log action as a log_str field. The reply is discarded, so
 * sending is fire-and-forget.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

public class HttpErrorLog extends HttpClientBase {
    private String log;

    public HttpErrorLog(String log) {
        this.log = log;
    }

    @Override
    protected String getParamJson() {
        Gson gson = new Gson();
        LogJson logJson = new LogJson();
        // A null log leaves log_str out, since Gson drops null fields by default.
        logJson.log_str = log;

        return gson.toJson(logJson);
    }

    @Override
    protected String getAction() {
        return "log";
    }

    @Override
    protected void onPostExecute(String result) {

    }

    @Override
    protected String getVer() {
        return "ddz";
    }

    public static class LogJson {
        public String log_str; // 请求json 后的 异常String
    }
}
