/*
 * Shows the profile of the user whose uid arrives in the launching intent. A cached UserInfo from
 * the local database only decides whether a progress dialog appears; HttpGetUserInfo is always
 * run, and its result fills the header, photo strip, twit panel and action buttons through
 * afterGetUserInfo. The four tab fragments get the same data through GetUserinfoCallback: every
 * fragment the adapter hands out is added to userinfoCallbackList and sent the current playerInfo,
 * so tabs made before or after the fetch both end up filled. When the uid is the logged-in user's,
 * the screen shows an edit entry instead of the social actions and listens for that user's info
 * changes until onDestroy.
 */
package com.garralin.zan.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.XHCApplication.UserInfoChangeListener;
import com.garralin.zan.bean.DBAddress;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.SayHiRecord;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.SqlInfo;
import com.garralin.zan.db.table.DbModel;
import com.garralin.zan.fragment.PlayerInfoBasicInformationFragment;
import com.garralin.zan.fragment.PlayerInfoGameDataFragment;
import com.garralin.zan.fragment.PlayerInfoGiftFragment;
import com.garralin.zan.fragment.PlayerInfoPraiseFragment;
import com.garralin.zan.http.HttpGetUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.TcpCallback;
import com.garralin.zan.tcp.sender.TcpChatTextSender;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.dialogs.ISimpleDialogListener;
import com.garralin.zan.view.dialogs.ProgressDialogFragment;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Besides driving the screen, it receives clicks from the twit panel and the popup's iv_say item,
 * and profile updates for the logged-in user.
 */
