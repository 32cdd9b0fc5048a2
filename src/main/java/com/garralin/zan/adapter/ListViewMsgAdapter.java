package com.garralin.zan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.bean.Message;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.SqlInfo;
import com.garralin.zan.http.HttpGetUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.FaceTextUtils;
import com.garralin.zan.util.TimeUtil;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ListViewMsgAdapter extends BaseAdapter
{
	List<Message> list;
	Context ctx;
	Handler handler = new Handler();
	public ListViewMsgAdapter(Context ctx, List<Message> list)
	{
		super();
		this.ctx = ctx;
		this.list = list;
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_header) // resource or drawable
		.showImageForEmptyUri(R.drawable.user_default_header) // resource or drawable
		.showImageOnFail(R.drawable.img_error_small) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(160))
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
		return list.get(index).messageID;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) 
	{
		Holder holder;
		if(view == null)
		{
			holder = new Holder();
			view = LayoutInflater.from(ctx).inflate(R.layout.msg_list_item, parent, false);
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
	
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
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
	
	class Holder
	{
		ImageView ivHeadImage;
		TextView tvName;
		TextView tvLastChattingTime;
		TextView tvLastChattingContent;
		TextView txUnreadMsgNum;
		LinearLayout vip_layout;
		ImageView vipRank;
		ImageView iv_identified;
		public void findViews(View view)
		{
			ivHeadImage = (ImageView)view.findViewById(R.id.userinfo_head_img);
			tvName = (TextView)view.findViewById(R.id.userinfo_name);
			tvLastChattingTime = (TextView)view.findViewById(R.id.msg_chatting_time);
			tvLastChattingContent = (TextView)view.findViewById(R.id.msg_chatting_content);
			txUnreadMsgNum = (TextView)view.findViewById(R.id.msg_unread_num);
			vip_layout = (LinearLayout)view.findViewById(R.id.vip_layout);
			vipRank = (ImageView)view.findViewById(R.id.iv_vip_rank);
			iv_identified = (ImageView)view.findViewById(R.id.iv_identified);
		}
		
		public void setViews(int index, View convertView)
		{
			final Message message = list.get(index); 
			tvLastChattingTime.setText(TimeUtil.getChatTime(message.messageTime));
	        SpannableString spannableString = FaceTextUtils.toSpannableString(ctx, message.messageData);
			tvLastChattingContent.setText(spannableString);
			
			ExecuteTask unreadmsgNumTask = new ExecuteTask()
			{
	    		@Override
				public Object onDo() 
	    		{			    			
	    			DbUtils db = DbUtils.INSTANCE();
	    			SqlInfo sqlInfo = new SqlInfo();
	    			sqlInfo.setSql("select count(id) as unreadmsgNum from MsgDetail where msgChattingTo = " +
	    					message.messageID +
	    					" and (msgStatus & 1) !=1 and msgType in (0, 2, 4, 6, 7, 9, 10)");
	    			try 
	    			{
	    				final int num = db.findDbModelFirst(sqlInfo).getInt("unreadmsgNum");
		    			
	    				handler.post(new Runnable() 
		    			{	    					
							@Override
							public void run() 
							{
								if(num > 0)
								{
									txUnreadMsgNum.setVisibility(View.VISIBLE);
									String unreadMsgNumStr = String.valueOf(num);
									txUnreadMsgNum.setText(unreadMsgNumStr);
								}
								else
								{
									txUnreadMsgNum.setVisibility(View.GONE);
								}
							}
						});
	    			} 
	    			catch (DbException e) 
					{
						e.printStackTrace();
					}
	    			return null;
				}
			};
			AsyncPool.getInstance().addTask(unreadmsgNumTask);
			
			HttpGetUserInfo http = new HttpGetUserInfo(message.messageID, false, new HttpGetUserInfo.GetUserInfoCallback()
			{
				@Override
				public void onGetUserInfo(boolean isLocal, final UserInfo userInfo) 
				{
					if(userInfo == null)
						return;
					
					tvName.setText(userInfo.name);					
					if(userInfo.compress_head_url != null && !userInfo.compress_head_url.equals("")) 
						ImageLoader.getInstance().displayImage(userInfo.compress_head_url, ivHeadImage, options, animateFirstListener);
					else
						ImageLoader.getInstance().displayImage(null, ivHeadImage, options);
					
					ivHeadImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(ctx, PlayInfoActivity.class);
							intent.putExtra("uid", userInfo.uid);
							intent.putExtra("name", userInfo.name);
							ctx.startActivity(intent);
						}
					});
					
					if(userInfo.vip == 0)
					{
						tvName.setTextColor(ctx.getResources().getColor(R.color.black));
						vip_layout.setVisibility(LinearLayout.GONE);
					}
					else 
					{
						vip_layout.setVisibility(LinearLayout.VISIBLE);
						int vip = userInfo.vip; 
						int vipResId = ctx.getResources().getIdentifier("vip" + vip, "drawable", ctx.getPackageName());
						vipRank.setBackgroundResource(vipResId);
						tvName.setTextColor(ctx.getResources().getColor(R.color.tv_red));
					}
				}
			});
			http.execute();
		}
	}
}
