package jp.co.welrenix.battlecats;

import android.app.Activity;

import com.deploygate.sdk.DeployGate;
import com.deploygate.sdk.DeployGateCallback;

// DeployGate SDK の実装
class DeploygateImplementation extends DeploygateSdk {

	@Override
	public void launch( Activity act, String version ) {
		// The engine launches DeployGate only in builds that it distributes, so it is not kept off
		// in a release build.
		DeployGate.install( act.getApplication(), (DeployGateCallback) null, true );
		DeployGate.logInfo( "launch " + version );
	}
}
