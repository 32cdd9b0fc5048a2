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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.zan.activity.ActivityGiftListStore;
import com.garralin.zan.activity.ActivityShareSelect;
import com.garralin.zan.activity.ActivityShop;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.activity.PaySelectActivity;
import com.garralin.zan.activity.PlayInfoActivity;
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
import server.StoreActions;

/** The store: shop and payment, gold for another player, share, cache. */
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
		// the payment provider tells the game's server, which credits the account (the app then
		// refreshes the user from it)
		run.server.user(me().uid).money += 10000;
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
	public void clearingTheCacheDeletesTheCachedFilesFrom100KB() throws Exception {
		MainActivity main = run.startSignedIn();
		File img = new File(run.app().getCacheDir(), "images/a.jpg");
		img.getParentFile().mkdirs();
		for (int kb : new int[] {60, 150}) { // below 100 KB nothing is deleted
			try (FileOutputStream out = new FileOutputStream(img)) {
				out.write(new byte[kb * 1024]);
			}
			click(main, R.id.cache_cleaner);
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.eixt_confirm).performClick();
			toast("成功清理缓存");
			run.step();
			assertEquals(kb < 100, img.exists());
			assertFalse(dialog.isShowing());
		}
		assertTrue(img.getParentFile().exists());
	}

	/** A player's profile, as a tap on the player opens it. */
	PlayInfoActivity profile(UserInfo player) {
		Intent intent = new Intent(run.app(), PlayInfoActivity.class);
		intent.putExtra("uid", player.uid);
		intent.putExtra("name", player.name);
		PlayInfoActivity info = run.start(intent);
		run.until("profile", 5000, () -> info.findViewById(R.id.btn_gift).getVisibility() == View.VISIBLE
				|| player.uid == me().uid);
		return info;
	}

	/** The gift grid of the profile's gift tab, once it holds n entries. */
	GridView giftTab(PlayInfoActivity info, int n) {
		click(info, R.id.rl_game_gift);
		GridView grid = (GridView) info.findViewById(R.id.gv_playerifo_gift);
		run.until(n + " gift entries", 5000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == n);
		return grid;
	}

	String customToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_prompt)).getText().toString();
	}

	@Test
	public void goldForAnotherPlayerIsPaidForHim() throws Exception {
		run.server.goods.add(goods(8, "一万金币", "6", 10000, 1, 1));
		UserInfo other = run.server.createUser("小红", 2, null);
		run.startSignedIn();
		PlayInfoActivity info = profile(other);
		click(info, R.id.btn_gift);
		ActivityShop shop = run.next(ActivityShop.class, 5000);
		assertEquals("温馨提示：此次购买的商品将赠送给小红",
				((TextView) shop.findViewById(R.id.tv_gift_personal_names)).getText().toString());
		ListView list = ((PullToRefreshListView) shop.findViewById(R.id.list_shop_list)).getRefreshableView();
		run.until("goods listed", 5000, () -> list.getCount() > 1);
		list.performItemClick(null, 1, 1);
		toast("支付失败");
		assertEquals(BillingStandIn.OPERATOR, BillingStandIn.lastWay);
		assertTrue(BillingStandIn.lastOrder.contains("&to_uid=" + other.uid + "&goods_id=8"));
		assertEquals(run.server.newUserMoney, run.server.user(other.uid).money);
	}

	@Test
	public void aGiftBoughtForAPlayerShowsInHisGiftsTab() throws Exception {
		UserInfo other = run.server.createUser("小红", 2, null);
		run.startSignedIn();
		run.server.user(me().uid).vip = 1;
		PlayInfoActivity info = profile(other);
		GridView grid = giftTab(info, 2); // the store entry and an empty one
		grid.performItemClick(null, 0, 0);
		ActivityGiftListStore shown = run.next(ActivityGiftListStore.class, 5000);
		run.until("gift pages", 5000, () -> ((ViewGroup) shown.findViewById(R.id.vPager)).getChildCount() > 0);
		// the screen turns: the store is built again
		ActivityGiftListStore store = run.rotate(shown);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) store.findViewById(R.id.vPager);
		run.until("gift tabs", 5000, () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		run.step();
		GridView gifts = (GridView) pager.getChildAt(0).findViewById(R.id.gv_gift_store);
		gifts.performItemClick(null, 0, 0); // 皇冠, 500 gold, VIP only
		Dialog buy = ShadowDialog.getLatestDialog();
		assertEquals("500金币", ((TextView) buy.findViewById(R.id.tv_buy_gift_price_count)).getText().toString());
		buy.findViewById(R.id.btn_buy_gift).performClick();
		run.until("bought", 5000, () -> !buy.isShowing());
		assertEquals("购买成功", customToast());
		assertEquals(run.server.newUserMoney - 500, run.server.user(me().uid).money);

		store.onBackPressed();
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, 101, null);
		run.until("the gift in his tab", 5000, () -> grid.getAdapter().getCount() == 2
				&& "皇冠".equals(((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_gift_name)).getText().toString()));
	}

	@Test
	public void giftPurchaseRefusalsShowTheirReason() throws Exception {
		UserInfo other = run.server.createUser("小红", 2, null);
		run.server.store.giftStore.add(new StoreActions.StoreGift(9, 3, 100000, 1, "城堡"));
		run.startSignedIn();
		Activity main = run.next(MainActivity.class, 1000);
		StoreActions.StoreGift crown = run.server.store.giftStore.get(0);
		com.garralin.zan.bean.GiftStoreListInfo.GiftStoreInfo gift = new com.garralin.zan.bean.GiftStoreListInfo.GiftStoreInfo();
		gift.gift_id = crown.gift_id;
		gift.gift_name = crown.gift_name;
		new com.garralin.zan.dialog.DialogBuyGift(main, gift, other.uid).show();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy_gift).performClick();
		run.until("refused", 5000, () -> ShadowToast.getLatestToast() != null);
		assertEquals("购买失败,对不起,您不是vip", customToast());
		gift.gift_id = 9;
		new com.garralin.zan.dialog.DialogBuyGift(main, gift, other.uid).show();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy_gift).performClick();
		run.until("refused", 5000, () -> customToast().equals("购买失败，金币不足"));
		assertTrue(run.server.store.giftsOf(other.uid).isEmpty());
		assertEquals(run.server.newUserMoney, run.server.user(me().uid).money);
	}

	@Test
	public void aReceivedGiftCanBeWornOrKept() throws Exception {
		UserInfo other = run.server.createUser("小红", 2, null);
		run.startSignedIn();
		for (String name : new String[] { "玫瑰", "小狗" }) {
			JsonObject g = new JsonObject();
			g.addProperty("list_id", name.length() + run.server.store.giftsOf(me().uid).size());
			g.addProperty("gift_id", 3);
			g.addProperty("gift_name", name);
			g.addProperty("gift_cost", 200);
			g.addProperty("gift_cost_type", 1);
			g.addProperty("gift_state", 1);
			g.addProperty("gift_sender", other.name);
			run.server.store.giftsOf(me().uid).add(g);
		}
		PlayInfoActivity info = profile(me());
		GridView grid = giftTab(info, 3);
		grid.performItemClick(null, 1, 1);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("小红", ((TextView) detail.findViewById(R.id.tv_gift_give_people_name)).getText().toString());
		detail.findViewById(R.id.btn_gift_detail_put_on_it).performClick();
		toast("佩戴成功！");
		assertEquals(2, run.server.store.giftsOf(me().uid).get(0).get("gift_state").getAsInt());

		grid.performItemClick(null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gift_detail_save_in_package).performClick();
		toast("已放入包裹！");
		assertEquals(3, run.server.store.giftsOf(me().uid).get(1).get("gift_state").getAsInt());
		assertEquals(2, grid.getAdapter().getCount());
		giftTab(profile(me()), 2); // opened again, the kept gift stays out
	}

	@Test
	public void aGiftPurchaseWithoutAnAnswerIsNotBought() throws Exception {
		UserInfo other = run.server.createUser("小红", 2, null);
		run.startSignedIn();
		PlayInfoActivity info = profile(other);
		GridView grid = giftTab(info, 2);
		grid.performItemClick(null, 0, 0);
		ActivityGiftListStore store = run.next(ActivityGiftListStore.class, 5000);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) store.findViewById(R.id.vPager);
		run.until("gift tabs", 5000, () -> pager.getAdapter() != null);
		run.step();
		((GridView) pager.getChildAt(0).findViewById(R.id.gv_gift_store)).performItemClick(null, 0, 0);
		Dialog buy = ShadowDialog.getLatestDialog();
		run.server.stop();
		ShadowToast.reset();
		buy.findViewById(R.id.btn_buy_gift).performClick();
		// the app's request fails at once (nothing answers); 5 s pass
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			run.step();
			Thread.sleep(50);
		}
		assertTrue(buy.isShowing());
		assertEquals(null, ShadowToast.getLatestToast());
	}
}
