package com.garralin.zan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.zan.activity.ActivityMatchCenter;
import com.garralin.zan.activity.ActivityMyReceivedRedPackets;
import com.garralin.zan.activity.ActivityMyRedPacket;
import com.garralin.zan.activity.ActivityMySentRedPacket;
import com.garralin.zan.activity.ActivityReceivedPersonalRedPacket;
import com.garralin.zan.activity.ActivityRecievedGroupRedPacket;
import com.garralin.zan.activity.ActivitySendRedPacket;
import com.garralin.zan.activity.ChatActivity;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.Selector;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.TcpClient;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.RedPacketActions;
import server.TcpHub;

/** Red packets: amounts, personal and group packets, opening and robbing them, my packet lists. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

	private AppRunner run;

	@Before
	public void startServer() throws Exception {
		run = new AppRunner();
	}

	@After
	public void stopServer() {
		run.stop();
	}

	/** The chat's red packet button asks for the amounts (1922 → 5601); a picked amount comes back. */
	@Test
	public void choosesAnAmountFromTheServersList() throws Exception {
		run.startSignedIn();
		Peer bob = new Peer("Bob");
		ChatActivity chat = openChat(bob.user);
		ActivitySendRedPacket send = chooseAmount(chat);
		assertEquals(1, run.server.tcpMessages(1922).get(0).get("type").getAsInt());
		assertEquals(View.GONE, send.findViewById(R.id.hb_layout_number).getVisibility());

		send.findViewById(R.id.hb_but_sendout).performClick();
		assertTrue(send.isFinishing());
		Intent result = shadowOf(send).getResultIntent();
		assertEquals(500, result.getIntExtra("money", 0));
		assertEquals(1, result.getIntExtra("number", 0));
		assertEquals("恭喜发财，大吉大利", result.getStringExtra("content"));
	}

	/** A personal packet from the chat (1923 → 5701, before the write is confirmed): the balance drops, Bob gets 5703, the bubble stays. */
	@Test
	public void sendsAPersonalPacketFromTheChat() throws Exception {
		run.startSignedIn();
		UserInfo me = me();
		Peer bob = new Peer("Bob");
		ChatActivity chat = openChat(bob.user);
		ActivitySendRedPacket send = chooseAmount(chat);
		((TextView) send.findViewById(R.id.hb_edittext_zhufu)).setText("新年快乐");
		lateWriteConfirmations();
		send.findViewById(R.id.hb_but_sendout).performClick();
		returnResult(chat, send);

		JsonObject push = bob.await(5703);
		assertEquals(me.uid, push.get("from_uid").getAsInt());
		assertEquals("新年快乐", push.get("content").getAsString());
		run.until("balance", 5000, () -> XHCApplication.getInstance().getLoginUser().money == 1500);
		assertEquals(1500, me.money);
		run.until("bubble", 5000, () -> shows(chat, "金币: 500"));
		assertTrue(shows(chat, "新年快乐"));
		redBubble(chat, R.id.red_packet_remind_right_icon);
	}

	/** Bob's packet arrives (5703: a notification, a bubble in his chat); opening it (1925 → 5901) pays me and tells Bob (5903); back in the chat, the bubble shows it opened. */
	@Test
	public void opensAPersonalPacket() throws Exception {
		run.startSignedIn();
		UserInfo me = me();
		Peer bob = new Peer("Bob");
		sendPersonal(bob, me, 300, "给你的");
		NotificationManager nm = (NotificationManager) run.app().getSystemService(Context.NOTIFICATION_SERVICE);
		run.until("notification", 10000, () -> shadowOf(nm).size() > 0);
		assertEquals("Bob发来红包", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());

		ChatActivity chat = openChat(bob.user);
		run.until("bubble", 5000, () -> shows(chat, "领取红包"));
		ActivityReceivedPersonalRedPacket packet = openBubble(chat, ActivityReceivedPersonalRedPacket.class);
		packet.findViewById(R.id.btn_open_red_packet).performClick();
		TextView gold = (TextView) packet.findViewById(R.id.tv_get_red_packet_gold);
		run.until("opened", 10000, () -> gold.getText().toString().equals("300"));
		assertTrue(shows(packet, "给你的"));
		assertEquals(View.GONE, packet.findViewById(R.id.btn_open_red_packet).getVisibility());
		assertEquals(2300, me.money);
		assertEquals(2300, XHCApplication.getInstance().getLoginUser().money);
		assertEquals(me.uid, bob.await(5903).get("from_uid").getAsInt());
		run.back(packet);
		run.until("opened bubble", 5000, () -> shows(chat, "金币: 300"));
	}

	/** The administrator's packet (push 6101) is opened from its chat (1929 → 6301). */
	@Test
	public void opensTheAdministratorsPacket() throws Exception {
		run.startSignedIn();
		UserInfo me = me();
		UserInfo admin = run.server.createUser("系统", 1, null);
		run.server.redPackets.adminToUser(admin.uid, me.uid, 800, "系统红包");

		ChatActivity chat = openChat(admin);
		run.until("bubble", 10000, () -> shows(chat, "领取红包"));
		ActivityReceivedPersonalRedPacket packet = openBubble(chat, ActivityReceivedPersonalRedPacket.class);
		packet.findViewById(R.id.btn_open_red_packet).performClick();
		TextView gold = (TextView) packet.findViewById(R.id.tv_get_red_packet_gold);
		run.until("opened", 10000, () -> gold.getText().toString().equals("800"));
		assertTrue(shows(packet, "系统红包"));
		assertEquals(1, run.server.tcpMessages(1929).size());
		assertEquals(2800, me.money);
	}

	/** Opening a packet twice (a double tap): the first 1925 pays, the second gets 5902 and its reason. */
	@Test
	public void aPacketOpensOnlyOnce() throws Exception {
		run.startSignedIn();
		UserInfo me = me();
		Peer bob = new Peer("Bob");
		sendPersonal(bob, me, 300, "给你的");
		ChatActivity chat = openChat(bob.user);
		run.until("bubble", 10000, () -> shows(chat, "领取红包"));
		ActivityReceivedPersonalRedPacket packet = openBubble(chat, ActivityReceivedPersonalRedPacket.class);
		View open = packet.findViewById(R.id.btn_open_red_packet);
		open.performClick();
		open.performClick();
		run.until("refusal", 10000, () -> "这个红包已经打开过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("300", ((TextView) packet.findViewById(R.id.tv_get_red_packet_gold)).getText().toString());
		assertEquals(2, run.server.tcpMessages(1925).size());
		assertEquals(2300, me.money);
	}

	/** A group packet in a match hall (1924 → 5801): the balance drops, Bob in the hall gets 5803. */
	@Test
	public void sendsAGroupPacketInAHall() throws Exception {
		Activity hall = enterHall();
		UserInfo me = me();
		Peer bob = new Peer("Bob");
		bob.enterHall();
		ActivitySendRedPacket send = chooseAmount(hall);
		assertEquals(View.VISIBLE, send.findViewById(R.id.hb_layout_number).getVisibility());
		((TextView) send.findViewById(R.id.et_redpacket_numeric)).setText("4");
		send.findViewById(R.id.hb_but_sendout).performClick();
		returnResult(hall, send);

		JsonObject push = bob.await(5803);
		assertEquals(HALL, push.get("group_id").getAsInt());
		assertEquals(me.uid, push.get("from_uid").getAsInt());
		JsonObject request = run.server.tcpMessages(1924).get(0);
		assertEquals(4, request.get("num").getAsInt());
		assertEquals(500, request.get("red_money").getAsInt());
		run.until("balance", 5000, () -> XHCApplication.getInstance().getLoginUser().money == 1500);
		assertEquals(1500, me.money);
	}

	/** Bob's hall packet (5803) is robbed (RedInfo, 1926 → 6001; the details then count me) until its number runs out. */
	@Test
	public void robsAGroupPacketUntilItRunsOut() throws Exception {
		Activity hall = enterHall();
		UserInfo me = me();
		Peer bob = new Peer("Bob");
		bob.enterHall();
		Peer carol = new Peer("Carol");
		JsonObject msg = new JsonObject();
		msg.addProperty("num", 2);
		msg.addProperty("red_money", 101);
		msg.addProperty("group_id", HALL);
		msg.addProperty("type", 2);
		msg.addProperty("content", "大家抢");
		bob.send(1924, msg);
		int redId = bob.await(5801).get("red_id").getAsInt();

		run.until("bubble", 10000, () -> shows(hall, "领取红包"));
		ActivityRecievedGroupRedPacket packet = openBubble(hall, ActivityRecievedGroupRedPacket.class);
		run.until("details", 10000, () -> shows(packet, "2个红包, 被抢了0个 "));
		assertTrue(shows(packet, "【Bob】 的红包"));
		packet.findViewById(R.id.btn_open_red_packet).performClick();
		TextView money = (TextView) packet.findViewById(R.id.tv_get_red_packet_money);
		run.until("robbed", 10000, () -> money.getText().toString().equals("50"));
		assertEquals(2050, me.money);
		run.until("my rob in the details", 10000, () -> shows(packet, "2个红包, 被抢了1个 ") && shows(packet, me.name));

		assertEquals(51, rob(carol, redId, bob).get("red_money").getAsInt());
		JsonObject late = rob(new Peer("Dave"), redId, bob);
		assertEquals(6002, late.get("cmd").getAsInt());
		assertEquals("手慢了, 红包已被抢光", late.get("err_desc").getAsString());
	}

	/** The administrator's group packet: pushed as 6202, robbed with 1930 → 6401. */
	@Test
	public void robsTheAdministratorsGroupPacket() throws Exception {
		enterHall();
		UserInfo me = me();
		UserInfo admin = run.server.createUser("系统", 1, null);
		run.server.redPackets.adminToGroup(admin.uid, HALL, 3, 300, "系统群红包");
		run.until("the packet stored", 10000, () -> stored(admin) == 1);

		ChatActivity chat = openChat(admin);
		run.until("bubble", 10000, () -> shows(chat, "领取红包"));
		ActivityRecievedGroupRedPacket packet = openBubble(chat, ActivityRecievedGroupRedPacket.class);
		run.until("details", 10000, () -> shows(packet, "系统群红包"));
		packet.findViewById(R.id.btn_open_red_packet).performClick();
		TextView money = (TextView) packet.findViewById(R.id.tv_get_red_packet_money);
		run.until("robbed", 10000, () -> money.getText().toString().equals("100"));
		assertEquals(1, run.server.tcpMessages(1930).size());
		assertEquals(2100, me.money);
	}

	/** My red packets from the home tab: received (GetRedList, totals, a second page on pull-up) and sent (SendRedList). */
	@Test
	public void listsMyReceivedAndSentPackets() throws Exception {
		MainActivity main = run.startSignedIn();
		UserInfo me = me();
		Peer bob = new Peer("Bob");
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 1; i <= 11; i++) {
			ids.add(sendPersonal(bob, me, 10 * i, "红包" + i));
		}
		Peer myPhone = new Peer(me); // the same account on another device opens two and sends one
		for (int i = 0; i < 2; i++) {
			JsonObject open = new JsonObject();
			open.addProperty("red_id", ids.get(i));
			open.addProperty("type", 1);
			open.addProperty("from_uid", bob.user.uid);
			myPhone.send(1925, open);
		}
		sendPersonal(myPhone, bob.user, 50, "回礼");

		main.findViewById(R.id.rl_user_red_packet).performClick();
		Activity hub = run.next(ActivityMyRedPacket.class, 5000);
		hub.findViewById(R.id.tv_my_received_red_packets).performClick();
		ActivityMyReceivedRedPackets received = run.next(ActivityMyReceivedRedPackets.class, 5000);
		TextView total = (TextView) received.findViewById(R.id.tv_receive_red_packet_gold);
		run.until("totals", 10000, () -> total.getText().toString().equals("30"));
		assertEquals("11", ((TextView) received.findViewById(R.id.tv_receive_red_packet_sum)).getText().toString());
		PullToRefreshListView list = (PullToRefreshListView) received.findViewById(R.id.my_red_packet_list);
		assertEquals(RedPacketActions.PAGE, rows(list));
		pullUp(list);
		run.until("second page", 10000, () -> rows(list) == 11);
		assertEquals(1, run.server.requests("GetRedList").get(1).param.get("push_count").getAsInt());
		run.until("row", 5000, () -> shows(received, "金币：10"));

		received.finish();
		hub.findViewById(R.id.tv_my_sent_red_packets).performClick();
		ActivityMySentRedPacket sent = run.next(ActivityMySentRedPacket.class, 5000);
		run.until("sent", 10000, () -> shows(sent, "发给Bob"));
		assertEquals("50", ((TextView) sent.findViewById(R.id.tv_sent_red_packet_gold)).getText().toString());
		assertEquals("1", ((TextView) sent.findViewById(R.id.tv_sent_red_packet_sum)).getText().toString());
	}

	/** A pull-up that fails says so and ends; the next pull-up loads that same page. */
	@Test
	public void aFailedPullUpLoadsItsPageOnTheNextPull() throws Exception {
		MainActivity main = run.startSignedIn();
		Peer bob = new Peer("Bob");
		for (int i = 1; i <= 11; i++) {
			sendPersonal(bob, me(), 10, "红包" + i);
		}
		main.findViewById(R.id.rl_user_red_packet).performClick();
		run.next(ActivityMyRedPacket.class, 5000).findViewById(R.id.tv_my_received_red_packets).performClick();
		ActivityMyReceivedRedPackets received = run.next(ActivityMyReceivedRedPackets.class, 5000);
		PullToRefreshListView list = (PullToRefreshListView) received.findViewById(R.id.my_red_packet_list);
		run.until("first page", 10000, () -> rows(list) == RedPacketActions.PAGE);

		System.setProperty(AppServer.PROP_API, run.server.httpBase() + "/down");
		pullUp(list);
		run.until("failure", 10000, () -> "请检查您的网络连接!".equals(ShadowToast.getTextOfLatestToast()));
		run.until("pull ended", 5000, () -> !list.isRefreshing());
		run.server.pointAppHere();
		pullUp(list);
		run.until("second page", 10000, () -> rows(list) == 11);
	}

	/** Each red packet title bar names its screen, and its 返回 closes that screen, also the hub's after the sent list was opened and left. */
	@Test
	public void eachTitleBarsBackClosesItsOwnScreen() throws Exception {
		MainActivity main = run.startSignedIn();
		main.findViewById(R.id.rl_user_red_packet).performClick();
		Activity hub = run.next(ActivityMyRedPacket.class, 5000);
		assertEquals("我的红包", ((TextView) hub.findViewById(R.id.tv_red_packet_title)).getText().toString());
		hub.findViewById(R.id.tv_my_sent_red_packets).performClick();
		ActivityMySentRedPacket sent = run.next(ActivityMySentRedPacket.class, 5000);
		assertEquals("发出去的红包", ((TextView) sent.findViewById(R.id.tv_red_packet_title)).getText().toString());
		run.tap(sent.findViewById(R.id.tv_red_packet_back));
		assertTrue(sent.isFinishing());
		run.tap(hub.findViewById(R.id.tv_red_packet_back));
		assertTrue(hub.isFinishing());
	}

	/** A packet beyond the balance is refused (5702): its reason shows, nothing is taken or sent. */
	@Test
	public void refusesAPacketBeyondTheBalance() throws Exception {
		run.startSignedIn();
		UserInfo me = me();
		me.money = 300;
		Peer bob = new Peer("Bob");
		ChatActivity chat = openChat(bob.user);
		ActivitySendRedPacket send = chooseAmount(chat);
		lateWriteConfirmations();
		send.findViewById(R.id.hb_but_sendout).performClick();
		returnResult(chat, send);

		run.until("refusal", 10000, () -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, messageRows(chat, 1000));
		assertEquals(300, me.money);
		synchronized (bob.received) {
			assertEquals(0, bob.received.stream().filter(m -> m.get("cmd").getAsInt() == 5703).count());
		}
	}

	/** A hall packet of more shares than coins is refused (5802), its reply before its write is confirmed: no bubble stays. */
	@Test
	public void refusesAHallPacketOfMoreSharesThanCoins() throws Exception {
		Activity hall = enterHall();
		int before = messageRows(hall, 1000);
		ActivitySendRedPacket send = chooseAmount(hall);
		((TextView) send.findViewById(R.id.et_redpacket_numeric)).setText("501");
		lateWriteConfirmations();
		send.findViewById(R.id.hb_but_sendout).performClick();
		returnResult(hall, send);
		run.until("refusal", 10000, () -> "红包金额不能少于红包个数".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, messageRows(hall, 1000));
	}

	/** The network confirms the app's writes late (0.3 s): a server's reply comes first. */
	private void lateWriteConfirmations() throws Exception {
		Field client = TcpService.class.getDeclaredField("tcpClient");
		client.setAccessible(true);
		Field session = TcpClient.class.getDeclaredField("session");
		session.setAccessible(true);
		((IoSession) session.get(client.get(TcpService.getInstance()))).getFilterChain().addFirst("late", new IoFilterAdapter() {
			@Override
			public void messageSent(NextFilter next, IoSession s, WriteRequest request) {
				new Thread(() -> {
					LockSupport.parkNanos(300000000);
					next.messageSent(s, request);
				}).start();
			}
		});
	}

	// ---- helpers ----

	/** After the app runs on for ms, the rows of the screen's message list. */
	private int messageRows(Activity screen, long ms) {
		long end = System.currentTimeMillis() + ms;
		run.until("a moment", ms + 5000, () -> System.currentTimeMillis() > end);
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static int rows(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scrolls the list to its end and drags it up. */
	private void pullUp(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		run.step();
		long t = SystemClock.uptimeMillis();
		int[][] moves = { { MotionEvent.ACTION_DOWN, 600 }, { MotionEvent.ACTION_MOVE, 560 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_UP, 300 } };
		for (int[] m : moves) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
		}
		run.step();
	}

	static final int HALL = 7;

	/** Signs in with a match hall on the server and opens it, as its notification does. */
	private Activity enterHall() {
		JsonObject venue = new JsonObject();
		venue.addProperty("vid", HALL);
		venue.addProperty("type", 2);
		venue.addProperty("is_show", 1);
		venue.addProperty("name", "比赛大厅");
		venue.addProperty("match_type", 1);
		run.server.venues.add(venue);
		run.startSignedIn();
		run.until("venues", 10000, () -> !XHCApplication.getInstance().matchVenueList.isEmpty());
		Activity hall = run.start(new Intent(run.app(), ActivityMatchCenter.class).putExtra("vid", HALL));
		run.until("in the hall", 10000, () -> run.server.redPackets.members(HALL).contains(me().uid));
		return hall;
	}

	/** peer robs the group packet redId from its socket; the answer. */
	private JsonObject rob(Peer peer, int redId, Peer from) throws IOException {
		JsonObject msg = new JsonObject();
		msg.addProperty("group_id", HALL);
		msg.addProperty("red_id", redId);
		msg.addProperty("type", 2);
		msg.addProperty("from_uid", from.user.uid);
		peer.send(1926, msg);
		JsonObject ok = peer.find(6001);
		return ok != null ? ok : peer.await(6002);
	}

	/** How many chat messages with this user the app has stored. */
	private static int stored(UserInfo with) {
		try {
			List<MsgDetail> rows = DbUtils.INSTANCE().findAll(Selector.from(MsgDetail.class).where("msgChattingTo", "=", with.uid));
			return rows == null ? 0 : rows.size();
		} catch (DbException e) {
			throw new AssertionError(e);
		}
	}

	private UserInfo me() {
		return run.server.user(XHCApplication.getInstance().getLoginUid());
	}

	/** A peer sends a personal packet over its socket; its red_id. When it is for the app, waits until the app has it (ack 102). */
	private int sendPersonal(Peer from, UserInfo to, int money, String content) throws IOException {
		int acks = run.server.tcpMessages(102).size();
		JsonObject msg = new JsonObject();
		msg.addProperty("num", 1);
		msg.addProperty("red_money", money);
		msg.addProperty("to_uid", to.uid);
		msg.addProperty("type", 1);
		msg.addProperty("content", content);
		int before = from.count(5701);
		from.send(1923, msg);
		run.until("sent", 10000, () -> from.count(5701) > before);
		if (to.uid == XHCApplication.getInstance().getLoginUid()) {
			run.until("ack", 10000, () -> run.server.tcpMessages(102).size() > acks);
		}
		return from.last(5701).get("red_id").getAsInt();
	}

	/** A finger on the middle of the red packet bubble in a chat list; returns the screen it opens. */
	private <T extends Activity> T openBubble(Activity chat, Class<T> screen) {
		run.tap(redBubble(chat, R.id.red_packet_remind_left_icon));
		return run.next(screen, 5000);
	}

	/** The bubble around this icon, once its red (the icon's background) is seen to fill it. */
	private static View redBubble(Activity chat, int icon) {
		View red = find(chat.getWindow().getDecorView(), v -> v.getId() == icon && v.isShown());
		View bubble = (View) red.getParent();
		assertEquals(0xffe0533e, ((android.graphics.drawable.ColorDrawable) red.getBackground()).getColor());
		assertEquals(bubble.getWidth() + "x" + bubble.getHeight(), red.getWidth() + "x" + red.getHeight());
		return bubble;
	}

	/** Hands a finished screen's result to the screen that started it for a result. */
	private void returnResult(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		run.step();
	}

	/** Whether a visible TextView on the screen shows this text. */
	private static boolean shows(Activity a, String text) {
		return find(a.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
				&& ((TextView) v).getText().toString().equals(text)) != null;
	}

	private static View find(View v, java.util.function.Predicate<View> match) {
		if (match.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private ChatActivity openChat(UserInfo to) {
		ChatActivity chat = run.start(new Intent(run.app(), ChatActivity.class).putExtra("UID", to.uid));
		run.until("chat with " + to.name, 10000,
				() -> ((TextView) chat.findViewById(R.id.tv_chatting_to_username)).getText().toString().equals(to.name));
		return chat;
	}

	/** From the screen's red packet button: waits for the amounts, then picks 500 from the dialog. */
	private ActivitySendRedPacket chooseAmount(Activity from) {
		from.findViewById(R.id.tv_hongbao).performClick();
		ActivitySendRedPacket send = run.next(ActivitySendRedPacket.class, 5000);
		TextView amount = (TextView) send.findViewById(R.id.et_set_red_packet_money);
		run.until("amounts", 10000, () -> amount.getText().length() > 0);
		send.findViewById(R.id.selected_red_packet_money).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		int pick = -1;
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if ("500".equals(items.getAdapter().getItem(i).toString())) {
				pick = i;
			}
		}
		shadowOf(items).performItemClick(pick);
		run.step();
		assertEquals("$$:500", ((TextView) send.findViewById(R.id.hb_text_send_money)).getText().toString());
		return send;
	}

	/** A second user, logged in over a plain socket as the app's TCP client would be. */
	class Peer {
		final UserInfo user;
		final Socket socket;
		final List<JsonObject> received = new ArrayList<JsonObject>();

		Peer(String name) throws IOException {
			this(run.server.createUser(name, 1, null));
		}

		Peer(UserInfo user) throws IOException {
			this.user = user;
			if (user.skey == null || user.skey.isEmpty()) {
				user.skey = UUID.randomUUID().toString();
			}
			socket = new Socket(InetAddress.getLoopbackAddress(), run.server.tcpPort());
			Thread reader = new Thread(() -> {
				try {
					while (true) {
						JsonObject m = JsonParser.parseString(TcpHub.readFrame(socket.getInputStream())).getAsJsonObject();
						synchronized (received) {
							received.add(m);
						}
					}
				} catch (Exception e) {
					// closed
				}
			});
			reader.setDaemon(true);
			reader.start();
			JsonObject login = new JsonObject();
			login.addProperty("uid", user.uid);
			login.addProperty("skey", user.skey);
			send(100, login);
			assertNotNull(await(4001));
		}

		void send(int cmd, JsonObject msg) throws IOException {
			msg.addProperty("cmd", cmd);
			msg.addProperty("uid", user.uid);
			msg.addProperty("msg_uuid", UUID.randomUUID().toString());
			TcpHub.writeFrame(socket.getOutputStream(), msg.toString());
		}

		int count(int cmd) {
			synchronized (received) {
				return (int) received.stream().filter(m -> m.get("cmd").getAsInt() == cmd).count();
			}
		}

		JsonObject last(int cmd) {
			synchronized (received) {
				return received.stream().filter(m -> m.get("cmd").getAsInt() == cmd).reduce((a, b) -> b).get();
			}
		}

		void enterHall() throws IOException {
			JsonObject msg = new JsonObject();
			msg.addProperty("group_id", HALL);
			send(103, msg);
			run.until(user.name + " in the hall", 10000, () -> run.server.redPackets.members(HALL).contains(user.uid));
		}

		JsonObject find(int cmd) {
			run.until(user.name + " gets an answer", 10000, () -> {
				synchronized (received) {
					return received.stream().anyMatch(m -> m.get("cmd").getAsInt() == cmd || m.get("cmd").getAsInt() == cmd + 1);
				}
			});
			synchronized (received) {
				return received.stream().filter(m -> m.get("cmd").getAsInt() == cmd).findFirst().orElse(null);
			}
		}

		/** The first message with this cmd that came, waiting for it while the app runs. */
		JsonObject await(int cmd) {
			JsonObject[] found = new JsonObject[1];
			run.until(user.name + " gets " + cmd, 10000, () -> {
				synchronized (received) {
					for (JsonObject m : received) {
						if (m.get("cmd").getAsInt() == cmd) {
							found[0] = m;
							return true;
						}
					}
				}
				return false;
			});
			return found[0];
		}
	}
}
