package com.garralin.zan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.ddz.GameActivity;
import com.garralin.zan.activity.ActivityConfirnToMatch;
import com.garralin.zan.activity.ActivityMatchCenter;
import com.garralin.zan.activity.MainActivity;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TcpHub;

/** Match venues and halls: the list, entering, registering, the hall's chat and tabs, the match start. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.garralin.ddz")
public class MatchTest {

	static final int HALL = 21;

	private AppRunner run;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		run = new AppRunner();
		run.server.venues.add(venue(1, 0, "新手场", 0, 0));
		run.server.venues.add(venue(HALL, 2, "周末赛", 0, 0));
	}

	@After
	public void tearDown() {
		closeGames(run);
		run.stop();
	}

	/** The game screen keeps static state (actInstance, isGameing): close it as Android would. */
	static void closeGames(AppRunner run) {
		for (android.app.Activity a : run.activities) {
			if (a instanceof GameActivity && !a.isDestroyed()) {
				closeFinished(a);
			}
		}
	}

	/** A venue of the VenueList: type 0 public, 2 match (match_type 1, 10 places). */
	static JsonObject venue(int vid, int type, String name, int minMoney, int matchMoney) {
		JsonObject v = new JsonObject();
		v.addProperty("vid", vid);
		v.addProperty("type", type);
		v.addProperty("is_show", 1);
		v.addProperty("name", name);
		v.addProperty("desc", name + "说明");
		v.addProperty("ip", "127.0.0.1");
		v.addProperty("port", 7000 + vid);
		v.addProperty("min_money", minMoney);
		v.addProperty("match_type", 1);
		v.addProperty("game_data", 10);
		v.addProperty("match_money", matchMoney);
		return v;
	}

	/** Signs in, opens the game tab and waits for the venue lists. */
	private ListView gameTab() {
		main = run.startSignedIn();
		main.findViewById(R.id.tab_game).performClick();
		run.until("game tab", 5000, () -> main.findViewById(R.id.lv_match_venue) != null);
		final ListView matches = (ListView) main.findViewById(R.id.lv_match_venue);
		run.until("match venues", 10000, () -> matches.getAdapter().getCount() == 1);
		return matches;
	}

	/** Taps row i of the list, as the user would. */
	static View tapRow(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		list.performItemClick(row, i, list.getAdapter().getItemId(i));
		return row;
	}

	/** From the game tab into the match hall. */
	private ActivityMatchCenter enterHall() {
		View row = tapRow(gameTab(), 0);
		assertEquals("周末赛", ((TextView) row.findViewById(R.id.tv_venue_name)).getText().toString());
		ActivityMatchCenter hall = run.next(ActivityMatchCenter.class, 10000);
		run.until("in the hall", 5000, () -> run.server.game.hallMembers(HALL).contains(uid()));
		return hall;
	}

	/** What Android does when a screen goes: the activity is destroyed. */
	private static void closeFinished(android.app.Activity a) {
		android.app.Instrumentation instrumentation = new android.app.Instrumentation();
		instrumentation.callActivityOnPause(a);
		instrumentation.callActivityOnStop(a);
		instrumentation.callActivityOnDestroy(a);
	}

	private int uid() {
		return XHCApplication.getInstance().getLoginUid();
	}

	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void untilToast(final String text) {
		run.until("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void venuesAreListedAMatchVenueEntersItsHallAPublicOneTheGame() throws Exception {
		ActivityMatchCenter hall = enterHall();
		ListView publics = (ListView) main.findViewById(R.id.lv_public_venue);
		assertEquals(1, publics.getAdapter().getCount());
		assertEquals("周末赛", text(hall, R.id.tv_group_name));
		assertEquals(HALL, run.server.awaitTcp(103, 1000).get("group_id").getAsInt());

		// a public venue opens the game in that venue
		View row = tapRow(publics, 0);
		assertEquals("准入 0 + ", ((TextView) row.findViewById(R.id.tv_venue_desc)).getText().toString());
		GameActivity game = run.next(GameActivity.class, 10000);
		assertEquals(1, game.getVanueInfo().getVid());
		assertEquals(1, game.getGameStartMode());
	}

	@Test
	public void theHallIsRebuiltWhenTheScreenTurns() throws Exception {
		ActivityMatchCenter hall = run.rotate(enterHall());
		assertEquals("周末赛", text(hall, R.id.tv_group_name));
		ViewPager pager = (ViewPager) hall.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, pager.getChildAt(0).getVisibility());
	}

	@Test
	public void registerSeeTheCountCancelAndLeave() throws Exception {
		final ActivityMatchCenter hall = enterHall();
		hall.findViewById(R.id.btn_registration_game).performClick();
		untilToast("您已经成功报名...");
		assertEquals("参赛人数: 1/10", text(hall, R.id.tv_registration_number_status));
		assertEquals(View.VISIBLE, hall.findViewById(R.id.btn_unregistration_game).getVisibility());
		assertEquals(Arrays.asList(uid()), run.server.game.registeredIn(HALL));

		// another player registers in the same hall: the count goes up
		Peer peer = new Peer(run.server, "对手");
		JsonObject enter = new JsonObject();
		enter.addProperty("group_id", HALL);
		assertEquals(4401, peer.send(103, enter).get("cmd").getAsInt());
		assertEquals(5001, peer.send(1701, enter).get("cmd").getAsInt());
		run.until("count 2", 10000, () -> text(hall, R.id.tv_registration_number_status).equals("参赛人数: 2/10"));

		hall.findViewById(R.id.btn_unregistration_game).performClick();
		untilToast("您已经取消报名...");
		assertEquals("参赛人数: 1/10", text(hall, R.id.tv_registration_number_status));
		assertEquals(Arrays.asList(peer.uid), run.server.game.registeredIn(HALL));

		hall.findViewById(R.id.ib_navi_back).performClick();
		assertTrue(hall.isFinishing());
		run.until("left the hall", 10000, () -> !run.server.game.hallMembers(HALL).contains(uid()));
		peer.close();
	}

	@Test
	public void aFeeVenueRegistersThroughItsDialogAndARefusalShowsWhy() throws Exception {
		run.server.venues.get(1).getAsJsonObject().addProperty("match_money", 5000); // more than a new player has
		ActivityMatchCenter hall = enterHall();
		hall.findViewById(R.id.btn_registration_game).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.tv_register_match_dialog_cost_money)).getText().toString().contains("5000"));
		assertEquals(" 无", ((TextView) dialog.findViewById(R.id.tv_register_match_dialog_cost_block)).getText().toString());
		dialog.findViewById(R.id.btn_register_match_dialog_register).performClick();
		untilToast("您的金币不足, 不能报名");
		assertEquals(View.VISIBLE, hall.findViewById(R.id.btn_registration_game).getVisibility());
		assertTrue(run.server.game.registeredIn(HALL).isEmpty());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // real text widths
	public void theFeeDialogShowsTheCurrentCountWhole() throws Exception {
		run.server.venues.get(1).getAsJsonObject().addProperty("match_money", 100);
		final ActivityMatchCenter hall = enterHall();
		hall.findViewById(R.id.btn_registration_game).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_register_match_dialog_exit).performClick();
		Peer peer = new Peer(run.server, "对手"); // registers meanwhile
		JsonObject enter = new JsonObject();
		enter.addProperty("group_id", HALL);
		peer.send(103, enter);
		peer.send(1701, enter);
		run.until("count 1", 10000, () -> text(hall, R.id.tv_registration_number_status).equals("参赛人数: 1/10"));
		hall.findViewById(R.id.btn_registration_game).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(" 1 人", ((TextView) dialog.findViewById(R.id.tv_register_match_dialog_register_num_data)).getText().toString());
		run.step(); // laid out: each text and button shows whole, on one line
		for (int id : new int[] {R.id.tv_register_match_dialog_time_data, R.id.tv_register_match_dialog_cost_money,
				R.id.tv_register_match_dialog_register_num_data, R.id.btn_register_match_dialog_exit, R.id.btn_register_match_dialog_register}) {
			assertEquals(1, ((TextView) dialog.findViewById(id)).getLineCount());
		}
		peer.close();
	}

	/** Every text the rows of the list show. */
	static List<String> rowTexts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < items(list).getCount(); i++) {
			collect(items(list).getView(i, null, list), texts);
		}
		return texts;
	}

	/** The position of the last hall message with this content, or -1. */
	static int rowWith(ListView list, String msgData) {
		for (int i = items(list).getCount() - 1; i >= 0; i--) {
			if (msgData.equals(((com.garralin.zan.bean.GroupChatMsgDetail) items(list).getItem(i)).msgData)) {
				return i;
			}
		}
		return -1;
	}

	/** The list's own adapter (without the pull-to-refresh header). */
	static android.widget.ListAdapter items(ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static android.widget.GridView findGrid(View v) {
		if (v instanceof android.widget.GridView) {
			return (android.widget.GridView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	private static void collect(View v, List<String> texts) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	@Test
	public void hallChatSendsTextEmoticonsAndPicturesAndShowsTheOthersMessages() throws Exception {
		Peer peer = new Peer(run.server, "对手");
		JsonObject enter = new JsonObject();
		enter.addProperty("group_id", HALL);
		peer.send(103, enter);
		final ActivityMatchCenter hall = enterHall();
		final ListView rows = (ListView) hall.findViewById(R.id.mListView);

		EditText edit = (EditText) hall.findViewById(R.id.edit_user_comment);
		edit.setText("大家好");
		edit.setSelection(edit.length());
		hall.findViewById(R.id.btn_chat_emo).performClick(); // and an emoticon
		run.step();
		android.widget.GridView faces = findGrid(hall.findViewById(R.id.pager_emo));
		faces.performItemClick(null, 0, 0);
		String face = com.garralin.zan.util.FaceTextUtils.faceTexts.get(0).text;
		assertEquals("大家好" + face, edit.getText().toString());
		hall.findViewById(R.id.btn_chat_send).performClick();
		JsonObject got = peer.await(4303, null);
		assertEquals("大家好" + face, got.get("msg").getAsString());
		assertEquals(uid(), got.get("from_uid").getAsInt());

		// a picture from the gallery: uploaded, then 1401; the other gets its address
		java.io.File photo = new java.io.File(run.app().getCacheDir(), "photo.jpg");
		try (java.io.FileOutputStream f = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, f);
		}
		Gallery.path = photo.getPath();
		org.robolectric.Robolectric.setupContentProvider(Gallery.class, "media");
		hall.findViewById(R.id.btn_chat_add).performClick();
		hall.findViewById(R.id.tv_picture).performClick();
		Intent pick = shadowOf(hall).getNextStartedActivityForResult().intent;
		shadowOf(hall).getNextStartedActivity(); // the gallery app is not here: the test answers for it
		shadowOf(hall).receiveResult(pick, android.app.Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		run.until("picture sent", 10000, () -> !peer.in.stream().noneMatch(m -> m.get("cmd").getAsInt() == 4603));
		assertNotNull(run.server.fileAt(peer.await(4603, null).get("msg").getAsString()));

		// the other's picture (uploaded, then 1401) comes as 4603
		String url = run.server.saveFile(new byte[] {1, 2, 3}, "jpg");
		JsonObject pic = new JsonObject();
		pic.addProperty("group_id", HALL);
		pic.addProperty("msg", url);
		peer.send(1401, pic);
		run.until("the other's picture", 10000, () -> rowWith(rows, url) >= 0);

		// and the other's voice (1501): fetched, then shown with its length
		JsonObject voice = new JsonObject();
		final String voiceUrl = run.server.saveFile(new byte[] {4, 5, 6}, "amr");
		voice.addProperty("url", voiceUrl);
		voice.addProperty("msgVoiceLength", 3);
		JsonObject talk = new JsonObject();
		talk.addProperty("group_id", HALL);
		talk.addProperty("msg", voice.toString());
		peer.send(1501, talk);
		run.until("the other's voice", 10000, () -> rowWith(rows, voiceUrl) >= 0);
		final View voiceRow = items(rows).getView(rowWith(rows, voiceUrl), null, rows);
		run.until("voice fetched", 10000, () -> "3 's".equals(((TextView) voiceRow.findViewById(R.id.tv_voice_length)).getText().toString()));

		JsonObject say = new JsonObject();
		say.addProperty("group_id", HALL);
		say.addProperty("msg", "你好, 欢迎");
		assertEquals(4301, peer.send(1301, say).get("cmd").getAsInt());
		run.until("the other's text", 10000, () -> rowTexts(rows).contains("你好, 欢迎"));
		assertTrue(rowTexts(rows).contains("大家好" + face));
		peer.close();
	}

	/** A hall message from a player whose profile no longer loads: tapping the avatar does nothing. */
	@Test
	public void tappingTheAvatarOfAnUnknownSenderInTheHallDoesNotCrash() throws Exception {
		final ActivityMatchCenter hall = enterHall();
		final ListView rows = (ListView) hall.findViewById(R.id.mListView);
		JsonObject say = new JsonObject();
		say.addProperty("cmd", 4303);
		say.addProperty("group_id", HALL);
		say.addProperty("from_uid", 99999); // no such user on the server
		say.addProperty("msg", "有人吗");
		run.server.push(uid(), say);
		run.until("the message", 10000, () -> rowWith(rows, "有人吗") >= 0);
		View avatar = items(rows).getView(rowWith(rows, "有人吗"), null, rows).findViewById(R.id.iv_avatar);
		run.until("profile looked up", 10000, avatar::hasOnClickListeners);
		avatar.performClick();
		run.step();
		assertFalse(hall.isFinishing());
	}

	/** Shown hole cards (4203) are stored low to high, an ace above a king. */
	@Test
	public void shownHoleCardsAreStoredLowToHigh() throws Exception {
		final ActivityMatchCenter hall = enterHall();
		final ListView rows = (ListView) hall.findViewById(R.id.mListView);
		JsonObject show = new JsonObject();
		show.addProperty("cmd", 4203);
		show.addProperty("group_id", HALL);
		show.addProperty("win_uid", uid());
		show.addProperty("lose_uid", run.server.createUser("对手", 1, null).uid);
		show.add("win_hole_cards", com.google.gson.JsonParser.parseString("[29, 33]")); // 0x1D K, 0x21 A
		show.add("lose_hole_cards", com.google.gson.JsonParser.parseString("[3, 4]"));
		run.server.push(uid(), show);
		run.until("the cards", 10000, () -> items(rows).getCount() > 0
				&& ((com.garralin.zan.bean.GroupChatMsgDetail) items(rows).getItem(items(rows).getCount() - 1)).msgType == 6);
		String cards = ((com.garralin.zan.bean.GroupChatMsgDetail) items(rows).getItem(items(rows).getCount() - 1)).msgData;
		assertEquals("[29,33]", com.google.gson.JsonParser.parseString(cards).getAsJsonObject().get("win_hole_cards").toString());
	}

	@Test
	public void aVoiceHeldInTheHallIsUploadedAndReachesTheOthers() throws Exception {
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // 有 SD 卡
		Peer peer = new Peer(run.server, "对手");
		JsonObject enter = new JsonObject();
		enter.addProperty("group_id", HALL);
		peer.send(103, enter);
		final ActivityMatchCenter hall = enterHall();
		hall.findViewById(R.id.btn_chat_voice).performClick();
		View speak = hall.findViewById(R.id.btn_speak);
		touch(speak, android.view.MotionEvent.ACTION_DOWN);
		// 提示音放完开始录音; 说两秒
		Object utils = field(hall.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof com.garralin.zan.fragment.GameMatchChattingCenterFragment).findFirst().get(), "recordUtils");
		run.until("recording", 5000, () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return field(utils, "mRecorder") != null;
		});
		java.nio.file.Path file = new java.io.File(shadowOf((android.media.MediaRecorder) field(utils, "mRecorder")).getOutputPath()).toPath();
		java.nio.file.Files.write(file, "#!AMR\n....".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
		Thread.sleep(2100);
		touch(speak, android.view.MotionEvent.ACTION_UP);

		run.until("voice sent", 10000, () -> peer.in.stream().anyMatch(m -> m.get("cmd").getAsInt() == 4703));
		JsonObject got = peer.await(4703, null);
		assertEquals(uid(), got.get("from_uid").getAsInt());
		JsonObject voice = com.google.gson.JsonParser.parseString(got.get("msg").getAsString()).getAsJsonObject();
		assertEquals(3, voice.get("msgVoiceLength").getAsInt());
		assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(file), run.server.fileAt(voice.get("url").getAsString())));
		peer.close();
	}

	/** Eleven stored hall messages; one sent as the connection is gone, unanswered: a pull still brings the oldest. */
	@Test
	public void aPullInTheHallBringsTheOlderMessagesWhileASentOneIsUnanswered() throws Exception {
		ListView matches = gameTab();
		int other = run.server.createUser("对手", 1, null).uid;
		long t = System.currentTimeMillis() / 1000 - 100;
		for (int i = 1; i <= 11; i++) {
			com.garralin.zan.bean.GroupChatMsgDetail m = new com.garralin.zan.bean.GroupChatMsgDetail();
			m.msgGroupID = HALL;
			m.msgUid = other;
			m.msgData = "消息" + i;
			m.msgTime = t + i;
			com.garralin.zan.util.DbUtils.INSTANCE().save(m);
		}
		tapRow(matches, 0);
		ActivityMatchCenter hall = run.next(ActivityMatchCenter.class, 10000);
		run.until("in the hall", 5000, () -> run.server.game.hallMembers(HALL).contains(uid()));
		final ListView rows = (ListView) hall.findViewById(R.id.mListView);
		run.until("the last ten", 5000, () -> items(rows).getCount() == 10);
		run.server.stop();
		((EditText) hall.findViewById(R.id.edit_user_comment)).setText("还在吗");
		hall.findViewById(R.id.btn_chat_send).performClick();

		run.until("at the top", 5000, () -> {
			rows.scrollListBy(-200);
			return rows.getFirstVisiblePosition() <= 1 && rows.getChildAt(0).getTop() >= 0;
		});
		long t0 = android.os.SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y <= 400; y += 40) {
			rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0 + y, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0 + 500, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
		run.until("the oldest", 5000, () -> items(rows).getCount() == 12);
		assertEquals("消息1", ((com.garralin.zan.bean.GroupChatMsgDetail) items(rows).getItem(0)).msgData);
	}

	/** A finger on the view, inside it. */
	private static void touch(View v, int action) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, v.getWidth() / 2f, 10, 0));
	}

	/** A private field of o. */
	private static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void hallTabsShowTheRankingByIssueTheRewardsAndTheRules() throws Exception {
		int a = run.server.createUser("甲", 1, null).uid;
		int b = run.server.createUser("乙", 0, null).uid;
		run.server.game.finishMatch(HALL, a, b); // 第 1 期
		run.server.game.finishMatch(HALL, b, a); // 第 2 期
		run.server.game.prizes.put(HALL, Arrays.asList("1000金币", "500金币"));
		run.server.game.rules.put(HALL, Arrays.asList("满10人开赛", "前两名有奖"));
		final ActivityMatchCenter hall = enterHall();

		final ListView ranking = (ListView) hall.findViewById(R.id.game_ranking);
		run.until("ranking", 10000, () -> ranking.getAdapter() != null && items(ranking).getCount() == 2);
		assertEquals("2", text(hall, R.id.tv_rank_reward_date));
		assertTrue(rowTexts(ranking).indexOf("乙") < rowTexts(ranking).indexOf("甲"));
		hall.findViewById(R.id.btn_rank_reward_before).performClick();
		run.until("previous issue", 10000, () -> text(hall, R.id.tv_rank_reward_date).equals("1")
				&& rowTexts(ranking).indexOf("甲") < rowTexts(ranking).indexOf("乙"));

		final ListView rewards = (ListView) hall.findViewById(R.id.lv_reward_list);
		run.until("rewards", 10000, () -> rewards.getAdapter() != null && items(rewards).getCount() == 2);
		assertTrue(rowTexts(rewards).containsAll(Arrays.asList("1000金币", "乙")));

		final LinearLayout rules = (LinearLayout) hall.findViewById(R.id.tv_game_linear);
		run.until("rules", 10000, () -> rules.getChildCount() >= 2);
		List<String> lines = new ArrayList<String>();
		collect(rules, lines);
		assertTrue(lines.containsAll(Arrays.asList("满10人开赛", "前两名有奖")));
	}

	/** 下一期 at the newest issue, on the ranking and on the reward tab: nothing is sent and no loading dialog stays. */
	@Test
	public void nextIssueAtTheNewestSendsNothingAndLeavesNoLoadingDialog() throws Exception {
		run.server.game.finishMatch(HALL, run.server.createUser("甲", 1, null).uid); // the one and newest issue
		run.server.game.prizes.put(HALL, Arrays.asList("1000金币"));
		final ActivityMatchCenter hall = enterHall();
		final ListView ranking = (ListView) hall.findViewById(R.id.game_ranking);
		final ListView rewards = (ListView) hall.findViewById(R.id.lv_reward_list);
		run.until("ranking and rewards", 10000, () -> ranking.getAdapter() != null && items(ranking).getCount() == 1
				&& rewards.getAdapter() != null && items(rewards).getCount() == 1);
		int asked = run.server.requests("Billboard").size() + run.server.requests("MatchRewardList").size();
		hall.findViewById(R.id.btn_rank_reward_next).performClick();
		hall.findViewById(R.id.btn_reward_next).performClick();
		run.step();
		assertEquals(asked, run.server.requests("Billboard").size() + run.server.requests("MatchRewardList").size());
		assertTrue(hall.getSupportFragmentManager().getFragments().stream()
				.noneMatch(f -> f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() != null
						&& ((android.support.v4.app.DialogFragment) f).getDialog().isShowing()));
	}

	/** Registers in a timed match (leaving its hall keeps the place) and goes back to the main screen. */
	private void registerAndLeave() {
		run.server.venues.get(1).getAsJsonObject().addProperty("match_type", 2);
		run.server.game.startsIn(HALL, 600);
		final ActivityMatchCenter hall = enterHall();
		assertTrue(text(hall, R.id.tv_registration_time_status).startsWith("倒计时: "));
		hall.findViewById(R.id.btn_registration_game).performClick();
		untilToast("您已经成功报名...");
		hall.findViewById(R.id.ib_navi_back).performClick();
		run.until("left", 10000, () -> !run.server.game.hallMembers(HALL).contains(uid()));
	}

	@Test
	public void theMatchNoticeLeadsToTheHallAndTheStartOpensTheGame() throws Exception {
		registerAndLeave();
		run.server.game.matchSoon(HALL, "周末赛5分钟后开始");
		untilToast("周末赛5分钟后开始");
		final NotificationManager nm = (NotificationManager) run.app().getSystemService(Context.NOTIFICATION_SERVICE);
		run.until("notification", 10000, () -> shadowOf(nm).getNotification(HALL) != null);
		Notification n = shadowOf(nm).getNotification(HALL);
		ActivityMatchCenter hall = run.start(shadowOf(n.contentIntent).getSavedIntent());
		assertFalse(hall.isFinishing());
		assertEquals("周末赛", text(hall, R.id.tv_group_name));

		run.server.game.startMatch(HALL);
		GameActivity game = run.next(GameActivity.class, 10000);
		assertEquals(HALL, game.getVanueInfo().getVid());
		assertEquals(3, game.getGameStartMode()); // 挑战赛
		assertEquals(1, game.getVanueInfo().getTiaoZhan_num());
		assertEquals(View.VISIBLE, hall.findViewById(R.id.btn_registration_game).getVisibility());
	}

	@Test
	public void aTcpReloginInTheHallKeepsTheCountdownAtOneSecondASecond() throws Exception {
		registerAndLeave();
		run.server.game.matchSoon(HALL, "周末赛5分钟后开始");
		final NotificationManager nm = (NotificationManager) run.app().getSystemService(Context.NOTIFICATION_SERVICE);
		run.until("notification", 10000, () -> shadowOf(nm).getNotification(HALL) != null);
		// the TCP service has gone when the notice is tapped: the hall enters after its login
		com.garralin.zan.service.TcpService.getInstance().stopSelf();
		run.step();
		final ActivityMatchCenter hall = run.start(shadowOf(shadowOf(nm).getNotification(HALL).contentIntent).getSavedIntent());
		run.until("counting down", 10000, () -> {
			run.later(100);
			return secondsLeft(hall) > 0;
		});

		run.later(60000); // a minute later the connection drops and comes back: the hall enters again
		int http = run.server.httpPort(), tcp = run.server.tcpPort();
		run.server.stop();
		run.until("port free", 20000, () -> {
			try {
				run.server.start(http, tcp);
				return true;
			} catch (java.io.IOException e) {
				return false;
			}
		});
		run.app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		run.until("entered again", 10000, () -> {
			run.later(100);
			return secondsLeft(hall) > 570; // set again from the server's start time
		});
		int left = secondsLeft(hall);
		run.later(10000);
		assertEquals(left - 10, secondsLeft(hall));
	}

	private int secondsLeft(ActivityMatchCenter hall) {
		String[] hms = text(hall, R.id.tv_registration_time_status).replace("倒计时: ", "").split(":");
		return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
	}

	@Test
	public void askedToEnterTheMatchTheUserConfirmsAndTheGameOpens() throws Exception {
		registerAndLeave();
		run.server.game.askToEnter(HALL, "比赛开始了, 是否进入?");
		ActivityConfirnToMatch confirm = run.next(ActivityConfirnToMatch.class, 10000);
		run.step();
		Dialog dialog = ((android.support.v4.app.DialogFragment) confirm.getSupportFragmentManager()
				.findFragmentByTag("custom-tag")).getDialog();
		List<String> texts = new ArrayList<String>();
		collect(dialog.getWindow().getDecorView(), texts);
		assertTrue(texts.contains("比赛开始了, 是否进入?"));
		((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		GameActivity game = run.next(GameActivity.class, 10000);
		assertEquals(HALL, game.getVanueInfo().getVid());
		assertEquals(3, game.getGameStartMode());
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void aMessageTheHallRefusedOffersResendWhichKeepsTheRegistration() throws Exception {
		final ActivityMatchCenter hall = enterHall();
		hall.findViewById(R.id.btn_registration_game).performClick();
		untilToast("您已经成功报名...");
		run.server.game.removeFromHall(HALL, uid());
		((EditText) hall.findViewById(R.id.edit_user_comment)).setText("还在吗");
		hall.findViewById(R.id.btn_chat_send).performClick();
		untilToast("消息发送失败, 可能您已经离开赛场, 请重新进入...");

		ListView rows = (ListView) hall.findViewById(R.id.mListView);
		View row = items(rows).getView(rowWith(rows, "还在吗"), null, rows);
		View resend = row.findViewById(R.id.iv_fail_resend);
		assertEquals(View.VISIBLE, resend.getVisibility());
		resend.performClick();
		run.step();
		Dialog dialog = ((android.support.v4.app.DialogFragment) hall.getSupportFragmentManager()
				.findFragmentByTag(com.garralin.zan.adapter.GameMatchHallChattingAdapter.MESSAGE_RESENT_TAG)).getDialog();
		((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		run.step();
		assertFalse(hall.isFinishing());
		assertEquals(Arrays.asList(uid()), run.server.game.registeredIn(HALL));
		assertTrue(run.server.tcpMessages(1801).isEmpty());
	}

	/** The device's gallery: one picture, at path. */
	public static class Gallery extends android.content.ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"_id", android.provider.MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {1, path});
			return c;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return "image/jpeg";
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A second player on a plain socket, logged in over TCP. */
	static class Peer {
		final int uid;
		final Socket socket;
		final OutputStream out;
		final LinkedBlockingQueue<JsonObject> in = new LinkedBlockingQueue<JsonObject>();
		int next;

		Peer(server.AppServer server, String name) throws Exception {
			com.garralin.zan.bean.UserInfo user = server.createUser(name, 1, null);
			user.skey = "peer" + user.uid;
			uid = user.uid;
			socket = new Socket("127.0.0.1", server.tcpPort());
			out = socket.getOutputStream();
			final InputStream input = socket.getInputStream();
			Thread t = new Thread(() -> {
				try {
					while (true) {
						in.add(com.google.gson.JsonParser.parseString(TcpHub.readFrame(input)).getAsJsonObject());
					}
				} catch (Exception e) {
					// closed
				}
			});
			t.setDaemon(true);
			t.start();
			JsonObject login = new JsonObject();
			login.addProperty("skey", user.skey);
			assertEquals(4001, send(100, login).get("cmd").getAsInt());
		}

		/** Sends a request and returns its reply. */
		JsonObject send(int cmd, JsonObject msg) throws Exception {
			msg.addProperty("cmd", cmd);
			msg.addProperty("uid", uid);
			msg.addProperty("msg_uuid", "peer-" + (++next));
			TcpHub.writeFrame(out, msg.toString());
			return await(null, "peer-" + next);
		}

		/** The next message with this cmd (or msg_uuid). */
		JsonObject await(Integer cmd, String uuid) throws Exception {
			long end = System.currentTimeMillis() + 10000;
			List<JsonObject> other = new ArrayList<JsonObject>();
			try {
				while (System.currentTimeMillis() < end) {
					JsonObject m = in.poll(100, TimeUnit.MILLISECONDS);
					if (m == null) {
						continue;
					}
					if (uuid != null ? m.has("msg_uuid") && m.get("msg_uuid").getAsString().equals(uuid)
							: m.get("cmd").getAsInt() == cmd) {
						return m;
					}
					other.add(m);
				}
				throw new AssertionError("no message " + (uuid != null ? uuid : cmd));
			} finally {
				in.addAll(other);
			}
		}

		void close() throws Exception {
			socket.close();
		}
	}
}
