/*
 * Shows a daily, weekly or monthly praise ranking in a list that can be pulled down to refresh and
 * pulled up to load more. The "name" extra picks the ranking type, and the "qihao" extra, or "0",
 * picks the issue to load first. Every request goes through HttpPraiseRank with one of two
 * callbacks. The refresh callback replaces the list and the header (own rank, praise count,
 * portrait, issue date) and stores the returned date, if_new and exists_next flags. The load-more
 * callback appends rows. push_count tracks the page, and the shared dateString ties later
 * refreshes, pages and issue switches to the issue last returned.
 */
package com.garralin.zan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.adapter.PopularRankListAdapter;
import com.garralin.zan.bean.PraiseRankInfojson;
import com.garralin.zan.bean.PraiseRankInfojson.DataInfo.RankList;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpPraiseRank;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase.Mode;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityDayWeekAndMonthRank extends ActivityBase implements OnRefreshListener2<ListView>, OnClickListener{
	private Context context;
	private LinearLayout ll_dwm_potrait_layout;
	private TextView tv_dwm_title;
	private PullToRefreshListView lv_dwm_rank_list; // 排名列表
	private PopularRankListAdapter adapter; // 适配

	private TextView tv_dwm_qihao;
	private TextView tv_dwm_my_rank; //"TA"的排名
	private ImageView iv_dwm_my_portrait; // ta的头像
	private TextView tv_dwm_my_praise_count; // 我的点赞数
	/**
	 * Page index sent with each request. Refreshes and issue switches reset it to 0, and loadMore
	 * pre-increments it, so the first load-more asks for page 1.
	 */
	private int push_count = 0;
	private TextView tv_pre_list, tv_next_list;
	/**
	 * Sent to the server with each request. "day" sets 0, "week" sets 1, and any other name sets
	 * 2.
	 */
	private int praise_type = 0; // 0是日排行,1是周排行,2是月排行
	private boolean hasNext; // 判断是否有更多数据
	private String name;
	private List<RankList> list = new ArrayList<RankList>(); // 存放用户信息的集合
	/**
	 * Static, so it is shared by every instance; it is also copied into
	 * PopularRankListAdapter.if_new. A value of 1 blocks the next-issue button.
	 */
	public static int if_new; // 是否是最新一期
	/**
	 * Issue sent with requests. It starts as "0" and is overwritten by the date in each successful
	 * refresh response.
	 */
	private String dateString = "0";  //第一次打开传0

	DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_day_week_month_rank_list);
		
	 // The rounded displayer with radius 160 is what renders portraits as circles.
	 context = ActivityDayWeekAndMonthRank.this;
		//定义将头像显示为圆形
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(160))
		.build();
	 
	/****************  初始化*****************/
	 initView();
	 // Runs after initView because initName sets the title text, and its request's callback writes
	 // into the views found there.
	 initName();
	/****************  监听事件  *****************/
	 lv_dwm_rank_list.setOnRefreshListener(this);
	 // BOTH enables pull-down, which triggers onPullDownToRefresh, and pull-up, which triggers
	 // onPullUpToRefresh.
	 lv_dwm_rank_list.setMode(Mode.BOTH);
	 
	 lv_dwm_rank_list.setOnItemClickListener(itemClickListener);
	 ll_dwm_potrait_layout.setOnClickListener(this);
	}
	
	
	
	/*********   初始化数据,判断是日,周,月   ***************/
	private void initName(){
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		if(name.equals("day")){
			praise_type = 0;
			tv_dwm_title.setText("日排行");
		}else if(name.equals("week")){
			praise_type = 1;
			tv_dwm_title.setText("周排行");
		}else{
			praise_type = 2;
			tv_dwm_title.setText("月排行");
		}
		// 请求所有数据	
		System.out.println("********************"+intent.getStringExtra("qihao"));
		// A "qihao" extra becomes dateString so later refreshes stay on that issue; otherwise "0"
		// is requested and dateString keeps its initial "0".
		if(intent.getStringExtra("qihao")!=null){
			 dateString = intent.getStringExtra("qihao");
			loadData(dateString);
		}else{
			loadData("0");
		}
		
	}
	
	/********************* 刚开始查看点赞排行榜时, ListView 条目监听点击事件   ******************/
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(context,PlayInfoActivity.class);
			// Subtracts one so that clicked position 1 maps to index 0 of list, because the
			// pull-to-refresh list reports a leading row at position 0.
			intent.putExtra("name", list.get(position-1).name);
			intent.putExtra("uid", list.get(position-1).uid);
			startActivity(intent);
		}
	};

	
