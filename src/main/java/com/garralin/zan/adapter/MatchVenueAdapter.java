/*
 * Binds a list of VenueInfo records to rows, using the same pattern of an inflate-once Holder kept
 * in the row tag. Each row shows the venue's first picture, its name and its descriptions. The
 * dynamic text comes from the application-wide announcement list, matched by venue id, and is
 * hidden when no announcement matches.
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

public class MatchVenueAdapter extends BaseAdapter
{
	Context ctx;
	List<VenueInfo> matchVenueList;
	private DisplayImageOptions options;
	public MatchVenueAdapter(Context ctx, List<VenueInfo> matchVenueList)
	{
		this.ctx = ctx;
		this.matchVenueList = matchVenueList;
		// All three states use the default header, and the corners are rounded with radius 5.
		options = new DisplayImageOptions.Builder() 
		.showImageOnLoading(R.drawable.user_default_header)
		.showImageForEmptyUri(R.drawable.user_default_header)
		.showImageOnFail(R.drawable.user_default_header)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(5)).build();
	}

	@Override
	public int getCount() 
	{
		return matchVenueList.size();
	}

	@Override
	public Object getItem(int index) 
	{
		return matchVenueList.get(index);
	}

	@Override
	public long getItemId(int index) 
	{
		// The venue's vid is used as the row id.
		return matchVenueList.get(index).vid;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) 
	{
		Holder holder;
		if(view == null)
		{
			holder = new Holder();
			view = LayoutInflater.from(ctx).inflate(R.layout.item_venue_info, parent, false);
			holder.findViews(view);
			view.setTag(holder);
		}
		else
		{
			holder = (Holder)view.getTag();
		}
		
		holder.setViews(index, view);
		return view;
	}
	
	class Holder
	{
		ImageView iv_venue_img;
		TextView tv_venue_name;
		TextView tv_venue_desc;
		TextView tv_venue_static_desc;
		TextView tv_venue_dynamic_desc;
		
		public void findViews(View view)
		{
			iv_venue_img = (ImageView)view.findViewById(R.id.iv_venue_img);
			tv_venue_name = (TextView)view.findViewById(R.id.tv_venue_name);
			tv_venue_desc = (TextView)view.findViewById(R.id.tv_venue_desc);
			tv_venue_static_desc = (TextView)view.findViewById(R.id.tv_venue_static_desc);
			tv_venue_dynamic_desc = (TextView)view.findViewById(R.id.tv_venue_dynamic_desc);
		}
		
		public void setViews(int index, View convertView)
		{
			VenueInfo venueInfo = matchVenueList.get(index);
			
			// pic_webs must not be null; only its first URL is shown. An empty list passes a null
			// URI, so the empty-URI image appears, and no listener is attached, so there is no
			// fade.
			if(venueInfo.pic_webs.size() > 0)
				ImageLoader.getInstance().displayImage(venueInfo.pic_webs.get(0), iv_venue_img, options, animateFirstListener);
			else
				ImageLoader.getInstance().displayImage(null, iv_venue_img, options);
			// This is set before the announcement step, which is handed this same view.
			tv_venue_static_desc.setText(venueInfo.right_desc);
			tv_venue_name.setText(venueInfo.name);
			tv_venue_desc.setText(venueInfo.desc);
			
			List<AnnouncementInfo> announcementInfoList = XHCApplication.getInstance().announcementInfoList;
			// The lookup searches the shared application list by vid and gives null when nothing
			// matches, which the branch below handles.
			AnnouncementInfo announcementInfo = AnnouncementInfo.getVenueAnnouncementInfo(announcementInfoList, venueInfo.vid);
			
			if(announcementInfo != null)
			{
				announcementInfo.setTextview(ctx, tv_venue_dynamic_desc, tv_venue_static_desc);
			}
			else
				tv_venue_dynamic_desc.setVisibility(View.GONE);
		}
	}
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * This is a separate static record from the one in ListViewUserAdapter, so a URI faded in
		 * there still fades in once here.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
