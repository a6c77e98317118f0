/*
 * Drives MyActivity inside Robolectric through its calls to the system: alerts, screen size,
 * clipboard, battery, URL opening, keys, deferred callbacks, intents, the soft keyboard and quit.
 * Each test checks the platform side through Robolectric shadows and the engine side through the
 * calls EngineStandIn records. Every test gets a freshly launched activity and an emptied record.
 * Engine calls that may arrive later, or on another thread, are waited for with
 * EngineStandIn.await rather than read at once.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith( RobolectricTestRunner.class )
public class SystemCallsTest {
	private MyActivity activity;

	@Before
	public void launch() {
		// The record is static and outlives each test, so it is emptied before the launch; the
		// calls made while launching then land in a clean list, and the design size is back to 0.
		EngineStandIn.clear();
		activity = Robolectric.buildActivity( MyActivity.class ).setup().get();
	}

	@Test
	public void anAlertReportsItsButtonsAndBackSendsTheLaterOne() throws Exception {
		int alert = activity.newAlert( "Quit?", new String[] { "Yes", "No" } );
		activity.showAlert( alert );
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue( dialog.isShowing() );
		// Clicking the negative button, the second of the two labels, must report the alert's
		// handle with button index 1.
		dialog.getButton( DialogInterface.BUTTON_NEGATIVE ).performClick();
		// AlertDialog handles a button click by posting to the main looper; idling the looper runs
		// that before the wait for the engine call.
		shadowOf( Looper.getMainLooper() ).idle();
		assertArrayEquals( new Object[] { alert, 1 }, EngineStandIn.await( "onAlertClick", 5000 ).args );

		// await returns the first matching call, so the earlier onAlertClick is cleared; otherwise
		// the back-key check would pass on the old call.
		EngineStandIn.clear();
		activity.showAlert( alert );
		// Back on a shown alert counts as the later button, index 1, and also dismisses the
		// dialog.
		dialog.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) );
		assertArrayEquals( new Object[] { alert, 1 }, EngineStandIn.await( "onAlertClick", 5000 ).args );
		assertFalse( dialog.isShowing() );
	}

	@Test
	@Config( qualifiers = "w800dp-h480dp-land-mdpi" )
	public void theDeviceSizeIsTheScreensSize() {
		assertEquals( 800, activity.getDeviceWidth() );
		assertEquals( 480, activity.getDeviceHeight() );
	}

	@Test
	public void clipboardTextRoundTripsAndAnEmptyClipboardReadsEmpty() {
		// An untouched clipboard must read as an empty string, not null.
		assertEquals( "", activity.getClipboardText() );
		activity.setClipboardText( "copied" );
		assertEquals( "copied", activity.getClipboardText() );
	}

	@Test
	public void powerInfoTellsChargingFromTheBatteryLevel() {
		BatteryManager battery = (BatteryManager) activity.getSystemService( Context.BATTERY_SERVICE );
		// When not charging at 40 per cent, with charge counter 2000 and average current 500, the
		// expected values are 0, 40 and 8640. Once charging, they are 4, 0 and 14400. Both are
		// compared with no tolerance.
		shadowOf( battery ).setIsCharging( false );
		shadowOf( battery ).setIntProperty( BatteryManager.BATTERY_PROPERTY_CAPACITY, 40 );
		shadowOf( battery ).setIntProperty( BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2000 );
		shadowOf( battery ).setIntProperty( BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE, 500 );
		assertArrayEquals( new float[] { 0f, 40f, 8640f }, activity.getPowerInfo(), 0f );
		shadowOf( battery ).setIsCharging( true );
		assertArrayEquals( new float[] { 4f, 0f, 14400f }, activity.getPowerInfo(), 0f );
	}

	@Test
	public void openUrlStartsOnlyWhatAnAppHandles() {
		// No app handles this scheme, so nothing is started and false comes back.
		assertFalse( activity.openURL( "nobody://here" ) );
		ComponentName browser = new ComponentName( "com.example.browser", "com.example.browser.Main" );
		shadowOf( activity.getPackageManager() ).addActivityIfNotPresent( browser );
		IntentFilter filter = new IntentFilter( Intent.ACTION_VIEW );
		filter.addCategory( Intent.CATEGORY_DEFAULT );
		filter.addDataScheme( "https" );
		shadowOf( activity.getPackageManager() ).addIntentFilterForActivity( browser, filter );
		assertTrue( activity.openURL( "https://game.example/" ) );
		assertEquals( Uri.parse( "https://game.example/" ), shadowOf( activity ).getNextStartedActivity().getData() );
	}

	@Test
	public void keysCallbacksAndIntentsReachTheEngine() throws Exception {
		activity.onKeyDown( KeyEvent.KEYCODE_A, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A ) );
		assertArrayEquals( new Object[] { "a", KeyEvent.KEYCODE_A, true }, EngineStandIn.await( "appKey", 5000 ).args );

		// Handle 7, with a delay argument of 0.01, must come back as runCompletedCallback(7),
		// possibly later, hence the wait.
		activity.queueEvent( 7, 0.01f );
		assertArrayEquals( new Object[] { 7 }, EngineStandIn.await( "runCompletedCallback", 5000 ).args );

		activity.onNewIntent( new Intent( Intent.ACTION_VIEW, Uri.parse( "game://open/stage?id=3" ) ) );
		// The intent's URI must reach the engine as a request, unchanged.
		assertNotNull( EngineStandIn.await( "request", 1000 ) );
		assertEquals( "game://open/stage?id=3", EngineStandIn.calls( "request" ).get( 0 ).args[ 0 ] );
	}

	@Test
	public void textInputShowsOrHidesTheKeyboardAsAsked() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );
		activity.setTextInput( false );
		assertFalse( shadowOf( imm ).isSoftInputVisible() );
		activity.setTextInput( true );
		// A second request to show must leave the keyboard shown, not toggle it off.
		activity.setTextInput( true );
		assertTrue( shadowOf( imm ).isSoftInputVisible() );
	}

	@Test
	public void quitEndsTheEngineAndReleasesTheSurface() {
		// This is set first so the test can see quit clear it.
		MyActivity.mInit = true;
		activity.quit();
		// kill must reach the engine exactly once.
		assertEquals( 1, EngineStandIn.calls( "kill" ).size() );
		assertFalse( MyActivity.mInit );
		// The GL view must be detached from its parent.
		assertEquals( null, activity.getGLView().getParent() );
		assertTrue( activity.isFinishing() );
	}
}
