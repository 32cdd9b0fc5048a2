/*
 * Shows the gifts a player has received in a grid whose first cell is a placeholder that opens the
 * gift store. The hosting activity hands over the player through onGetUserinfo, and this must
 * happen before onActivityCreated because that method reads playerInfo.uid. GetPlayerGift fetches
 * the gift list over HTTP, parses it with Gson and rewrites the list that the adapter displays.
 * Taps branch on position and on whether the player is the logged-in user, leading to the store, a
 * gift detail dialog or a buy dialog.
 */
package com.garralin.zan.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.ActivityGiftListStore;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.adapter.PlayerGiftlistAdapter;
import com.garralin.zan.bean.GiftStoreListInfo;
import com.garralin.zan.bean.PlayerGiftInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.dialog.DialogBuyGift;
import com.garralin.zan.dialog.DialogGiftDetail;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpGift;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.GiftGridview;

import java.util.ArrayList;
import java.util.List;

public class PlayerInfoGiftFragment extends BaseFragment implements
		PlayInfoActivity.GetUserinfoCallback {

	private View mGiftView;
	private GiftGridview gv_playerinfo_gift;
	/**
	 * Shared by the adapter and the HTTP callback; index 0 holds an empty GiftInfo placeholder, so
	 * real gifts start at index 1.
	 */
	private List<PlayerGiftInfo.GiftInfo> list = new ArrayList<PlayerGiftInfo.GiftInfo>();
	private PlayerGiftlistAdapter adapter;
	private UserInfo playerInfo;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mGiftView = inflater.inflate(R.layout.layout_game_gift, container,
				false);
		gv_playerinfo_gift = (GiftGridview) mGiftView
				.findViewById(R.id.gv_playerifo_gift);
		return mGiftView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		GetPlayerGift();
		// The adapter is built over list and the player's uid, and the refresh code depends on
		// notifyDataSetChanged to show changes made to list.
		adapter = new PlayerGiftlistAdapter(context, list,playerInfo.uid);
		gv_playerinfo_gift.setAdapter(adapter);
		gv_playerinfo_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {



			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Position 0 is the placeholder cell, so it opens the store for this player even
				// on the user's own profile.
				if (position == 0) {
					Intent intent = new Intent(context,
							ActivityGiftListStore.class);
					intent.putExtra("uid", playerInfo.uid);
					// The request code 100 is not checked on return; onActivityResult reacts only
					// to result code 101.
					startActivityForResult(intent, 100);

				} else if (playerInfo.uid == XHCApplication.getInstance()
						.getLoginUid()) {
					// On the user's own profile the detail dialog gets the tapped gift and reports
					// whether it was moved to the package or worn.
					Dialog dialog = new DialogGiftDetail(context,
							list.get(position), playerInfo.uid,
							new DialogGiftDetail.GiftActionListener() {

								@Override
								public void onSavedToPackage(String string) {
									ToastUtil.showToast(context, string);
									// A gift moved to the package leaves the grid; position is the
									// captured tap index, so tapping cell 2 removes list entry 2.
									list.remove(position);
									adapter.notifyDataSetChanged();

								}

								@Override
								public void onWorn(String string2) {
									ToastUtil.showToast(context, string2);
								}

							});
					dialog.show();
				} else {
					// On someone else's profile, copy six store fields of the tapped gift into a
					// GiftStoreInfo so the buy dialog offers the same gift, bought by the
					// logged-in user.
					GiftStoreListInfo.GiftStoreInfo giftStoreInfo=new GiftStoreListInfo.GiftStoreInfo();
					giftStoreInfo.gift_cost=list.get(position).gift_cost;
					giftStoreInfo.gift_cost_type=list.get(position).gift_cost_type;
					giftStoreInfo.gift_icon=list.get(position).gift_icon;
					giftStoreInfo.gift_id=list.get(position).gift_id;
					giftStoreInfo.gift_time=list.get(position).gift_time;
					giftStoreInfo.gift_name=list.get(position).gift_name;
					new DialogBuyGift(context, giftStoreInfo, XHCApplication.getInstance().getLoginUid()).show(); 
				}

			}
		});

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 101 from the store means the gift list and the logged-in user's info are
		// reloaded.
		if (resultCode == 101) {
			GetPlayerGift();
			XHCApplication.getInstance().updateUserInfo(true);
		}

	}

	/**
	 * Does nothing until playerInfo is set, so a call before onGetUserinfo sends no request.
	 */
	private void GetPlayerGift() {
		if (playerInfo != null) {
			HttpCallback callback =new HttpCallback() {

				@Override
				public void OnHttpComplete(String data) {

					// A null or empty body counts as failure and shows a toast; the list is left
					// as it was.
					if (data != null && !data.equals("")) {
						Gson gson = new Gson();
						PlayerGiftInfo giftInfo = gson.fromJson(data,
								PlayerGiftInfo.class);

						System.out.println("giftInfo.data.list.size()"
								+ giftInfo.data.list.size());
						// With no gifts, add two blank entries only while the list is still empty,
						// so a repeated empty reply does not keep growing it.
						if (giftInfo.data.list.size() == 0) {
							if (list.size() == 0) {
								list.add(new PlayerGiftInfo.GiftInfo());
								list.add(new PlayerGiftInfo.GiftInfo());
								adapter.notifyDataSetChanged();
							}
						} else {
							// Rebuild from scratch with the placeholder first and then every
							// returned gift; 3 gifts give a list of 4, and cells 1 to 3 map to
							// them.
							list.clear();
							PlayerGiftInfo.GiftInfo giftInfo1 = new PlayerGiftInfo.GiftInfo();
							list.add(0, giftInfo1);
							list.addAll(giftInfo.data.list);
							adapter.notifyDataSetChanged();

							System.out.println("listsize" + list.size());
						}

					} else {
						LogUtils.d("获取数据失败！！");
						ToastUtil.showToast(context, "获取数据失败！");
					}

				}
			};
			HttpGift httpGift = new HttpGift(playerInfo.uid, callback,0,0);
			httpGift.execute();
			
		}
	}

	@Override
	public void onGetUserinfo(UserInfo userInfo) {
		// Only stores the player; nothing is reloaded here, so the new player is used from the
		// next GetPlayerGift call on.
		playerInfo = userInfo;
	}

}
