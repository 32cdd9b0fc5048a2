package com.garralin.zan;

import static com.garralin.zan.MatchTest.venue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garralin.ddz.GameActivity;
import com.garralin.zan.activity.ActivityGameActivity;
import com.garralin.zan.activity.ActivityShop;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.activity.ReportActivity;
import com.garralin.zan.bean.UserInfo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The card game: the game tab, quick start, PK invitations, the game screen's rewards and exit, the web portal. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.garralin.ddz")
public class GameTest {

	static final int PUBLIC = 1;
	static final int PK = 9;

	private AppRunner run;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		run = new AppRunner();
		run.server.venues.add(venue(PUBLIC, 0, "新手场", 1000, 0));
		run.server.venues.add(venue(PK, 1, "PK场", 0, 0));
	}

	@After
	public void tearDown() {
		MatchTest.closeGames(run);
		run.stop();
	}

	private int uid() {
		return XHCApplication.getInstance().getLoginUid();
	}

	private void untilToast(final String text) {
		run.until("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Signs in and opens the game tab, once the venues are there. */
	private void gameTab() {
		main = run.startSignedIn();
		run.until("venues", 10000, () -> !XHCApplication.getInstance().publicVenueList.isEmpty());
		main.findViewById(R.id.tab_game).performClick();
		run.until("game tab", 5000, () -> main.findViewById(R.id.btn_quick_start) != null);
	}

	/** Quick start from the game tab, into the game screen. */
	private GameActivity quickStart() {
		gameTab();
		main.findViewById(R.id.btn_quick_start).performClick();
		return run.next(GameActivity.class, 10000);
	}

	@Test
	public void gameTabShowsThePeriodWinnersAndThePhotoWallPageByPage() throws Exception {
		UserInfo winner = run.server.createUser("日冠军", 1, null);
		JsonObject day = new JsonObject();
		day.addProperty("rank_type", 0);
		day.addProperty("qihao", "20261216");
		day.addProperty("player_uid", winner.uid);
		day.addProperty("reward", "100元话费");
		day.addProperty("text", "日榜第一");
		run.server.game.periodWinners.add(day);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone used by touch
		gameTab();
		run.until("day winner", 10000, () -> "100元话费".equals(text(R.id.tv_reward_content2)));
		assertEquals("日榜第一", text(R.id.tv_reward_content22));
		final GridView wall = (GridView) main.findViewById(R.id.gv_photowall_imgs);
		run.until("photo wall", 10000, () -> wall.getAdapter().getCount() == 2);
		com.garralin.zan.view.pulltorefresh.PullToRefreshScrollView pull =
				(com.garralin.zan.view.pulltorefresh.PullToRefreshScrollView) main.findViewById(R.id.main_pull_refresh_view);
		run.later(100);
		assertEquals("the venue lists filled, the tab stays at its top", 0, pull.getRefreshableView().getScrollY());

		// more players came: pulling down shows the first 12, pulling up at the bottom the rest
		for (int i = 0; i < 12; i++) {
			run.server.createUser("玩家" + i, 0, null);
		}
		pull.setRefreshing();
		run.until("first page", 10000, () -> wall.getAdapter().getCount() == 12 && !pull.isRefreshing());
		pull.getRefreshableView().scrollTo(0, 100000);
		drag(pull, 600, 100);
		run.until("next page", 10000, () -> wall.getAdapter().getCount() == 14 && !pull.isRefreshing());
	}

	/** A finger drag from y0 to y1 over the view. */
	private void drag(View v, float y0, float y1) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y0, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 10, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 10, y1, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 10, y1, 0));
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void quickStartOpensTheGameInTheVenueThatFitsTheMoney() throws Exception {
		GameActivity game = quickStart();
		assertEquals(PUBLIC, game.getVanueInfo().getVid());
		assertEquals(1, game.getGameStartMode());
		assertEquals(uid(), game.getUserUid());
		assertEquals(run.server.user(uid()).money, game.getUserMoney());
	}

	@Test
	public void quickStartWithTooLittleMoneyOffersTheShop() throws Exception {
		run.server.newUserMoney = 500; // below the only public venue's 1000
		gameTab();
		main.findViewById(R.id.btn_quick_start).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_go_to_shop).performClick();
		run.next(ActivityShop.class, 10000);
		assertTrue(run.activities.stream().noneMatch(a -> a instanceof GameActivity));
	}

	@Test
	public void aPkInvitationAcceptedOpensTheGameForBoth() throws Exception {
		main = run.startSignedIn();
		MatchTest.Peer friend = new MatchTest.Peer(run.server, "好友");
		PlayInfoActivity profile = run.start(new Intent(run.app(), PlayInfoActivity.class).putExtra("uid", friend.uid));
		run.until("profile", 10000, () -> !run.server.requests("UserInfo").isEmpty());
		run.until("profile shown", 10000, () -> { run.step(); return true; });
		profile.findViewById(R.id.laheijubao_bg).performClick();
		JsonObject invited = friend.await(4093, null);
		assertEquals(uid(), invited.get("from_uid").getAsInt());
		untilToast("邀请玩家成功, 请等待对方回复...");

		JsonObject answer = new JsonObject();
		answer.addProperty("to_uid", uid());
		answer.addProperty("is_agree", 1);
		assertEquals(4101, friend.send(1101, answer).get("cmd").getAsInt());
		GameActivity game = run.next(GameActivity.class, 10000);
		assertEquals(PK, game.getVanueInfo().getVid());
		assertEquals(2, game.getGameStartMode()); // PK
		assertEquals(friend.uid, game.getPkUid());
		JsonObject confirm = friend.await(5303, null);
		assertEquals(1, confirm.get("to_game").getAsInt());
		friend.close();
	}

	@Test
	public void anInvitedPlayerAcceptsInTheChatAndTheGameOpens() throws Exception {
		main = run.startSignedIn();
		MatchTest.Peer friend = new MatchTest.Peer(run.server, "邀请者");
		com.garralin.zan.activity.ChatActivity chat = run.start(new Intent(run.app(), com.garralin.zan.activity.ChatActivity.class).putExtra("UID", friend.uid));
		JsonObject invite = new JsonObject();
		invite.addProperty("to_uid", uid());
		invite.addProperty("pk_money", 0);
		assertEquals(4091, friend.send(1091, invite).get("cmd").getAsInt());

		final android.widget.ListView rows = (android.widget.ListView) chat.findViewById(R.id.mListView);
		final View[] accept = new View[1];
		run.until("invitation row", 10000, () -> {
			android.widget.ListAdapter items = MatchTest.items(rows);
			for (int i = 0; i < items.getCount(); i++) {
				View row = items.getView(i, null, rows);
				View button = row.findViewById(R.id.btn_item_invited_accpeted);
				if (button != null && button.isEnabled() && MatchTest.rowTexts(rows).stream().anyMatch(t -> t.contains("邀请你进行游戏PK"))) {
					accept[0] = button;
					return true;
				}
			}
			return false;
		});
		accept[0].performClick();
		JsonObject answer = friend.await(4103, null);
		assertEquals(1, answer.get("is_agree").getAsInt());

		JsonObject go = new JsonObject();
		go.addProperty("to_uid", uid());
		go.addProperty("to_game", 1);
		friend.send(1901, go);
		GameActivity game = run.next(GameActivity.class, 10000);
		assertEquals(PK, game.getVanueInfo().getVid());
		assertEquals(2, game.getGameStartMode());
		friend.close();
	}

	@Test
	public void anInvitationToAPlayerWhoIsOfflineShowsWhy() throws Exception {
		main = run.startSignedIn();
		UserInfo away = run.server.createUser("离线", 1, null);
		PlayInfoActivity profile = run.start(new Intent(run.app(), PlayInfoActivity.class).putExtra("uid", away.uid));
		run.until("profile", 10000, () -> !run.server.requests("UserInfo").isEmpty());
		run.until("profile shown", 10000, () -> { run.step(); return true; });
		profile.findViewById(R.id.laheijubao_bg).performClick();
		untilToast("对方不在线, 不能邀请");
	}

	@Test
	public void theGameGetsItsTreasureAndNGamesRewardAndAddsAndReportsPlayers() throws Exception {
		UserInfo other = run.server.createUser("牌友", 1, null);
		final GameActivity game = quickStart();
		final int money = run.server.user(uid()).money;
		run.server.game.addTreasure(PUBLIC, 300);
		game.sendTreasureReq(PUBLIC, "新手场"); // as the engine calls it
		run.until("treasure", 10000, () -> run.server.user(uid()).money == money + 300);
		assertEquals("新手场", run.server.awaitRequest("Treasure", 1000).param.get("venuename").getAsString());

		for (int i = 0; i < 5; i++) {
			run.server.game.playedGame(uid());
		}
		game.sendPlayNRewardReq(PUBLIC);
		run.until("N-games reward", 10000, () -> run.server.user(uid()).money == money + 300 + 200);

		game.addFriend(other.uid);
		assertEquals(other.uid, run.server.awaitTcp(1021, 10000).get("to_uid").getAsInt());
		GameActivity.resport(other.uid);
		ReportActivity report = run.next(ReportActivity.class, 10000);
		assertEquals(other.uid, report.getIntent().getIntExtra("uid", 0));
	}

	@Test
	public void theGameShowsWhyARewardIsRefused() throws Exception {
		final GameActivity game = quickStart();
		final int money = run.server.user(uid()).money;
		game.sendTreasureReq(PUBLIC, "新手场"); // nothing in the box yet
		untilToast("宝箱还是空的");
		run.server.game.playedGame(uid());
		game.sendPlayNRewardReq(PUBLIC);
		untilToast("再玩 4 局才能领取");
		assertEquals(money, run.server.user(uid()).money);
	}

	@Test
	public void leavingTheGameWithLittleMoneyGetsTheReliefAndItsDialog() throws Exception {
		run.server.venues.add(venue(3, 0, "低分场", 500, 0));
		final GameActivity game = quickStart();
		run.server.user(uid()).money = 100; // lost it all in the game
		game.backIm(); // the engine's back button
		run.until("game closes", 10000, () -> game.isFinishing());
		run.until("exit and relief notices", 10000, () -> !run.server.tcpMessages(1933).isEmpty()
				&& !run.server.requests("BrokeGet").isEmpty() && !run.server.tcpMessages(1934).isEmpty());
		run.until("relief dialog", 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_go_to_shop) != null);
		assertEquals(600, run.server.user(uid()).money); // 100 + the relief
		// 快速开始 goes by the relieved balance: enough for 低分场
		main.findViewById(R.id.btn_quick_start).performClick();
		assertEquals(3, run.next(GameActivity.class, 10000).getVanueInfo().getVid());
	}

	@Test
	public void theHomeRowsOpenTheWebPortalAtTheSetAddress() throws Exception {
		main = run.startSignedIn();
		run.until("home", 5000, () -> main.findViewById(R.id.rl_user_gold_conunt) != null);
		main.findViewById(R.id.rl_user_gold_conunt).performClick();
		ActivityGameActivity web = run.next(ActivityGameActivity.class, 10000);
		String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(System.getProperty("zan.portal") + "?uid=" + uid() + "&"));
		assertTrue(url, url.endsWith("&action=dh_index"));
		web.findViewById(R.id.xhc_id_title).performClick();
		assertTrue(web.isFinishing());
	}
}
