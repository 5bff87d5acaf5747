// Stand-in for the cocos2d-x engine's activity: no GL view and no engine, it only gives the game's activity as its context.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

public class Cocos2dxActivity extends Activity {
	public Context getContext() {
		return this;
	}
}
