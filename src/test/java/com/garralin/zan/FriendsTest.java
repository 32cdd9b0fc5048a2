package com.garralin.zan;

import static org.junit.Assert.assertEquals;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.zan.activity.ActivitySearchFriend;
import com.garralin.zan.activity.ChatActivity;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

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

	@Test
	public void friendListShowsFriendsAndOpensChatAndProfile() {
		UserInfo b = other("小红", 0, 23);
		b.signature = "你好";
		b.vip = 2;
		signIn();
		run.server.makeFriends(me.uid, b.uid);
		openMessagePage(1);
		final ListView list = list(main, R.id.friendslist);
		run.until("friend row", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View r = row(list, 1);
		assertEquals("小红", text(r, R.id.userinfo_name));
		assertEquals("♀ 23", text(r, R.id.userinfo_sex_age));
		assertEquals("你好", text(r, R.id.userinfo_signature));
		assertTrue(text(r, R.id.userinfo_distance_lastlogintime).startsWith("1.11km / "));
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
	public void addFriendFromTheProfileSendsTheRequest() throws Exception {
		UserInfo b = other("小明", 1, 30);
		Peer peer = new Peer(b);
		signIn();
		PlayInfoActivity info = openProfile(b);
		click(info, R.id.jiaweihaoyou_bg);
		untilToast("已经将请求发送给对方, 请等待对方确认");
		JsonObject push = peer.await(4023);
		assertEquals(me.uid, push.get("from_uid").getAsInt());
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
}
