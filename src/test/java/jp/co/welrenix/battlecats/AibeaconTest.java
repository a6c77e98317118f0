/*
 * Robolectric tests for MyActivity's Bluetooth, Wi-Fi and beacon start handling. Two tests toggle
 * the shadow adapter or WifiManager and check the activity's answers. The third denies fine
 * location and checks that aibeaconStart requests the permission instead of monitoring. It then
 * grants the permission, delivers the result, and expects monitoring with the initialised region.
 * A reflective helper reaches the beacon implementation through MyActivity's private SDK manager.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith( RobolectricTestRunner.class )
public class AibeaconTest {
	private final MyActivity activity = Robolectric.buildActivity( MyActivity.class ).setup().get();

	@Test
	public void bluetoothAnswersFollowTheAdapter() {
		shadowOf( BluetoothAdapter.getDefaultAdapter() ).setEnabled( true );
		assertTrue( activity.isBluetoothEnabled() );
		shadowOf( BluetoothAdapter.getDefaultAdapter() ).setEnabled( false );
		assertFalse( activity.isBluetoothEnabled() );
		ShadowBluetoothAdapter.setIsBluetoothSupported( false );
		assertFalse( activity.isBluetoothSupported() );
		// With Bluetooth unsupported, the beacon-support answer is false as well.
		assertFalse( activity.aibeaconSupported() );
		// Restores support so later code in the run sees Bluetooth as supported.
		ShadowBluetoothAdapter.setIsBluetoothSupported( true );
	}

	@Test
	public void wifiAnswerFollowsTheWifiManager() {
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService( Context.WIFI_SERVICE );
		wifi.setWifiEnabled( true );
		assertTrue( activity.isWifiEnabled() );
		wifi.setWifiEnabled( false );
		assertFalse( activity.isWifiEnabled() );
	}

	@Test
	public void startWithoutThePermissionAsksForItAndStartsAfterTheGrant() {
		shadowOf( activity.getApplication() ).denyPermissions( Manifest.permission.ACCESS_FINE_LOCATION );
		activity.aibeaconInit( "tokyo", "uuid-1", "7" );
		activity.aibeaconStart();
		AibeaconImplementation beacon = beacon();
		// Without the permission, the start is held and monitoring has not begun.
		assertFalse( beacon.mManager.isMonitoring() );
		ShadowActivity.PermissionsRequest request = shadowOf( activity ).getLastRequestedPermission();
		assertArrayEquals( new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, request.requestedPermissions );

		shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.ACCESS_FINE_LOCATION );
		// Granting alone is not what the test relies on: it delivers the result with the request's
		// own code and permissions, and only then expects monitoring.
		activity.onRequestPermissionsResult( request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED } );
		assertTrue( beacon.mManager.isMonitoring() );
		// region holds the first aibeaconInit argument.
		assertEquals( "tokyo", beacon.mManager.region );
	}

	// MyActivity's SDK manager is private.
	private AibeaconImplementation beacon() {
		try {
			// The name must match MyActivity's private field; a rename or a different
			// implementation type fails the test through the AssertionError below.
			java.lang.reflect.Field field = MyActivity.class.getDeclaredField( "mSdk" );
			field.setAccessible( true );
			return (AibeaconImplementation) ( (SdkManager) field.get( activity ) ).aibeacon();
		} catch( ReflectiveOperationException e ) {
			throw new AssertionError( e );
		}
	}
}
