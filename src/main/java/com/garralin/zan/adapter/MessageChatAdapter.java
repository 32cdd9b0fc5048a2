/*
 * Renders a chat conversation in a list. Each message's msgType picks one of twelve row layouts,
 * and the inner Holder caches that row's views and refills them whenever a row is bound or
 * recycled. Rows wire their own actions: full-screen image browsing, a copy/delete popup on long
 * press, resend confirmation, profile opening, answering game invitations over TCP, and a
 * download/install/reward flow for app-announcement messages. That flow keeps its progress in
 * FileDownloadInfo rows through DbUtils. Work that finishes off the main thread returns to the UI
 * through the shared Handler and notifyDataSetChanged.
 */
package com.garralin.zan.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.ActivityReceivedPersonalRedPacket;
import com.garralin.zan.activity.ActivityRecievedGroupRedPacket;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.activity.ViewPagerActivity;
import com.garralin.zan.bean.AnnouncementInfo;
import com.garralin.zan.bean.FileDownloadInfo;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.RedPacketInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.SqlInfo;
import com.garralin.zan.db.table.DbModel;
import com.garralin.zan.downloadservice.downloader.DownloadProgressListener;
import com.garralin.zan.http.FileDownManager;
import com.garralin.zan.http.HttpAdGetReward;
import com.garralin.zan.http.HttpCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garralin.zan.service.FileDownloadService;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.TcpCallback;
import com.garralin.zan.tcp.receiver.TcpReceiverShareCardChatting;
import com.garralin.zan.tcp.sender.TcpAnswerInvitedSender;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.FaceTextUtils;
import com.garralin.zan.util.HttpRetultBase;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.TimeUtil;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;
import com.garralin.zan.view.dialogs.SimpleDialogFragment;
import com.garralin.zan.view.roundcornerprogressbar.RoundCornerProgressBar;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message list is held by reference, not copied, and the same list is handed to each
 * long-press listener. A position captured at bind time therefore indexes whatever the list holds
 * when the listener fires. Callers that change the list themselves must call notifyDataSetChanged.
 */
public class MessageChatAdapter extends BaseAdapter{

	private Context ctx;
	private List<MsgDetail> msgList;
	/**
	 * currentUser is read from the application once, in the constructor. A later change of the
	 * logged-in user is not seen by rows this adapter binds.
	 */
	private UserInfo chattingToUser,currentUser;
	/**
	 * The two tags are attached to the resend and delete confirmation dialogs. Whoever gets a
	 * dialog result can tell which action was confirmed, and the dialog's request code gives the
	 * row position.
	 */
	public static String MESSAGE_RESENT_TAG="MESSAGE_RESENT_TAG";
	public static String MESSAGE_DELETE_TAG="MESSAGE_DELETE_TAG";
	/**
	 * A Handler made with no Looper argument binds to the thread that builds the adapter. Posts
	 * from download, database and TCP callbacks only reach the UI thread if the adapter is
	 * constructed on the main thread.
	 */
	private Handler handler=new Handler();
	
	public MessageChatAdapter(Context ctx,List<MsgDetail> msgList,UserInfo chattingToUser)
	{
		this.ctx=ctx;
		this.msgList=msgList;
		this.chattingToUser=chattingToUser;
		this.currentUser=XHCApplication.getInstance().getLoginUser();
	}
	
	/**
	 * Must equal the number of layouts getResource knows (0 through 11). getItemViewType returns
	 * msgType unchanged, so every message in the list needs a msgType in that range.
	 */
	@Override
	public int getViewTypeCount() {
		return 12;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Returning the type lets ListView recycle a convertView only into rows of the same type.
		// Holder fields found for one layout are therefore never reused for a different layout.
		return msgList.get(position).msgType;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are message timestamps, so two messages with the same msgTime report the same id.
		return msgList.get(position).msgTime;
	}

