/*
 * Abstract face of the beacon calls the engine makes: set-up, start and stop of monitoring, and
 * checks on the radios, location and permissions. onRequestPermissionsResult must receive the
 * activity's permission results, or a start that waited for the location permission never begins.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.opengl.GLSurfaceView;

// AIビーコン SDK
public abstract class AibeaconSdk extends SdkBase {

	abstract void init( Activity act, GLSurfaceView glView, String region, String uuid, String major );

	abstract boolean isSupported();

	abstract void setRemoteNotificationSenderId( Activity act, String senderId );

	abstract void start( Activity act, GLSurfaceView glView );

	abstract void stop( Activity act );

	abstract boolean isBluetoothEnabled();

	abstract boolean isBluetoothSupported();

	abstract boolean isWifiEnabled( Activity act, GLSurfaceView glView );

	abstract boolean isWifiSupported( Activity act, GLSurfaceView glView );

	abstract boolean isLocationEnabled( Activity act, GLSurfaceView glView );

	abstract boolean hasLocationPermission( Activity act );

	abstract boolean hasWifiPermission( Activity act );

	abstract void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults );

}