public class PlayInfoActivity extends FragmentActivity implements
		ISimpleDialogListener, OnClickListener, UserInfoChangeListener {

	/**
	 * Implemented by the tab fragments; the adapter registers each one in userinfoCallbackList,
	 * and afterGetUserInfo calls every registered entry in list order.
	 */
	public interface GetUserinfoCallback {
		void onGetUserinfo(UserInfo userinfo);
	}

	private ImageView sixin;
	private ImageView jiaweihaoyou;
	private ImageView laheijubao;
	/**
	 * Last button passed to play_info_btn_listener; its highlight is cleared on the next call, so
	 * at most one of these buttons shows the ht_2 background.
	 */
	private View befView;
	private TextView tv_playerInfoTitle;
	/**
	 * Captured in setView before any vip recolouring, so a non-vip result can put back the
	 * layout's own title colours.
	 */
	private ColorStateList defaultTitleColors;
	private ImageView playInfoSex;
	private TextView playInfoSexText;
	private TextView playInfoXinZuoText;
	private TextView dicanView;
	private TextView playInfoPlayTimeText;
	private TextView signText;

	/**
	 * Static, so every instance shares it and each onCreate replaces it with a handle on the City
	 * database under addressDBPath.
	 */
	public static DBAddress addressManage;
	private String addressDBPath;

	private ImageView playInfoPlayTime;
	private ImageView playInfoPlayDictence;

	private TextView tab_game_data;
	private TextView tv_game_basic_informations;
	private TextView tv_game_gift;
	private TextView tv_dian_zan;
	private TextView edit_myself;
	private ImageView dianzan_png;
	private ImageView gift_png;
	private RelativeLayout rl_game_gift;
	private Button btn_gift;
	private RelativeLayout rl_dian_zan;
	private View playerInfoBottom;

	private PlayerInfoGameDataFragment mTab0;
	private PlayerInfoBasicInformationFragment mTab1;
	private PlayerInfoGiftFragment mTab2;
	private PlayerInfoPraiseFragment mTab3;
	private FrameLayout frameLayout;

	private RelativeLayout rl_twit;
	private ImageView iv_twit_img;
	private TextView tv_twit_content;
	private TextView tv_twit_distance;
	/**
	 * Null until the first fetch result arrives; the click handlers and the adapter check for null
	 * before using it.
	 */
	private UserInfo playerInfo;
	private ImageView iv_rz;

	LayoutInflater mInflater;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private TextView tv_more;
	private PopupWindow mPopWindow;

	/**
	 * Built as a field while the activity is constructed, so its posts run on the main thread;
	 * TcpCallback results go through it before touching views or showing toasts.
	 */
	private Handler handler = new Handler();
	/**
	 * Set only when no cached user was found, so the fetch callback dismisses a dialog only in
	 * that case.
	 */
	private DialogFragment dialogFragment;

	// 头像加载选项
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_default_header)
			.showImageForEmptyUri(R.drawable.user_default_header)
			.showImageOnFail(R.drawable.img_error_small).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(10))
			// 设置成圆角图片，数值为弧度
			.build();

	/**
	 * Read from the intent in onCreate and used for every lookup, chat, report and greeting on
	 * this screen.
	 */
	public int uid;// 查看的用户uid
	/**
	 * Filled by the adapter as fragments are handed out; duplicates are kept out by the contains
	 * check in instantiateItem and by the lazy mTab fields in getItem.
	 */
	private List<GetUserinfoCallback> userinfoCallbackList = new ArrayList<GetUserinfoCallback>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is logged and the activity is finished, so a bad intent or
		// layout never leaves a half-built screen.
		try {
			super.onCreate(savedInstanceState);
			ActivityUtil.addActivity(this, 10);

			addressDBPath = DBAddress.getAddressDBPath(PlayInfoActivity.this);

			try {
				// A failed copy is only logged; DBAddress.create below still runs against whatever
				// is at that path.
				DBAddress.copyAddressDBToSD(this, addressDBPath + "City");
			} catch (IOException e) {
				e.printStackTrace();
			}

			addressManage = DBAddress
					.create(PlayInfoActivity.this, addressDBPath, "City");

			// 先取到uid.
			Intent itent = getIntent();
			// Two launch styles: with a "type" extra the uid is read as an int extra defaulting to
			// 0, otherwise it is taken from the extras bundle.
			Bundle bundle = itent.getExtras();
			String type = itent.getStringExtra("type");
			if (type != null) {
				uid = itent.getIntExtra("uid", 0);
			} else {
				uid = bundle.getInt("uid");
				bundle.getString("name");
			}

			// Views must be bound before getPlayInfo, because the fetch callback writes into
			// fields that setView fills.
			setContentView(R.layout.activity_play_info);
			setView();

			// Opens the praise tab (position 3) before any data exists; the adapter sends
			// playerInfo to that fragment once the fetch calls afterGetUserInfo.
			rl_dian_zan.performClick();
			getPlayInfo();

			// Registration depends on the login uid at this moment; onDestroy makes the same test
			// to remove it.
			if (uid == XHCApplication.getInstance().getLoginUid()) {
				// 对自己的用户信息进行监听
				XHCApplication.getInstance().addUserInfoChangedListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		ActivityUtil.removeActivity(this);
		// Same test as in onCreate, so the listener added there is removed here.
		if (uid == XHCApplication.getInstance().getLoginUid()) {
			XHCApplication.getInstance().removeUserInfoChangedListener(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null view means no tag is read: the previous button loses its highlight and all three
		// icons return to their unchecked images.
		play_info_btn_listener(null);
	}

	public void edit_myself(View view) {
		Intent intent = new Intent(PlayInfoActivity.this,
				EditUserInfoActivity.class);
		this.startActivityForResult(intent, EditUserInfoActivity.REQUEST_CODE_Edit);
	}

	/**
	 * Rebuilds the photo strip with the head image first, tagged "0", then every listed image
	 * whose compressed URL differs from the head's, tagged 1, 2 and so on in order. Example:
	 * imagelist [A, H, B] with H equal to the head gives head=0, A=1, B=2. An empty list leaves
	 * the strip untouched, head included.
	 */
	public void getPlayerPhoto() {
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout playPhotoList = (LinearLayout) findViewById(R.id.playPhotoList);// 获取显示图片的容器
		if (playerInfo.imagelist.size() == 0 || playPhotoList == null) {
			// 图片列表长度为0，不用显示图片
		} else {
			// Clears earlier thumbnails so a refetch after editing does not append a second copy.
			playPhotoList.removeAllViews();
			// 先添加头像
			View view = inflater.inflate(R.layout.play_info_photo_image, null);
			playPhotoList.addView(view);
			ImageView playPhoto = (ImageView) view.findViewById(R.id.imagephoto);// 获取到指定的图片
			playPhoto.setTag("0");// 设置tag
			ImageLoader.getInstance().displayImage(playerInfo.compress_head_url,
					playPhoto, options, animateFirstListener);
			int j = 1;
			for (int i = 0; i < playerInfo.imagelist.size(); i++) {
				// 跳过与头像相同的图片
				if (!playerInfo.imagelist.get(i).compress_image_url
						.equals(playerInfo.compress_head_url)) {
					view = inflater.inflate(R.layout.play_info_photo_image, null);
					playPhotoList.addView(view);
					playPhoto = (ImageView) view.findViewById(R.id.imagephoto);// 获取到指定的图片
					// Tags count only images that were added, so a skipped duplicate leaves no gap
					// in the numbering that show_head_image reads.
					playPhoto.setTag(String.valueOf(j++));// 设置tag
					ImageLoader.getInstance().displayImage(
							playerInfo.imagelist.get(i).compress_image_url,
							playPhoto, options, animateFirstListener);
				}
			}
		}
	}

	/**
	 * The cached row is used only to choose whether to show a blocking dialog; the network request
	 * below runs in both cases and its callback renders the screen.
	 */
	public void getPlayInfo() {
		UserInfo temp = null;
		try {
			// A database error is logged and treated as no cached user, which shows the dialog.
			temp = DbUtils.INSTANCE().findById(UserInfo.class, uid);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (temp == null) {
			dialogFragment = ProgressDialogFragment
					.createBuilder(this, getSupportFragmentManager())
					.setMessage("正在加载用户信息，请稍后...")
					.setRequestCode(0)
					.setTitle("提示").show();
		}
		HttpGetUserInfo httpGetUserInfo = new HttpGetUserInfo(uid, true, new HttpGetUserInfo.GetUserInfoCallback() {
			@Override
			public void onGetUserInfo(boolean isLocal, UserInfo userInfo) {
				// Dismissed before the null check, so a failed fetch does not leave the dialog up.
				if (dialogFragment != null) {
					dialogFragment.dismiss();
				}
				if (userInfo != null) {
					// Only a result with isLocal false for the logged-in user is stored as the
					// application's current user and passed to updateUserInfo.
					if (!isLocal) {
						if (userInfo.uid == XHCApplication.getInstance().getLoginUid()) {
							XHCApplication.getInstance().setCurrentUserInfo(userInfo);
							XHCApplication.getInstance().updateUserInfo(false);
						}
					}
					afterGetUserInfo(userInfo);
				}
			}
		});
		httpGetUserInfo.execute();
	}

	/**
	 * Shared by the fetch callback and OnUserInfoChanged: stores the user, refreshes the header
	 * views, rebinds the gift button, then sends the user to every registered tab fragment.
	 */
	private void afterGetUserInfo(UserInfo userInfo) {
		if (userInfo != null) {
			playerInfo = userInfo;
			getShowInfo();
			this.setListener();

			for (int i = 0; i < userinfoCallbackList.size(); i++) {
				GetUserinfoCallback cb = userinfoCallbackList.get(i);
				cb.onGetUserinfo(userInfo);
			}
		}
	}

	public void go_back(View view) {
		this.onBackPressed();
	}

	/**
	 * Gift, edit and bottom bar start hidden; getShowInfo shows the right ones once it knows whose
	 * profile this is.
	 */
	public void initImageButton() {
		sixin = (ImageView) findViewById(R.id.sixin);
		jiaweihaoyou = (ImageView) findViewById(R.id.jiaweihaoyou);
		laheijubao = (ImageView) findViewById(R.id.laheijubao);
		edit_myself = (TextView) findViewById(R.id.edit_myself);
		playerInfoBottom = findViewById(R.id.playerInfoBottom);
		btn_gift = (Button) findViewById(R.id.btn_gift);

		btn_gift.setVisibility(View.GONE);
		edit_myself.setVisibility(View.GONE);
		playerInfoBottom.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an edit that reports RESULT_Changed triggers a refetch; a cancelled edit keeps the
		// shown data.
		if (requestCode == EditUserInfoActivity.REQUEST_CODE_Edit
				&& resultCode == EditUserInfoActivity.RESULT_Changed) {
			getPlayInfo();
		}
	}

	@Override
	public void onNegativeButtonClicked(DialogFragment dialog, int requestCode) {
	}

	@Override
	public void onPositiveButtonClicked(DialogFragment dialog, int requestCode) {
	}

	/**
	 * The clicked view's tag must be a numeric string; 1, 2 and 3 each switch the matching icon to
	 * its checked image, and anything else unchecks all three. Example: tag "2" highlights the
	 * clicked view, checks jiaweihaoyou and then runs showView, which picks the action by view id
	 * rather than by tag.
	 */
	public void play_info_btn_listener(View view) {
		int id = 0;
		if (befView != null) {
			befView.setBackgroundResource(0);
		}
		if (view != null) {
			// A non-numeric tag throws NumberFormatException here, after the earlier highlight was
			// already cleared.
			id = Integer.valueOf((String) view.getTag());
			view.setBackgroundResource(R.drawable.ht_2);
			befView = view;
		}

		switch (id) {
		case 1:
			sixin.setBackgroundResource(R.drawable.send_message_checked);
			jiaweihaoyou
					.setBackgroundResource(R.drawable.add_friends_no_checked);
			laheijubao
					.setBackgroundResource(R.drawable.together_game_no_checked);
			break;
		case 2:
			sixin.setBackgroundResource(R.drawable.send_message_no_checked);
			jiaweihaoyou.setBackgroundResource(R.drawable.add_friends_checked);
			laheijubao
					.setBackgroundResource(R.drawable.together_game_no_checked);
			break;
		case 3:
			sixin.setBackgroundResource(R.drawable.send_message_no_checked);
			jiaweihaoyou
					.setBackgroundResource(R.drawable.add_friends_no_checked);
			laheijubao.setBackgroundResource(R.drawable.together_game_checked);
			break;
		default:
			sixin.setBackgroundResource(R.drawable.send_message_no_checked);
			jiaweihaoyou
					.setBackgroundResource(R.drawable.add_friends_no_checked);
			laheijubao
					.setBackgroundResource(R.drawable.together_game_no_checked);
			break;
		}

		// 按被点击的按钮执行对应操作
		if (id != 0) {
			showView(view);
		}
	}

	/**
	 * Builds the viewer list the same way as the strip, original head first and then images whose
	 * original URL differs from it, and opens it at the tapped view's numeric tag.
	 */
	public void show_head_image(View view) {
		if (playerInfo != null) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(playerInfo.original_head_url);
			for (int i = 0; i < playerInfo.imagelist.size(); i++) {
				if (!playerInfo.imagelist.get(i).original_image_url
						.equals(playerInfo.original_head_url)) {
					list.add(playerInfo.imagelist.get(i).original_image_url);
				}
			}
			Intent intent = new Intent(PlayInfoActivity.this,
					ViewPagerActivity.class);
			intent.putExtra("VIEW_PAGE_IMG_URL_LIST", list);
			intent.putExtra("VIEW_PAGE_IMG_POSITION", Integer.parseInt(view
					.getTag().toString()));
			startActivity(intent);
		}
	}

	/**
	 * Chooses the action by view id: sixin_bg opens chat, jiaweihaoyou_bg sends a friend request,
	 * laheijubao_bg sends a game invite once data is loaded; other ids do nothing.
	 */
	public void showView(View view) {
		switch (view.getId()) {
		case R.id.sixin_bg:
			btnSixinListener(view);
			break;
		case R.id.jiaweihaoyou_bg:
			btnAddFriend(view);
			break;
		case R.id.laheijubao_bg:
			// 邀请玩家一起玩
			if (playerInfo != null) {
				XHCApplication.getInstance()
						.InvitedPlayerToGame(playerInfo, null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches tabs by driving the pager adapter by hand inside frameLayout instead of through a
	 * ViewPager; an unknown id falls through to position 0 without changing tab styles.
	 */
	private View.OnClickListener switchoverTabClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = 0;
			switch (v.getId()) {
			case R.id.tab_game_data:
				noSelect();
				select(tab_game_data);
				position = 0;
				break;
			case R.id.tv_game_basic_informations:
				noSelect();
				select(tv_game_basic_informations);
				position = 1;
				break;
			case R.id.rl_game_gift:
				noSelect();
				rlSelect(rl_game_gift, tv_game_gift, gift_png,
						R.drawable.select_gift);
				position = 2;
				break;
			case R.id.rl_dian_zan:
				noSelect();
				rlSelect(rl_dian_zan, tv_dian_zan, dianzan_png,
						R.drawable.select_zand);
				position = 3;
				break;
			default:
				break;
			}
			// instantiateItem reuses a fragment already held by the fragment manager or asks
			// getItem for a new one.
			Fragment fragment = (Fragment) mFragmentPagerAdapter
					.instantiateItem(frameLayout, position);

			mFragmentPagerAdapter.setPrimaryItem(frameLayout, position,
					fragment);
			// Commits the fragment transaction the adapter opened in instantiateItem; without it
			// the tab would not appear.
			mFragmentPagerAdapter.finishUpdate(frameLayout);
		}
	};

	/**
	 * Binds the tab strip and sends all four tab clicks to switchoverTabClick; must run before the
	 * performClick in onCreate.
	 */
	private void addTab() {
		frameLayout = (FrameLayout) findViewById(R.id.frame_content);

		tab_game_data = (TextView) findViewById(R.id.tab_game_data);
		tv_game_basic_informations = (TextView) findViewById(R.id.tv_game_basic_informations);
		tv_game_gift = (TextView) findViewById(R.id.tv_game_gift);
		tv_dian_zan = (TextView) findViewById(R.id.tv_dian_zan);

		dianzan_png = (ImageView) findViewById(R.id.dianzan_png);
		gift_png = (ImageView) findViewById(R.id.gift_png);

		rl_game_gift = (RelativeLayout) findViewById(R.id.rl_game_gift);
		rl_dian_zan = (RelativeLayout) findViewById(R.id.rl_dian_zan);

		rl_dian_zan.setOnClickListener(switchoverTabClick);
		rl_game_gift.setOnClickListener(switchoverTabClick);
		tab_game_data.setOnClickListener(switchoverTabClick);
		tv_game_basic_informations.setOnClickListener(switchoverTabClick);
	}

	/**
	 * Four fixed tabs: game data, basic information, gift and praise, at positions 0 to 3.
	 */
	private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			// Fragments restored by the fragment manager skip getItem, so they are registered here.
			if (item instanceof GetUserinfoCallback
					&& !userinfoCallbackList.contains(item)) {
				userinfoCallbackList.add((GetUserinfoCallback) item);
				if (playerInfo != null) {
					((GetUserinfoCallback) item).onGetUserinfo(playerInfo);
				}
			}
			return item;
		}

		// Called by the base instantiateItem only when no fragment exists yet for the position;
		// the mTab fields make repeat calls return the same instance, registered once.
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			GetUserinfoCallback get = null;

			switch (position) {
			case 0:
				if (mTab0 == null) {
					mTab0 = new PlayerInfoGameDataFragment();
					userinfoCallbackList.add(mTab0);
				}
				fragment = mTab0;
				get = mTab0;
				break;
			case 1:
				if (mTab1 == null) {
					mTab1 = new PlayerInfoBasicInformationFragment();
					userinfoCallbackList.add(mTab1);
				}
				fragment = mTab1;
				get = mTab1;
				break;
			case 2:
				if (mTab2 == null) {
					mTab2 = new PlayerInfoGiftFragment();
					userinfoCallbackList.add(mTab2);
				}
				fragment = mTab2;
				get = mTab2;
				break;
			case 3:
				if (mTab3 == null) {
					mTab3 = new PlayerInfoPraiseFragment();
					userinfoCallbackList.add(mTab3);
				}
				fragment = mTab3;
				get = mTab3;
				break;
			}

			// A fragment made after the fetch finished gets the data at once; one made earlier
			// gets it later from afterGetUserInfo.
			if (get != null && playerInfo != null) {
				get.onGetUserinfo(playerInfo);
			}

			return fragment;
		}
	};

	private void btnAddFriend(View v) {
		// Sends the friend request through the application object for the viewed uid; nothing
		// changes on this screen.
		XHCApplication.getInstance().makeFriends(uid);
	}

	private void btnSixinListener(View v) {
		// Opens chat for the viewed user, passed as the "UID" extra.
		Intent intent = new Intent(PlayInfoActivity.this, ChatActivity.class);
		intent.putExtra("UID", uid);
		startActivity(intent);
	}

	/**
	 * Fills the header from playerInfo. Own profile shows the edit entry and hides gift, more,
	 * bottom bar, last-login time and distance; other users get bottom bar, gift and more. A sex
	 * value of 1 or 3 shows the male icon and symbol, any other value the female ones.
	 */
	private void getShowInfo() {
		if (playerInfo != null) {
			UserInfo me = XHCApplication.getInstance().getLoginUser();
			if (me != null && me.uid == this.uid) {
				this.edit_myself.setVisibility(View.VISIBLE);
				this.playerInfoBottom.setVisibility(View.GONE);
				this.btn_gift.setVisibility(View.GONE);
				this.tv_more.setVisibility(View.GONE);
				this.playInfoPlayTime.setVisibility(View.GONE);
				this.playInfoPlayDictence.setVisibility(View.GONE);
				this.dicanView.setVisibility(View.GONE);
				this.playInfoPlayTimeText.setVisibility(View.GONE);
			} else {
				this.edit_myself.setVisibility(View.GONE);
				this.playerInfoBottom.setVisibility(View.VISIBLE);
				this.btn_gift.setVisibility(View.VISIBLE);
				this.tv_more.setVisibility(View.VISIBLE);
			}

			if (playerInfo.sex == 1 || playerInfo.sex == 3) {
				playInfoSex.setBackgroundResource(R.drawable.nan);
				playInfoSexText.setText("♂" + String.valueOf(playerInfo.age));
			} else {
				playInfoSex.setBackgroundResource(R.drawable.nv);
				playInfoSexText.setText("♀" + String.valueOf(playerInfo.age));
			}
			// A star_typeid of 0 means none is set and leaves the text empty.
			if (playerInfo.star_typeid != 0) {
				playInfoXinZuoText.setText(playerInfo
						.getStar(playerInfo.star_typeid));
			} else {
				playInfoXinZuoText.setText("");
			}
			// A distance of 0 or less shows "未知" instead of a formatted distance.
			if (playerInfo.distance > 0) {
				dicanView.setText(playerInfo.getDistence(playerInfo.distance));
			} else {
				dicanView.setText("未知");
			}

			if (playerInfo.My_Mblog != null) {
				this.rl_twit.setVisibility(View.VISIBLE);
				this.rl_twit.setOnClickListener(this);
				this.tv_twit_content.setText(playerInfo.My_Mblog.TextContent);
				if (playerInfo.My_Mblog.distance > 0) {
					// Always two decimals with at least one integer digit: 3.14159 becomes
					// "3.14km" and 0.5 becomes "0.50km".
					DecimalFormat df = new DecimalFormat("######0.00");
					tv_twit_distance.setText(df
							.format(playerInfo.My_Mblog.distance) + "km");
				} else {
					this.tv_twit_distance.setText("未知");
				}
				// Only the first picture of the twit is shown, and only when the array is present
				// and not empty.
				if (playerInfo.My_Mblog.picture_url_array != null
						&& playerInfo.My_Mblog.picture_url_array.size() > 0) {
					ImageLoader.getInstance().displayImage(
							playerInfo.My_Mblog.picture_url_array.get(0)
									.compress_picture_url, iv_twit_img);
				}
			} else if (playerInfo.uid == XHCApplication.getInstance().getLoginUid()) {
				// 自己还没有吐槽: 仍可进入自己的吐槽页去发表
				this.rl_twit.setVisibility(View.VISIBLE);
				// The click still opens the twit page, where the user can post a first twit.
				this.rl_twit.setOnClickListener(this);
				this.tv_twit_content.setText("发表吐槽");
				this.tv_twit_distance.setText("");
			} else {
				this.rl_twit.setVisibility(View.GONE);
			}

			playInfoPlayTimeText.setText(playerInfo
					.getLastTime(playerInfo.latelylogin));

			// A signature equal to this placeholder is shown as a hint, so the field looks empty
			// rather than repeating the text.
			String hintTextView = "这家伙很懒，什么都没有留下";
			if (playerInfo.signature.equals(hintTextView)) {
				signText.setText("");
				signText.setHint(hintTextView);
			} else {
				signText.setText(playerInfo.signature);
			}
			tv_playerInfoTitle.setText(playerInfo.name);
			// The title turns red for vip 1 and above; a lower vip value restores its own colour.
			if (playerInfo.vip >= 1) {
				tv_playerInfoTitle.setTextColor(getResources().getColor(
						R.color.tv_red));
			} else {
				tv_playerInfoTitle.setTextColor(defaultTitleColors);
			}

			// 0 hides the badge, 1 shows the common badge, and any other value shows the senior
			// badge.
			if (playerInfo.if_RZ == 0) {
				iv_rz.setVisibility(View.GONE);
			} else if (playerInfo.if_RZ == 1) {
				iv_rz.setVisibility(View.VISIBLE);
				iv_rz.setBackgroundResource(R.drawable.iv_common_identified);
			} else {
				iv_rz.setVisibility(View.VISIBLE);
				iv_rz.setBackgroundResource(R.drawable.iv_senior_identified);
			}
			// Rebuilt on every refresh, so edited photos replace the old strip.
			this.getPlayerPhoto();
		}
	}

	/**
	 * Resets all four tabs to their unselected look; called before one of them is selected so only
	 * one ever looks selected.
	 */
	private void noSelect() {
		tab_game_data.setBackgroundResource(0);
		tv_game_basic_informations.setBackgroundResource(0);
		rl_game_gift.setBackgroundResource(0);
		rl_dian_zan.setBackgroundResource(0);

		tab_game_data.setTextColor(getResources().getColor(
				R.color.tv_user_info_head));
		tv_game_basic_informations.setTextColor(getResources().getColor(
				R.color.tv_user_info_head));
		tv_game_gift.setTextColor(getResources().getColor(
				R.color.tv_user_info_head));
		tv_dian_zan.setTextColor(getResources().getColor(
				R.color.tv_user_info_head));

		gift_png.setImageResource(R.drawable.no_select_gift);
		dianzan_png.setImageResource(R.drawable.no_select_zan);
	}

	/**
	 * Selected look for the two tabs that are a layout with an icon and label; the caller passes
	 * the selected icon.
	 */
	private void rlSelect(RelativeLayout rl, TextView tv, ImageView im,
			int drawable) {
		rl.setBackgroundResource(R.drawable.tv_bg_select);
		tv.setTextColor(getResources().getColor(R.color.tv_light_green));
		im.setImageResource(drawable);
	}

	/**
	 * Selected look for the two plain-text tabs.
	 */
	private void select(TextView textView) {
		textView.setBackgroundResource(R.drawable.tv_bg_select);
		textView.setTextColor(getResources().getColor(R.color.tv_light_green));
	}

	/**
	 * Run on each refresh and replaces the earlier listener; the gift page gets the recipient's
	 * uid and name read at click time.
	 */
	private void setListener() {
		if (btn_gift != null) {
			btn_gift.setClickable(true);
		}

		btn_gift.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playerInfo != null) {
					Intent intent = new Intent(PlayInfoActivity.this,
							ActivityShop.class);
					intent.putExtra("is_gift", true);
					intent.putExtra("to_uid", playerInfo.uid);
					intent.putExtra("to_name", playerInfo.name);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Binds header and twit views, keeps the title's original colours before any vip recolouring,
	 * then sets up tabs and hides the action buttons until data arrives.
	 */
	private void setView() {
		tv_playerInfoTitle = (TextView) findViewById(R.id.tv_playerInfoTitle);
		defaultTitleColors = tv_playerInfoTitle.getTextColors();
		playInfoSex = (ImageView) findViewById(R.id.playInfoSex);
		playInfoSexText = (TextView) findViewById(R.id.playInfoSexText);
		playInfoXinZuoText = (TextView) findViewById(R.id.playInfoXinZuoText);
		dicanView = (TextView) findViewById(R.id.playInfoPlayDictenceText);
		playInfoPlayTimeText = (TextView) findViewById(R.id.playInfoPlayTimeText);
		signText = (TextView) findViewById(R.id.signText);
		playInfoPlayTime = (ImageView) findViewById(R.id.playInfoPlayTime);
		playInfoPlayDictence = (ImageView) findViewById(R.id.playInfoPlayDictence);

		rl_twit = (RelativeLayout) findViewById(R.id.rl_twit);
		iv_twit_img = (ImageView) findViewById(R.id.iv_twit_img);
		tv_twit_content = (TextView) findViewById(R.id.tv_twit_content);
		tv_twit_distance = (TextView) findViewById(R.id.tv_twit_distance);

		iv_rz = (ImageView) findViewById(R.id.iv_rz);

		tv_more = (TextView) findViewById(R.id.tv_more);
		tv_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});

		addTab();
		initImageButton();
	}

	/**
	 * Inflates a new menu on each tap of tv_more and shows it 20 pixels below it; iv_say goes to
	 * this activity's onClick and iv_blacklist opens the report page for the viewed uid.
	 */
	private void showPopupWindow() {
		View contentview = LayoutInflater.from(this).inflate(
				R.layout.game_info_more, null);

		contentview.findViewById(R.id.iv_say).setOnClickListener(this);
		contentview.findViewById(R.id.iv_blacklist).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(PlayInfoActivity.this,
								ReportActivity.class);
						i.putExtra("uid", uid);
						startActivity(i);
					}
				});

		contentview.setFocusable(true);

		// Focusable with a fully transparent background; outside touches are not passed on to the
		// popup.
		mPopWindow = new PopupWindow(contentview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(false);
		mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

		mPopWindow.showAsDropDown(tv_more, 0, 20);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes the menu when the screen pauses so it does not stay attached to a window that is
		// no longer in front.
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// This listener is set only in getShowInfo after playerInfo is assigned, so playerInfo is
		// present here.
		case R.id.rl_twit:
			Intent intent = new Intent(this, ActivityMyTwit.class);
			intent.putExtra("UID", playerInfo.uid);
			intent.putExtra("USER", playerInfo.name);
			startActivity(intent);
			break;
		case R.id.iv_say:
			// 在此处打招呼
			sayHi(v);
			break;
		}
	}

	/**
	 * Sends at most one greeting per user every 30 minutes, and the button stays disabled until
	 * the server answers; with no connection to send on it is enabled again at once.
	 */
	private void sayHi(final View v) {
		// Nothing happens until the profile, with a name, has loaded.
		if (playerInfo != null && playerInfo.name != null) {
			SqlInfo sqlInfo = new SqlInfo();
			// Returns the time of the newest SayHiRecord row for this uid; findDbModelFirst keeps
			// only the first row.
			String Sql = "select time from SayHiRecord where time in (select max(time) from SayHiRecord where toUid="
					+ this.uid + ")";
			sqlInfo.setSql(Sql);
			try {
				// 查询最近一次向对方打招呼的时间
				DbModel hiRecordModel = DbUtils.INSTANCE()
						.findDbModelFirst(sqlInfo);
				if (hiRecordModel != null) {
					long lastTime = hiRecordModel.getLong("time");
					long timeNow = new Date().getTime();

					// 离上次打招呼时间不够半个小时
					if (timeNow - lastTime < (1000 * 60 * 30)) {
						ToastUtil.showToast(this, "您已成功向对方打过招呼, 请勿频繁打招呼, 以免对对方造成骚扰");
						return;
					}
				}
			} catch (DbException e1) {
				// A database error skips the interval check, and the greeting is sent anyway.
				e1.printStackTrace();
			}

			ToastUtil.showToast(this, "正在发送打招呼信息...");
			// Stops repeat taps while the message is in flight; onResult or the no-service branch
			// enables it again.
			v.setEnabled(false);

			final MsgDetail msgDetail = new MsgDetail();
			UserInfo currentUser = XHCApplication.getInstance().getLoginUser();
			msgDetail.msgData = "【" + currentUser.name + "】 向 【"
					+ playerInfo.name + "】 打了个招呼,\\f013   呼呼...";
			msgDetail.msgChattingTo = this.uid;
			// Message time is in seconds, while SayHiRecord.time stays in milliseconds for the
			// interval check above.
			msgDetail.msgTime = new Date().getTime() / 1000;
			msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_SEND_TEXT;
			msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDING;

			TcpCallback tcpCallback = new TcpCallback() {
				@Override
				public void onResult(String response) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							v.setEnabled(true);
						}
					});
					if (response != null) {
						Gson gson = new Gson();
						// Gson reads JSON numbers into a Map<String, Object> as Double, so
						// create_time is parsed as a double and cut to a long.
						Map<String, Object> map = gson.fromJson(response,
								new TypeToken<Map<String, Object>>() {
								}.getType());
						if (map.get("create_time") != null) {
							long serverTime = (long) Double.parseDouble(map
									.get("create_time").toString());
							msgDetail.msgTime = serverTime;
						}

						msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENT;
						handler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil
										.showToast(PlayInfoActivity.this,
												"已经将请求发送给对方, 请等待对方确认");
							}
						});
						// 写入sayhirecord表中, 用于判断是否频繁打招呼
						SayHiRecord sayHiRecord = new SayHiRecord();
						sayHiRecord.time = new Date().getTime();
						sayHiRecord.toUid = uid;
						try {
							DbUtils.INSTANCE().save(sayHiRecord);
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else {
						msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDFAIL;
						handler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(PlayInfoActivity.this,
										"请求失败, 请检查您的网络");
							}
						});
					}
					// Stores the final sent or failed status, and the server time if one came
					// back, on the row inserted before sending.
					msgDetail.updateDB();
				}

				@Override
				public void OnSent(boolean result) {
					// A failed send only shows a toast here; the button is enabled again in
					// onResult.
					if (!result) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(PlayInfoActivity.this,
										"请求失败, 请检查您的网络");
							}
						});
					}
				}
			};
			// Inserted as sending before any send attempt, so each later status change updates an
			// existing row.
			msgDetail.insertToDB();
			// With no TCP service the row is marked failed right away and the button comes back
			// without waiting for a callback.
			if (TcpService.getInstance() == null) {
				ToastUtil.showToast(this, "当前网络不可用, 请稍候再试...");
				v.setEnabled(true);
				msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDFAIL;
				msgDetail.updateDB();
			} else {
				TcpChatTextSender sender = new TcpChatTextSender(msgDetail,
						tcpCallback);
				TcpService.getInstance().send(sender);
			}
		}
	}

	@Override
	public void OnUserInfoChanged(UserInfo userinfo) {
		// Registered only for the logged-in user's own profile, so local edits redraw this screen
		// and its tabs.
		afterGetUserInfo(userinfo);
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
	 * same URI show without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized: one list shared by every listener instance and by loader
		 * callbacks, kept for the life of the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is skipped so the URI is not recorded, and a later successful load
			// still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
