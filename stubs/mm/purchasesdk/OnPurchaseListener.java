// Stand-in for the billing SDK's listener: the callbacks that IAPListener takes.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onAfterApply();
	void onAfterDownload();
	void onBeforeApply();
	void onBeforeDownload();
	void onInitFinish(String code);
	void onBillingFinish(String code, HashMap orderInfo);
	void onQueryFinish(String code, HashMap orderInfo);
	void onUnsubscribeFinish(String code);
}
