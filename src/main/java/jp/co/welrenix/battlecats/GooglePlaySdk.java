/*
 * Abstract face of the Google Play Games calls the engine makes; onActivityResult takes the result
 * that signIn's activity sends back, and GooglePlayImplementation fills it.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

// Google Play ゲーム SDK
public abstract class GooglePlaySdk extends SdkBase {

	abstract void onActivityResult( int request, int response, Intent intent );

	abstract boolean isSignedIn( Activity act );

	abstract void signIn( Activity act, GLSurfaceView glView, boolean preferAchievements );

	abstract void signOut( Activity act );

	abstract void showAchievements( Activity act );

	abstract void unlockAchievement( Activity act, String achievementID );

}
