package com.garralin.zan.http;

import com.google.gson.Gson;

/**
 * Posts a reply to a comment through the GzoneReply action, sending post id, target user, text and
 * reply id as JSON. The raw reply goes to the callback. ReplyCommentResponseJson and Data describe
 * the reply: a status code, a description, and the stored comment with its target name and time.
 */
public class HttpReplyComment extends HttpClientBase{
	private int reply_id;
	private int comment_to_uid;
	private int Gzone_id;
	private String comment_content;
	private HttpCallback httpCallback;
	
	/**
	 * Parameter order is post id, target uid, text, reply id, then callback.
	 */
	public HttpReplyComment(int Gzone_id, int comment_to_uid, String comment_content, int reply_id, HttpCallback httpCallback) {
		this.Gzone_id = Gzone_id;
		this.comment_to_uid = comment_to_uid;
		this.comment_content = comment_content;
		this.reply_id = reply_id;
		this.httpCallback = httpCallback;
	}
	
	@Override
	protected String getParamJson() {
		Gson gson = new Gson();
		ReplyCommentRequestJson replyCommentRequestJson = new ReplyCommentRequestJson();
		replyCommentRequestJson.comment_content = comment_content;
		replyCommentRequestJson.comment_to_uid = comment_to_uid;
		replyCommentRequestJson.Gzone_id = Gzone_id;
		replyCommentRequestJson.reply_id = reply_id;
		String json = gson.toJson(replyCommentRequestJson);
		return json;
	}

	@Override
	protected String getAction() {
		return "GzoneReply";
	}

	@Override
	protected void onPostExecute(String result) {
		// A null callback is allowed; the result is then ignored.
		if (this.httpCallback != null) {
			this.httpCallback.OnHttpComplete(result);
		}
	}

	public static class ReplyCommentResponseJson {
		public int ret;
		public String desc;
		public Data data;
	}
	
	public static class ReplyCommentRequestJson {
		public int Gzone_id;
		public int comment_to_uid;
		public String comment_content;
		public int reply_id;
	}
	
	public static class Data {
		public String comment_content;
		public String comment_to_name;
		public int comment_to_uid;
		public int comment_time;
		/**
		 * This key is spelled GZone_id, unlike Gzone_id in the request, and Gson matches keys
		 * case-sensitively by field name.
		 */
		public int GZone_id;
		public int reply_id;
	}
}
