/*
 * Downloads files by URL on a five-thread pool and keeps them in the app's download cache folder,
 * recording each one as a FileInfo row keyed by URL in the local database. Bitmaps are also held
 * in memory through soft references. A lookup checks memory first, then the database row and its
 * file on disk, and only then the network. While a download is pending, its callback waits in
 * filesMap; the Handler built in queueJob removes it and calls it with the local path, or with ""
 * on failure. initCache deletes entries not accessed for seven days, and CleanAll deletes every
 * entry.
 */
package com.garralin.zan.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.garralin.zan.bean.FileInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.Selector;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.FileUtils;
import com.garralin.zan.util.ImageUtil;
import com.garralin.zan.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载并缓存
 * 1. 下载ImageView的图片
 * 2. 下载后缓存到本地
 * 3. 缓存时判断文件是否过期，过期则删除
 * 
 */
public enum FileDownManager 
{  
	/**
	 * The single enum constant is the one shared instance, so the maps, cache and pool below are
	 * shared by every caller.
	 */
	INSTANCE;
    //图片下载回调
	public interface OnFileDownLoadOrGetComplete
	{
		public void OnComplete(String strFullPath);
	}
	
	/**
	 * Maps each URL that has a download pending to the listener that queueJob's Handler removes
	 * and calls; there is one listener per URL, and a later put replaces the earlier one.
	 */
	private Map<String, OnFileDownLoadOrGetComplete> filesMap = Collections.synchronizedMap(new WeakHashMap<String, OnFileDownLoadOrGetComplete>());
	
	/**
	 * Records the URL each ImageView last asked for, so a finished download for an older URL is
	 * not drawn into a view that has since been reused.
	 */
	private Map<ImageView, String> imageViews=Collections.synchronizedMap(new WeakHashMap<ImageView, String>());  
	
    //作为内存缓存
	private final Map<String, SoftReference<Bitmap>> cache=new HashMap<String, SoftReference<Bitmap>>();  
	
	//图片下载线程池
	private final ExecutorService pool=Executors.newFixedThreadPool(5);  
    
    /**
     * Returns null both when the URL was never cached and when its bitmap has been cleared.
     */
    public Bitmap getBitmapFromCache(String url)
    {
        if(cache.containsKey(url))
            return cache.get(url).get();
        return null;
    }
	
