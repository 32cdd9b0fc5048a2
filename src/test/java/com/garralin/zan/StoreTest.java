package com.garralin.zan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.zan.activity.ActivityShareSelect;
import com.garralin.zan.activity.ActivityShop;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.activity.PaySelectActivity;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import billing.BillingStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the store: shop and payment, gold for another player, share, cache. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	private AppRunner run;

	@Before
	public void startServer() throws Exception {
		run = new AppRunner();
	}

	@After
	public void stopServer() {
		BillingStandIn.answerPaidForTests = false;
		run.stop();
	}

	static JsonObject goods(int id, String name, String rmb, int money, int isShow, int otherPayType) {
		JsonObject g = new JsonObject();
		g.addProperty("id", id);
		g.addProperty("name", name);
		g.addProperty("rmb", rmb);
		g.addProperty("money", String.valueOf(money));
		g.addProperty("coin", 0);
		g.addProperty("give_money", 0);
		g.addProperty("desc", money + "金币");
		g.addProperty("is_show", isShow);
		g.addProperty("other_pay_type", otherPayType);
		return g;
	}

	void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		run.step();
	}

	void toast(String text) {
		run.until("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static UserInfo me() {
		return XHCApplication.getInstance().getLoginUser();
	}

	/** Opens the shop from the home row and taps the goods in the list's row (1 = the first goods). */
	PaySelectActivity shopAndTap(MainActivity main, int row) {
		click(main, R.id.rl_shop_home);
		ActivityShop shop = run.next(ActivityShop.class, 5000);
		ListView list = ((PullToRefreshListView) shop.findViewById(R.id.list_shop_list)).getRefreshableView();
		run.until("goods listed", 5000, () -> list.getCount() > 1);
		list.performItemClick(null, row, row);
		return run.next(PaySelectActivity.class, 5000);
	}

	@Test
	public void shopListsShownGoodsAndAPaidAnswerRaisesTheBalance() throws Exception {
		run.server.goods.add(goods(7, "隐藏礼包", "1", 100, 0, 0));
		run.server.goods.add(goods(8, "一万金币", "6", 10000, 1, 0));
		MainActivity main = run.startSignedIn();
		run.until("goods", 5000, () -> XHCApplication.getInstance().goodsList.size() == 2);
		int before = me().money;

		BillingStandIn.answerPaidForTests = true;
		PaySelectActivity pay = shopAndTap(main, 1);
		assertEquals("一万金币", ((TextView) pay.findViewById(R.id.tv_pay_goods_name)).getText().toString());
		click(pay, R.id.btn_pay_alipay);
		toast("支付成功");
		assertEquals(before + 10000, me().money);
		// the hidden goods stay in the shared list for look-ups by id
		assertEquals(2, XHCApplication.getInstance().goodsList.size());
		Intent paid = null;
		for (Intent i : shadowOf(run.app()).getBroadcastIntents()) {
			if ("PAY_BROADCASTRECEIVER_RESULT".equals(i.getAction())) {
				paid = i;
			}
		}
		assertEquals(before + 10000, paid.getIntExtra("money", 0));
	}

	@Test
	public void aPurchaseStaysUnpaidThroughTheApp() throws Exception {
		run.server.goods.add(goods(8, "一万金币", "6", 10000, 1, 0));
		MainActivity main = run.startSignedIn();
		run.until("goods", 5000, () -> XHCApplication.getInstance().goodsList.size() == 1);
		int before = me().money;

		PaySelectActivity pay = shopAndTap(main, 1);
		click(pay, R.id.btn_pay_wechat);
		toast("支付失败");
		assertEquals(BillingStandIn.WECHAT, BillingStandIn.lastWay);
		assertTrue(BillingStandIn.lastOrder, BillingStandIn.lastOrder.contains("goods_id=8&total_fee=6"));
		assertEquals(before, me().money);
		assertEquals(before, run.server.user(me().uid).money);
	}

	@Test
	public void shareShowsWhatWeChatAndQQAnswer() throws Exception {
		run.server.gameConfig.addProperty("script_text", "来玩斗地主");
		run.server.gameConfig.addProperty("jump_url", "http://127.0.0.1/down");
		run.server.gameConfig.addProperty("ico_url", "http://127.0.0.1/icon.png");
		MainActivity main = run.startSignedIn();
		click(main, R.id.rl_share);
		ActivityShareSelect share = run.next(ActivityShareSelect.class, 5000);
		AbsListView grid = (AbsListView) share.findViewById(R.id.gv_share);
		grid.performItemClick(null, 0, 0);
		toast("您还没有安装微信");
		grid.performItemClick(null, 2, 2);
		toast("分享取消");
	}

	@Test
	public void clearingTheCacheDeletesTheCachedFiles() throws Exception {
		MainActivity main = run.startSignedIn();
		File cache = run.app().getCacheDir();
		File img = new File(cache, "images/a.jpg");
		img.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(img)) {
			out.write(new byte[150 * 1024]);
		}
		android.content.pm.PackageStats stats = new android.content.pm.PackageStats(run.app().getPackageName());
		stats.cacheSize = img.length();
		shadowOf(run.app().getPackageManager()).addPackage(
				run.app().getPackageManager().getPackageInfo(run.app().getPackageName(), 0), stats);

		click(main, R.id.cache_cleaner);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.eixt_confirm).performClick();
		toast("成功清理缓存");
		run.until("cache cleared", 5000, () -> !img.exists());
		assertTrue(img.getParentFile().exists());
		assertFalse(dialog.isShowing());
	}
}
