/*
 * Lets the user write text, attach up to nine images and publish them together as one post. Picked
 * photos come back in onActivityResult, are copied into the app's picture folder under a
 * random-prefixed name and compressed there, and their paths are kept in uploadImgPaths. The grid
 * adapter shows that list plus one trailing add cell. Publishing uploads each image separately,
 * stores each returned URL at its selection index, and sends the text, the URLs and the last known
 * location only once no slot is still empty. The location arrives asynchronously from the callback
 * started in onCreate, so it can still be null when a post is sent.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.photoselector.model.PhotoModel;
import com.garralin.photoselector.ui.PhotoSelectorActivity;
import com.garralin.zan.R;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpGzonUploadImg;
import com.garralin.zan.http.HttpGzonUploadImg.ImgUrl;
import com.garralin.zan.http.HttpPublishTwit;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garralin.zan.util.BaiduLocationUtil;
import com.garralin.zan.util.FileUtils;
import com.garralin.zan.util.FrameConfig;
import com.garralin.zan.util.HttpRetultBase;
import com.garralin.zan.util.ImageUtil;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class ActivityPublishTwit extends Activity implements BaiduLocationUtil.LocationCallback{
	/**
	 * Cap on attached images: the picker is asked only for the remaining room, and the add cell is
	 * hidden once the list reaches this count.
	 */
	public final static int MAX_NUM_OF_IMG = 9;
    private ProgressDialog dialog;
	/**
	 * Request codes that tell a picker result apart from a preview result in onActivityResult.
	 */
	private final int SELECT_IMG_INTENT_REQUEST = 0xFF01;
	private final int PREVIEW_PUBLISH_IMG = 0xFF03;
	private GridView gv_noScrollgridview;
	private EditText et_publish_twit_content;
	private GridAdapter adapter;
	/**
	 * Paths of the local image copies, in selection order; both the grid cells and the upload
	 * slots follow this order.
	 */
	private List<String> uploadImgPaths = new ArrayList<String>();
	/**
	 * Latest location from onUpdateLocation; null until the first callback arrives.
	 */
	private BDLocation bdLoaction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_twit_old);
		adapter = new GridAdapter(this);
		findViews();
		setViews();
		// Location results arrive later through onUpdateLocation, not in this call.
		BaiduLocationUtil.getInstance(getApplicationContext()).startLocate(this);
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	public void onBackClick(View v) {
		this.finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only an OK picker result that carries data is handled here; anything else falls through
		// to the preview check.
		if (requestCode ==SELECT_IMG_INTENT_REQUEST && resultCode == RESULT_OK && null != intent) {
		    try {
		    	if(intent.getExtras() != null){
		    		 @SuppressWarnings("unchecked")
		    		 List<PhotoModel> photos = (List<PhotoModel>)intent.getExtras().getSerializable("photos");
		    		 if (photos == null || photos.isEmpty()) {
		    			 return;
		    		 }
		    	     // For each photo the whole original is read into memory, written out as a new
		    	     // file, and then that copy is compressed.
		    	     for (PhotoModel photo : photos) {
		    	         // 1.获得原图
			             String originalPath = photo.getOriginalPath();
			             FileInputStream in = new FileInputStream(originalPath);
			             ByteArrayOutputStream out = new ByteArrayOutputStream();
						 byte[] buffer = new byte[1024];
						 int count = 0;
						 try {
							 while ((count = in.read(buffer)) != -1) { // 将输入流写入到缓冲区
								 out.write(buffer, 0, count); // 将缓冲区的数据写入输出流
							 }
						 } finally {
							 in.close();
						 }
						 out.close();

						 //2.保存到本地
						 String fileName_ = UUID.randomUUID().toString() + FileUtils.getFileName(originalPath);
						 originalPath = FrameConfig.XHC_PICTURE_PATH + fileName_;
						 FileUtils.createFile(FrameConfig.XHC_PICTURE_PATH, fileName_);
						 FileOutputStream fout = new FileOutputStream(originalPath);
						 byte[] bytes = out.toByteArray();
						 try {
							 fout.write(bytes);
						 } finally {
							 fout.close();
						 }
						
						 //3.压缩
						 ImageUtil.compressBmpToFile(originalPath);
						 // A path is added only after its copy and compression succeed; an
						 // exception ends the loop, and images added before it stay attached.
						 uploadImgPaths.add(originalPath);
		    	     }
		    	     adapter.notifyDataSetChanged();
		    	}
	        } catch (Exception e) {
	          e.printStackTrace();
	          // Refresh anyway so that images added before the failure still appear in the grid.
	          adapter.notifyDataSetChanged();
	          ToastUtil.showToast(this, "图片添加失败!");
	        }
        }else if(requestCode == PREVIEW_PUBLISH_IMG && resultCode == RESULT_OK && null != intent){
        	// The preview screen returns the path of the image to remove.
        	deleteImg(intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
	}
	
	public void btnOnPublishTwit(View v){
		//检查文字
		if(et_publish_twit_content.getText().toString().length() == 0 && uploadImgPaths.size() == 0){
			ToastUtil.showToast(this, "请先输入文字或添加图片!");
			return;
		}
		
		//发表吐槽
		dialog = ProgressDialog.show(this, "提示", "正在发表中...");
		dialog.setCancelable(true);
		//先上传图片
		final List<ImgUrl> imgUrls = new ArrayList<HttpGzonUploadImg.ImgUrl>();
		// With no images there is nothing to upload, so the post is sent at once with an empty URL
		// list.
		if(uploadImgPaths.size() == 0){
			publishTwit(imgUrls);
		}else{
			for(int i = 0; i < uploadImgPaths.size(); i++){
				// 按选图的顺序占位, 上传先完成的不会排到前面
				final int index = i;
				// Reserves slot i so each URL lands at its selection index. Example: with three
				// images, if the second upload finishes first the list is [null, url2, null], so
				// nothing is published until the other two slots are filled.
				imgUrls.add(null);
				HttpCallback uploadHttpCallback = new HttpCallback(){
					@Override
					public void OnHttpComplete(String result) {
						// An empty result counts as failure; the isShowing check means only the
						// first failing upload dismisses the dialog and shows the toast.
						if(result.equals("")){
							if(dialog.isShowing()){
								dialog.dismiss();
								ToastUtil.showToast(ActivityPublishTwit.this, "图片上传失败, 请检查网络并重试!");
							}
							return;
						}else{
							try {
								//解析数据
								Type type = new TypeToken<HttpRetultBase<ImgUrl>>(){}.getType();
								Gson gson = new Gson();
								HttpRetultBase<ImgUrl> retult = gson.fromJson(result, type);
								// Missing data is turned into an exception so that it goes through
								// the same failure handling as a parse error.
								if(retult.data == null){
									throw new IllegalStateException("upload returned no data");
								}
								// 成功
								imgUrls.set(index, retult.data);
								// Publishes only when this upload fills the last empty slot.
								if(!imgUrls.contains(null)){
									publishTwit(imgUrls);
								}
							} catch (Exception e) {
								if(dialog.isShowing()){
									dialog.dismiss();
									ToastUtil.showToast(ActivityPublishTwit.this, "图片上传失败, 请检查网络并重试!");
								}
								e.printStackTrace();
							}
						}
					}
				};
				// Uploads are started one after another without waiting, so their completion order
				// is not tied to their index.
				HttpGzonUploadImg http = new HttpGzonUploadImg(uploadImgPaths.get(i), uploadHttpCallback);
				http.execute();
			}
		}
	}

	private void findViews() {
		gv_noScrollgridview = (GridView) findViewById(R.id.gv_noScrollgridview);
		et_publish_twit_content = (EditText)findViewById(R.id.et_publish_twit_content);
	}

	private void setViews() {
		et_publish_twit_content.setSingleLine(false);
		gv_noScrollgridview.setAdapter(adapter);
	}
	
	/**
	 * Backs the grid with one cell per attached image plus a trailing add cell.
	 */
	private class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// The extra cell is the add button; with no images the grid shows only that cell.
			return uploadImgPaths.size()+1;
		}

		public Object getItem(int position) {
			return uploadImgPaths.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,parent, false);
				holder = new ViewHolder();
				
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_default_header).showImageForEmptyUri(R.drawable.user_default_header)
			.showImageOnFail(R.drawable.img_error_small)
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true)
			.build();
			
			// Reset first, because a recycled view may have been hidden as a full add cell.
			holder.image.setVisibility(View.VISIBLE);
			// The cell just past the last image is the add button. With nine images it sits at
			// position 9, which equals MAX_NUM_OF_IMG, so it is hidden and no more can be added.
			if(position == uploadImgPaths.size()){
				// 最后一格为添加图片按钮
				ImageLoader.getInstance().displayImage("drawable://2130838068", holder.image, options);
				if(position == MAX_NUM_OF_IMG){
					holder.image.setVisibility(GridView.GONE);
				}
			}else{
				// Images are shown from the local copies through a file URI.
				ImageLoader.getInstance().displayImage("file:///"+uploadImgPaths.get(position), holder.image, options);
			}

			holder.image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Compares against the list size at click time, so only the current add cell
					// opens the picker; any other cell opens the preview for that image.
					if(position == uploadImgPaths.size()){
						systemPhoto();
					}else{
						Intent intent = new Intent(ActivityPublishTwit.this,ActivityPublishImgPreview.class);
						intent.putExtra("imgPath", uploadImgPaths.get(position));
						ActivityPublishTwit.this.startActivityForResult(intent, PREVIEW_PUBLISH_IMG);
					}
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}
	
	private void systemPhoto() {
		// 系统相册
		Intent intent = new Intent(this, PhotoSelectorActivity.class);
		// Limits the picker to the remaining room, e.g. with four images attached it allows five
		// more.
		intent.putExtra("MAX_SELECTION", MAX_NUM_OF_IMG - uploadImgPaths.size());
		startActivityForResult(intent, SELECT_IMG_INTENT_REQUEST);	
	}
	
	/**
	 * Sends the post with URLs in selection order. A ret of 0 sets RESULT_OK and closes the
	 * screen; any other outcome shows a toast and leaves the screen open for another try.
	 */
	private void publishTwit(List<ImgUrl> imgUrls){
		HttpCallback httpCallback =  new HttpCallback(){
			@Override
			public void OnHttpComplete(String result) {
				LogUtils.i("publishTwit: " + result);
				try {
					// Dismissed before the result is checked, so the dialog closes on success and
					// on every failure path.
					dialog.dismiss();
					if(result.equals("")){
						ToastUtil.showToast(ActivityPublishTwit.this, "发表失败,请查检网络设置并重试!");
					}else{
						JSONObject obj = new JSONObject(result);
						// A response without "ret" throws here and ends up as the generic failure
						// toast.
						int ret = obj.getInt("ret");
						if(ret == 0){
							ToastUtil.showToast(ActivityPublishTwit.this, "发表成功!");
							ActivityPublishTwit.this.setResult(RESULT_OK);
							ActivityPublishTwit.this.finish();
						}else{
							ToastUtil.showToast(ActivityPublishTwit.this, "发表失败!");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(ActivityPublishTwit.this, "发表失败!");
				}
			}
		};
		
		HttpPublishTwit http = new HttpPublishTwit(httpCallback, et_publish_twit_content.getText().toString(), imgUrls, bdLoaction);
		http.execute();
	}
	
	/**
	 * Removes the first entry equal to the returned path; copies have UUID-prefixed names, so this
	 * matches one image.
	 */
	private void deleteImg(Intent intent){
		String path = intent.getStringExtra("imgPath");
		uploadImgPaths.remove(path);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onUpdateLocation(BDLocation location, boolean isUpdateToServer) {
		bdLoaction = location;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A press outside the focused text field hides the keyboard; the event is still passed on
		// to the normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void onGotoRegister(View view) {
		Intent intent = new Intent(this, RegisterActivity.class);
		this.startActivity(intent);
	}
	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its
	 * on-screen box; a touch exactly on an edge fails the strict comparisons and counts as
	 * outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void hideSoftInput(IBinder token) {
		// Without a window token there is nothing to hide the keyboard from, so the call is
		// skipped.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
