/*
 * Binds a list of venues to rows of the item_venue_info layout. getView inflates a row or reuses
 * one, keeping its views in a Holder stored as the view's tag, and then Holder.setViews fills the
 * row from the venue at that position. A row shows the venue's first picture through the shared
 * ImageLoader, an entry-money range, the name and the static description. When the
 * application-wide announcement list has an entry for the venue id, that entry also fills an
 * announcement text. The adapter reads the list it was given on every call and keeps no copy of
 * it.
 */
package com.garralin.zan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.AnnouncementInfo;
import com.garralin.zan.bean.VenueInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PublicVenueAdapter extends BaseAdapter {
	Context ctx;
	List<VenueInfo> matchVenueList;

	/**
	 * Used by every row: the default header drawable is shown while loading, for an empty URI and
	 * on failure. Results are cached in memory and on disk, and corners are rounded with a radius
	 * of 5.
	 */
	private DisplayImageOptions options;
	/**
	 * One listener instance serves all rows; the record of which URIs have faded in is kept in the
	 * listener class's static list.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


	public PublicVenueAdapter(Context ctx, List<VenueInfo> matchVenueList) {
		this.ctx = ctx;
		this.matchVenueList = matchVenueList;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_header)
				.showImageForEmptyUri(R.drawable.user_default_header)
				.showImageOnFail(R.drawable.user_default_header).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(5)).build();

	}

	@Override
	public int getCount() {

		return matchVenueList.size();
	}

	@Override
	public Object getItem(int position) {
		return matchVenueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The venue id is used as the row id, so an id follows its venue rather than its position
		// in the list.
		return matchVenueList.get(position).vid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The holder is created once for each inflated row and is then reused through the view's
		// tag, so findViewById runs only on inflation.
		if (convertView == null) {
			holder = new Holder();
			// Passing parent with false applies the parent's layout params without attaching the
			// view, because the AdapterView attaches the row itself.
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_venue_info, parent, false);
			holder.findViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.setViews(position, convertView);
		return convertView;
	}

	class Holder {
		ImageView iv_venue_img;
		TextView tv_venue_name;
		TextView tv_venue_desc;
		TextView tv_venue_static_desc;
		TextView tv_venue_dynamic_desc;

		public void findViews(View root) {
			iv_venue_img = (ImageView) root.findViewById(R.id.iv_venue_img);
			tv_venue_name = (TextView) root.findViewById(R.id.tv_venue_name);
			tv_venue_desc = (TextView) root.findViewById(R.id.tv_venue_desc);
			tv_venue_static_desc = (TextView) root.findViewById(R.id.tv_venue_static_desc);
			tv_venue_dynamic_desc = (TextView) root.findViewById(R.id.tv_venue_dynamic_desc);

		}

		public void setViews(int position, View convertView) {
			VenueInfo venueInfo = matchVenueList.get(position);
			// Only the first picture is used. With an empty pic_webs the default image is shown.
			if(venueInfo.pic_webs.size()>0){
				ImageLoader.getInstance().displayImage(venueInfo.pic_webs.get(0),
						iv_venue_img, options, animateFirstListener);
			} else {
				ImageLoader.getInstance().displayImage(null,
						iv_venue_img, options, animateFirstListener);
			}
			
			// A max_money of 0 marks an open-ended range: min 100 with max 500 gives "准入 100 ~
			// 500", while min 100 with max 0 gives "准入 100 + ".
			if (venueInfo.max_money != 0)
				tv_venue_desc
						.setText("准入" + " " + venueInfo.min_money + " ~ "
								+ venueInfo.max_money);
			else
				tv_venue_desc.setText("准入" + " " + venueInfo.min_money + " + ");
			tv_venue_name.setText(venueInfo.name);
			tv_venue_static_desc.setText(venueInfo.right_desc);

			List<AnnouncementInfo> announcementInfoList = XHCApplication.getInstance().announcementInfoList;
			// The announcement is matched by the venue's vid; null means this venue has none.
			AnnouncementInfo info = AnnouncementInfo.getVenueAnnouncementInfo(announcementInfoList, venueInfo.vid);
			if(info!=null){
				// Both description views are passed in so the announcement can fill them.
				info.setTextview(ctx, tv_venue_dynamic_desc, tv_venue_static_desc);
			}
			else{
				// GONE also removes the view's space from the row.
				tv_venue_dynamic_desc.setVisibility(View.GONE);
			}
		}
	}

	

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Because the list is static, the fade-in happens only the first time a URI finishes
		 * loading in the process, whichever adapter or row triggered it. Entries are only ever
		 * added, and contains scans the whole list.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap means nothing was decoded, so there is no fade and the URI is not
			// recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 ms. The URI is recorded right after, so later loads of
					// the same image appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
