package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tapjoy.Tapjoy;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class TapjoyTest {
	private final MyActivity activity = Robolectric.buildActivity( MyActivity.class ).setup().get();

	@Test
	public void connectAndStartReachTheSdk() {
		assertSame( activity, Tapjoy.activity );
		activity.tapjoyConnect( "key-1" );
		assertTrue( activity.tapjoyIsConnected() );
		assertEquals( "key-1", Tapjoy.sdkKey );
	}

	@Test
	public void anEventWithTwoValuesReachesTheSdkWithBothNamesAndValues() {
		activity.tapjoyTrackEvent( "stage", "clear", "p1", "p2", "score", 120L, "time", 35L );
		// Tapjoy.events is static and never cleared, so the newest entry is the one this call
		// added.
		Tapjoy.Event event = Tapjoy.events.get( Tapjoy.events.size() - 1 );
		assertEquals( "clear", event.name );
		assertEquals( "p2", event.parameter2 );
		// Map equality ignores order; both names and values must match.
		assertEquals( Map.of( "score", 120L, "time", 35L ), event.values );
	}

	@Test
	public void aPlacementNeverRequestedIsNeitherReadyNorShown() {
		assertFalse( activity.tapjoyIsPlacementReady( "offers" ) );
		assertFalse( activity.tapjoyShowPlacement( "offers" ) );
		activity.tapjoyRequestPlacement( "offers", 0.5 );
		assertFalse( activity.tapjoyShowPlacement( "offers" ) );
	}
}
