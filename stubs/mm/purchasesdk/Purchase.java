// Stand-in for the billing SDK: no billing service is reached, and every order answers unpaid.
// Callbacks come on the caller's thread.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	static final String INIT_DONE = "100";
	static final String NOT_PAID = "401";
	private static Purchase instance;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_DONE);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		listener.onBillingFinish(NOT_PAID, result);
	}

	public static String getReason(String code) {
		if (INIT_DONE.equals(code)) {
			return "初始化完成（离线计费）";
		}
		if (NOT_PAID.equals(code)) {
			return "未付费，离线计费无法订购";
		}
		return "未知状态 " + code;
	}
}
