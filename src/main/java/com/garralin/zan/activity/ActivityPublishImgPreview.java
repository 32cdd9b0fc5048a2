/*
 * Shows the single local image named by the "imgPath" extra full screen, in a zoomable pager with
 * one page. The page's delete button returns RESULT_OK with that same path, while confirm and
 * cancel just close the screen. Any exception during setup closes the activity.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garralin.zan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.garralin.zan.view.photoview.HackyViewPager;
import com.garralin.zan.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ActivityPublishImgPreview extends Activity {
	private List<String> sDrawables = new ArrayList<String>();
	private DisplayImageOptions options;
	
	private ViewPager mViewPager;
	
	private String imgPath;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			
			// Uses an error image for empty or failed loads, disk caching, exact scaling, EXIF
			// orientation and a 300 ms fade-in. RGB_565 uses 2 bytes per pixel instead of the 4
			// used by ARGB_8888.
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_error_big)
					.showImageOnFail(R.drawable.img_error_big).resetViewBeforeLoading(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

			mViewPager = new HackyViewPager(this);
			
			setContentView(mViewPager);
			imgPath = getIntent().getStringExtra("imgPath");
			// The pager reads sDrawables, so this one path gives exactly one page.
			sDrawables.add(imgPath);
			
			mViewPager.setAdapter(new SamplePagerAdapter(this, options));
		} catch (Exception e) {
			finish();
		}
	}

	class SamplePagerAdapter extends PagerAdapter {
		private DisplayImageOptions options;
		
		public SamplePagerAdapter(Context context, DisplayImageOptions options) {
			this.options = options;
		}

		@Override
		public int getCount() {
			// The page count follows sDrawables, which holds one path here.
			return sDrawables.size();
		}

		@Override
		public View instantiateItem(ViewGroup view, final int position) {
			View imageLayout = LayoutInflater.from(ActivityPublishImgPreview.this).inflate(
					R.layout.item_pager_publishtwit_img, view, false);
			
			final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.image);
			ImageLoader.getInstance().displayImage("file://" + sDrawables.get(position), photoView, options);
			
			view.addView(imageLayout, 0);
			
			Button btn_delete_publish_preview_img = (Button) imageLayout.findViewById(R.id.btn_delete_publish_preview_img);
			btn_delete_publish_preview_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// imgPath is the path from the starting intent, returned so the caller knows
					// which image the delete applied to.
					intent.putExtra("imgPath", imgPath);
					ActivityPublishImgPreview.this.setResult(RESULT_OK, intent);
					ActivityPublishImgPreview.this.finish();
				}
			});
			
			Button btn_confirm_publish_preview_img = (Button) imageLayout.findViewById(R.id.btn_confirm_publish_preview_img);
			btn_confirm_publish_preview_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityPublishImgPreview.this.finish();
				}
			});
			
			Button btn_cancel_publish_preview_img = (Button) imageLayout.findViewById(R.id.btn_cancel_publish_preview_img);
			btn_cancel_publish_preview_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityPublishImgPreview.this.finish();
				}
			});
			
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the layout that instantiateItem returned for this position.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so comparing identity is
			// enough.
			return view == object;
		}
	}
}
