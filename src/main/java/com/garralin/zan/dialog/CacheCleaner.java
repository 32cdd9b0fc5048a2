package com.garralin.zan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garralin.zan.R;
import com.garralin.zan.util.ToastUtil;

import java.io.File;

/**
 * Dialog that asks for confirmation, then measures the cache directory and deletes cache files once
 * the cache holds at least 100 KB.
 */
public class CacheCleaner extends Dialog {

	/**
	 * Created without a Looper, so it runs on the thread that built the dialog. The size observer
	 * posts here, so the deletion runs after the click.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The succeeded flag is not forwarded; only a null stats object is screened below.
				PackageStats newPs = (PackageStats) msg.getData().getParcelable(ATTR_PACKAGE_STATS);
				// clear the cache directory once it reaches 100 KB
				if(newPs != null && newPs.cacheSize >= 1024){
					// Truncates KB to two decimals: 153600 bytes gives "150.0", padded to
					// "150.000", cut to "150.00", so 150.0.
					int sub_string = String.valueOf((newPs.cacheSize / 1024.0f)).indexOf(".");
					float i = Float.parseFloat((String.valueOf((newPs.cacheSize / 1024.0f)) + "000").substring(0, sub_string + 3));
					if(i >= 100.0){
						deleteFilesByDirectory(getContext().getCacheDir());
					}
				}
				break;
			}
		}
	};


	public CacheCleaner(Context context) {
		super(context,R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cache_cleaner);
		this.findViewById(R.id.exit_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		this.findViewById(R.id.eixt_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size query answers later, so the toast appears before any deletion, and also
				// when nothing is deleted.
				getpkginfo("com.garralin.zan");
				dismiss();
				ToastUtil.showToast(getContext(), "成功清理缓存");
			}
		});
	}

	public void getpkginfo(String pkg_name){
		// The hidden getPackageSizeInfo gives no stats from Android 8 on to an app that targets
		// below 26, so the cache's size is that of the files in its directory.
		PackageStats ps = new PackageStats(pkg_name);
		ps.cacheSize = sizeOfDirectory(getContext().getCacheDir());
		new PkgSizeObserver().onGetStatsCompleted(ps, true);
	}	
	/**
	 *返回给定缓存值的字符串形式
	 */
	public static String formatFileSize(long number){
		// Truncates rather than rounds to two decimals: 1536 gives "1.5000", cut to "1.50KB".
		// Values below 1024, negatives included, get a plain "B" suffix.
		String fileSizeString = null;
		int sub_string ;
		if (number >= 1073741824){
			sub_string = String.valueOf((number / 1073741824.0f)).indexOf(".");
			fileSizeString = (String.valueOf((number / 1073741824.0f)) + "000").substring(0, sub_string + 3) + "GB";
		}else if (number >= 1048576){
			sub_string = String.valueOf((number / 1048576.0f)).indexOf(".");
			fileSizeString = (String.valueOf((number / 1048576.0f))+ "000").substring(0, sub_string + 3) + "MB";
		}else if (number >= 1024){
			sub_string = String.valueOf((number / 1024.0f)).indexOf(".");
			fileSizeString = (String.valueOf((number / 1024.0f)) + "000").substring(0, sub_string + 3) + "KB";
		}else if (number < 1024){
			fileSizeString = Long.toString(number) + "B";
		}
		return fileSizeString;
	}
	
	/**
	 * The bytes of the files at every depth.
	 */
	private static long sizeOfDirectory(File directory) {
		long size = 0;
		for (File item : directory.listFiles()) {
			size += item.isDirectory() ? sizeOfDirectory(item) : item.length();
		}
		return size;
	}

	/**
	 * Deletes files at every depth but leaves the directories themselves in place.
	 */
	private static void deleteFilesByDirectory(File directory) {  
	    if (directory != null && directory.exists() && directory.isDirectory()) {  
	        for (File item : directory.listFiles()) {  
	            if(item.isDirectory()){
	            	deleteFilesByDirectory(item);
	            }else{
	            	item.delete();  
	            }
	        }  
	    }  
	}  
	

	private static final String ATTR_PACKAGE_STATS = "PackageStats"; //包状态
	
	class PkgSizeObserver extends IPackageStatsObserver.Stub{

		
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			 Message msg = mHandler.obtainMessage(1);
			 Bundle data = new Bundle();
			 data.putParcelable(ATTR_PACKAGE_STATS, pStats);
			 msg.setData(data);
			 mHandler.sendMessage(msg);
		}
	}
}
