/*
 * Sends the caller's installed package names to the ddz DownList action together with a send time
 * and is_get_list 0. The reply string is then passed to the callback.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

// 请求下载推荐列表
public class HttpDownList extends HttpClientBase {

    private List<String> packageList; // 应用包名集和

    private HttpCallback callback;

    public HttpDownList(List<String> packageList, HttpCallback callback) {
        this.packageList = packageList;
        this.callback = callback;
    }

    @Override
    protected String getVer() {
        return "ddz";
    };

    @Override
    protected String getParamJson() {
        DownloadListRequestJson downloadListRequestJson = new DownloadListRequestJson();
        downloadListRequestJson.install_list = new ArrayList<String>();
        downloadListRequestJson.is_get_list = 0;
        // Seconds since the epoch, truncated by integer division: 5500 ms gives 5.
        downloadListRequestJson.send_time = (int) (System.currentTimeMillis() / 1000);
        // The caller's list is serialized as given; a null list is omitted from the JSON, since
        // Gson skips null fields by default.
        downloadListRequestJson.install_list = packageList;

        Gson gson = new Gson();
        String json = gson.toJson(downloadListRequestJson);
        return json;
    }

    @Override
    protected String getAction() {
        return "DownList";
    }

    @Override
    protected void onPostExecute(String result) {
        // The callback is invoked without a null check, so the constructor needs a non-null one.
        callback.OnHttpComplete(result);
    }

    public static class DownloadListRequestJson {
        public int is_get_list; // 是否需要list，1为需要，0反之

        public int send_time;

        public List<String> install_list; // 应用包名集和

    }
}
