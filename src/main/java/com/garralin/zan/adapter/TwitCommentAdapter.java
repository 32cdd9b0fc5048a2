/*
 * Binds a post's comments to rows of item_twit_comment. Each row shows the commenter's avatar,
 * name and time, the comment text passed through FaceTextUtils, and a nested list of replies when
 * there are any. getView reuses rows through a Holder, and Holder.setViews rebinds every view and
 * listener from the comment at that position. Taps on the comment text or on a reply are not
 * handled here. They are passed to the ClickToReplyListener given at construction, with the
 * comment's reply_id and the author to reply to.
 */
package com.garralin.zan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.bean.TwitInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garralin.zan.util.FaceTextUtils;
import com.garralin.zan.util.TimeUtil;
import com.garralin.zan.view.NoScrollListView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TwitCommentAdapter extends BaseAdapter {
	private List<TwitInfo.Comment> listComment;
	private Context context;
	/**
	 * Avatar options match TwitAdapter's except for a corner radius of 160.
	 */
	DisplayImageOptions options;
	/**
	 * Must be non-null, because both reply paths below call it directly.
	 */
	private TwitInfo.ClickToReplyListener clickToReplyListener;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	


	public TwitCommentAdapter(List<TwitInfo.Comment> listComment, Context context, TwitInfo.ClickToReplyListener clickToReplyListener) {
		super();
		this.listComment = listComment;
		this.context = context;
		this.clickToReplyListener = clickToReplyListener;
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.user_default_header)			//预设的图片 
        .showImageForEmptyUri(R.drawable.user_default_header)		//url为空的图片
        .showImageOnFail(R.drawable.img_error_small)				//出错的图片
        .cacheInMemory(true)										//内存缓存打开
        .cacheOnDisk(true)											//磁盘缓存打开                                                                                                  
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(160))					//转角大小 
        .build(); 

	}

	@Override
	public int getCount() {
		return listComment.size();		
	}

	@Override
	public TwitInfo.Comment getItem(int position) {
		return listComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position in listComment.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//声明存储ViewHolder的类，存入convertView，通过convertView.getTag()获取
        Holder holder;
		
        if (convertView == null) {
            holder = new Holder();
            // 让 view 膨胀成视图对象
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_twit_comment,
                    parent, false);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
		
        holder.setViews(position, convertView);
        return convertView;
	}
	
	//缓存类，减少findviewById的次数
	class Holder {
		ImageView iv_userinfo_head_img;
		TextView tv_comment_username;
		TextView tv_twit_comment_time;
		TextView tv_comment_text;
		NoScrollListView lv_reply_list;
		
		
		public void findViews(View root){
			iv_userinfo_head_img = (ImageView) root.findViewById(R.id.iv_userinfo_head_img);
			tv_comment_username = (TextView) root.findViewById(R.id.tv_comment_username);
			tv_twit_comment_time = (TextView) root.findViewById(R.id.tv_twit_comment_time);
			tv_comment_text = (TextView) root.findViewById(R.id.tv_comment_text);
			lv_reply_list = (NoScrollListView) root.findViewById(R.id.lv_reply_list);
		}
		
		/**
		 * Rebinds a recycled row from scratch: avatar, profile click, name, time, text, reply list
		 * and text click are all set again for this comment.
		 */
		public void setViews(int position,View convertView){
			final TwitInfo.Comment comment = listComment.get(position);
			
			ImageLoader.getInstance().displayImage(comment.comment_from_compress_head_url, iv_userinfo_head_img, options,animateFirstListener);
			
			iv_userinfo_head_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 进入用户信息界面
					Intent intent = new Intent(context,
							PlayInfoActivity.class);
					// Tapping the avatar opens the commenter's profile, keyed by comment_from_uid.
					intent.putExtra("uid", comment.comment_from_uid);
					context.startActivity(intent);
				}
			});		
			
			tv_comment_username.setText(comment.comment_from_name);
			tv_twit_comment_time.setText(TimeUtil.getChatTime(comment.comment_time));
			// The raw content goes through FaceTextUtils.toSpannableString and is shown as that
			// span rather than as plain text.
			SpannableString spannableFromString = FaceTextUtils.toSpannableString(context, comment.comment_content);
			tv_comment_text.setText(spannableFromString);
			
			// Replies get a new ReplyCommentAdapter on each bind. A tapped reply targets that
			// reply's author but keeps the parent comment's reply_id. For example, tapping a reply
			// by uid 7 sends the parent's reply_id with uid 7 and that reply's name.
			if(comment.reply_data != null && comment.reply_data.size() > 0){
				lv_reply_list.setVisibility(View.VISIBLE);
				ReplyCommentAdapter replyCommentAdapter = new ReplyCommentAdapter(comment.reply_data, context);
				lv_reply_list.setAdapter(replyCommentAdapter);
				lv_reply_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						TwitInfo.CommentReply commentReply = comment.reply_data.get(position);
						clickToReplyListener.onCommentClick(comment.reply_id, commentReply.comment_from_uid, commentReply.comment_from_name);
					}
					
				});
			} else {
				// A null or empty reply list hides the nested list.
				lv_reply_list.setVisibility(View.GONE);
			}
			
			// Tapping the comment text replies to the comment's own author under its reply_id.
			tv_comment_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickToReplyListener.onCommentClick(comment.reply_id, comment.comment_from_uid, comment.comment_from_name);
				}
			});		
		}
	}
	
	/**
	 * Same first-load fade as in TwitAdapter, but over 500 ms. Its static list is separate from
	 * TwitAdapter's, so the same URI can fade once in each adapter.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
