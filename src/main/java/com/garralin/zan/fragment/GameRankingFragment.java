/*
 * Shows a venue's ranking list for one issue (qihao) of one day and lets the user step to the
 * previous or next issue. onActivityCreated requests today's list. Each HTTP response overwrites
 * qihao, newDate and if_newest and refills the shared infos list behind a single adapter. The
 * buttons change qihao and, at a boundary, move nowCalendar one day back or forward before
 * requesting again; the loading dialog shown per click is dismissed by the next response.
 */
package com.garralin.zan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.adapter.BaseGameRankingAdapter;
import com.garralin.zan.bean.GameRankingJson;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpGameRanking;
import com.garralin.zan.view.dialogs.ProgressDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * qihao starts at 0, is read by each request when it is built, and is then replaced by the issue
 * number in each parsed response; newDate stays null until a response parses, which keeps both
 * buttons inert until then.
 */
public class GameRankingFragment extends Fragment {
	// 赛事ID
	private int venue_id;
	// 期号
	private int qihao = 0;
	// 上一次result
	private String newDate;
	//列表
	private ListView game_ranking;
	//上一期。下一期Btn
	private Button beforeBtn;
	private Button nextBtn;
	private TextView qihaoTv;
	//适配器
	BaseGameRankingAdapter adapter;
	//viewtree
	private View rootView;
	// 上下文的对象
	private Activity context;
	//Info集合
	private List<GameRankingJson.MBillboard> infos = new ArrayList<GameRankingJson.MBillboard>();
	//当前Calendar对象
	private Calendar nowCalendar;
	//当前日期
	private String dateNow;
	//是否是最新一期标志
	int if_newest;
	//ProgressDialogFragment对象
	private DialogFragment dialogFragment;

	/**
	 * venue_id is fixed for this instance and sent with every ranking request.
	 */
	public GameRankingFragment(int venue_id) {
		this.venue_id = venue_id;
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// getDate must run first because it fills dateNow and nowCalendar, which the request and
		// the buttons read; context is set before it because the response builds the adapter with
		// it.
		getDate();
		setData(dateNow);
		
	}

