/*
 * Runs rewarded video through ironSource. init sets the user ID and the manual-load listener,
 * starts ad-quality tracking, and then initialises the SDK for rewarded video only. After that the
 * engine loads with loadRewardedVideo, polls isAvailable and shows by placement name. onPause and
 * onResume must be passed the activity's own lifecycle, and the consent and child flags are handed
 * on as given.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

// ironSource SDK の実装
class IronSourceImplementation extends IronSourceSdk {

	// ironSource loads rewarded video on request (loadRewardedVideo) only while a manual-load
	// listener is set. The engine asks isAvailable, so the events themselves go nowhere.
	private static class ManualLoad implements LevelPlayRewardedVideoManualListener {
		public void onAdReady( AdInfo adInfo ) {}
		public void onAdLoadFailed( IronSourceError error ) {}
		public void onAdOpened( AdInfo adInfo ) {}
		public void onAdShowFailed( IronSourceError error, AdInfo adInfo ) {}
		public void onAdClicked( Placement placement, AdInfo adInfo ) {}
		public void onAdRewarded( Placement placement, AdInfo adInfo ) {}
		public void onAdClosed( AdInfo adInfo ) {}
	}

	@Override
	public void onPause( Activity act ) {
		IronSource.onPause( act );
	}

	@Override
	public void onResume( Activity act ) {
		IronSource.onResume( act );
	}

	@Override
	public void init( Activity act, GLSurfaceView glView, String appKey, String userId ) {
		IronSource.setUserId( userId );
		// Set before IronSource.init so the SDK starts in manual-load mode and loads only when
		// loadRewardedVideo asks.
		IronSource.setLevelPlayRewardedVideoManualListener( new ManualLoad() );
		IronSourceAdQuality.getInstance().initialize( act, appKey );
		IronSource.init( act, appKey, IronSource.AD_UNIT.REWARDED_VIDEO );
	}

	@Override
	public void loadRewardedVideo() {
		IronSource.loadRewardedVideo();
	}

	@Override
	public boolean isAvailable() {
		return IronSource.isRewardedVideoAvailable();
	}

	@Override
	public void show( String placeName ) {
		IronSource.showRewardedVideo( placeName );
	}

	@Override
	public void changeAdQualityUserId( String userId ) {
		// Changes only the ad-quality SDK's user ID; the mediation user ID set by init stays as it
		// was.
		IronSourceAdQuality.getInstance().changeUserId( userId );
	}

	@Override
	public void setConsent( boolean consent ) {
		IronSource.setConsent( consent );
	}

	@Override
	public void setChild( boolean isChild ) {
		// The flag is sent as the string "true" or "false", the form setMetaData takes here.
		IronSource.setMetaData( "is_child_directed", isChild ? "true" : "false" );
	}
}
