/*
 * Shows a given list of gift store items in a grid and opens a buy dialog for the tapped item. The
 * list arrives through the constructor and is handed to the adapter. The buyer's uid is copied
 * from a static field of ActivityGiftListStore in each onActivityCreated. onCreateView must have
 * found the grid before onActivityCreated binds the adapter to it.
 */
package com.garralin.zan.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garralin.zan.R;
import com.garralin.zan.activity.ActivityGiftListStore;
import com.garralin.zan.adapter.GiftStoreListAdapter;
import com.garralin.zan.bean.GiftStoreListInfo;
import com.garralin.zan.dialog.DialogBuyGift;

import java.util.List;

public class GiftlistBaseFragment extends BaseFragment {
	private static final String TAG = "GiftlistBaseFragment";
	private GridView gv_gift_store;
	private GiftStoreListAdapter adapter;
	private List<GiftStoreListInfo.GiftStoreInfo> list;
	private int uid;
	
	public GiftlistBaseFragment(List<GiftStoreListInfo.GiftStoreInfo> list) {
		this.list = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "GiftlistBaseFragment-----onCreateView");
		View view = inflater.inflate(R.layout.gift_list_fragment, container, false);
		gv_gift_store = (GridView) view.findViewById(R.id.gv_gift_store);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		uid = ActivityGiftListStore.uid;
		// If this instance already built an adapter (its view being recreated), that adapter is
		// refreshed and set on the new grid instead of being rebuilt.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			adapter = new GiftStoreListAdapter(list, getActivity());
		}
		gv_gift_store.setAdapter(adapter);
		gv_gift_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes the same list the adapter was built from, so the dialog gets
				// the item shown in that cell, with the uid read at activity creation.
				new DialogBuyGift(getActivity(),list.get(position), uid).show();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "GiftliftBaseFragment-----onDestroy");
	}

}
