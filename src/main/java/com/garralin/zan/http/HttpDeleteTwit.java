/*
 * Deletes a Gzone entry by id. The id from the constructor is serialized as a GZone_id field under
 * action GzoneDelBlog, and the reply string goes to the callback if one was given.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

public class HttpDeleteTwit extends HttpClientBase {

    private HttpCallback httpCallback; // 删除twit请求的回调

    private int twitId; // 要删除的twit ID

    public HttpDeleteTwit(int twitid, HttpCallback callback) {
        httpCallback = callback;
        this.twitId = twitid;
    }

    @Override
    protected String getParamJson() {
        DeleteTwitRequestJson deleteTwitRequestJson = new DeleteTwitRequestJson();
        // The key is GZone_id with a capital Z; Gson sends the field name exactly as declared.
        deleteTwitRequestJson.GZone_id = twitId;

        Gson gson = new Gson();
        String json = gson.toJson(deleteTwitRequestJson);
        return json;
    }

    @Override
    protected String getAction() {
        return "GzoneDelBlog";
    }

    @Override
    protected void onPostExecute(String result) {
        // A null callback makes the delete fire-and-forget; success and failure ("") are then both
        // discarded.
        if (httpCallback != null) {
            httpCallback.OnHttpComplete(result);
        }
    }

    public static class DeleteTwitRequestJson {
        public int GZone_id; // 要删除的twit ID
    }

    public static class DeleteTwitResponseJson {
        public String desc;
    }
}
