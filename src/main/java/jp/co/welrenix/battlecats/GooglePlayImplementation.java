/*
 * Signs in to Google Play Games with the games sign-in options, then shows or unlocks achievements
 * for the signed-in account. signIn starts the sign-in activity. onActivityResult must receive the
 * activity's results; it keeps the account on success or clears it on failure, then shows
 * achievements if the sign-in asked for them.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.tasks.Task;

// Google Play ゲーム SDK の実装：ゲームのスコープでサインインし、実績を扱う
class GooglePlayImplementation extends GooglePlaySdk {
	static final int REQUEST_SIGN_IN = 9002;

	private GoogleSignInAccount mAccount;
	// Achievements are shown once a sign-in that asked for them succeeds.
	private Activity mSignInActivity;
	private boolean mShowAchievementsAfterSignIn = false;

	@Override
	public void onActivityResult( int request, int response, Intent intent ) {
		if( request != REQUEST_SIGN_IN ) {
			return;
		}
		Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent( intent );
		// A failed or cancelled sign-in clears any earlier account, so isSignedIn turns false.
		mAccount = task.isSuccessful() ? task.getResult() : null;
		if( mShowAchievementsAfterSignIn ) {
			mShowAchievementsAfterSignIn = false;
			// This runs even after a failed sign-in, but showAchievements then does nothing
			// because mAccount is null.
			showAchievements( mSignInActivity );
		}
	}

	@Override
	public boolean isSignedIn( Activity act ) {
		return mAccount != null;
	}

	@Override
	public void signIn( Activity act, GLSurfaceView glView, boolean preferAchievements ) {
		mSignInActivity = act;
		mShowAchievementsAfterSignIn = preferAchievements;
		act.startActivityForResult( GoogleSignIn.getClient( act, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN ).getSignInIntent(), REQUEST_SIGN_IN );
	}

	@Override
	public void signOut( Activity act ) {
		GoogleSignIn.getClient( act, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN ).signOut();
		// Cleared at once, without waiting for the sign-out task to finish.
		mAccount = null;
	}

	@Override
	public void showAchievements( Activity act ) {
		if( mAccount != null ) {
			AchievementsClient.get( act, mAccount ).show();
		}
	}

	@Override
	public void unlockAchievement( Activity act, String achievementID ) {
		if( mAccount != null ) {
			AchievementsClient.get( act, mAccount ).unlock( achievementID );
		}
	}
}
