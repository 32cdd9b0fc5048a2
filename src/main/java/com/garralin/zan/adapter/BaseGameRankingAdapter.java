/*
 * Binds ranking entries to list rows, each with a rounded avatar loaded through Universal Image
 * Loader. getView inflates a row and its holder only when no recycled view is given. Otherwise it
 * reuses the holder kept in the view's tag. In both cases it rebinds the entry at the position and
 * recolours the background by row parity. The list is held by reference, so callers that change it
 * must call notifyDataSetChanged. The context must be an Activity, because rows are inflated
 * through its layout inflater.
 */
package com.garralin.zan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.GameRankingJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garralin.zan.util.TimeUtil;

import java.util.Date;
import java.util.List;

//等级排行适配器
public class BaseGameRankingAdapter extends BaseAdapter{  
	private Context context ;  
	/**
	 * Entries are shown in list order, and getCount and getItem read this list directly, so it
	 * must not be null.
	 */
	private List<GameRankingJson.MBillboard> infos ;
	/**
	 * Built once in the constructor and shared by every row's avatar request.
	 */
	private DisplayImageOptions options;
      
    public BaseGameRankingAdapter(Context context,List<GameRankingJson.MBillboard> infos ) 
    {  
        this.context = context ;  
        this.infos = infos;
        // Avatars show the default header while loading or when the URI is empty, and a separate
        // error image on failure; they are cached in memory and on disk and drawn with 90-pixel
        // rounded corners.
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_header)
		.showImageForEmptyUri(R.drawable.user_default_header)
		.showImageOnFail(R.drawable.img_error_small)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(90)).build();
	}
    
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			ViewHodle viewHodle=new ViewHodle();
			convertView=viewHodle.getView(infos.get(position));
			// The background is set on every bind because a recycled view may come from a row of
			// the other parity.
			convertViewbg(position, convertView);
			convertView.setTag(viewHodle);
		}else
		{
			ViewHodle viewHodle=(ViewHodle) convertView.getTag();
			viewHodle.setView(infos.get(position));
			convertViewbg(position, convertView);
		}
		return convertView;
	}
	//设置LISTVIEW界面背景
	private  void convertViewbg(int position, View convertView) {
		// Even positions such as 0, 2 and 4 take the first colour and odd ones the second, giving
		// alternating stripes.
		if (position % 2 == 0) {// 偶数
			convertView.setBackgroundColor(convertView.getResources().getColor(
					R.color.userinfo_item_bg_color1));
		} else {
			convertView.setBackgroundColor(convertView.getResources().getColor(
					R.color.userinfo_item_bg_color2));
		}
	}
	
	private class ViewHodle
	{
		/**
		 * These fields are looked up once in getView and overwritten by setView each time the row
		 * is reused.
		 */
		private  TextView  use_name ,tv_journey_time,tv_sex,gmae_signature,tv_height_kg,ranking;//游戏用户名称 排行榜签名
		private ImageView game_ranking_icon;//用户头像
		private LinearLayout linearLayout;
		
		private View getView(GameRankingJson.MBillboard rankingInfo)
		{
			View view=((Activity) context).getLayoutInflater().inflate(R.layout.listview_item_ranking, null);
			game_ranking_icon=(ImageView) view.findViewById(R.id.game_ranking_icon);
			use_name=(TextView) view.findViewById(R.id.use_name);
			tv_height_kg=(TextView) view.findViewById(R.id.tv_height_kg);
			ranking=(TextView) view.findViewById(R.id.game_item_ranking);
			gmae_signature=(TextView) view.findViewById(R.id.gmae_signature);
			tv_journey_time=(TextView) view.findViewById(R.id.tv_journey_time);
			tv_sex =(TextView) view.findViewById(R.id.tv_sex);
			linearLayout=(LinearLayout) view.findViewById(R.id.liner_userinfo_sex_age);
			setView(rankingInfo);
			return view;
		}
		private void setView(GameRankingJson.MBillboard rankingInfo)
		{
			use_name.setText(rankingInfo.name);
			gmae_signature.setText(rankingInfo.signature);
			// For example, a height of 175 and a weight of 60 show as "175cm/60kg".
			tv_height_kg.setText(rankingInfo.height+"cm"+"/"+rankingInfo.weight+"kg");
			ranking.setText(rankingInfo.ranking+"");
			// latelylogin is scaled from seconds to milliseconds in long arithmetic, so the value
			// passed is the time elapsed since the last login; a login 3600 seconds ago passes
			// 3,600,000.
			String time=TimeUtil.getDescriptionTimeFromTimestamp((new Date().getTime())-(rankingInfo.latelylogin*1000L));
			// A negative distance shows the unknown label in place of the kilometre figure.
			if(rankingInfo.distance<0) 
			{
				tv_journey_time.setText("未知/"+time);
			}else
			{
				tv_journey_time.setText(rankingInfo.distance+"km"+" / "+time);
			}
			
			//根据性别改变样式及信息
			if(rankingInfo.sex == 1){
				linearLayout.setBackgroundResource(R.drawable.nan);
				tv_sex.setText("♂"+" "+rankingInfo.age);
			}else{
				linearLayout.setBackgroundResource(R.drawable.nv);
				tv_sex.setText("♀"+rankingInfo.age);
			}
			
			// A null or empty URL skips the loader and sets the default header directly, so a
			// reused row does not keep the previous avatar.
			if (rankingInfo.compress_head_url != null && !rankingInfo.compress_head_url.equals("")) {
				ImageLoader.getInstance().displayImage(rankingInfo.compress_head_url,game_ranking_icon, options,null);
			} else {
				game_ranking_icon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.user_default_header));
				game_ranking_icon.setBackgroundDrawable(null);
			}
		}
	}
}
