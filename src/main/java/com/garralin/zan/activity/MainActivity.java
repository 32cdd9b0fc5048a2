package com.garralin.zan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.AnnouncementInfo;
import com.garralin.zan.db.sqlite.SqlInfo;
import com.garralin.zan.db.table.DbModel;
import com.garralin.zan.dialog.DialogGameExit;
import com.garralin.zan.fragment.MainGameFragment;
import com.garralin.zan.fragment.MainHomeFragment;
import com.garralin.zan.fragment.MainMessageFragment;
import com.garralin.zan.fragment.MainPopularRankListFragment;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;
import com.garralin.zan.view.MainTabWidget;

import java.util.Arrays;
import java.util.List;

/**
 * 主界面: four tabs (主人, 游戏, 私信, 人气榜) in main_container, switched by the MainTabWidgets at
 * the bottom. Opened from a notification with extra "UID" (the sender), it shows the message tab
 * and opens the chat with that user.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private static final int TAB_HOME = 0;
	private static final int TAB_GAME = 1;
	private static final int TAB_MESSAGE = 2;
	private static final int TAB_RANK = 3;

	/** Names of the announcements the home tab shows (MainHomeFragment.setDynamicText). */
	private static final List<String> HOME_TEXT_NAMES = Arrays.asList("gameinfo", "grade", "coin", "task",
			"vip", "red", "wallet", "cache", "setting", "vercode", "share", "shop");

	private MainTabWidget[] tabs = new MainTabWidget[4];
	private Fragment[] fragments = new Fragment[4];
	private int currentTab = -1;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs are built here each time; fragments Android would restore (MainMessageFragment
		// has no empty constructor) are not wanted.
		super.onCreate(null);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);
		ActivityUtil.addActivity(this, 1);

		tabs[TAB_HOME] = (MainTabWidget) findViewById(R.id.tab_home);
		tabs[TAB_GAME] = (MainTabWidget) findViewById(R.id.tab_game);
		tabs[TAB_MESSAGE] = (MainTabWidget) findViewById(R.id.tab_message);
		tabs[TAB_RANK] = (MainTabWidget) findViewById(R.id.tab_rank);
		for (MainTabWidget tab : tabs) {
			tab.setOnClickListener(this);
		}

		registerBroadcastReceiver();
		showTab(TAB_HOME);
		updateHomeTips();
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从聊天返回时消息可能已读
		updateMsgTips(0);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		ActivityUtil.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		new DialogGameExit(this).show();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	/**
	 * 通知栏进入: 打开私信页和与发送者的聊天.
	 */
	private void handleIntent(Intent intent) {
		int uid = intent.getIntExtra("UID", 0);
		if (uid == 0) {
			return;
		}
		intent.removeExtra("UID");
		MainMessageFragment messageFragment = (MainMessageFragment) fragments[TAB_MESSAGE];
		if (messageFragment == null) {
			fragments[TAB_MESSAGE] = new MainMessageFragment(1);
		} else if (messageFragment.getView() != null) {
			messageFragment.updateMsgItemList(1);
		}
		showTab(TAB_MESSAGE);

		Intent chatIntent = new Intent(this, ChatActivity.class);
		chatIntent.putExtra("UID", uid);
		startActivity(chatIntent);
	}

	private void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0) {
			ft.hide(fragments[currentTab]);
		}
		if (fragments[index] == null) {
			fragments[index] = createFragment(index);
		}
		if (fragments[index].isAdded()) {
			ft.show(fragments[index]);
		} else {
			ft.add(R.id.main_container, fragments[index]);
		}
		ft.commitAllowingStateLoss();

		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setIcon(i == index);
		}
		currentTab = index;
	}

	private Fragment createFragment(int index) {
		switch (index) {
		case TAB_HOME:
			return new MainHomeFragment();
		case TAB_GAME:
			return new MainGameFragment();
		case TAB_MESSAGE:
			// 有未读消息时先显示私信页, 否则附近
			return new MainMessageFragment(queryUnreadNum());
		default:
			return new MainPopularRankListFragment();
		}
	}

	/**
	 * 未读私信数, counted as the conversation list counts them (ListViewMsgAdapter).
	 */
	private int queryUnreadNum() {
		DbUtils db = DbUtils.INSTANCE();
		if (db == null) {
			return 0;
		}
		SqlInfo sqlInfo = new SqlInfo();
		sqlInfo.setSql("select count(id) as unreadmsgNum from MsgDetail where (msgStatus & 1) !=1 and msgType in (0, 2, 4, 6, 7, 9, 10)");
		try {
			DbModel model = db.findDbModelFirst(sqlInfo);
			return model == null ? 0 : model.getInt("unreadmsgNum");
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Counts on a pool thread and shows the number on tab_message; newNum is how many messages a
	 * broadcast just announced, shown at least even if they are not stored yet.
	 */
	private void updateMsgTips(final int newNum) {
		AsyncPool.getInstance().addTask(new ExecuteTask() {
			@Override
			public Object onDo() {
				final int num = Math.max(queryUnreadNum(), newNum);
				handler.post(new Runnable() {
					@Override
					public void run() {
						tabs[TAB_MESSAGE].setMsgTips(num);
					}
				});
				return null;
			}
		});
	}

	/**
	 * 主人页有未操作的动态文字时, 在其标签上显示提示点.
	 */
	private void updateHomeTips() {
		boolean notify = false;
		for (AnnouncementInfo info : XHCApplication.getInstance().announcementInfoList) {
			if (info.isOperated == 0 && HOME_TEXT_NAMES.contains(info.name)) {
				notify = true;
				break;
			}
		}
		tabs[TAB_HOME].setMsgTips(notify);
	}

	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(XHCApplication.BROADCAST_UPDATE_MSG_TAG);
		intentFilter.addAction(XHCApplication.BROADCAST_USERINFO_CHANGED);
		intentFilter.addAction(XHCApplication.DDZ_USERINFO_CHANGED);
		intentFilter.addAction(XHCApplication.BROADCAST_DYNAMIC_TEXT);
		intentFilter.addAction(XHCApplication.BROADCAST_DYNAMIC_TEXT_CLICK);
		intentFilter.addAction(XHCApplication.BROADCAST_DDZ_GAME_EXIT);
		registerReceiver(broadcastReceiver, intentFilter);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(XHCApplication.BROADCAST_UPDATE_MSG_TAG)) {
				updateMsgTips(intent.getIntExtra("Num", 0));
			} else if (action.equals(XHCApplication.BROADCAST_USERINFO_CHANGED)
					|| action.equals(XHCApplication.DDZ_USERINFO_CHANGED)) {
				// 金币等已变, 从服务器重新取自己的资料; the listeners (主人页) then show it
				if (XHCApplication.getInstance().isLogin()) {
					XHCApplication.getInstance().updateUserInfo(true);
				}
			} else if (action.equals(XHCApplication.BROADCAST_DDZ_GAME_EXIT)) {
				ChatActivity.onGameExit(MainActivity.this);
			} else {
				updateHomeTips();
			}
		}
	};
}
