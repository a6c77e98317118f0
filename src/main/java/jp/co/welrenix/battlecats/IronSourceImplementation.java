package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.opengl.GLSurfaceView;

// ironSource SDK の実装
class IronSourceImplementation extends IronSourceSdk {

	@Override
	public void onPause( Activity act ) {
	}

	@Override
	public void onResume( Activity act ) {
	}

	@Override
	public void init( Activity act, GLSurfaceView glView, String appKey, String userId ) {
	}

	@Override
	public void loadRewardedVideo() {
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public void show( String placeName ) {
	}

	@Override
	public void changeAdQualityUserId( String userId ) {
	}

	@Override
	public void setConsent( boolean consent ) {
	}

	@Override
	public void setChild( boolean isChild ) {
	}
}
