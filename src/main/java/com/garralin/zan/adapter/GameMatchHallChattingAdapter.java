/*
 * Binds a group chat message list to an Android list view, picking one of nine row layouts from
 * each message's msgType. getView inflates a layout once per recycled row and caches its child
 * views in a holder. NormalMessageHolder handles text, image, voice and red-packet rows, and
 * ShareCardMessageHolder draws two players' shared hole cards. Each bind starts asynchronous work
 * (image loading, voice file download, user-info requests) whose callbacks fill the row later.
 * Long presses open a copy popup, and failed sends open a resend dialog identified by tag and list
 * position, all indexing the caller's own message list.
 */
package com.garralin.zan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.ActivityRecievedGroupRedPacket;
import com.garralin.zan.activity.EditUserInfoActivity;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.bean.GroupChatMsgDetail;
import com.garralin.zan.bean.GroupShareCard2Users;
import com.garralin.zan.bean.RedPacketInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.FileDownManager;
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
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.dialogs.SimpleDialogFragment;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GameMatchHallChattingAdapter extends BaseAdapter {
	/**
	 * Dialog tags; the resend tag marks the confirmation dialog built by MsgResentMsgListener so
	 * its button result can be told apart from other dialogs.
	 */
	public static String MESSAGE_DELETE_TAG = "MESSAGE_DELETE_TAG";
	public static String MESSAGE_RESENT_TAG = "MESSAGE_RESENT_TAG";

	/**
	 * Used for inflating, resource lookups, starting activities and, in the resend listener, as a
	 * FragmentActivity, so it must be an activity context for those paths.
	 */
	private Context ctx;
	private List<GroupChatMsgDetail> msgList;// 消息记录
	private DisplayImageOptions optionsHead;
	private DisplayImageOptions optionsImg;
	private ImageLoadingListener animateFirstListener;

	/**
	 * ListView keeps a separate recycle pool per view type, and getItemViewType returns msgType
	 * directly, so every msgType must lie between 0 and 8 for this count of 9; a convertView
	 * handed to getView then always carries its position's layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 9;
	}

	@Override
	public int getItemViewType(int position) {
		return msgList.get(position).msgType;
	}

	public GameMatchHallChattingAdapter(Context context, List<GroupChatMsgDetail> msgList) {
		this.ctx = context;
		// The caller's list is kept by reference, not copied, so add() and outside changes appear
		// after notifyDataSetChanged.
		this.msgList = msgList;
		// Avatar options: the default header image stands in while loading, for an empty URI and
		// on failure; RoundedBitmapDisplayer(120) rounds the corners and results are cached in
		// memory and on disk.
		optionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_default_header)
				.showImageForEmptyUri(R.drawable.user_default_header).showImageOnFail(R.drawable.user_default_header)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(120))// 设置图片角度
				.build();
		// Message-image options differ from the avatar ones by showing img_error_small on failure
		// and drawing without rounded corners.
		optionsImg = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_default_header)
				.showImageForEmptyUri(R.drawable.user_default_header).showImageOnFail(R.drawable.img_error_small)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		// One listener instance serves every image load of this adapter, and its record of shown
		// URIs is static, so it is shared across adapters too.
		animateFirstListener = new AnimateFirstDisplayListener();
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
		// The message time doubles as the row id, so two messages with the same msgTime get the
		// same id.
		return msgList.get(position).msgTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layoutType;
		// Share-card rows use their own holder class and all other types use NormalMessageHolder;
		// casting getTag() is sound only because a recycled view always comes from the same view
		// type, and so from the same holder class.
		if (msgList.get(position).msgType != GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_RECIEVE_SHARECARD) {
			NormalMessageHolder viewHolder = null;
			if (convertView == null) {
				layoutType = getItemViewType(position);
				int resource = getResource(layoutType);
				viewHolder = new NormalMessageHolder();
				// Inflating against parent without attaching gives the row its layout params while
				// leaving attachment to the list.
				convertView = LayoutInflater.from(ctx).inflate(resource, parent, false);
				// findViews looks up only the child views this message type's layout has; a
				// recycled view keeps those references because its type matches.
				viewHolder.findViews(position, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (NormalMessageHolder) convertView.getTag();
			}
			// Binding runs for both new and recycled rows, overwriting the previous message's
			// content and listeners.
			viewHolder.setViews(position, convertView);
		} else {
			ShareCardMessageHolder viewHolder = null;
			if (convertView == null) {
				layoutType = getItemViewType(position);
				int resource = getResource(layoutType);
				viewHolder = new ShareCardMessageHolder();
				convertView = LayoutInflater.from(ctx).inflate(resource, parent, false);
				viewHolder.findViews(position, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ShareCardMessageHolder) convertView.getTag();
			}
			viewHolder.setViews(position, convertView);
		}
		return convertView;
	}

	/**
	 * Types 0 to 5 alternate received and sent layouts for text, image and voice, 6 is the share
	 * card, 7 and 8 are sent and received red packets, and any other value yields 0.
	 */
	private int getResource(int layoutType) {
		int resource;
		switch (layoutType) {
		case 0:
			resource = R.layout.item_group_chat_received_message;
			break;
		case 1:
			resource = R.layout.item_chat_sent_message;
			break;
		case 2:
			resource = R.layout.item_group_chat_received_image;
			break;
		case 3:
			resource = R.layout.item_chat_sent_image;
			break;
		case 4:
			resource = R.layout.item_group_chat_received_voice;
			break;
		case 5:
			resource = R.layout.item_chat_sent_voice;
			break;
		case 6:
			resource = R.layout.item_group_hallchat_receeve_cardshare;
			break;
		case 7:
			resource = R.layout.item_chat_sent_redpacket;
			break;
		case 8:
			resource = R.layout.item_group_chat_received_redpacket;
			break;
		default:
			resource = 0;
			break;
		}
		return resource;
	}

	/**
	 * Appends to the shared list and redraws; the new message must carry a msgType within the nine
	 * view types.
	 */
	public void add(GroupChatMsgDetail msg) {
		msgList.add(msg);
		notifyDataSetChanged();
	}

	/**
	 * Fades an image in over 500 ms only the first time a given URI finishes loading; later loads
	 * of the same URI, for example after scrolling back, appear without animation. The record is a
	 * synchronized list because it is static and touched from every row and adapter that uses this
	 * listener.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap skips both the animation and the record, so a later successful load of
			// that URI still fades in.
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

	/**
	 * Avatar click handler: opens the profile editor for the logged-in user and the player info
	 * screen for anyone else, passing uid and name as extras.
	 */
	static class ListenerViewUserInfo implements View.OnClickListener {
		private UserInfo userInfo;
		private Context ctx;

		public ListenerViewUserInfo(Context ctx, UserInfo userInfo) {
			this.userInfo = userInfo;
			this.ctx = ctx;
		}

		@Override
		public void onClick(View v) {
			// A null userInfo, as passed when the lookup found nothing, makes the click do
			// nothing.
			if (userInfo == null)
				return;
			Intent intent;
			// Only the very instance returned by getLoginUser selects the profile editor; any
			// other UserInfo object, even with the same uid, opens PlayInfoActivity.
			if (userInfo == XHCApplication.getInstance().getLoginUser())
				intent = new Intent(ctx, EditUserInfoActivity.class);
			else
				intent = new Intent(ctx, PlayInfoActivity.class);
			intent.putExtra("uid", userInfo.uid);
			intent.putExtra("name", userInfo.name);
			ctx.startActivity(intent);
		}
	}

	/**
	 * Opens a full-screen popup with copy and delete entries over a long-pressed message. It keeps
	 * the bind-time position and the shared list, so copy reads whatever message sits at that
	 * index when the entry is released.
	 */
	static class MsgOperationLongPressLister implements View.OnLongClickListener {

		PopupWindow popupWindow;

		int position;
		List<GroupChatMsgDetail> msgList;
		Context ctx;

		public MsgOperationLongPressLister(int position, List<GroupChatMsgDetail> msgList, Context ctx) {
			this.position = position;
			this.msgList = msgList;
			this.ctx = ctx;
		}

		@Override
		public boolean onLongClick(View v) {

			// Touch handling stands in for clicks: ACTION_DOWN highlights the entry and returns
			// true so ACTION_UP is delivered, and ACTION_UP restores the colours and acts on the
			// entry's id; move, cancel and other actions return false.
			View.OnTouchListener optionsClick = new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					TextView tv = (TextView) v;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						tv.setTextColor(ctx.getResources().getColor(R.color.chatting_text_selected));
						tv.setBackgroundColor(ctx.getResources().getColor(R.color.chatting_select_operation_bg));

						return true;
					case MotionEvent.ACTION_UP:
						tv.setTextColor(ctx.getResources().getColor(R.color.black));
						tv.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
						switch (tv.getId()) {
						case R.id.tv_chatting_copy_text:
							GroupChatMsgDetail msgContent = msgList.get(position);
							// 只有文本消息(接收/发送)可以复制
							if (msgContent.msgType == GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_RECIEVE_TEXT || msgContent.msgType == GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_SEND_TEXT) {
								ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
								// The android.text ClipboardManager receives the raw msgData, not
								// the emoji-rendered spannable shown in the row.
								cmb.setText(msgContent.msgData);
								ToastUtil.showToast(ctx, "已经将文本复制到剪贴板!");
							} else {
								ToastUtil.showToast(ctx, "对不起,现只支持文本复制!");
							}
							popupWindow.dismiss();
							return true;
						}
						return true;
					}

					return false;
				}

			};

			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewOptions = inflater.inflate(R.layout.chatting_msg_operation, null);

			TextView tvCopyText = (TextView) viewOptions.findViewById(R.id.tv_chatting_copy_text);
			tvCopyText.setOnTouchListener(optionsClick);

			TextView tvDeleteMsg = (TextView) viewOptions.findViewById(R.id.tv_chatting_delete_msg);
			tvDeleteMsg.setOnTouchListener(optionsClick);

			// The popup fills the screen and is focusable, so it takes input until dismissed, and
			// it is centered on the window of the long-pressed view.
			popupWindow = new PopupWindow(viewOptions, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

			// Returning true consumes the long press so no click fires on release.
			return true;
		}
	}

	/**
	 * Asks for confirmation before resending a failed message. The dialog uses the list position
	 * as its request code so its result handler can find the message; ctx must be a
	 * FragmentActivity or the cast throws ClassCastException.
	 */
	static class MsgResentMsgListener implements View.OnClickListener {
		private int position;
		private Context ctx;

		public MsgResentMsgListener(Context ctx, int position) {
			this.position = position;
			this.ctx = ctx;
		}

		@Override
		public void onClick(View v) {
			SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment
					.createBuilder(ctx, ((FragmentActivity) ctx).getSupportFragmentManager()).setTitle("提示")
					.setMessage("重新发送该消息吗?").setPositiveButtonText("重新发送").setNegativeButtonText("取消")
					.setTag(MESSAGE_RESENT_TAG).setRequestCode(position);
			builder.show();
		}
	}

	/**
	 * Holds child views for every non-share-card row type; only the fields of the row's own type
	 * are looked up and the rest stay null, so setViews touches only the fields its type's case
	 * set.
	 */
	class NormalMessageHolder {
		TextView tv_Time;
		TextView tv_send_status;// 发送状态

		ImageView iv_avatar, iv_picture, iv_news_hongbao;// 头像,图片
		TextView tv_message, tv_news_benediction, tv_news_packet, tv_user_name;// 正常消息
		// /语音消息
		ImageView iv_voice;
		TextView tv_voice_length;

		ProgressBar progress_load;
		ImageView iv_fail_resend;

		/**
		 * Written in setViews just before each user-info request and read by that request's
		 * callback.
		 */
		GroupChatMsgDetail boundMsg;

		public void findViews(int position, View convertView) {
			GroupChatMsgDetail msg = msgList.get(position);
			tv_Time = (TextView) convertView.findViewById(R.id.tv_time);
			iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);// 在接收/发送列表中共有,直接在父方法中实现
			// Text and image rows get their content view; received rows add the sender name, and
			// sent rows add status text, progress bar and resend icon. Voice rows also get the
			// length label, and red-packet rows take left or right icon and labels by direction.
			switch (msg.msgType) {
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_RECIEVE_TEXT:
				tv_message = (TextView) convertView.findViewById(R.id.tv_message);
				tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				break;
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_SEND_TEXT:
				tv_message = (TextView) convertView.findViewById(R.id.tv_message);
				tv_send_status = (TextView) convertView.findViewById(R.id.tv_send_status);
				progress_load = (ProgressBar) convertView.findViewById(R.id.progress_load);
				iv_fail_resend = (ImageView) convertView.findViewById(R.id.iv_fail_resend);
				break;
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_RECIEVE_IMG:
				iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
				tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				break;
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_SEND_IMG:
				iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
				tv_send_status = (TextView) convertView.findViewById(R.id.tv_send_status);
				progress_load = (ProgressBar) convertView.findViewById(R.id.progress_load);
				iv_fail_resend = (ImageView) convertView.findViewById(R.id.iv_fail_resend);
				break;
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_RECIEVE_VOICE:
				iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
				tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				tv_voice_length = (TextView) convertView.findViewById(R.id.tv_voice_length);
				progress_load = (ProgressBar) convertView.findViewById(R.id.progress_load);
				break;
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_SEND_VOICE:
				iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
				tv_send_status = (TextView) convertView.findViewById(R.id.tv_send_status);
				progress_load = (ProgressBar) convertView.findViewById(R.id.progress_load);
				iv_fail_resend = (ImageView) convertView.findViewById(R.id.iv_fail_resend);
				tv_voice_length = (TextView) convertView.findViewById(R.id.tv_voice_length);
				break;
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_SEND_RED_PACKET:
				iv_news_hongbao = (ImageView) convertView.findViewById(R.id.red_packet_remind_right_icon);
				tv_news_benediction = (TextView) convertView.findViewById(R.id.red_packet_right_benediction);
				tv_news_packet = (TextView) convertView.findViewById(R.id.get_red_right_packet);
				break;
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_RECEIVED_RED_PACKET:
				iv_news_hongbao = (ImageView) convertView.findViewById(R.id.red_packet_remind_left_icon);
				tv_news_benediction = (TextView) convertView.findViewById(R.id.red_packet_left_benediction);
				tv_news_packet = (TextView) convertView.findViewById(R.id.get_red_left_packet);
				tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				break;
			}
		}

		/**
		 * Fills the row from the message at position: time label first, then type-specific
		 * content, then an asynchronous avatar and name lookup for the sender.
		 */
		public void setViews(int position, View convertView) {
			final GroupChatMsgDetail msg = msgList.get(position);
			tv_Time.setText(TimeUtil.getChatTime(msg.msgTime));
			switch (msg.msgType) {
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_RECIEVE_TEXT:
				// FaceTextUtils turns msgData into a spannable with emoji faces before display.
				SpannableString spannableString = FaceTextUtils.toSpannableString(ctx, msg.msgData);
				this.tv_message.setText(spannableString);
				tv_message.setOnLongClickListener(new MsgOperationLongPressLister(position, msgList, ctx));
				break;
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_SEND_TEXT:
				SpannableString spannableStringTo = FaceTextUtils.toSpannableString(ctx, msg.msgData);
				this.tv_message.setText(spannableStringTo);
				tv_message.setOnLongClickListener(new MsgOperationLongPressLister(position, msgList, ctx));
				// Sent rows also reflect their send state through the status bits.
				setMsgStatus(position);
				break;
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_RECIEVE_IMG:
				// For image rows msgData holds the image URI, and the shared listener fades in
				// first displays.
				ImageLoader.getInstance().displayImage(msg.msgData, iv_picture, optionsImg,
						animateFirstListener);
				iv_picture.setOnLongClickListener(new MsgOperationLongPressLister(position, msgList, ctx));
				break;
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_SEND_IMG:
				ImageLoader.getInstance().displayImage(msg.msgData, iv_picture, optionsImg,
						animateFirstListener);
				iv_picture.setOnLongClickListener(new MsgOperationLongPressLister(position, msgList, ctx));
				setMsgStatus(position);
				break;
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_RECIEVE_VOICE:
				// Until the voice file is available the row shows progress and the voice icon
				// ignores taps.
				progress_load.setVisibility(View.VISIBLE);
				iv_voice.setClickable(false);
				FileDownManager.INSTANCE.LoadFile(msg.msgData, new FileDownManager.OnFileDownLoadOrGetComplete() {

					@Override
					public void OnComplete(String fileFullName) {
						progress_load.setVisibility(View.GONE);
						tv_voice_length.setVisibility(View.VISIBLE);
						// The length is shown in seconds, so msgVoiceLength 5 gives the label "5
						// 's"; play and long-press handlers are attached only now, with the local
						// file name from the download.
						tv_voice_length.setText(msg.msgVoiceLength + " 's");
						iv_voice.setClickable(true);

						iv_voice.setOnClickListener(new GroupRecordPlayClickListener(msg, iv_voice, fileFullName));
						iv_voice.setOnLongClickListener(new MsgOperationLongPressLister(position, msgList, ctx));
					}

				}, ctx);

				break;
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_SEND_VOICE:
				// Sent voice rows skip the download and attach the player directly, passing true
				// instead of a file name.
				tv_voice_length.setVisibility(View.VISIBLE);
				tv_voice_length.setText(msg.msgVoiceLength + " 's");
				setMsgStatus(position);
				iv_voice.setOnClickListener(new GroupRecordPlayClickListener(msg, iv_voice, true));
				iv_voice.setOnLongClickListener(new MsgOperationLongPressLister(position, msgList, ctx));
				break;
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_SEND_RED_PACKET:// 红包发送
				// Labels and click listener are cleared first so a recycled row shows nothing of
				// its previous packet if the lookup finds no record or throws.
				tv_news_benediction.setText("");
				tv_news_packet.setText("");
				iv_news_hongbao.setOnClickListener(null);
				try {
					// For red-packet rows msgData holds the packet id used to look up the stored
					// RedPacketInfo.
					final RedPacketInfo sendRedPacketInfo = DbUtils.INSTANCE()
							.findById(RedPacketInfo.class, msg.msgData);
					if (sendRedPacketInfo == null)
						break;
					tv_news_benediction.setText(sendRedPacketInfo.content);
					// Two status bits choose the label: with both 0x01 and 0x02 set (status 3) the
					// coin amount shows, with only 0x01 (status 1) rob_desc shows, and otherwise,
					// for example status 0 or 2, the claim prompt shows.
					if ((sendRedPacketInfo.status & 0x01) == 1 && (sendRedPacketInfo.status & 0x02) == 2) {
						tv_news_packet.setText("金币: " + sendRedPacketInfo.money);
					} else if ((sendRedPacketInfo.status & 0x01) == 1 && (sendRedPacketInfo.status & 0x02) == 0) {
						tv_news_packet.setText(sendRedPacketInfo.rob_desc);
					} else {
						tv_news_packet.setText("领取红包");
					}
					iv_news_hongbao.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The packet id, sender uid and group id go to the red packet screen.
							Intent in = new Intent(ctx, ActivityRecievedGroupRedPacket.class);
							in.putExtra("red_id", sendRedPacketInfo.id);
							in.putExtra("from_uid", msg.msgUid);
							in.putExtra("group_id", msg.msgGroupID);
							ctx.startActivity(in);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Same flow as the sent case, using the left-side views found in findViews.
			case GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_RECEIVED_RED_PACKET:// 红包接受
				tv_news_benediction.setText("");
				tv_news_packet.setText("");
				iv_news_hongbao.setOnClickListener(null);
				try {
					final RedPacketInfo receivedRedPacketInfo = DbUtils.INSTANCE()
							.findById(RedPacketInfo.class, msg.msgData);
					if (receivedRedPacketInfo == null)
						break;
					tv_news_benediction.setText(receivedRedPacketInfo.content);
					if ((receivedRedPacketInfo.status & 0x01) == 1 && (receivedRedPacketInfo.status & 0x02) == 2) {
						tv_news_packet.setText("金币: " + receivedRedPacketInfo.money);
					} else if ((receivedRedPacketInfo.status & 0x01) == 1 && (receivedRedPacketInfo.status & 0x02) == 0) {
						tv_news_packet.setText(receivedRedPacketInfo.rob_desc);
					} else {
						tv_news_packet.setText("领取红包");
					}
					iv_news_hongbao.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent in = new Intent(ctx, ActivityRecievedGroupRedPacket.class);
							in.putExtra("red_id", receivedRedPacketInfo.id);
							in.putExtra("from_uid", msg.msgUid);
							in.putExtra("group_id", msg.msgGroupID);
							ctx.startActivity(in);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
			// The user info is requested again on every bind. The callback writes into this
			// holder's views only while the holder still shows this message.
			boundMsg = msg;
			HttpGetUserInfo.GetUserInfoCallback getInfocallback = new HttpGetUserInfo.GetUserInfoCallback() {

				@Override
				public void onGetUserInfo(boolean isFromLocalDb, UserInfo userInfo) {
					if (boundMsg != msg)
						return;
					// A missing or empty compressed avatar URL falls back to a bundled drawable
					// URI.
					if (userInfo != null && userInfo.compress_head_url != null && !userInfo.compress_head_url.equals(""))
						ImageLoader.getInstance().displayImage(userInfo.compress_head_url, iv_avatar, optionsHead,
								animateFirstListener);
					else
						// 默认头像
						ImageLoader.getInstance().displayImage("drawable://2130838277", iv_avatar,
								optionsHead, animateFirstListener);
					// The listener gets userInfo even when null, in which case its click does
					// nothing.
					iv_avatar.setOnClickListener(new ListenerViewUserInfo(ctx, userInfo));
					// tv_user_name is looked up only for received rows, so sent rows skip the
					// name.
					if (userInfo != null && tv_user_name != null) {
						tv_user_name.setText(userInfo.name);
					}

				}
			};
			HttpGetUserInfo getInfo = new HttpGetUserInfo(msg.msgUid, false, getInfocallback);
			getInfo.execute();
		}

		/**
		 * Applies send status bits in a fixed order: sent 0x10, failed 0x04, sending 0x08. Each
		 * test is independent, so when several bits are set the later one wins, e.g. status 0x18
		 * ends with the progress bar shown and the sent label hidden; with none set the views keep
		 * the recycled row's state.
		 */
		private void setMsgStatus(int position) {
			GroupChatMsgDetail msg = msgList.get(position);
			// 已发送
			if ((msg.msgStatus & 0x10) == 0x10) {
				iv_fail_resend.setVisibility(View.GONE);
				progress_load.setVisibility(View.GONE);
				tv_send_status.setText("已发送");
				tv_send_status.setVisibility(View.VISIBLE);
			}
			// 发送失败
			if ((msg.msgStatus & 0x04) == 0x04) {
				iv_fail_resend.setVisibility(View.VISIBLE);
				progress_load.setVisibility(View.GONE);
				tv_send_status.setVisibility(View.GONE);
				// The resend dialog gets this row's position as its request code.
				iv_fail_resend.setOnClickListener(new MsgResentMsgListener(ctx, position));
			}
			// 发送中
			if ((msg.msgStatus & 0x08) == 0x08) {
				iv_fail_resend.setVisibility(View.GONE);
				progress_load.setVisibility(View.VISIBLE);
				tv_send_status.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Holder for the share-card row, which shows two players' avatars, names and hole cards
	 * decoded from a JSON payload in msgData.
	 */
	class ShareCardMessageHolder {
		TextView tv_Time;
		ImageView iv_winner_avatar,// 头像,图片
				iv_loser_avatar;// 头像,图片
		RelativeLayout rl_winner_share, rl_loser_share;
		TextView tv_winner_name, tv_loser_name;

		public void findViews(int position, View convertView) {
			tv_Time = (TextView) convertView.findViewById(R.id.tv_time);
			iv_winner_avatar = (ImageView) convertView.findViewById(R.id.iv_winner_avatar);
			rl_winner_share = (RelativeLayout) convertView.findViewById(R.id.rl_winner_share);
			iv_loser_avatar = (ImageView) convertView.findViewById(R.id.iv_loser_avatar);
			rl_loser_share = (RelativeLayout) convertView.findViewById(R.id.rl_loser_share);
			tv_winner_name = (TextView) convertView.findViewById(R.id.tv_winner_name);
			tv_loser_name = (TextView) convertView.findViewById(R.id.tv_loser_name);
		}

		/**
		 * Parses msgData with Gson on every bind, requests both players' user info, then rebuilds
		 * both card rows from scratch.
		 */
		public void setViews(int position, View convertView) {
			final GroupChatMsgDetail msg = msgList.get(position);
			tv_Time.setText(TimeUtil.getChatTime(msg.msgTime));
			int i = 0;
			Gson gson = new Gson();
			// GroupShareCard2Users supplies win_uid, lose_uid and the two hole-card lists read
			// below.
			final GroupShareCard2Users shareCardInfo = gson.fromJson(msg.msgData, GroupShareCard2Users.class);
			HttpGetUserInfo.GetUserInfoCallback getWinnerInfocallback = new HttpGetUserInfo.GetUserInfoCallback() {

				@Override
				public void onGetUserInfo(boolean isFromLocalDb, UserInfo userInfo) {
					// A player without an avatar URL gets the bundled default avatar, and a missing
					// user gets an empty name.
					if (userInfo != null && userInfo.compress_head_url != null && !userInfo.compress_head_url.equals("")) {
						ImageLoader.getInstance().displayImage(userInfo.compress_head_url, iv_winner_avatar,
								optionsHead, animateFirstListener);
					} else {
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.user_default_header,
								iv_winner_avatar, optionsHead, animateFirstListener);
					}
					tv_winner_name.setText(userInfo != null ? userInfo.name : "");
				}
			};
			// Each player's request writes into this holder's views whenever it completes,
			// independent of the other.
			new HttpGetUserInfo(shareCardInfo.win_uid, false, getWinnerInfocallback).execute();

			HttpGetUserInfo.GetUserInfoCallback getLoserInfocallback = new HttpGetUserInfo.GetUserInfoCallback() {

				@Override
				public void onGetUserInfo(boolean isFromLocalDb, UserInfo userInfo) {
					if (userInfo != null && userInfo.compress_head_url != null && !userInfo.compress_head_url.equals("")) {
						ImageLoader.getInstance().displayImage(userInfo.compress_head_url, iv_loser_avatar,
								optionsHead, animateFirstListener);
					} else {
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.user_default_header,
								iv_loser_avatar, optionsHead, animateFirstListener);
					}
					tv_loser_name.setText(userInfo != null ? userInfo.name : "");
				}
			};
			new HttpGetUserInfo(shareCardInfo.lose_uid, false, getLoserInfocallback).execute();

			// Views from the previous bind are removed first; otherwise a recycled row would keep
			// its old cards beside the new ones.
			rl_winner_share.removeAllViews();
			for (i = 0; i < shareCardInfo.win_hole_cards.size(); i++) {
				int tempNum = shareCardInfo.win_hole_cards.get(i);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// Cards overlap, each shifted 10 dp right of the previous, so indexes 0, 1 and 2
				// sit at 0, 10 and 20 dp.
				lp.leftMargin = dp2px(i * 10);
				// Each card number picks a drawable named pk_ plus the number, looked up by name
				// at run time; getIdentifier returns 0 when no drawable has that name.
				String pic_name = "pk_" + tempNum;
				int resID = ctx.getResources().getIdentifier(pic_name, "drawable", ctx.getPackageName()); 
				ImageView img = new ImageView(ctx);
				img.setImageResource(resID);
				img.setLayoutParams(lp);
				rl_winner_share.addView(img, i);
			}
			// The win badge is added after the cards at index equal to the card count, with a left
			// margin of 10 raw pixels and a top margin of 10 dp.
			ImageView win_icon = new ImageView(ctx);
			win_icon.setImageResource(R.drawable.sl);
			LayoutParams win_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			win_lp.leftMargin = 10; 
			win_lp.topMargin = dp2px(10);
			win_icon.setLayoutParams(win_lp); 
			rl_winner_share.addView(win_icon, shareCardInfo.win_hole_cards.size()); 

			rl_loser_share.removeAllViews();
			for (i = 0; i < shareCardInfo.lose_hole_cards.size(); i++) {
				int tempNum = shareCardInfo.lose_hole_cards.get(i);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// Loser cards start 20 dp in, so two cards sit at 20 and 30 dp.
				lp.leftMargin = dp2px(i * 10 + 20);
				String pic_name = "pk_" + tempNum;
				int resID = ctx.getResources().getIdentifier(pic_name, "drawable", ctx.getPackageName());
				ImageView img = new ImageView(ctx);
				img.setImageResource(resID);
				img.setLayoutParams(lp);
				rl_loser_share.addView(img, i);
			}
			ImageView lose_icon = new ImageView(ctx);
			lose_icon.setImageResource(R.drawable.shibai);
			LayoutParams lose_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// The lose badge sits at card count times 10 dp; with two cards that is 20 dp, level
			// with the first card.
			lose_lp.leftMargin = dp2px(shareCardInfo.lose_hole_cards.size() * 10);
			lose_lp.topMargin = dp2px(10);
			lose_icon.setLayoutParams(lose_lp);
			rl_loser_share.addView(lose_icon, shareCardInfo.lose_hole_cards.size());
		}

		/**
		 * Converts dp to whole pixels with the screen density; at density 2.0, 10 dp gives 20 px,
		 * and the cast truncates any fraction.
		 */
		private int dp2px(int dp) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources()
					.getDisplayMetrics());
		}
	}

}
