/*
 * Robolectric tests for MyActivity's Adjust, AdMob and DeployGate calls. A shadow records
 * DeployGate's info logs. The Adjust test sends two events and polls Adjust's package-queue file
 * until every token, id and revenue field appears. The banner test checks the AdMob view's
 * position, gravity and visibility. The DeployGate test checks that launching initialises the SDK
 * and logs the version.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.deploygate.sdk.DeployGate;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith( RobolectricTestRunner.class )
@Config( shadows = AttributionAndAdsTest.DeployGateLog.class )
public class AttributionAndAdsTest {
	private final MyActivity activity = Robolectric.buildActivity( MyActivity.class ).setup().get();

	// DeployGate drops its logs while its app is missing, as here: this keeps them.
	@Implements( value = DeployGate.class, isInAndroidSdk = false )
	public static class DeployGateLog {
		/**
		 * Static, so messages from every test in the class build up in one list.
		 */
		static final List<String> infos = new ArrayList<>();

		@Implementation
		protected static void logInfo( String message ) {
			infos.add( message );
		}
	}

	@Test
	public void adjustEventsReachAdjustsQueueWithTokenZuidAndRevenue() throws Exception {
		shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.INTERNET );
		activity.adjustInit( "apptoken1234", "sandbox" );
		activity.adjustTrackEvent( "evt001", "zuid-7" );
		// This form adds revenue, currency and a transaction id, so 1.99, JPY and GPA.9 must also
		// show up in the queue.
		activity.adjustTrackEvent( "evt002", 1.99, "JPY", "GPA.9", "zuid-8" );
		// With no Adjust server here, Adjust keeps the packages in its queue to send later.
		File queue = new File( activity.getFilesDir(), "AdjustIoPackageQueue" );
		String[] wanted = { "evt001", "zuid-7", "evt002", "zuid-8", "1.99", "JPY", "GPA.9" };
		String text = "";
		// Polls every 100 ms for at most 100 rounds, about ten seconds, because the queue is
		// written asynchronously and may not exist yet.
		for( int i = 0; i < 100 && !containsAll( text, wanted ); i++ ) {
			Thread.sleep( 100 );
			// ISO-8859-1 maps each byte to one char, so the substring search works whatever
			// encoding the file uses.
			text = queue.exists() ? new String( Files.readAllBytes( queue.toPath() ), StandardCharsets.ISO_8859_1 ) : "";
		}
		assertTrue( containsAll( text, wanted ) );
	}

	/**
	 * Plain substring checks; true only when every part occurs somewhere in the text.
	 */
	private static boolean containsAll( String text, String[] parts ) {
		for( String part : parts ) {
			if( !text.contains( part ) ) return false;
		}
		return true;
	}

	@Test
	public void aBannerShowsAtItsPlaceAndHides() {
		activity.admobInit( "" );
		activity.admobShow( 40f, true );
		ViewGroup content = activity.findViewById( android.R.id.content );
		// The banner is taken to be the last child added to the content view.
		AdView banner = (AdView) content.getChildAt( content.getChildCount() - 1 );
		// The first admobShow argument becomes the banner's x; with true as the second, the test
		// expects bottom-left gravity.
		assertEquals( 40f, banner.getX(), 0f );
		assertEquals( Gravity.BOTTOM | Gravity.LEFT, ( (FrameLayout.LayoutParams) banner.getLayoutParams() ).gravity );
		assertEquals( View.VISIBLE, banner.getVisibility() );
		activity.admobHide();
		assertEquals( View.GONE, banner.getVisibility() );
	}

	@Test
	public void deployGateLaunchReachesDeployGateWithTheVersion() {
		activity.deploygateLaunch( "1.2.3" );
		assertTrue( DeployGate.isInitialized() );
		// Index 0 assumes the launch message is the first info log recorded.
		assertTrue( DeployGateLog.infos.get( 0 ).contains( "1.2.3" ) );
	}
}
