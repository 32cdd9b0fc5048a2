/*
 * Shows a player's profile (id, name, birthday, education, height, weight, home region and a set
 * of coded preferences) inside the player-info screen. The host activity delivers a UserInfo
 * through onGetUserinfo, and the fragment keeps it in playerInfo. setTextView draws that data, but
 * only after onCreateView has inflated the layout and initView has bound every view, which the
 * inited flag tracks. If the data arrives first, onActivityCreated draws the cached object, so
 * either order of calls ends in a render. Coded fields become text through UserInfo lookup
 * methods, and goneView hides any row whose text is blank or a placeholder.
 */
package com.garralin.zan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.bean.UserInfo;

public class PlayerInfoBasicInformationFragment extends BaseFragment implements PlayInfoActivity.GetUserinfoCallback {
	/**
	 * Root view inflated in onCreateView; every findViewById in initView searches under it, so
	 * initView must run after inflation.
	 */
	private View mBasicInformation;
	/**
	 * Value labels that setTextView fills from playerInfo.
	 */
	private TextView tv_game_player_id, tv_game_player_name, tv_game_player_birthday,
			tv_game_player_education, tv_game_player_height,
			tv_game_player_weight, tv_game_player_address,
			tv_game_player_blood_typeid, tv_game_player_occupation_typeid,
			tv_game_player_monthly_income_typeid,
			tv_game_player_attractive_part_typeid, tv_game_player_house_typeid,
			tv_game_player_car_typeid, tv_game_player_distance_love_typeid,
			tv_game_player_likes, tv_game_player_personality,
			tv_game_player_love_type, tv_game_player_premarital_sex_typeid,
			tv_game_player_livewith_parents_typeid;
	/**
	 * Row containers for optional fields, which goneView hides when the value is blank. Id, name
	 * and likes have no container here, so they stay visible.
	 */
	private LinearLayout linear_tv_game_player_birthday, linear_tv_game_player_education, linear_tv_game_player_height, linear_tv_game_player_weight,
		linear_tv_game_player_blood_typeid, linear_tv_game_player_occupation_typeid, linear_tv_game_player_monthly_income_typeid,
		linear_tv_game_player_attractive_part_typeid, linear_tv_game_player_house_typeid, linear_tv_game_player_car_typeid,
		linear_tv_game_player_distance_love_typeid, linear_tv_game_player_personality, linear_tv_game_player_love_type,
		linear_tv_game_player_livewith_parents_typeid, linear_tv_game_player_premarital_sex_typeid, linear_tv_game_player_address;
	/**
	 * Companion views paired with the row containers; goneView hides each one together with its
	 * row.
	 */
	private View view_birthday, view_education, view_height, view_weight,
			view_blood_typeid, view_occupation_typeid,
			view_monthly_income_typeid, view_attractive_part_typeid,
			view_house_typeid, view_car_typeid, view_distance_love_typeid,view_personality,
			view_love_type,view_premarital_sex,view_livewith_parents, view_address;
	/**
	 * Cached player data; null until onGetUserinfo receives a non-null result.
	 */
	private UserInfo playerInfo;//玩家信息
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Covers the case where onGetUserinfo ran before the views existed: it stored the data but
		// skipped rendering because inited was still false.
		if (playerInfo!=null) {
			setTextView();
		}

	}

	/**
	 * Set to true only after initView has bound the view fields, so onGetUserinfo never touches
	 * them while they are still null.
	 */
	private boolean inited;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		mBasicInformation = inflater.inflate(
				R.layout.layout_user_basic_information, container, false);
		// Must come before inited is set, so a callback that sees inited as true also finds every
		// field bound.
		initView();
		inited = true;
		return mBasicInformation;
	}
	/**
	 * Binds the fields once for each onCreateView; findViewById returns null for an id that is not
	 * under mBasicInformation.
	 */
	private void initView() {
		tv_game_player_id = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_id);
		tv_game_player_name = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_name);
		tv_game_player_birthday = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_birthday);
		tv_game_player_education = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_education);
		tv_game_player_height = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_height);
		tv_game_player_weight = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_weight);
		tv_game_player_blood_typeid = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_blood_typeid);
		tv_game_player_occupation_typeid = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_occupation_typeid);
		tv_game_player_monthly_income_typeid = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_monthly_income_typeid);
		tv_game_player_attractive_part_typeid = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_attractive_part_typeid);
		tv_game_player_house_typeid = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_house_typeid);
		tv_game_player_car_typeid = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_car_typeid);
		tv_game_player_distance_love_typeid = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_distance_love_typeid);
		tv_game_player_likes = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_likes);
		tv_game_player_personality = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_personality);
		tv_game_player_love_type = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_love_type);
		tv_game_player_premarital_sex_typeid = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_premarital_sex_typeid);
		tv_game_player_livewith_parents_typeid = (TextView) mBasicInformation
				.findViewById(R.id.tv_game_player_livewith_parents_typeid);
		tv_game_player_address = (TextView) mBasicInformation
		.findViewById(R.id.tv_game_player_address);
		
		linear_tv_game_player_birthday=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_birthday);
		linear_tv_game_player_education=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_education);
		linear_tv_game_player_height=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_height);
		linear_tv_game_player_weight=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_weight);
		linear_tv_game_player_distance_love_typeid=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_distance_love_typeid);
		linear_tv_game_player_birthday=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_birthday);
		linear_tv_game_player_blood_typeid=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_blood_typeid);
		linear_tv_game_player_occupation_typeid=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_occupation_typeid);
		linear_tv_game_player_monthly_income_typeid=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_monthly_income_typeid);
		linear_tv_game_player_attractive_part_typeid=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_attractive_part_typeid);
		linear_tv_game_player_house_typeid=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_house_typeid);
		linear_tv_game_player_car_typeid=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_car_typeid);
		linear_tv_game_player_distance_love_typeid=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_distance_love_typeid);
		linear_tv_game_player_personality=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_personality);
		linear_tv_game_player_love_type=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_love_type);
		linear_tv_game_player_livewith_parents_typeid=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_livewith_parents_typeid);
		linear_tv_game_player_premarital_sex_typeid=(LinearLayout) mBasicInformation
				.findViewById(R.id.linear_tv_game_player_premarital_sex_typeid);
		linear_tv_game_player_address=(LinearLayout) mBasicInformation
		.findViewById(R.id.linear_tv_game_player_address);
		
		// Fetched without a cast because only their visibility is changed.
		view_birthday=mBasicInformation
				.findViewById(R.id.view_birthday);
		view_education=mBasicInformation
				.findViewById(R.id.view_education);
		view_height=mBasicInformation
				.findViewById(R.id.view_height);
		view_weight=mBasicInformation
				.findViewById(R.id.view_weight);
		view_blood_typeid=mBasicInformation
				.findViewById(R.id.view_blood_typeid);
		view_occupation_typeid=mBasicInformation
				.findViewById(R.id.view_occupation_typeid);
		view_monthly_income_typeid=mBasicInformation
				.findViewById(R.id.view_monthly_income_typeid);
		view_attractive_part_typeid=mBasicInformation
				.findViewById(R.id.view_attractive_part_typeid);
		view_house_typeid=mBasicInformation
				.findViewById(R.id.view_house_typeid);
		view_car_typeid=mBasicInformation
				.findViewById(R.id.view_car_typeid);
		view_distance_love_typeid=mBasicInformation
				.findViewById(R.id.view_distance_love_typeid);
		view_personality=mBasicInformation
				.findViewById(R.id.view_like);
		view_personality=mBasicInformation
				.findViewById(R.id.view_personality);
		view_love_type=mBasicInformation
				.findViewById(R.id.view_love_type);
		view_premarital_sex=mBasicInformation
				.findViewById(R.id.view_premarital_sex);
		view_livewith_parents=mBasicInformation
				.findViewById(R.id.view_livewith_parents);
		view_address=mBasicInformation
				.findViewById(R.id.view_address);
	}

	/**
	 * Writes every label from playerInfo, then passes each value's text to goneView so that an
	 * unset field removes its row. It needs playerInfo to be non-null and initView to have run.
	 * Each coded value is looked up twice: once for the label and once for the hide check.
	 */
	private void setTextView() {
		// Adding "" turns the number into a String; an int passed straight to setText would pick
		// the resource-id overload.
		tv_game_player_id.setText(playerInfo.uid + "");
		tv_game_player_name.setText(playerInfo.name);
		tv_game_player_birthday.setText(playerInfo.birthday);
		goneView(playerInfo.birthday,linear_tv_game_player_birthday,view_birthday);
		tv_game_player_education.setText(playerInfo.getEducation(playerInfo.education_typeid));
		goneView(playerInfo.getEducation(playerInfo.education_typeid),linear_tv_game_player_education,view_education);
		// The label gets a "cm" suffix, but the hide check uses the bare number. A height of 0
		// gives "0" and hides the row; 175 shows "175cm" and keeps it.
		tv_game_player_height.setText(playerInfo.height + "cm");
		goneView(playerInfo.height + "",linear_tv_game_player_height,view_height);
		tv_game_player_weight.setText(playerInfo.weight + "kg");
		goneView(playerInfo.weight + "",linear_tv_game_player_weight,view_weight);
		// The province and city names are joined with a space for display. The check below joins
		// them without one, so the row hides only when the two together make a blank value, for
		// example when both are empty.
		tv_game_player_address.setText(PlayInfoActivity.addressManage.getProvinceById(playerInfo.home_province) + " " + PlayInfoActivity.addressManage.getCityById(playerInfo.home_city));
		goneView(PlayInfoActivity.addressManage.getProvinceById(playerInfo.home_province) + PlayInfoActivity.addressManage.getCityById(playerInfo.home_city),linear_tv_game_player_address,view_address);
		// Adding "" converts the lookup result to a String for both setText and goneView.
		tv_game_player_blood_typeid.setText(playerInfo.getBlood(playerInfo.blood_typeid)+"");
		goneView(playerInfo.getBlood(playerInfo.blood_typeid)+"",linear_tv_game_player_blood_typeid,view_blood_typeid);
		tv_game_player_occupation_typeid.setText(UserInfo.getOccupation(playerInfo.occupation_typeid));
		goneView(UserInfo.getOccupation(playerInfo.occupation_typeid),linear_tv_game_player_occupation_typeid,view_occupation_typeid);
		tv_game_player_monthly_income_typeid.setText(playerInfo.getMonthlyIncome(playerInfo.monthly_income_typeid));
		goneView(playerInfo.getMonthlyIncome(playerInfo.monthly_income_typeid),linear_tv_game_player_monthly_income_typeid,view_monthly_income_typeid);
		tv_game_player_attractive_part_typeid.setText(playerInfo.getAttractivePart(playerInfo.attractive_part_typeid));
		goneView(playerInfo.getAttractivePart(playerInfo.attractive_part_typeid),linear_tv_game_player_attractive_part_typeid,view_attractive_part_typeid);
		tv_game_player_house_typeid.setText(playerInfo.getHouse(playerInfo.house_typeid));
		goneView(playerInfo.getHouse(playerInfo.house_typeid),linear_tv_game_player_house_typeid,view_house_typeid);
		tv_game_player_car_typeid.setText(playerInfo.getCar(playerInfo.car_typeid));
		goneView(playerInfo.getCar(playerInfo.car_typeid),linear_tv_game_player_car_typeid,view_car_typeid);
		tv_game_player_distance_love_typeid.setText(playerInfo.getdistanceLove(playerInfo.distance_love_typeid));
		goneView(playerInfo.getdistanceLove(playerInfo.distance_love_typeid),linear_tv_game_player_distance_love_typeid,view_distance_love_typeid);
		// No goneView call follows, so the hobbies row stays visible even when it is empty.
		tv_game_player_likes.setText(playerInfo.getHobbies(playerInfo.hobbies));
		tv_game_player_personality.setText(playerInfo.getPersonalitys(playerInfo.personality));
		goneView(playerInfo.getPersonalitys(playerInfo.personality),linear_tv_game_player_personality,view_personality);
		tv_game_player_love_type.setText(playerInfo.getLovetype(playerInfo.lovetype_typeid));
		goneView(playerInfo.getLovetype(playerInfo.lovetype_typeid),linear_tv_game_player_love_type,view_love_type);
		tv_game_player_premarital_sex_typeid.setText(playerInfo.getPremaritalSex(playerInfo.premarital_sex_typeid));
		goneView(playerInfo.getPremaritalSex(playerInfo.premarital_sex_typeid),linear_tv_game_player_premarital_sex_typeid,view_premarital_sex);
		tv_game_player_livewith_parents_typeid.setText(playerInfo.getLivewithParents(playerInfo.livewith_parents_typeid));
		goneView(playerInfo.getLivewithParents(playerInfo.livewith_parents_typeid),linear_tv_game_player_livewith_parents_typeid,view_livewith_parents);
	}
	/**
	 * Hides the row and its companion view when str is null, empty, "未选择" or "0". It never makes
	 * them visible again, so a row hidden by one render stays hidden after a later render that has
	 * a real value. Both linear and view must be non-null.
	 */
	private void goneView(String str,LinearLayout linear,View view){
		// The null test comes first so that equals is never called on null.
		if (str == null || str.equals("")|| str.equals("未选择")||str.equals("0")) {
			linear.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}
	}


	/**
	 * Called by the host activity, possibly before or after the views are created.
	 */
	@Override
	public void onGetUserinfo(UserInfo result) {
		// A null result keeps the previously cached data.
		if(result!=null){
			playerInfo = result;
		}
		// If the views are not bound yet, rendering is left to onActivityCreated.
		if (inited) {
			setTextView();
		}
		
	}


}
