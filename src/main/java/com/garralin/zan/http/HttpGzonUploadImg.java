/*
 * Uploads a local image as the raw body of a POST under ver "gq" and action
 * "GzonePublishMblogImage". getParamJson sends only the suffix, and getPostEntity wraps the file
 * in an entity whose bytes are read when the entity is written. The raw reply, shaped like ImgUrl,
 * goes to the callback.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;

public class HttpGzonUploadImg extends HttpClientBase {
	public static class ImgUrl {
		public String original_picture_url;
		public String compress_picture_url;
	}

	private String localPath;
	private HttpCallback httpCallback;

	public HttpGzonUploadImg(String localPath, HttpCallback httpCallback) {
		this.localPath = localPath;
		this.httpCallback = httpCallback;
	}

	@Override
	protected String getAction() {
		return "GzonePublishMblogImage";
	}
	
	@Override
    protected String getVer() {
        return "gq";
    }

	@Override
	protected WAY_TO_REQUEST wayToRequest() {

		return WAY_TO_REQUEST.POST;
	}

	@Override
	protected void onPostExecute(String result) {
		// Called without a null check, so a callback is required.
		httpCallback.OnHttpComplete(result);
	}

	@Override
	protected HttpEntity getPostEntity() {

		final File file = new File(localPath);

		// The file is read inside writeTo, at send time, so an unreadable file surfaces as an
		// IOException during the request instead of an empty body.
		ContentProducer cp = new ContentProducer() {
			public void writeTo(OutputStream outstream) throws IOException {
				byte[] by = getBytes(file);
				if (by != null) {
					outstream.write(by);
					outstream.flush();
				} else {
					throw new IOException("Unable to read image file: " + file.getPath());
				}
			}
		};
		HttpEntity entity = new EntityTemplate(cp);

		return entity;
	}

	private byte[] getBytes(File file) {
		byte[] buffer = null;
		FileInputStream fis = null;
		try {

			fis = new FileInputStream(file);

			// The whole file is buffered in memory, 1000 bytes per read. Any open or read error
			// leaves buffer null, which writeTo turns into an IOException.
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);

			byte[] b = new byte[1000];

			int n;

			while ((n = fis.read(b)) != -1) {

				bos.write(b, 0, n);

			}

			fis.close();

			bos.close();

			buffer = bos.toByteArray();

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return buffer;

	}

	@Override
	protected String getParamJson() {
		Map<String, String> map = new HashMap<String, String>();
		// The suffix is always "jpg", whatever the file at localPath holds.
		map.put("suffix", "jpg");
		Gson gson = new Gson();
		String json = gson.toJson(map);
		return json;
	}

}
