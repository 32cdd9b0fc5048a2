/*
 * Shows the current user's day, week and month praise rankings, praise counts and first-place
 * rewards, plus a list of reward text lines, all from one server request. onCreate binds the views
 * in initView, then loadData starts HttpShowMore, whose onPostExecute hands the raw response to
 * the callback field. The callback parses it with Gson and fills the views. Clicks on the title,
 * help text and three buttons all go to onClick, which either closes the screen or opens another
 * screen with an extra that selects what to show.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.bean.ShowMoreInfoJson;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpClientBase;

/**
 * 更多关于点赞排行
 * 
 */
public class ActivityMoreAboutPraiseRank extends Activity implements View.OnClickListener {

	private TextView tv_more_rank_title;// 标题
	private TextView tv_help;// 帮助
	private Button btn_find_more1;// 更多日排行榜
	private Button btn_find_more2;// 更多周排行榜
	private Button btn_find_more3;// 更多月排行榜
	private TextView tv_day_rank;// 日排名
	private TextView tv_day_count;// 日点赞数
	private TextView tv_week_rank;// 周排名
	private TextView tv_week_praise_count;// 周点赞数
	private TextView tv_month_rank;// 月排名
	private TextView tv_momth_praise_count;// 月点赞数
	private LinearLayout ll_rank_reward_detail;// 排行榜奖励列表
	private TextView tv_day_rank_reward1;// 日排行榜第一名奖励
	private TextView tv_week_rank_reward1;// 周排行榜第一名奖励
	private TextView tv_month_rank_reward1;// 月排行榜第一名奖励
	/**
	 * Starts as an empty array and is replaced by the server's list when the response is parsed.
	 */
	private String[] text = {};// 排行榜奖励列表

	/**
	 * Holds this activity so the anonymous callback and the click handler can build views and
	 * intents with it.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏系统头部
		context = this;
		setContentView(R.layout.activity_more_about_praise_rank);

		initView();// 初始化控件
		// Views must be bound before loading, because the callback writes into these fields when
		// the response arrives.
		loadData();// 加载数据
	}

	/**
	 * 获取控件
	 */
	private void initView() {
		// 标题
		tv_more_rank_title = (TextView) findViewById(R.id.tv_more_rank_title);
		// 帮助
		tv_help = (TextView) findViewById(R.id.tv_help);
		// 更多日排行榜
		btn_find_more1 = (Button) findViewById(R.id.btn_find_more1);
		// 更多周排行榜
		btn_find_more2 = (Button) findViewById(R.id.btn_find_more2);
		// 更多月排行榜
		btn_find_more3 = (Button) findViewById(R.id.btn_find_more3);
		// 日排名
		tv_day_rank = (TextView) findViewById(R.id.tv_day_rank);
		// 日点赞数
		tv_day_count = (TextView) findViewById(R.id.tv_day_count);
		// 周排名
		tv_week_rank = (TextView) findViewById(R.id.tv_week_rank);
		// 周点赞数
		tv_week_praise_count = (TextView) findViewById(R.id.tv_week_praise_count);
		// 月排名
		tv_month_rank = (TextView) findViewById(R.id.tv_month_rank);
		// 月点赞数
		tv_momth_praise_count = (TextView) findViewById(R.id.tv_momth_praise_count);
		// 排行榜内容列表
		ll_rank_reward_detail = (LinearLayout) findViewById(R.id.ll_rank_reward_detail);
		// 日排行榜第一名奖励数
		tv_day_rank_reward1 = (TextView) findViewById(R.id.tv_day_rank_reward1);
		// 周排行榜第一名奖励数
		tv_week_rank_reward1 = (TextView) findViewById(R.id.tv_week_rank_reward1);
		// 月排行榜第一名奖励数
		tv_month_rank_reward1 = (TextView) findViewById(R.id.tv_month_rank_reward1);

		// 设置点击事件
		tv_more_rank_title.setOnClickListener(this);
		tv_help.setOnClickListener(this);
		btn_find_more1.setOnClickListener(this);
		btn_find_more2.setOnClickListener(this);
		btn_find_more3.setOnClickListener(this);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// 关于点赞排行中的各个数据
		HttpShowMore httpShowMore = new HttpShowMore(callback);
		// A new request object is made on each call; it is only called once, from onCreate.
		httpShowMore.execute();
	}

