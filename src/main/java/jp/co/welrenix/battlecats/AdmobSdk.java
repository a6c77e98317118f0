/*
 * Abstract face of the AdMob banner calls the engine makes; AdmobImplementation passes them to the
 * ads SDK.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;

// AdMob SDK
public abstract class AdmobSdk extends SdkBase {

	abstract void init( Activity act, String testDeviceIDs );

	abstract void show( Activity act, float x, boolean bottom );

	abstract void showWithSize( Activity act, float x, boolean bottom, int width, int height );

	abstract void hide( Activity act );

}
