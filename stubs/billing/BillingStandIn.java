/*
 * Stand-in for the payment SDKs (Alipay, WeChat pay, operator phone billing): billing services
 * that are not rebuilt here. Every payment request is answered "unpaid", asynchronously, on the
 * main thread. Billing stays in force: no key, setting or date changes the answer; only tests
 * set answerPaidForTests (nothing in the app or the stubs does).
 */
package billing;

import android.os.Handler;
import android.os.Looper;

public final class BillingStandIn {
	public static final String ALIPAY = "alipay";
	public static final String WECHAT = "wechat";
	public static final String OPERATOR = "operator";

	/** Set only by tests, to drive the app's paid path. */
	public static volatile boolean answerPaidForTests = false;

	/** The last request, as it reached the billing service (for tests to read). */
	public static volatile String lastWay;
	public static volatile String lastOrder;

	public interface Callback {
		void onResult(boolean paid);
	}

	private BillingStandIn() {
	}

	public static void pay(String way, String order, final Callback callback) {
		lastWay = way;
		lastOrder = order;
		final boolean paid = answerPaidForTests;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(paid);
			}
		});
	}
}
