/*
 * Shows a player's game statistics (currency balances, level, game and match counts, records,
 * friend count, VIP rank and registration date) and opens a VIP page on tap. The host activity
 * delivers a UserInfo via onGetUserinfo, which renders at once only if onCreateView has already
 * bound the views (inited); otherwise onActivityCreated renders the stored object. setTextView
 * fills the numeric labels, picks the VIP badge, formats create_time and attaches the click
 * handler that starts ActivityGameActivity.
 */
package com.garralin.zan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.activity.ActivityGameActivity;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.util.TimeUtil;

public class PlayerInfoGameDataFragment extends BaseFragment implements PlayInfoActivity.GetUserinfoCallback{
	private View mGameView;
	private TextView tv_game_player_gold, tv_game_player_sycee,
			tv_game_player_level, tv_game_play_total_board,
			tv_game_player_total_win, tv_game_player_total_field,
			tv_game_player_win_field, tv_game_player_max_money,
			tv_game_player_onewin_maxmoney, tv_game_player_friends_number,tv_game_player_register_time, tv_welfare;
	private LinearLayout vipLayout;
	private ImageView vipRank;
	/**
	 * The host activity, stored in onActivityCreated and used as the Intent context in the click
	 * handler; it is null before that.
	 */
	private Activity activity;
	/**
	 * Replaced on every callback, including with null.
	 */
	private UserInfo playerInfo;// 玩家信息

	private boolean inited;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mGameView = inflater.inflate(R.layout.layout_game_info, container,
				false);
		initView();
		inited = true;
		return mGameView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Captured before setTextView runs, so the click listener created there has a context.
		activity = getActivity();
		if (playerInfo!=null) {
			setTextView();
		}
	}

	private void initView() {
		tv_game_player_gold = (TextView) mGameView
				.findViewById(R.id.tv_game_player_gold);
		tv_game_player_sycee = (TextView) mGameView
				.findViewById(R.id.tv_game_player_sycee);
		tv_game_player_level = (TextView) mGameView
				.findViewById(R.id.tv_game_player_level);
		tv_game_play_total_board = (TextView) mGameView
				.findViewById(R.id.tv_game_play_total_board);
		tv_game_player_total_win = (TextView) mGameView
				.findViewById(R.id.tv_game_player_total_win);
		tv_game_player_total_field = (TextView) mGameView
				.findViewById(R.id.tv_game_player_total_field);
		tv_game_player_win_field = (TextView) mGameView
				.findViewById(R.id.tv_game_player_win_field);
		tv_game_player_max_money = (TextView) mGameView
				.findViewById(R.id.tv_game_player_max_money);
		tv_game_player_onewin_maxmoney = (TextView) mGameView
				.findViewById(R.id.tv_game_player_onewin_maxmone);
		tv_game_player_friends_number = (TextView) mGameView
				.findViewById(R.id.tv_game_player_friends_number);
		vipLayout = (LinearLayout) mGameView
				.findViewById(R.id.vip_layout);
		// Badge image whose background is swapped according to the vip level.
		vipRank = (ImageView) mGameView.findViewById(R.id.iv_vip_rank);
		tv_game_player_register_time = (TextView) mGameView
				.findViewById(R.id.tv_game_player_register_time);

		tv_welfare=(TextView)mGameView.findViewById(R.id.tv_welfare);
	}

	private void setTextView() {
		// Numbers are joined with "" so that setText receives text and not a resource id.
		tv_game_player_gold.setText(playerInfo.money + "");
		tv_game_player_sycee.setText(playerInfo.coin + "");
		tv_game_player_level.setText(playerInfo.getLevel() + "");
		tv_game_play_total_board.setText(playerInfo.total_board + "");
		tv_game_player_total_win.setText(playerInfo.total_win + "");
		tv_game_player_total_field.setText(playerInfo.pk_num + "");
		tv_game_player_win_field.setText(playerInfo.pk_winnum + "");
		tv_game_player_max_money.setText(playerInfo.max_money + "");
		tv_game_player_onewin_maxmoney.setText(playerInfo.onewin_maxmoney + "");
		tv_game_player_friends_number.setText(playerInfo.friends_num + "");
		// A vip of 0 hides the VIP row, and 1 to 8 show it with the matching drawable. Any other
		// value leaves both the visibility and the badge as they were.
		switch (playerInfo.vip) {
		case 0:
			vipLayout.setVisibility(View.GONE);
			break;
		case 1:
			vipLayout.setVisibility(View.VISIBLE);
			vipRank.setBackgroundResource(R.drawable.vip1);
			break;
		case 2:
			vipLayout.setVisibility(View.VISIBLE);
			vipRank.setBackgroundResource(R.drawable.vip2);
			break;
		case 3:
			vipLayout.setVisibility(View.VISIBLE);
			vipRank.setBackgroundResource(R.drawable.vip3);
			break;
		case 4:
			vipLayout.setVisibility(View.VISIBLE);
			vipRank.setBackgroundResource(R.drawable.vip4);
			break;
		case 5:
			vipLayout.setVisibility(View.VISIBLE);
			vipRank.setBackgroundResource(R.drawable.vip5);
			break;
		case 6:
			vipLayout.setVisibility(View.VISIBLE);
			vipRank.setBackgroundResource(R.drawable.vip6);
			break;
		case 7:
			vipLayout.setVisibility(View.VISIBLE);
			vipRank.setBackgroundResource(R.drawable.vip7);
			break;
		case 8:
			vipLayout.setVisibility(View.VISIBLE);
			vipRank.setBackgroundResource(R.drawable.vip8);
			break;
		}
		// create_time is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic:
		// 1,500,000,000 s becomes 1,500,000,000,000 ms, which is beyond int range. The result is
		// then formatted as yyyy-MM-dd.
		String regTime = TimeUtil.longToString(
				playerInfo.create_time * 1000L, "yyyy-MM-dd");
		tv_game_player_register_time.setText(regTime);

		// Each render sets a new listener, which replaces the previous one.
		tv_welfare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts ActivityGameActivity with the string extra "action" set to "vip_index".
				Intent intent = new Intent(activity,
						ActivityGameActivity.class);
				intent.putExtra("action", "vip_index");
				startActivity(intent);
			}
		});


	}

	@Override
	public void onGetUserinfo(UserInfo result) {
		playerInfo = result;
		// Same guard as in onActivityCreated: the labels are touched only after initView has bound
		// them.
		if (inited) {
			setTextView();
		}
	}

}
