package jp.co.welrenix.battlecats;

import android.app.Activity;

// AdMob SDK の実装
class AdmobImplementation extends AdmobSdk {

	@Override
	public void init( Activity act, String testDeviceIDs ) {
	}

	@Override
	public void show( Activity act, float x, boolean bottom ) {
	}

	@Override
	public void showWithSize( Activity act, float x, boolean bottom, int width, int height ) {
	}

	@Override
	public void hide( Activity act ) {
	}
}