	/**
	 * 关于点赞排行的各个数据
	 */
	HttpCallback callback = new HttpCallback() {

		@Override
		public void OnHttpComplete(String data) {
			Gson gson = new Gson();
			try {
				// Any failure from here on, such as a missing data object, is caught below. Views
				// set before the failure keep their new text. Prefixing each value with "" turns
				// it into a String, so setText takes it as text and not as a resource id when the
				// value is an int.
				ShowMoreInfoJson infoJson = gson.fromJson(data,
						ShowMoreInfoJson.class);
				// 设置日排名
				tv_day_rank.setText("" + infoJson.data.day_rank);
				// 设置日赞数量
				tv_day_count.setText("" + infoJson.data.day_praise);
				// 设置日排行榜第一名奖励数
				tv_day_rank_reward1.setText("" + infoJson.data.day_reward);
				// 设置周排名
				tv_week_rank.setText("" + infoJson.data.week_rank);
				// 设置周赞数量
				tv_week_praise_count.setText("" + infoJson.data.week_praise);
				// 设置周排行榜第一名奖励数
				tv_week_rank_reward1.setText("" + infoJson.data.week_reward);
				// 设置月排名
				tv_month_rank.setText("" + infoJson.data.month_rank);
				// 设置月赞数量
				tv_momth_praise_count.setText("" + infoJson.data.month_praise);
				// 设置月排行榜第一名奖励数
				tv_month_rank_reward1.setText("" + infoJson.data.month_reward);
				// 排行榜奖励列表
				text = infoJson.data.text;

				// One plain TextView is appended per reward line. A null text array throws here
				// after the rank views above are already filled, and a null element shows as
				// "null". Each call appends, so a second response would add the lines again.
				for (int i = 0; i < text.length; i++) {
					TextView tv = new TextView(context);
					tv.setText(text[i] + "");
					// Padding is 5 pixels on each side.
					tv.setPadding(5, 5, 5, 5);
					ll_rank_reward_detail.addView(tv);
				}

			} catch (Exception e) {
				// The error is only printed; the user sees no message and the views keep what was
				// set before the failure.
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; any other id reaches default and does nothing.
		switch (v.getId()) {
		case R.id.tv_more_rank_title:// 标题
			finish();
			break;
		case R.id.tv_help:// 帮助
			Intent intent = new Intent(context, ActivityGameActivity.class);
			// The help screen is opened with "praise_note" under the "action" key.
			intent.putExtra("action", "praise_note");
			startActivity(intent);
			break;
		case R.id.btn_find_more1:// 更多日排行榜
			Intent intent1 = new Intent(context,
					ActivityDayWeekAndMonthRank.class);
			// All three buttons open the same ActivityDayWeekAndMonthRank screen and differ only
			// in the "name" extra: "day", "week" or "month".
			intent1.putExtra("name", "day");
			startActivity(intent1);
			break;
		case R.id.btn_find_more2:// 更多周排行榜
			Intent intent2 = new Intent(context,
					ActivityDayWeekAndMonthRank.class);
			intent2.putExtra("name", "week");
			startActivity(intent2);
			break;
		case R.id.btn_find_more3:// 更多月排行榜
			Intent intent3 = new Intent(context,
					ActivityDayWeekAndMonthRank.class);
			intent3.putExtra("name", "month");
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	/**
	 * httpshowMore类
	 * 
	 */
	static class HttpShowMore extends HttpClientBase {
		/**
		 * The class is static, so the request holds no implicit reference to the activity; it
		 * reaches the screen only through this callback.
		 */
		private HttpCallback callback;

		public HttpShowMore(HttpCallback callback) {
			this.callback = callback;
		}

		/**
		 * getVer, getParamJson and getAction give the base request the fixed version tag "gq", an
		 * empty JSON object as parameters and the action name "Show_More".
		 */
		@Override
		protected String getVer() {
			// 版本
			return "gq";
		}

		@Override
		protected String getParamJson() {
			// json数据格式
			return "{}";
		}

		@Override
		protected String getAction() {
			return "Show_More";
		}

		@Override
		protected void onPostExecute(String result) {
			// Passes the result on unchanged; the callback does all parsing and error handling.
			callback.OnHttpComplete(result);
		}
	}
}
