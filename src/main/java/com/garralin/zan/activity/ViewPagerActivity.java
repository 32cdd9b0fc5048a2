package com.garralin.zan.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 看大图: 左右滑动翻看 VIEW_PAGE_IMG_URL_LIST 里的图片, 从 VIEW_PAGE_IMG_POSITION 那张开始, 点图片关闭.
 * VIEW_PAGE_IS_TRANSLUCENT (默认 true) 为 false 时背景是不透明的黑色.
 */
public class ViewPagerActivity extends Activity {

	private ArrayList<String> urls;
	private TextView tv_photo_index;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_view_pager);

		urls = getIntent().getStringArrayListExtra("VIEW_PAGE_IMG_URL_LIST");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra("VIEW_PAGE_IMG_POSITION", 0);
		if (position < 0 || position >= urls.size()) {
			position = 0;
		}
		boolean translucent = getIntent().getBooleanExtra("VIEW_PAGE_IS_TRANSLUCENT", true);
		getWindow().setBackgroundDrawable(new ColorDrawable(translucent ? 0xcc000000 : 0xff000000));

		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.img_error_big)
				.showImageForEmptyUri(R.drawable.img_error_big)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

		tv_photo_index = (TextView) findViewById(R.id.tv_photo_index);
		ViewPager vp_photos = (ViewPager) findViewById(R.id.vp_photos);
		vp_photos.setAdapter(new PhotoPagerAdapter());
		vp_photos.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		vp_photos.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		tv_photo_index.setText((position + 1) + "/" + urls.size());
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ViewPagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(urls.get(position), imageView, options);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
