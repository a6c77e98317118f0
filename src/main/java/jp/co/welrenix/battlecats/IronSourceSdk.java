/*
 * Abstract contract for an ironSource rewarded-video wrapper. An implementation gets activity
 * pause and resume calls and is set up with the GL view, app key and user id. It then loads,
 * checks and shows videos by placement name and takes consent and child settings.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.opengl.GLSurfaceView;

// ironSource SDK
public abstract class IronSourceSdk extends SdkBase {

	abstract void onPause( Activity act );

	abstract void onResume( Activity act );

	abstract void init( Activity act, GLSurfaceView glView, String appKey, String userId );

	abstract void loadRewardedVideo();

	abstract boolean isAvailable();

	abstract void show( String placeName );

	abstract void changeAdQualityUserId( String userId );

	abstract void setConsent( boolean consent );

	abstract void setChild( boolean isChild );

}