	/**
	 * Avatar options: images are cached in memory and on disk and drawn with a 120-pixel corner
	 * radius. A missing URI shows the default head and a failed load shows the small error image.
	 */
	private DisplayImageOptions optionsHead= new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.user_default_header).showImageOnFail(R.drawable.img_error_small)
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(120)).build();
	
	/**
	 * Chat-image options: unlike optionsHead, a placeholder is shown while loading and no rounding
	 * is applied.
	 */
	private  DisplayImageOptions optionsImg=new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.user_default_header).showImageForEmptyUri(R.drawable.user_default_header).showImageOnFail(R.drawable.img_error_small)
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	
	/**
	 * One listener serves every row, and the set of URIs it has already faded in is static. The
	 * fade runs once per URI across all adapters.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		  // Inflation and findViews happen only for a new row. A recycled row keeps its Holder
		  // through the view tag, and setViews below rebinds its content on every call.
		  if (convertView == null) {
			  int layoutType=getItemViewType(position);
			  int resourceId=getResource(layoutType);
			  holder = new Holder();
			  convertView = LayoutInflater.from(ctx).inflate(resourceId, parent, false);
			  holder.findViews(position, convertView); 
			  convertView.setTag(holder);
		  	}else {  
		  		holder = (Holder) convertView.getTag();  
		  	}  
		  holder.setViews(position, convertView);
		  return convertView;
	}

	/**
	 * Maps a view type to its row layout, with sent and received variants of text, image and voice
	 * at 0–5 and the special message kinds at 6–11. Any other type leaves the id at 0, which names
	 * no layout.
	 */
	private int getResource(int layoutType)
	{
		int resourceId=0;
		switch(layoutType)
		{
			case 0:
				resourceId=R.layout.item_chat_received_message;
				break;
			case 1:
				resourceId=R.layout.item_chat_sent_message;
				break;
			case 2:
				resourceId=R.layout.item_chat_received_image;
				break;
			case 3:
				resourceId=R.layout.item_chat_sent_image;
				break;
			case 4:
				resourceId=R.layout.item_chat_received_voice;
				break;
			case 5:
				resourceId=R.layout.item_chat_sent_voice;
				break;
			case 6:
				resourceId=R.layout.item_chat_received_invited;
				break;
			case 7:
				resourceId=R.layout.item_chat_received_pk_cards;
				break;
			case 8:
				resourceId=R.layout.item_chat_sent_redpacket;
				break;
			case 9:
				resourceId=R.layout.item_chat_received_redpacket;
				break;
			case 10:
				resourceId=R.layout.item_chat_received_system_announcement;
				break;
			case 11:
				resourceId=R.layout.item_chat_received_system_announcement_download_app;
				break;
		}
		return resourceId;
	}
	
	/**
	 * Appends to the shared list and refreshes at once. Because notifyDataSetChanged redraws
	 * views, call this on the main thread.
	 */
	public void add(MsgDetail msg)
	{
		msgList.add(msg);
		notifyDataSetChanged();
	}
	
	/**
	 * Holds the union of the views all twelve layouts use. For a given row, only the fields
	 * findViews looked up for that row's type are set, and the rest stay null.
	 */
	class Holder
	{
		TextView tv_message;			//消息内容
		TextView tv_Time; 				//消息时间
		ImageView iv_avatar; 			//聊天头像
		ImageView iv_picture; 			//消息图片
		TextView tv_voice_length; 		//语音的长度
		ProgressBar progress_load;		//图片/语音加载进度提示 
		ImageView iv_voice; 			//语音播放的音响标志
		MsgDetail voiceMsg;				//当前行绑定的语音消息
		TextView tv_send_status; 		//图片、语音的发送状态
		ImageView iv_fail_resend; 		//发送失败后重发的标记
		
		Button btn_accept_game;			//接受对战游戏
		Button btn_refuse_game; 		//拒绝对战游戏
		
		ImageView iv_accept_game;		//已接受游戏对战邀请
		ImageView iv_refuse_game;		//已拒绝游戏对战邀请
		
		//pk结果
		ImageView iv_my_avatar;
		RelativeLayout rl_my_share;
		ImageView iv_your_avatar;
		RelativeLayout rl_your_share;
		TextView tv_my_coins;
		TextView tv_your_coins;
		
		//红包
		ImageView iv_news_hongbao;
		TextView tv_news_benediction;
		TextView tv_news_packet;
		
		//系统消息
		TextView tv_announcement_title;
		TextView tv_announcement_content;
		ImageView iv_announcement_icon;
		
		//安装应用消息
		Button btn_item_start;
		Button btn_item_pause;
		Button btn_item_install;
		Button btn_item_open;
		RoundCornerProgressBar pb_item_progressbar;
		TextView tv_app_reward;
		Button btn_item_continue;
		Button btn_item_getreward;	

		
		/**
		 * Runs once per inflated row. tv_time and iv_avatar are looked up for every type, and
		 * setViews writes tv_time unconditionally, so every row layout must contain tv_time.
		 * iv_avatar may be absent, and setViews checks it for null.
		 */
		public void findViews(int position,View root)
		{
			MsgDetail msgDetail=msgList.get(position);
			tv_Time=(TextView) root.findViewById(R.id.tv_time);
			iv_avatar=(ImageView) root.findViewById(R.id.iv_avatar);
			switch(msgDetail.msgType)
			{
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_TEXT:
					tv_message=(TextView)root.findViewById(R.id.tv_message);
					
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_SEND_TEXT:
					tv_message=(TextView)root.findViewById(R.id.tv_message);
					tv_send_status=(TextView) root.findViewById(R.id.tv_send_status);
					progress_load=(ProgressBar) root.findViewById(R.id.progress_load);
					iv_fail_resend=(ImageView) root.findViewById(R.id.iv_fail_resend);
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_IMG:
					iv_picture=(ImageView) root.findViewById(R.id.iv_picture);
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_SEND_IMG:
					iv_picture=(ImageView) root.findViewById(R.id.iv_picture);
					tv_send_status=(TextView) root.findViewById(R.id.tv_send_status);
					progress_load=(ProgressBar) root.findViewById(R.id.progress_load);
					iv_fail_resend=(ImageView) root.findViewById(R.id.iv_fail_resend);
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_VOICE:
					iv_voice=(ImageView) root.findViewById(R.id.iv_voice);
					tv_voice_length=(TextView) root.findViewById(R.id.tv_voice_length);
					progress_load=(ProgressBar) root.findViewById(R.id.progress_load);
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_SEND_VOICE:
					iv_voice=(ImageView) root.findViewById(R.id.iv_voice);
					tv_send_status=(TextView) root.findViewById(R.id.tv_send_status);
					progress_load=(ProgressBar) root.findViewById(R.id.progress_load);
					iv_fail_resend=(ImageView) root.findViewById(R.id.iv_fail_resend);
					tv_voice_length=(TextView) root.findViewById(R.id.tv_voice_length);
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_INVITED:
					tv_message=(TextView)root.findViewById(R.id.tv_message);
					btn_accept_game=(Button) root.findViewById(R.id.btn_item_invited_accpeted);
					btn_refuse_game=(Button) root.findViewById(R.id.btn_item_invited_refused);
					iv_accept_game=(ImageView) root.findViewById(R.id.iv_accept_to_game);
					iv_refuse_game=(ImageView) root.findViewById(R.id.iv_refuse_to_game);
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_PK_CARDS_INFO:
					iv_my_avatar=(ImageView) root.findViewById(R.id.iv_my_avatar);
					rl_my_share=(RelativeLayout) root.findViewById(R.id.rl_my_share);
					iv_your_avatar=(ImageView) root.findViewById(R.id.iv_your_avatar);
					rl_your_share=(RelativeLayout)root. findViewById(R.id.rl_your_share);
					tv_my_coins=(TextView) root.findViewById(R.id.tv_my_coins);
					tv_your_coins=(TextView) root.findViewById(R.id.tv_your_coins);
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_SEND_PERSON_REDPACKET:
					iv_news_hongbao=(ImageView) root.findViewById(R.id.red_packet_remind_right_icon);
					tv_news_benediction=(TextView) root.findViewById(R.id.red_packet_right_benediction);
					tv_news_packet=(TextView) root.findViewById(R.id.get_red_right_packet);
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_PERSON_REDPACKET:
					iv_news_hongbao=(ImageView) root.findViewById(R.id.red_packet_remind_left_icon);
					tv_news_benediction=(TextView) root.findViewById(R.id.red_packet_left_benediction);
					tv_news_packet=(TextView) root.findViewById(R.id.get_red_left_packet);
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECEIVE_PUSH_SYSTEM_ANNOUNCEMENT:
					tv_announcement_title=(TextView) root.findViewById(R.id.tv_announcement_title);
					tv_announcement_content=(TextView) root.findViewById(R.id.tv_announcement_content);
					iv_announcement_icon=(ImageView) root.findViewById(R.id.iv_announcement_icon);
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECEIVE_PUSH_SYSTEM_ANNOUNCEMENT_DOWNLOAD_APP:
					tv_announcement_title=(TextView) root.findViewById(R.id.tv_announcement_title);
					tv_announcement_content=(TextView) root.findViewById(R.id.tv_announcement_content);
					iv_announcement_icon=(ImageView) root.findViewById(R.id.iv_announcement_icon);
					btn_item_start=(Button) root.findViewById(R.id.btn_item_start);
					btn_item_pause=(Button) root.findViewById(R.id.btn_item_pause);
					btn_item_continue=(Button) root.findViewById(R.id.btn_item_continue);
					btn_item_install=(Button) root.findViewById(R.id.btn_item_install);
					btn_item_open=(Button) root.findViewById(R.id.btn_item_open);
					btn_item_getreward=(Button) root.findViewById(R.id.btn_item_getreward);
					pb_item_progressbar=(RoundCornerProgressBar) root.findViewById(R.id.pb_download_progress);
					pb_item_progressbar=(RoundCornerProgressBar) root.findViewById(R.id.pb_download_progress);
					tv_app_reward=(TextView) root.findViewById(R.id.tv_app_reward);
					break;
			}
		}
		
		/**
		 * Fills the row for its current message. Each case also picks userinfo, the user whose
		 * avatar is drawn at the end: chattingToUser for received rows and currentUser for sent
		 * rows. Because rows are recycled, each case resets the states it may have changed
		 * earlier, such as button enablement and icon visibility.
		 */
		public void setViews(int position,View convertView)
		{
			MsgDetail msgDetail=msgList.get(position);
			UserInfo userinfo=null;
			tv_Time.setText(TimeUtil.getChatTime(msgDetail.msgTime));
			switch(msgDetail.msgType)
			{
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_TEXT:
					userinfo=chattingToUser;
					// The stored message text is turned into a SpannableString by FaceTextUtils
					// before display. Sent and received text are handled alike.
					SpannableString spannableFromString=FaceTextUtils.toSpannableString(ctx,msgDetail.msgData);
					tv_message.setText(spannableFromString);
					// The long-press listener keeps the row position and the shared list, and
					// looks the message up again only when an action is chosen.
					tv_message.setOnLongClickListener(new MsgOperationLongPressLister(position,msgList,ctx));
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_SEND_TEXT:
					userinfo=currentUser;
					SpannableString spannableToString=FaceTextUtils.toSpannableString(ctx,msgDetail.msgData);
					tv_message.setText(spannableToString);
					tv_message.setOnLongClickListener(new MsgOperationLongPressLister(position,msgList,ctx));
					// Sent rows show delivery state from the msgStatus bits (sent, failed, or in
					// progress) through setMsgStatus.
					setMsgStatus(position);
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_IMG:
					userinfo=chattingToUser;
					// For image messages msgData is the image URI given to the loader. The same
					// value is what ImgClickListner looks up to find the tapped picture's index.
					ImageLoader.getInstance().displayImage(msgDetail.msgData, iv_picture,optionsImg,animateFirstListener);
					iv_picture.setOnClickListener(new ImgClickListner(msgDetail,ctx));
					iv_picture.setOnLongClickListener(new MsgOperationLongPressLister(position,msgList,ctx));
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_SEND_IMG:
					userinfo=currentUser;
					ImageLoader.getInstance().displayImage(msgDetail.msgData, iv_picture,optionsImg,animateFirstListener);
					setMsgStatus(position);
					iv_picture.setOnClickListener(new ImgClickListner(msgDetail,ctx));
					iv_picture.setOnLongClickListener(new MsgOperationLongPressLister(position,msgList,ctx));
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_VOICE:
					userinfo=chattingToUser;
					// Until the voice file is available, the spinner shows and the voice icon
					// ignores taps, so playback cannot start on a missing file.
					progress_load.setVisibility(View.VISIBLE);
					iv_voice.setClickable(false);
					// voiceMsg records which message this Holder currently shows. If the row is
					// recycled for message B before message A's file arrives, the late callback
					// for A sees voiceMsg == B and returns without touching B's views.
					voiceMsg=msgDetail;
					FileDownManager.INSTANCE.LoadFile(msgDetail.msgData, new FileDownManager.OnFileDownLoadOrGetComplete()
					{
					@Override
					public void OnComplete(String fileFullPath) {
							if(voiceMsg!=msgDetail)
								return;
						    progress_load.setVisibility(View.GONE);
							tv_voice_length.setVisibility(View.VISIBLE);
							// Length is shown with a fixed suffix. For example, msgVoiceLength 7
							// reads as "7 's".
							tv_voice_length.setText(msgDetail.msgVoiceLength+" 's");
							iv_voice.setClickable(true);
							// The play listener gets the local path returned by FileDownManager,
							// not the original msgData value.
							iv_voice.setOnClickListener(new RecordPlayClickListener(msgDetail,iv_voice,fileFullPath));
							iv_voice.setOnLongClickListener(new MsgOperationLongPressLister(position,msgList,ctx));
						}
						},
						ctx);
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_SEND_VOICE:
					userinfo=currentUser;
					tv_voice_length.setVisibility(View.VISIBLE);
					tv_voice_length.setText(msgDetail.msgVoiceLength+" 's");
					setMsgStatus(position);
					// Sent voice needs no download step; the play listener is built from the
					// message itself with the boolean form of its constructor.
					iv_voice.setOnClickListener(new RecordPlayClickListener(msgDetail,iv_voice,true));
					iv_voice.setOnLongClickListener(new MsgOperationLongPressLister(position,msgList,ctx));
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_INVITED:
					userinfo=chattingToUser;
					SpannableString spannableString=FaceTextUtils.toSpannableString(ctx, msgDetail.msgData);
					tv_message.setText(spannableString);
					tv_message.setOnLongClickListener(new MsgOperationLongPressLister(position,msgList,ctx));
					/*
					 * 如果是已经处理过了,那么显示已经被拒绝|已经被置灰
					 */
					if((msgDetail.msgStatus&0x20)==0x20 
						|| (msgDetail.msgStatus&0x40)==0x40)
					{
						btn_refuse_game.setEnabled(false);
						btn_accept_game.setEnabled(false);
						if((msgDetail.msgStatus&0x40)==0x40)
						{
							iv_accept_game.setVisibility(View.GONE);
							iv_refuse_game.setVisibility(View.VISIBLE);
						}
						else{
							iv_accept_game.setVisibility(View.VISIBLE);
							iv_refuse_game.setVisibility(View.GONE);
						}
					}else{
						iv_accept_game.setVisibility(View.GONE);
						iv_refuse_game.setVisibility(View.GONE);
						btn_accept_game.setEnabled(true);
						btn_refuse_game.setEnabled(true);
						btn_accept_game.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) {
								// The answer goes to the chat partner's uid. Only a successful
								// server reply changes msgStatus, so the buttons stay active until
								// then.
								answerInvited(msgDetail,true,chattingToUser.uid);
							}
							
						});
						btn_refuse_game.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) {
								answerInvited(msgDetail,false,chattingToUser.uid);
							}
							
						});
					}
					
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_PK_CARDS_INFO:
					
					UserInfo yourInfo=chattingToUser;
					Gson gson = new Gson();
					// msgData holds the PK result as JSON. Whoever is not win_uid's match with the
					// partner is treated as the winner. If win_uid equals the partner's uid, the
					// partner gets the winning cards and the defeat icon goes to the current user.
					// Any other win_uid, including the current user's, takes the else branch, so
					// the current user is shown as winner.
					TcpReceiverShareCardChatting.PkCardsInfo pkCardsInfo = gson.fromJson(msgDetail.msgData, TcpReceiverShareCardChatting.PkCardsInfo.class);
					List<Integer> yourCards,myCards;
					int myPkStatusIcon,yourPkStatusIcon;
					boolean isWin=false;
					if (pkCardsInfo.win_uid == yourInfo.uid) {
						yourCards = pkCardsInfo.win_hole_cards;
						myCards = pkCardsInfo.lose_hole_cards;
						myPkStatusIcon = R.drawable.shibai;
						yourPkStatusIcon = R.drawable.sl;
					} else {
						myCards=pkCardsInfo.win_hole_cards;
						yourCards=pkCardsInfo.lose_hole_cards;
						myPkStatusIcon=R.drawable.sl;
						yourPkStatusIcon=R.drawable.shibai;
						isWin=true;
					}
					// 我
					rl_my_share.removeAllViews();
					rl_my_share.addView(getImagerView(myCards,0));

					ImageView iv_my_icon = new ImageView(ctx);
					iv_my_icon.setImageResource(myPkStatusIcon);
					RelativeLayout.LayoutParams lp_my_icon = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					// getImagerView draws the user's hand from 0 dp at 10 dp per card, so the
					// result icon starts where the last card begins. For example, 2 cards put it
					// 20 dp from the left edge, 10 dp down.
					lp_my_icon.leftMargin = dp2px(myCards.size()* 10);
					lp_my_icon.topMargin = dp2px(10);
					iv_my_icon.setLayoutParams(lp_my_icon);
					rl_my_share.addView(iv_my_icon);
					// 你
					rl_your_share.removeAllViews();
					// The opponent's hand is drawn shifted 20 dp right, leaving room for its
					// result icon at a fixed 10 dp left margin.
					rl_your_share.addView(getImagerView(yourCards,20));
					ImageView iv_your_icon = new ImageView(ctx);
					iv_your_icon.setImageResource(yourPkStatusIcon);
					RelativeLayout.LayoutParams lp_your_icon = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					lp_your_icon.leftMargin = dp2px(10);
					lp_your_icon.topMargin = dp2px(10);
					iv_your_icon.setLayoutParams(lp_your_icon);
					rl_your_share.addView(iv_your_icon);
					// 奖金
					if(isWin){
						tv_my_coins.setText("+" + pkCardsInfo.win_money);
						tv_your_coins.setText("-" + pkCardsInfo.lose_money);
					}else{
						tv_my_coins.setText("-" + pkCardsInfo.lose_money);
						tv_your_coins.setText("+" + pkCardsInfo.win_money);
					}
					// 头像
					if (currentUser.compress_head_url != null && !currentUser.compress_head_url.equals(""))
						ImageLoader.getInstance().displayImage(currentUser.compress_head_url, iv_my_avatar,optionsHead,animateFirstListener);
					if (yourInfo.compress_head_url != null && !yourInfo.compress_head_url.equals(""))
						ImageLoader.getInstance().displayImage(yourInfo.compress_head_url, iv_your_avatar,optionsHead,animateFirstListener);
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_SEND_PERSON_REDPACKET:
					userinfo=currentUser;
					
					try {
						// For red packet rows msgData is the primary key of a stored
						// RedPacketInfo. The sender's row only shows its content and amount and
						// takes no click action.
						RedPacketInfo sendRedPacketInfo=DbUtils.INSTANCE().findById(RedPacketInfo.class, msgDetail.msgData);
						if(sendRedPacketInfo!=null)
						{
							tv_news_benediction.setText(sendRedPacketInfo.content);
							tv_news_packet.setText("金币: "+sendRedPacketInfo.money);
						}
						// The click is cleared so a recycled row cannot keep a received packet's
						// listener.
						iv_news_hongbao.setOnClickListener(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_PERSON_REDPACKET:
					userinfo=chattingToUser;
					try {
						final RedPacketInfo receivedRedPacketInfo=DbUtils.INSTANCE().findById(RedPacketInfo.class, msgDetail.msgData);
						// A missing record blanks the texts and removes the click. The break
						// leaves the whole switch, not only the try, and the avatar step still
						// runs.
						if(receivedRedPacketInfo==null)
						{
							tv_news_benediction.setText("");
							tv_news_packet.setText("");
							iv_news_hongbao.setOnClickListener(null);
							break;
						}
						tv_news_benediction.setText(receivedRedPacketInfo.content);
						// Status bit 1 means the packet has been opened. An opened packet shows
						// its amount; an unopened one shows the claim prompt.
						if((receivedRedPacketInfo.status&1)==1)
						{
							tv_news_packet.setText("金币: "+receivedRedPacketInfo.money);
						}
						else
						{
							tv_news_packet.setText("领取红包");
						}
						iv_news_hongbao.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view)
							{
								Intent intent;
								// Types 16 and 4 open the personal packet screen; every other type
								// opens the group packet screen. Both receive the packet id as
								// red_id.
								if (receivedRedPacketInfo.type == 16 || receivedRedPacketInfo.type == 4)
								{
								    intent = new Intent(ctx, ActivityReceivedPersonalRedPacket.class);
								}
								else{
									intent = new Intent(ctx, ActivityRecievedGroupRedPacket.class);
									intent.putExtra("red_id", 0);
								}
								intent.putExtra("red_id", receivedRedPacketInfo.id);
							    ctx.startActivity(intent);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECEIVE_PUSH_SYSTEM_ANNOUNCEMENT:
					userinfo=chattingToUser;
					try {
						final Gson announcementGson = new Gson();
						// The announcement is parsed from msgData. A parse failure or a null field
						// caught by the catch below leaves the row with whatever it showed before.
						final AnnouncementInfo systemAnnouncementJson=announcementGson.fromJson(msgDetail.msgData, AnnouncementInfo.class);
						if(systemAnnouncementJson.icon!=null && !systemAnnouncementJson.icon.equals(""))
							ImageLoader.getInstance().displayImage(systemAnnouncementJson.icon, iv_announcement_icon,optionsImg,animateFirstListener);
						else
						{
							ImageLoader.getInstance().displayImage("drawable://2130837839", iv_announcement_icon,optionsImg,animateFirstListener);
						}
						tv_announcement_content.setText(systemAnnouncementJson.content);
						tv_announcement_title.setText(systemAnnouncementJson.title);
						
						// Title, content and icon share one listener, and each tap delegates to
						// the announcement's own operate method.
						View.OnClickListener onClickListener=new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								systemAnnouncementJson.operate(ctx);
							}
						};
						tv_announcement_content.setOnClickListener(onClickListener);
						tv_announcement_title.setOnClickListener(onClickListener);
						iv_announcement_icon.setOnClickListener(onClickListener);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_RECEIVE_PUSH_SYSTEM_ANNOUNCEMENT_DOWNLOAD_APP:
					try {
						final Gson announcementGson = new Gson();
						final AnnouncementInfo systemAnnouncementJson=announcementGson.fromJson(msgDetail.msgData, AnnouncementInfo.class);
						final AppsManagerAdapter.AppInfo appInfo=new AppsManagerAdapter.AppInfo();
						// params values go through toString and parseDouble before the int cast,
						// so both "12" and "12.0" give 12. A size of "3.5" keeps its fraction
						// because fileSizeOfMb stays a double.
						appInfo.id=(int) Double.parseDouble(systemAnnouncementJson.params.get("adv_id").toString());
						appInfo.appName=systemAnnouncementJson.params.get("ad_name").toString();
						appInfo.appDesc=systemAnnouncementJson.params.get("describle").toString();
						appInfo.appUrl=systemAnnouncementJson.params.get("down_url").toString();
						appInfo.fileSizeOfMb=Double.parseDouble(systemAnnouncementJson.params.get("size").toString());
						appInfo.iconUrl=systemAnnouncementJson.params.get("icon_url").toString();
						appInfo.rewardCoin=(int) Double.parseDouble(systemAnnouncementJson.params.get("reward_coin").toString());
						appInfo.rewardMoney=(int) Double.parseDouble(systemAnnouncementJson.params.get("reward_money").toString());
						appInfo.packname=systemAnnouncementJson.params.get("package").toString();
						// Download progress is keyed by the ad id. If a stored row exists, its
						// state, sizes, path and package override the defaults, so a rebind
						// resumes the right button layout and progress bar.
						FileDownloadInfo fileDownloadInfo=DbUtils.INSTANCE().findById(FileDownloadInfo.class, appInfo.id);
						if(fileDownloadInfo!=null)
						{
							appInfo.state=fileDownloadInfo.state;
							appInfo.downloadedSize=fileDownloadInfo.downloadedSize;
							appInfo.fileSize=fileDownloadInfo.fileSize;
							appInfo.filePath=fileDownloadInfo.filePath;
							appInfo.appPackage=fileDownloadInfo.appPackage;
						}
						
						if(appInfo.iconUrl!=null && !appInfo.iconUrl.equals(""))
						{
							ImageLoader.getInstance().displayImage(appInfo.iconUrl, iv_announcement_icon,optionsImg,animateFirstListener);
						}
						else
						{
							//显示默认图片
							ImageLoader.getInstance().displayImage("drawable://2130837839", iv_announcement_icon,optionsImg,animateFirstListener);
						}
						tv_announcement_title.setText(appInfo.appName);
						tv_announcement_content.setText(appInfo.appDesc);
						// Only one reward is named. A non-zero rewardCoin is shown in 元宝, and
						// otherwise rewardMoney is shown in 金币, even if that is 0.
						if(appInfo.rewardCoin!=0)
						{
							tv_app_reward.setText("奖励："+String.valueOf(appInfo.rewardCoin)+"元宝");
						}
						else
						{
							tv_app_reward.setText("奖励："+String.valueOf(appInfo.rewardMoney)+"金币");
						}
						// A new listener is built on every bind and captures this bind's appInfo
						// and Holder views. Each callback writes the database directly and changes
						// views only through handler.post.
						final DownloadProgressListener dpListener=new DownloadProgressListener()
						{
							@Override
							public void onBeginDownload(final int downloadedSize,
									final int totalSize, String filePath) {
									try 
									{
									appInfo.filePath=filePath;
									appInfo.downloadedSize=downloadedSize;
									appInfo.fileSize=totalSize;
									appInfo.state=FileDownloadInfo.STATE_DOWNLOADING;
									FileDownloadInfo fileDownloadInfo=new FileDownloadInfo();
									fileDownloadInfo.id=appInfo.id;
									fileDownloadInfo.down_url=appInfo.appUrl;
									fileDownloadInfo.downloadedSize=downloadedSize;
									fileDownloadInfo.fileSize=totalSize;
									fileDownloadInfo.filePath=filePath;
									fileDownloadInfo.state=FileDownloadInfo.STATE_DOWNLOADING;
									DbUtils.INSTANCE().saveOrUpdate(fileDownloadInfo);
									} catch (Exception e) {
										e.printStackTrace();
									}
									handler.post(new Runnable() {
									
									@Override
									public void run() {
										pb_item_progressbar.setMax(totalSize);
									}
								});
							}

							@Override
							public void onDownloadSize(final int size) {
								LogUtils.i("onDownloadSize");
								
								FileDownloadInfo fileDownloadInfo=new FileDownloadInfo();
								fileDownloadInfo.id=appInfo.id;
								fileDownloadInfo.downloadedSize=size;
								try {
									DbUtils.INSTANCE().update(fileDownloadInfo, "downloadedSize");
								} catch (DbException e) {
									e.printStackTrace();
								}
								
								handler.post(new Runnable()
								{
									@Override
									public void run() {
									    
										pb_item_progressbar.setProgress(size);
									}
								});
								
							}

							@Override
							public void onDownloadComplete() {
								LogUtils.i("onDownloadComplete");
								handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										PackageManager pm = ctx.getPackageManager();
							            PackageInfo info = pm.getPackageArchiveInfo(appInfo.filePath,PackageManager.GET_ACTIVITIES);
							            if (info != null) 
							            {
							            	appInfo.appPackage=info.packageName;
							            	FileDownloadInfo fileDownloadInfo=new FileDownloadInfo();
											fileDownloadInfo.id=appInfo.id;
											fileDownloadInfo.appPackage=info.packageName;
											try {
												DbUtils.INSTANCE().update(fileDownloadInfo, "appPackage");
											} catch (DbException e) {
												e.printStackTrace();
											}
							            }
										HttpAdGetReward httpAdGetReward=new HttpAdGetReward(appInfo.id, 1,null);
										httpAdGetReward.execute();
										updateState(appInfo, FileDownloadInfo.STATE_DOWNLOADED);
									}
								});
							}

							@Override
							public void onDownloadFail() {
									FileDownloadInfo fileDownloadInfo=new FileDownloadInfo();
									fileDownloadInfo.id=appInfo.id;
									fileDownloadInfo.state=FileDownloadInfo.STATE_NOT_START;
									fileDownloadInfo.appPackage=appInfo.appPackage;
									try {
										DbUtils.INSTANCE().update(fileDownloadInfo, "state","appPackage");
									} catch (DbException e) {
										e.printStackTrace();
									}
									handler.post(new Runnable()
									{
										@Override
										public void run() {
											appInfo.state=FileDownloadInfo.STATE_NOT_START;
											btn_item_start.setVisibility(View.VISIBLE);
											btn_item_pause.setVisibility(View.GONE);
											btn_item_install.setVisibility(View.GONE);
											btn_item_continue.setVisibility(View.GONE);
											btn_item_getreward.setVisibility(View.GONE);
											btn_item_open.setVisibility(View.GONE);
											pb_item_progressbar.setVisibility(View.GONE);
										}
									});
									
							}
						};
						
						//开始下载
						btn_item_start.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) {
								FileDownloadService.getInstance().addDownloadTask(appInfo.id,appInfo.appUrl,dpListener);
								btn_item_start.setVisibility(View.GONE);
								btn_item_pause.setVisibility(View.VISIBLE);
								btn_item_install.setVisibility(View.GONE);
								btn_item_continue.setVisibility(View.GONE);
								btn_item_getreward.setVisibility(View.GONE);
								btn_item_open.setVisibility(View.GONE);
								pb_item_progressbar.setVisibility(View.VISIBLE);
								HttpAdGetReward httpAdGetReward=new HttpAdGetReward(appInfo.id, 0,null);
								httpAdGetReward.execute();
								
							}
						});
						
						//暂停下载	
						btn_item_pause.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v){
								LogUtils.i("btn_item_pause");
								btn_item_continue.setVisibility(View.VISIBLE);
								btn_item_start.setVisibility(View.GONE);
								btn_item_pause.setVisibility(View.GONE);
								btn_item_install.setVisibility(View.GONE);
								btn_item_getreward.setVisibility(View.GONE);
								btn_item_open.setVisibility(View.GONE);
								pb_item_progressbar.setVisibility(View.VISIBLE);
								
								ExecuteTask executeTask = new ExecuteTask(){
									@Override
									public Object onDo() {
										
												LogUtils.i("STATE_PAUSE");
												FileDownloadInfo fileDownloadInfo=new FileDownloadInfo();
												fileDownloadInfo.id=appInfo.id;
												fileDownloadInfo.state=FileDownloadInfo.STATE_PAUSE;
												try {
													DbUtils.INSTANCE().update(fileDownloadInfo, "state");
												} catch (DbException e) {
													e.printStackTrace();
												}
										
										return null;
									}
								};
								AsyncPool.getInstance().addTask(executeTask);
								FileDownloadService.getInstance().stopTask(appInfo.id);
							
							}
						});
						
						//继续下载
						btn_item_continue.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) {
								FileDownloadService.getInstance().addDownloadTask(appInfo.id,appInfo.appUrl,dpListener);
								btn_item_start.setVisibility(View.GONE);
								btn_item_pause.setVisibility(View.VISIBLE);
								btn_item_continue.setVisibility(View.GONE);
								btn_item_install.setVisibility(View.GONE);
								btn_item_getreward.setVisibility(View.GONE);
								btn_item_open.setVisibility(View.GONE);
								pb_item_progressbar.setVisibility(View.VISIBLE);
							}
						});
						
						//安装应用
						btn_item_install.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) 
							{
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setDataAndType(Uri.fromFile(new File(
										appInfo.filePath)),
										"application/vnd.android.package-archive");
								ctx.startActivity(intent);
							}
						});
						
						//打开已安装应用
						btn_item_open.setOnClickListener(
								new android.view.View.OnClickListener() 
								{
									@Override
									public void onClick(View v) 
									{
										
										// The launch uses packname from the announcement
										// parameters, not the appPackage read from the archive. If
										// the app is not installed, getPackageInfo throws
										// NameNotFoundException and a toast is shown.
										if (appInfo.packname != null) 
										{
											PackageInfo pi;
											try {
												pi = ctx.getPackageManager().getPackageInfo(appInfo.packname, 0);
												Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
												resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
												resolveIntent.setPackage(pi.packageName);

									        	List<ResolveInfo> apps = ctx.getPackageManager().queryIntentActivities(resolveIntent, 0);

												// The first launcher activity the package manager
												// returns is started. With none, nothing happens and
												// the state is left as is.
												ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
												if (ri != null) 
												{
													String className = ri.activityInfo.name;
													Intent intent = new Intent(Intent.ACTION_MAIN);
													intent.addCategory(Intent.CATEGORY_LAUNCHER);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													ComponentName cn = new ComponentName(pi.packageName,className);
													intent.setComponent(cn);
													ctx.startActivity(intent);
													// The first launch before any reward moves the row
													// to the activated state and reports step 3. Later
													// launches of a rewarded app only open it.
													if(appInfo.state!=FileDownloadInfo.STATE_REWARDED)
													{
														updateState(appInfo, FileDownloadInfo.STATE_ACTIVED);
														HttpAdGetReward httpAdGetReward=new HttpAdGetReward(appInfo.id, 3,null);
														httpAdGetReward.execute();
													}
												}
											} catch (PackageManager.NameNotFoundException e) {
											    ToastUtil.showToast(ctx,"应用未安装....");
											}
											
									    }
							}
						});
						
						
						btn_item_getreward.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								// An empty response is ignored. Otherwise the message names only
								// the non-zero amounts. For example, add_money 50 and add_coin 0
								// gives "你获得了 50 金币  ". The user profile is then refreshed and the
								// row moves to rewarded. A parse failure skips all of these steps.
								HttpCallback httpCallback=new HttpCallback()
								{
									@Override
									public void OnHttpComplete(String data) {
										if(!data.equals(""))
										{
											try
											{
												Type type=new TypeToken<HttpRetultBase<HttpAdGetReward.AdGetRewardResponsetJson>>(){}.getType();
												Gson gson=new Gson();
												HttpRetultBase<HttpAdGetReward.AdGetRewardResponsetJson> httpRetultBase=gson.fromJson(data, type);
												String str="你获得了 ";
												if(httpRetultBase.data.add_money!=0)
												{
													str+=httpRetultBase.data.add_money+" 金币  ";
												}
												if(httpRetultBase.data.add_coin!=0)
												{
													str+=httpRetultBase.data.add_coin+" 元宝";
												}
												ToastUtil.showToast(ctx, str);
												XHCApplication.getInstance().updateUserInfo(true);
												updateState(appInfo,FileDownloadInfo.STATE_REWARDED);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								};
								HttpAdGetReward httpAdGetReward=new HttpAdGetReward(appInfo.id, 4,httpCallback);
								httpAdGetReward.execute();
							}
						});
						

						//根据不同状态更新状态
						switch (appInfo.state) 
						{
							case FileDownloadInfo.STATE_NOT_START:		// 初始
								btn_item_start.setVisibility(View.VISIBLE);
								btn_item_pause.setVisibility(View.GONE);
								btn_item_install.setVisibility(View.GONE);
								btn_item_continue.setVisibility(View.GONE);
								btn_item_getreward.setVisibility(View.GONE);
								btn_item_open.setVisibility(View.GONE);
								pb_item_progressbar.setVisibility(View.GONE);
								break;
							case FileDownloadInfo.STATE_DOWNLOADING:		// 下载中
								btn_item_start.setVisibility(View.GONE);
								btn_item_pause.setVisibility(View.VISIBLE);
								btn_item_continue.setVisibility(View.GONE);
								btn_item_install.setVisibility(View.GONE);
								btn_item_getreward.setVisibility(View.GONE);
								btn_item_open.setVisibility(View.GONE);
								pb_item_progressbar.setVisibility(View.VISIBLE);
								pb_item_progressbar.setMax(appInfo.fileSize);
								pb_item_progressbar.setProgress(appInfo.downloadedSize);
								// A row bound while downloading re-registers the task with this
								// bind's listener, so progress callbacks drive the views this row
								// now shows.
								FileDownloadService.getInstance().addDownloadTask(appInfo.id,appInfo.appUrl,dpListener);
								LogUtils.i("case STATE_DOWNLOADING addDownloadTask"+appInfo.appName);
								break;
							case FileDownloadInfo.STATE_PAUSE:		// 暂停
								btn_item_start.setVisibility(View.GONE);
								btn_item_continue.setVisibility(View.VISIBLE);
								btn_item_pause.setVisibility(View.GONE);
								btn_item_install.setVisibility(View.GONE);
								btn_item_getreward.setVisibility(View.GONE);
								btn_item_open.setVisibility(View.GONE);
								pb_item_progressbar.setVisibility(View.VISIBLE);
								pb_item_progressbar.setMax(appInfo.fileSize);
								pb_item_progressbar.setProgress(appInfo.downloadedSize);
								break;
							case FileDownloadInfo.STATE_DOWNLOADED:		// 可安装
								btn_item_start.setVisibility(View.GONE);
								btn_item_pause.setVisibility(View.GONE);
								btn_item_install.setVisibility(View.VISIBLE);
								btn_item_getreward.setVisibility(View.GONE);
								btn_item_open.setVisibility(View.GONE);
								pb_item_progressbar.setVisibility(View.GONE);
								break;
							case FileDownloadInfo.STATE_INSTALLED:		// 已安装
								btn_item_start.setVisibility(View.GONE);
								btn_item_pause.setVisibility(View.GONE);
								btn_item_install.setVisibility(View.GONE);
								btn_item_getreward.setVisibility(View.GONE);
								btn_item_continue.setVisibility(View.GONE);
								btn_item_open.setVisibility(View.VISIBLE);
								pb_item_progressbar.setVisibility(View.GONE);
								break;
							case FileDownloadInfo.STATE_ACTIVED:			// 第一次打开
								btn_item_start.setVisibility(View.GONE);
								btn_item_pause.setVisibility(View.GONE);
								btn_item_install.setVisibility(View.GONE);
								btn_item_getreward.setVisibility(View.VISIBLE);
								btn_item_continue.setVisibility(View.GONE);
								btn_item_open.setVisibility(View.GONE);
								pb_item_progressbar.setVisibility(View.GONE);
								break;
							case FileDownloadInfo.STATE_REWARDED:				// 领取奖励
								btn_item_start.setVisibility(View.GONE);
								btn_item_pause.setVisibility(View.GONE);
								btn_item_install.setVisibility(View.GONE);
								btn_item_getreward.setVisibility(View.GONE);
								btn_item_continue.setVisibility(View.GONE);
								btn_item_open.setVisibility(View.VISIBLE);
								pb_item_progressbar.setVisibility(View.GONE);
								break;
						}
					} catch (DbException e1) {
						e1.printStackTrace();
					}
					break;
			}
			if(iv_avatar!=null)
			{
				if(userinfo!=null && userinfo.compress_head_url!=null && !userinfo.compress_head_url.equals(""))
					ImageLoader.getInstance().displayImage(userinfo.compress_head_url, iv_avatar,optionsHead,animateFirstListener);
				else
				{
					ImageLoader.getInstance().displayImage("drawable://2130838277", iv_avatar,optionsHead,animateFirstListener);
				}	
				iv_avatar.setOnClickListener(new ListenerViewUserInfo(ctx,userinfo));
			}
		}
		
		
		 /**
		  * Builds one bitmap of overlapping cards. The width is a pk_1 card's width plus 10 dp per
		  * card plus the left offset. Card i is drawn at (i*10 + left) dp, so for 2 cards with
		  * left 20 the cards start at 20 dp and 30 dp. Each card image is found by name, "pk_"
		  * followed by the card number, through getIdentifier.
		  */
		 private ImageView getImagerView(List<Integer> Cardslist, int left) {
				ImageView imgview_me = new ImageView(ctx);
				Paint paint = new Paint();
				paint.setColor(Color.BLACK);
				Bitmap btm1 = BitmapFactory.decodeResource(ctx.getResources(),R.drawable.pk_1);
				Bitmap btm = Bitmap.createBitmap(btm1.getWidth() + (Cardslist.size() * dp2px(10)) + dp2px(left), btm1.getHeight(), btm1.getConfig());
				Canvas canvas = new Canvas(btm);
				for (int i = 0; i < Cardslist.size(); i++) {
					int cardNum = Cardslist.get(i);
					String cardFile = "pk_" + cardNum;// 拼出图片名
					int resourceID = ctx.getResources().getIdentifier(cardFile, "drawable",ctx.getPackageName());// 得到图片资源ID
					Bitmap btmf = BitmapFactory.decodeResource(ctx.getResources(),resourceID);
					Matrix matrix = new Matrix();// Create amatrix for the
													// manipulation
					matrix.setTranslate(dp2px((i * 10) + left), 0);// //控制接下来画的牌的左边位置
					canvas.drawBitmap(btmf, matrix, paint); // 迭加原来用的画布
					// Drawing copies the pixels onto the canvas, so each decoded card can be
					// released at once. The base pk_1 bitmap, used only for its size, is not
					// recycled here.
					btmf.recycle();
				}
				imgview_me.setImageBitmap(btm);
				return imgview_me;
			}

		 
		 
		/**
		 * The three bits are tested in the order 0x10 (sent), 4 (failed), 8 (sending), and a later
		 * match overrides an earlier one. For example, status 0x14 first shows "已发送", then the
		 * failed branch hides that text and shows the resend icon. With none of the bits set, the
		 * views keep their recycled state.
		 */
		private void setMsgStatus(int position){
			MsgDetail msgDetail=msgList.get(position);
			if((msgDetail.msgStatus&0x10)==0x10)
			{
				iv_fail_resend.setVisibility(View.GONE);
				progress_load.setVisibility(View.GONE);
				tv_send_status.setText("已发送");
				tv_send_status.setVisibility(View.VISIBLE);
			}
			if((msgDetail.msgStatus&4)==4)
			{
				iv_fail_resend.setVisibility(View.VISIBLE);
				progress_load.setVisibility(View.GONE);
				tv_send_status.setVisibility(View.GONE);
				iv_fail_resend.setOnClickListener(new MsgResentMsgListener(ctx,position));
			}
			if((msgDetail.msgStatus&8)==8)
			{
				iv_fail_resend.setVisibility(View.GONE);
				progress_load.setVisibility(View.VISIBLE);
				tv_send_status.setVisibility(View.GONE);
			}
		}
			
		
		/**
		 * Converts density-independent pixels with the current display metrics and truncates to
		 * int. For example, 10 dp at density 2.0 gives 20 px, and at density 1.5 gives 15 px.
		 */
		private int dp2px(int dp){  
	        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());  
	    } 
	}
	
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading in this process.
	 * Later loads of the same URI, from memory or disk cache, appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		/**
		 * A static, synchronized list, so it is shared by every adapter instance and safe to touch
		 * from the loader's callback threads. It grows by one entry per distinct URI and is
		 * searched linearly.
		 */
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
	
	private static class ImgClickListner implements View.OnClickListener
	{
		private MsgDetail msgDetail;
		private Context ctx;
		
		public ImgClickListner(MsgDetail msgDetail,Context ctx)
		{
			this.msgDetail=msgDetail;
			this.ctx=ctx;
		}

		@Override
		public void onClick(View v) {
			// Collects every image message, sent or received (types 2 and 3), exchanged with the
			// same partner, oldest first. The pager can then swipe through the whole
			// conversation's pictures.
			int uid=msgDetail.msgChattingTo;
        	String sqlQuery="select msgData from MsgDetail where msgChattingTo=" + uid 
        			+ " and (msgType=2 or msgType=3) order by msgTime asc";
        	SqlInfo sqlInfo=new SqlInfo(sqlQuery);
        	try {
				List<DbModel> models=DbUtils.INSTANCE().findDbModelAll(sqlInfo);
				ArrayList<String> imgs=new ArrayList<String>();
				for(DbModel model:models)
				{
					imgs.add(model.getString("msgData"));
				}
				// indexOf returns the first occurrence. If the same URI was sent twice, the pager
				// opens at the earlier copy. If the URI is not in the query result, the position
				// passed is -1.
				int position=imgs.indexOf(msgDetail.msgData);
				Intent intent=new Intent(ctx, ViewPagerActivity.class);
				intent.putExtra("VIEW_PAGE_IMG_URL_LIST", imgs);
				intent.putExtra("VIEW_PAGE_IMG_POSITION", position);
				ctx.startActivity(intent);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	
	static class MsgResentMsgListener implements View.OnClickListener
	{
		private int position;
		private Context ctx;
		public MsgResentMsgListener(Context ctx,int position)
		{
			this.position=position;
			this.ctx=ctx;
		}

		@Override
		public void onClick(View v) {
			 // ctx must be a FragmentActivity because the dialog needs its support fragment
			 // manager. The row position is carried as the request code so the chosen result can
			 // be matched to a message.
			 SimpleDialogFragment.createBuilder(ctx, ((FragmentActivity)ctx).getSupportFragmentManager())
			            .setTitle("提示")
			            .setMessage("重新发送该消息吗?")
			            .setPositiveButtonText("重新发送")
			            .setNegativeButtonText("取消")
			            .setTag(MESSAGE_RESENT_TAG)
			            .setRequestCode(position)
			            .show();
		}
		
	}
	
	static class MsgOperationLongPressLister implements View.OnLongClickListener
	{
		PopupWindow popupWindow;
		int position;
		List<MsgDetail> msgList;
		Context ctx;
		public MsgOperationLongPressLister(int position,List<MsgDetail> msgList,Context ctx)
		{
			this.position=position;
			this.msgList=msgList;
			this.ctx=ctx;
		}

		@Override
		public boolean onLongClick(View v) {
			// Highlights the pressed option on ACTION_DOWN, then on ACTION_UP restores its colors
			// and performs the action for the option's id. Returning true for DOWN is what makes
			// the view receive the matching UP.
			View.OnTouchListener touchListener=new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					TextView textView=(TextView)v;
					boolean result=false;
					switch(event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							textView.setTextColor(ctx.getResources().getColor(R.color.chatting_text_selected));
							textView.setBackgroundColor(ctx.getResources().getColor(R.color.chatting_select_operation_bg));
							result=true;
							break;
						case MotionEvent.ACTION_UP:
								textView.setTextColor(ctx.getResources().getColor(R.color.black));
								textView.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
								switch(textView.getId())
								{
								
									case R.id.tv_chatting_copy_text:
										MsgDetail msgDetail=msgList.get(position);
										// Only plain text messages can be copied. Other types get
										// a toast and the popup still closes. The legacy
										// android.text.ClipboardManager is used, whose setText
										// stores plain text.
										if(msgDetail.msgType==MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_TEXT || msgDetail.msgType==MsgDetail.LOCAL_MESSAGE_TYPE_SEND_TEXT)
										{
											ClipboardManager cmb = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE); 
											cmb.setText(msgDetail.msgData); 
											ToastUtil.showToast(ctx,"已经将文本复制到剪贴板!");
										}
										else
										{
											ToastUtil.showToast(ctx,"对不起,现只支持文本复制!");
										}
										popupWindow.dismiss();
										break;
									case R.id.tv_chatting_delete_msg:
										// Deletion is not done here; it only asks for
										// confirmation, tagged with MESSAGE_DELETE_TAG and
										// carrying the row position as request code.
										SimpleDialogFragment.createBuilder(ctx, ((FragmentActivity)ctx).getSupportFragmentManager())
							            .setTitle("提示")
							            .setMessage("确定删除该聊天记录?")
							            .setPositiveButtonText("删除")
							            .setNegativeButtonText("取消")
							            .setTag(MESSAGE_DELETE_TAG)
							            .setRequestCode(position)
							            .show();
										popupWindow.dismiss();
										break;
								}
								result=true;
								break;
					}
				    return result;
				}
			};
			
			 LayoutInflater layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 View view=layoutInflater.inflate(R.layout.chatting_msg_operation, null);
			 TextView tvCopyText=(TextView) view.findViewById(R.id.tv_chatting_copy_text);
			 tvCopyText.setOnTouchListener(touchListener);
			 TextView tvDeleteMsg=(TextView) view.findViewById(R.id.tv_chatting_delete_msg);
			 tvDeleteMsg.setOnTouchListener(touchListener);
			 // The operation menu covers the whole screen and is centered on the pressed view.
			 // popupWindow is assigned before it is shown, so the touch handler can always dismiss
			 // it.
			 popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			 popupWindow.setFocusable(true);  
			 popupWindow.setOutsideTouchable(false);
			 popupWindow.setBackgroundDrawable(new BitmapDrawable());
			 popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			// Returning true consumes the long press so no click fires after it.
			return true;
		}
		
	}


	static class ListenerViewUserInfo implements View.OnClickListener {

		private UserInfo userInfo;
		private Context ctx;

		public ListenerViewUserInfo(Context ctx, UserInfo userInfo) {
			this.userInfo = userInfo;
			this.ctx = ctx;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			// Tapping one's own avatar opens the profile by the logged-in uid with a type marker.
			// Any other user is opened by uid and display name.
			if (userInfo.uid == XHCApplication.getInstance().getLoginUid()) {
				intent = new Intent(ctx, PlayInfoActivity.class);
				intent.putExtra("uid", XHCApplication.getInstance()
						.getLoginUser().uid);
				intent.putExtra("type", "uid_type");
			} else {
				intent = new Intent(ctx, PlayInfoActivity.class);
				intent.putExtra("uid", userInfo.uid);
				intent.putExtra("name", userInfo.name);
			}
			ctx.startActivity(intent);

		}
	}
	
	/**
	 * Sends the accept or refuse answer over the TCP service. A send failure or a missing service
	 * shows a network toast, and the stored status is left unchanged.
	 */
	private void answerInvited(final MsgDetail msgDetail,final boolean bAccept, final int uid) {
		TcpCallback tcpCallback = new TcpCallback() {
			@Override
			public void OnSent(boolean result) {
				if (!result) {
					ToastUtil.showToast(ctx, "请检查您的网络设置~");
				}
			}

			@Override
			public void onResult(String response) {
				
				if (response != null) {
					try {
						final JSONObject dataJson = new JSONObject(response);
						int cmd = dataJson.getInt("cmd");
						// Reply cmd 4101 counts as success. The status becomes 33 (0x20|1) for
						// accept or 65 (0x40|1) for refuse, is saved, and the list is refreshed on
						// the main thread, where setViews disables the buttons. Any other cmd
						// shows the server's err_desc instead.
						if (cmd == 4101) {
							if(bAccept)
								msgDetail.msgStatus=33;
							else
								msgDetail.msgStatus=65;
							try {
								DbUtils.INSTANCE().update(msgDetail,"msgStatus");
							} catch (DbException e) {
								e.printStackTrace();
							}
							handler.post(new Runnable()
							{
								@Override
								public void run() {
									notifyDataSetChanged();
								}
								
							});
							
						} else {
							handler.post(new Runnable() {

								@Override
								public void run() {
									try {
										String err_desc=dataJson.getString("err_desc");
										ToastUtil.showToast(ctx, err_desc);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};
		TcpAnswerInvitedSender tcpAnswerInvitedSender = new TcpAnswerInvitedSender(bAccept, uid, tcpCallback);
		if (TcpService.getInstance() != null) {
			TcpService.getInstance().send(tcpAnswerInvitedSender);
		} else {
			ToastUtil.showToast(ctx, "请检查您的网络设置~");
		}

	}
	
	/**
	 * Sets the in-memory state at once, then writes the state column on the async pool and
	 * refreshes on the main thread. The redraw's rebind reads the state from the database row, so
	 * the write must finish before notifyDataSetChanged runs, which this order ensures.
	 */
	public void updateState(final AppsManagerAdapter.AppInfo appInfo,final int state) 
	{
		appInfo.state=state;
		ExecuteTask executeTask=new ExecuteTask()
		{
			@Override
			public Object onDo() {
				FileDownloadInfo fileDownloadInfo=new FileDownloadInfo();
				fileDownloadInfo.id=appInfo.id;
				fileDownloadInfo.state=state;
				try {
					DbUtils.INSTANCE().update(fileDownloadInfo, "state");
					handler.post(new Runnable()
					{
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
				} catch (DbException e) {
					e.printStackTrace();
				}
				return null;
			}	
		};
		AsyncPool.getInstance().addTask(executeTask);
	}
}
