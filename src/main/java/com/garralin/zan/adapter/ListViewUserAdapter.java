/*
 * Binds a list of UserInfo records to list rows, one row per user. getView inflates a row only
 * when no recycled view is given, and keeps a Holder in the row's tag so a reused row skips the
 * view lookups. Holder.setViews then fills every widget from the entry at that index. Avatar, gift
 * and stamp images load asynchronously through the shared ImageLoader with one set of display
 * options, and a listener fades each image in only the first time its URI finishes loading.
 * Tapping the avatar opens PlayInfoActivity for that user, and the invite button hands the user to
 * the application singleton.
 */
package com.garralin.zan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.bean.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garralin.zan.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ListViewUserAdapter extends BaseAdapter
{

	/**
	 * The caller's list is kept as-is rather than copied, so later changes to it show up in
	 * getCount and getView.
	 */
	List<UserInfo> list;
	Context ctx;
	private DisplayImageOptions options;

	public ListViewUserAdapter(Context ctx, List<UserInfo> list)
	{
		super();
		this.ctx = ctx;
		this.list = list;
		// Shared by the avatar, gift and stamp images, so all three show the default header while
		// loading or when the URI is empty, and the small error image on failure. Corners are
		// rounded with radius 150, and bitmaps are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_header) // resource or drawable
		.showImageForEmptyUri(R.drawable.user_default_header) // resource or drawable
		.showImageOnFail(R.drawable.img_error_small) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(150))
		.build();
	}

	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public Object getItem(int index) 
	{
		return list.get(index);
	}

	@Override
	public long getItemId(int index) 
	{
		// The row id is the user's uid, so an id follows the user rather than the row's position.
		return list.get(index).uid;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) 
	{
		Holder holder;
		// With attachToRoot false the row takes layout params from the parent but is returned
		// unattached, which is what an adapter must do.
		if(view == null)
		{
			holder = new Holder();
			view = LayoutInflater.from(ctx).inflate(R.layout.userinfo_list_item, parent, false);
			holder.findViews(view);
			view.setTag(holder);
		}
		else
		{
			holder = (Holder)view.getTag();
		}
		
		// A recycled row still holds the previous user's values, so setViews must set every widget
		// and both sides of every visibility toggle.
		holder.setViews(index, view);
		return view;
	}
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * The list is static, so the record of faded-in URIs is shared by every instance of this
		 * listener class.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Scrolling the same avatar URL back into view completes a second load, but
				// contains is now true, so no fade runs.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	class Holder
	{
		ImageView headImage;
		TextView name;
		TextView sexAndAge;
		TextView distanceAndLastLoginTime;
		TextView signature;
		LinearLayout linearLayout;
		Button btn_invite_to_game;
		LinearLayout vip_layout;
		ImageView vipRank;
		ImageView iv_identified;
		ImageView iv_gift;
		ImageView iv_title;
		public void findViews(View view)
		{
			headImage = (ImageView)view.findViewById(R.id.userinfo_head_img);
			name = (TextView)view.findViewById(R.id.userinfo_name);
			distanceAndLastLoginTime = (TextView)view.findViewById(R.id.userinfo_distance_lastlogintime);
			signature = (TextView)view.findViewById(R.id.userinfo_signature);
			sexAndAge = (TextView)view.findViewById(R.id.userinfo_sex_age);
			linearLayout = (LinearLayout)view.findViewById(R.id.liner_userinfo_sex_age);
			btn_invite_to_game = (Button)view.findViewById(R.id.btn_invite_to_game);
			vip_layout = (LinearLayout)view.findViewById(R.id.vip_layout);
			vipRank = (ImageView)view.findViewById(R.id.iv_vip_rank);
			iv_identified = (ImageView)view.findViewById(R.id.iv_identified);
			iv_gift = (ImageView)view.findViewById(R.id.iv_gift);
			iv_title = (ImageView)view.findViewById(R.id.iv_title);
		}
		
		public void setViews(int index, View convertView)
		{
			final UserInfo userinfo = list.get(index);
			headImage.setTag(userinfo.compress_head_url);
			// The listener captures this bind's userinfo, and each bind replaces it, so a recycled
			// row always opens its current user.
			headImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(ctx, PlayInfoActivity.class);
					intent.putExtra("uid", userinfo.uid);
					intent.putExtra("name", userinfo.name);
					ctx.startActivity(intent);
				}
			});
			
			// A null or empty URL skips the loader: the default header is set directly and any
			// background is cleared.
			if(userinfo.compress_head_url != null && !userinfo.compress_head_url.equals("")) 
				ImageLoader.getInstance().displayImage(userinfo.compress_head_url, headImage, options, animateFirstListener);
			else
			{
				headImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.user_default_header));
				headImage.setBackgroundDrawable(null);
			}
			
			// The pattern gives two decimals and at least one integer digit, for example 3.456
			// becomes "3.46" and 0.5 becomes "0.50".
			DecimalFormat df = new DecimalFormat("######0.00");
			name.setText(userinfo.name);
			// latelylogin is scaled by 1000, seconds to milliseconds, and subtracted from the
			// current time in milliseconds before TimeUtil formats it.
			String loginTime = TimeUtil.getDescriptionTimeFromTimestamp(new Date().getTime() - userinfo.latelylogin * 1000);
			
			// A positive distance gives, for example, 2.5 → "2.50km / " plus the login text; zero
			// or a negative distance shows a fixed label in its place.
			if(userinfo.distance > 0)
			{
				String distance = df.format(userinfo.distance);
				distanceAndLastLoginTime.setText(distance + "km" + " / " + loginTime);
			}
			else 
			{
				distanceAndLastLoginTime.setText("未知" + " / " + loginTime);
			}
			signature.setText(userinfo.signature);
			// Only sex 1 gets the ♂ symbol and the nan background; every other value, including 0,
			// gets ♀ and nv.
			if(userinfo.sex == 1)
			{
				sexAndAge.setText(" ♂" + " " + userinfo.age);
				linearLayout.setBackgroundResource(R.drawable.nan);
			}
			else 
			{
				sexAndAge.setText(" ♀" + " " + userinfo.age);
				linearLayout.setBackgroundResource(R.drawable.nv);
			}
			btn_invite_to_game.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					XHCApplication.getInstance().InvitedPlayerToGame(userinfo, null);
				}
			});
			
			// A vip of 0 hides the badge and keeps the name black; any other level shows the badge
			// and turns the name red.
			if(userinfo.vip == 0)
			{
				vip_layout.setVisibility(LinearLayout.GONE);
				name.setTextColor(ctx.getResources().getColor(R.color.black));
			}
			else 
			{
				vip_layout.setVisibility(LinearLayout.VISIBLE);
				int vip = userinfo.vip; 
				// The badge drawable is found by name at run time, so vip 3 looks up "vip3"; a
				// missing name yields id 0.
				int vipResID = ctx.getResources().getIdentifier("vip" + vip, "drawable", ctx.getPackageName());
				vipRank.setBackgroundResource(vipResID);
				name.setTextColor(ctx.getResources().getColor(R.color.tv_red));
			}
			
			// if_RZ 0 hides the mark, 1 shows the common mark, and any other value shows the
			// senior mark.
			if(userinfo.if_RZ == 0)
			{
				if(iv_identified.getVisibility() != View.GONE)
					iv_identified.setVisibility(View.GONE);
			}
			else if(userinfo.if_RZ == 1)
			{
				iv_identified.setVisibility(View.VISIBLE);
				iv_identified.setBackgroundResource(R.drawable.iv_common_identified);
			}
			else
			{
				iv_identified.setVisibility(View.VISIBLE);
				iv_identified.setBackgroundResource(R.drawable.iv_senior_identified);
			}
			
			//获取礼物的图标，礼物的web路径。
			if(userinfo.gift_icon != null && !userinfo.gift_icon.equals(""))
			{
				iv_gift.setVisibility(View.VISIBLE);
				// These use the avatar options, so the default header is shown while a gift icon
				// loads.
				ImageLoader.getInstance().displayImage(userinfo.gift_icon, iv_gift, options, animateFirstListener);
			}
			else
				iv_gift.setVisibility(View.GONE);
			
			//获取徽章图标的路径
			System.out.println("userinfo.stamp_icon" + userinfo.stamp_icon);
			// An empty or null stamp URL hides the view, so a recycled row drops the previous
			// user's stamp.
			if(userinfo.stamp_icon != null && !userinfo.stamp_icon.equals(""))
			{
				iv_title.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(userinfo.stamp_icon, iv_title, options, animateFirstListener);
			}
			else
				iv_title.setVisibility(View.GONE);
		}
	}
}
