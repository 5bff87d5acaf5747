/*
 * Hosts the Cocos2d-x game and bridges it to the purchase SDK. Static entry points such as
 * buyCoin, JinRiTeHui and ExitGame store their arguments in static fields and post a message to
 * the static handler. The handler's handleMessage then shows dialogs or calls purchase.order with
 * the shared IAPListener. onCreate must have run first, since it creates the handler, the dialogs,
 * the listener and the initialized Purchase instance. Results come back through IAPListener, which
 * calls the native methods declared at the end to tell the game code.
 */
package com.jalnomex.qzdsm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {
	public static Purchase purchase;
	private static String APPID = "YOUR_APP_ID";
	private static String APPKEY = "YOUR_APP_KEY";
	/**
	 * Set by the constructor, so it holds the most recently constructed activity; getActivity
	 * returns it as a plain Object.
	 */
	public static MainActivity instance;
	// 支付代码
    static String Paycode_buy10Coin = "YOUR_PAYCODE_01";
    static String Paycode_buy2040Coin = "YOUR_PAYCODE_02";
    static String Paycode_buy4160Coin = "YOUR_PAYCODE_03";
    static String Paycode_buy6360Coin = "YOUR_PAYCODE_04";
    static String Paycode_buy8640Coin = "YOUR_PAYCODE_05";
    static String Paycode_buy11000Coin = "YOUR_PAYCODE_06";
    static String Paycode_buy17250Coin = "YOUR_PAYCODE_07";
    static String Paycode_buy24000Coin = "YOUR_PAYCODE_08";
    static String Paycode_TeHuiDaLiBao = "YOUR_PAYCODE_09";
    static String Paycode_JinRiTeHui = "YOUR_PAYCODE_10";
    static String Paycode_BuyZhenBao = "YOUR_PAYCODE_11";
    static String Paycode_FuHuoSongQian = "YOUR_PAYCODE_12";
    
	private ProgressDialog mProgressDialog;
	/**
	 * listener, context and handler are static but assigned only in onCreate, so the static entry
	 * points must not be called before onCreate runs.
	 */
	private static IAPListener listener = null;
	private static Context context = null;
	private static Handler handler;
	private static Runnable buyThread;
	private static String screenShotPath=null;
	
	private static final int EXIT_GAME = 0;
	private static final int BUY_COIN = 1;
	private static final int BUY_ITEM = 3;
	
	/**
	 * Once-only flags supplied by the game: when one is false, its offer shows a toast instead of
	 * ordering; coin10 guards only the first coin pack.
	 */
	static boolean coin10 = true;
	static boolean jinri = true;
	static boolean dali = true;
	
	AlertDialog.Builder exitBuilder;
	AlertDialog.Builder coinBuilder;
	/**
	 * Keeps BUY_COIN from opening a second coin dialog while one is up; each dialog's dismiss
	 * listener clears it.
	 */
	boolean builderIsShowing = false;
	
	public MainActivity(){
		MainActivity.instance = this;
	}
	
	public static Object getActivity(){
		return instance;
	}
	
    static {
        // Loads the native library that supplies the game and the native methods declared below;
        // the static block runs before any instance exists.
        System.loadLibrary("cocos2dcpp");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        exitBuilder = new AlertDialog.Builder(getContext());
        exitBuilder.setTitle("是否确定退出游戏？");
        exitBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
        });
        exitBuilder.setNegativeButton("取消",null);
        exitBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				builderIsShowing = false;
			}
        });

        coinBuilder = new AlertDialog.Builder(getContext());
        coinBuilder.setTitle("请您选择购买的金钱套餐");
        String[] items = {"0.01元    增加10金钱",
				"2元         增加2040金钱",
				"4元         增加4160金钱",
				"6元         增加6360金钱",
				"8元         增加8640金钱",
				"10元       增加11000金钱",
				"15元       增加17250金钱",
				"20元       增加24000金钱"
        };
        // select holds the checked row of the coin dialog and indexes items and the paycode chain
        // below in the same order.
        select = 0;
        coinBuilder.setSingleChoiceItems(items, select,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				select = which;
			}
        });
        coinBuilder.setPositiveButton("购  买", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String paycode = "";
				// Example: tapping the third row sets select to 2, so Paycode_buy4160Coin is
				// ordered, and on success IAPListener grants 4160 coins.
				if (select == 0) {
					if (coin10) {
						paycode = Paycode_buy10Coin;
					} else {
						// With coin10 false the first pack is refused, and neither the order nor
						// the progress dialog starts.
						Toast.makeText(MainActivity.this, "该商品只能购买一次", Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (select == 1) {
					paycode = Paycode_buy2040Coin;
				} else if (select == 2) {
					paycode = Paycode_buy4160Coin;
				} else if (select == 3) {
					paycode = Paycode_buy6360Coin;
				} else if (select == 4) {
					paycode = Paycode_buy8640Coin;
				} else if (select == 5) {
					paycode = Paycode_buy11000Coin;
				} else if (select == 6) {
					paycode = Paycode_buy17250Coin;
				} else if (select == 7) {
					paycode = Paycode_buy24000Coin;
				}
				
				// The progress dialog is shown before ordering, and IAPListener dismisses it when
				// the SDK reports back.
				mProgressDialog.show();
				try {
					purchase.order(context, paycode, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        });
        coinBuilder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Reset so the next opening starts on the first row; BUY_COIN also resets it
				// before show.
				select = 0;
			}
        });
        coinBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				builderIsShowing = false;
			}
        });
        
		// Created in onCreate on the main thread, so messages posted from the static entry points
		// are handled on that thread's looper, where dialogs can be shown.
		handler = new Handler(){
            public void handleMessage(Message msg) {
            	switch (msg.what) {
            		case EXIT_GAME:
            			exitBuilder.show();
            			break;
            		case BUY_COIN:
            			if (!builderIsShowing) {
            				builderIsShowing = true;
            				select = 0;
            				coinBuilder.show();
            			}
            			break;
            		// what value 2 has no named constant here; it only shows the once-only toast.
            		case 2:
            			Toast.makeText(MainActivity.this, "该商品只能购买一次", Toast.LENGTH_SHORT).show();
            			break;
            		case BUY_ITEM:
            			// buyPayCode is read when the message is handled, so it holds whatever the
            			// last entry point stored before then.
            			if(buyPayCode.equals(Paycode_JinRiTeHui)) {
            				if (jinri) {
    	    					mProgressDialog.show();
    	    					try {
    	    						purchase.order(context, buyPayCode, listener);
    	    					} catch (Exception e) {
    	    						e.printStackTrace();
    	    					}
            				} else {
            					Toast.makeText(MainActivity.this, "该商品只能购买一次", Toast.LENGTH_SHORT).show();
            					// A refused once-only item is reported to the game through
            					// buyFailed, the same path a failed SDK item order takes.
            					buyFailed();
            				}
    	    			} else if (buyPayCode.equals(Paycode_TeHuiDaLiBao)) {
    	    				if (dali) {
    	    					mProgressDialog.show();
    	    					try {
    	    						purchase.order(context, buyPayCode, listener);
    	    					} catch (Exception e) {
    	    						e.printStackTrace();
    	    					}
            				} else {
            					Toast.makeText(MainActivity.this, "该商品只能购买一次", Toast.LENGTH_SHORT).show();
            					buyFailed();
            				}
    	    			} else {
    	    				mProgressDialog.show();
    	    				try {
    	    					purchase.order(context, buyPayCode, listener);
    	    				} catch (Exception e) {
    	    					e.printStackTrace();
    	    				}
    	    			}
            			break;
            	}
            }
        };
        
        IAPHandler iapHandler = new IAPHandler(this);

		mProgressDialog = new ProgressDialog(this); 
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		
		context = this;
		 listener = new IAPListener(this, iapHandler);
		
		// 支付接口
		 purchase = Purchase.getInstance();
		try {
			// 设置APPID,计费代码
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e) {
			e.printStackTrace();
			// If setting the app info fails, onCreate returns here and init is never called.
			return;
		}

		try {
			// SDK初始化
			purchase.init(this, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    /**
     * Called by IAPListener after every billing, query and unsubscribe result; the guard makes it
     * do nothing when the dialog was never created or is already hidden.
     */
    public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
    
    public static void ExitGame(int id) {
		Message msg = Message.obtain();
		msg.what = EXIT_GAME;
		handler.sendMessage(msg);
    }

    public static void buyCoin(boolean bCoin10) {
    	// coin10 must be stored before the message is handled, since the coin dialog's buy button
    	// reads it only when tapped.
    	coin10 = bCoin10;
    	Message msg = Message.obtain();
    	msg.what = BUY_COIN;
    	handler.sendMessage(msg);
    }
    static String buyPayCode = "";
    static int select = 0;
    public static void JinRiTeHui(boolean bJinri) {
    	jinri = bJinri;
    	buyPayCode = Paycode_JinRiTeHui;
    	Message msg = Message.obtain();
    	msg.what = BUY_ITEM;
    	handler.sendMessage(msg);
    }
    
    public static void TeHuiDaLiBao(boolean bDali) {
    	dali = bDali;
    	buyPayCode = Paycode_TeHuiDaLiBao;
    	Message msg = Message.obtain();
    	msg.what = BUY_ITEM;
    	handler.sendMessage(msg);
    }
    
    public static void BuyZhenBao() {
    	buyPayCode = Paycode_BuyZhenBao;
    	Message msg = Message.obtain();
    	msg.what = BUY_ITEM;
    	handler.sendMessage(msg);
    }
    
    public static void FuHuoSongQian() {
    	buyPayCode = Paycode_FuHuoSongQian;
    	Message msg = Message.obtain();
    	msg.what = BUY_ITEM;
    	handler.sendMessage(msg);
    }
    
    /**
     * Resolved from the native library loaded above; IAPListener calls these to report grants and
     * failures to the game.
     */
    public native static void buyCoinSuccess(int coin);
    public native static void buyJinRiTeHuiSuccess();
    public native static void buyTeHuiDaLiBaoSuccess();
    public native static void buyZhenBaoSuccess();
    public native static void FuHuoSongQianSuccess();
    public native static void buyFailed();
    
    public static native void nativePayResult(int result);
	public static native void nativeUserBillSwitch(int billSwitch);
}
