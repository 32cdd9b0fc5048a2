package com.garralin.zan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.zan.activity.ActivityDownCoin;
import com.garralin.zan.activity.ActivityFreeGoldDownloadList;
import com.garralin.zan.activity.ActivityLottery;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.bean.BrokeInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.dialog.DialogFirstRecharge;
import com.garralin.zan.dialog.MoneyBrokeDialog;
import com.garralin.zan.dialog.MoneyLessDialog;
import com.garralin.zan.particle.ParticleView;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.nio.file.Files;
import java.nio.file.Paths;

import java.time.Duration;
import java.util.Arrays;

import billing.BillingStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoreActions;

/** The rewards: VIP and first recharge, relief, lottery wheel, daily tasks, free gold. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

	private AppRunner run;

	@Before
	public void startServer() throws Exception {
		run = new AppRunner();
	}

	@After
	public void stopServer() {
		run.stop();
	}

	void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		run.step();
	}

	void toast(String text) {
		run.until("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static UserInfo me() {
		return XHCApplication.getInstance().getLoginUser();
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void vipFromItsHomeOfferStaysUnpaid() throws Exception {
		run.server.goods.add(StoreTest.goods(3, "VIP", "30", 0, 0, 1));
		JsonObject vip = new JsonObject();
		vip.addProperty("name", "vip");
		vip.addProperty("msg_function", 2);
		vip.addProperty("text", "开通VIP送金币");
		vip.addProperty("color", "#ff0000");
		JsonObject params = new JsonObject();
		params.addProperty("good_id", 3);
		vip.add("params", params);
		run.server.dynamicTexts.add(vip);
		MainActivity main = run.startSignedIn();
		run.until("offer", 5000, () -> "开通VIP送金币".equals(text(main, R.id.tv_vip_level_dynamic_desc)));

		click(main, R.id.rl_user_vip_level);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("¥30元", text(dialog, R.id.tv_buy_vip_money));
		dialog.findViewById(R.id.tv_buy_vip).performClick();
		toast("支付失败");
		assertTrue(BillingStandIn.lastOrder.contains("&to_uid=" + me().uid + "&goods_id=3"));
		assertEquals(run.server.newUserMoney, me().money);
	}

	@Test
	public void firstRechargeOfferStaysUnpaid() throws Exception {
		run.server.goods.add(StoreTest.goods(5, "首充礼包", "1", 10000, 0, 1));
		run.server.store.firstPayGoodsId = 5;
		MainActivity main = run.startSignedIn();
		run.until("goods", 5000, () -> XHCApplication.getInstance().goodsList.size() == 1);
		// nothing in the app opens this offer: it is opened here over the main screen
		DialogFirstRecharge offer = new DialogFirstRecharge(main);
		offer.show();
		run.until("offer loaded", 5000, () -> "1 元".equals(text(offer, R.id.tv_money)));
		assertEquals("10000", text(offer, R.id.tv_gold_count));
		offer.findViewById(R.id.btn_buy_right_now).performClick();
		toast("支付失败");
		assertTrue(BillingStandIn.lastOrder.contains("goods_id=5&total_fee=1"));
		assertEquals(run.server.newUserMoney, me().money);
	}

	@Test
	public void reliefPackOfferStaysUnpaid() throws Exception {
		run.server.goods.add(StoreTest.goods(6, "救济礼包", "2", 20000, 0, 1));
		MainActivity main = run.startSignedIn();
		run.until("goods", 5000, () -> XHCApplication.getInstance().goodsList.size() == 1);
		BrokeInfo broke = new BrokeInfo();
		broke.broke_rmb = 2;
		broke.money = 20000;
		// nothing in the app opens this dialog: it is opened here over the main screen
		MoneyBrokeDialog dialog = new MoneyBrokeDialog(main, 6, "J", broke);
		dialog.show();
		assertEquals("2元", text(dialog, R.id.shop_rmb));
		dialog.findViewById(R.id.money_less_btn).performClick();
		toast("支付失败");
		assertTrue(BillingStandIn.lastOrder.contains("goods_id=6&total_fee=2&paypoint=J"));

		ShadowToast.reset();
		MoneyLessDialog less = new MoneyLessDialog(main, 6, "K", MoneyLessDialog.Vanue_Less_mode);
		less.show();
		assertEquals("价格:2元", text(less, R.id.money_less_price));
		less.findViewById(R.id.money_less_btn).performClick();
		toast("支付失败");
		assertTrue(BillingStandIn.lastOrder.contains("goods_id=6&total_fee=2&paypoint=K"));
		assertEquals(run.server.newUserMoney, me().money);
	}

	/** Runs the main looper's clock on, as time passes on the device. */
	void pass(Duration d) {
		for (int i = 0; i < d.toMillis() / 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			for (Activity a : run.activities) {
				a.getWindow().getDecorView().draw(new android.graphics.Canvas(
						android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888)));
			}
			run.step();
		}
	}

	@Test
	public void aSpinOfTheWheelPaysItsPrize() throws Exception {
		MainActivity main = run.startSignedIn();
		run.server.store.wheels.put(1, Arrays.asList(new StoreActions.Prize(1, 1, 300, "300金币")));
		int before = me().money;
		click(main, R.id.rl_user_game_levels);
		ActivityLottery lottery = run.next(ActivityLottery.class, 5000);
		run.until("wheel", 5000, () -> "1".equals(text(lottery, R.id.tv_levle_name)));
		click(lottery, R.id.iv_arrow);
		run.server.awaitRequest("Lottery", 5000);
		pass(Duration.ofSeconds(11));
		ActivityDownCoin reward = run.next(ActivityDownCoin.class, 5000);
		assertEquals("恭喜您获得了:300金币", text(reward, R.id.down_coin_text));
		assertEquals(before + 300, me().money);
		assertEquals(before + 300, run.server.user(me().uid).money);
	}

	@Test
	public void aDoneTasksRewardIsClaimed() throws Exception {
		MainActivity main = run.startSignedIn();
		int before = me().money;
		click(main, R.id.rl_user_task);
		Dialog tasks = ShadowDialog.getLatestDialog();
		ListView list = (ListView) tasks.findViewById(R.id.gametask_list);
		run.until("tasks", 5000, () -> list.getChildCount() == 2);
		View done = list.getChildAt(0);
		assertEquals("每日登录", ((TextView) done.findViewById(R.id.tv_task_desc)).getText().toString());
		assertEquals("领奖品", ((TextView) done.findViewById(R.id.tv_gametask_state)).getText().toString());
		assertEquals("进行中", ((TextView) list.getChildAt(1).findViewById(R.id.tv_gametask_state)).getText().toString());
		done.findViewById(R.id.ll_item_layout).performClick();
		ActivityDownCoin reward = run.next(ActivityDownCoin.class, 5000);
		assertEquals("恭喜您获得了500金币", text(reward, R.id.down_coin_text));
		assertEquals(before + 500, me().money);
		run.until("claimed", 5000, () -> "已完成".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_gametask_state)).getText().toString()));
		assertEquals(before + 500, run.server.user(me().uid).money);
	}

	/** The coin rain's screen left and come back to (its surface destroyed and made again) rains on instead of crashing. */
	@Test
	public void theCoinRainGoesOnWhenItsScreenComesBack() throws Exception {
		ActivityDownCoin reward = run.start(new Intent(run.app(), ActivityDownCoin.class).putExtra("downcoin", "恭喜您获得了500金币"));
		ParticleView rain = (ParticleView) ((ViewGroup) reward.findViewById(android.R.id.content)).getChildAt(0);
		rain.surfaceCreated(rain.getHolder());
		rain.surfaceDestroyed(rain.getHolder());
		rain.surfaceCreated(rain.getHolder());
		rain.surfaceDestroyed(rain.getHolder());
	}

	/** The free-gold list's row of the first app, as it is shown now. */
	View appRow(ListView list) {
		return list.getChildAt(1);
	}

	boolean shown(ListView list, int id) {
		View row = appRow(list);
		return row != null && row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void installingAnAppEarnsItsGold() throws Exception {
		byte[] apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
		run.server.store.addAd(new StoreActions.Ad(1, "欢乐消消乐", "com.example.fun", 800), apk);
		JsonObject note = new JsonObject(); // the row's announcement takes the first tap
		note.addProperty("name", "freegold");
		note.addProperty("msg_function", 1);
		note.addProperty("color", "#ff0000");
		JsonObject params = new JsonObject();
		params.addProperty("text", "装应用领金币");
		note.add("params", params);
		run.server.dynamicTexts.add(note);
		MainActivity main = run.startSignedIn();
		run.until("announcement", 5000, () -> !XHCApplication.getInstance().announcementInfoList.isEmpty());
		click(main, R.id.rl_free_gold);
		toast("装应用领金币");
		assertTrue(run.activities.stream().noneMatch(a -> a instanceof ActivityFreeGoldDownloadList));
		click(main, R.id.rl_free_gold);
		ActivityFreeGoldDownloadList free = run.next(ActivityFreeGoldDownloadList.class, 5000);
		ListView list = ((PullToRefreshListView) free.findViewById(R.id.free_gold_download_list)).getRefreshableView();
		run.until("apps", 5000, () -> shown(list, R.id.btn_item_start));
		assertEquals("欢乐消消乐", ((TextView) appRow(list).findViewById(R.id.tv_item_name)).getText().toString());
		assertEquals("奖励：800金币", ((TextView) appRow(list).findViewById(R.id.tv_item_reward_gold)).getText().toString());

		appRow(list).findViewById(R.id.btn_item_start).performClick();
		run.until("downloaded", 10000, () -> shown(list, R.id.btn_item_install));
		assertEquals(1, run.server.requests("ADGetReward").get(1).param.get("state").getAsInt());
		java.io.File[] files = new java.io.File(com.garralin.zan.util.FrameConfig.XHC_DOWNLOAD_PATH).listFiles();
		boolean saved = false;
		for (java.io.File f : files) {
			saved |= Arrays.equals(apk, Files.readAllBytes(f.toPath()));
		}
		assertTrue(saved);

		// the system installs it and says so
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.example.fun";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		shadowOf(run.app().getPackageManager()).installPackage(pi);
		ComponentName launcher = new ComponentName(pi.packageName, "com.example.fun.Main");
		shadowOf(run.app().getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(run.app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
		run.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fun")));
		run.until("installed", 5000, () -> shown(list, R.id.btn_item_open));

		appRow(list).findViewById(R.id.btn_item_open).performClick();
		assertEquals(launcher, shadowOf(free).getNextStartedActivity().getComponent());
		run.until("opened", 5000, () -> shown(list, R.id.btn_item_getreward));
		appRow(list).findViewById(R.id.btn_item_getreward).performClick();
		toast("你获得了 800 金币  ");
		assertEquals(run.server.newUserMoney + 800, run.server.user(me().uid).money);
		run.until("balance", 5000, () -> me().money == run.server.newUserMoney + 800);
	}

	@Test
	public void noSpinLeftIsSaidAndNothingIsDrawn() throws Exception {
		run.server.store.spinsPerLevel = 0;
		MainActivity main = run.startSignedIn();
		click(main, R.id.rl_user_game_levels);
		ActivityLottery lottery = run.next(ActivityLottery.class, 5000);
		run.until("wheel", 5000, () -> "1".equals(text(lottery, R.id.tv_levle_name)));
		click(lottery, R.id.iv_arrow);
		assertEquals("您还剩0次抽奖机会", text(lottery, R.id.down_coin_text));
		assertEquals(View.VISIBLE, lottery.findViewById(R.id.down_coin_text).getVisibility());
		pass(Duration.ofSeconds(2));
		assertTrue(run.server.requests("Lottery").isEmpty());
	}

	@Test
	public void theWheelTappedWithoutItsLevelsDoesNothing() throws Exception {
		MainActivity main = run.startSignedIn();
		run.server.user(me().uid).skey = ""; // the session ended: AwardLevel is refused
		click(main, R.id.rl_user_game_levels);
		ActivityLottery lottery = run.next(ActivityLottery.class, 5000);
		run.server.awaitRequest("AwardLevel", 5000);
		pass(Duration.ofSeconds(1));
		ShadowDialog.getLatestDialog().cancel(); // the loading dialog is cancelable
		click(lottery, R.id.iv_arrow);
		assertTrue(run.server.requests("Lottery").isEmpty());
	}
}
