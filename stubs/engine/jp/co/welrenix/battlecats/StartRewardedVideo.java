// A run of the PubMatic OpenWrap rewarded-video adapter as the ironSource mediation SDK would drive
// it (no mediation server names the custom network here): MyActivity is launched in Robolectric,
// the adapter is initialised, and an ad is loaded, asked for, shown and released, printing each
// event that reaches the adapter's listener. The ad comes from the PubMatic stand-in in stubs/java.
// Run: mvn -q test -Dtest=StartRewardedVideo
package jp.co.welrenix.battlecats;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ironsource.adapters.custom.pubmaticopenwrap.PubMaticOpenWrapCustomAdapter;
import com.ironsource.adapters.custom.pubmaticopenwrap.PubMaticOpenWrapCustomRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class StartRewardedVideo {

	@Test
	public void start() {
		MyActivity activity = Robolectric.buildActivity( MyActivity.class ).setup().get();
		Map<String, Object> config = new HashMap<>();
		config.put( "publisher_id", "156276" );
		config.put( "profile_id", "1165" );
		config.put( "adunit_id", "OpenWrapRewardedAdUnit" );
		AdData adData = new AdData( null, config, new HashMap<>() );

		new PubMaticOpenWrapCustomAdapter().init( adData, activity, new NetworkInitializationListener() {
			public void onInitSuccess() { System.out.println( "adapter init: success" ); }
			public void onInitFailed( int code, String message ) { System.out.println( "adapter init: failed " + code + " " + message ); }
		} );

		RewardedVideoAdListener listener = new RewardedVideoAdListener() {
			public void onAdLoadSuccess() { System.out.println( "event: load success" ); }
			public void onAdLoadFailed( AdapterErrorType type, int code, String message ) { System.out.println( "event: load failed " + type + " " + code + " " + message ); }
			public void onAdOpened() { System.out.println( "event: opened" ); }
			public void onAdShowSuccess() { System.out.println( "event: show success" ); }
			public void onAdShowFailed( int code, String message ) { System.out.println( "event: show failed " + code + " " + message ); }
			public void onAdClicked() { System.out.println( "event: clicked" ); }
			public void onAdVisible() { System.out.println( "event: visible" ); }
			public void onAdStarted() { System.out.println( "event: started" ); }
			public void onAdEnded() { System.out.println( "event: ended" ); }
			public void onAdRewarded() { System.out.println( "event: rewarded" ); }
			public void onAdClosed() { System.out.println( "event: closed" ); }
		};
		PubMaticOpenWrapCustomRewardedVideo video = new PubMaticOpenWrapCustomRewardedVideo( new NetworkSettings( "PubMaticOpenWrap" ) );
		video.loadAd( adData, activity, listener );
		shadowOf( Looper.getMainLooper() ).idle();
		System.out.println( "isAdAvailable: " + video.isAdAvailable( adData ) );
		video.showAd( adData, listener );
		shadowOf( Looper.getMainLooper() ).idle();
		video.releaseMemory();
		System.out.println( "released; isAdAvailable: " + video.isAdAvailable( adData ) );
	}
}
