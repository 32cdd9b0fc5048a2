/*
 * Shows one group red packet and lets the user try to grab it. onCreate reads the intent extras
 * and sets the button, tips and opened panel from the locally stored RedPacketInfo status bits,
 * then getRedPacketInfo fetches the packet details over HTTP and hands them to setViews, which
 * fills the sender header, the grabber list and the summary line and wires the open button.
 * Tapping that button sends a TCP rob request, and its reply updates and saves the local record,
 * then calls getRedPacketInfo again so the counts and grabbers refresh. redPacketJson and
 * lsRodRedPakcetUserInfo are shared by the HTTP callback, setViews and the list adapter, which
 * reads the list field on every call.
 */
package com.garralin.zan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.RedPacketInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpGetRedPacketInfo;
import com.garralin.zan.http.HttpGetRedPacketInfo.RedPacketJson;
import com.garralin.zan.http.HttpGetRedPacketInfo.RodRedPakcetUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.TcpCallback;
import com.garralin.zan.tcp.sender.TcpRobAdminToGroupSender;
import com.garralin.zan.tcp.sender.TcpRobGroupRedPacketSender;
import com.garralin.zan.tcp.sender.TcpRobGroupRedPacketSender.RobGroupReceivedJson;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.HttpRetultBase;
import com.garralin.zan.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityRecievedGroupRedPacket extends ActivityBase {

	private TextView tv_red_packet_back;
	private ImageView iv_red_backet_head_portraot;
	private TextView tv_send_red_packet_userinfo;
	private TextView tv_send_red_packet_user_note;
	private Button btn_open_red_packet;
	private LinearLayout ll_opened_redpacket_detail;
	private TextView tv_get_red_packet_money;
	private ListView lv_red_packet_rod_datails;
	private TextView tv_red_packet_rod_desc;
	private TextView tv_red_packet_tips;
	/**
	 * Created with the activity on the main thread, so it is bound to the main looper and lets the
	 * TCP reply touch views.
	 */
	private Handler handler = new Handler();

	/**
	 * Local row for this packet, keyed by red_id; its status bits choose which controls show and
	 * are rewritten after every rob attempt.
	 */
	private RedPacketInfo redPacketInfo;

	private int red_id;
	private int from_uid;
	private int group_id;

	private DisplayImageOptions options;
	private RedPacketJson redPacketJson;
	private List<RodRedPakcetUserInfo> lsRodRedPakcetUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.addActivity(this, 5);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_received_group_red_packet_detail);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_header)
				.showImageForEmptyUri(R.drawable.user_default_header)
				.showImageOnFail(R.drawable.user_default_header)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(120)).build();

		Intent intent = getIntent();
		// Missing extras fall back to 0, and that 0 is then used for the database lookup and both
		// network requests.
		red_id = intent.getIntExtra("red_id", 0);
		from_uid = intent.getIntExtra("from_uid", 0);
		group_id = intent.getIntExtra("group_id", 0);

		initViews();

		try {
			// The status picks one of three layouts: 3 (both bits) shows the opened panel with the
			// saved money, 1 shows only the saved rob_desc in the tips, and 0 or 2 shows the tips
			// and the open button. Only DbException is caught here.
			redPacketInfo = DbUtils.INSTANCE().findById(RedPacketInfo.class,
					red_id);

			// status bit 1: already tried to rob, bit 2: got money
			if ((redPacketInfo.status & 1) == 1
					&& (redPacketInfo.status & 2) == 2) {
				tv_red_packet_tips.setVisibility(View.GONE);
				btn_open_red_packet.setVisibility(View.GONE);
				ll_opened_redpacket_detail.setVisibility(View.VISIBLE);
				tv_get_red_packet_money.setText(String
						.valueOf(redPacketInfo.money));
			} else if ((redPacketInfo.status & 1) == 1
					&& (redPacketInfo.status & 2) == 0) {

				// The tips view is hidden and then shown again just below, so the net result is
				// the tips alone, holding the stored failure text.
				tv_red_packet_tips.setVisibility(View.GONE);
				btn_open_red_packet.setVisibility(View.GONE);
				ll_opened_redpacket_detail.setVisibility(View.GONE);
				tv_red_packet_tips.setVisibility(View.VISIBLE);
				tv_red_packet_tips.setText(redPacketInfo.rob_desc);

			} else {
				tv_red_packet_tips.setVisibility(View.VISIBLE);
				btn_open_red_packet.setVisibility(View.VISIBLE);
				ll_opened_redpacket_detail.setVisibility(View.GONE);
			}

		} catch (DbException e) {
			e.printStackTrace();
		}

		// Runs whatever the local status is, so the header and grabber list also appear after an
		// earlier attempt.
		getRedPacketInfo();

	}

	@Override
	protected void onDestroy() {
		ActivityUtil.removeActivity(this);
		super.onDestroy();
	}

	private void initViews() {
		tv_red_packet_back = (TextView) findViewById(R.id.tv_red_packet_back);
		iv_red_backet_head_portraot = (ImageView) findViewById(R.id.iv_red_backet_head_portraot);
		tv_send_red_packet_userinfo = (TextView) findViewById(R.id.tv_send_red_packet_userinfo);
		tv_send_red_packet_user_note = (TextView) findViewById(R.id.tv_send_red_packet_user_note);
		btn_open_red_packet = (Button) findViewById(R.id.btn_open_red_packet);
		ll_opened_redpacket_detail = (LinearLayout) findViewById(R.id.ll_opened_redpacket_detail);
		tv_get_red_packet_money = (TextView) findViewById(R.id.tv_get_red_packet_money);
		lv_red_packet_rod_datails = (ListView) findViewById(R.id.lv_red_packet_rod_datails);
		tv_red_packet_rod_desc = (TextView) findViewById(R.id.tv_red_packet_rod_desc);
		tv_red_packet_tips = (TextView) findViewById(R.id.tv_red_packet_tips);

		tv_red_packet_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Must run only after redPacketJson is set; it runs after each successful fetch, so the
	 * adapter and click listener are set again on every refresh.
	 */
	private void setViews() {

		this.tv_send_red_packet_userinfo.setText("【" + redPacketJson.from_name
				+ "】 的红包");
		ImageLoader.getInstance().displayImage(redPacketJson.head_url,
				iv_red_backet_head_portraot, options);
		tv_send_red_packet_user_note.setText(redPacketJson.content);

		// A fresh adapter is set on each refresh; with no list the old adapter, if any, stays in
		// place.
		if (lsRodRedPakcetUserInfo != null) {
			lv_red_packet_rod_datails
					.setAdapter(new RedPacketReceiverAdapter());
		}

		// When every packet is taken the summary gives the seconds it took, e.g. num 5, rob_num 5,
		// rob_time 12 gives five packets gone in 12 seconds; num 5 with rob_num 3 instead reports
		// three grabbed.
		if (redPacketJson.num == redPacketJson.rob_num) {
			tv_red_packet_rod_desc.setText(redPacketJson.num + "个红包"
					+ ", " + redPacketJson.rob_time + "秒被抢光");
		} else {
			tv_red_packet_rod_desc.setText(redPacketJson.num + "个红包"
					+ ", 被抢了" + redPacketJson.rob_num + "个 ");
		}

		btn_open_red_packet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no running TcpService the tap does nothing.
				if (TcpService.getInstance() != null) {

					TcpCallback tcpCallback = new TcpCallback() {
						@Override
						public void onResult(final String response) {
							// All view and record changes are posted to the main thread because
							// the reply may not arrive on it.
							handler.post(new Runnable() {

								@Override
								public void run() {
									// A null response is treated as a timeout and only shows a
									// toast; the record is not changed.
									if (response != null) {
										try {
											Gson gson = new Gson();
											RobGroupReceivedJson robGroupReceivedJson = gson
													.fromJson(
															response,
															TcpRobGroupRedPacketSender.RobGroupReceivedJson.class);

											// Bit 1 is set whatever the outcome, so reopening this
											// screen never shows the open button again.
											redPacketInfo.status = redPacketInfo.status
													| 1;

											// Either success command counts, the group one or the
											// admin one; any other cmd shows err_desc and keeps it
											// as rob_desc for the status-1 layout in onCreate.
											if (robGroupReceivedJson.cmd != MsgDetail.SERVER_ROB_GROUP_RED_PACKET_SUCC_UC
													&& robGroupReceivedJson.cmd != MsgDetail.SERVER_ROB_ADMIN_RED_PACKET_SUCC_UC) {
												// error
												tv_red_packet_tips
														.setVisibility(View.VISIBLE);
												tv_red_packet_tips
														.setText(robGroupReceivedJson.err_desc);
												btn_open_red_packet
														.setVisibility(View.GONE);

												redPacketInfo.rob_desc = robGroupReceivedJson.err_desc;

											} else {
												// success
												redPacketInfo.money = robGroupReceivedJson.red_money;
												// The logged-in user's balance is replaced by the
												// server's money value, not increased by red_money.
												XHCApplication
														.getInstance()
														.getLoginUser().money = robGroupReceivedJson.money;
												tv_red_packet_tips
														.setVisibility(View.GONE);
												btn_open_red_packet
														.setVisibility(View.GONE);
												ll_opened_redpacket_detail
														.setVisibility(View.VISIBLE);
												tv_get_red_packet_money
														.setText(String
																.valueOf(robGroupReceivedJson.red_money));

												// Status is now 3, the value onCreate's first layout
												// checks for.
												redPacketInfo.status = redPacketInfo.status
														| 2;

											}
											// Saved before the refetch, so the screen opens in the
											// same state next time even if the fetch fails.
											DbUtils.INSTANCE().saveOrUpdate(
													redPacketInfo);
											// 抢过后重新取详情: 新的个数和抢到的人
											getRedPacketInfo();
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										ToastUtil
												.showToast(
														ActivityRecievedGroupRedPacket.this,
														"发送请求超时...");
									}
								}
							});
						}

						// The send result is ignored; only onResult changes the screen.
						@Override
						public void OnSent(boolean result) {
						}
					};

					// type 32: red packet handed out by an admin
					if (redPacketInfo.type == 32) {
						// The admin request needs only red_id, while the group request also
						// carries group_id, from_uid and the constant 2.
						TcpRobAdminToGroupSender tcpRobAdminToGroupSender = new TcpRobAdminToGroupSender(
								red_id, tcpCallback);
						TcpService.getInstance().send(
								tcpRobAdminToGroupSender);
					} else {
						TcpRobGroupRedPacketSender tcpRobGroupRedPacketSender = new TcpRobGroupRedPacketSender(
								group_id, red_id, 2, from_uid, tcpCallback);
						TcpService.getInstance().send(
								tcpRobGroupRedPacketSender);
					}
				}
			}
		});
	}

	private void getRedPacketInfo() {
		HttpCallback httpCallback = new HttpCallback() {

			@Override
			public void OnHttpComplete(String data) {
				try {
					Gson gson = new Gson();
					// A TypeToken keeps the generic argument, which a plain class literal would
					// lose to erasure, so data is parsed as RedPacketJson.
					Type type = new TypeToken<HttpRetultBase<RedPacketJson>>() {
					}.getType();

					HttpRetultBase<RedPacketJson> httpRetultBase = gson
							.fromJson(data, type);
					// If the result has no data, reading get_list throws, the user is told, and
					// setViews never runs.
					redPacketJson = httpRetultBase.data;
					lsRodRedPakcetUserInfo = redPacketJson.get_list;

					setViews();

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, from parsing or from a missing data field, shows the same
					// network-error toast.
					ToastUtil.showToast(ActivityRecievedGroupRedPacket.this,
							"请求失败, 请检查您的网络设置!");
				}
			}
		};
		// The packet is requested by sender id and red_id.
		HttpGetRedPacketInfo httpGetRedPacketInfo = new HttpGetRedPacketInfo(
				from_uid, 0, red_id, httpCallback);
		httpGetRedPacketInfo.execute();
	}

	/**
	 * Fades an image in only the first time its URI is displayed. The list is static, so it is
	 * shared by every adapter and activity instance, and it only grows.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 500 ms fade; later loads of the same URI appear without it.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Every method reads the outer list field directly, so reassigning that field changes what the
	 * rows show; it is built only when that list is non-null.
	 */
	class RedPacketReceiverAdapter extends BaseAdapter {

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public int getCount() {
			return ActivityRecievedGroupRedPacket.this.lsRodRedPakcetUserInfo
					.size();
		}

		@Override
		public Object getItem(int position) {
			return ActivityRecievedGroupRedPacket.this.lsRodRedPakcetUserInfo
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the grabber's user id.
			return ActivityRecievedGroupRedPacket.this.lsRodRedPakcetUserInfo
					.get(position).to_uid;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			// Rows are recycled: a new row inflates and caches its views in a Holder tag, and a
			// reused row gets its Holder back from the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(
						ActivityRecievedGroupRedPacket.this).inflate(
						R.layout.item_received_red_packet_userinfo, parent,
						false);
				holder.findViews(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.setViews(position, convertView);

			return convertView;
		}

		class Holder {
			ImageView iv_receiver_head_img;
			TextView tv_receiver_red_pacekt_username;
			TextView tv_received_red_packet_date;
			TextView tv_received_red_packet_money;

			public void findViews(View root) {
				iv_receiver_head_img = (ImageView) root
						.findViewById(R.id.iv_receiver_head_img);
				tv_receiver_red_pacekt_username = (TextView) root
						.findViewById(R.id.tv_receiver_red_pacekt_username);
				tv_received_red_packet_date = (TextView) root
						.findViewById(R.id.tv_received_red_packet_date);
				tv_received_red_packet_money = (TextView) root
						.findViewById(R.id.tv_received_red_packet_money);
			}

			/**
			 * Binds one grabber; money is shown through string concatenation, so it needs no
			 * number formatting.
			 */
			public void setViews(int position, View convertView) {

				RodRedPakcetUserInfo rodRedPakcetUserInfo = ActivityRecievedGroupRedPacket.this.lsRodRedPakcetUserInfo
						.get(position);

				ImageLoader.getInstance().displayImage(
						rodRedPakcetUserInfo.to_headurl, iv_receiver_head_img,
						options, animateFirstListener);

				tv_receiver_red_pacekt_username
						.setText(rodRedPakcetUserInfo.to_name);
				tv_received_red_packet_date
						.setText(rodRedPakcetUserInfo.create_time);
				tv_received_red_packet_money
						.setText("" + rodRedPakcetUserInfo.money);

			}

		}

	}

}
