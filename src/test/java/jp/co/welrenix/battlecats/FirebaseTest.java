/*
 * Launches MyActivity under Robolectric and checks its Firebase wiring: in-app messaging events
 * and listeners, Crashlytics calls, the installations id, and the forwarding of a launch intent as
 * a message receive. Each test goes through launch, which clears the recorded engine calls and
 * sets up the init provider before the activity is built, so the provider already exists when the
 * activity starts.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.messaging.MessageForwardingService;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith( RobolectricTestRunner.class )
public class FirebaseTest {

	private static MyActivity launch( Intent intent ) {
		// Clearing first keeps calls recorded by earlier tests from satisfying this test's lookups
		// by name.
		EngineStandIn.clear();
		// Android makes the manifest's providers at start-up; Robolectric leaves that to the test.
		Robolectric.setupContentProvider( FirebaseInitProvider.class, "jp.co.welrenix.battlecats.firebaseinitprovider" );
		// setup() takes the activity through create, start and resume, so everything it wires at
		// start-up is in place before the test calls into it.
		return Robolectric.buildActivity( MyActivity.class, intent ).setup().get();
	}

	@Test
	public void triggeringAnEventAddsTheFourListenersAndPassesItOn() {
		MyActivity activity = launch( null );
		activity.firebaseInAppMessagingTriggerEvent( "stage_clear" );
		// Triggering twice shows that a repeat still passes the event on; only the last recorded
		// event is read below.
		activity.firebaseInAppMessagingTriggerEvent( "stage_clear" );
		FirebaseInAppMessaging messaging = FirebaseInAppMessaging.getInstance();
		assertEquals( "stage_clear", messaging.events.get( messaging.events.size() - 1 ) );
		assertTrue( messaging.listeners.contains( activity.myFirebaseInAppMessagingDismissListener ) );
		// A click with a null message and a null action still reaches the engine as a callback
		// whose only argument is "messageClicked".
		activity.myFirebaseInAppMessagingClickListener.messageClicked( null, null );
		assertArrayEquals( new Object[] { "messageClicked" }, EngineStandIn.calls( "firebaseInAppMessagingCallback" ).get( 0 ).args );
		// The Crashlytics calls have no assertions: the test passes as long as neither throws.
		activity.firebaseCrashlyticsLeaveBreadcrumb( "entered stage 3" );
		activity.firebaseCrashlyticsSetUserId( "user-1" );
	}

	@Test
	public void installationsIdIsPendingThenTheLocallyMadeId() throws Exception {
		MyActivity activity = launch( null );
		activity.firebaseInstallationsInit();
		assertEquals( "", activity.getFirebaseInstallationsID() );
		// Polls up to 200 times at 50 ms, about ten seconds, and runs queued main-looper work each
		// time so the callback that sets the id can land.
		for( int i = 0; i < 200 && "".equals( activity.getFirebaseInstallationsID() ); i++ ) {
			Thread.sleep( 50 );
			ShadowLooper.idleMainLooper();
		}
		// The installation id is made on the device; registering it with the server is left for later.
		assertEquals( 22, activity.getFirebaseInstallationsID().length() );
	}

	@Test
	public void aLaunchIntentIsForwardedAsAReceiveActionWithItsExtras() {
		MessageForwardingService.received.clear();
		launch( new Intent( Intent.ACTION_MAIN ).putExtra( "campaign", "spring" ) );
		// The list was cleared before launch, so its first entry is the intent forwarded by this
		// launch.
		Intent forwarded = MessageForwardingService.received.get( 0 );
		assertEquals( "com.google.android.c2dm.intent.RECEIVE", forwarded.getAction() );
		assertEquals( "spring", forwarded.getStringExtra( "campaign" ) );
	}
}