/********************* 初始化控件   *************************/
	private void initView() {
		tv_dwm_title = (TextView) findViewById(R.id.tv_dwm_title);
		tv_dwm_qihao = (TextView) findViewById(R.id.tv_dwm_qihao);
		tv_dwm_my_rank = (TextView) findViewById(R.id.tv_dwm_my_rank);
		iv_dwm_my_portrait = (ImageView) findViewById(R.id.iv_dwm_my_portrait);
		tv_dwm_my_praise_count = (TextView) findViewById(R.id.tv_dwm_my_praise_count);
		lv_dwm_rank_list = (PullToRefreshListView) findViewById(R.id.lv_dwm_rank_list);
		ll_dwm_potrait_layout = (LinearLayout)findViewById(R.id.ll_dwm_potrait_layout);

		tv_pre_list = (TextView) findViewById(R.id.tv_pre_list);
		tv_next_list = (TextView) findViewById(R.id.tv_next_list);
		
		tv_dwm_title.setOnClickListener(this);
		tv_pre_list.setOnClickListener(this);
		tv_next_list.setOnClickListener(this);
	}

	
	/****************   监听器的实现方法  ****************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dwm_title:
			finish();
			break;

		case R.id.ll_dwm_potrait_layout:
			Intent intent = new Intent(context, PlayInfoActivity.class);
			intent.putExtra("uid", XHCApplication.getInstance().getLoginUid());
			startActivity(intent);
			break;

		case R.id.tv_pre_list:
			// 获得上一期
			push_count = 0;
			// Asks for page 0 relative to the current dateString, with 1 as the last argument for
			// the previous issue. The refresh callback then replaces the list and the date.
			HttpPraiseRank preQI = new HttpPraiseRank(loadOrRefreshHttpCallback, dateString, praise_type, 0, 1);
			preQI.execute();
			
			// Shows the old dateString until the response arrives and the callback sets the
			// returned date.
			tv_dwm_qihao.setText(dateString);
			break;

		case R.id.tv_next_list:
			// When the shown issue is the newest (if_new is 1), no request is made and a toast
			// says so.
			if(if_new != 1){
			//获得下一期
			push_count = 0;
			// Same as the previous-issue request, but with 2 as the last argument for the next
			// issue.
			HttpPraiseRank nextQi = new HttpPraiseRank(loadOrRefreshHttpCallback, dateString, praise_type,0, 2);
			nextQi.execute();
				
				ToastUtil.showToast(context, "下一期");
				tv_dwm_qihao.setText(dateString);
			}else{
				ToastUtil.showToast(context, "已经是最新一期");
			}
			break;
		}
	}

	
	/*************** 各种http请求回调 *******************/
	
    /********** 开始刷新或者第一次加载显示,回调    ****************/
	private HttpCallback loadOrRefreshHttpCallback = new HttpCallback() {
		@Override
		public void OnHttpComplete(String data) {
			Gson gson = new Gson();
			try {
				PraiseRankInfojson  praiseRankInfojson = gson.fromJson(data,PraiseRankInfojson.class);
				// A null parse result, for example from empty data, is thrown so that it takes the
				// same failure path as a parse error.
				if(praiseRankInfojson == null){
					throw new NullPointerException();
				}
				// Clears and refills the same list object the adapter holds, so
				// notifyDataSetChanged sees the new rows without a new adapter.
				list.clear(); // 先清除list在填入
				list.addAll(praiseRankInfojson.data.praise_list);
				tv_dwm_my_rank.setText(""+praiseRankInfojson.data.rank); // 排名
				tv_dwm_my_praise_count.setText(""+praiseRankInfojson.data.praise_num); //友爱值
				
				//设置头像和期号
				if(praiseRankInfojson.data.compress_head_url !=null && !praiseRankInfojson.data.compress_head_url.equals("")){
					ImageLoader.getInstance()
					.displayImage(praiseRankInfojson.data.compress_head_url,
							iv_dwm_my_portrait, options);
				}
				tv_dwm_qihao.setText(""+praiseRankInfojson.data.date);
				
				PopularRankListAdapter.if_new = praiseRankInfojson.data.if_new;
				if_new = praiseRankInfojson.data.if_new;
				
				// Stores the server's date so that the next refresh, load-more or issue switch is
				// relative to the issue now shown.
				dateString = praiseRankInfojson.data.date;
				hasNext = praiseRankInfojson.data.exists_next == 1 ? true:false  ;
				LogUtils.i("ListView has Refreshed Complete");
				// The first success creates and attaches the adapter; later successes notify it
				// and close the pull indicator.
				if(adapter == null){
					adapter = new PopularRankListAdapter(list, context);
					lv_dwm_rank_list.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
					lv_dwm_rank_list.onRefreshComplete();
				}
			} catch (Exception e) {
				// Even on failure, an adapter is attached so the list is usable, and the refresh
				// indicator is closed before the error toast.
				if(adapter == null){
					adapter = new PopularRankListAdapter(list, context);
					lv_dwm_rank_list.setAdapter(adapter);
				}
				lv_dwm_rank_list.onRefreshComplete();
				ToastUtil.showToast(context, "请求失败, 请检查您的网络设置!");
			}
			
		}
	};
	
	
	/** 加载更多回调 */
	private HttpCallback onLoadMoreHttpCallback = new HttpCallback() {
		
		@Override
		public void OnHttpComplete(String data) {
			Gson gson = new Gson();
			try {
				PraiseRankInfojson  praiseRankInfojson = gson.fromJson(data,PraiseRankInfojson.class);
				if(praiseRankInfojson == null){
					throw new NullPointerException();
				}
				// Appends without clearing, so the new page follows the rows already loaded.
				list.addAll(praiseRankInfojson.data.praise_list);
				LogUtils.i("ListView has loadmore Complete");
				hasNext = praiseRankInfojson.data.exists_next == 1 ? true:false  ;
				PopularRankListAdapter.if_new = praiseRankInfojson.data.if_new;
				if_new = praiseRankInfojson.data.if_new;
				adapter.notifyDataSetChanged();
				lv_dwm_rank_list.onRefreshComplete();
			} catch (Exception e) {
				// Undoes loadMore's increment, so the next pull-up asks for the same page again.
				push_count--;
				adapter.notifyDataSetChanged();
				lv_dwm_rank_list.onRefreshComplete();
				ToastUtil.showToast(context, "请求失败, 请检查您的网络设置!");
			}
		}
	};
	
	
	/***************** 加载数据 **********************/
	/** 第一次加载页面调用 */
	private void loadData(String date){
		 // Uses the current push_count, which is 0 when called from initName.
		 HttpPraiseRank praiseRank = new HttpPraiseRank(loadOrRefreshHttpCallback, date, praise_type, push_count, 0);
		 praiseRank.execute();
	}
	
	/** 刷新时时调用执行 */
	private void refeshData(){
		// Restarts paging at 0 for the current dateString; the refresh callback clears and refills
		// the list.
		push_count = 0;
		 HttpPraiseRank praiseRank = new HttpPraiseRank(loadOrRefreshHttpCallback, dateString, praise_type, push_count, 0);
		 praiseRank.execute();
	}
	
	/** 加载更多时调用 */
	private void loadMore(){
		 // With push_count at 2, this sends page 3, and a failure brings it back to 2.
		 HttpPraiseRank praiseRank = new HttpPraiseRank(onLoadMoreHttpCallback, dateString, praise_type, ++push_count, 0);
		 praiseRank.execute();
	}
		
	
	/************** 刷新回掉事件   *****************/
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Builds a short date-and-time label for the pull indicator's last-updated text.
			String label = DateUtils.formatDateTime(
					context.getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
		
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Request the first page again
			refeshData();
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Without a next page, no request is sent, so the pull-up indicator has to be closed here
		// rather than by a callback.
		if(hasNext){
			loadMore();
		}else{
			ToastUtil.showToast(context, "没有更多数据");
		if(adapter == null){
			adapter = new PopularRankListAdapter(list, context);
			lv_dwm_rank_list.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
			//延时500毫秒结束ListView刷新
		new Handler().postDelayed(new Runnable() {
			// Closes the pull-up indicator 500 ms after the "no more data" toast, on the thread
			// that created the Handler.
			public void run() {
				lv_dwm_rank_list.onRefreshComplete();
			}
		}, 500);
		}
	}
	
}
