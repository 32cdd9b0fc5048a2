/*
 * Stand-in for the Cocos2d-x engine: Cocos2dxActivity, the Activity a game scene runs in.
 * The engine isn't rebuilt: this is a plain Activity; the game's activity overrides its
 * lifecycle methods (onCreate, onResume, onPause, onDestroy) and calls through super.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
