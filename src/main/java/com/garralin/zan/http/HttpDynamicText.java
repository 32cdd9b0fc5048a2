/*
 * Fetches announcement text from the ddz DynamicText action with an empty "{}" parameter object
 * and hands the reply to the callback if one is set. DynamicTextJson describes the expected
 * ret/desc/data shape, with data.dtext holding AnnouncementInfo entries.
 */
package com.garralin.zan.http;

import com.garralin.zan.bean.AnnouncementInfo;

import java.util.List;

public class HttpDynamicText extends HttpClientBase {

    private HttpCallback httpCallback;

    public HttpDynamicText(HttpCallback httpCallback) {
        this.httpCallback = httpCallback;
    }

    @Override
    protected String getParamJson() {
        return "{}";
    }

    @Override
    protected String getAction() {
        return "DynamicText";
    }

    @Override
    protected String getVer() {
        return "ddz";
    };

    @Override
    protected void onPostExecute(String result) {
        if (httpCallback != null) {
            httpCallback.OnHttpComplete(result);
        }
    }

    public static class DynamicTextJson {

        public int ret;

        public String desc;

        /**
         * Nested type so Gson reads data.dtext as a list of AnnouncementInfo.
         */
        public DynamicTextJson.DynamicTextList data;

        public static class DynamicTextList {
            public List<AnnouncementInfo> dtext; // 文本
        }
    }
}
