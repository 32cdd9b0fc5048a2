/*
 * Uploads one local file to the chat API as a raw POST body on an AsyncTask and passes the decoded
 * reply to an UploadListener. BeginUpload starts the task: onPreExecute calls onStart,
 * doInBackground posts the file, and onPostExecute unwraps the JSON envelope through
 * Key.getJsonData, reporting "" on any failure. The request URL carries action, ver and the param
 * and key values, each passed through Key.getBuildedParams. Subclasses supply getAction and may
 * override getVer or getParamJson.
 */
package com.garralin.zan.http;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.http.key.Key;
import com.garralin.zan.pay.Pay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public abstract class FileSenderChatManager extends AsyncTask<String, Integer, String>{
    private String localPath;
    private int targetID;
	private UploadListener uploadListener;
	
	public FileSenderChatManager(int targetID,String _localPath,UploadListener _uploadListener){
    	this.targetID = targetID;
    	this.localPath = _localPath;
    	this.uploadListener = _uploadListener;
    }
	
	public void BeginUpload()
	{
		// The "" argument is ignored; as with any AsyncTask, this must be called on the UI thread
		// and only once per instance.
		execute("");
	}

    //执行在UI线程
	@Override
	protected void onPreExecute() {
		uploadListener.onStart();
	}

	//执行在后台线程
	@Override
	protected String doInBackground(String... params) {
		File file = new File(localPath);
		return uploadFile(file);
	}

	//执行在UI线程
	@Override
	protected void onPostExecute(String result) {
		String jsonStr;
		
		try{
			Gson gson = new Gson();
			// A failed upload yields ""; Gson turns that into null, reading data then throws, and
			// the catch reports "" with the path.
			HttpClientBase.HttpResult responseJson = gson.fromJson(result, HttpClientBase.HttpResult.class);
			jsonStr = Key.getJsonData(responseJson.data);
			
		}catch(Exception e){
			uploadListener.onResult("", localPath);
			return;
		}
		uploadListener.onResult(jsonStr, localPath);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	/**
	 * Returns "" without sending anything when the file is missing, and also on protocol or I/O
	 * errors.
	 */
	private String uploadFile(final File file)
    {        
        String res="";      
        if(file.exists()){
            HttpParams params = new BasicHttpParams();
    	    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    	    HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
    	    // With expect-continue, the server can reject the request before the file body is
    	    // sent.
    	    HttpProtocolParams.setUseExpectContinue(params, true);
    	    // The timeouts are 30 s to obtain a pooled connection, 150 s to connect and 30 s
    	    // between reads.
    	    ConnManagerParams.setTimeout(params, 1000 * 30);
    	    HttpConnectionParams.setConnectionTimeout(params, 1000 * 150);
    	    HttpConnectionParams.setSoTimeout(params, 1000 * 30);
    	    
    	    SchemeRegistry schReg = new SchemeRegistry();  
    	    schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));  
    	    schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443)); 
    	    ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg); 
    	    
            HttpClient httpClient = new DefaultHttpClient(conMgr, params);
            
            HttpPost httppost = new HttpPost(buildUrl());
            // The parameters travel in the URL query; the body is the raw file bytes, not form
            // fields.
            httppost.setHeader("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
            
            ContentProducer contentProducer = new ContentProducer() {  
            	  
                @Override  
                public void writeTo(OutputStream out) throws IOException {  
                    // The whole file is read into memory when the entity is written; if reading
                    // fails, the body is left empty.
                    byte[] by = getBytes(file);  
                    if (by != null) {  
                        out.write(by);  
                         out.flush();  
                     }  
                   }  
                 };        
            HttpEntity entity=new EntityTemplate(contentProducer);
            
            httppost.setEntity(entity);
            
            try {
                HttpResponse response = httpClient.execute(httppost);  
                HttpEntity resEntity = response.getEntity();                
                res = EntityUtils.toString(resEntity);                
            } catch (ClientProtocolException e) {  
                e.printStackTrace();  
                res = "";
            } catch (IOException e) {  
                e.printStackTrace();  
                res = "";
            }  
            // Each call builds its own client, so its connections are released here.
            httpClient.getConnectionManager().shutdown();  
        }
        return res;
    }
	
	/**
	 * Copies the file in 1000-byte chunks and returns null if opening or reading it fails.
	 */
	private byte[] getBytes(File f) {
		byte[] buffer = null;
		FileInputStream fis;
		try {
			fis = new FileInputStream(f);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = fis.read(b)) != -1)
				bos.write(b, 0, n);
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

	private String buildUrl()
    {                
        // HashMap order is unspecified, so the order of the query parameters can vary between
        // builds.
        Map<String,String> map = new HashMap<String,String>();
		map.put("action",getAction());
		map.put("ver",getVer());
		map.put("param",Key.getBuildedParams(getParamJson()));
		
		XHCApplication globalApp = XHCApplication.getInstance();
		
		HttpClientBase.KeyInfo key = new HttpClientBase.KeyInfo();
		key.vercode = String.valueOf(Pay.phoneInfo.ver_code);
		key.android_id = Pay.phoneInfo.android_id;
		key.ua = Pay.phoneInfo.ua;
		key.imei = Pay.phoneInfo.imei;
		key.imsi = Pay.phoneInfo.imsi;
		key.cid = Pay.phoneInfo.cid;
		key.channel = Pay.phoneInfo.channel;
		key.mac = Pay.phoneInfo.mac;
		key.packname = Pay.phoneInfo.package_name;
		key.nettype = Pay.phoneInfo.getNetType();
		key.is_sim = Pay.phoneInfo.is_sim;
		key.skey = XHCApplication.SKEY;
		
		// A uid of 0 marks a request made with no logged-in user.
		if(globalApp.getLoginUser() != null){
			 key.uid = globalApp.getLoginUid();
		 }else{
			 key.uid = 0;
		} 
		
		Gson gson = new Gson();
		
		map.put("key", Key.getBuildedParams(gson.toJson(key)));
		
		StringBuilder paramBuilder = new StringBuilder();
		// The base endpoint can be overridden with the zan.chat.api system property.
		paramBuilder.append(System.getProperty("zan.chat.api", "http://im.chat-server.example/imddz/api.php")).append("?");
		for(Map.Entry<String, String> entry:map.entrySet()){
			paramBuilder.append(entry.getKey()).append("=");
			try {
				// If encoding throws, the value is left out but its "key=" part remains.
				paramBuilder.append(URLEncoder.encode(entry.getValue(),"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			paramBuilder.append("&");
		}
		// The map always holds four entries, so a trailing '&' exists, and only that last one is
		// removed.
		paramBuilder.deleteCharAt(paramBuilder.lastIndexOf("&"));
		
		String RequestStr = paramBuilder.toString();
		
        return RequestStr;
    }
	
	/**
	 * This is the default version tag; subclasses may return their own.
	 */
	protected  String getVer(){
		return "gq";
	}
	
	protected String getParamJson(){
		// The suffix is everything after the last dot of the local path: "/sd/a.jpg" gives "jpg",
		// and a path with no dot yields the whole path.
		int index=localPath.lastIndexOf(".");  
		String suffix=localPath.substring(index+1);
		Map<String,String> map = new HashMap<String,String>();
		map.put("suffix", suffix);
		map.put("to_uid", String.valueOf(targetID));
		Gson gson = new Gson();
		
		return gson.toJson(map);
	}
	
	public abstract String getAction();
}
