/*
 * Exercises the PubMatic OpenWrap rewarded video adapter through ironSource's adapter interface,
 * recording each listener callback as a string in events so that the order of callbacks can be
 * compared. adData builds the config with a publisher id, an ad unit id and an optional
 * profile_id; tests load or show with it, then idle the main looper so queued callbacks run before
 * the asserts. The last test checks MyActivity's ironSource availability with nothing loaded.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ironsource.adapters.custom.pubmaticopenwrap.PubMaticOpenWrapCustomRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrors;
import com.ironsource.mediationsdk.model.NetworkSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class RewardedVideoTest {
	private final MyActivity activity = Robolectric.buildActivity( MyActivity.class ).setup().get();
	private final PubMaticOpenWrapCustomRewardedVideo video = new PubMaticOpenWrapCustomRewardedVideo( new NetworkSettings( "PubMaticOpenWrap" ) );
	private final List<String> events = new ArrayList<>();
	private final RewardedVideoAdListener listener = new RewardedVideoAdListener() {
		public void onAdLoadSuccess() { events.add( "loaded" ); }
		public void onAdLoadFailed( AdapterErrorType type, int code, String message ) { events.add( "failed " + type + " " + code ); }
		public void onAdOpened() { events.add( "opened" ); }
		public void onAdShowSuccess() { events.add( "shown" ); }
		public void onAdShowFailed( int code, String message ) { events.add( "show failed " + code ); }
		// Clicks and visibility are not recorded, so they never appear in the expected lists.
		public void onAdClicked() {}
		public void onAdVisible() {}
		public void onAdStarted() { events.add( "started" ); }
		public void onAdEnded() { events.add( "ended" ); }
		public void onAdRewarded() { events.add( "rewarded" ); }
		public void onAdClosed() { events.add( "closed" ); }
	};

	private static AdData adData( String profileId ) {
		Map<String, Object> config = new HashMap<>();
		config.put( "publisher_id", "pub-1" );
		config.put( "adunit_id", "unit-1" );
		if( profileId != null ) {
			config.put( "profile_id", profileId );
		}
		return new AdData( null, config, new HashMap<>() );
	}

	@Test
	public void loadingWithValidDataSucceedsAndABadProfileIdFails() {
		video.loadAd( adData( "1234" ), activity, listener );
		video.loadAd( adData( null ), activity, listener );
		// A missing profile_id and a non-numeric one both fail as an internal error with missing
		// parameters, after the first, valid load succeeds.
		video.loadAd( adData( "abc" ), activity, listener );
		// Idling the main looper runs the callbacks queued by the loads, in order.
		shadowOf( Looper.getMainLooper() ).idle();
		String failed = "failed " + AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL + " " + AdapterErrors.ADAPTER_ERROR_MISSING_PARAMS;
		assertEquals( List.of( "loaded", failed, failed ), events );
	}

	@Test
	public void aShownAdPlaysToItsEndAndRewards() {
		video.loadAd( adData( "1234" ), activity, listener );
		video.showAd( adData( "1234" ), listener );
		shadowOf( Looper.getMainLooper() ).idle();
		// A single show runs the whole sequence, from open through the reward to close.
		assertEquals( List.of( "loaded", "opened", "started", "ended", "rewarded", "closed" ), events );
	}

	@Test
	public void showingBeforeALoadFailsWith2002() {
		video.showAd( adData( "1234" ), listener );
		// With nothing loaded the show fails at once with code 2002; no looper idling is needed.
		assertEquals( List.of( "show failed 2002" ), events );
	}

	@Test
	public void afterReleaseNothingIsAvailableAndCallbacksAreDropped() {
		video.loadAd( adData( "1234" ), activity, listener );
		assertTrue( video.isAdAvailable( adData( "1234" ) ) );
		// The listener is kept before release so that a callback arriving afterwards can be
		// delivered to it by hand.
		PubMaticOpenWrapCustomRewardedVideo.PobRewardedAdListener adListener = (PubMaticOpenWrapCustomRewardedVideo.PobRewardedAdListener) video.adListener;
		video.releaseMemory();
		assertFalse( video.isAdAvailable( adData( "1234" ) ) );
		adListener.onAdClosed( null );
		// The close after release adds nothing, so only the load remains in events.
		assertEquals( List.of( "loaded" ), events );
	}

	@Test
	public void ironSourceHasNoVideoBeforeAnyLoad() {
		assertFalse( activity.ironsourceIsAvailable() );
	}
}
