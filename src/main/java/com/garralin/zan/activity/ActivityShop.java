/*
 * Shows the list of goods for sale, optionally in gift mode for another user, and sends a tapped
 * item to one of three payment paths. onCreate reads the gift extras. initShopList then seeds the
 * list from the application's cached goods and wires the adapter and item clicks, and setMenu
 * makes the title close the screen. A pull from the top calls onPullDownToRefresh, which stamps
 * the refresh time and runs refreshData. Its HTTP callback refills the same goodsList the adapter
 * holds, and the to_uid read in onCreate is carried into every payment path.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.adapter.ShopAdapter;
import com.garralin.zan.bean.GoodsInfo;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpGetGoosList;
import com.garralin.zan.pay.Pay;
import com.garralin.zan.util.HttpRetultBase;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;
import com.garralin.zan.zfb.ZFBPayActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActivityShop extends Activity  implements PullToRefreshBase.OnRefreshListener2<ListView>{
	protected static final String TAG="ActivityShop";
	protected static final int SMS_PAY = 2;
	protected static final int LINK_PAY = 1;
	protected static final int MOBILE_PAY = 0;
	protected static final String ZFB_PAY = "2";
	protected static final String WX_PAY = "1";
	protected static final String WX_ZFB_PAY = "0";
	protected static final int ESCROW_pay=4;
	protected List<GoodsInfo> goodsList;
	protected ShopAdapter shopAdapter;
	private Context context;
	private PullToRefreshListView listView;
	/**
	 * Static handle to the latest instance, assigned at the start of onCreate; setMenu's title
	 * handler finishes the screen through it.
	 */
	public static ActivityShop actInstance;
	private TextView shop_back;
	private TextView tv_download_app;//免费下载app领取金币
	/**
	 * Recipient user id for gift purchases; it stays 0 when the screen opens without the is_gift
	 * extra and is passed unchanged to every payment path.
	 */
	protected int to_uid;//赠送的目的地
	private TextView tv_gift_personal_names;//赠送给谁
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
       actInstance = this;
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.xhc_activity_shop);
	   context = this;
	   
	   shop_back = (TextView)findViewById(R.id.xhc_id_title);
	   shop_back.setText("商店");
	   tv_download_app=(TextView)findViewById(R.id.tv_download_app);
	   tv_download_app.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityShop.this, ActivityFreeGoldDownloadList.class);
				startActivity(intent);
			}
		});
	   tv_gift_personal_names=(TextView)findViewById(R.id.tv_gift_personal_names);
	   
	   // Gift mode is opt-in: with is_gift absent or false, the hint line is hidden and to_uid
	   // keeps 0.
	   boolean is_gift= getIntent().getBooleanExtra("is_gift", false);
	   if (is_gift) {
		   to_uid= getIntent().getIntExtra("to_uid", 0);
		   tv_gift_personal_names.setVisibility(android.view.View.VISIBLE);
		   tv_gift_personal_names.setText("温馨提示：此次购买的商品将赠送给"+getIntent().getStringExtra("to_name") );
	   }else{
		   tv_gift_personal_names.setVisibility(android.view.View.GONE);
	   }
	   
	   initShopList();
	   setMenu();
	}
	
	protected void initShopList() {
		 // When the application already holds a non-empty goods list, that same list object is
		 // used, so the clear and addAll in refreshData also change the application's copy;
		 // otherwise an empty list is shown until a pull refresh fills it.
		 if (XHCApplication.getInstance().goodsList != null && !XHCApplication.getInstance().goodsList.isEmpty()) {
			 goodsList = XHCApplication.getInstance().goodsList;
	     } else {
	    	 goodsList = new ArrayList<GoodsInfo>();
	     }
		this.listView = (PullToRefreshListView)findViewById(R.id.list_shop_list);
		listView.setOnRefreshListener(this);
		// Only pulling from the top is enabled, which is why onPullUpToRefresh is left empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		shopAdapter = new ShopAdapter(this, goodsList);
		listView.setAdapter(shopAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one past the adapter index, so tapping list position 3
				// opens adapter item 2.
				GoodsInfo goodsInfo = (GoodsInfo) shopAdapter.getItem(position - 1);
				// other_pay_type picks the path: 1 goes straight to Pay with mode "A", 2 builds a
				// ZFBPayActivity object directly, and any other value opens PaySelectActivity with
				// the goods and recipient as extras.
				switch (goodsInfo.other_pay_type) {
				case 1:
					Pay.INTANCE().pay(ActivityShop.this, goodsInfo, "A", to_uid);
					break;
				case 2:
					new ZFBPayActivity(ActivityShop.this, goodsInfo, to_uid);
					break;
				default:
					Intent intent = new Intent(ActivityShop.this, PaySelectActivity.class);
					intent.putExtra("goodsInfo", goodsInfo);
					intent.putExtra("to_uid", to_uid);
					startActivity(intent);
					break;
				}
			}
		});
	}

	protected void setMenu() {
		TextView shop_back = (TextView)findViewById(R.id.xhc_id_title);
		shop_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actInstance.finish();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		 // The label is the current date and time in abbreviated form, shown as the last-updated
		 // text before the request starts.
		 String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		 refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		 refreshData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	private void refreshData(){
		HttpCallback httpCallback = new HttpCallback() {
			@Override
			public void OnHttpComplete(String data) {
				if (data != null && !data.equals("")) {
					try {
						Type type = new TypeToken<HttpRetultBase<HttpGetGoosList.GoodsJson>>() {}.getType();
						Gson gson = new Gson();
						HttpRetultBase<HttpGetGoosList.GoodsJson> httpRetultBase =  gson.fromJson(data, type);
						// Only a parsed response with ret 0 replaces the list; any other ret keeps
						// the old goods, but the adapter is still notified and the pull animation
						// stopped below.
						if (httpRetultBase != null && httpRetultBase.ret == 0) {
							HttpGetGoosList.GoodsJson goodsJson = httpRetultBase.data;
							goodsList.clear();
							goodsList.addAll(goodsJson.goodses);
						}
						// shopAdapter is already created in initShopList during onCreate, before a
						// refresh is possible, so normally the else branch runs and ends the pull
						// animation.
						if(shopAdapter == null){
							shopAdapter = new ShopAdapter(context, goodsList);
							listView.setAdapter(shopAdapter);
						}else{
							shopAdapter.notifyDataSetChanged();
							listView.onRefreshComplete();
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						listView.onRefreshComplete();
						ToastUtil.showToast(context, "请求失败, 请检查您的网络设置!");
					}
				} else {
					listView.onRefreshComplete();
					ToastUtil.showToast(context, "请求失败, 请检查您的网络设置!");
				}
			}
		};
		HttpGetGoosList httpGetGoosList = new HttpGetGoosList( httpCallback);
		httpGetGoosList.execute();
	}
}
