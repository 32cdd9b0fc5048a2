/*
 * Publishes a post through the GzonePublishMblog action. Its text, the list of image URLs of type
 * ImgUrl from HttpGzonUploadImg, and coordinates are serialized into one JSON object. The raw
 * reply is then passed to the callback.
 */
package com.garralin.zan.http;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.garralin.zan.http.HttpGzonUploadImg.ImgUrl;

import java.util.List;

public class HttpPublishTwit extends HttpClientBase {
	private String textContent;
	private List<ImgUrl> picture_url_array;
	private HttpCallback httpCallback;
	private BDLocation bdLocation;
	
	
	
	public HttpPublishTwit(HttpCallback httpCallback, String textContent,
			List<ImgUrl> picture_url_array, BDLocation bdLocation) {
		super();
		this.httpCallback = httpCallback;
		this.textContent = textContent;
		this.picture_url_array = picture_url_array;
		this.bdLocation = bdLocation;
	}

	@Override
	protected String getParamJson() {
		Gson gson = new Gson();
		PublishTwitRequestJson publishTwitRequestJson = new PublishTwitRequestJson();
		// The list is serialized as given; a null list or text is left out of the JSON by Gson's
		// default of skipping nulls.
		publishTwitRequestJson.picture_url_array = picture_url_array;
		publishTwitRequestJson.TextContent = textContent;
		
		if (bdLocation != null) {
			publishTwitRequestJson.latitude = bdLocation.getLatitude();
			publishTwitRequestJson.longitude = bdLocation.getLongitude();
		} else {
			// Without a location both coordinates are sent as 0.0001 instead of being omitted.
			publishTwitRequestJson.latitude = 0.0001;
			publishTwitRequestJson.longitude = 0.0001;
		}
		
		return gson.toJson(publishTwitRequestJson);
	}

	@Override
	protected String getAction() {
		return "GzonePublishMblog";
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback must be non-null; it is called unconditionally.
		this.httpCallback.OnHttpComplete(result);
	}

	
	public static class PublishTwitRequestJson {
		public String TextContent;
		public List<ImgUrl> picture_url_array;
		public double latitude;
		public double longitude;
	}

}
