package com.garralin.zan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.garralin.zan.R;
import com.garralin.zan.util.RedPacketUtil;

/** 我的红包: 收到的红包 / 发出的红包 */
public class ActivityMyRedPacket extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_red_packet);
		// 标题与返回按钮 (tv_red_packet_title, tv_red_packet_back)
		RedPacketUtil.getInstance().setRedPacketTitleUtil(null, this, "我的红包", null);
		findViewById(R.id.tv_my_received_red_packets).setOnClickListener(this);
		findViewById(R.id.tv_my_sent_red_packets).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_received_red_packets:
			startActivity(new Intent(this, ActivityMyReceivedRedPackets.class));
			break;
		case R.id.tv_my_sent_red_packets:
			startActivity(new Intent(this, ActivityMySentRedPacket.class));
			break;
		default:
			break;
		}
	}
}