	private void setData(String date) {
		HttpCallback httpCallback = new HttpCallback() {

			@Override
			public void OnHttpComplete(String data) {

				// 开始加载时弹出progressDialog，加载完成消除该dialog（即：dismiss）
				if (dialogFragment != null) {
					dialogFragment.dismiss();
				}
				try {
					// 实例化一个Gson对象
					Gson gson1 = new Gson();
					GameRankingJson gameRankingJson = gson1.fromJson(data,
							GameRankingJson.class);
					newDate = gameRankingJson.data.date;
					if_newest = gameRankingJson.data.if_newest;
					qihao = gameRankingJson.data.qihao;
					qihaoTv.setText(qihao+"");
					// infos is the list the adapter was built on, so it is refilled in place; the
					// adapter is created on the first response and only notified after that.
					infos.clear();
					infos.addAll(gameRankingJson.data.Billboard);
					// 判断是否存在adapter
					if (adapter == null) {
						// 创建自定义Adapter
						adapter = new BaseGameRankingAdapter(context, infos);
						game_ranking.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};
		// The current qihao is captured here, so callers must change qihao before calling setData.
		HttpGameRanking httpGameRanking = new HttpGameRanking(
				XHCApplication.getInstance().getLocation(), httpCallback,
				venue_id, qihao, date);

		httpGameRanking.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_game_ranking, container,
				false);
		initView();
		return rootView;
	}

	private void initView() {
		game_ranking = (ListView) rootView.findViewById(R.id.game_ranking);
		beforeBtn = (Button) rootView.findViewById(R.id.btn_rank_reward_before);
		nextBtn = (Button) rootView.findViewById(R.id.btn_rank_reward_next);
		qihaoTv = (TextView) rootView.findViewById(R.id.tv_rank_reward_date);
		beforeBtn.setOnClickListener(listener);
		nextBtn.setOnClickListener(listener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	 //获取前一天的日期
	private void getBeforeDate(Calendar cal) {
		int i = -1;
		// Moves the given Calendar in place. Here it is nowCalendar itself, so the field and
		// dateNow both end up one day earlier, with dateNow in eight-digit yyyyMMdd form.
		cal.add(Calendar.DATE, i);// 把日期往前减少n天.整数往后推,负数往前移动
		String result=new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()).replaceAll("-", "");
		nowCalendar = cal;
		dateNow = result;
	}
	
	//获取当日的日期
	private void getDate(){
		int i = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, i);// 把日期往前减少n天.整数往后推,负数往前移动
		String result=new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()).replaceAll("-", "");
		nowCalendar = calendar;
		dateNow = result;
	}
	
	//获取下一天的日期
	private void getNextDate(Calendar cal) {
		int i = 1;
		cal.add(Calendar.DATE, i);// 把日期往前减少n天.整数往后推,负数往前移动
		String result=new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()).replaceAll("-", "");
		nowCalendar = cal;
		dateNow = result;
	}
	/**
	 * Button监听事件
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		// Shows the loading dialog for every click that sends a request. It is dismissed only when
		// a response reaches OnHttpComplete.
		@Override
		public void onClick(View v) {
			// Nothing to request (no issue loaded yet, or no issue before/after this one): no
			// request goes out, so no loading dialog either, which nothing would dismiss.
			if (newDate == null || (v.getId() == R.id.btn_rank_reward_before ? qihao <= 0 : if_newest != 0 && if_newest != 1)) {
				return;
			}
			// 开始加载时弹出progressDialog
			dialogFragment = ProgressDialogFragment
					.createBuilder(context,
							((FragmentActivity) context)
									.getSupportFragmentManager())
					.setMessage("正在加载...").setRequestCode(0).setCancelable(false)
					.setCancelableOnTouchOutside(false).setTitle("正在加载")
					.show();
			switch (v.getId()) {
			// 期数递减
			case R.id.btn_rank_reward_before:
				// temp1 is the response's day; when it differs from dateNow, earlier issues are
				// requested for that day instead of dateNow.
				String temp1 = getNumbers(newDate);
				if(!temp1.equals(dateNow)){
					// The guard kept qihao at 1 or more, so after the decrement it is either a
					// valid issue, which is then requested, or exactly 0, which steps nowCalendar
					// back a day and requests with qihao 0; e.g. qihao 1 becomes 0 and selects the
					// previous day.
					qihao--;
					if (qihao >= 1) {
						qihaoTv.setText(qihao+"");
						setData(temp1);
					}else if(qihao==0){
						getBeforeDate(nowCalendar);
						setData(dateNow);
					}
				}else{
					qihao--;
					if (qihao >= 1) {
						qihaoTv.setText(qihao+"");
						setData(dateNow);
					}else if(qihao==0){
						getBeforeDate(nowCalendar);
						setData(dateNow);
					}
				}
				break;
			// 期数递增
			case R.id.btn_rank_reward_next:
				// if_newest 0 requests the next issue of dateNow; 1 resets qihao to 1 and moves to
				// the next day. Any other value was stopped by the guard.
				if(if_newest == 0){
					qihao++;
					qihaoTv.setText(qihao+"");
					setData(dateNow);
				}else if(if_newest == 1){
					qihao = 1;
					getNextDate(nowCalendar);
					setData(dateNow);
				}
				break;
			}
		}

	};
	
//换期时间转换
	private String getNumbers(String s) {
		// Strips every non-digit and keeps the first eight digits so newDate can be compared with
		// the eight-digit dateNow; throws StringIndexOutOfBoundsException when fewer than eight
		// digits remain.
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		return m.replaceAll("").trim().substring(0, 8);
	}
}
