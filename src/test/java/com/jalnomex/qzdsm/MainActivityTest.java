/*
 * Launches MainActivity under Robolectric from the manifest's launcher intent, then replaces
 * `MainActivity.purchase` with a recorder that logs every paycode ordered. Unless a test sets
 * `paid`, the recorder passes the order to the stub, which answers unpaid. The "game:" lines the
 * activity prints are read from a captured System.out. Each helper first runs pending main-looper
 * work, so dialogs, toasts and output are complete before they are checked. Tests pick list items
 * and press dialog buttons, then check toasts, the recorded paycodes and the printed messages.
 */
package com.jalnomex.qzdsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Orders that the game's purchases reach; answers paid only when a test says so. */
	static class RecordingPurchase extends Purchase {
		/**
		 * Holds paycodes in call order, including orders that then fail, so tests can compare the
		 * list with `List.of(...)`.
		 */
		final List<String> ordered = new ArrayList<String>();
		boolean paid;

		@Override
		public void order(Context context, String paycode, OnPurchaseListener listener) {
			ordered.add(paycode);
			// An unpaid order goes to the stub, which reports failure through the same listener.
			if (!paid) {
				super.order(context, paycode, listener);
				return;
			}
			// A paid order answers with code 1030000 and the same Paycode key the stub uses; the
			// reward test expects this answer to print each paycode's reward.
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("Paycode", paycode);
			listener.onBillingFinish("1030000", result);
		}
	}

	/**
	 * This buffer fills only after launch redirects System.out, so anything printed during setup
	 * is not in it.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * Holds the real stream so restoreOut can put it back; without this, later tests would keep
	 * writing into an old buffer.
	 */
	private PrintStream systemOut;
	private Intent launcher;
	private MainActivity activity;
	/**
	 * JUnit creates a new test instance for each method, so every test starts with an empty list
	 * and `paid` false.
	 */
	private RecordingPurchase purchase = new RecordingPurchase();

	@Before
	public void launch() {
		Context app = RuntimeEnvironment.getApplication();
		launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// The swap happens after setup, so launch-time initialization uses whatever purchase the
		// activity had; only later orders are recorded.
		MainActivity.purchase = purchase;
		systemOut = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restoreOut() {
		System.setOut(systemOut);
	}

	private String printed() {
		shadowOf(Looper.getMainLooper()).idle();
		return printed.toString();
	}

	private int failuresSent() {
		// The limit of -1 keeps trailing empty pieces, so a match at the very end still counts:
		// two matches give three pieces, which is 2. The buffer is never cleared here, so the
		// count covers all output since launch.
		return printed().split("game: buyFailed", -1).length - 1;
	}

	private AlertDialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the most recently shown dialog, which can be the progress dialog after an order
		// (see the cast in the unpaid coin test).
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the coin list (`bCoin10` selects which variant), picks the item at the given index,
	 * and confirms with the positive button.
	 */
	private void buyCoinPackage(boolean bCoin10, int item) {
		MainActivity.buyCoin(bCoin10);
		AlertDialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		shadowOf(dialog).clickOnItem(item);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void launchesFromManifestAndShowsInitResult() {
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("初始化结果："));
	}

	@Test
	public void exitGameAsksAndCancelCloses() {
		MainActivity.ExitGame(0);
		AlertDialog dialog = latestDialog();
		assertEquals("是否确定退出游戏？", shadowOf(dialog).getTitle());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void buyCoinOrdersTheChosenPackageAndEndsUnpaid() {
		MainActivity.buyCoin(true);
		AlertDialog dialog = latestDialog();
		assertEquals("请您选择购买的金钱套餐", shadowOf(dialog).getTitle());
		assertEquals(8, shadowOf(dialog).getItems().length);
		// Calling this again while the list is showing must reuse the same dialog, not open
		// another.
		MainActivity.buyCoin(true);
		assertSame(dialog, latestDialog());
		// Index 7 is the last of the eight packages and orders Paycode_buy24000Coin.
		shadowOf(dialog).clickOnItem(7);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(MainActivity.Paycode_buy24000Coin), purchase.ordered);
		assertTrue(printed().contains("订购结果："));
		// An unpaid answer still prints the order result, but sends the game no message and closes
		// the progress dialog.
		assertFalse(printed().contains("game:"));
		assertFalse(((ProgressDialog) ShadowAlertDialog.getLatestDialog()).isShowing());
	}

	@Test
	public void theOneTimePackageIsRefusedOnceBought() {
		// With `false`, item 0 is refused with a toast and nothing is ordered, while item 1 still
		// orders the 2040 package.
		buyCoinPackage(false, 0);
		assertEquals("该商品只能购买一次", ShadowToast.getTextOfLatestToast());
		assertTrue(purchase.ordered.isEmpty());
		buyCoinPackage(false, 1);
		assertEquals(List.of(MainActivity.Paycode_buy2040Coin), purchase.ordered);
	}

	@Test
	public void offersAreOrderedWhenAllowedAndFailUnpaid() {
		MainActivity.JinRiTeHui(true);
		// Drains the first offer's work before the second call; the failure count is cumulative,
		// so 2 means one failure for each offer.
		printed();
		MainActivity.TeHuiDaLiBao(true);
		assertEquals(2, failuresSent());
		assertEquals(List.of(MainActivity.Paycode_JinRiTeHui, MainActivity.Paycode_TeHuiDaLiBao), purchase.ordered);
	}

	@Test
	public void refusedOffersFailWithoutOrdering() {
		MainActivity.JinRiTeHui(false);
		assertEquals(1, failuresSent());
		assertEquals("该商品只能购买一次", ShadowToast.getTextOfLatestToast());
		MainActivity.TeHuiDaLiBao(false);
		assertEquals(2, failuresSent());
		assertTrue(purchase.ordered.isEmpty());
	}

	@Test
	public void treasureAndReviveAreOrderedAndFailUnpaid() {
		MainActivity.BuyZhenBao();
		printed();
		MainActivity.FuHuoSongQian();
		assertEquals(2, failuresSent());
		assertEquals(List.of(MainActivity.Paycode_BuyZhenBao, MainActivity.Paycode_FuHuoSongQian), purchase.ordered);
	}

	@Test
	public void paidAnswersGiveTheRewardOfEachPaycode() {
		String[][] rewards = {
				{MainActivity.Paycode_buy10Coin, "buyCoinSuccess 10"},
				{MainActivity.Paycode_buy2040Coin, "buyCoinSuccess 2040"},
				{MainActivity.Paycode_buy4160Coin, "buyCoinSuccess 4160"},
				{MainActivity.Paycode_buy6360Coin, "buyCoinSuccess 6360"},
				{MainActivity.Paycode_buy8640Coin, "buyCoinSuccess 8640"},
				{MainActivity.Paycode_buy11000Coin, "buyCoinSuccess 11000"},
				{MainActivity.Paycode_buy17250Coin, "buyCoinSuccess 17250"},
				{MainActivity.Paycode_buy24000Coin, "buyCoinSuccess 24000"},
				{MainActivity.Paycode_TeHuiDaLiBao, "buyTeHuiDaLiBaoSuccess"},
				{MainActivity.Paycode_JinRiTeHui, "buyJinRiTeHuiSuccess"},
				{MainActivity.Paycode_BuyZhenBao, "buyZhenBaoSuccess"},
				{MainActivity.Paycode_FuHuoSongQian, "FuHuoSongQianSuccess"},
		};
		// Orders go straight to the recorder with a fresh listener and handler, bypassing the
		// dialogs. Resetting the buffer before each order means each check sees only that order's
		// output. The line separator forces an exact match, and `reward[0]` names the paycode that
		// failed.
		purchase.paid = true;
		IAPListener listener = new IAPListener(activity, new IAPHandler(activity));
		for (String[] reward : rewards) {
			printed.reset();
			purchase.order(activity, reward[0], listener);
			assertTrue(reward[0], printed().contains("game: " + reward[1] + System.lineSeparator()));
		}
	}
}
