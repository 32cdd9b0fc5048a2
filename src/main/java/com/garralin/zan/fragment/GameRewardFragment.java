/*
 * Shows one venue's reward list for one issue (qihao) of one day, with buttons that step to the
 * previous or next issue. onActivityCreated requests today's list. Each response dismisses the
 * loading dialog, overwrites newDate, if_newest and qihao, sets the issue and title labels, and
 * refills the list behind a single adapter. Clicks change qihao, move nowCalendar a day at a
 * boundary, and request again with either dateNow or the day taken from newDate. A back-key
 * listener on the root view can show the loading dialog again.
 */
package com.garralin.zan.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.adapter.GameRewardListViewAdapter;
import com.garralin.zan.bean.MatchRewardListInfoJson;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpMatchRewardList;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.dialogs.ProgressDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 赛事奖励Fragment类
 */
public class GameRewardFragment extends Fragment {
	//赛事ID
	private int vid;
	//UI
	private View rootView;
	//期号
	private int qihao = 0;
	//newDate
	private String newDate;
	//上一期和下一期Btn
	private Button beforeBtn;
	private Button nextBtn;
	//期号标题
	private TextView qihaoTv;
	//日期标题
	private TextView titleDate;
	//显示列表的ListView
	private ListView listview;
	//数据集，放入Info实力集合
	ArrayList<MatchRewardListInfoJson.Rewards> list = new ArrayList<MatchRewardListInfoJson.Rewards>();
	//适配器
	private GameRewardListViewAdapter adapter;
	//上下文对象
	public Context context;
	//当前Calendar对象
	private Calendar nowCalendar;
	//当前日期
	private String dateNow;
	//是否是最新一期标志
	private int if_newest;
	//ProgressDialogFragment对象
	private DialogFragment dialogFragment;
	
	/**
	 * vid is fixed for this instance and sent with every reward request.
	 */
	public GameRewardFragment(int vid) {
		this.vid = vid;
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// getDate fills dateNow and nowCalendar before the first request reads them; context is
		// set first because the response builds the adapter with it.
		getDate();
		getMatchRewardListInfo(dateNow);
	}

