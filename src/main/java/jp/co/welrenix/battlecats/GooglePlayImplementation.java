package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

// Google Play ゲーム SDK の実装
class GooglePlayImplementation extends GooglePlaySdk {

	@Override
	public void onActivityResult( int request, int response, Intent intent ) {
	}

	@Override
	public boolean isSignedIn( Activity act ) {
		return false;
	}

	@Override
	public void signIn( Activity act, GLSurfaceView glView, boolean preferAchievements ) {
	}

	@Override
	public void signOut( Activity act ) {
	}

	@Override
	public void showAchievements( Activity act ) {
	}

	@Override
	public void unlockAchievement( Activity act, String achievementID ) {
	}
}