	//在后台线程下载完成后回调
	public void loadBitmaps(Context context,List<String> urls,final List<Bitmap> lists) {
		// Each URL is resolved on its own, and bitmaps are appended to lists as they arrive, so
		// list order follows completion order rather than URL order; failed URLs add nothing, so
		// the list can end up shorter than urls.
		for (final String url : urls) {
			Bitmap b=getBitmapFromCache(url);	
			if(b!=null){
				lists.add(b);
			}
			else{
		    	DbUtils db =DbUtils.create(context,"xhcdata.db");
				FileInfo fileInfo=null;
				try {
					// The URL itself is the primary key of the FileInfo row.
					fileInfo = db.findById(FileInfo.class, url);
				} catch (DbException e) {
					e.printStackTrace();
				}
				if(fileInfo!=null)
				{
					Bitmap bitmap;
					bitmap= BitmapFactory.decodeFile(fileInfo.localPath);
					if(bitmap!=null)
					{
						//加入到本地缓存
						LogUtils.i("Item loaded from disc: " + url);  
					    cache.put(url, new SoftReference<Bitmap>(bitmap));
					    lists.add(bitmap);
						// A successful disk decode skips the download step below.
						continue;
					}
					else
					{
						LogUtils.i("Item loaded from disc failed, download again ");
						// The row points to a file that cannot be decoded, so both the file and
						// the row are removed before downloading again, which then saves a fresh
						// row.
						File file=new File(fileInfo.localPath);
						file.delete();
						try {
							db.delete(fileInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}				 
					}
				}
				
				OnFileDownLoadOrGetComplete listener=new OnFileDownLoadOrGetComplete() {			 
					@Override
					public void OnComplete(String strFullPath) {
						// An empty path is how doInBackground reports a failed download.
						if(strFullPath!=null&&!strFullPath.equals(""))
						{
							Bitmap bitmap=null;
							try{
								bitmap= BitmapFactory.decodeFile(strFullPath);
                                
							}catch(OutOfMemoryError e){  
	                            //内存不足时先回收，再次decode  
	                            System.gc();  
	                           // The decode is retried once after a GC request; a second
	                           // OutOfMemoryError is not caught here.
	                           bitmap= BitmapFactory.decodeFile(strFullPath);
	                               
	                        }
							if(bitmap!=null)
							{
								cache.put(url, new SoftReference<Bitmap>(bitmap));
								lists.add(bitmap);
							}
						}
						else
							LogUtils.e("fail "+url);
					}
				}; 
			    // Unlike loadBitmap, this queues a job even if the URL already has a listener
			    // pending, and it replaces that listener in filesMap.
			    filesMap.put(url, listener);
				queueJob(url,context);
		    }
		}
	}
	
	//在后台线程下载完成后回调
	//bgID不为0时，bgID资源作为前景，图片作为背景
	public void loadBitmap(final Context context,final String url,final ImageView imageView,final int bgID) {
		// The view's latest URL is recorded before anything else, so any callback still pending
		// for an older URL on this view sees a mismatch and does nothing.
		imageViews.put(imageView, url);
		// The previous listener is captured before it is replaced, and the new listener calls it
		// first. For example, view A then view B request URL u: A's listener L1 queues the job,
		// B's listener L2 wraps L1, and when the Handler calls L2, it runs L1 (which sets A) and
		// then sets B.
		final OnFileDownLoadOrGetComplete prev=filesMap.get(url);
		Bitmap b=getBitmapFromCache(url);	
		if(b!=null){
			LogUtils.i("Item loaded from cache: " + url);
			// A non-zero bgID shows the resource as the image and the bitmap as the background.
			if(bgID != 0){
				Drawable drawBg = context.getResources().getDrawable(bgID);
				imageView.setImageDrawable(drawBg);
				Drawable d =  ImageUtil.bitmap2Drawable(b);
				imageView.setBackgroundDrawable(d);
			}
			else{
				imageView.setImageBitmap(b);
			}
		}
		else{
			
	    	DbUtils db =DbUtils.create(context,"xhcdata.db");
			FileInfo fileInfo = null;
			try {
				fileInfo = db.findById(FileInfo.class, url);
			} catch (DbException e) {
				e.printStackTrace();
			}
			if(fileInfo!=null)
			{
				Bitmap bitmap;
				bitmap= BitmapFactory.decodeFile(fileInfo.localPath);
				if(bitmap!=null){
					LogUtils.i("Item loaded from disc: " + url);  
				    cache.put(url, new SoftReference<Bitmap>(bitmap));
				    if(bgID != 0){
				    	Drawable drawBg = context.getResources().getDrawable(bgID);
				    	imageView.setImageDrawable(drawBg);
				    	Drawable d =  ImageUtil.bitmap2Drawable(bitmap);
				    	imageView.setBackgroundDrawable(d);
					}
					else{
						imageView.setImageBitmap(bitmap);
					}
					return;
				}
				else
				{
					LogUtils.i("Item loaded from disc failed, download again ");  
					File file=new File(fileInfo.localPath);
					file.delete();
					try {
						db.delete(fileInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}				 
				}
		    }
			
			OnFileDownLoadOrGetComplete listener=new OnFileDownLoadOrGetComplete() {			 
				@Override
				public void OnComplete(String strFullPath) {
					// The earlier waiter is called before the view check, so it still gets the
					// path even if this view has moved on to another URL.
					if(prev!=null)
						prev.OnComplete(strFullPath);
					//ImageView已被用于其他url时不再设置
				    String strTag=imageViews.get(imageView);  
				    if(strTag==null||!strTag.equals(url))
				    	return;
					if(strFullPath!=null&&!strFullPath.equals(""))
					{
						Bitmap bitmap=null;
						try{
							bitmap= BitmapFactory.decodeFile(strFullPath);
                            
						}catch(OutOfMemoryError e){  
                            //内存不足时先回收，再次decode  
                            System.gc();  
                           bitmap= BitmapFactory.decodeFile(strFullPath);
                               
                        }	
						if(bgID != 0){
							Drawable drawBg = context.getResources().getDrawable(bgID);
							imageView.setImageDrawable(drawBg);
							Drawable d =  ImageUtil.bitmap2Drawable(bitmap);
							imageView.setBackgroundDrawable(d);
						}
						else{
							imageView.setImageBitmap(bitmap);
						}
						cache.put(url, new SoftReference<Bitmap>(bitmap));
					}
					else
						LogUtils.e("fail "+url);
				}
			}; 
		    filesMap.put(url, listener);
		    imageViews.put(imageView, url);
		    // Only the first request for a URL queues a job; later requests are served by the
		    // chained listeners.
		    if(prev==null)
				queueJob(url,context);
		}
		
	}
	
	//在后台线程下载完成后回调
	public void loadBitmap(final Context context,final String url,final ImageView imageView) {
		// A bgID of 0 selects plain setImageBitmap.
		loadBitmap(context, url, imageView,0);
	}
	

	/**  
	 * 下载文件，已缓存时直接返回本地路径  
	 * @param url  
	 * @param listener  
	 * @param context  
	 */  
	public void LoadFile(String url,OnFileDownLoadOrGetComplete listener,Context context) {   
		// The listener is registered before the lookup so the catch block can tell whether it is
		// still waiting.
		filesMap.put(url, listener);
    	DbUtils db =DbUtils.create(context,"xhcdata.db");
		try {
			FileInfo fileInfo=db.findById(FileInfo.class, url);
			// Both the row and its file must exist; otherwise the file is downloaded again.
			if(fileInfo!=null&&new File(fileInfo.localPath).exists())
			{
				LogUtils.i("Item loaded from cache: " + url);
				// On a hit, the listener runs synchronously on the caller's thread. The access
				// time is then refreshed so that initCache keeps the file.
				listener.OnComplete(fileInfo.localPath);
				filesMap.remove(url);
				//更新时间
				fileInfo.lastTimeAccess=new Date().getTime();
				db.update(fileInfo,"lastTimeAccess");
			}
			else
			{
				queueJob(url,context);
			}
	    } catch (DbException e) {  
	    	e.printStackTrace();
	    	// If findById failed, the listener is still in filesMap and a download is queued. If
	    	// update failed after the listener already ran and was removed, get returns null and
	    	// no second download starts.
	    	if(filesMap.get(url)==listener)
	    		queueJob(url,context);
	    }
	}
	
    public void queueJob(final String url,final Context context) {
		// A Handler made with no arguments binds to the calling thread's Looper, so queueJob must
		// run on a thread that has one, and every OnComplete runs on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				//下载结束后把本地路径交给回调
				OnFileDownLoadOrGetComplete listener =  filesMap.remove(url);
				if (listener != null) {
					//get local path
					String strFullPath = (String) msg.obj;
					listener.OnComplete(strFullPath);
				}
			}
		};
		
		// The pool has five threads, so any further jobs wait in its queue.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				//download from server
				String strFullPath = doInBackground(url, context,handler);

				//post handle to UI thread
				Message message = Message.obtain();
				// This carries the saved path, or "" on any failure.
				message.obj = strFullPath;
				LogUtils.i("Item downloaded: " + url);

				handler.sendMessage(message);
			}
		});
	}

	//这个方法运行在子线程中
	protected String doInBackground(String strURL, Context context,Handler handler) {
		//生成文件路径
		FileInfo fileInfo = null;
		// The suffix is everything after the last dot of the whole URL: ".../b.png" gives "png"
		// and "x.jpg?s=1" gives "jpg?s=1"; with no dot, index is -1 and the whole URL becomes the
		// suffix.
		int index=strURL.lastIndexOf(".");  
		String suffix=strURL.substring(index+1);
        
        // A random name keeps concurrent downloads of the same URL from writing to the same file.
        String fileName = UUID.randomUUID().toString();
        fileName += "."+suffix;
        String strDownLoadDir = FileUtils.getAppCache(context, "download");
        String path = strDownLoadDir + fileName;

        File file = new File(path);// 传入一个文件的全路径
		
	    URL url;  
	    try {  
	    	LogUtils.i("url==" + strURL);
	    	LogUtils.i("file==" + file.getAbsolutePath());
	        try {  
                File pfile = file.getParentFile();
                if (!pfile.exists())
                    pfile.mkdirs();
	            if (file.exists())  
	                file.delete();  
	            file.createNewFile();  
	            //接收
	    	    url = new URL(strURL);  
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
	            // Only the connect timeout is set, at 5 s; reads have no timeout here.
	            conn.setConnectTimeout(5*1000);  
	            InputStream ins= conn.getInputStream();  
	            
				boolean gotdata = false;
				FileOutputStream output = null;
				try {
				output = new FileOutputStream(file);

				byte[] buffer = new byte[1024];

				int readlen = 0;
				// gotdata becomes true once any byte arrives; a response with an empty body leaves
				// it false.
				while ((readlen = ins.read(buffer)) > 0)
				{
					gotdata = true;
					output.write(buffer, 0, readlen);
				}
				output.flush();
				} finally {
					try {
						if (output != null)
							output.close();
					} finally {
						ins.close();
						conn.disconnect();
					}
				}
				
				if (gotdata == false)
				{//没有数据下载下来
					// The empty file created above is removed so that no row ever points at a
					// zero-byte download.
					if (file.exists())
						file.delete();
					
					return "";
				}
				
				fileInfo=new FileInfo();
				fileInfo.lastTimeAccess=new Date().getTime();
				fileInfo.localPath=path;
				fileInfo.suffix=suffix;
				fileInfo.url=strURL;
		    	DbUtils db =DbUtils.create(context,"xhcdata.db");
				// The row is keyed by the URL, so a new download replaces the previous row for
				// that URL.
				db.saveOrUpdate(fileInfo);
				
				return path;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		} catch (DbException e1) {  
			e1.printStackTrace();
		}  
	    // Every exception path ends here and reports failure as "".
	    LogUtils.e("\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25...");
		return "";  
	}
	
	//在后台线程删除超过7天未访问的缓存文件
	public void initCache(final Context context)
    {
    	// The pruning runs on its own thread so that file and database work stay off the caller's
    	// thread.
    	Thread thread = new Thread(new Runnable() { 			
			@Override
			public void run() {
		    	DbUtils db =DbUtils.create(context,"xhcdata.db");
				try {
					// The table is created first so the query below does not fail on a fresh
					// database.
					db.createTableIfNotExist(FileInfo.class);
					Date dateNow=new Date();
					// The cutoff is now minus 604,800,000 ms (7×24×60×60×1000, seven days, which
					// still fits in an int); rows whose last access is older than this are
					// removed.
					long millis=dateNow.getTime()-7*24*60*60*1000;
				    List<FileInfo> fileInfos = db.findAll(Selector.from(FileInfo.class).where("lastTimeAccess", "<", millis));
				    // Files are deleted while their paths are still known from the rows, and the
				    // rows are deleted afterwards.
				    for(FileInfo fileInfo:fileInfos)
				    {
				    	//先删文件
				    	FileUtils.deleteFileWithPath(fileInfo.localPath);
				    }
				    //再删除
				    db.deleteAll(fileInfos);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
    	thread.start();
    }
	
	/**
	 * Runs on the caller's thread and clears only the disk files and rows; the in-memory bitmap
	 * cache is left as it is.
	 */
	public void CleanAll(Context context){
		DbUtils db =DbUtils.create(context,"xhcdata.db");
		try {
		    List<FileInfo> fileInfos = db.findAll(FileInfo.class);
		    for(FileInfo fileInfo:fileInfos)
		    {
		    	//先删文件
		    	FileUtils.deleteFileWithPath(fileInfo.localPath);
		    }
		    //再删除
		    db.deleteAll(FileInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
