/*
 * Shows a venue's rules. Once the host activity exists, it requests the rules for the venue id
 * given to the constructor. When the response arrives, it parses it with Gson and appends one
 * black, size-15 TextView per rule string to a LinearLayout. Any parse or shape error is caught
 * and reported with a toast.
 */
package com.garralin.zan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.bean.GameVenueRegulation;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpGameRule;
import com.garralin.zan.util.ToastUtil;

public class GameRuleFragment extends Fragment{

	private int vid;
	private Activity context;
	private LinearLayout mLayout;
	/**
	 * vid is only read in onActivityCreated, where it picks which venue's rules are requested.
	 */
	public GameRuleFragment(int vid) {
		this.vid = vid;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// The container is looked up through the activity's view tree, not the inflated root view,
		// so it is found only once this fragment's view has been attached.
		mLayout = (LinearLayout) context.findViewById(R.id.tv_game_linear);
		
		HttpCallback httpCallback = new HttpCallback(){
			@Override
			public void OnHttpComplete(String data) {
				game_RuleData(data);
			}
		};
		
		HttpGameRule httpGameRule = new HttpGameRule(vid, httpCallback);
		httpGameRule.execute();
	}
	
	private void game_RuleData(String data) {
		try{
			Gson gson = new Gson();
			GameVenueRegulation regulation = gson.fromJson(data, GameVenueRegulation.class);
			
			// A null result, data or rule array throws here and ends in the catch below; an empty
			// rule array adds no views.
			int data_length = regulation.data.rule.length;
			for(int i = 0; i < data_length; i++){
				TextView textView = new TextView(context);
				textView.setText(regulation.data.rule[i]);
				textView.setTextSize(15f);
				textView.setTextColor(getActivity().getResources().getColor(R.color.black));
				mLayout.addView(textView);
			}
		}catch(Exception e){
			e.printStackTrace();
			ToastUtil.showToast(context, "请求失败, 请稍侯再试...");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View rootView = inflater.inflate(R.layout.fragment_game_rule, container, false);
		return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
