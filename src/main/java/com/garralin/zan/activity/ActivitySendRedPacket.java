/*
 * Lets the user choose a red-packet amount from a list fetched from the server, type a blessing
 * message and, in group chats, a packet count, then hands these back to the calling activity.
 * onCreate reads the "type" extra, wires the views and sends a TCP request for the amount list.
 * The reply is posted to the main handler, which stores the amounts in mItems and shows the first
 * one as the default. The amount dialog opens only after mItems is set. Pressing send puts
 * content, money and number into a result intent with RESULT_OK and finishes.
 */
package com.garralin.zan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.TcpCallback;
import com.garralin.zan.tcp.sender.TcpGetSendRedPacketMoneylistSender;
import com.garralin.zan.tcp.sender.TcpGetSendRedPacketMoneylistSender.HBmoneylistJson;
import com.garralin.zan.util.ToastUtil;

/*
 * 发送红包时设置发送金额，群里还有一栏发送数量，私聊默认的是1
 */
public class ActivitySendRedPacket extends ActivityBase {

	/**
	 * Created while the activity is built, so Runnables posted from TCP callbacks run on the
	 * thread that owns the views.
	 */
	private Handler handler = new Handler();
	private EditText medittext;
	private TextView mtext_spinner, mtext_money, mtext_back;
	private ImageButton mbut_spinner;
	private Button mbuttton;
	/**
	 * Amount strings from the server. This stays null until a successful reply arrives, and while
	 * it is null showdialog does nothing.
	 */
	private String[] mItems;
	/**
	 * Sent with the amount request; a value of 1 (private chat) also hides the count row.
	 */
	private int layout_type;

	private LinearLayout hb_layout_number; // 放入数量那一栏布局
	private EditText et_redpacket_numeric;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao_send);

		// The caller must pass extras with an int "type", because getExtras() is dereferenced
		// directly.
		layout_type = getIntent().getExtras().getInt("type");

		initview();
		getTcpData();
	}

	/**
	 * If the TcpService singleton is absent, no request is sent and mItems stays null, so no
	 * amount can be picked from the dialog.
	 */
	private void getTcpData() {
		if (TcpService.getInstance() != null) {
			TcpGetSendRedPacketMoneylistSender tcpHongBaoMoneyListSend = new TcpGetSendRedPacketMoneylistSender(layout_type, tcpCallback);
			TcpService.getInstance().send(tcpHongBaoMoneyListSend);
		}
	}

	private TcpCallback tcpCallback = new TcpCallback() {

		@Override
		public void OnSent(boolean result) {
			// Only a failed send is reported here; a successful send waits for onResult.
			if (result == false) {
				ToastUtil.showToast(ActivitySendRedPacket.this, "发送请求失败, 请稍候再试");
			}
		}

		@Override
		public void onResult(final String response) {

			// Parsing and view updates are posted to handler rather than run on the callback's own
			// thread.
			handler.post(new Runnable() {

				@Override
				public void run() {

					if (response == null) {
						ToastUtil.showToast(ActivitySendRedPacket.this, "发送请求失败, 请稍候再试");
					} else {
						Gson gson = new Gson();
						HBmoneylistJson moneylistJson = gson.fromJson(response, HBmoneylistJson.class);
						// Only the success command replaces mItems. Any other cmd shows a toast
						// and leaves the previous list and texts unchanged.
						if (moneylistJson.cmd == MsgDetail.SERVER_SEND_GET_RED_PACKET_MONEY_SUCC_UC) {// 获得钱列表成功
							mItems = moneylistJson.red_money;
							// The first amount is pre-selected, so sending without opening the
							// dialog still has a value; mtext_money mirrors it with a "$$:"
							// prefix.
							mtext_spinner.setText(mItems[0]); // 默认的金额
							mtext_money.setText("$$:" + mItems[0]);
						} else {
							ToastUtil.showToast(ActivitySendRedPacket.this, "服务器错误, 添加失败");
						}
					}
				}
			});
		}
	};

	private void initview() {

		medittext = (EditText) findViewById(R.id.hb_edittext_zhufu);
		mtext_money = (TextView) findViewById(R.id.hb_text_send_money);
		mbuttton = (Button) findViewById(R.id.hb_but_sendout);
		mtext_back = (TextView) findViewById(R.id.tv_red_packet_back);

		mbut_spinner = (ImageButton) findViewById(R.id.selected_red_packet_money);
		hb_layout_number = (LinearLayout) findViewById(R.id.hb_layout_number);
		et_redpacket_numeric = (EditText) findViewById(R.id.et_redpacket_numeric);
		// 设置要选择的红包金额布局
		mtext_spinner = (TextView) findViewById(R.id.et_set_red_packet_money);

		// In a private chat the count field stays hidden and empty, so on send its hint value is
		// used as the count.
		if (layout_type == 1) // 私聊就隐藏，因为私聊为一
			hb_layout_number.setVisibility(View.GONE);
		// 点击弹出对话框让用户选择红包金额
		mtext_spinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showdialog();
			}
		});

		mbut_spinner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showdialog();

			}
		});

		mtext_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 填写数据后，点击发送，并把结果返回给调用方
		mbuttton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String mNews = medittext.getText().toString();

				// An empty blessing falls back to the field's hint text, so "content" is never
				// empty unless the hint is.
				if (mNews == null || mNews.length() <= 0) {
					mNews = medittext.getHint().toString();
				}
				String strMoney = mtext_spinner.getText().toString();
				// An empty amount text blocks the send with a toast; otherwise the text must parse
				// as an int.
				if (strMoney.equals("")) {
					ToastUtil.showToast(ActivitySendRedPacket.this, "请选择金额");
				} else {
					int nMoney = Integer.parseInt(strMoney);

					String str_red_packet_num = et_redpacket_numeric.getText().toString();
					// An empty count falls back to the hint text, which must itself parse as an
					// int.
					if (str_red_packet_num == null || str_red_packet_num.equals("")) {
						str_red_packet_num = et_redpacket_numeric.getHint().toString();
					}
					int n_red_packet_num = Integer.parseInt(str_red_packet_num);

					Intent intent = new Intent();
					intent.putExtra("content", mNews);
					intent.putExtra("money", nMoney);
					intent.putExtra("number", n_red_packet_num);
					// The caller reads "content", "money" and "number" from this intent in its
					// onActivityResult.
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});
	}

	// 弹出红包金额选择列表
	private void showdialog() {
		if (mItems != null) {
			AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
			dialogbuilder.setItems(mItems, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// The tapped index picks the same entry for both the amount field and the
					// "$$:" display.
					mtext_spinner.setText(mItems[which]);
					mtext_money.setText("$$:" + mItems[which]);

				}

			}).create().show();
		}
	}

}
