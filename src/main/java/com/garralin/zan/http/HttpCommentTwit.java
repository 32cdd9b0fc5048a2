/*
 * Posts a comment on a Gzone entry. The constructor stores the target entry, the addressee and the
 * text, getParamJson packs them into CommentTwitRequestJson under action GzoneCommentMblog, and
 * the reply string goes to the callback when one is set. CommentTwitResponseJson and Data describe
 * the reply shape for callers that parse it.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

// 发评论
public class HttpCommentTwit extends HttpClientBase {

    private HttpCallback httpCallback;

    private int Gzone_id; // 回复的twitID

    private int comment_to_uid; // 回复者ID

    private String comment_content; // 回复内容

    public HttpCommentTwit(HttpCallback httpCallback, int Gzone_id, int comment_to_uid, String content) {
        this.httpCallback = httpCallback;
        this.Gzone_id = Gzone_id;
        this.comment_to_uid = comment_to_uid;
        this.comment_content = content;
    }

    @Override
    protected String getParamJson() {
        // Gson uses field names as JSON keys, so Gzone_id, comment_to_uid and comment_content are
        // the exact keys sent.
        CommentTwitRequestJson commentTwitRequestJson = new CommentTwitRequestJson();
        commentTwitRequestJson.comment_content = this.comment_content;
        commentTwitRequestJson.Gzone_id = this.Gzone_id;
        commentTwitRequestJson.comment_to_uid = this.comment_to_uid;

        Gson gson = new Gson();
        String json = gson.toJson(commentTwitRequestJson);
        return json;
    }

    @Override
    protected String getAction() {
        return "GzoneCommentMblog";
    }

    @Override
    protected void onPostExecute(String result) {
        // With a null callback the comment is still sent, but its result is dropped.
        if (httpCallback != null) {
            httpCallback.OnHttpComplete(result);
        }
    }

    public static class CommentTwitRequestJson {
        public int Gzone_id; // twitID

        public int comment_to_uid; // 对方id

        public String comment_content; // 回复内容
    }

    public static class CommentTwitResponseJson {
        public Data data;
        public int ret;
        public String desc;
    }

    public static class Data {
        public int comment_time;// 回复时间

        /**
         * Note the capital Z: Gson matches names case-sensitively, so the reply is read from
         * GZone_id while the request sends Gzone_id.
         */
        public int GZone_id; // 回复的twitterID

        public int comment_to_uid; // 对方id

        public String comment_content; // 回复的内容

        public int reply_id;

        public int comment_num; // 评论数量

        public int praise_num;
    }
}
