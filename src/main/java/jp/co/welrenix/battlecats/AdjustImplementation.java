/*
 * Passes the engine's attribution calls on to the Adjust SDK. onCreate registers Lifecycle on the
 * application so Adjust hears each activity resume and pause. init builds an AdjustConfig from the
 * app token and environment and starts the SDK. The two track methods build an AdjustEvent from an
 * event token, tag it with the player's zuid as a callback parameter, and send it.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;

// Adjust SDK の実装
class AdjustImplementation extends AdjustSdk {

	// Adjust follows the app's activities: SdkManager hands their pauses and resumes to another SDK.
	private static class Lifecycle implements Application.ActivityLifecycleCallbacks {
		public void onActivityResumed( Activity activity ) { Adjust.onResume(); }
		public void onActivityPaused( Activity activity ) { Adjust.onPause(); }
		public void onActivityCreated( Activity activity, Bundle savedInstanceState ) {}
		public void onActivityStarted( Activity activity ) {}
		public void onActivityStopped( Activity activity ) {}
		public void onActivitySaveInstanceState( Activity activity, Bundle outState ) {}
		public void onActivityDestroyed( Activity activity ) {}
	}

	@Override
	public void onCreate( Activity act ) {
		// Registered on the Application, so the callbacks fire for every activity of the app and
		// not only act; each onCreate call adds one more Lifecycle.
		act.getApplication().registerActivityLifecycleCallbacks( new Lifecycle() );
	}

	@Override
	public void init( Activity act, String appToken, String environment ) {
		Adjust.onCreate( new AdjustConfig( act.getApplicationContext(), appToken, environment ) );
		// The engine starts Adjust while the game is in front, after its resume has passed.
		Adjust.onResume();
	}

	@Override
	public void trackEvent( Activity act, String eventToken, String zuid ) {
		AdjustEvent event = new AdjustEvent( eventToken );
		event.addCallbackParameter( "zuid", zuid );
		Adjust.trackEvent( event );
	}

	@Override
	public void trackRevenueEvent( Activity act, String eventToken, double revenue, String currency, String purchaseID, String zuid ) {
		AdjustEvent event = new AdjustEvent( eventToken );
		// The purchase ID goes out as the order ID, so the event carries both the amount and the
		// purchase it came from.
		event.setRevenue( revenue, currency );
		event.setOrderId( purchaseID );
		event.addCallbackParameter( "zuid", zuid );
		Adjust.trackEvent( event );
	}

	@Override
	public void setThirdPartySharing( Activity act, boolean enabled ) {
		Adjust.trackThirdPartySharing( new AdjustThirdPartySharing( enabled ) );
	}
}
