package com.garralin.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.garralin.photoselector.model.PhotoModel;
import com.garralin.zan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册选图: 网格显示所有图片, 点击勾选 (最多 MAX_SELECTION 张),
 * 确定后以 "photos" (ArrayList<PhotoModel>) 返回 RESULT_OK.
 */
public class PhotoSelectorActivity extends Activity {
	public static final String MAX_SELECTION = "MAX_SELECTION";

	private int maxSelection;
	private List<String> paths = new ArrayList<String>();
	private List<String> checked = new ArrayList<String>();
	private Button btnOk;
	private PhotoAdapter adapter;
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_selector);
		maxSelection = getIntent().getIntExtra(MAX_SELECTION, 9);

		GridView gridView = (GridView) findViewById(R.id.gv_photo_selector);
		btnOk = (Button) findViewById(R.id.btn_photo_selector_ok);
		loadImages();
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				if (checked.contains(path)) {
					checked.remove(path);
				} else if (checked.size() >= maxSelection) {
					Toast.makeText(PhotoSelectorActivity.this, "最多选择" + maxSelection + "张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					checked.add(path);
				}
				adapter.notifyDataSetChanged();
				updateOkButton();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
				for (String path : checked) {
					photos.add(new PhotoModel(path));
				}
				Intent data = new Intent();
				data.putExtra("photos", photos);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		updateOkButton();
	}

	// 查询相册中的图片, 新的在前
	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			if (path != null) {
				paths.add(path);
			}
		}
		cursor.close();
	}

	private void updateOkButton() {
		btnOk.setText("确定(" + checked.size() + "/" + maxSelection + ")");
		btnOk.setEnabled(!checked.isEmpty());
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_photo_selector, parent, false);
			}
			ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_photo_selector_thumb);
			ImageView check = (ImageView) convertView.findViewById(R.id.iv_photo_selector_check);
			String path = paths.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, thumb, options);
			check.setVisibility(checked.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
