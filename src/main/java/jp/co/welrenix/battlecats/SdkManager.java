/*
 * Holds one wrapper for each third-party SDK, all created when the manager is constructed, and
 * forwards Activity and view events to just the wrappers that use them. Tapjoy receives the GL
 * view and start/stop, Google Play the activity results, Adjust onCreate, and ironSource
 * pause/resume. Each accessor returns the same instance every time.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

// 各種SDKの管理
public class SdkManager {

	/**
	 * Each SdkManager builds its own set of wrappers, so these are shared only through one manager
	 * instance.
	 */
	AdjustSdk		gAdjust			= new AdjustImplementation();
	AdmobSdk		gAdmob			= new AdmobImplementation();
	AibeaconSdk		gAibeacon		= new AibeaconImplementation();
	GooglePlaySdk	gGooglePlay		= new GooglePlayImplementation();
	FirebaseSdk		gFirebaseSdk	= new FirebaseImplementation();
	TapjoySdk		gTapjoy			= new TapjoyImplementation();
	DeploygateSdk	gDeploygate		= new DeploygateImplementation();
	IronSourceSdk	gIronSourceSdk	= new IronSourceImplementation();

	AibeaconSdk aibeacon() {
		return gAibeacon;
	}

	AdmobSdk admob() {
		return gAdmob;
	}

	AdjustSdk adjust() {
		return gAdjust;
	}

	TapjoySdk tapjoy() {
		return gTapjoy;
	}

	FirebaseSdk firebase() {
		return gFirebaseSdk;
	}

	IronSourceSdk ironsource() {
		return gIronSourceSdk;
	}

	DeploygateSdk deploygate() {
		return gDeploygate;
	}

	GooglePlaySdk googleplay() {
		return gGooglePlay;
	}

	public void setView( GLSurfaceView gvMain ) {
		tapjoy().setView( gvMain );
	}

	public void onActivityResult( int request, int response, Intent intent ) {
		googleplay().onActivityResult( request, response, intent );
	}

	public void onCreate( Activity act ) {
		adjust().onCreate( act );
	}

	public void onPause( Activity act ) {
		ironsource().onPause( act );
	}

	public void onResume( Activity act ) {
		ironsource().onResume( act );
	}

	public void onStart( Activity act ) {
		tapjoy().onStart( act );
	}

	public void onStop( Activity act ) {
		tapjoy().onStop( act );
	}

}
