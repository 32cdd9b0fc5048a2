/*
 * Shows the red packets the logged-in user has sent: sender name, total coins and packet count
 * above a list that grows each time the user pulls up. onCreate sets the layout, binds views in
 * initView, loads the avatar in util and starts the first page in getData. Each reply is parsed
 * with Gson and appended to list. The list is shown through a SentRedPacketsAdapter created on the
 * first reply. push_count is sent with every request and counts the pages parsed.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.adapter.SentRedPacketsAdapter;
import com.garralin.zan.bean.SendRedListInfoJson;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpSendRedList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garralin.zan.util.RedPacketUtil;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/** 个人主页已发红包 */
public class ActivityMySentRedPacket extends Activity {
	/**
	 * Built once in util and kept in this field.
	 */
	private DisplayImageOptions options;
	private Context context;
	private String userName;
	private int totalMoney;
	private int totalNum;
	/**
	 * Page counter; stays 0 until the first reply is parsed.
	 */
	private int push_count = 0;

	/** 头部元素 */
	private TextView tv_red_packet_title;// 标题
	private TextView tv_red_packet_back;// 返回按钮

	/** 主体部分 */
	private ImageView iv_sender_head_portrait;// 发送者头像
	private TextView tv_userName;// 发送者名字
	private TextView tv_sentGoldCount;// 总金币数量
	private TextView tv_setRedPacketNum;// 总红包个数

	private PullToRefreshListView lv;
	private SentRedPacketsAdapter adapter;

	/**
	 * Given to the adapter when it is created and only appended to after that, with
	 * notifyDataSetChanged after each later page.
	 */
	private ArrayList<SendRedListInfoJson.sentRedPacketList> list = new ArrayList<SendRedListInfoJson.sentRedPacketList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_sent_red_packets);
		RedPacketUtil.getInstance().setRedPacketTitleUtil(tv_red_packet_title,
				this, "发出去的红包", tv_red_packet_back);
		context = this;
		initView();
		// util reads iv_sender_head_portrait, so it must run after initView has bound it.
		util();
		getData();
	}

	private void util() {
		UserInfo userInfo = XHCApplication.getInstance().getLoginUser();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iv_header_bg)
				.showImageForEmptyUri(R.drawable.iv_header_bg)
				.showImageOnFail(R.drawable.iv_header_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(90)) // 设置成圆角图片
				.build();
		// The default header drawable shows while loading, for an empty URL and on failure;
		// corners are rounded with a radius of 90.
		ImageLoader.getInstance().displayImage(userInfo.compress_head_url,
				iv_sender_head_portrait, options);
	}

	private void initView() {
		/** 头部 */
		tv_red_packet_title = (TextView) findViewById(R.id.tv_red_packet_title);// 标题
		tv_red_packet_back = (TextView) findViewById(R.id.tv_red_packet_back);// 返回

		/** 主体部分 */
		iv_sender_head_portrait = (ImageView) findViewById(R.id.iv_user_red_packet_head_portrait);// 头像
		tv_userName = (TextView) findViewById(R.id.tv_username_sent_red_packet);// 用户名
		tv_sentGoldCount = (TextView) findViewById(R.id.tv_sent_red_packet_gold);// 总金币
		tv_setRedPacketNum = (TextView) findViewById(R.id.tv_sent_red_packet_sum);// 总红包个数

		lv = (PullToRefreshListView) findViewById(R.id.my_sent_red_packet_list);// 红包列表
		lv.setOnRefreshListener(onRefreshListener);
		// Pull-up is the only direction enabled, so onPullUpToRefresh loads the next page.
		lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
	}

	private void getData() {
		HttpCallback callback = new HttpCallback() {

			@Override
			public void OnHttpComplete(String data) {
				// An empty reply means no data arrived. The user is told to check the network, and
				// the indicator is stopped so another pull can retry.
				if (data.equals("")) {
					ToastUtil.showToast(context, "请检查您的网络连接!");
					lv.onRefreshComplete();
				} else {
					try {
						Gson gson = new Gson();
						SendRedListInfoJson redListInfoJson = gson.fromJson(
								data, SendRedListInfoJson.class);
						// The totals are replaced by each reply.
						userName = redListInfoJson.data.from_name;
						totalMoney = redListInfoJson.data.total_money;
						totalNum = redListInfoJson.data.total_num;
						// The page is appended before push_count advances. If get_list is null,
						// addAll throws, the catch shows "请求失败!", and the page number stays the
						// same.
						list.addAll(redListInfoJson.data.get_list);
						push_count++;

						tv_userName.setText(userName);
						tv_sentGoldCount.setText(totalMoney + "");
						tv_setRedPacketNum.setText(totalNum + "");
						// The first response attaches the adapter and later ones notify it; either
						// way the loading indicator is ended.
						if(adapter == null){
							adapter = new SentRedPacketsAdapter(list, context);
							lv.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
						lv.onRefreshComplete();
					} catch (Exception e) {
						// Parse errors and missing fields end up here; the header views keep their
						// earlier text.
						e.printStackTrace();
						ToastUtil.showToast(context, "请求失败!");
						lv.onRefreshComplete();
					}
				}
			}
		};
		// push_count starts at 0 and advances by one only after a page is parsed, so a failed
		// page is requested again on the next pull-up.
		HttpSendRedList httpSendRedList = new HttpSendRedList(callback,
				XHCApplication.getInstance().getLoginUid(), push_count);
		httpSendRedList.execute();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Each pull-up fetches the page numbered by the current push_count.
			getData();
		}
	};
}
