package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.opengl.GLSurfaceView;

// AIビーコン SDK の実装
class AibeaconImplementation extends AibeaconSdk {

	@Override
	public void init( Activity act, GLSurfaceView glView, String region, String uuid, String major ) {
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	@Override
	public void setRemoteNotificationSenderId( Activity act, String senderId ) {
	}

	@Override
	public void start( Activity act, GLSurfaceView glView ) {
	}

	@Override
	public void stop( Activity act ) {
	}

	@Override
	public boolean isBluetoothEnabled() {
		return false;
	}

	@Override
	public boolean isBluetoothSupported() {
		return false;
	}

	@Override
	public boolean isWifiEnabled( Activity act, GLSurfaceView glView ) {
		return false;
	}

	@Override
	public boolean isWifiSupported( Activity act, GLSurfaceView glView ) {
		return false;
	}

	@Override
	public boolean isLocationEnabled( Activity act, GLSurfaceView glView ) {
		return false;
	}

	@Override
	public boolean hasLocationPermission( Activity act ) {
		return false;
	}

	@Override
	public boolean hasWifiPermission( Activity act ) {
		return false;
	}

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
	}
}
