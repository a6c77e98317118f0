/*
 * Runs beacon monitoring through AIBeaconManager and answers the engine's questions about
 * Bluetooth, Wi-Fi, location and permissions. init must run first, because every call that uses
 * the manager does nothing while it is null. When fine location is missing, start requests it and
 * sets mStartPending. onRequestPermissionsResult then starts monitoring only if that request is
 * still pending and was granted.
 */
package jp.co.welrenix.battlecats;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.aibeacon.sdk.AIBeaconManager;

// AIビーコン SDK の実装
class AibeaconImplementation extends AibeaconSdk {
	/**
	 * Request code that ties the permission result back to start; onRequestPermissionsResult
	 * ignores every other code.
	 */
	static final int REQUEST_LOCATION_PERMISSION = 1100;

	AIBeaconManager mManager;
	// start() waits for the location permission when it was missing.
	private boolean mStartPending = false;

	@Override
	public void init( Activity act, GLSurfaceView glView, String region, String uuid, String major ) {
		mManager = new AIBeaconManager( act.getApplicationContext(), region, uuid, major );
	}

	// Beacons are found over Bluetooth.
	@Override
	public boolean isSupported() {
		return isBluetoothSupported();
	}

	@Override
	public void setRemoteNotificationSenderId( Activity act, String senderId ) {
		if( mManager != null ) {
			mManager.setRemoteNotificationSenderId( senderId );
		}
	}

	@Override
	public void start( Activity act, GLSurfaceView glView ) {
		// Without init there is no manager, so nothing is monitored and no permission is asked
		// for.
		if( mManager == null ) {
			return;
		}
		if( hasLocationPermission( act ) ) {
			mManager.startMonitoring();
		} else {
			mStartPending = true;
			ActivityCompat.requestPermissions( act, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_LOCATION_PERMISSION );
		}
	}

	@Override
	public void stop( Activity act ) {
		// Cleared first, so a permission grant that arrives after stop does not restart
		// monitoring.
		mStartPending = false;
		if( mManager != null ) {
			mManager.stopMonitoring();
		}
	}

	@Override
	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The default adapter is null on a device with no Bluetooth, and that counts as off.
		return adapter != null && adapter.isEnabled();
	}

	@Override
	public boolean isBluetoothSupported() {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	@Override
	public boolean isWifiEnabled( Activity act, GLSurfaceView glView ) {
		WifiManager wifi = (WifiManager) act.getApplicationContext().getSystemService( Context.WIFI_SERVICE );
		return wifi != null && wifi.isWifiEnabled();
	}

	@Override
	public boolean isWifiSupported( Activity act, GLSurfaceView glView ) {
		// Checks only that the hardware feature exists, not whether Wi-Fi is on.
		return act.getPackageManager().hasSystemFeature( PackageManager.FEATURE_WIFI );
	}

	@Override
	public boolean isLocationEnabled( Activity act, GLSurfaceView glView ) {
		LocationManager location = (LocationManager) act.getSystemService( Context.LOCATION_SERVICE );
		// A missing location service counts as off.
		return location != null && LocationManagerCompat.isLocationEnabled( location );
	}

	@Override
	public boolean hasLocationPermission( Activity act ) {
		return ContextCompat.checkSelfPermission( act, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public boolean hasWifiPermission( Activity act ) {
		return ContextCompat.checkSelfPermission( act, Manifest.permission.ACCESS_WIFI_STATE ) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
		if( requestCode != REQUEST_LOCATION_PERMISSION || !mStartPending ) {
			return;
		}
		mStartPending = false;
		// Only the first result is read, since start asks for one permission. An empty array, as
		// for a cancelled request, leaves monitoring off, but the pending flag is still cleared.
		if( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED && mManager != null ) {
			mManager.startMonitoring();
		}
	}
}
