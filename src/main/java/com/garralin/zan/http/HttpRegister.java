/*
 * Registers a user through the common-version Register action. Name, sex, birthday and location
 * are sent as parameter JSON, and the raw bytes of a local file form the POST body. wayToRequest
 * selects POST and getPostEntity supplies that body. The file is read only when the body is
 * written. The reply string is forwarded to the callback.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;

public class HttpRegister extends HttpClientBase{
	private String name;
	private int sex;
	private String birthday;
	private String filePath;
	private HttpCallback httpCallback;
	private String location;
	
	public HttpRegister (String name, int sex, String birthday, String filePath, 
			String location, HttpCallback httpCallback) {
		this.name = name;
		this.filePath = filePath;
		this.sex = sex;
		this.birthday = birthday;
		this.location = location;
		this.httpCallback = httpCallback;
	}
	
	@Override
	protected String getParamJson() {
		Gson gson = new Gson();
		RegisterRequestJson registerRequestJson = new RegisterRequestJson();
		registerRequestJson.birthday = birthday;
		// The location string is sent under the JSON key gpsaddress.
		registerRequestJson.gpsaddress = location;
		registerRequestJson.name = name;
		registerRequestJson.sex = sex;
		
		String json = gson.toJson(registerRequestJson);
		return json;
	}

	
	@Override
	protected String getAction() {
		return "Register";
	}

	
	@Override
	protected void onPostExecute(String result) {
		this.httpCallback.OnHttpComplete(result);
	}

	
	@Override
	protected String getVer() {
		return "common";
	}
	
	@Override
	protected WAY_TO_REQUEST wayToRequest() {
		return WAY_TO_REQUEST.POST;
	}

	
	@Override
	protected HttpEntity getPostEntity() {
		// Only a File handle is made here. The bytes are read later, when the entity writes
		// itself, so the file must still be readable at send time.
		final File file = new File(filePath);
		ContentProducer contentProducer = new ContentProducer() {
			
			@Override
			public void writeTo(OutputStream output) throws IOException {
				// If reading fails, getBytes returns null and nothing is written, so the body is
				// empty.
				byte[] by = getBytes(file);
				if (by != null) {
					output.write(by);
					output.flush();
				}
				
			}
		};
		// EntityTemplate reports no content length and calls the producer whenever the body is
		// written out.
		HttpEntity entity = new EntityTemplate(contentProducer);
		return entity;
	}
	
	/**
	 * Copies the file in 1000-byte chunks into a growing buffer, so a 2500-byte file is read as
	 * 1000, 1000 and 500 bytes before read returns -1. It returns null if opening or reading
	 * throws.
	 */
	private byte[] getBytes(File file) {
		byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(file);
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
        }
        return buffer;
	}
	
	public static class RegisterRequestJson {
		public String name;
		public int sex;
		public String birthday;
		public String gpsaddress;
	}
}
