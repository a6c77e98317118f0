/*
 * Checks the two Google sign-in paths of MyActivity: each starts a sign-in activity for a result
 * under its own request code, and a cancelled Play Games result leaves nobody signed in, so
 * achievement calls create no client.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.AchievementsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith( RobolectricTestRunner.class )
public class GoogleSignInTest {
	private final MyActivity activity = Robolectric.buildActivity( MyActivity.class ).setup().get();

	@Test
	public void bothSignInsStartTheSignInScreenForAResult() throws Exception {
		activity.googleSignIn();
		ShadowActivity.IntentForResult signIn = shadowOf( activity ).getNextStartedActivityForResult();
		assertEquals( GoogleSignInManager.REQUEST_SIGN_IN, signIn.requestCode );
		activity.googleplaySignIn( false );
		ShadowActivity.IntentForResult games = shadowOf( activity ).getNextStartedActivityForResult();
		// Play Games sign-in also goes through the Google sign-in hub screen, but under its own
		// request code.
		assertEquals( GooglePlayImplementation.REQUEST_SIGN_IN, games.requestCode );
		assertEquals( "com.google.android.gms.auth.api.signin.internal.SignInHubActivity", games.intent.getComponent().getClassName() );
	}

	@Test
	public void nobodyIsSignedInUntilASuccessfulResult() {
		assertFalse( activity.googleplayIsSignedIn() );
		activity.googleplaySignIn( true );
		// A cancelled result with an empty intent is the failure case, and the state stays signed
		// out.
		activity.onActivityResult( GooglePlayImplementation.REQUEST_SIGN_IN, Activity.RESULT_CANCELED, new Intent() );
		assertFalse( activity.googleplayIsSignedIn() );
		activity.googleplayUnlockAchievement( "first_stage" );
		activity.googleplayShowAchievements();
		// The achievements client list stays empty: while signed out, unlocking and showing
		// achievements create no client.
		assertTrue( AchievementsClient.clients.isEmpty() );
	}
}
