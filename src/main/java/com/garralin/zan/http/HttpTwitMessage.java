package com.garralin.zan.http;

import com.google.gson.Gson;
import com.garralin.zan.tcp.receiver.TcpReceiverNewTwitMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 推牌消息: 用收到的新评论/赞推送 (4084) 的 msg_id 取对应的推牌和评论人.
 */
public class HttpTwitMessage extends HttpClientBase {
	private List<TcpReceiverNewTwitMessage.ReceiverNewTwitMessage> messages;
	private HttpCallback httpCallback;

	public HttpTwitMessage(List<TcpReceiverNewTwitMessage.ReceiverNewTwitMessage> messages, HttpCallback httpCallback) {
		this.messages = messages;
		this.httpCallback = httpCallback;
	}

	public static class TwitMessageRequestJson {
		public List<Integer> msg_id_array = new ArrayList<Integer>();
	}

	@Override
	protected String getParamJson() {
		TwitMessageRequestJson request = new TwitMessageRequestJson();
		if (messages != null) {
			for (TcpReceiverNewTwitMessage.ReceiverNewTwitMessage message : messages) {
				request.msg_id_array.add(message.msg_id);
			}
		}
		return new Gson().toJson(request);
	}

	@Override
	protected String getAction() {
		return "GzoneMessage";
	}

	@Override
	protected void onPostExecute(String result) {
		if (httpCallback != null) {
			httpCallback.OnHttpComplete(result);
		}
	}

	public static class TwitMessageResponseJson {
		public int ret;
		public String desc;
		public TwitMessageData data;

		public TwitMessageData getData() {
			return data;
		}
	}

	public static class TwitMessageData {
		public List<GZone_MyBlog> GZone_MyBlog;

		public List<GZone_MyBlog> getGZone_MyBlog() {
			return GZone_MyBlog;
		}
	}

	public static class GZone_MyBlog {
		public int GZone_id;
		public long create_time;
		public int have_picture;
		public String TextContent;
		public List<PictureUrl> picture_url_array;
		public CommentInfo commen_array; // 评论或赞的人

		public int getGZone_id() {
			return GZone_id;
		}

		public long getCreate_time() {
			return create_time;
		}

		public int getHave_picture() {
			return have_picture;
		}

		public String getTextContent() {
			return TextContent;
		}

		public List<PictureUrl> getPicture_url_array() {
			return picture_url_array;
		}

		public CommentInfo getCommen_array() {
			return commen_array;
		}
	}

	public static class PictureUrl {
		public String compress_picture_url;

		public String getCompress_picture_url() {
			return compress_picture_url;
		}
	}

	public static class CommentInfo {
		public String name;
		public String head_url;
		public int comment_or_praise; // 2 评论, 其他 赞
		public String comment_content;

		public String getName() {
			return name;
		}

		public String getHead_url() {
			return head_url;
		}

		public int getComment_or_praise() {
			return comment_or_praise;
		}

		public String getComment_content() {
			return comment_content;
		}
	}
}
