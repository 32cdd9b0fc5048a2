/*
 * Shows the red packets the logged-in user has received: the user's name, total coins and packet
 * count sit above a list that loads more pages on pull-up. getData builds a callback and starts
 * HttpGetRedList with the user's uid and the page counter push_count. The callback parses the
 * reply, rewrites the header views, appends the page to list, and creates or refreshes the
 * adapter. Each pull-up calls getData again, so list grows page by page and push_count counts the
 * pages received.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.adapter.MyRedPacketAdapter;
import com.garralin.zan.bean.GetRedListInfoJson;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpGetRedList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class ActivityMyReceivedRedPackets extends Activity {

	private ImageView headImage_iv;// 用户头像
	/**
	 * total_money and total_num are overwritten by each page's reply, so they show the latest
	 * values the server sent.
	 */
	private int total_money;// 总金币数
	private int total_num;// 红包总数
	private String name;
	private TextView redPacketReceiverName;// 用户名
	private TextView redPacketTotalCount;// 总金币
	private TextView myReceiveRedPacketTitle;// 收到的红包
	private TextView redPacketNum;// 总共收到的红包数
	private TextView tv_red_packet_back;// 返回按钮
	private MyRedPacketAdapter adapter;// 自定义adapter
	private PullToRefreshListView lv;// 收到的红包列表
	/**
	 * Passed to the adapter when it is created and only appended to afterwards; each later page is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<GetRedListInfoJson.redPacketList> list = new ArrayList<GetRedListInfoJson.redPacketList>();// 获得红包的列表
	private Context context;

	/**
	 * Number of pages received so far, sent with each request as the page to fetch.
	 */
	private int push_count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏系统头部
		setContentView(R.layout.activity_my_received_red_packets);
		context = this;
		initView();// 初始化控件
		// The first page is requested before the avatar is set up; its reply arrives later through
		// the callback.
		getData();
		UserInfo userInfo = XHCApplication.getInstance().getLoginUser();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.iv_header_bg)
				.showImageForEmptyUri(R.drawable.iv_header_bg)
				.showImageOnFail(R.drawable.iv_header_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(90)) // 设置成圆角图片
				.build();
		// Loads the user's compressed head image into the round avatar. The default header
		// drawable shows while loading, for an empty URL and on failure, and
		// RoundedBitmapDisplayer(90) rounds the corners with a radius of 90.
		ImageLoader.getInstance().displayImage(userInfo.compress_head_url,
				headImage_iv, options);

		listiviewItemClick();// listview 条目点击事件
	}

	/**
	 * 获取控件
	 */
	private void initView() {
		// 红包列表
		lv = (PullToRefreshListView) findViewById(R.id.my_red_packet_list);
		lv.setOnRefreshListener(onRefreshListener);
		// Pull-up is the only direction enabled, so onPullUpToRefresh is the handler that loads
		// more pages.
		lv.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		// 用户头像
		headImage_iv = (ImageView) findViewById(R.id.iv_user_red_packet_head_portrait);
		// 用户名
		redPacketReceiverName = (TextView) findViewById(R.id.tv_user_receive_red_packet);
		// 总金币
		redPacketTotalCount = (TextView) findViewById(R.id.tv_receive_red_packet_gold);
		// 收到的红包
		myReceiveRedPacketTitle = (TextView) findViewById(R.id.tv_red_packet_title);
		// 总共收到的红包数
		redPacketNum = (TextView) findViewById(R.id.tv_receive_red_packet_sum);
		// 返回按钮
		tv_red_packet_back = (TextView) findViewById(R.id.tv_red_packet_back);

	}

	/**
	 * 获取数据
	 */
	private void getData() {
		HttpCallback callback = new HttpCallback() {

			@Override
			public void OnHttpComplete(String data) {
				// An empty reply is treated as a network failure. The refresh indicator is still
				// ended so the list can be pulled again.
				if (data.equals("")) {
					ToastUtil.showToast(context, "请检查您的网络连接!");
					lv.onRefreshComplete();
				} else {
					Gson gson = new Gson();
					try {
						GetRedListInfoJson getRedListInfoJson = gson.fromJson(
								data, GetRedListInfoJson.class);
						
						// 用户名
						name = getRedListInfoJson.data.name;
						// 红包金币总和
						total_money = getRedListInfoJson.data.total_money;
						// 红包数量总和
						total_num = getRedListInfoJson.data.total_num;
						// The header is rewritten on every page, e.g. a name "A" shows as "A共收到".
						redPacketReceiverName.setText(name + "共收到");
						redPacketTotalCount.setText(total_money + "");
						myReceiveRedPacketTitle.setText("收到的红包");
						redPacketNum.setText(total_num + "");
						
						list.addAll(getRedListInfoJson.data.get_list);
						push_count++;
						// The first response creates the adapter and later ones refresh it; either
						// way the loading indicator is ended.
						if (adapter == null) {
							// total_money is passed only when the adapter is created, so the
							// adapter keeps the value from the first page.
							adapter = new MyRedPacketAdapter(list, context,
									total_money);
							lv.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						lv.onRefreshComplete();

					} catch (Exception e) {
						// Parse failures are printed and reported to the user.
						e.printStackTrace();
						ToastUtil.showToast(context, "请检查您的网络连接!");
						lv.onRefreshComplete();
					}
				}
			}
		};
		// push_count advances only after a page is received, so the first request sends 0 and a
		// failed page is requested again on the next pull.
		HttpGetRedList getRedList = new HttpGetRedList(XHCApplication
				.getInstance().getLoginUser().uid, callback, push_count);
		getRedList.execute();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Requests the next page, using the current push_count.
			getData();
		}
	};

	/**
	 * Also wires the back text to close the screen.
	 */
	private void listiviewItemClick() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		// 返回按钮事件监听
		tv_red_packet_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
