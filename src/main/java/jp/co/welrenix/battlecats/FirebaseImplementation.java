package jp.co.welrenix.battlecats;

import android.app.Activity;

// Firebase SDK の実装
class FirebaseImplementation extends FirebaseSdk {

	@Override
	public void triggerEvent( String event ) {
	}

	@Override
	public void addImpressionListener( MyActivity act ) {
	}

	@Override
	public void addDismissListener( MyActivity act ) {
	}

	@Override
	public void addClickListener( MyActivity act ) {
	}

	@Override
	public void addDisplayErrorListener( MyActivity act ) {
	}

	@Override
	public void leaveBreadcrumb( MyActivity act, String message ) {
	}

	@Override
	public void setUserId( MyActivity act, String userId ) {
	}
}
