package com.garralin.zan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.activity.ViewPagerActivity;
import com.garralin.zan.bean.TwitInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.dialog.LackMoneyDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.Socket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.ProfileActions;
import server.TcpHub;

/** Profiles: a player's page and its tabs, praise, say hi, the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private AppRunner run;
	private MainActivity main;
	private UserInfo me;
	private UserInfo other;

	@Before
	public void setUp() throws Exception {
		run = new AppRunner();
		main = run.startSignedIn();
		me = run.server.user(XHCApplication.getInstance().getLoginUid());
		other = run.server.createUser("小红", 0, null);
	}

	@After
	public void tearDown() {
		run.stop();
	}

	/** A player's page as the lists open it (extras uid and name), once its UserInfo has come. */
	private PlayInfoActivity openProfileOf(UserInfo user) {
		Intent intent = new Intent(main, PlayInfoActivity.class);
		intent.putExtra("uid", user.uid);
		intent.putExtra("name", user.name);
		main.startActivity(intent);
		PlayInfoActivity page = run.next(PlayInfoActivity.class, 5000);
		run.until("profile shown", 5000, () -> text(page, R.id.tv_playerInfoTitle).equals(user.name));
		return page;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void until(String what, java.util.function.BooleanSupplier condition) {
		run.until(what, 5000, condition);
	}

	private boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** Logs user in over a plain socket, as a second device would. */
	private Socket online(UserInfo user) throws Exception {
		user.skey = "skey-" + user.uid;
		Socket s = new Socket(AppServer.HOST, run.server.tcpPort());
		s.setSoTimeout(5000);
		TcpHub.writeFrame(s.getOutputStream(),
				"{\"cmd\":100,\"uid\":" + user.uid + ",\"skey\":\"" + user.skey + "\",\"msg_uuid\":\"l1\"}");
		assertEquals(4001, read(s.getInputStream()).get("cmd").getAsInt());
		return s;
	}

	private static JsonObject read(InputStream in) throws Exception {
		return JsonParser.parseString(TcpHub.readFrame(in)).getAsJsonObject();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
	public void anotherPlayersPageShowsTheirProfileAndTheFourTabs() {
		other.age = 25;
		other.star_typeid = 5;
		other.signature = "爱打牌";
		other.latelylogin = 7200;
		other.latitude = me.latitude + 0.01;
		other.longitude = me.longitude;
		other.total_board = 42;
		other.education_typeid = 4;
		other.home_province = 19;
		other.home_city = 79;
		other.praise = 7;
		other.My_Mblog = new TwitInfo();
		other.My_Mblog.TextContent = "今天赢了";
		ProfileActions.of(run.server).giveGift(other.uid, "玫瑰", 10, 1, 24, me.name);

		PlayInfoActivity page = openProfileOf(other);
		assertEquals("♀25", text(page, R.id.playInfoSexText));
		assertEquals("狮子座", text(page, R.id.playInfoXinZuoText));
		assertEquals("爱打牌", text(page, R.id.signText));
		assertEquals("2小时前", text(page, R.id.playInfoPlayTimeText));
		assertEquals("1.112km", text(page, R.id.playInfoPlayDictenceText));
		assertEquals("今天赢了", text(page, R.id.tv_twit_content));
		assertEquals(View.VISIBLE, page.findViewById(R.id.playerInfoBottom).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.edit_myself).getVisibility());
		// the praise tab is the first one shown
		assertEquals("7", text(page, R.id.tv_praise_num));

		page.findViewById(R.id.tab_game_data).performClick();
		run.step();
		assertEquals("42", text(page, R.id.tv_game_play_total_board));
		page.findViewById(R.id.tv_game_basic_informations).performClick();
		run.step();
		assertEquals("本科", text(page, R.id.tv_game_player_education));
		assertEquals("广东 广州", text(page, R.id.tv_game_player_address));
		page.findViewById(R.id.rl_game_gift).performClick();
		ViewGroup grid = (ViewGroup) page.findViewById(R.id.gv_playerifo_gift);
		until("gift shown", () -> grid.getChildCount() == 2);
		assertEquals("玫瑰", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_gift_name)).getText().toString());
		// the cell shows whole, down to its last line
		TextView hours = (TextView) grid.getChildAt(1).findViewById(R.id.tv_gift_using_time);
		android.graphics.Rect shown = new android.graphics.Rect();
		assertTrue(hours.getGlobalVisibleRect(shown));
		assertEquals("24h", hours.getText().toString());
		assertEquals(hours.getHeight(), shown.height());

		// back on 资料 after every tab: only its page shows
		page.findViewById(R.id.tv_game_basic_informations).performClick();
		run.step();
		ViewGroup pages = (ViewGroup) page.findViewById(R.id.frame_content);
		int showing = 0;
		for (int i = 0; i < pages.getChildCount(); i++) {
			showing += pages.getChildAt(i).isShown() ? 1 : 0;
		}
		assertEquals(1, showing);
		assertTrue(page.findViewById(R.id.tv_game_player_education).isShown());
	}

	/** Another player's page has no 编辑: 更多 still stands apart from 返回, and a finger on 返回 goes back. */
	@Test
	public void backOnAnotherPlayersPageGoesBack() {
		PlayInfoActivity page = openProfileOf(other);
		View more = page.findViewById(R.id.tv_more);
		View back = ((ViewGroup) more.getParent()).getChildAt(0);
		assertTrue(more.getLeft() >= back.getRight());
		run.tap(back);
		assertTrue(page.isFinishing());
		assertNull(shadowOf(run.app()).getLatestPopupWindow());
	}

	@Test
	public void praiseShowsTheNewCountAndReachesThePraisedPlayer() throws Exception {
		Socket herPhone = online(other);
		PlayInfoActivity page = openProfileOf(other);
		page.findViewById(R.id.iv_dian_zan).performClick();
		until("praise count", () -> text(page, R.id.tv_praise_num).equals("1"));
		assertTrue(toast("你已成功为他（她）点赞！"));
		assertEquals(1, run.server.user(other.uid).praise);

		JsonObject push = read(herPhone.getInputStream());
		assertEquals(6503, push.get("cmd").getAsInt());
		assertEquals(me.uid, push.get("from_uid").getAsInt());
		herPhone.close();
	}

	@Test
	public void aPraiseFromAnotherPlayerIsNotified() throws Exception {
		XHCApplication.getInstance().getAppConfig().enableAudio = false; // Robolectric plays no sounds
		Socket herPhone = online(other);
		TcpHub.writeFrame(herPhone.getOutputStream(),
				"{\"cmd\":1931,\"uid\":" + other.uid + ",\"to_uid\":" + me.uid + ",\"msg_uuid\":\"p1\"}");
		assertEquals(6501, read(herPhone.getInputStream()).get("cmd").getAsInt());
		NotificationManager nm = (NotificationManager) run.app().getSystemService(Context.NOTIFICATION_SERVICE);
		until("notified", () -> shadowOf(nm).size() > 0);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("【小红】 为你点了一个赞!", String.valueOf(n.tickerText));
		herPhone.close();
	}

	@Test
	public void praiseWithoutMoneyAfterTheFreeOneIsRefusedWithTheReason() {
		me.money = 0;
		PlayInfoActivity page = openProfileOf(other);
		page.findViewById(R.id.iv_dian_zan).performClick();
		until("free praise", () -> text(page, R.id.tv_praise_num).equals("1"));

		page.findViewById(R.id.iv_dian_zan).performClick();
		until("refusal", () -> toast("今天的免费赞已用完, 金币不足, 请充值后再赞"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof LackMoneyDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1", text(page, R.id.tv_praise_num));
		assertEquals(1, run.server.user(other.uid).praise);
	}

	@Test
	public void sayHiSendsAGreetingOnceInHalfAnHour() throws Exception {
		PlayInfoActivity page = openProfileOf(other);
		page.findViewById(R.id.tv_more).performClick();
		PopupWindow menu = shadowOf(run.app()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.iv_say).performClick();
		until("greeting sent", () -> toast("已经将请求发送给对方, 请等待对方确认"));
		List<JsonObject> sent = run.server.tcpMessages(1011);
		assertEquals(1, sent.size());
		assertEquals(other.uid, sent.get(0).get("to_uid").getAsInt());
		assertTrue(sent.get(0).get("msg").getAsString().contains("打了个招呼"));

		page.findViewById(R.id.tv_more).performClick();
		shadowOf(run.app()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_say).performClick();
		assertTrue(toast("您已成功向对方打过招呼, 请勿频繁打招呼, 以免对对方造成骚扰"));
		run.step();
		assertEquals(1, run.server.tcpMessages(1011).size());
	}

	/** A signature set back to the stock one shows as the hint, not the old text the cached copy drew first. */
	@Test
	public void aSignatureSetBackToTheStockOneShowsTheHint() {
		other.signature = "爱打牌";
		PlayInfoActivity first = openProfileOf(other);
		until("signature", () -> text(first, R.id.signText).equals("爱打牌"));
		run.back(first);
		other.signature = "这家伙很懒，什么都没有留下";
		PlayInfoActivity page = openProfileOf(other);
		until("hint", () -> text(page, R.id.signText).isEmpty());
		assertEquals(other.signature, ((TextView) page.findViewById(R.id.signText)).getHint().toString());
	}

	@Test
	public void tappingAPhotoOnAPageOpensTheViewerAtThatPhoto() {
		for (int i = 1; i <= 3; i++) {
			UserInfo.ImageInfo image = new UserInfo.ImageInfo();
			image.imageid = i;
			image.original_image_url = run.server.saveFile(new byte[] { (byte) i }, "jpg");
			image.compress_image_url = image.original_image_url;
			other.imagelist.add(image);
		}
		other.original_head_url = other.imagelist.get(1).original_image_url;
		other.compress_head_url = other.original_head_url;

		PlayInfoActivity page = openProfileOf(other);
		ViewGroup strip = (ViewGroup) page.findViewById(R.id.playPhotoList);
		assertEquals(3, strip.getChildCount());
		strip.getChildAt(2).findViewById(R.id.imagephoto).performClick();
		ViewPagerActivity viewer = run.next(ViewPagerActivity.class, 5000);
		assertEquals("3/3", text(viewer, R.id.tv_photo_index));
		// the head comes first, then the others in album order
		assertEquals(other.imagelist.get(2).original_image_url,
				viewer.getIntent().getStringArrayListExtra("VIEW_PAGE_IMG_URL_LIST").get(2));
	}
}