	/**
	 * 网络请求获取信息并封装数据
	 */
	private void getMatchRewardListInfo(String date) {
		HttpCallback callback = new HttpCallback() {

			@Override
			public void OnHttpComplete(String data) {
				if(dialogFragment != null){
					dialogFragment.dismiss();
				}
				Gson gson = new Gson();
				try{
					MatchRewardListInfoJson listinfoJson = gson.fromJson(
							data, MatchRewardListInfoJson.class);
					// These fields are set before setDate, which reads newDate. A response whose
					// date is null makes getNumbers throw there; the catch only prints it, and the
					// list is left as it was because it has not yet been cleared.
					newDate = listinfoJson.data.date;
					if_newest = listinfoJson.data.if_newest;
					qihao = listinfoJson.data.qihao;
					
					qihaoTv.setText(listinfoJson.data.qihao+"");
						setDate(listinfoJson.data.qihao);
					
					//增加项到列表中
						list.clear();
					// list is the adapter's backing list, so it is refilled in place; the adapter
					// is built on the first response and only notified after that.
					list.addAll(listinfoJson.data.rewards);
					//检查适配器
					if (adapter == null) {
						adapter = new GameRewardListViewAdapter(list, context);
						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					} 
					
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		};
		// qihao is read when the request is built, so the click handler updates it before calling
		// here.
		HttpMatchRewardList httpmatchrewardlist = new HttpMatchRewardList(callback, vid, qihao ,date);
		httpmatchrewardlist.execute();
		
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//引入布局
		rootView = inflater.inflate(R.layout.fragment_game_reward, container, false);
		//响应返回事件
		rootView.setFocusable(true);//这个和下面的这个命令必须要设置了，才能监听back事件。
		rootView.setFocusableInTouchMode(true);
		rootView.setOnKeyListener(backlistener);
		initView();
		return rootView;
	}

	/**
	 * 设置标题日期
	 * @param i 期号
	 */
	private void setDate(int i){
		Calendar cal = nowCalendar;
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH);
		int d = cal.get(Calendar.DATE);
		String temp = getNumbers(newDate);
		// When newDate's day differs from dateNow, the server's date text is shown as is.
		// Otherwise the title is built from nowCalendar, the day last stepped to, plus the issue
		// number, adding 1 because Calendar.MONTH counts from 0 (a value of 0 shows as 1).
		if(!temp.equals(dateNow)){
			titleDate.setText(newDate);
		}else{
			titleDate.setText(y+"年"+(m+1)+"月"+d+"日"+i+"期");
		}
	}
	
	private void initView() {
		listview = (ListView) rootView.findViewById(R.id.lv_reward_list);
		qihaoTv = (TextView) rootView.findViewById(R.id.tv_reward_date);
		titleDate = (TextView) rootView.findViewById(R.id.tv_reward_title_date);
		beforeBtn = (Button) rootView.findViewById(R.id.btn_reward_before);
		nextBtn = (Button) rootView.findViewById(R.id.btn_reward_next);
		beforeBtn.setOnClickListener(listener);
		nextBtn.setOnClickListener(listener);
	}
	
	
	 //获取前一天的日期
	private void getBeforeDate(Calendar cal) {
		int i = -1;
		// Moves the given Calendar, here nowCalendar itself, one day back in place and stores that
		// day in dateNow as an eight-digit yyyyMMdd string.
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

		@Override
		public void onClick(View v) {
			// No issue before/after this one: no request goes out, so no loading dialog either,
			// which nothing would dismiss.
			if (newDate != null && (v.getId() == R.id.btn_reward_before ? qihao <= 0 : if_newest != 0 && if_newest != 1)) {
				return;
			}
			// 开始加载时弹出progressDialog
			dialogFragment = ProgressDialogFragment
					.createBuilder(context,
							((FragmentActivity) context)
									.getSupportFragmentManager())
					.setMessage("正在加载...").setRequestCode(0).setCancelableOnTouchOutside(true)
					.setTitle("正在加载")
					.show();
			// The guard applies only once newDate is set. A click before any response therefore
			// still shows the dialog and then reaches the toast branches below, which send no
			// request.
			switch (v.getId()) {
			// 期数递减
			case R.id.btn_reward_before:
				
				if(newDate==null){
					ToastUtil.showToast(context, "没有数据");
				}else{
					String temp = getNumbers(newDate);
					//判断返回的日期是否为当前日期
					if(!temp.equals(dateNow)){
						//日期不同时按返回的日期请求
						qihao--;
						// With newDate set, the guard kept qihao at 1 or more. After the decrement
						// it is either a valid issue, which gets its labels and a request, or 0,
						// which steps nowCalendar back a day and requests that day with qihao 0.
						if (qihao >= 1) {
							qihaoTv.setText(qihao+"");
							setDate(qihao);
							getMatchRewardListInfo(temp);
						}else if(qihao==0){
							//获取前一天数据
							getBeforeDate(nowCalendar);
							getMatchRewardListInfo(dateNow);
						}
					}else{
						//日期相同时按当前日期请求
						qihao--;
						if (qihao >= 1) {
							qihaoTv.setText(qihao+"");
							setDate(qihao);
							getMatchRewardListInfo(dateNow);
						}else if(qihao==0){
							//获取前一天数据
							getBeforeDate(nowCalendar);
							getMatchRewardListInfo(dateNow);
						}
					}
				}
				break;
			//期数递增
			case R.id.btn_reward_next:
				if (newDate == null) {
					ToastUtil.showToast(context, "没有数据");
				} else {
					String r_next = getNumbers(newDate);
					//判断返回的日期是否为当前日期
					if(r_next.equals(dateNow)){
						// if_newest 0 requests the next issue of the same day; 1 resets qihao to 1
						// and moves nowCalendar forward a day. Any other value was stopped by the
						// guard.
						if (if_newest == 0) {
							qihao++;
							qihaoTv.setText(qihao+"");
							setDate(qihao);
							getMatchRewardListInfo(dateNow);
						} else if (if_newest == 1) {
							qihao = 1;
							getNextDate(nowCalendar);
							getMatchRewardListInfo(dateNow);
						}
					}else{
						// Here the next issue is requested for the response's day r_next, while a
						// day change still starts from nowCalendar.
						if (if_newest == 0) {
							qihao++;
							qihaoTv.setText(qihao+"");
							setDate(qihao);
							getMatchRewardListInfo(r_next);
						} else if (if_newest == 1) {
							qihao = 1;
							getNextDate(nowCalendar);
							getMatchRewardListInfo(dateNow);
						}
					}
				}
			}
		}

	};
	

	/**
	 * 响应返回事件
	 */
	private View.OnKeyListener backlistener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View view, int i, KeyEvent keyEvent) {
			
			if(keyEvent.getAction()==KeyEvent.ACTION_DOWN){
				if( i == keyEvent.KEYCODE_BACK ){
					// A new loading dialog is shown only when one was created before and is not
					// visible now. The back press itself is never consumed, since onKey returns
					// false.
					if(dialogFragment!=null&&!dialogFragment.isVisible()){
						dialogFragment = ProgressDialogFragment
								.createBuilder(context,
										((FragmentActivity) context)
												.getSupportFragmentManager())
								.setMessage("正在加载...").setRequestCode(0).setCancelableOnTouchOutside(true)
								.setTitle("正在加载")
								.show();
					}
				}
			}
			return false;
		}
	};
	
	/**
	 * Drops every non-digit and keeps the first eight digits for comparison with dateNow. A null
	 * string throws NullPointerException, and fewer than eight digits throw
	 * StringIndexOutOfBoundsException.
	 */
	private String getNumbers(String s) {
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		return m.replaceAll("").trim().substring(0, 8);
	}
}
