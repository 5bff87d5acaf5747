/*
 * Receives the purchase SDK's callbacks and turns them into game effects. Init results go to
 * IAPHandler as a message. Successful billing results are matched by Paycode against
 * MainActivity's paycode fields to call the matching native grant method. Failed item purchases
 * call the native failure method. Every billing, query and unsubscribe callback ends by dismissing
 * MainActivity's progress dialog, which MainActivity shows before each order.
 */
package com.jalnomex.qzdsm;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private IAPHandler iapHandler;
	private MainActivity context;
	public IAPListener (Context context, IAPHandler iapHandler) {
		// The cast requires the passed Context to be a MainActivity, and any other Context throws
		// ClassCastException here; the instance is needed later to dismiss the progress dialog.
		this.context = (MainActivity)context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onInitFinish(String code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// Only init results are forwarded to IAPHandler, with the SDK's reason text for the code
		// carried in obj.
		Message msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH); 
		String result = "初始化结果：" + Purchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public void onBillingFinish(String code, HashMap orderInfo) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		Message msg = iapHandler.obtainMessage(10001);
		
		// 成功码,1030000,1020000,1090003
		String paycode = null;
		// Any of these three codes counts as a successful order, and every other code takes the
		// failure branch.
		if ("1030000".equalsIgnoreCase(code)
				|| "1020000".equalsIgnoreCase(code)
				|| "1090003".equalsIgnoreCase(code)) {
			//购买成功
			System.out.println("成功啦");
			if (orderInfo != null) {
				System.out.println("arg1 != null");
				String leftday = (String) orderInfo.get("LeftDay");
				// Each order field is appended only when present and not blank, so with LeftDay
				// blank and OrderId "A1" the text gains just ",OrderID ： A1".
				if (leftday != null && leftday.trim().length() != 0) {
					result += ",剩余时间 ： " + leftday;
				}
				String orderID = (String) orderInfo.get("OrderId");
				System.out.println("orderID=============" +orderID );
				if (orderID != null && orderID.trim().length() != 0) {
					result += ",OrderID ： " + orderID;
				}
				
				// paycode stays null when orderInfo is null or lacks Paycode, and then no grant
				// below runs.
				paycode = (String) orderInfo.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += ",Paycode:" + paycode;
				}
				
				String tradeID = (String) orderInfo.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result += ",tradeID:" + tradeID;
				}

				String ordertype = (String) orderInfo.get("OrderType");
				if (ordertype != null && ordertype.trim().length() != 0) {
					result += ",ORDERTYPE:" + ordertype;
		        }

			}
			
			// Paycode picks the reward: a coin pack calls buyCoinSuccess with its coin count, so
			// Paycode_buy4160Coin grants 4160, while each item paycode calls its own native
			// method; an unmatched paycode grants nothing.
			if (paycode != null) {
				if (paycode.equals(MainActivity.Paycode_buy10Coin)) {
					MainActivity.buyCoinSuccess(10);
				}
				else if (paycode.equals(MainActivity.Paycode_buy2040Coin)) {
					MainActivity.buyCoinSuccess(2040);
				}
				else if (paycode.equals(MainActivity.Paycode_buy4160Coin)) {
					MainActivity.buyCoinSuccess(4160);
				}
				else if (paycode.equals(MainActivity.Paycode_buy6360Coin)) {
					MainActivity.buyCoinSuccess(6360);
				}
				else if (paycode.equals(MainActivity.Paycode_buy8640Coin)) {
					MainActivity.buyCoinSuccess(8640);
				}
				else if (paycode.equals(MainActivity.Paycode_buy11000Coin)) {
					MainActivity.buyCoinSuccess(11000);
				}
				else if (paycode.equals(MainActivity.Paycode_buy17250Coin)) {
					MainActivity.buyCoinSuccess(17250);
				}
				else if (paycode.equals(MainActivity.Paycode_buy24000Coin)) {
					MainActivity.buyCoinSuccess(24000);
				}
				else if (paycode.equals(MainActivity.Paycode_TeHuiDaLiBao)) {
					MainActivity.buyTeHuiDaLiBaoSuccess();
				}
				else if (paycode.equals(MainActivity.Paycode_JinRiTeHui)) {
					MainActivity.buyJinRiTeHuiSuccess();
				}
				else if (paycode.equals(MainActivity.Paycode_BuyZhenBao)) {
					MainActivity.buyZhenBaoSuccess();
				}
				else if (paycode.equals(MainActivity.Paycode_FuHuoSongQian)) {
					MainActivity.FuHuoSongQianSuccess();
				}
			}
		} else {
			result = "订购结果：" + Purchase.getReason(code);
			paycode = (String) orderInfo.get("Paycode");
			System.out.println("paycode = " + paycode);

			// Only the four item paycodes report failure to native code; a failed coin pack just
			// ends with the dialog dismissed.
			if (paycode.equals(MainActivity.Paycode_TeHuiDaLiBao)
					|| paycode.equals(MainActivity.Paycode_JinRiTeHui)
					|| paycode.equals(MainActivity.Paycode_BuyZhenBao)
					|| paycode.equals(MainActivity.Paycode_FuHuoSongQian)) {
				MainActivity.buyFailed();
			}
		}

		// Runs after both branches, so the dialog shown before purchase.order always closes once
		// billing reports back.
		context.dismissProgressDialog();
		System.out.println(result);
	}

	@Override
	public void onQueryFinish(String code, HashMap orderInfo) {
		Log.d(TAG, "license finish, status code = " + code);
		Message msg = iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// Only code 1050000 is read as the item already being owned; for it the order fields are
		// appended as in billing.
		if (code.compareTo("1050000") != 0) {
			result = "查询结果：" + Purchase.getReason(code);
		} else {
			String leftday = (String) orderInfo.get("LeftDay");
			if (leftday != null && leftday.trim().length() != 0) {
				result += ",剩余时间 ： " + leftday;
			}

			String orderID = (String) orderInfo.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0) {
				result += ",OrderID ： " + orderID;
			}

			String paycode = (String) orderInfo.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0) {
				result += ",Paycode:" + paycode;
			}
		}
	    
		System.out.println(result);

		context.dismissProgressDialog();
	}

	@Override
	public void onUnsubscribeFinish(String code) {
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);

		context.dismissProgressDialog();
	}

}
