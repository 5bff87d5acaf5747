/*
 * Shows the String in `obj` of each INIT_FINISH message as a short toast and ignores every other
 * message; because it is bound to the main looper, it handles messages on the UI thread whichever
 * thread sends them.
 */
package com.jalnomex.qzdsm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class IAPHandler extends Handler {
	static final int INIT_FINISH = 10000;
	private Context context;

	public IAPHandler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == INIT_FINISH) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
