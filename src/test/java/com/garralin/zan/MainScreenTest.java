package com.garralin.zan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.zan.activity.ActivityFreeGoldDownloadList;
import com.garralin.zan.activity.ActivityGameActivity;
import com.garralin.zan.activity.ActivityGameSet;
import com.garralin.zan.activity.ActivityLottery;
import com.garralin.zan.activity.ActivityMyRedPacket;
import com.garralin.zan.activity.ActivityShareSelect;
import com.garralin.zan.activity.ActivityShop;
import com.garralin.zan.activity.ActivityStartingUpdataVersion;
import com.garralin.zan.activity.ChatActivity;
import com.garralin.zan.activity.LoginActivity;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.dialog.CacheCleaner;
import com.garralin.zan.dialog.DialogGameExit;
import com.garralin.zan.dialog.DialogMyGameTask;
import com.garralin.zan.dialog.LackMoneyDialog;
import com.garralin.zan.fragment.MainGameFragment;
import com.garralin.zan.fragment.MainHomeFragment;
import com.garralin.zan.fragment.MainMessageFragment;
import com.garralin.zan.fragment.MainPopularRankListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: tabs, home rows, version update, login extras, settings. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private AppRunner run;

	@Before
	public void startServer() throws Exception {
		run = new AppRunner();
	}

	@After
	public void stopServer() {
		run.stop();
	}

	private SharedPreferences prefs() {
		return XHCApplication.getInstance().getSharedPreferences();
	}

	/** A start with this user saved (auto-login): the main screen once its TCP login is done. */
	private MainActivity signIn(final UserInfo user) {
		prefs().edit().putString("USER_USER", user.user).putString("USER_PASSWORD", user.password).commit();
		run.launch();
		MainActivity main = run.next(MainActivity.class, 20000);
		run.until("TCP login", 10000, () -> run.server.isOnline(user.uid));
		return main;
	}

	private int me() {
		return XHCApplication.getInstance().getLoginUid();
	}

	private void toast(final String text) {
		run.until("toast " + text, 10000, () -> ShadowToast.showedToast(text));
	}

	private static String text(Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Fragment shown(MainActivity main) {
		Fragment visible = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				assertTrue("one tab at a time", visible == null);
				visible = f;
			}
		}
		return visible;
	}

	private ActivityGameSet settings(MainActivity main) {
		main.findViewById(R.id.rl_setting).performClick();
		return run.next(ActivityGameSet.class, 5000);
	}

	@Test
	public void tabsSwitchPagesAndALikeNotificationOpensTheChat() throws Exception {
		MainActivity main = run.startSignedIn();
		assertTrue(shown(main) instanceof MainHomeFragment);
		main.findViewById(R.id.tab_game).performClick();
		run.step();
		assertTrue(shown(main) instanceof MainGameFragment);
		main.findViewById(R.id.tab_rank).performClick();
		run.step();
		assertTrue(shown(main) instanceof MainPopularRankListFragment);
		main.findViewById(R.id.tab_message).performClick();
		run.step();
		assertTrue(shown(main) instanceof MainMessageFragment);

		// 另一个玩家点赞: a badge on the message tab and a notification that opens the chat
		UserInfo other = run.server.createUser("小红", 0, "pw");
		JsonObject like = new JsonObject();
		like.addProperty("cmd", 6503);
		like.addProperty("uid", me());
		like.addProperty("from_uid", other.uid);
		like.addProperty("create_time", System.currentTimeMillis() / 1000);
		run.server.push(me(), like);
		final NotificationManager nm = (NotificationManager) run.app().getSystemService(Context.NOTIFICATION_SERVICE);
		run.until("notification", 10000, () -> !shadowOf(nm).getAllNotifications().isEmpty());
		final View badge = main.findViewById(R.id.tab_message).findViewById(R.id.tv_main_tab_msg_tips);
		run.until("badge", 5000, () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) badge).getText().toString());

		Notification n = shadowOf(nm).getAllNotifications().get(0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		MainActivity fromNotice = run.start(open);
		assertTrue(shown(fromNotice) instanceof MainMessageFragment);
		Intent chat = shadowOf(fromNotice).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(other.uid, chat.getIntExtra("UID", 0));
	}

	/** The screen a home row asks for (only the intent is checked; the screen is not started). */
	private Intent row(MainActivity main, int id, Class<? extends Activity> screen) {
		main.findViewById(id).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull("row " + screen.getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void homeShowsTheUserAndEachRowOpensItsScreen() {
		UserInfo user = run.server.createUser("阿强", 1, "pw1234");
		user.coin = 150;
		user.vip = 3;
		MainActivity main = signIn(user);

		assertEquals("阿强", text(main, R.id.tv_user_name));
		assertEquals("ID : " + user.uid, text(main, R.id.tv_user_id));
		assertEquals("150元宝", text(main, R.id.tv_gold_value_default_desc));
		assertEquals(user.getLevel() + "级", text(main, R.id.tv_game_levels_default_desc));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_vip_level).getVisibility());
		assertEquals(R.drawable.vip3, shadowOf(((ImageView) main.findViewById(R.id.iv_vip_level)).getDrawable()).getCreatedFromResId());

		Intent profile = row(main, R.id.iv_user_avatar, PlayInfoActivity.class);
		assertEquals(user.uid, profile.getIntExtra("uid", 0));
		assertEquals("uid_type", profile.getStringExtra("type"));
		row(main, R.id.rl_user_game_info, PlayInfoActivity.class);
		row(main, R.id.rl_user_game_levels, ActivityLottery.class);
		assertEquals("dh_index", row(main, R.id.rl_user_gold_conunt, ActivityGameActivity.class).getStringExtra("action"));
		assertEquals("vip_index", row(main, R.id.rl_user_vip_level, ActivityGameActivity.class).getStringExtra("action"));
		assertEquals("bag_index", row(main, R.id.rl_user_wallet, ActivityGameActivity.class).getStringExtra("action"));
		row(main, R.id.rl_user_red_packet, ActivityMyRedPacket.class);
		row(main, R.id.rl_setting, ActivityGameSet.class);
		row(main, R.id.rl_update_edition, ActivityStartingUpdataVersion.class);
		row(main, R.id.rl_share, ActivityShareSelect.class);
		row(main, R.id.rl_shop_home, ActivityShop.class);
		row(main, R.id.rl_free_gold, ActivityFreeGoldDownloadList.class);
		main.findViewById(R.id.rl_user_task).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogMyGameTask);
		ShadowDialog.getLatestDialog().dismiss();
		main.findViewById(R.id.cache_cleaner).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CacheCleaner);
	}

	/** A home row whose announcement asks for the 金币不足 dialog shows it. */
	@Test
	public void aHomeRowsAnnouncementShowsTheLackMoneyDialog() {
		JsonObject free = new JsonObject();
		free.addProperty("name", "freegold");
		free.addProperty("msg_function", 6);
		free.addProperty("text", "金币不足? 去商城");
		run.server.dynamicTexts.add(free);
		MainActivity main = run.startSignedIn();
		run.until("announcement", 5000, () -> !XHCApplication.getInstance().announcementInfoList.isEmpty());
		main.findViewById(R.id.rl_free_gold).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LackMoneyDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A VIP's red name turns back when fresh info says the VIP has ended (their own page loads it): at home and on the page. */
	@Test
	public void anEndedVipNameIsNoLongerRed() {
		UserInfo user = run.server.createUser("阿强", 1, "pw1234");
		user.vip = 3;
		MainActivity main = signIn(user);
		int red = main.getResources().getColor(R.color.tv_red);
		TextView name = (TextView) main.findViewById(R.id.tv_user_name);
		assertEquals(red, name.getCurrentTextColor());

		user.vip = 0;
		PlayInfoActivity page = run.start(row(main, R.id.iv_user_avatar, PlayInfoActivity.class));
		run.until("home updated", 5000, () -> main.findViewById(R.id.iv_vip_level).getVisibility() == View.GONE);
		assertTrue(red != name.getCurrentTextColor());
		assertTrue(red != ((TextView) page.findViewById(R.id.tv_playerInfoTitle)).getCurrentTextColor());
	}

	/** The update the stand-in announces: version 2 of the app (this one is 1), downloadable from it. */
	private byte[] announceUpdate(int isForce) {
		byte[] apk = "PK new version".getBytes();
		run.server.update.addProperty("message", 1);
		run.server.update.addProperty("verCode", 2);
		run.server.update.addProperty("isForce", isForce);
		run.server.update.addProperty("url", run.server.saveFile(apk, "apk"));
		JsonArray text = new JsonArray();
		text.add("修复了若干问题");
		text.add("新增比赛场");
		run.server.update.add("text", text);
		return apk;
	}

	@Test
	public void updateFromTheHomeRowListsTheTextAndDownloads() throws Exception {
		byte[] apk = announceUpdate(0);
		MainActivity main = run.startSignedIn();
		run.until("update info", 5000, () -> XHCApplication.getInstance().getUpdateInfo() != null);
		main.findViewById(R.id.rl_update_edition).performClick();
		ActivityStartingUpdataVersion update = run.next(ActivityStartingUpdataVersion.class, 5000);

		update.findViewById(R.id.detection_updata_versions).performClick();
		assertEquals("发现新版本，请立即更新", ShadowToast.getTextOfLatestToast());
		LinearLayout infos = (LinearLayout) update.findViewById(R.id.infos);
		assertEquals(2, infos.getChildCount());
		assertEquals("新增比赛场", ((TextView) infos.getChildAt(1)).getText().toString());

		update.findViewById(R.id.start_updata_version).performClick();
		assertEquals("后台下载中", ShadowToast.getTextOfLatestToast());
		toast("下载完成，请安装软件");
		Intent install = run.outsideIntents.get(run.outsideIntents.size() - 1);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		for (Intent i : run.outsideIntents) {
			assertFalse(String.valueOf(i.getData()).contains("203.0.113.10"));
		}
	}

	@Test
	public void forcedUpdateOpensAtLoginAndBackLeavesTheApp() {
		announceUpdate(1);
		run.startSignedIn();
		ActivityStartingUpdataVersion update = run.next(ActivityStartingUpdataVersion.class, 5000);
		assertEquals(View.VISIBLE, update.findViewById(R.id.start_updata_version).getVisibility());
		assertEquals(View.GONE, update.findViewById(R.id.detection_updata_versions).getVisibility());
		assertEquals(2, ((LinearLayout) update.findViewById(R.id.infos)).getChildCount());

		final int me = me();
		update.onBackPressed();
		run.until("TCP closed", 10000, () -> !run.server.isOnline(me));
		assertTrue(update.isFinishing());
	}

	@Test
	public void loginGrantsTheUpdateAwardAndSendsTheInstalledApps() {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.notes";
		other.applicationInfo = new android.content.pm.ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		shadowOf(run.app().getPackageManager()).installPackage(other);
		run.server.update.addProperty("verCode", 1);
		run.server.update.addProperty("money", 500);
		UserInfo user = run.server.createUser("老玩家", 1, "pw1234");
		run.server.account.lastVersion(user.uid, 0); // last ran version 0; this app is 1
		int before = user.money;

		signIn(user);
		toast("更新新版本成功，赠送500金币");
		assertEquals(before + 500, user.money);
		assertEquals(user.money, XHCApplication.getInstance().getLoginUser().money);
		run.until("install list", 5000, () -> run.server.account.installList(user.uid) != null);
		assertTrue(run.server.account.installList(user.uid).contains("com.example.notes"));
	}

	@Test
	public void settingsSwitchesHideDistanceAndSwitchAccount() throws Exception {
		MainActivity main = run.startSignedIn();
		final int me = me();
		ActivityGameSet set = settings(main);

		set.findViewById(R.id.set_id_sound).performClick();
		set.findViewById(R.id.set_id_shake).performClick();
		set.findViewById(R.id.set_id_receive_notifications).performClick();
		assertFalse(prefs().getBoolean("enableAudio", true));
		assertFalse(prefs().getBoolean("enableVibrate", true));
		assertFalse(prefs().getBoolean("enableNewMessage", true));

		set.findViewById(R.id.set_id_close_distance).performClick();
		run.until("distance hidden", 10000, () -> !prefs().getBoolean("enableLocation", true));
		assertTrue(run.server.account.hidesDistance(me));
		assertEquals(1, run.server.awaitTcp(1932, 1000).get("is_close").getAsInt());
		assertTrue(set.findViewById(R.id.set_id_close_distance).isEnabled());

		set.findViewById(R.id.rl_set_exchange_accound).performClick();
		run.next(LoginActivity.class, 5000);
		run.until("TCP closed", 10000, () -> !run.server.isOnline(me));
	}

	@Test
	public void hidingAnAlreadyHiddenDistanceShowsTheReason() {
		MainActivity main = run.startSignedIn();
		run.server.account.hideDistance(me(), true); // hidden from another phone
		ActivityGameSet set = settings(main);

		set.findViewById(R.id.set_id_close_distance).performClick();
		toast("您已隐藏距离");
		assertTrue(prefs().getBoolean("enableLocation", true));
		assertTrue(set.findViewById(R.id.set_id_close_distance).isEnabled());
	}

	@Test
	public void exitCanForgetTheAutoLogin() {
		MainActivity main = run.startSignedIn();
		final int me = me();
		ActivityGameSet set = settings(main);
		set.findViewById(R.id.rl_set_exit).performClick();
		DialogGameExit exit = (DialogGameExit) ShadowDialog.getLatestDialog();

		exit.findViewById(R.id.chkb_login_confirn).performClick();
		assertEquals(View.VISIBLE, exit.findViewById(R.id.exit_hint).getVisibility());
		assertFalse(exit.findViewById(R.id.eixt_confirm).isEnabled());
		run.later(2000);
		assertTrue(exit.findViewById(R.id.eixt_confirm).isEnabled());
		exit.findViewById(R.id.eixt_confirm).performClick();

		assertFalse(prefs().getBoolean("USER_AUTOLOGIN", true));
		assertFalse(prefs().getBoolean("USER_REMEMBERPASSWORD", true));
		run.until("TCP closed", 10000, () -> !run.server.isOnline(me));
		assertTrue(main.isFinishing());
	}
}
