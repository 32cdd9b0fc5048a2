package com.garralin.zan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.garralin.zan.activity.ActivitySearchFriend;
import com.garralin.zan.activity.ActivityPeopleNearBy;
import com.garralin.zan.activity.ActivityPhotoWall;
import com.garralin.zan.activity.ActivityShelidDialog;
import com.garralin.zan.activity.ActivityShiledList;
import com.garralin.zan.activity.ChatActivity;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.activity.PopNearbyFilterActivity;
import com.garralin.zan.activity.ReportActivity;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.HttpPhotoWallPlayers.PhotoWallPlayerInfo;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;
import com.garralin.zan.view.pulltorefresh.PullToRefreshGridView;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.TcpHub;

/** Friends and people: the message tab, friend list, search, add/accept/delete, block, report, nearby, photo wall. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	private AppRunner run;
	private MainActivity main;
	private UserInfo me;

	@Before
	public void start() throws Exception {
		run = new AppRunner();
		// the new-message sound (R.raw.notice) plays as on a device
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void stop() {
		run.stop();
	}

	private void signIn() {
		main = run.startSignedIn();
		me = run.server.user(XHCApplication.getInstance().getLoginUid());
	}

	/** A second user on the stand-in, with a location near Beijing. */
	private UserInfo other(String name, int sex, int age) {
		UserInfo u = run.server.createUser(name, sex, null);
		u.age = age;
		u.latitude = 39.9142;
		u.longitude = 116.4074;
		return u;
	}

	private void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		assertTrue(v.performClick());
		run.step();
	}

	/** The message tab on the given page (0 私信, 1 赞友, 2 附近). */
	private void openMessagePage(int page) {
		click(main, R.id.tab_message);
		int[] buttons = { R.id.btn_title_left, R.id.btn_title_mid, R.id.btn_title_right };
		main.findViewById(buttons[page]).performClick();
		run.step();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The row views of a list as its adapter gives them (headers included). */
	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Clicks an item of the "more" popup. */
	private void more(int itemId) {
		click(main, R.id.tv_fri_more_operation);
		PopupWindow popup = shadowOf(run.app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(popup.getContentView().findViewById(itemId).performClick());
		run.step();
	}

	/** The second user's phone: a plain socket logged in to the TCP server. */
	private class Peer {
		final UserInfo user;
		final Socket socket;
		final LinkedBlockingQueue<JsonObject> received = new LinkedBlockingQueue<JsonObject>();

		Peer(UserInfo user) throws Exception {
			this.user = user;
			user.skey = "peer-" + user.uid;
			socket = new Socket("127.0.0.1", run.server.tcpPort());
			Thread reader = new Thread(() -> {
				try {
					InputStream in = socket.getInputStream();
					while (true) {
						received.add(JsonParser.parseString(TcpHub.readFrame(in)).getAsJsonObject());
					}
				} catch (Exception e) {
					// closed
				}
			});
			reader.setDaemon(true);
			reader.start();
			send("{\"cmd\":100,\"uid\":" + user.uid + ",\"skey\":\"" + user.skey + "\",\"msg_uuid\":\"p0\"}");
			assertNotNull(await(4001));
		}

		void send(String json) throws Exception {
			TcpHub.writeFrame(socket.getOutputStream(), json);
		}

		/** The next message with this cmd, idling the app while waiting. */
		JsonObject await(int cmd) throws Exception {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				run.step();
				JsonObject m = received.poll(20, TimeUnit.MILLISECONDS);
				if (m != null && m.get("cmd").getAsInt() == cmd) {
					return m;
				}
			}
			throw new AssertionError("no cmd " + cmd);
		}
	}

	/** A user's profile, found with the search screen. */
	private PlayInfoActivity openProfile(UserInfo u) {
		openMessagePage(1);
		more(R.id.tv_add_friends);
		ActivitySearchFriend search = run.next(ActivitySearchFriend.class, 5000);
		((EditText) search.findViewById(R.id.et_user_id)).setText(String.valueOf(u.uid));
		click(search, R.id.btn_search_user);
		final ListView list = (ListView) search.findViewById(R.id.search_list);
		run.until("search row", 10000, () -> list.getAdapter().getCount() == 1);
		list.performItemClick(row(list, 0), 0, 0);
		return run.next(PlayInfoActivity.class, 5000);
	}

	private void untilToast(final String text) {
		run.until("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The friend list page once it shows n friends. */
	private ListView friendList(final int n) {
		final ListView list = list(main, R.id.friendslist);
		run.until(n + " friends", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == n + 1);
		return list;
	}

	/** Clicks the button with this tag (the report and block screens wire them by android:onClick). */
	private void tap(Activity a, String tag) {
		View v = a.getWindow().getDecorView().findViewWithTag(tag);
		assertNotNull(tag, v);
		assertTrue(v.performClick());
		run.step();
	}

	/** The profile's "more" popup → 举报 → the report and block chooser. */
	private ReportActivity reportFromProfile(UserInfo u) {
		PlayInfoActivity info = openProfile(u);
		click(info, R.id.tv_more);
		PopupWindow popup = shadowOf(run.app()).getLatestPopupWindow();
		assertTrue(popup.getContentView().findViewById(R.id.iv_blacklist).performClick());
		return run.next(ReportActivity.class, 5000);
	}

	private String chat(UserInfo from, UserInfo to, String text) {
		return "{\"cmd\":1011,\"uid\":" + from.uid + ",\"to_uid\":" + to.uid + ",\"msg\":\"" + text
				+ "\",\"msg_uuid\":\"c" + from.uid + "\"}";
	}

	/** Waits for a pull-to-refresh list to show n rows after its header. */
	private ListView rows(Activity a, int id, final int n) {
		final ListView list = list(a, id);
		run.until(n + " rows", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == n + 1);
		return list;
	}

	/** Picks 女 in the nearby filter and confirms; the filter's result goes back to caller. */
	private void filterWomen(Activity caller) {
		PopNearbyFilterActivity filter = run.next(PopNearbyFilterActivity.class, 5000);
		((Spinner) filter.findViewById(R.id.sp_sex_type)).setSelection(2);
		click(filter, R.id.btn_filter_confirm);
		run.returnResult(filter, caller);
	}

	@Test
	public void messageTabShowsItsThreePagesAndTheMoreMenu() {
		signIn();
		openMessagePage(0);
		assertEquals("私信", text(main, R.id.tv_msg_title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_msg_clear).getVisibility());
		openMessagePage(2);
		assertEquals("附近", text(main, R.id.tv_msg_title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_pk_screen).getVisibility());
		assertNotNull(main.findViewById(R.id.peoplebylist));
		openMessagePage(1);
		assertEquals("赞友", text(main, R.id.tv_msg_title));
		assertNotNull(main.findViewById(R.id.friendslist));
		more(R.id.tv_add_friends);
		assertNotNull(run.next(ActivitySearchFriend.class, 5000));
	}

	/** 附近, 私信, 赞友, back to 私信: only 私信 shows, and a finger on its row opens that chat. */
	@Test
	public void messagePagesDoNotStack() throws Exception {
		UserInfo b = other("小红", 0, 23);
		UserInfo c = other("小明", 1, 30);
		Peer peer = new Peer(b);
		signIn();
		run.server.makeFriends(me.uid, c.uid);
		openMessagePage(0); // nothing unread: the tab opens on 附近
		peer.send(chat(b, me, "在吗"));
		ListView list = rows(main, R.id.msg_list_lv, 1);
		openMessagePage(1);
		friendList(1);
		openMessagePage(0);
		assertFalse(main.findViewById(R.id.friendslist).isShown());
		assertFalse(main.findViewById(R.id.peoplebylist).isShown());
		run.tap(list.getChildAt(1));
		assertEquals(b.uid, run.next(ChatActivity.class, 5000).getIntent().getIntExtra("UID", 0));
	}

	@Test
	public void friendListShowsFriendsAndOpensChatAndProfile() {
		UserInfo b = other("小红", 0, 23);
		b.signature = "你好";
		b.vip = 2;
		b.latelylogin = 7200; // last seen 2 hours ago
		signIn();
		run.server.makeFriends(me.uid, b.uid);
		openMessagePage(1);
		final ListView list = list(main, R.id.friendslist);
		run.until("friend row", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View r = row(list, 1);
		assertEquals("小红", text(r, R.id.userinfo_name));
		assertEquals("♀ 23", text(r, R.id.userinfo_sex_age));
		assertEquals("你好", text(r, R.id.userinfo_signature));
		assertEquals("1.11km / 2小时前", text(r, R.id.userinfo_distance_lastlogintime));
		assertEquals(View.VISIBLE, r.findViewById(R.id.vip_layout).getVisibility());
		r.findViewById(R.id.rl_user_info).performClick();
		ChatActivity chat = run.next(ChatActivity.class, 5000);
		assertEquals(b.uid, chat.getIntent().getIntExtra("UID", 0));
		r.findViewById(R.id.userinfo_head_img).performClick();
		PlayInfoActivity info = run.next(PlayInfoActivity.class, 5000);
		assertEquals(b.uid, info.getIntent().getIntExtra("uid", 0));
	}

	@Test
	public void searchByIdShowsTheUserAndOpensTheProfile() {
		UserInfo b = other("小明", 1, 30);
		signIn();
		openMessagePage(1);
		more(R.id.tv_add_friends);
		ActivitySearchFriend search = run.next(ActivitySearchFriend.class, 5000);
		((EditText) search.findViewById(R.id.et_user_id)).setText(String.valueOf(b.uid));
		click(search, R.id.btn_search_user);
		final ListView list = (ListView) search.findViewById(R.id.search_list);
		run.until("search row", 10000, () -> list.getAdapter().getCount() == 1);
		View r = row(list, 0);
		assertEquals("小明", text(r, R.id.userinfo_name));
		list.performItemClick(r, 0, 0);
		PlayInfoActivity info = run.next(PlayInfoActivity.class, 5000);
		assertEquals(b.uid, info.getIntent().getIntExtra("uid", 0));
	}

	@Test
	public void searchRefusesLettersAndFindsNoUnknownId() {
		signIn();
		openMessagePage(1);
		more(R.id.tv_add_friends);
		ActivitySearchFriend search = run.next(ActivitySearchFriend.class, 5000);
		EditText id = (EditText) search.findViewById(R.id.et_user_id);
		id.setText("abc");
		click(search, R.id.btn_search_user);
		assertEquals("只能输入数字哦", ShadowToast.getTextOfLatestToast());
		id.setText("99999");
		click(search, R.id.btn_search_user);
		untilToast("找不到您要查找的用户");
		assertEquals(0, ((ListView) search.findViewById(R.id.search_list)).getAdapter().getCount());
	}

	@Test
	public void addFriendFromTheProfileSendsTheRequest() throws Exception {
		UserInfo b = other("小明", 1, 30);
		Peer peer = new Peer(b);
		signIn();
		PlayInfoActivity info = openProfile(b);
		click(info, R.id.jiaweihaoyou_bg);
		untilToast("已经将请求发送给对方, 请等待对方确认");
		JsonObject push = peer.await(4023);
		assertEquals(me.uid, push.get("from_uid").getAsInt());
		// the tip in the chat with them
		click(info, R.id.sixin_bg);
		ChatActivity chat = run.next(ChatActivity.class, 5000);
		final ListView messages = (ListView) chat.findViewById(R.id.mListView);
		run.until("tip", 10000, () -> {
			for (int i = 0; messages.getAdapter() != null && i < messages.getAdapter().getCount(); i++) {
				View v = messages.getAdapter().getView(i, null, messages).findViewById(R.id.tv_message);
				if (v != null && ((TextView) v).getText().toString().startsWith("你关注了 【小明】")) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void addFriendRefusedShowsTheReason() throws Exception {
		UserInfo b = other("小明", 1, 30);
		signIn();
		run.server.makeFriends(me.uid, b.uid);
		PlayInfoActivity info = openProfile(b);
		click(info, R.id.jiaweihaoyou_bg);
		untilToast("对方已经是您的好友");
	}

	@Test
	public void acceptAFriendRequestFromTheChat() throws Exception {
		UserInfo b = other("小红", 0, 23);
		Peer peer = new Peer(b);
		signIn();
		peer.send("{\"cmd\":1021,\"uid\":" + b.uid + ",\"to_uid\":" + me.uid + ",\"msg_uuid\":\"p1\"}");
		peer.await(4021);
		final NotificationManager nm = (NotificationManager) run.app().getSystemService(Context.NOTIFICATION_SERVICE);
		run.until("notification", 10000, () -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		n.contentIntent.send();
		ChatActivity chat = run.next(ChatActivity.class, 10000);
		run.until("accept bar", 10000, () -> chat.findViewById(R.id.btn_notice_friend) != null);
		click(chat, R.id.btn_notice_friend);
		untilToast("添加好友成功");
		assertEquals(1, peer.await(4033).get("reg").getAsInt());
		assertTrue(run.server.areFriends(me.uid, b.uid));
		chat.finish();
		openMessagePage(1);
		assertEquals("小红", text(row(friendList(1), 1), R.id.userinfo_name));
	}

	@Test
	public void deleteAFriendByLongPress() throws Exception {
		UserInfo b = other("小红", 0, 23);
		signIn();
		run.server.makeFriends(me.uid, b.uid);
		openMessagePage(1);
		View r = row(friendList(1), 1);
		r.findViewById(R.id.rl_user_info).performLongClick();
		PopupWindow popup = shadowOf(run.app()).getLatestPopupWindow();
		View delete = popup.getContentView().findViewById(R.id.tv_friend_delete_friend);
		long t = android.os.SystemClock.uptimeMillis();
		delete.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		delete.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		assertNotNull(run.server.awaitTcp(1041, 5000));
		friendList(0);
		assertTrue(!run.server.areFriends(me.uid, b.uid));
	}

	/** A finger held on a friend opens the popup only: the row's click (the chat) does not follow on release. */
	@Test
	public void holdingAFriendOpensThePopupNotTheChat() throws Exception {
		UserInfo b = other("小红", 0, 23);
		signIn();
		run.server.makeFriends(me.uid, b.uid);
		openMessagePage(1);
		View r = friendList(1).getChildAt(1).findViewById(R.id.rl_user_info);
		int[] at = new int[2];
		r.getLocationInWindow(at);
		long t = android.os.SystemClock.uptimeMillis();
		r.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
		run.later(1000);
		r.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
		run.later(200);
		assertTrue(shadowOf(run.app()).getLatestPopupWindow().isShowing());
		assertTrue(run.activities.stream().noneMatch(a -> a instanceof ChatActivity));
	}

	@Test
	public void blockFromTheProfileDropsTheirMessages() throws Exception {
		UserInfo b = other("小明", 1, 30);
		UserInfo c = other("小刚", 1, 28);
		Peer peerB = new Peer(b);
		Peer peerC = new Peer(c);
		signIn();
		ReportActivity report = reportFromProfile(b);
		tap(report, "2"); // 拉黑
		tap(report, "2"); // 确定拉黑
		untilToast("加入黑名单成功！");
		assertTrue(run.server.blacklist(me.uid).containsKey(b.uid));
		run.until("block list", 10000, () -> XHCApplication.getInstance().getShiledList() != null
				&& XHCApplication.getInstance().getShiledList().size() == 1);
		int acks = run.server.tcpMessages(102).size();
		peerB.send(chat(b, me, "在吗"));
		peerB.await(4011);
		peerC.send(chat(c, me, "你好"));
		peerC.await(4011);
		final NotificationManager nm = (NotificationManager) run.app().getSystemService(Context.NOTIFICATION_SERVICE);
		run.until("C's message", 10000, () -> run.server.tcpMessages(102).size() > acks);
		run.until("notification", 10000, () -> !shadowOf(nm).getAllNotifications().isEmpty());
		assertEquals(acks + 1, run.server.tcpMessages(102).size());
		assertTrue(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString().contains("小刚"));
	}

	@Test
	public void reportFromTheProfile() {
		UserInfo b = other("小明", 1, 30);
		signIn();
		ReportActivity report = reportFromProfile(b);
		tap(report, "3"); // 举报
		tap(report, "3"); // 个人资料不当
		untilToast("举报成功！！！");
		AppServer.Received r = run.server.requests("ReportPlayer").get(0);
		assertEquals(String.valueOf(b.uid), r.param.get("uid_report_who").getAsString());
		assertEquals("2", r.param.get("reason_id").getAsString());
	}

	/** The block list from "more"; a row's dialog reports the user, then unblocks them. */
	@Test
	public void blockListReportsAndUnblocks() {
		UserInfo b = other("小明", 1, 30);
		signIn();
		run.server.block(me.uid, b.uid);
		XHCApplication.getInstance().updateOrInitShiledList();
		run.until("block list", 10000, () -> XHCApplication.getInstance().getShiledList().size() == 1);
		openMessagePage(1);
		more(R.id.tv_black_list);
		ActivityShiledList blocked = run.next(ActivityShiledList.class, 5000);
		final ListView list = list(blocked, R.id.lv_shiled_list);
		run.until("row", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("小明", text(row(list, 1), R.id.tv_shiled_name));
		list.performItemClick(row(list, 1), 1, 0);
		ActivityShelidDialog dialog = run.next(ActivityShelidDialog.class, 5000);
		tap(dialog, "2"); // 举报
		ReportActivity report = run.next(ReportActivity.class, 5000);
		tap(report, "2"); // 骚扰信息
		untilToast("举报成功！！！");
		assertEquals(String.valueOf(b.uid), run.server.requests("ReportPlayer").get(0).param.get("uid_report_who").getAsString());
		tap(dialog, "3"); // 移出黑名单
		untilToast("取消黑名单成功！！！");
		run.returnResult(dialog, blocked);
		untilToast("还没有添加其它用户到黑名单哦...");
		assertTrue(run.server.blacklist(me.uid).isEmpty());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void nearbyPageListsPeopleByDistanceAndFilters() {
		UserInfo far = other("小明", 1, 30);
		far.latitude = 39.9942;
		UserInfo near = other("小红", 0, 23);
		signIn();
		openMessagePage(2);
		ListView list = rows(main, R.id.peoplebylist, 2);
		assertEquals("小红", text(row(list, 1), R.id.userinfo_name));
		assertTrue(text(row(list, 1), R.id.userinfo_distance_lastlogintime).startsWith("1.11km"));
		assertEquals("小明", text(row(list, 2), R.id.userinfo_name));
		click(main, R.id.tv_pk_screen);
		filterWomen(main);
		run.until("filtered", 10000, () -> run.server.requests("SearchNearby").size() == 2);
		list = rows(main, R.id.peoplebylist, 1);
		assertEquals("小红", text(row(list, 1), R.id.userinfo_name));
		assertEquals("2", run.server.requests("SearchNearby").get(1).param.get("sex_type").getAsString());
		list.performItemClick(row(list, 1), 1, 0);
		assertEquals(near.uid, run.next(PlayInfoActivity.class, 5000).getIntent().getIntExtra("uid", 0));
	}

	@Test
	public void peopleNearbyScreenFromTheNearbyPageReloadsWithTheFilter() {
		other("小明", 1, 30);
		other("小红", 0, 23);
		signIn();
		openMessagePage(2);
		rows(main, R.id.peoplebylist, 2);
		click(main, R.id.xhc_id_title);
		ActivityPeopleNearBy nearby = run.next(ActivityPeopleNearBy.class, 5000);
		rows(nearby, R.id.peoplebylist, 2);
		click(nearby, R.id.tv_friend_more_operation);
		filterWomen(nearby);
		ListView list = rows(nearby, R.id.peoplebylist, 1);
		assertEquals("小红", text(row(list, 1), R.id.userinfo_name));
	}

	@Test
	public void photoWallFromTheGameTabOpensProfiles() throws Exception {
		for (int i = 0; i < 14; i++) {
			other("玩家" + i, 1, 20).compress_head_url = "http://127.0.0.1:1/h" + i + ".jpg";
		}
		signIn();
		// an earlier visit's wall in the cache, read (a slow disk) after the server's page: each player once
		for (UserInfo u : run.server.users()) {
			PhotoWallPlayerInfo cached = new PhotoWallPlayerInfo();
			cached.player_uid = u.uid;
			DbUtils.INSTANCE().save(cached);
		}
		Semaphore disk = holdPool();
		click(main, R.id.tab_game);
		final GridView wall = (GridView) main.findViewById(R.id.gv_photowall_imgs);
		run.until("wall in the game tab", 10000, () -> wall.getAdapter().getCount() == 12);
		drain(disk);
		assertEquals(12, wall.getAdapter().getCount());
		disk = holdPool();
		click(main, R.id.tv_photowall_more);
		ActivityPhotoWall photos = run.next(ActivityPhotoWall.class, 5000);
		final GridView grid = ((PullToRefreshGridView) photos.findViewById(R.id.gv_photowall_imgs)).getRefreshableView();
		run.until("first page", 10000, () -> grid.getAdapter().getCount() == 12);
		drain(disk);
		assertEquals(12, grid.getAdapter().getCount());
		photos.onPullUpToRefresh((PullToRefreshGridView) photos.findViewById(R.id.gv_photowall_imgs));
		run.until("second page", 10000, () -> grid.getAdapter().getCount() == 15); // and my own guest
		View cell = grid.getAdapter().getView(13, null, grid);
		assertEquals("玩家13", text(cell, R.id.tv_photowall_item_name));
		cell.findViewById(R.id.iv_photowall_item_head).performClick();
		UserInfo last = run.server.users().get(13);
		assertEquals(last.uid, run.next(PlayInfoActivity.class, 5000).getIntent().getIntExtra("uid", 0));
	}

	/** Keeps the 4 workers of a fresh app pool waiting, as a slow disk would (the old one keeps the TCP loop). */
	private Semaphore holdPool() {
		AsyncPool.getInstance().shutdown();
		Semaphore disk = new Semaphore(0);
		for (int i = 0; i < 4; i++) {
			onPool(disk::acquireUninterruptibly);
		}
		return disk;
	}

	/** One worker runs what waited, in order; then the rest go and the main looper runs. */
	private void drain(Semaphore disk) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		onPool(done::countDown);
		disk.release();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		disk.release(3);
		run.step();
	}

	private static void onPool(Runnable r) {
		AsyncPool.getInstance().addTask(new ExecuteTask() {
			@Override
			public Object onDo() {
				r.run();
				return null;
			}
		});
	}
}
