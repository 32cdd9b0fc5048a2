/*
 * Loads an image for the URL passed to execute on the AsyncTask background thread, trying a
 * private cache directory before the network. The cache file is named from the URL's last path
 * segment. An existing file is decoded and returned straight away. A missing one is created, then
 * filled with the downloaded bytes, which are also decoded into the Bitmap. Progress is published
 * in four steps during a download, and subclasses get the Bitmap, or null after an I/O failure,
 * through the usual AsyncTask callbacks.
 */
package com.garralin.zan.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.garralin.zan.util.ActivityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 继承该类,只要调用execute(url)就可以实现联网下载图片功能 
 *
 */
public abstract class HttpImageDownload extends AsyncTask<String, Integer, Bitmap> {			
	

	@Override
	protected Bitmap doInBackground(String... params) {
		// The cache name is everything after the last '/' plus an underscore, so a URL ending in
		// /img/b.jpg maps to b.jpg_; any URLs that share a last segment share one cache file.
		String fileName=params[0].substring(params[0].lastIndexOf('/')+1)+'_';
		// getDir creates the private mediaFiles directory if needed, using the context returned by
		// ActivityUtil.getTop().
		File dir=ActivityUtil.getTop().getDir("mediaFiles", Context.MODE_PRIVATE);
		File file=new File(dir.getAbsolutePath()+"/"+fileName);
		Bitmap bm = null;
		if(!file.exists()){
			 try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			FileInputStream fis=null;
			try {
				fis=new FileInputStream(file);
				// Reads the whole file in one call sized by available(). If any step here throws,
				// control falls out of the if/else and the image is downloaded again.
				byte[] b=new byte[fis.available()];
				fis.read(b);
				bm=BitmapFactory.decodeByteArray(b, 0, b.length);
				fis.close();
				return bm;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(fis!=null) try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		byte[] data;
		HttpClient client=CustomHttpClient.getHttpClient();		
		FileOutputStream fos=null;
		try {
			HttpGet post=new HttpGet(params[0]);
			HttpParams timeout=new BasicHttpParams();
			// Socket timeout of 60000 ms, so a response may stall for up to 60 seconds before an
			// IOException.
			HttpConnectionParams.setSoTimeout(timeout, 60000);
			post.setParams(timeout);
			this.publishProgress(25);//发送联网指令进度25%
			HttpResponse response=client.execute(post);//联网获取图片
			this.publishProgress(50);//收到响应进度50%
			fos=new FileOutputStream(file);
			data=EntityUtils.toByteArray(response.getEntity());	
			this.publishProgress(75);//图片下载进度75%
			// The bytes are decoded before they are written, so the returned Bitmap does not
			// depend on the cache write.
			bm=BitmapFactory.decodeByteArray(data, 0, data.length);	
			fos.write(data,0,data.length);
			fos.flush();
			fos.close();
			this.publishProgress(100);//图片已转化为bitmap并写入缓存文件，进度100%
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();//确保dir没有残留不完整文件，防止读取时出错
			return null;
		} finally {
			if(fos!=null) try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
		}		
		return bm;
		
	}//重新遍写doInBackground()，该方法在后台执行，处理联网更新image的方法



}
