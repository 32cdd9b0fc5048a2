/*
 * Shows a gift store split into four swipeable tabs. On creation it measures the screen to get
 * each tab's x position, binds the tab headers and requests the gift list through HttpGiftStore.
 * The reply is parsed with Gson and sorted by gift_type into four lists. A handler message then
 * builds the ViewPager with one GiftlistBaseFragment per list and links each header to its page.
 * Page changes recolor the headers and slide the bottom line from the old tab's slot to the new
 * one; leaving by back or by tapping the title returns result code 101.
 */
package com.garralin.zan.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.adapter.MyFragmentPagerAdapter;
import com.garralin.zan.bean.GiftStoreListInfo;
import com.garralin.zan.fragment.GiftlistBaseFragment;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpGiftStore;
import com.garralin.zan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityGiftListStore extends FragmentActivity {

	private static final String TAG = "ActivityGiftList";

	/** User id passed in through the intent **/
	public static int uid = 0;

	private ViewPager mPager; // 页卡内容
	private ImageView ivBottomLine; // 动画图片
	private TextView tvTabVipZone, tvTabLuxuryZone, tvTabAboutLove, tvTabLuckyPet, xhc_id_title;// 页卡头标

	/**
	 * Page index shown before the current change; onPageSelected reads it as the animation start
	 * and the header to grey out, then overwrites it.
	 */
	private int currIndex = 0; // 当前页卡编号
	private int bottomLineWidth; // 底部横线的宽度
	private int offset = 0; // 动画图片偏移量

	/**
	 * X coordinates of the left edges of tabs 1, 2 and 3, used as TranslateAnimation endpoints;
	 * tab 0 starts at 0.
	 */
	private int position_one, position_two, position_three; // 页卡1 -> 页卡2 偏移量
	// 页卡加载
	private Fragment vipZoneFragment, luxuryZoneFragment, aboutLoveFragment, luckyPetFragment;
	private ArrayList<Fragment> fragmentsList; // 页卡列表
	private Resources resources;
	/**
	 * Holds the full parsed reply; the four lists below hold it split by gift_type and are handed
	 * to the fragments as their data.
	 */
	private ArrayList<GiftStoreListInfo.GiftStoreInfo> list = new ArrayList<GiftStoreListInfo.GiftStoreInfo>();
	private List<GiftStoreListInfo.GiftStoreInfo> vipZoneList = new ArrayList<GiftStoreListInfo.GiftStoreInfo>();
	private List<GiftStoreListInfo.GiftStoreInfo> luxuryZoneList = new ArrayList<GiftStoreListInfo.GiftStoreInfo>();
	private List<GiftStoreListInfo.GiftStoreInfo> aboutLoveList = new ArrayList<GiftStoreListInfo.GiftStoreInfo>();
	private List<GiftStoreListInfo.GiftStoreInfo> luckyPetList = new ArrayList<GiftStoreListInfo.GiftStoreInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The gift pages are built from each reply; fragments Android would restore
		// (GiftlistBaseFragment has no empty constructor) are not wanted.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gift_list);
		uid = getIntent().getIntExtra("uid", 0);
		resources = getResources();
		// InitWidth runs before any page change so the tab positions are ready by the time the
		// line is animated.
		InitWidth();
		InitTextView();
		getGiftDataInfo();
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {

		tvTabVipZone = (TextView) findViewById(R.id.tv_tab_vip_zone);

		tvTabLuxuryZone = (TextView) findViewById(R.id.tv_tab_luxury_zone);

		tvTabAboutLove = (TextView) findViewById(R.id.tv_tab_about_love);

		tvTabLuckyPet = (TextView) findViewById(R.id.tv_tab_lucky_pet);

		xhc_id_title = (TextView) findViewById(R.id.xhc_id_title);
		xhc_id_title.setText("礼物");
		xhc_id_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both exit paths (this one and onBackPressed) set 101 before finishing so the
				// caller sees the same code either way.
				setResult(101);
				finish();

			}
		});

	}

	@Override
	public void onBackPressed() {
		setResult(101);
		super.onBackPressed();
	}

	private void getGiftDataInfo() {
		HttpCallback httpCallback = new HttpCallback() {

			@Override
			public void OnHttpComplete(String result) {
				try {
					Gson gson = new Gson();
					// A null or empty reply shows the network toast and returns before parsing, so
					// no message is sent and the pager is never built.
					if (result == null || result.equals("")) {
						ToastUtil.showToast(ActivityGiftListStore.this,
								"网络不可用");
						return;
					}

					GiftStoreListInfo giftStoreListInfo = gson.fromJson(result,
							GiftStoreListInfo.class);
					list.clear();
					// A reply without data or data.list throws here and lands in the catch below,
					// which shows the same toast.
					list.addAll(giftStoreListInfo.data.list);
					for (GiftStoreListInfo.GiftStoreInfo gstoreInfo : list) {
						// Types 1 to 4 map to tabs 0 to 3 in header order; any other type is
						// dropped and appears on no tab.
						switch (gstoreInfo.gift_type) {
						case 1:
							vipZoneList.add(gstoreInfo);
							break;
						case 2:
							luxuryZoneList.add(gstoreInfo);
							break;
						case 3:
							aboutLoveList.add(gstoreInfo);
							break;
						case 4:
							luckyPetList.add(gstoreInfo);
							break;
						default:
							break;
						}
					}
					// The pager is built in the handler rather than here, so view work runs on the
					// thread whose Looper the handler was created with (the main thread, where the
					// activity is constructed).
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(ActivityGiftListStore.this,
							"网络不可用");
				}

			}
		};

		HttpGiftStore giftStore = new HttpGiftStore(0, 0, httpCallback);
		giftStore.execute();
	}

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
	 */
	private void InitWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		Log.d("ActivityGiftList", "cursor imageview width=" + bottomLineWidth);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Example: a 1080 px wide screen and a 60 px line give (270 - 60) / 2 = 105 px, the gap
		// that centres the line within a quarter-width slot.
		offset = (int) ((screenW / 4.0 - bottomLineWidth) / 2);
		Log.i("MainActivity", "offset=" + offset);

		// Each tab takes a quarter of the screen, so on 1080 px the three positions are 270, 540
		// and 810.
		position_one = (int) (screenW / 4.0);
		position_two = position_one * 2;
		position_three = position_one * 3;
	}

	/**
	 * Maps a tab header to its page index; the resulting page change then drives the header colors
	 * and the line through MyOnPageChangeListener.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * Message 1 is sent only after the four lists have been filled, so each fragment receives its
	 * complete list.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mPager = (ViewPager) findViewById(R.id.vPager);
				tvTabVipZone.setOnClickListener(new MyOnClickListener(0));
				tvTabLuxuryZone.setOnClickListener(new MyOnClickListener(1));
				tvTabAboutLove.setOnClickListener(new MyOnClickListener(2));
				tvTabLuckyPet.setOnClickListener(new MyOnClickListener(3));

				vipZoneFragment = new GiftlistBaseFragment(vipZoneList);
				luxuryZoneFragment = new GiftlistBaseFragment(luxuryZoneList);
				aboutLoveFragment = new GiftlistBaseFragment(aboutLoveList);
				luckyPetFragment = new GiftlistBaseFragment(luckyPetList);

				// The order here must match the header indices 0 to 3 given to MyOnClickListener
				// and the positions handled in onPageSelected.
				fragmentsList = new ArrayList<Fragment>();
				fragmentsList.add(vipZoneFragment);
				fragmentsList.add(luxuryZoneFragment);
				fragmentsList.add(aboutLoveFragment);
				fragmentsList.add(luckyPetFragment);

				mPager.setAdapter(new MyFragmentPagerAdapter(
						getSupportFragmentManager(), fragmentsList));
				// The page listener is attached only after this call, so the first tab's pressed
				// color is set by hand just below instead of through onPageSelected.
				mPager.setCurrentItem(0);
				// With four pages, a limit of 4 keeps every page loaded, so switching tabs does
				// not rebuild their fragments.
				mPager.setOffscreenPageLimit(4);
				tvTabVipZone.setTextColor(resources
						.getColor(R.color.gift_tab_pressed));
				mPager.setOnPageChangeListener(new MyOnPageChangeListener());
				break;

			default:
				break;
			}
		};
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each case picks the animation from currIndex: it starts at the old tab's position
			// and ends at the new one. For example, going from tab 1 to tab 3 on a 1080 px screen
			// slides the line from 270 to 810.
			Animation animation = null;
			switch (position) {
			case 0: // position = 0
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					tvTabLuxuryZone.setTextColor(resources
							.getColor(R.color.filter_text));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
					tvTabAboutLove.setTextColor(resources
							.getColor(R.color.filter_text));
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three, 0, 0, 0);
					tvTabLuckyPet.setTextColor(resources
							.getColor(R.color.filter_text));
				}
				// Whatever the previous tab, the newly selected header always gets the pressed
				// color after the old one is reset to filter_text.
				tvTabVipZone.setTextColor(resources
						.getColor(R.color.gift_tab_pressed));
				break;

			case 1: // position = 1
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
					tvTabVipZone.setTextColor(resources
							.getColor(R.color.filter_text));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two,
							position_one, 0, 0);
					tvTabAboutLove.setTextColor(resources
							.getColor(R.color.filter_text));
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three,
							position_one, 0, 0);
					tvTabLuckyPet.setTextColor(resources
							.getColor(R.color.filter_text));
				}
				tvTabLuxuryZone.setTextColor(resources
						.getColor(R.color.gift_tab_pressed));

				break;

			case 2: // position = 2
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_two, 0, 0);
					tvTabVipZone.setTextColor(resources
							.getColor(R.color.filter_text));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_two, 0, 0);
					tvTabLuxuryZone.setTextColor(resources
							.getColor(R.color.filter_text));
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three,
							position_two, 0, 0);
					tvTabLuckyPet.setTextColor(resources
							.getColor(R.color.filter_text));
				}
				tvTabAboutLove.setTextColor(resources
						.getColor(R.color.gift_tab_pressed));
				break;

			case 3: // position = 3
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_three, 0, 0);
					tvTabVipZone.setTextColor(resources
							.getColor(R.color.filter_text));
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							position_three, 0, 0);
					tvTabLuxuryZone.setTextColor(resources
							.getColor(R.color.filter_text));
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two,
							position_three, 0, 0);
					tvTabAboutLove.setTextColor(resources
							.getColor(R.color.filter_text));
				}
				tvTabLuckyPet.setTextColor(resources
						.getColor(R.color.gift_tab_pressed));
				break;

			}

			// Updated only after the switch, because every branch above needs the previous index.
			currIndex = position;

			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

	}

}
